/*
 * Replacement span that draws one emoji glyph from a font's shared character array and sizes it to
 * the current text line. Height and width come from fields 14 and 12 of the glyph's metadata
 * table. The scale is chosen so that the glyph's height equals the paint's line height.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

public final class EmojiGlyphSpan extends ReplacementSpan {
    public final Paint.FontMetricsInt fontMetrics;
    public float scale;
    public final EmojiGlyph metadata;

    public EmojiGlyphSpan(EmojiGlyph metadata) {
        this.fontMetrics = new Paint.FontMetricsInt();
        this.scale = 1.0F;
        Checks.notNull(metadata, "metadata cannot be null");
        this.metadata = metadata;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        EmojiManager.get();
        EmojiGlyph glyph = this.metadata;
        GlyphSource source = glyph.source;
        Typeface glyphTypeface = (Typeface)source.typeface;
        Typeface originalTypeface = paint.getTypeface();
        paint.setTypeface(glyphTypeface);
        // Each glyph takes two chars in the array, so glyph index 7 starts at offset 14.
        start = glyph.index * 2;
        canvas.drawText((char[])source.chars, start, 2, x, (float)y, paint);
        // The paint's original typeface is put back so that text drawn after the span keeps its
        // own font.
        paint.setTypeface(originalTypeface);
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt metrics = this.fontMetrics;
        paint.getFontMetricsInt(metrics);
        // Line height is the distance from ascent to descent. For example, ascent -40 and descent
        // 10 give 50.
        float lineHeight = 1.0F * (float)Math.abs(metrics.descent - metrics.ascent);
        EmojiGlyph glyph = this.metadata;
        FlatTable heightTable = glyph.metadataTable();
        start = heightTable.fieldOffset(14);
        short rawValue;
        // A field offset of 0 means the field is missing from the table, so the value reads as 0.
        if (start != 0) {
            start += heightTable.position;
            rawValue = ((ByteBuffer)heightTable.buffer).getShort(start);
        } else {
            rawValue = 0;
        }

        // With a line height of 50 and a stored height of 100, the scale is 0.5.
        this.scale = lineHeight / (float)rawValue;
        FlatTable repeatedTable = glyph.metadataTable();
        start = repeatedTable.fieldOffset(14);
        short size;
        if (start != 0) {
            int position = start + repeatedTable.position;
            size = ((ByteBuffer)repeatedTable.buffer).getShort(position);
        } else {
            size = 0;
        }

        FlatTable widthTable = glyph.metadataTable();
        start = widthTable.fieldOffset(12);
        if (start != 0) {
            start += widthTable.position;
            rawValue = ((ByteBuffer)widthTable.buffer).getShort(start);
        } else {
            rawValue = 0;
        }

        // The width is the stored width times the scale. For example, a stored width of 120 at
        // scale 0.5 gives 60 pixels, truncated toward zero.
        size = (short)((int)((float)rawValue * this.scale));
        // Copying the paint's metrics into fm keeps the line's height the same as plain text in
        // that paint.
        if (fm != null) {
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }

        return size;
    }
}
