/*
 * Runs the chat input bar: typed text and recorded voice both lead to a send for the room
 * MoeRoomDao names at that moment, while emoji only edit the field. Text goes out directly through
 * MessageSendProvider; voice is recorded through AudioHelper and handed to the host activity.
 * Mentions arrive over LiveDataBus: GO_AT opens the member picker, ADD_METION inserts the picked
 * name and records its uid in mentions, and Send turns those spans into rules before clearing the
 * map. At most one of the emoji grid and the plugin panel is open, and both close when the field
 * takes focus.
 */
package com.elritra.ailove.ui.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioHelper;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.GroupMemberListActivity;
import com.elritra.ailove.ui.adapter.EmotionGridViewAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.span.AtSpan;
import com.elritra.ailove.utils.FileManager;
import com.elritra.ailove.utils.MoeInputUtil;
import com.oem.wyl8t8s.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天输入面板: a text field with Send, an emoji grid, hold-to-talk voice and the "+" panel
 * (InputExtFragment). Messages go to the open room (MoeRoomDao). The host activity implements
 * OnBindListListener to send recorded voice. In a group, typing "@" opens the member list to pick
 * whom to mention; the name shows as an AtSpan and is sent as the rule [#uid|name].
 */
public class EmotionMainFragment extends BaseFragment {

    /**
     * The fragment calls this on its host activity with null for time and the recorded file's
     * path.
     */
    public interface OnBindListListener {
        void onSendVoice(String time, String filePath);
    }

    private static final List<String> EMOTIONS = Arrays.asList(
            "😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍", "😘", "😗",
            "🙂", "🤗", "🤔", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "😪", "😫", "😴",
            "😛", "😜", "😝", "😒", "😓", "😔", "😕", "🙃", "😲", "😞", "😟", "😤", "😢", "😭");

    /**
     * Set by the host through bindToContentView; it may stay null, and toggle checks for that.
     */
    private View contentView;
    private EditText input;
    private View holdToTalk;
    private GridView emotionGrid;
    private View pluginPanel;
    /**
     * Reset to false on each press and set true when the recorder reports a cancel or a finish;
     * while true, a release does not call stopRecord.
     */
    private boolean cancelled;
    /** Members mentioned in the text being typed: name -> uid. */
    private final Map<String, String> mentions = new HashMap<>();

    public void bindToContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_emotion_main;
    }

    @Override
    protected void titleMoreClick(View v) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        input = view.findViewById(R.id.et_input_content);
        holdToTalk = view.findViewById(R.id.tv_input_hold_talk);
        emotionGrid = view.findViewById(R.id.gv_input_emotion);
        pluginPanel = view.findViewById(R.id.fl_input_plugin);
        final View send = view.findViewById(R.id.btn_input_send);
        final View plus = view.findViewById(R.id.tv_input_plus);

        if (getActivity() instanceof BaseActivity) {
            // The At filter is installed only when the host is a BaseActivity, since its
            // constructor takes one.
            input.setFilters(new InputFilter[]{new MoeInputUtil.AtInputFilter((BaseActivity) getActivity())});
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so "   " keeps "+" shown and Send hidden.
                boolean empty = s.toString().trim().isEmpty();
                send.setVisibility(empty ? View.GONE : View.VISIBLE);
                plus.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                closePanels();
            }
        });
        send.setOnClickListener(v -> {
            Editable typed = input.getText();
            // Send does nothing on blank text and leaves that text in the field.
            if (TextUtils.isEmpty(typed.toString().trim())) {
                return;
            }
            // each mention's span becomes its rule, the last first so earlier positions hold; the
            // same name typed as plain text stays as it is
            StringBuilder text = new StringBuilder(typed);
            AtSpan[] spans = typed.getSpans(0, typed.length(), AtSpan.class);
            // Example: "Ann and Bob" with spans 0..3 and 8..11 and uids 5 and 9. Bob is replaced
            // first, giving "Ann and [#9|Bob]", and Ann's 0..3 is still valid, giving "[#5|Ann]
            // and [#9|Bob]".
            Arrays.sort(spans, (a, b) -> typed.getSpanStart(b) - typed.getSpanStart(a));
            for (AtSpan span : spans) {
                String name = typed.subSequence(typed.getSpanStart(span), typed.getSpanEnd(span)).toString();
                // A span whose name has no uid in mentions is sent as the plain name.
                if (mentions.containsKey(name)) {
                    text.replace(typed.getSpanStart(span), typed.getSpanEnd(span), "[#" + mentions.get(name) + "|" + name + "]");
                }
            }
            // Cleared on each send, so a mention picked for one message is not reused in the next.
            mentions.clear();
            // Room id and type are read at send time, so the message goes to whichever room the
            // chat screens last set.
            MessageSendProvider.sendMessage(MoeRoomDao.getCurrentRoomID(), MoeRoomDao.getCurrentRoomType(), text.toString(), 1);
            // Clearing the field runs afterTextChanged, which shows "+" again and hides Send.
            input.setText("");
        });

        final EmotionGridViewAdapter emotions = new EmotionGridViewAdapter(getContext(), EMOTIONS);
        emotionGrid.setAdapter(emotions);
        emotionGrid.setOnItemClickListener((parent, v, position, id) -> {
            // The grid's last position is handled as backspace: a DEL key-down sent to the field
            // deletes as the keyboard's delete key would.
            if (position == emotions.getCount() - 1) {
                input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
            } else {
                // Any other cell inserts its text at the cursor.
                input.getText().insert(input.getSelectionStart(), emotions.getItem(position));
            }
        });
        view.findViewById(R.id.tv_input_emotion).setOnClickListener(v -> toggle(emotionGrid));
        plus.setOnClickListener(v -> toggle(pluginPanel));
        // A new InputExtFragment goes into the plugin container on each view creation; it stays
        // hidden until "+" opens the panel.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_input_plugin, BaseFragment.newInstance(InputExtFragment.class)).commit();

        view.findViewById(R.id.tv_input_voice).setOnClickListener(v -> {
            // Switching modes swaps the hold-to-talk button and the text field, and both panels
            // close.
            boolean voice = holdToTalk.getVisibility() != View.VISIBLE;
            holdToTalk.setVisibility(voice ? View.VISIBLE : View.GONE);
            input.setVisibility(voice ? View.GONE : View.VISIBLE);
            closePanels();
        });
        holdToTalk.setOnTouchListener(this::onHoldToTalk);

        LiveDataBus.get().with(ELiveDataBusKey.GO_AT.name(), Command.class).observe(this, command ->
                startActivity(new Intent(getActivity(), GroupMemberListActivity.class)
                        .putExtra("gid", MoeRoomDao.getCurrentRoomID()).putExtra("at", true)));
        LiveDataBus.get().with(ELiveDataBusKey.ADD_METION.name(), Command.class).observe(this, command -> {
            // the name goes in place of the "@" just typed, which setAtImageSpan then drops
            String name = command.getStringParam("name");
            Editable text = input.getText();
            // Either a half-width or a full-width at sign at the end counts. Example: "hi @" has
            // length 4 and ends in '@', so the name goes in at 3, giving "hi Ann@"; for "hi" it is
            // appended at 2.
            boolean at = text.length() > 0 && "@＠".indexOf(text.charAt(text.length() - 1)) >= 0;
            text.insert(at ? text.length() - 1 : text.length(), name);
            MoeInputUtil.setAtImageSpan(getContext(), input, name);
            input.setSelection(input.length());
            // Keyed by name, so picking two members with the same name keeps only the later uid.
            mentions.put(name, command.getStringParam("uid"));
        });
        // A CLIPBOARD event only closes the panels; its string is not used.
        LiveDataBus.get().with(ELiveDataBusKey.CLIPBOARD.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                closePanels();
            }
        });
    }

    /** Hold to record, slide up to cancel, release to send (at least 1 s; 60 s at most). */
    private boolean onHoldToTalk(View v, MotionEvent event) {
        // A new recorder listener is set on every press, replacing the one from the previous
        // press.
        final AudioHelper audio = AudioHelper.getInstance(getActivity());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cancelled = false;
            audio.setOnRecorderListener(new AudioHelper.OnAudioRecoderListener() {
                @Override
                public void onStartRecording(String msgId, String audioFilePath) {
                }

                @Override
                public void onComplete(boolean isSuccess) {
                    // The path is read when completion is reported, and the delayed send uses that
                    // value.
                    final String path = audio.getCurrentAudioFilePath();
                    // the recording thread writes the end of the file once it sees the stop
                    holdToTalk.postDelayed(() -> sendVoice(path), 500);
                }

                @Override
                public void onCancleRecord(String audioFilePath) {
                    cancelled = true;
                }

                @Override
                public void onFinishRecording() {
                    // Marking the recording cancelled here keeps the coming release from calling
                    // stopRecord on a recording that has already been sent.
                    cancelled = true;
                    sendVoice(audio.getCurrentAudioFilePath());
                }
            });
            // Each recording gets a new file in the image cache directory, named by the current
            // time in ms with an .amr extension.
            audio.startRecord(new File(FileManager.getImageCacheDirs(), System.currentTimeMillis() + ".amr").getAbsolutePath());
            audio.onActionDown(v, event);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            audio.onActionMove(v, event);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            audio.onActionUp(v, event);
            // A hold of 1500 ms calls stopRecord; a hold of 800 ms or exactly 1000 ms does not,
            // and only onActionUp runs.
            if (!cancelled && event.getEventTime() - event.getDownTime() > 1000) {
                audio.stopRecord();
            }
        }
        // Returning true for every event keeps the button receiving the MOVE and UP events of the
        // gesture.
        return true;
    }

    private void sendVoice(String path) {
        // Nothing is sent when the host does not implement OnBindListListener.
        if (getActivity() instanceof OnBindListListener) {
            ((OnBindListListener) getActivity()).onSendVoice(null, path);
        }
    }

    private void toggle(View panel) {
        // Visibility is read before closePanels hides everything, so a tap on an open panel closes
        // it and a tap on a closed one opens it alone.
        boolean show = panel.getVisibility() != View.VISIBLE;
        closePanels();
        if (show) {
            // Opening a panel hides the soft keyboard.
            KeyboardUtils.hideSoftInput(input);
            panel.setVisibility(View.VISIBLE);
            if (contentView != null) {
                contentView.scrollBy(0, 0);
            }
        }
    }

    private void closePanels() {
        emotionGrid.setVisibility(View.GONE);
        pluginPanel.setVisibility(View.GONE);
    }

    /**
     * Back closes an open panel; true when it did.
     */
    public boolean isInterceptBackPress() {
        if (emotionGrid.getVisibility() == View.VISIBLE || pluginPanel.getVisibility() == View.VISIBLE) {
            closePanels();
            return true;
        }
        return false;
    }
}
