/*
 * Drives the hold-to-talk voice recording UI and delegates recording and playback to one
 * AudioRecordHandler. The caller passes touch events to onActionDown, onActionMove and onActionUp,
 * which track whether the finger has slid up far enough to cancel. startRecord runs the handler on
 * a background thread, which reaches uiHandler through a callback; uiHandler then shows the volume
 * dialog, swaps the volume image, dismisses the dialog or checks the recording length on the main
 * thread. Results go to the OnAudioRecoderListener, which must be set before the touch methods or
 * the finish step run, since they call it without a null check.
 */
package com.elritra.ailove.moe.media.audio;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oem.wyl8t8s.R;

import java.util.UUID;

public class AudioHelper {

    private Context mContext;

    private Dialog dialog;
    private ImageView soundVolumeImg;
    private LinearLayout soundVolumeLayout;


    private AudioRecordHandler audioRecordHandler;

    /**
     * True while the finger is more than 100 pixels above the press point. onActionUp reads it to
     * choose between cancelling and stopping.
     */
    private boolean isCancle;
    /**
     * The Y position at the press, which onActionMove measures against.
     */
    private float y_old;

    /**
     * Values of msg.what that uiHandler acts on; other values are ignored.
     */
    public static final int MSG_RECORD_START = 1;
    public static final int MSG_RECORD_VOLUME_CHANGE = 2;
    public static final int MSG_RECORD_RELEASE_TO_CANCLE = 3;
    public static final int MSG_RECORD_FINISH = 4;

    private static AudioHelper instance;

    /**
     * Tied to the main looper, so dialog and image updates run on the UI thread even when posted
     * from the recording thread.
     */
    private final Handler uiHandler;

    private AudioHelper(Context mContext) {
        this.mContext = mContext;
        audioRecordHandler = new AudioRecordHandler();
        // Builds the dialog up front, so soundVolumeImg and soundVolumeLayout exist before
        // onActionDown touches them.
        getDialog();
        /**
         * 处理  线程回调Handler
         */
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_RECORD_START:
                        doStartRecordAudio();
                        break;
                    case MSG_RECORD_VOLUME_CHANGE:
                        // The volume message must carry a Double in obj, or the cast fails.
                        onVolumeChange((Double) msg.obj);
                        break;
                    case MSG_RECORD_RELEASE_TO_CANCLE:
                        onCancleRecordAudio();
                        break;
                    case MSG_RECORD_FINISH:
                        doFinishRecordAudio();
                        break;
                }
            }
        };
    }

    /**
     * 单例
     */
    public static AudioHelper getInstance(Context mContext) {
        // The context passed in is kept for the dialog and toasts; a call with a different context
        // (another chat screen) makes a new instance, so the dialog never shows on a closed screen.
        if (instance == null || instance.mContext != mContext) {
            synchronized (AudioHelper.class) {
                if (instance == null || instance.mContext != mContext) {
                    instance = new AudioHelper(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * 录音监听
     */
    private OnAudioRecoderListener mListener;

    public interface OnAudioRecoderListener {
        /**
         * 开始录音
         *
         * @param msgId
         * @param audioFilePath
         */
        void onStartRecording(String msgId, String audioFilePath);

        void onComplete(boolean isSuccess);

        void onCancleRecord(String audioFilePath);

        void onFinishRecording();

    }


    public void setOnRecorderListener(OnAudioRecoderListener mListener) {
        this.mListener = mListener;
    }


    public void onActionDown(View v, MotionEvent event) {
        y_old = event.getY();
        // A new press starts uncancelled, whatever the last one ended as.
        isCancle = false;
        soundVolumeImg.setVisibility(View.VISIBLE);
        soundVolumeLayout.setBackgroundResource(R.drawable.tt_sound_volume_default_bk);
        // A fresh random id for each press, prefixed "and-".
        String msgId = "and-"+UUID.randomUUID().toString();

        audioRecordHandler.setCurrentAudioMsgId(msgId);
        // The path passed is whatever the handler holds now, so startRecord's setFileName must
        // already have run for the listener to get this recording's file.
        mListener.onStartRecording(msgId,audioRecordHandler.getFileName());
    }

    public void onActionMove(View v, MotionEvent event) {
        float y_new = event.getY();
        // Example: pressed at 500 and now at 380 gives 120 > 100, so it cancels. Sliding back
        // within 100 pixels clears the cancel again.
        if (y_old - y_new > 100) {
            soundVolumeImg.setVisibility(View.GONE);
            soundVolumeLayout.setBackgroundResource(R.drawable.tt_sound_volume_cancel_bk);
            isCancle = true;
        } else {
            soundVolumeImg.setVisibility(View.VISIBLE);
            soundVolumeLayout.setBackgroundResource(R.drawable.tt_sound_volume_default_bk);
            isCancle = false;
        }
    }

    public void onActionUp(View v, MotionEvent event) {
        // A cancel tells the listener the abandoned file's path. A normal release only clears the
        // recording flag and does not call the listener here.
        if (isCancle) {
            audioRecordHandler.setCancle();
            mListener.onCancleRecord(audioRecordHandler.getFileName());
        } else {
            audioRecordHandler.setRecording(false);
        }

    }


    //---------------------------以下为audio监听回调-----------------------------------

    private void doStartRecordAudio() {
        getDialog();
        if (dialog != null) {
            dialog.show();
        }

    }


    /**
     * Picks one of seven images in steps of 10: under 20 gives 01, and above 70 gives 07. For
     * example, 35.5 falls between 30 and 40 and gives 03.
     */
    private void onVolumeChange(double volume) {
        if (volume < 20.0) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_01);
        } else if (volume > 20.0 && volume < 30.0) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_02);
        } else if (volume > 30.0 && volume < 40.0) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_03);
        } else if (volume > 40.0 && volume < 50.0) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_04);
        } else if (volume > 50.0 && volume < 60.0) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_05);
        } else if (volume > 60.0 && volume < 70.0) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_06);
        } else if (volume > 70.0) {
            soundVolumeImg.setImageResource(R.drawable.tt_sound_volume_07);
        }
    }


    private void onCancleRecordAudio() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    private void doFinishRecordAudio() {
        Log.d("voice", "doFinishRecordAudio  stop      --------------------   ");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        float time = audioRecordHandler.getRecordTime();

        // A length of 1.0 or less is rejected: a toast is shown, the recording is cancelled, and
        // the listener gets an empty path. 60.0 or more reports onFinishRecording. A length in
        // between is not reported to the listener here.
        if (time <= 1.0f) {
            Toast.makeText(mContext, "时间太短了", Toast.LENGTH_SHORT).show();
            audioRecordHandler.setCancle();
            mListener.onCancleRecord("");
        } else if (time >= 60.0f) {
            Toast.makeText(mContext, "时间过长", Toast.LENGTH_SHORT).show();
            mListener.onFinishRecording();
        }
    }

//-----------------------------------------------------------------------------------------------------


    public void startRecord(String filename) {

        Log.i("audio11", "strart 1   record == > " + filename);
        getDialog();
        if (audioRecordHandler == null) {
            audioRecordHandler = new AudioRecordHandler();
        }
        audioRecordHandler.setFileName(filename);
        Log.i("audio11", "strart 2   record == > " + filename);
        // The flag is set before the thread starts, so the runnable sees it as recording from its
        // first step.
        audioRecordHandler.setRecording(true);
        // Gives the runnable a way to reach uiHandler, which is how the MSG_RECORD_* messages get
        // back to this class.
        audioRecordHandler.setHandlerCallBack(new AudioRecordHandler.UiHandlerCallBack() {
            @Override
            public Handler getHandler() {
                return uiHandler;
            }
        });

        new Thread(audioRecordHandler).start();
    }

    public void stopRecord() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Only hides the dialog and reports success; it does not clear the handler's recording
        // flag.
        mListener.onComplete(true);
    }


    /**
     * Clears the static instance so the next getInstance builds a new helper. This object must not
     * be used afterwards, because its dialog and listener are now null.
     */
    public void onDestory() {
        this.mContext = null;
        this.mListener = null;
        instance = null;
        this.dialog = null;
    }



    /**
     * 弹窗样式
     */
    private Dialog getDialog() {
        // Built only once per helper. Later calls return the same dialog and keep the same volume
        // views.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.SoundVolumeStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.setContentView(R.layout.sound_volume_dialog);
            dialog.setCanceledOnTouchOutside(true);
            soundVolumeImg = dialog.findViewById(R.id.sound_volume_img);
            soundVolumeLayout = dialog.findViewById(R.id.sound_volume_bg);

        }

        return dialog;
    }


    public boolean isRecording() {
        // Takes the same class lock that getInstance uses when it replaces the instance.
        synchronized (AudioHelper.class) {
            return audioRecordHandler.isRecording();
        }
    }


    /**
     * 当前录音文件的路径
     */
    public String getCurrentAudioFilePath() {
        return audioRecordHandler.getFileName();
    }


    /**
     * 当前录音的消息ID
     */
    public String getCurrentAudioMsgId(){
        return audioRecordHandler.getCurrentAudioMsgId();
    }

    /**
     * 播放音频
     */
    public void playAudio(String filePath) {
        // Playback uses the same AudioRecordHandler as recording.
        audioRecordHandler.play(filePath);
    }

    /**
     * 停止播放语音
     */
    public void stopAudio() {
        audioRecordHandler.stop();
    }

}
