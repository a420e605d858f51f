package z.playw.media;

import z.playw.template.GameCanvas;
import z.playw.template.Mid;

public final class KeyBuffer {
    private char[][] labels;
    private byte[] types;
    private char[] chars;
    private short writePos;
    private short readPos;
    public boolean ready = false;
    private boolean paused = false;
    private int count = 0;
    private int mode = 0;
    public StringBuffer text;
    public byte type;
    private char ch;
    private int lastIndex = -1;

    private boolean pressEnabled = true;
    private boolean releaseEnabled = true;

    public KeyBuffer(String str) {
        this.init(str);
    }

    private void init(String str) {
        char[][] chars = new char[10][];
        String[] parts = GameCanvas.splitString(str, '^');
        for (int i = 0; i < chars.length; i++) {
            String part = parts[i];
            if (part != null) {
                chars[i] = new char[part.length()];
                for (int j = 0; j < part.length(); j++) {
                    chars[i][j] = part.charAt(j);
                }
            } else {
                chars[i] = new char[0];
            }
        }
        this.labels = chars;
        writePos = 0;
        readPos = 0;
        types = new byte[60];
        this.chars = new char[60];
        this.ready = false;
        paused = false;
        mode = 0;
        text = null;
    }

    public final synchronized void flush() {
        this.readPos = this.writePos;
        this.ready = false;
    }

    public final synchronized char next() {
        if (!ready) {
            return 8;
        } else {
            type = types[readPos];
            ch = this.chars[readPos];
            readPos++;
            if (readPos == chars.length) {
                readPos = 0;
            }
            ready = readPos != writePos;
            return ch;
        }
    }

    public final synchronized void onKeyPressed(int key) {
        if (!pressEnabled) {
            return;
        } else {
            int index;
            char ch;
            if ((index = toDigitIndex(key)) != -1) {
                this.push((byte) 0, "0123456789*#".charAt(index));
            } else if ((ch = Mid.mapKeyCode(key)) != '\u0008') {
                this.push((byte) 0, ch);
            }

        }
    }

    public final synchronized void onKeyReleased(int key) {
        if (!releaseEnabled) return;
        int index;
        char ch;
        if ((index = toDigitIndex(key)) != -1) {
            this.push((byte) 1, "0123456789*#".charAt(index));
        } else if ((ch = Mid.mapKeyCode(key)) != '\u0008') {
            this.push((byte) 1, ch);
        }
    }

    private static int toDigitIndex(int keyCode) {
        switch (keyCode) {
            case 48: // '0'
                return 0;

            case 49: // '1'
                return 1;

            case 50: // '2'
                return 2;

            case 51: // '3'
                return 3;

            case 52: // '4'
                return 4;

            case 53: // '5'
                return 5;

            case 54: // '6'
                return 6;

            case 55: // '7'
                return 7;

            case 56: // '8'
                return 8;

            case 57: // '9'
                return 9;

            case 42: // '*'
                return 10;

            case 35: // '#'
                return 11;
        }
        return -1;
    }

    private void push(byte type, char ch) {
        types[writePos] = type;
        chars[writePos] = ch;
        writePos++;
        if (writePos == chars.length) {
            writePos = 0;
        }
        ready = true;
    }
}
