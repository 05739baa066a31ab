/*
 * Renders a post's comments as a vertical stack of TextViews, rebuilt from scratch on each
 * setDatas. Each line is the writer's name as a colored clickable span, followed by ": " and the
 * comment text. Both listeners may be null and are read at tap time, so they can be set before or
 * after setDatas.
 */
package com.elritra.ailove.ui.friend.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritra.ailove.ui.friend.bean.UIFriendCircleComment;
import com.oem.wyl8t8s.R;

import java.util.List;

/**
 * The comments of a post, one "name: text" line each. A tap on the name opens its writer, a tap on
 * the line reports the line, a long press asks to copy it.
 */
public class CommentListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onUserClick(String userId);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setDatas(List<UIFriendCircleComment> datas) {
        // All old lines are removed first, so a second call with a shorter list leaves no stale
        // rows. An empty list shows nothing.
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            UIFriendCircleComment comment = datas.get(i);
            // The index is copied to a final local for the lambdas. For example, the third comment
            // reports position 2.
            final int position = i;
            // String.valueOf turns a null name into the text "null" instead of failing on it.
            SpannableStringBuilder sb = new SpannableStringBuilder(String.valueOf(comment.getUserNickName()));
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (clickListener != null) {
                        clickListener.onUserClick(comment.getUserId());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only the color is set and super is not called, so the name is not underlined
                    // the way a default link is.
                    ds.setColor(getResources().getColor(R.color.colorPrimary));
                }
            }, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This is appended after setSpan so the span covers only the name. For example, "Ann"
            // with "hi" gives "Ann: hi", with characters 0 to 3 clickable.
            sb.append(": ").append(comment.getContent());
            TextView line = new TextView(getContext());
            line.setText(sb);
            // Without LinkMovementMethod, the ClickableSpan on the name would not receive taps.
            line.setMovementMethod(LinkMovementMethod.getInstance());
            line.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            });
            line.setOnLongClickListener(v -> {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
            addView(line);
        }
    }
}
