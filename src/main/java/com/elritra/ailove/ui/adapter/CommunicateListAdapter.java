package com.elritra.ailove.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.AtNoticeProvider;
import com.elritra.ailove.provider.MessageProvider;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.home.model.RoomModel;
import com.elritra.ailove.utils.DateUtils;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.oem.wyl8t8s.R;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommunicateListAdapter extends RecyclerView.Adapter<CommunicateListAdapter.SessionHolder> {

    private Fragment fragment;
    private List<RoomModel> list;

    public CommunicateListAdapter(Fragment fragment, List<RoomModel> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @NonNull
    @Override
    public SessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_normal_communicate_list, null));
    }

    @Override
    public void onBindViewHolder(@NonNull SessionHolder holder, int position) {
        holder.setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    class SessionHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlRoot;
        private ImageView mIvSessionImg;
        private TextView mTvSessionAlia;
        private TextView mTvSesstionLastTime;
        private TextView mTvSessionPreContent;
        private TextView mTvCount;
        private TextView mTvDelRoom;
        private String rid; // the room this row shows now

        public SessionHolder(@NonNull View itemView) {
            super(itemView);
            mRlRoot = itemView.findViewById(R.id.rl_room_root);
            mIvSessionImg = itemView.findViewById(R.id.iv_session_img_item);
            mTvSessionAlia = itemView.findViewById(R.id.tv_session_alia_item);
            mTvSesstionLastTime = itemView.findViewById(R.id.tv_session_last_time);
            mTvSessionPreContent = itemView.findViewById(R.id.tv_session_preview_content);
            mTvCount = itemView.findViewById(R.id.tv_new_count);
            mTvDelRoom = itemView.findViewById(R.id.tv_del_room);
        }

        private void setData(RoomModel roomModel) {
            MRoom room = roomModel.getRoom();
            rid = room.getRid();

            // show message content
            showMessageContent(room);
            // show room profile
            showRoomProfile(room);

            if (room.getMakeTop()) {
                mRlRoot.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.item_selector_top_grey));
            } else {
                mRlRoot.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.item_selector));
            }

            int unread = room.getUnread();
            if (room.getMakeMute() == 1) {
                mTvCount.setBackgroundResource(R.drawable.shape_bg_bottem_new_msg_mute);
            } else {
                mTvCount.setBackgroundResource(R.drawable.shape_bg_bottem_new_msg);
            }
            mTvCount.setVisibility(unread == 0 ? View.INVISIBLE : View.VISIBLE);
            String unReadCount = (unread >= 99) ? "99+" : ("" + unread);
            mTvCount.setText(unReadCount);
            mTvSesstionLastTime.setText(DateUtils.getDateTime(new Date(room.getTime())));

            mRlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AtNoticeProvider.cancel(room.getRid());
                    room.setUnread(0);
                    if (room.getType() == MoeRoomDao.ROOM_TYPE_GROUP) {
                        GroupChatActivity.open(itemView.getContext(), room.getRid());
                    } else {
                        PersonalChatActivity.open(itemView.getContext(), room.getRid(), room.getType());
                    }
                }
            });

            RxView.clicks(mTvDelRoom).throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(aVoid -> {
                        MMessageService.getInstance().deleteMessageListById(room.getRid());
                        MRoomService.getInstance().delete(room.getRid(), true);
                    });
        }

        private void showRoomProfile(MRoom room) {
            if (room.getType() == MoeRoomDao.ROOM_TYPE_GROUP) {
                // 房间为群
                String groupHeadUrl = MConstant.getGroupHeadUrlById(room.getRid());
                if (!groupHeadUrl.equals(mIvSessionImg.getTag(R.id.glideid))) { // 图片不一样
                    mIvSessionImg.setTag(R.id.glideid, groupHeadUrl);
                    ImageLoad.loadGroupAvatar(fragment, groupHeadUrl, mIvSessionImg);
                }
                ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
                    @Override
                    public MGroup doInBackground() throws Throwable {
                        MGroup mGroup;
                        MGroup stored = MGroupService.getInstance().find(room.getRid());
                        if (null != stored) {
                            mGroup = stored;
                        } else {
                            CommandFeature groupProfileV2 = ClientService.getGroupProfileV2(room.getRid(), 15 * 1000);
                            if (!groupProfileV2.hasResponse()) {
                                throw new Throwable("get Group time out");
                            }
                            mGroup = GroupTransfrom.parse(groupProfileV2.getResponse());
                            MGroupService.getInstance().save(mGroup, false);
                        }
                        return mGroup;
                    }

                    @Override
                    public void onSuccess(MGroup result) {
                        if (null != result && room.getRid().equals(rid)) {
                            mTvSessionAlia.setText(result.getName());
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        if (room.getRid().equals(rid)) {
                            mTvSessionAlia.setText(room.getRid());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                // 房间为消息
                String headUrl = "";
                MFriend friend = MFriendService.getInstance().find(room.getRid());
                if (friend != null) { // 有这个用户
                    headUrl = MConstant.getUserHeadUrl(friend.getAvatar());
                    mTvSessionAlia.setText(friend.getAlias() == null ? friend.getNickname() : friend.getAlias());
                } else {
                    mTvSessionAlia.setText(room.getRid());
                }
                if (!headUrl.equals(mIvSessionImg.getTag(R.id.glideid))) { // 图片不一样
                    mIvSessionImg.setTag(R.id.glideid, headUrl);
                    ImageLoad.loadRoundCornerAvatar(fragment, headUrl, mIvSessionImg);
                }
            }
        }

        private void showMessageContent(MRoom room) {
            MMessage msg = MMessageService.getInstance().findLastNotRevert(room.getRid());
            if (msg == null) {
                mTvSessionPreContent.setText("暂无消息");
                return;
            }

            StringBuilder preMsg = new StringBuilder();

            if (room.getType() == MoeRoomDao.ROOM_TYPE_GROUP
                    && (msg.getMsgType() == 1 || msg.getMsgType() == 2
                    || msg.getMsgType() == 3 || msg.getMsgType() == 4) ) {
                String fromUserId = msg.getFromId();
                preMsg.append(MessageProvider.getShowUserName(room.getRid(), fromUserId));
                preMsg.append(": ");
            }
            preMsg.append(MoeInputUtil.getShowText(MessageSendProvider.getShowText(msg)));
            if (AtNoticeProvider.isAt(room.getRid())) {
                String at = "[@我] ";
                SpannableString atMsg = new SpannableString(at + preMsg.toString());
                atMsg.setSpan(
                        new ForegroundColorSpan(
                                fragment.getResources().getColor(R.color.fragment_chat_at_tips_color)),
                        0, at.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                mTvSessionPreContent.setText(atMsg);
            } else {
                mTvSessionPreContent.setText(preMsg.toString());
            }
        }
    }
}
