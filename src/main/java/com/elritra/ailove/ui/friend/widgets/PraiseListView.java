/*
 * Shows likes as one line of text: a heart, then the nicknames separated by a comma and space,
 * each name its own colored clickable span. A tap reports the index of the name in the list last
 * given to setDatas, not a user id, so the caller looks the like up in that list.
 */
package com.elritra.ailove.ui.friend.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.elritra.ailove.ui.friend.bean.UIFriendCircleLike;
import com.oem.wyl8t8s.R;

import java.util.List;

/**
 * The names of those who liked a post, "♥ A, B"; a tap on a name reports its position.
 */
public class PraiseListView extends AppCompatTextView {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, the name spans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<UIFriendCircleLike> datas) {
        // An empty list still shows the heart on its own.
        SpannableStringBuilder sb = new SpannableStringBuilder("♥ ");
        for (int i = 0; i < datas.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // start is taken after the comma is appended, so the span covers only the name. For
            // example, "A" and "Bo" give "♥ A, Bo", with spans over characters 2-3 and 5-7.
            int start = sb.length();
            // A null nickname prints as the text "null".
            sb.append(String.valueOf(datas.get(i).getNickName()));
            final int position = i;
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only the color is set, so the names are not underlined.
                    ds.setColor(getResources().getColor(R.color.colorPrimary));
                }
            }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(sb);
    }
}
