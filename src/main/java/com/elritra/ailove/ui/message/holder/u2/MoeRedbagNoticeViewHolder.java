/*
 * Shows a one-line notice that someone took a red packet, built from the message sender and the
 * packet owner id held as JSON in the message content. bindData parses the owner and picks the
 * wording by comparing both ids with the current user. It then colours the closing 红包 and makes
 * the row tappable. A tap runs requestRedBagDetail, which calls ClientService.openSimpleRedBag
 * with the packet's redId off the main thread, shows the reply in RedBagDetailActivity and marks
 * the stored message read.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.RedBagDetailActivity;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MoeRedbagNoticeViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_msg_item_tips)
    TextView tvMsgItemNoteCommon;
    @BindView(R.id.ll_msg_item_container)
    LinearLayout llMsgItemContainer;

    public MoeRedbagNoticeViewHolder(@NonNull View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    public void bindData(MMessage item) {

        // Id of whoever took the packet, compared with the current user's id below.
        String from = item.getFromId();

        String redbagfrom = "";
        // If the content is not JSON or lacks from, the error is printed and the owner id stays
        // blank, so the wording falls to the non-self branches.
        try {
            JSONObject jsonObject = new JSONObject(item.getContent());
            redbagfrom = jsonObject.getString("from");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuilder disp = new StringBuilder();
        // The owner shows as 自己 when the current user took it and as 你 when another did; any
        // other owner as the friend's alias (else nickname), or as 用户： plus the raw id. For
        // example: 你领取了自己的红包.
        if (from.equals(UserInfoBean.getId())){
            disp.append("你领取了");
            if (redbagfrom.equals(UserInfoBean.getId())){
                disp.append("自己");
            }else {
                MFriend mFriend = MFriendService.getInstance().find(redbagfrom);
                if (mFriend != null){
                    // A null alias falls back to the nickname; an empty alias is still used as it
                    // is.
                    disp.append(mFriend.getAlias() ==null ?mFriend.getNickname():mFriend.getAlias());
                }else {
                    disp.append("用户："+redbagfrom);
                }
            }
        }else {
            // Another taker is named by the sender name stored on the message, not by a friend
            // lookup.
            disp.append(item.getMextFromName()+"领取了");

            if (redbagfrom.equals(UserInfoBean.getId())){
                disp.append("你");
            }else {
                MFriend mFriend = MFriendService.getInstance().find(redbagfrom);
                // Same fallback as above: alias, else nickname, else 用户： followed by the raw owner
                // id.
                disp.append(mFriend != null ? (mFriend.getAlias() == null ? mFriend.getNickname() : mFriend.getAlias()) : "用户：" + redbagfrom);
            }
        }

        disp.append("的红包");

        String dispStr = disp.toString();

        SpannableString spannableString = new SpannableString(dispStr);
        // Every branch ends with 的红包, so the last two characters are always 红包 and only they get
        // #DA4D3A.
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#DA4D3A")),
                dispStr.length()-2,
                dispStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMsgItemNoteCommon.setText(spannableString);

        // Taps within one second of the first are dropped, so a quick double tap starts one
        // request.
        RxView.clicks(llMsgItemContainer).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(v -> {
            requestRedBagDetail(item);
        });
    }

    private void requestRedBagDetail(MMessage msg){
        // Assumes the row lives in a BaseActivity; any other context type throws
        // ClassCastException here.
        BaseActivity baseActivity = (BaseActivity) itemView.getContext();
        baseActivity.showLoadingDialog();
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // Content without redId throws JSONException here, which ThreadUtils routes to
                // onFail and its toast.
                JSONObject jsonObject = new JSONObject(msg.getContent());
                String redBagId = jsonObject.getString("redId");
                CommandFeature feature = ClientService.openSimpleRedBag(redBagId);
                // null is returned both when no response arrived and when result is false;
                // onSuccess reports both with the same error toast.
                if (feature.hasResponse()){
                    Command response = feature.getResponse();
                    if (response.getBooleanParam("result")){
                        return response;
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                baseActivity.dismissDialog();
                if (result == null){
                    ToastUtil.showErrorToast("红包详情获取出错");
                }else {
                    RedBagDetailActivity.open(itemView.getContext(),result.toJSON());
                    // The message is reloaded from the database before being flagged read, so the
                    // saved record is the stored one rather than this adapter's copy; if it is no
                    // longer stored nothing is saved.
                    MMessage mMessage = MMessageService.getInstance().find(msg.getMid());
                    if (mMessage != null){
                        mMessage.setHasRead(1);
                        MMessageService.getInstance().save(mMessage);
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                // The dialog is closed and the exception's own message is shown as the toast.
                super.onFail(t);
                baseActivity.dismissDialog();
                ToastUtil.showErrorToast(t.getMessage());
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // A cancelled task only closes the dialog, with no toast.
                baseActivity.dismissDialog();
            }
        });
    }
}
