/*
 * Every send starts in store, which saves the message as sending, stamps its room and posts it.
 * Text then goes straight to send. Media goes first to upload, which puts the server path in the
 * content and then calls send. send queues the mid in CheckMsgRunnable.queue with the current
 * time. A failed hand-off or a failed upload sets state 4 and posts the message again. resend
 * picks upload or send by whether the content is an absolute path. Mids are "and-" plus a random
 * UUID.
 */
package com.elritra.ailove.provider;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.message.msg.CheckMsgRunnable;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.ListUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 发送消息。A message is stored at once (state 1, sending), its room moved to the top and it is
 * posted on EventBus as List&lt;MMessage&gt; so the open chat shows it; then it goes to the server,
 * whose acknowledgement (ResMsgHandler) marks it sent (2) or failed (4). msgType: 1 text, 2 image,
 * 3 voice, 4 video, 5 red packet, 6 transfer, 7 recall (content = the recalled mid), 8 red packet
 * taken notice.
 */
public class MessageSendProvider {

    /**
     * One client shared by all uploads; the 60 s write timeout leaves room for large media bodies.
     */
    private static final OkHttpClient UPLOAD = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Sends a text (msgType 1) or another message whose content needs no upload.
     */
    public static void sendMessage(String roomId, int roomType, String content, int msgType) {
        // store runs before send, so the chat shows the message even when sending fails at once.
        send(store(roomId, roomType, content, msgType));
    }

    /**
     * Image, voice and video differ only in the msgType passed on: 2, 3 and 4.
     */
    public static void sendImageMessageAsync(int roomType, String roomId, File file) {
        sendFileAsync(roomType, roomId, file, 2);
    }

    public static void sendAudioMessageAsync(int roomType, String roomId, File file) {
        sendFileAsync(roomType, roomId, file, 3);
    }

    public static void sendVideoMessageAsync(int roomType, String roomId, File file) {
        sendFileAsync(roomType, roomId, file, 4);
    }

    /**
     * Sends a stored message again (a failed one).
     */
    public static void resend(MMessage m) {
        // Reset to sending and posted before the retry, so the chat shows the message as pending
        // again.
        m.setState(1);
        MMessageService.getInstance().save(m);
        post(m);
        // Absolute-path content is treated as a local file that still needs uploading; any other
        // content is sent as it is.
        if (new File(m.getContent()).isAbsolute()) {
            upload(m);
        } else {
            send(m);
        }
    }

    /**
     * Recalls one of the user's own messages: it becomes a recall (msgType 7) here and for the
     * other side.
     */
    public static void recallMessage(MMessage m) {
        // The recall is a new message with a fresh mid, msgType 7 and the recalled mid as its
        // content.
        ClientService.sendMsg("and-" + UUID.randomUUID(), m.getToId(), m.getType(), 7, m.getMid());
        // The local copy turns into the recall itself, so getShowText now gives the recall text.
        m.setMsgType(7);
        MMessageService.getInstance().save(m);
        MRoom room = MRoomService.getInstance().find(m.getIndexKey());
        if (room != null) {
            MRoomService.getInstance().save(room, true);
        }
    }

    /**
     * The conversation-list preview of a message (mention rules are left in the text).
     */
    public static String getShowText(MMessage m) {
        // Any msgType not listed falls to the default preview.
        switch (m.getMsgType()) {
            case 1:
                return m.getContent();
            case 2:
                return "[图片]";
            case 3:
                return "[语音]";
            case 4:
                return "[视频]";
            case 5:
                return "[红包]";
            case 6:
                return "[转账]";
            case 7:
                return "撤回了一条消息";
            case 8:
                return "[红包领取通知]";
            default:
                return "[消息]";
        }
    }

    private static void sendFileAsync(int roomType, String roomId, File file, int msgType) {
        // Until upload replaces it, the content holds the file's absolute local path.
        upload(store(roomId, roomType, file.getAbsolutePath(), msgType));
    }

    /** Uploads the file the message holds, then sends the message with the server path. */
    private static void upload(final MMessage m) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<FileUploadBean>() {
            @Override
            public FileUploadBean doInBackground() throws Throwable {
                File file = new File(m.getContent());
                // Multipart form with the file under "file", typed by a MIME type taken from its
                // name, plus a "dir" field.
                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(),
                                RequestBody.create(MediaType.parse(HttpHelper.getMimeType(file.getName())), file))
                        .addFormDataPart("dir", "m")
                        .build();
                // A blocking execute, which runs on the cached pool because this is
                // doInBackground.
                Response response = UPLOAD.newCall(new Request.Builder().url(HttpHelper.UPLOAD_URL_V2).post(body).build()).execute();
                try {
                    // A failed HTTP reply becomes a bean carrying the HTTP status. Status codes
                    // are never 1, so onSuccess takes the failure branch.
                    if (!response.isSuccessful()) {
                        return new FileUploadBean(response.code(), "网络异常", "");
                    }
                    return new Gson().fromJson(response.body().string(), FileUploadBean.class);
                } finally {
                    // Closes the response on every path, including when reading the body or the
                    // JSON throws.
                    response.close();
                }
            }

            @Override
            public void onSuccess(FileUploadBean result) {
                // Only code 1 counts as uploaded; a null result also leads to fail.
                if (result != null && result.getCode() == 1) {
                    m.setContent(result.getPath());
                    // The server path is saved before sending, so the stored message keeps it.
                    MMessageService.getInstance().save(m);
                    send(m);
                } else {
                    fail(m, "上传失败");
                }
            }

            @Override
            public void onFail(Throwable t) {
                fail(m, "上传失败");
            }
        });
    }

    private static void fail(MMessage m, String tips) {
        // State 4 marks the message failed, and the tips text is also posted under the
        // "media_upload_error" bus key.
        m.setState(4);
        MMessageService.getInstance().save(m);
        m.setTips(tips);
        LiveDataBus.get().with("media_upload_error").postValue(tips);
        post(m);
    }

    private static MMessage store(String roomId, int roomType, String content, int msgType) {
        MMessage m = new MMessage();
        m.setMid("and-" + UUID.randomUUID());
        m.setFromId(UserInfoBean.getId());
        m.setToId(roomId);
        m.setIndexKey(roomId);
        m.setType(roomType);
        m.setMsgType(msgType);
        m.setContent(content);
        m.setState(1);
        m.setTime(System.currentTimeMillis());
        // Sender name and avatar are copied from the stored user when there is one.
        MUser me = MUserService.getInstance().find();
        if (me != null) {
            m.setMextFromName(me.getNickname());
            m.setMextFromAvatar(me.getAvatar());
        }
        MMessageService.getInstance().save(m);
        MRoom room = MRoomService.getInstance().find(roomId);
        // The first message to a room creates its room record with the given id and type.
        if (room == null) {
            room = new MRoom();
            room.setRid(roomId);
            room.setType(roomType);
        }
        room.setTime(m.getTime());
        MRoomService.getInstance().save(room, true);
        post(m);
        return m;
    }

    private static void send(MMessage m) {
        // Queued with the current time before sendMsg and removed again when sendMsg returns
        // false, so only handed-off messages stay queued.
        CheckMsgRunnable.queue.put(m.getMid(), System.currentTimeMillis());
        if (!ClientService.sendMsg(m.getMid(), m.getToId(), m.getType(), m.getMsgType(), m.getContent())) {
            CheckMsgRunnable.queue.remove(m.getMid());
            m.setState(4);
            MMessageService.getInstance().save(m);
            m.setTips("网络未连接");
            post(m);
        }
    }

    private static void post(MMessage m) {
        // Posted as a one-element list.
        EventBus.getDefault().post(ListUtils.toList(new MMessage[]{m}));
    }
}
