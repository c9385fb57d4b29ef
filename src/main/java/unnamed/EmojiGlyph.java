package unnamed;

import java.nio.ByteBuffer;

/**
 * One emoji of a glyph source; index is its place in the source's metadata list and chars.
 */
public final class EmojiGlyph {
    public final GlyphSource source;
    public final int index;

    public EmojiGlyph(GlyphSource source, int index) {
        this.source = source;
        this.index = index;
    }

    /** The glyph's metadata table, whose field 4 is its width and field 5 its height. */
    public FlatTable metadataTable() {
        FlatTable list = source.metadataList;
        ByteBuffer buffer = list.buffer;
        int field = list.position + list.fieldOffset(6);
        int element = field + buffer.getInt(field) + 4 + index * 4;
        return new FlatTable(buffer, element + buffer.getInt(element));
    }
}
