package unnamed;

/** What a SourceWrapper wraps. */
public interface Source {
}
