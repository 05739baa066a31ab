package com.elritra.ailove.moe.media.audio;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

/**
 * Plays voice messages through one shared player (a new one stops the one playing).
 */
public class AudioDialogPlugin {

    public static MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * Plays a local audio file from the start.
     */
    public static void play(String path) {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            mMediaPlayer.reset();
        }
    }

    /**
     * Length of a local audio file in whole seconds (at least 1); 0 when it cannot be read.
     */
    public static int getDuration(String path) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return ms == null ? 0 : Math.max(1, Math.round(Long.parseLong(ms) / 1000f));
        } catch (Exception e) {
            return 0;
        }
    }
}
