/*
 * Shows chat messages with index 0 as the newest: addTop appends older pages at the end and
 * addBottem inserts new ones at 0. getItemViewType turns the message type and sender into a row
 * type, onCreateViewHolder picks a holder class (group variants when group is set), and
 * onBindViewHolder fills it. Long presses in TextSendHolder and TipHolder post the row position on
 * the "pop_up" bus, and the constructor's observer turns it back into a message and shows the
 * menu. Changes to single messages find their row with indexOf(mid) and send a matching notify
 * call.
 */
package com.elritra.ailove.ui.adapter;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.ContextMenuItem;
import com.elritra.ailove.moe.widget.view.SHContextMenu;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.activity.RedBagDetailActivity;
import com.elritra.ailove.ui.activity.RedBagPersonalDetailActivity;
import com.elritra.ailove.ui.activity.SelectFriendActivity;
import com.elritra.ailove.ui.activity.SelectGroupActivity;
import com.elritra.ailove.ui.activity.TransDetailActivity;
import com.elritra.ailove.ui.message.holder.group.MoeGroupVideoSendViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupAudioReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupImageReceiverViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupRedbagReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupTextReceiverViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupVideoReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeAudioSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeImageSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeRedbagNoticeViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeVideoSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeAudioReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeImageReceiverViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeVideoReceiveViewHolder;
import com.elritra.ailove.utils.DateUtils;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 一对一聊天的消息列表, newest first (index 0) for a reversed layout. Rows come from the message
 * holders; a long press on a row ("pop_up" bus) opens a menu to copy, forward, recall or delete the
 * message, and tapping the error icon of a failed message sends it again.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types returned by getItemViewType; they are the keys of the switch in
     * onCreateViewHolder.
     */
    static final int TEXT_SEND = 1;
    static final int TEXT_RECEIVE = 2;
    static final int IMAGE_SEND = 3;
    static final int IMAGE_RECEIVE = 4;
    static final int AUDIO_SEND = 5;
    static final int AUDIO_RECEIVE = 6;
    static final int VIDEO_SEND = 7;
    static final int VIDEO_RECEIVE = 8;
    static final int TIP = 9;
    static final int REDBAG_RECEIVE = 10;
    static final int REDBAG_NOTICE = 11;

    protected final Activity activity;
    protected final String rid;
    /**
     * Selects group holders for received image, audio and video rows and sent video rows, enables
     * REDBAG_RECEIVE rows, and makes openRedBag use the group request.
     */
    private final boolean group;
    /**
     * Index 0 holds the newest message; addTop grows it at the end.
     */
    protected List<MMessage> list = Collections.synchronizedList(new LinkedList<MMessage>());

    public ChatListAdapter(Activity activity, String fid) {
        this(activity, fid, false);
    }

    ChatListAdapter(Activity activity, String rid, boolean group) {
        this.activity = activity;
        this.rid = rid;
        this.group = group;
        // The activity is cast to LifecycleOwner, so it must be one; the observer stays active
        // only during its lifecycle.
        LiveDataBus.get().with("pop_up", Command.class).observe((LifecycleOwner) activity, command -> {
            int index = command.getIntParam("index");
            // Checked because a holder's adapter position can be RecyclerView.NO_POSITION (-1), or
            // out of date by the time the posted value arrives.
            if (index >= 0 && index < list.size()) {
                showMenu(list.get(index));
            }
        });
    }

    public void setList(List<MMessage> list) {
        // Replaces the list without a notify call; the caller has to refresh the view.
        this.list = list;
    }

    /** Older messages (newest first) go after the ones shown. */
    public void addTop(List<MMessage> older) {
        // Example: with 20 rows shown and 10 older messages, these take positions 20 to 29.
        int start = list.size();
        list.addAll(older);
        notifyItemRangeInserted(start, older.size());
    }

    /** A new message goes to the bottom of the chat; one already shown (same mid) is replaced. */
    public void addBottem(MMessage message) {
        // Matching by mid keeps one row per message: an existing row is overwritten in place
        // instead of added again.
        int index = indexOf(message.getMid());
        if (index >= 0) {
            list.set(index, message);
            notifyItemChanged(index);
        } else {
            // Position 0 is the bottom of the reversed layout.
            list.add(0, message);
            notifyItemInserted(0);
        }
    }

    /** The message with this mid was recalled. */
    public void pullBackMsg(String mid) {
        int index = indexOf(mid);
        if (index >= 0) {
            // Type 7 makes getItemViewType return TIP, whose bind shows the recall line; only the
            // in-memory copy changes here.
            list.get(index).setMsgType(7);
            notifyItemChanged(index);
        }
    }

    public void resetMMessageFailerByMsgId(String mid) {
        // State 4 makes TextSendHolder show the error icon.
        setState(mid, 4);
    }

    public void resetMMessageSuccessByMsgId(String mid) {
        // State 2 is the only state in which showMenu offers recall.
        setState(mid, 2);
    }

    void setState(String mid, int state) {
        // An unknown mid is ignored.
        int index = indexOf(mid);
        if (index >= 0) {
            list.get(index).setState(state);
            notifyItemChanged(index);
        }
    }

    int indexOf(String mid) {
        // Scans from the newest message and returns the first match, or -1 when none matches.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMid().equals(mid)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        MMessage m = list.get(position);
        // A message counts as the user's own when its sender id equals the logged-in user's id.
        boolean mine = m.getFromId().equals(UserInfoBean.getId());
        switch (m.getMsgType()) {
            case 1:
                return mine ? TEXT_SEND : TEXT_RECEIVE;
            case 2:
                return mine ? IMAGE_SEND : IMAGE_RECEIVE;
            case 3:
                return mine ? AUDIO_SEND : AUDIO_RECEIVE;
            case 4:
                return mine ? VIDEO_SEND : VIDEO_RECEIVE;
            case 5:
                // In a group, someone else's red packet gets its own row; own packets, and every
                // packet in a one-to-one chat, show as a tip line that opens the packet when
                // tapped.
                return group && !mine ? REDBAG_RECEIVE : TIP;
            case 8:
                return REDBAG_NOTICE;
            // Type 6 (transfers, opened by openTrans), type 7 (recalled) and any unknown type
            // become a tip line.
            default:
                return TIP;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TEXT_SEND:
                return new TextSendHolder(inflater.inflate(R.layout.item_msg_send_text, parent, false));
            case TEXT_RECEIVE:
                // Received text uses the group holder in both kinds of chat.
                return new MoeGroupTextReceiverViewHolder(inflater.inflate(R.layout.item_msg_receive_text, parent, false), activity);
            case IMAGE_SEND:
                return new MoeImageSendViewHolder(inflater.inflate(R.layout.item_msg_send_image, parent, false), activity);
            case IMAGE_RECEIVE:
                View image = inflater.inflate(R.layout.item_msg_receive_image, parent, false);
                return group ? new MoeGroupImageReceiverViewHolder(image, activity) : new MoeImageReceiverViewHolder(image, activity);
            case AUDIO_SEND:
                return new MoeAudioSendViewHolder(inflater.inflate(R.layout.item_msg_send_audio, parent, false), activity);
            case AUDIO_RECEIVE:
                View audio = inflater.inflate(R.layout.item_msg_receive_audio, parent, false);
                return group ? new MoeGroupAudioReceiveViewHolder(audio, activity) : new MoeAudioReceiveViewHolder(audio, activity);
            case VIDEO_SEND:
                View video = inflater.inflate(R.layout.item_msg_send_video, parent, false);
                return group ? new MoeGroupVideoSendViewHolder(video, activity) : new MoeVideoSendViewHolder(video, activity);
            case VIDEO_RECEIVE:
                View videoIn = inflater.inflate(R.layout.item_msg_receive_video, parent, false);
                return group ? new MoeGroupVideoReceiveViewHolder(videoIn, activity) : new MoeVideoReceiveViewHolder(videoIn, activity);
            case REDBAG_RECEIVE:
                // The holder gets the room id along with the message.
                return new MoeGroupRedbagReceiveViewHolder(inflater.inflate(R.layout.item_msg_receive_redbag, parent, false), activity, rid);
            case REDBAG_NOTICE:
                return new MoeRedbagNoticeViewHolder(inflater.inflate(R.layout.item_msg_redbag_notice, parent, false));
            default:
                return new TipHolder(inflater.inflate(R.layout.item_msg_tip, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MMessage m = list.get(position);
        // The branches test holder classes in order and anything unmatched falls to the TipHolder
        // cast, so a new holder class needs its own branch here.
        if (holder instanceof TextSendHolder) {
            ((TextSendHolder) holder).bind(m);
        } else if (holder instanceof MoeGroupTextReceiverViewHolder) {
            ((MoeGroupTextReceiverViewHolder) holder).bindData(m);
        } else if (holder instanceof MoeImageSendViewHolder) {
            ((MoeImageSendViewHolder) holder).bindData(m, rid);
        } else if (holder instanceof MoeImageReceiverViewHolder) {
            ((MoeImageReceiverViewHolder) holder).bindData(m, rid);
        } else if (holder instanceof MoeGroupImageReceiverViewHolder) {
            ((MoeGroupImageReceiverViewHolder) holder).bindData(m, rid);
        } else if (holder instanceof MoeAudioSendViewHolder) {
            ((MoeAudioSendViewHolder) holder).bindData(m);
            // Audio rows also get a tap that plays the local file.
            playOnClick(((MoeAudioSendViewHolder) holder).llMsgItemSendContent, m);
        } else if (holder instanceof MoeAudioReceiveViewHolder) {
            ((MoeAudioReceiveViewHolder) holder).bindData(m);
            playOnClick(((MoeAudioReceiveViewHolder) holder).llMsgItemReceiverAudioContent, m);
        } else if (holder instanceof MoeGroupAudioReceiveViewHolder) {
            ((MoeGroupAudioReceiveViewHolder) holder).bindData(m);
            playOnClick(((MoeGroupAudioReceiveViewHolder) holder).llMsgItemReceiverAudioContent, m);
        } else if (holder instanceof MoeVideoSendViewHolder) {
            ((MoeVideoSendViewHolder) holder).bindData(m);
        } else if (holder instanceof MoeGroupVideoSendViewHolder) {
            ((MoeGroupVideoSendViewHolder) holder).bindData(m);
        } else if (holder instanceof MoeVideoReceiveViewHolder) {
            ((MoeVideoReceiveViewHolder) holder).bindData(m);
        } else if (holder instanceof MoeGroupVideoReceiveViewHolder) {
            ((MoeGroupVideoReceiveViewHolder) holder).bindData(m);
        } else if (holder instanceof MoeGroupRedbagReceiveViewHolder) {
            ((MoeGroupRedbagReceiveViewHolder) holder).bindData(m);
        } else if (holder instanceof MoeRedbagNoticeViewHolder) {
            ((MoeRedbagNoticeViewHolder) holder).bindData(m);
        } else {
            ((TipHolder) holder).bind(m);
        }
        // Looked up in every row; layouts without this id get no resend tap.
        View error = holder.itemView.findViewById(R.id.iv_msg_item_send_error);
        if (error != null) {
            // Captures the message bound now; rebinding the row replaces the listener.
            error.setOnClickListener(v -> MessageSendProvider.resend(m));
        }
    }

    private void playOnClick(View view, final MMessage m) {
        // The message content is turned into the local audio path that is played.
        view.setOnClickListener(v -> AudioDialogPlugin.play(MConstant.getAudioLocalPath(m.getContent())));
    }

    /** Copy (text) / forward (text, image, video) / recall (own) / delete. */
    private void showMenu(final MMessage m) {
        // Actions are gathered as labels, and the menu position maps back into this list in the
        // same order.
        final List<String> actions = new ArrayList<>();
        // Example: an own text sent successfully gets 复制, 转发给好友, 转发到群, 撤回 and 删除; a received image
        // gets only the two forward entries and 删除.
        if (m.getMsgType() == 1) {
            actions.add("复制");
        }
        if (m.getMsgType() == 1 || m.getMsgType() == 2 || m.getMsgType() == 4) {
            actions.add("转发给好友");
            actions.add("转发到群");
        }
        // Recall needs an own message in state 2 that is not already recalled.
        if (m.getFromId().equals(UserInfoBean.getId()) && m.getState() == 2 && m.getMsgType() != 7) {
            actions.add("撤回");
        }
        actions.add("删除");
        List<ContextMenuItem> items = new ArrayList<>();
        for (String action : actions) {
            items.add(new ContextMenuItem(null, action));
        }
        SHContextMenu menu = new SHContextMenu(activity);
        menu.setItemList(items);
        menu.setOnItemSelectListener(position -> {
            String action = actions.get(position);
            if (action.equals("复制")) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text as shown by MoeInputUtil.getShowText, not the raw content.
                clipboard.setPrimaryClip(ClipData.newPlainText("message", MoeInputUtil.getShowText(m.getContent())));
                ToastUtil.showSuccessToast("已复制");
            } else if (action.equals("转发给好友")) {
                // The picker gets the content, the message type and the source room.
                SelectFriendActivity.open(activity, m.getContent(), m.getMsgType(), rid);
            } else if (action.equals("转发到群")) {
                SelectGroupActivity.open(activity, m.getContent(), m.getMsgType(), rid);
            } else if (action.equals("撤回")) {
                MessageSendProvider.recallMessage(m);
                // The row turns into a recall line at once, without waiting for a server answer.
                pullBackMsg(m.getMid());
            } else {
                // Removed from the database first, then from the list.
                MMessageService.getInstance().deleteMessageByMId(m.getMid());
                // Looked up again because rows may have moved since the menu opened.
                int index = indexOf(m.getMid());
                if (index >= 0) {
                    list.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
        menu.showMenu();
    }

    private void postPopUp(RecyclerView.ViewHolder holder) {
        // The observer in the constructor reads only the index; postValue delivers the value on
        // the main thread.
        LiveDataBus.get().with("pop_up").postValue(new Command()
                .setParam("type", holder.getItemViewType())
                .setParam("index", holder.getAdapterPosition()));
    }

    /** An own text message. */
    class TextSendHolder extends RecyclerView.ViewHolder {
        private final TextView content;
        private final ImageView avatar;
        private final View loading;
        private final View error;

        TextSendHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_msg_item_send_content);
            avatar = itemView.findViewById(R.id.iv_msg_item_send_avatar);
            loading = itemView.findViewById(R.id.pb_msg_item_send_loading);
            error = itemView.findViewById(R.id.iv_msg_item_send_error);
            // Only a long press on the message bubble opens the menu.
            content.setOnLongClickListener(v -> {
                postPopUp(this);
                return true;
            });
        }

        void bind(MMessage m) {
            content.setText(MoeInputUtil.getShowText(m.getContent()));
            // State 1 shows the progress bar and state 4 the error icon; other states hide both.
            loading.setVisibility(m.getState() == 1 ? View.VISIBLE : View.GONE);
            error.setVisibility(m.getState() == 4 ? View.VISIBLE : View.GONE);
            // Own rows use the stored user's avatar; with no stored user an empty avatar name is
            // passed.
            MUser me = MUserService.getInstance().find();
            String url = MConstant.getUserHeadUrl(me == null ? "" : me.getAvatar());
            // The url is kept as a tag under R.id.glideid, so a rebind with the same url skips
            // loading the image again.
            if (!url.equals(avatar.getTag(R.id.glideid))) {
                avatar.setTag(R.id.glideid, url);
                ImageLoad.loadRoundCornerAvatar(activity, url, avatar);
            }
        }
    }

    /** A recall, or a red packet / transfer shown as a line of text (a tap opens its details). */
    class TipHolder extends RecyclerView.ViewHolder {
        private final TextView tip;

        TipHolder(View itemView) {
            super(itemView);
            // The whole row view is the TextView.
            tip = (TextView) itemView;
            tip.setOnLongClickListener(v -> {
                postPopUp(this);
                return true;
            });
        }

        void bind(MMessage m) {
            boolean mine = m.getFromId().equals(UserInfoBean.getId());
            // Other senders are named by getMextFromName.
            String who = mine ? "你" : m.getMextFromName();
            tip.setText(m.getMsgType() == 7 ? who + "撤回了一条消息" : who + ": " + MessageSendProvider.getShowText(m));
            // Set on every bind, null for types without details, so a recycled row never keeps the
            // previous message's tap.
            tip.setOnClickListener(m.getMsgType() == 5 ? v -> openRedBag(m) : m.getMsgType() == 6 ? v -> openTrans(m) : null);
        }
    }

    /** A transfer's details; content {"money": fen, "note": ".."}. */
    private void openTrans(MMessage m) {
        // The content is parsed as a Command; money is read as a long and formatted for display.
        Command c = Command.parse(m.getContent());
        boolean mine = m.getFromId().equals(UserInfoBean.getId());
        // Title and line text depend on who sent the transfer; the time shown comes from the
        // message time.
        TransDetailActivity.open(activity, mine ? "已转账" : "已收款", MoeInputUtil.formatMoney(c.getLongParam("money"), false),
                mine ? "你转账给了对方" : m.getMextFromName() + "转账给你", c.getStringParam("note"), DateUtils.getDateTime(new Date(m.getTime())));
    }

    /**
     * Opens (or views) the red packet whose id is the content: an own or group one in full, a
     * friend's one as received.
     */
    private void openRedBag(final MMessage m) {
        // Group packets and own packets open RedBagDetailActivity; a friend's packet opens
        // RedBagPersonalDetailActivity.
        final boolean full = group || m.getFromId().equals(UserInfoBean.getId());
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // The message content is the packet id; group packets also need the room id.
                CommandFeature feature = group ? ClientService.openGroupRedBag(rid, m.getContent()) : ClientService.openSimpleRedBag(m.getContent());
                // No response and a result of false both become null, which shows the single error
                // toast.
                return feature.hasResponse() && feature.getResponse().getBooleanParam("result") ? feature.getResponse() : null;
            }

            @Override
            public void onSuccess(Command result) {
                if (result == null) {
                    ToastUtil.showErrorToast("红包详情获取出错");
                } else if (full) {
                    // The whole response is passed on as JSON.
                    RedBagDetailActivity.open(activity, result.toJSON());
                } else {
                    RedBagPersonalDetailActivity.open(activity, result.toJSON());
                }
            }
        });
    }
}
