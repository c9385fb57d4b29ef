/*
 * Base for lambdas built on continuations: it stores a fixed arity, which getArity reports.
 */
package unnamed;

public abstract class LambdaBase extends ContinuationBase implements ArityFunction {

    public LambdaBase(int arity, ContinuationHandle owner) {
        super(owner);
        this.arity = arity;
    }

    public final int arity;

    @Override
    public final int getArity() {
        return arity;
    }

    @Override
    public final String toString() {
        // With no completion, the first generic interface of the concrete class is printed without
        // its 21-character kotlin.jvm.functions. prefix, so kotlin.jvm.functions.Function2<...>
        // becomes Function2<...>.
        if (completion == null) {
            // renders the lambda by its function interface, without the package prefix
            String renderedLambda = getClass().getGenericInterfaces()[0].toString();
            return renderedLambda.startsWith("kotlin.jvm.functions.") ? renderedLambda.substring(21) : renderedLambda;
        }
        return super.toString();
    }
}
