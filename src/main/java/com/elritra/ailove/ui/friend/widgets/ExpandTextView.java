/*
 * Builds two TextViews in code: the content, which keeps links clickable, and a colored toggle
 * below it. setText decides after layout whether the toggle is shown, and setExpand switches the
 * content between six lines and no limit. Only a toggle tap calls statusChange, and it does so
 * after flipping the state.
 */
package com.elritra.ailove.ui.friend.widgets;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oem.wyl8t8s.R;

/**
 * Post text cut to six lines with a "全文"/"收起" switch; a long press asks to copy the text.
 */
public class ExpandTextView extends LinearLayout {

    public interface ExpandStatusListener {
        void onCopyClick(String content);

        void statusChange(boolean isExpand);
    }

    private static final int MAX_LINES = 6;
    private final TextView content;
    private final TextView toggle;
    private boolean expand;
    private ExpandStatusListener listener;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        content.setTextSize(15);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onCopyClick(content.getText().toString());
            }
            return true;
        });
        toggle = new TextView(context);
        toggle.setTextColor(getResources().getColor(R.color.colorPrimary));
        // The toggle stays hidden until setText has checked the line count.
        toggle.setVisibility(GONE);
        toggle.setOnClickListener(v -> {
            // setExpand runs first, so statusChange reports the new state. For example, a
            // collapsed view reports true.
            setExpand(!expand);
            if (listener != null) {
                listener.statusChange(expand);
            }
        });
        addView(content);
        addView(toggle);
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        // This does not touch the toggle's visibility. setExpand only changes the line limit and
        // the label.
        content.setMaxLines(expand ? Integer.MAX_VALUE : MAX_LINES);
        toggle.setText(expand ? "收起" : "全文");
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        content.setText(text);
        // getLineCount is valid only once the text is laid out, so the check waits in a posted
        // runnable. For example, a seven-line text shows the toggle.
        content.post(() -> toggle.setVisibility(content.getLineCount() > MAX_LINES ? VISIBLE : GONE));
    }
}
