/*
 * The MIDlet entry point: startApp launches one background thread whose run loads saved settings,
 * reads application properties with defaults, creates the GameCanvas and blocks in its gameLoop
 * until the game ends, then destroys the MIDlet. Settings live in the record store "ud" as three
 * length-prefixed strings, a long and an int, encrypted in 8-byte blocks by teaProcess through
 * saveRecord and decrypted by openRecord. mapKeyCode turns negative key codes into small character
 * values for KeyBuffer.
 */
package z.playw.template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import z.playw.media.ProgressStore;

public class Mid extends MIDlet implements Runnable {
    private static Thread thread;
    private static Display display;
    private static GameCanvas screen;
    /**
     * Set in startApp and cleared at the end of run; while it is non-null, later startApp calls
     * start no new thread.
     */
    public static Mid app;
    public static boolean musicOn = true;
    public static boolean cheatsEnabled;
    private static String accountId = "";
    public static final String[] languageKeys = {"LANGUAGE", "LANGUE", "SPRACHE", "LINGUA", "IDIOMA"};
    public static final String[] languageNames = {"ENGLISH", "FRAN\u00c7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL"};
    private static String partnerId = "";
    private static String authKey = "";
    private static String sourceCountry = "";
    private static String sourceId = "";
    private static String rapsCode = "";
    private static String zggwOperation;
    private static String serviceId = "";
    private static String mgInfoUrl = "";
    private static String optExtendedData = "";
    public static short[] languageItems = new short[]{0, 1, 2, 3, 4};
    private static String pwCu;
    private static String pgServer;
    /**
     * -1 when no settings were stored; otherwise the value read from the "ud" record.
     */
    public static int languageIndex = -1;
    private static long timestamp = 0L;

    public Mid() {
    }

    /**
     * Runs on first start and on every resume; the null check ensures one game thread, while later
     * calls only show the existing canvas again.
     */
    public void startApp() {
        if (app == null) {
            app = this;
            display = Display.getDisplay(this);
            thread = new Thread(this);
            thread.start();
        }

        if (screen != null) {
            display.setCurrent(screen);
        }

    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        ProgressStore.getInstance().stopAll();
    }

    /**
     * Forwards the pause to the canvas; a runtime exception from the canvas is ignored so the
     * pause itself does not fail.
     */
    public void pauseApp() {
        try {
            if (screen != null) {
                screen.hideNotify();
            }
        } catch (RuntimeException ignored) {
        }

    }

    public void run() {
        try {
            Mid midlet = this;
            // Settings are loaded before the properties, so a "zedid" property replaces the stored
            // accountId, and an absent one resets it to "".
            loadSettings();
            String version = midlet.getAppProperty("MIDlet-Version");
            pwCu = midlet.getAppProperty("pw_cu");
            if (pwCu == null) {
                pwCu = "NONE";
            }

            accountId = midlet.getAppProperty("zedid");
            if (accountId == null) {
                accountId = "";
            }

            serviceId = midlet.getAppProperty("serviceid");
            if (serviceId == null) {
                serviceId = "2";
            }

            pgServer = midlet.getAppProperty("pg_server");
            if (pgServer == null) {
                pgServer = "";
            }

            String pg2Server = midlet.getAppProperty("pg2_server");
            String pg2Port = midlet.getAppProperty("pg2_port");
            String sFlags = midlet.getAppProperty("sflags");
            sourceId = midlet.getAppProperty("sourceid");
            if (sourceId == null) {
                sourceId = "";
            }

            sourceCountry = midlet.getAppProperty("sourcecountry");
            if (sourceCountry == null) {
                sourceCountry = "";
            }

            rapsCode = midlet.getAppProperty("rapscode");
            if (rapsCode == null) {
                rapsCode = "";
            }

            optExtendedData = midlet.getAppProperty("optextendeddata");
            if (optExtendedData == null) {
                optExtendedData = "";
            }

            mgInfoUrl = midlet.getAppProperty("mginfourl");
            if (mgInfoUrl == null) {
                mgInfoUrl = "WWW.GAMES.EXAMPLE";
            }

            zggwOperation = midlet.getAppProperty("zggwoperation");
            if (zggwOperation == null) {
                zggwOperation = "5";
            }

            String gameId = "dg";
            StringBuffer url = new StringBuffer("http://");
            url.append(pgServer);
            url.append("/pg/");
            url.append(gameId);
            url.toString();
            // The canvas is created only once; on a later pass through run the existing one is
            // reused.
            if (screen == null) {
                screen = new GameCanvas();
                display.setCurrent(screen);
            }

            // Blocks for the whole game; the MIDlet is destroyed only after gameLoop returns.
            screen.gameLoop();
            midlet = this;

            try {
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
            } catch (MIDletStateChangeException e) {
                e.printStackTrace();
            }

            // Clearing app lets a later startApp start a new thread.
            app = null;
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    /**
     * Fields are read in exactly the order they are written below. If the store is missing,
     * openRecord returns null and the readLong call throws, so the catch resets every field and
     * writes a fresh record.
     */
    private static void loadSettings() {
        try {
            DataInputStream in = openRecord("ud");
            accountId = readString(in);
            partnerId = readString(in);
            authKey = readString(in);
            timestamp = in.readLong();
            languageIndex = in.readInt();
        } catch (Exception e) {
            accountId = "";
            partnerId = "";
            authKey = "";
            timestamp = System.currentTimeMillis();
            languageIndex = -1;

            try {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream out;
                out = new DataOutputStream(byteOut);
                // Layout: each string is a length byte plus its bytes, then an 8-byte long and a
                // 4-byte int; with three empty strings that is 3 + 8 + 4 = 15 bytes.
                out.write(encodeString(accountId));
                out.write(encodeString(partnerId));
                out.write(encodeString(authKey));
                out.writeLong(timestamp);
                out.writeInt(languageIndex);
                saveRecord("ud", byteOut);
                out.close();
                byteOut.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * Deletes every existing record first, so the store holds only the record added here, which
     * openRecord reads back as its first record.
     */
    public static void saveRecord(String name, ByteArrayOutputStream byteOut) {
        byte[] data = byteOut.toByteArray();

        try {
            byte[] buff;
            RecordStore recordStore;
            recordStore = RecordStore.openRecordStore(name, true);
            RecordEnumeration recordEnum;
            recordEnum = recordStore.enumerateRecords(null, null, false);
            while (recordEnum.hasNextElement()) {
                recordStore.deleteRecord(recordEnum.nextRecordId());
            }
            buff = data;
            // Rounds the length up to whole 8-byte blocks: 15 bytes gives 15 >> 3 = 1, remainder 7
            // adds one, so 16 bytes are written with a zero pad byte at the end.
            int size = data.length >> 3;
            int mod;
            if ((mod = buff.length % 8) > 0) ++size;
            byte[] out = new byte[size << 3];
            byte[] in = out;
            System.arraycopy(buff, 0, out, 0, buff.length);
            // Encrypts in place: in and out are the same array, and each block is read before its
            // own 8 bytes are overwritten, so later blocks are still plaintext when read.
            for (int i = 0; i < size; ++i) {
                byte[] res = teaProcess(in, i << 3, false);
                System.arraycopy(res, 0, out, i << 3, 8);
            }
            recordStore.addRecord(out, 0, out.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            byteOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 打开指定的记录库，解密其中的第一条记录并以 DataInputStream 包装后返回；出错时返回 null
    public static DataInputStream openRecord(String recordName) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore(recordName, false);
            RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
            byte[] record = recordEnumeration.nextRecord();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(decrypt(record));
            DataInputStream dataStream = new DataInputStream(inputStream);
            recordStore.closeRecordStore();
            return dataStream;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readString(DataInputStream stream) {
        try {
            // The length byte is signed, so only lengths 1 to 127 give a string; zero, negative or
            // a failed read gives "".
            byte len = stream.readByte();
            if (len <= 0) {
                return "";
            }

            byte[] data = new byte[len];
            for (int i = 0; i < len; ++i) {
                data[i] = stream.readByte();
            }

            return new String(data);
        } catch (Exception e) {
            return "";
        }
    }

    //为指定的字符串返回一个以长度字节开头的 UTF-8 字节数组
    private static byte[] encodeString(String str) {
        if (str == null) {
            str = "";
        }

        byte[] strData;
        try {
            strData = str.getBytes("UTF-8");
        } catch (Exception e) {
            strData = str.getBytes();
        }

        // One extra byte at the front holds the length, cast to a byte, so "ab" becomes {2, 'a',
        // 'b'}.
        byte[] result = new byte[strData.length + 1];
        result[0] = (byte) strData.length;

        for (int i = 0; i < strData.length; ++i) {
            result[i + 1] = strData[i];
        }

        return result;
    }

    // TEA 密钥
    private static int[] teaKey = new int[]{
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000
    };
    //ptBuf[] 是待进行加解密的文本数据块；
    //p1 是 ptBuf 的起始偏移量；
    //decrypt：标记是进行加密（false）还是解密（true）。

    private static byte[] teaProcess(byte[] ptBuf, int p1, boolean decrypt) {
        // Packs bytes 0 to 3 and 4 to 7 into two little-endian ints; the top byte needs no mask
        // because the shift by 24 drops its sign-extended bits.
        int v0 = ptBuf[p1++] & 0xFF | (ptBuf[p1++] & 0xFF) << 8
                | (ptBuf[p1++] & 0xFF) << 16 | ptBuf[p1++] << 24;
        int v1 = ptBuf[p1++] & 0xFF | (ptBuf[p1++] & 0xFF) << 8
                | (ptBuf[p1++] & 0xFF) << 16 | ptBuf[p1] << 24;
        int delta = 0x9E3779B9;
        int sum = 0;
        int n = 32; // 加密/解密的轮数

        // 将当前的数据分组分为v0和v1
        if (!decrypt) { // 加密
            while (n-- > 0) {
                // Since + binds tighter than ^, each step is ((v1 << 4 ^ v1 >> 5) + v1) ^ (sum +
                // key word). The decrypt branch uses the same grouping in reverse order, so the
                // two branches undo each other.
                v0 += ((v1 << 4) ^ (v1 >> 5)) + v1 ^ sum + teaKey[sum & 3];
                sum += delta;
                v1 += ((v0 << 4) ^ (v0 >> 5)) + v0 ^ sum + teaKey[(sum >> 11) & 3];
            }
        } else { // 解密
            // delta << 5 equals 32 * delta modulo 2^32, the value sum reaches after the 32
            // encryption rounds, so decryption steps sum back down.
            sum = delta << 5;
            while (n-- > 0) {
                v1 -= ((v0 << 4) ^ (v0 >> 5)) + v0 ^ sum + teaKey[(sum >> 11) & 3];
                sum -= delta;
                v0 -= ((v1 << 4) ^ (v1 >> 5)) + v1 ^ sum + teaKey[sum & 3];
            }

        }

        byte[] result = new byte[8];
        // Writes v0 and v1 back little-endian, matching the read order above; >> or >>> makes no
        // difference for the top byte after the cast.
        result[0] = (byte) v0;
        result[1] = (byte) (v0 >>> 8);
        result[2] = (byte) (v0 >>> 16);
        result[3] = (byte) (v0 >> 24);
        result[4] = (byte) v1;
        result[5] = (byte) (v1 >>> 8);
        result[6] = (byte) (v1 >>> 16);
        result[7] = (byte) (v1 >> 24);

        return result;
    }

    //调用 teaProcess 来处理数据块。对每个 8 字节的数据块调用 teaProcess 函数来
    //解密数据，并将解密后的数据块存入 decryptedData。
    private static byte[] decrypt(byte[] encryptedData) {
        byte[] decryptedData = new byte[encryptedData.length];
        // Only whole 8-byte blocks are decrypted; any trailing bytes stay zero. Records written by
        // saveRecord are always padded to a multiple of 8.
        int n = encryptedData.length >> 3;

        for (int i = 0; i < n; i++) {
            byte[] encryptedBlock = teaProcess(encryptedData, i << 3, true);
            System.arraycopy(encryptedBlock, 0, decryptedData, i << 3, 8);
        }

        return decryptedData;
    }

    /**
     * Codes -1 to -8 map to fixed small values; every other code gives 8, which KeyBuffer treats
     * as no mapped key and ignores.
     */
    public static char mapKeyCode(int keyCode) {
        switch (keyCode) {
            case -1:
                return 5;
            case -2:
                return 6;
            case -3:
                return 3;
            case -4:
                return 4;
            case -5:
                return 2;
            case -6:
                return 0;
            case -7:
                return 1;
            case -8:
                return 9;
        }
        return 8;
    }
}
