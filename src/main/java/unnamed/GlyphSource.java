package unnamed;

import android.graphics.Typeface;

/**
 * An emoji font: its typeface, the chars of its glyphs (two a glyph) and its metadata list, a
 * flatbuffer table whose field 1 is the vector of per-glyph metadata tables.
 */
public final class GlyphSource {
    public final Typeface typeface;
    public final char[] chars;
    public final FlatTable metadataList;

    public GlyphSource(Typeface typeface, char[] chars, FlatTable metadataList) {
        this.typeface = typeface;
        this.chars = chars;
        this.metadataList = metadataList;
    }
}
