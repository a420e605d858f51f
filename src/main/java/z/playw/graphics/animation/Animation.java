package z.playw.graphics.animation;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.media.ResourceLoader;

/**
 * A sprite animation read from an .ajo data file: frames cut from one PNG, and clips that show
 * frames for set times. Layout, all big-endian as DataInputStream reads it: the image name (UTF),
 * a short frame count, then per frame the shorts x, y, w, h of its region in the image and dx, dy
 * of its top-left corner from the point it is drawn at; a flag byte (1 = per-frame bounds follow,
 * 2 = per-frame points follow) and those boxes as four shorts {x, y, w, h} each; a short clip
 * count, then per clip a short entry count and per entry a short frame and a short duration in ms.
 */
public final class Animation {
    private Image image;
    private short[][] frames;
    private short[][] clipFrames;
    private short[][] clipTimes;
    public short[][] bounds;
    public short[][] points;

    public Animation(byte[] data, int offset, boolean loadImage) {
        this(data, offset, -1, loadImage);
    }

    /** frameLimit caps the number of frames kept (-1 keeps all); loadImage false reads no PNG. */
    public Animation(byte[] data, int offset, int frameLimit, boolean loadImage) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
            String imageName = in.readUTF();
            if (loadImage && imageName.length() > 0) {
                image = ResourceLoader.loadImage(imageName);
            }
            int count = in.readShort();
            frames = new short[count][];
            for (int i = 0; i < count; i++) {
                frames[i] = readShorts(in, 6);
            }
            int flags = in.readByte();
            if ((flags & 1) != 0) {
                bounds = readBoxes(in, count);
            }
            if ((flags & 2) != 0) {
                points = readBoxes(in, count);
            }
            int clips = in.readShort();
            clipFrames = new short[clips][];
            clipTimes = new short[clips][];
            for (int c = 0; c < clips; c++) {
                int n = in.readShort();
                clipFrames[c] = new short[n];
                clipTimes[c] = new short[n];
                for (int i = 0; i < n; i++) {
                    clipFrames[c][i] = in.readShort();
                    clipTimes[c][i] = in.readShort();
                }
            }
            if (frameLimit >= 0 && frameLimit < count) {
                short[][] kept = new short[frameLimit][];
                System.arraycopy(frames, 0, kept, 0, frameLimit);
                frames = kept;
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("bad animation data: " + e);
        }
    }

    private static short[] readShorts(DataInputStream in, int n) throws IOException {
        short[] values = new short[n];
        for (int i = 0; i < n; i++) {
            values[i] = in.readShort();
        }
        return values;
    }

    private static short[][] readBoxes(DataInputStream in, int count) throws IOException {
        short[][] boxes = new short[count][];
        for (int i = 0; i < count; i++) {
            boxes[i] = readShorts(in, 4);
        }
        return boxes;
    }

    public final boolean hasBounds() {
        return bounds != null;
    }

    public final boolean hasPoints() {
        return points != null;
    }

    public final int widthOf(int frame) {
        return frames[frame][2];
    }

    public final int heightOf(int frame) {
        return frames[frame][3];
    }

    /** The entry of a clip shown at time t, or -1 once a clip that does not loop has ended. */
    private int entryAt(int clip, long t, boolean loop) {
        short[] times = clipTimes[clip];
        long total = 0;
        for (int i = 0; i < times.length; i++) {
            total += times[i];
        }
        if (t < 0) {
            t = 0;
        }
        if (t >= total) {
            if (!loop || total == 0) {
                return -1;
            }
            t %= total;
        }
        int i = 0;
        while (t >= times[i]) {
            t -= times[i++];
        }
        return i;
    }

    /** The frame shown at time t; a clip that has ended stays on its last frame. */
    public final int frameAt(int clip, long t, boolean loop) {
        int entry = entryAt(clip, t, loop);
        return clipFrames[clip][entry == -1 ? clipFrames[clip].length - 1 : entry];
    }

    /**
     * Draws the clip's frame at time t with (x, y) as its anchor; flag 8192 mirrors it and 16384
     * flips it. Returns the frame drawn, or -1 once a clip that does not loop has ended (its last
     * frame is still drawn).
     */
    public final int drawAnim(Graphics g, int clip, long t, int x, int y, int flags, boolean loop) {
        int entry = entryAt(clip, t, loop);
        int frame = clipFrames[clip][entry == -1 ? clipFrames[clip].length - 1 : entry];
        short[] f = frames[frame];
        int left = x + f[4];
        int top = y + f[5];
        int transform = 0;
        if ((flags & 8192) != 0) {
            left = x - f[4] - f[2];
            transform = 2;
        }
        if ((flags & 16384) != 0) {
            top = y - f[5] - f[3];
            transform ^= 1;
        }
        if (image != null && f[2] > 0 && f[3] > 0) {
            g.drawRegion(image, f[0], f[1], f[2], f[3], transform, left, top, Graphics.TOP | Graphics.LEFT);
        }
        return entry == -1 ? -1 : frame;
    }
}
