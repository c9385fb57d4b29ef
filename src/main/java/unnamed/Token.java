/*
 * Immutable token with a name, a type and a start offset, plus an end offset that may be unknown.
 */
package unnamed;

public final class Token {
    public final String name;
    public final int type;
    public final int start;
    public final int end;

    public Token(int type, String name, int start) {
        this.name = name;
        this.type = type;
        this.start = start;
        // An end of -1 marks a token built without an end position.
        this.end = -1;
    }

    public Token(String name, int type, int start, int end) {
        this.name = name;
        this.type = type;
        this.start = start;
        this.end = end;
    }
}
