package unnamed;

/** Parameters of a key type. */
public abstract class AlgorithmParameters {
    /** Whether keys made with these parameters carry an ID requirement. */
    public abstract boolean hasIdRequirement();
}
