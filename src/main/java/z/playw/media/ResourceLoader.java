/*
 * Loads packaged resources from the /x/ folder, either as images through the LCDUI Image factory
 * or as raw bytes through the class's resource stream. ProgressStore uses readBytes to get sound
 * data.
 */
package z.playw.media;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {
    private static ResourceLoader instance;

    /**
     * Created lazily on first call; there is no other state, so the instance only serves
     * readBytes.
     */
    public static ResourceLoader getInstance() {
        if (ResourceLoader.instance == null) {
            ResourceLoader.instance = new ResourceLoader();
        }
        return ResourceLoader.instance;
    }

    // 从 /x/ 目录加载图片，失败时返回 null
    public static Image loadImage(String imageName) {
        try {
            return Image.createImage("/x/" + imageName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    //readBytes 将 /x/ 目录下指定名称的资源文件读入字节数组。它使用 getResourceAsStream(…) 方
	//法以流的形式读取文件，然后将读出的数据写入 ByteArrayOutputStream 中。最后，方法将写入 ByteArrayOutputStream
	//中的字节数组返回给调用者；出错时返回 null。
    public final byte[] readBytes(String filename) {
        try {
            // A missing resource leaves the stream null, so the first read throws and the catch
            // returns null.
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/x/" + filename));
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Copies in chunks of at most 100 bytes until read reports end of stream with -1.
            byte[] buffer = new byte[100];
            int bytesRead = stream.read(buffer);
            while (bytesRead != -1) {
                outputStream.write(buffer, 0, bytesRead);
                bytesRead = stream.read(buffer);
            }
            stream.close();
            return outputStream.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
