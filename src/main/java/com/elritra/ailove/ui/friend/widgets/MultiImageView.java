/*
 * Rebuilds its children on every setList. A single item goes into one cell through
 * ImageLoad.loadFriendCircleImage. Two or more items are split into rows of LinearLayouts holding
 * square 90dp cells, each loading the small picture cropped to fill. Clicks report the cell view
 * and its index, and the listener is read at click time.
 */
package com.elritra.ailove.ui.friend.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleImage;
import com.elritra.ailove.utils.ImageLoad;
import com.oem.wyl8t8s.R;

import java.util.List;

/**
 * The pictures of a post: one picture (or a video) at its own size, several as a grid of three per
 * row (two for four). Each cell carries its raw path in the R.id.glideid tag.
 */
public class MultiImageView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(android.view.View view, int position);
    }

    private OnItemClickListener listener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setList(List<UIFriendCircleImage> list) {
        removeAllViews();
        // Four pictures form a 2x2 grid, and any other count uses three columns. For example, five
        // pictures give rows of 3 and 2.
        int columns = list.size() == 4 ? 2 : 3;
        int size = ConvertUtils.dp2px(90);
        int gap = ConvertUtils.dp2px(4);
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i).getUrl();
            ImageView cell = new ImageView(getContext());
            // Tagged under a resource id, so this value does not clash with the view's plain tag.
            cell.setTag(R.id.glideid, url);
            final int position = i;
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            });
            // With a single item, the method returns right after that cell, so no row is ever
            // built.
            if (list.size() == 1) {
                addView(cell);
                ImageLoad.loadFriendCircleImage(getContext(), url, cell);
                return;
            }
            // A new row starts at each multiple of columns. Because i starts at 0, the first cell
            // always creates a row, so row is set before row.addView is reached.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            LayoutParams lp = new LayoutParams(size, size);
            // Gaps are added only on the right and bottom, so the grid sits flush with the top and
            // left.
            lp.setMargins(0, 0, gap, gap);
            row.addView(cell, lp);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads the small version of the picture, with a flat color placeholder until it
            // arrives.
            Glide.with(getContext()).load(MConstant.getLittleImgUrl(url))
                    .apply(new RequestOptions().placeholder(R.color.imageload_placeholder_color).centerCrop())
                    .into(cell);
        }
    }
}
