/*
 * Renders one received red-packet message in a group chat list and handles its taps. bindData
 * fills in the sender name, avatar and packet icon from an MMessage, records the message id in
 * boundMid, and subscribes throttled taps: the avatar opens the sender's profile and the packet
 * runs requestRedBagDetail. That method shows a loading dialog on the host BaseActivity and asks
 * the server, on a cached background thread, to open the packet for gid using the message content.
 * Back on the main thread it opens the detail screen, marks the stored message read and, if the
 * row still shows that message, swaps to the read icon.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.RedBagDetailActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

import java.util.concurrent.TimeUnit;

public class MoeGroupRedbagReceiveViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_msg_item_receiver_avatar)
    public ImageView ivMsgItemReceiverAvatar;

    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;

    @BindView(R.id.iv_msg_item_receiver_redbag)
    public ImageView ivMsgItemReceiverRedbag;

    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;

    /**
     * Used only as the context for avatar loading; requestRedBagDetail takes its activity from
     * itemView instead.
     */
    private Activity activity;
    /**
     * Group id fixed for the life of the holder and sent with every open-packet request.
     */
    private String gid;
    private String boundMid; // the message this row shows now

    public MoeGroupRedbagReceiveViewHolder(@NonNull View itemView, Activity activity, String gid) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
        this.gid = gid;
    }

    public void bindData(MMessage data) {
        // Set before anything else so an in-flight request from an earlier bind compares against
        // the current row, e.g. a row recycled from message A to B ignores A's completion for the
        // icon.
        boundMid = data.getMid();

        String mextFromAvatar = data.getMextFromAvatar();
        String mextFromName = data.getMextFromName();

        tvMsgItemReceiverNickname.setText(mextFromName);

        String avatarURL = MConstant.getUserHeadUrl(mextFromAvatar);

        // The tag remembers the URL last requested for this view, so rebinding the same sender
        // skips a reload; avatarURL must be non-null because equals is called on it.
        if (!avatarURL.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, avatarURL);
            ImageLoad.loadRoundCornerAvatar(activity, avatarURL, ivMsgItemReceiverAvatar);
        }

        // Only a value of exactly 1 counts as read; any other value shows the unread packet.
        if (data.getHasRead() == 1) {
            ivMsgItemReceiverRedbag.setImageResource(R.mipmap.ic_message_redbag_recev_read);
        } else {
            ivMsgItemReceiverRedbag.setImageResource(R.mipmap.ic_message_redbag_recev);
        }

        // throttleFirst passes the first tap and drops others for 1000 ms, e.g. taps at 0, 400 and
        // 1200 ms open the profile at 0 and 1200.
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    FriendDetailActivity.open(itemView.getContext(),data.getFromId());;
                });

        RxView.clicks(ivMsgItemReceiverRedbag)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> requestRedBagDetail(data));
    }

    /**
     * Needs the item view's context to be a BaseActivity; any other context fails the cast before
     * the dialog is shown.
     */
    private void requestRedBagDetail(MMessage mMessage) {

        // This local shadows the activity field, and all dialog calls in the task below go through
        // it.
        BaseActivity activity = (BaseActivity) itemView.getContext();
        activity.showLoadingDialog();

        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // Blocking network call, allowed here because it runs off the main thread; the
                // message content serves as the packet key.
                CommandFeature feature = ClientService.openGroupRedBag(gid, mMessage.getContent());
                if (feature.hasResponse()) {
                    Command response = feature.getResponse();
                    // A missing response and a false result both become null, so onSuccess shows
                    // the same error toast for either case.
                    return response.getBooleanParam("result") ? response : null;
                }
                return null;
            }

            @Override
            public void onSuccess(Command command) {
                activity.dismissDialog();

                if (command == null){
                    ToastUtil.showErrorToast("红包详情获取出错");
                    return;
                }
                // The detail screen receives the whole server response serialized as JSON.
                RedBagDetailActivity.open(itemView.getContext(), command.toJSON());


                // The message is reloaded from storage by mid before being flagged read. If it is
                // no longer stored, neither the record nor the icon changes; nor does the icon when
                // the row shows another message by now.
                MMessage message = MMessageService.getInstance().find(mMessage.getMid());
                if (message != null){
                    message.setHasRead(1);
                    MMessageService.getInstance().save(message);
                    if (message.getMid().equals(boundMid)) {
                        ivMsgItemReceiverRedbag.setImageResource(R.mipmap.ic_message_redbag_recev_read);
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                // Only exceptions thrown by the request land here; the toast shows the exception's
                // own message.
                super.onFail(t);
                activity.dismissDialog();
                ToastUtil.showErrorToast(t.getMessage());
            }

            @Override
            public void onCancel() {
                // A cancelled task only closes the dialog, with no toast and no change to the
                // message.
                super.onCancel();
                activity.dismissDialog();
            }
        });

    }

}
