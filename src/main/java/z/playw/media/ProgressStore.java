/*
 * A single shared sound bank that holds up to two prefetched MMAPI players. load reads a resource
 * through ResourceLoader, builds a player for a .wav, .amr or .mid file, realizes and prefetches
 * it, and returns its slot index. play starts the player in a slot. All state is static and shared
 * through getInstance, so sounds must be loaded before play or stopAll use their indexes.
 */
package z.playw.media;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class ProgressStore {
    private static int defaultVolume = 50;
    private static ProgressStore instance;
    /**
     * Two slots, filled in load order: index 0 by the first load, index 1 by the second.
     */
    private static Player[] players;
    public static int loadedCount;
    /**
     * Slot of the player last started by play, or -1 when nothing is known to be playing.
     */
    private static int playingIndex;
    public int volume;

    private ProgressStore() {
        short capacity = 2; // Maximum number of loaded sounds
        players = new Player[capacity];
        playingIndex = -1;
        // Starts at -1 so the first load's pre-increment yields slot 0.
        loadedCount = -1;
        volume = defaultVolume;
    }

    public static ProgressStore getInstance() {
        if (ProgressStore.instance == null) {
            ProgressStore.instance = new ProgressStore();
        }
        return ProgressStore.instance;
    }

    // 播放指定索引位置的已加载声音，repeat 为 true 时循环播放；启动失败时最多重试 5 次
    public final void play(int soundIndex, boolean repeat) {
        if (soundIndex < 0 || soundIndex >= 2) {
            return;
        }
        // A player that has already finished is no longer counted as
        // playing, so it is not stopped again below.
        if (playingIndex != -1) {
            if (players[this.playingIndex].getState() != Player.STARTED) {
                playingIndex = -1;
            }
        }

        if (playingIndex != -1) {
            ProgressStore.stopPlayer(playingIndex);
        }

        int repeatCount = 0;
        int attempts = 0;
        // Stops after the first successful start, or after five failed attempts.
        while (repeatCount == 0 && attempts < 5) {
            try {
                // Set loop count: -1 for infinite, 1 for once
                players[soundIndex].setLoopCount(repeat ? -1 : 1);
                players[soundIndex].start();
                playingIndex = soundIndex;
                repeatCount = 1; // Mark as successful

                long currentTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                attempts++;
            }
        }
    }

    // 停止所有已加载的声音
    public final void stopAll() {
        int index = 0;
        // Walks slots 0 through loadedCount inclusive; stopPlayer's range check ignores any index
        // past 1.
        while (index <= loadedCount) {
            ProgressStore.stopPlayer(index);
            ++index;
        }
    }

    // 停止指定索引位置的声音，出错时只打印警告
    private static void stopPlayer(int index) {
        if (index < 0 || index >= 2) {
            return;
        }

        boolean stopped = false;
        try {
            while (!stopped) {
                players[index].stop();
                stopped = true;
            }
        } catch (Exception e) {
            System.out.println("Warning: soundStop threw a EXCEPTION!!!");
        }
        // Cleared whether or not stop succeeded, so the next play does not try to stop this slot
        // again.
        playingIndex = -1;
    }

    // 从资源中加载 wav/amr/mid 音效文件并预取，返回其索引；失败时返回 -1
    public static int load(String file) {
        ++loadedCount;
        if (file == null) {
            return -1;
        }

        // Third and later loads return -1 because only slots 0 and 1 exist.
        if (loadedCount >= 2) {
            return -1;
        }

        int dotIndex = file.lastIndexOf('.');
        // The extension is taken from the last dot and lowercased, so "a.WAV" matches ".wav".
        String fileType = file.substring(dotIndex).toLowerCase();

        if (!fileType.equals(".wav") && !fileType.equals(".amr") && !fileType.equals(".mid")) {
            return -1;
        }

        byte[] audioData = ResourceLoader.getInstance().readBytes(file);
        if (audioData == null) {
            return -1;
        }

        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(audioData);
            Player player;
            if (fileType.equals(".mid")) {
                player = Manager.createPlayer(inputStream, "audio/midi");
            } else {
                // For .wav and .amr the MIME type is "audio/" plus the extension without its dot,
                // e.g. ".amr" gives "audio/amr".
                player = Manager.createPlayer(inputStream, "audio/" + fileType.substring(1));
            }
            player.realize();
            player.prefetch();
            players[loadedCount] = player;
            return loadedCount;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
