package unnamed;

/**
 * The primitive of any other spec kind: the primitive class a lookup asks the PrimitiveRegistry for.
 */
public interface DefaultPrimitive {
}
