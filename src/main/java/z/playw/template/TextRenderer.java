package z.playw.template;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bitmap font of BitMap.bin. Layout, read with DataInputStream: a byte glyph height, a short
 * glyph count, then per glyph its char, a byte width (at most 8) and one byte a row, the left pixel
 * in the high bit. Rows are short[] {first char, width in pixels, char count}.
 */
public final class TextRenderer {
    private static final int[] STYLE_COLORS = {0xFFFFFF, 0xFFE070};
    private char[] chars;
    private byte[] widths;
    private byte[][] rows;
    private Image[][] glyphs;
    private int style;
    private int spaceWidth;
    public int lineHeight;
    public int lineSpacing = 2;

    /** spacePercent is the width of a space, in percent of the glyph height. */
    public static TextRenderer load(byte[] data, boolean proportional, int spacePercent) {
        TextRenderer font = new TextRenderer();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            font.lineHeight = in.readByte();
            int count = in.readShort();
            font.chars = new char[count];
            font.widths = new byte[count];
            font.rows = new byte[count][font.lineHeight];
            int widest = 0;
            for (int i = 0; i < count; i++) {
                font.chars[i] = in.readChar();
                font.widths[i] = in.readByte();
                in.readFully(font.rows[i]);
                widest = Math.max(widest, font.widths[i]);
            }
            if (!proportional) {
                for (int i = 0; i < count; i++) {
                    font.widths[i] = (byte) widest;
                }
            }
            font.glyphs = new Image[STYLE_COLORS.length][count];
        } catch (IOException e) {
            throw new IllegalArgumentException("bad font data: " + e);
        }
        font.spaceWidth = font.lineHeight * spacePercent / 100 / 2;
        return font;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    private int glyphIndex(char c) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) {
                return i;
            }
        }
        return c == ' ' ? -1 : glyphIndex('?');
    }

    private int charWidth(char c) {
        int i = glyphIndex(c);
        return (i == -1 ? spaceWidth : widths[i]) + 1;
    }

    private int width(char[] text, int start, int length) {
        int w = 0;
        for (int i = start; i < start + length; i++) {
            w += charWidth(text[i]);
        }
        return w;
    }

    public final int stringWidth(char[] text) {
        return width(text, 0, text.length);
    }

    private Image glyph(int i) {
        if (glyphs[style][i] == null) {
            int w = widths[i];
            int[] argb = new int[w * lineHeight];
            for (int y = 0; y < lineHeight; y++) {
                for (int x = 0; x < w; x++) {
                    if ((rows[i][y] << x & 0x80) != 0) {
                        argb[y * w + x] = 0xFF000000 | STYLE_COLORS[style];
                    }
                }
            }
            glyphs[style][i] = Image.createRGBImage(argb, w, lineHeight, true);
        }
        return glyphs[style][i];
    }

    /** Splits text into rows no wider than width, at spaces where it can and at every '\n'. */
    public final short[][] wrapLines(char[] text, int width) {
        short[][] found = new short[text.length + 1][];
        int count = 0;
        int start = 0;
        while (start <= text.length) {
            int end = start;
            int lastSpace = -1;
            while (end < text.length && text[end] != '\n') {
                if (text[end] == ' ') {
                    lastSpace = end;
                }
                if (width(text, start, end - start + 1) > width && end > start) {
                    break;
                }
                end++;
            }
            int next = end + 1;
            if (end < text.length && text[end] != '\n' && lastSpace > start) {
                end = lastSpace;
                next = lastSpace + 1;
            } else if (end < text.length && text[end] != '\n') {
                next = end;
            }
            found[count++] = new short[]{(short) start, (short) width(text, start, end - start), (short) (end - start)};
            start = next;
        }
        short[][] result = new short[count][];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }

    /** Draws one row with its bottom at y, left of, centred on (anchor 1) or right of (8) x. */
    public final void drawLine(Graphics g, char[] text, int x, int y, int anchor, short[] row) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= row[1] / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= row[1];
        }
        for (int i = row[0]; i < row[0] + row[2]; i++) {
            int glyph = glyphIndex(text[i]);
            if (glyph != -1) {
                g.drawImage(glyph(glyph), x, y - lineHeight, Graphics.TOP | Graphics.LEFT);
            }
            x += charWidth(text[i]);
        }
    }

    private void drawRows(Graphics g, char[] text, short[][] rows, int x, int top, int anchor) {
        for (int i = 0; i < rows.length; i++) {
            drawLine(g, text, x, top + lineHeight + i * (lineHeight + lineSpacing), anchor, rows[i]);
        }
    }

    private int blockHeight(short[][] rows) {
        return rows.length * (lineHeight + lineSpacing) - lineSpacing;
    }

    /** Draws text at (x, y) with MIDP anchors: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM. */
    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        char[] chars = text.toCharArray();
        short[][] rows = wrapLines(chars, Integer.MAX_VALUE);
        int top = y;
        if ((anchor & Graphics.VCENTER) != 0) {
            top -= blockHeight(rows) / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            top -= blockHeight(rows);
        }
        drawRows(g, chars, rows, x, top, anchor);
    }

    public final void drawText(Graphics g, String text, int x, int y, int w, int h, int anchor) {
        drawText(g, text.toCharArray(), x, y, w, h, anchor);
    }

    /** Wraps text to the box (x, y, w, h), cut at the screen's bottom, and aligns it there by anchor. */
    public final void drawText(Graphics g, char[] text, int x, int y, int w, int h, int anchor) {
        short[][] rows = wrapLines(text, w);
        int bottom = Math.min(y + h, 208);
        int top = y;
        if ((anchor & Graphics.VCENTER) != 0) {
            top = (y + bottom - blockHeight(rows)) / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            top = bottom - blockHeight(rows);
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x += w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x += w;
        }
        drawRows(g, text, rows, x, top, anchor);
    }
}
