/*
 * Reacts to an incoming group chat message that mentions everyone or the current user: it checks
 * the text against the mention rule and then alerts the user. checkAt does the matching and calls
 * dispatch, which records the group with AtNoticeProvider, vibrates, plays the default
 * notification sound and posts a sticky AtMessage on EventBus.
 */
package com.elritra.ailove.dispatcher;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.VibrateUtils;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.bean.AtMessage;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.provider.AtNoticeProvider;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.MoeInputUtil;
import com.oem.wyl8t8s.R;

import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;

public class AtDispatcher {

    /**
     * Non-group messages return at once. Only the first match of the rule is checked; later
     * mentions in the same text are ignored.
     */
    public static void checkAt(MMessage message) {
        if (message.getType() != MoeRoomDao.ROOM_TYPE_GROUP) return;

        Matcher matcher = MoeInputUtil.matchRule(message.getContent());
        if (matcher.find()) {
            String group = matcher.group();
            if (TextUtils.equals(group, MOEApplication.application.getString(R.string.string_at_all_rule))) {
                dispatch(message.getToId(), message.getMid());
            } else {
                // The first '|'-separated part minus its first two characters is the user id; e.g.
                // a part "AB42" gives "42". A first part shorter than two characters makes
                // subSequence throw.
                String[] parts = group.split("\\|");
                String userId = parts[0].subSequence(2, parts[0].length()).toString();
                if (TextUtils.equals(UserInfoBean.getId(), userId)) {
                    dispatch(message.getToId(), message.getMid());
                }

            }
        }
    }

    public static void dispatch(String groupId, String mid) {
        AtNoticeProvider.at(groupId);
        // Android pattern: wait 0 ms, buzz 1000, pause 500, buzz 1000, pause 500, buzz 1000; -1
        // means play it once without repeating.
        VibrateUtils.vibrate(new long[]{0, 1000, 500, 1000, 500, 1000}, -1);
        final Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(MOEApplication.application, defaultUri);
        ringtone.play();
        // Sticky, so a subscriber that registers after this call still receives the latest
        // AtMessage.
        EventBus.getDefault().postSticky(new AtMessage(mid, groupId));

    }

}
