/*
 * Records a voice clip on whatever thread runs it. The caller sets fileName and the handler
 * callback and calls setRecording(true) before starting the thread, because the loop only runs
 * while recording is true. setRecording(false) ends the take and keeps the file; setCancle() ends
 * it and deletes the file. A separate MediaPlayer handles playback.
 */
package com.elritra.ailove.moe.media.audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

/**
 * Records one voice message (AMR) into fileName on its own thread while recording is true, at most
 * 60 s, and tells AudioHelper's ui handler: start, volume (Double, dB), cancelled, finished.
 */
public class AudioRecordHandler implements Runnable {

    public interface UiHandlerCallBack {
        Handler getHandler();
    }

    /**
     * These are volatile because the UI thread sets them while run() reads them on the recording
     * thread.
     */
    private volatile boolean recording;
    private volatile boolean cancle;
    private volatile float recordTime;
    private String fileName;
    private String currentAudioMsgId;
    private UiHandlerCallBack handlerCallBack;
    private MediaPlayer player;

    @Override
    public void run() {
        MediaRecorder recorder = new MediaRecorder();
        long start = System.currentTimeMillis();
        recordTime = 0;
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(fileName);
            recorder.prepare();
            recorder.start();
            send(AudioHelper.MSG_RECORD_START, null);
            while (recording && !cancle) {
                Thread.sleep(100);
                int amplitude = recorder.getMaxAmplitude();
                // This is the peak amplitude since the last sample, in dB: 1000 gives 20·3 = 60.
                // Values of 1 or less give 0, which keeps log10(0) = -Infinity out.
                send(AudioHelper.MSG_RECORD_VOLUME_CHANGE, amplitude > 1 ? 20 * Math.log10(amplitude) : 0d);
                recordTime = (System.currentTimeMillis() - start) / 1000f;
                // The 60 s cap ends the loop as a normal finish, not a cancel, so the file is
                // kept.
                if (recordTime >= 60) {
                    recording = false;
                }
            }
            recorder.stop();
        } catch (Exception e) {
            // Any failure, including stop() on a take too short to hold data, discards the file
            // just like a cancel.
            cancle = true;
        } finally {
            recorder.release();
        }
        // Cleared here so isRecording() is false once run() ends, even after an exception.
        recording = false;
        if (cancle) {
            new File(fileName).delete();
            send(AudioHelper.MSG_RECORD_RELEASE_TO_CANCLE, null);
        } else {
            send(AudioHelper.MSG_RECORD_FINISH, null);
        }
    }

    private void send(int what, Object obj) {
        if (handlerCallBack != null) {
            Handler handler = handlerCallBack.getHandler();
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    public void setHandlerCallBack(UiHandlerCallBack handlerCallBack) {
        this.handlerCallBack = handlerCallBack;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        // A new take clears the cancel left by the last one; otherwise the loop would exit at
        // once.
        if (recording) {
            cancle = false;
        }
        this.recording = recording;
    }

    public void setCancle() {
        cancle = true;
        recording = false;
    }

    /** Seconds recorded so far. */
    public float getRecordTime() {
        return recordTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCurrentAudioMsgId() {
        return currentAudioMsgId;
    }

    public void setCurrentAudioMsgId(String currentAudioMsgId) {
        this.currentAudioMsgId = currentAudioMsgId;
    }

    /**
     * The old player is released first, so at most one clip plays here. On failure the new player
     * is released too.
     */
    public void play(String filePath) {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
