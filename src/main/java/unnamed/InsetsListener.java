package unnamed;

/**
 * Applies insets to a view and returns what is left of them for its children.
 */
public interface InsetsListener {
    InsetsSnapshot onApply(InsetsSnapshot insets);
}
