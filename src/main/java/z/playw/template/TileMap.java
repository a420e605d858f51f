package z.playw.template;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.media.ResourceLoader;

/**
 * The ground of a level, read from map<tileSetId>.bin with DataInputStream: the tile image's name
 * (UTF, a row of square tiles), a byte tile size, shorts columns and rows, then a byte tile a cell
 * and a byte a cell that is 1 where the cell is blocked. The whole map is drawn once into a buffer
 * image, and drawView copies the part the camera (GameScene.cameraX, cameraY) looks at.
 */
public final class TileMap {
    public static int columns;
    public static int rows;
    public static int tileWidth;
    public static int tileHeight;
    public static byte[] cells;
    private static byte[] tiles;
    private static Image tileImage;
    private static Image buffer;

    public TileMap(int tileSetId) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                    ResourceLoader.getInstance().readBytes("map" + tileSetId + ".bin")));
            tileImage = ResourceLoader.loadImage(in.readUTF());
            tileWidth = tileHeight = in.readByte();
            columns = in.readShort();
            rows = in.readShort();
            tiles = new byte[columns * rows];
            cells = new byte[columns * rows];
            in.readFully(tiles);
            in.readFully(cells);
        } catch (IOException e) {
            throw new IllegalArgumentException("bad map " + tileSetId + ": " + e);
        }
    }

    public static int getTileSize() {
        return tileWidth;
    }

    /** The cell value at a point of the level: 1 where blocked, 0 elsewhere and outside the map. */
    public static int tileAt(int x, int y) {
        if (x < 0 || y < 0 || x >= columns * tileWidth || y >= rows * tileHeight) {
            return 0;
        }
        return cells[x / tileWidth + y / tileHeight * columns];
    }

    public static void initBuffer() {
        buffer = Image.createImage(columns * tileWidth, rows * tileHeight);
    }

    public static void releaseBuffer() {
        buffer = null;
        tileImage = null;
    }

    public final void redrawAll() {
        Graphics g = buffer.getGraphics();
        for (int i = 0; i < tiles.length; i++) {
            g.drawRegion(tileImage, tiles[i] * tileWidth, 0, tileWidth, tileHeight, 0,
                    i % columns * tileWidth, i / columns * tileHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void drawView(Graphics g, int x, int y) {
        g.drawImage(buffer, x - GameScene.cameraX, y - GameScene.cameraY, Graphics.TOP | Graphics.LEFT);
    }
}
