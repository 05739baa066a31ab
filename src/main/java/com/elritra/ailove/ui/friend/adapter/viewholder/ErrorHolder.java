/*
 * Shows a single message in an error row of the list.
 */
package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.ui.friend.bean.UiFriendCircleItem;
import com.oem.wyl8t8s.R;

public class ErrorHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_friend_circle_error)
    TextView tvFriendCircleError;

    public ErrorHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }


    /**
     * The item's content string is shown as the error text.
     */
    public void bindData(UiFriendCircleItem item){
        tvFriendCircleError.setText(item.getContent());
    }
}
