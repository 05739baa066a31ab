/*
 * Converts mention tags of the form @#userId|name@ between stored text and the @name shown to
 * users, with a string resource marking a mention of everyone.
 */
package com.elritra.ailove.bean;

import android.text.TextUtils;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.MoeInputUtil;
import com.oem.wyl8t8s.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtUtils {

    /**
     * 将内容中的@规则替换为展示用的@name
     */
    public static String atContent(String msgContent) {
        //处理@all
        msgContent = msgContent.replace(MOEApplication.application.getResources().getString(R.string.string_at_all_rule), "@所有人 ");
        Matcher matcher = MoeInputUtil.matchRule(msgContent);
        if (matcher.find()) {
            String stringResut = matcher.group();
            // Only the first match is rewritten, along with identical copies of it; the name is
            // the text after the first '|' minus the last character, so @#12|Tom@ becomes "@Tom ".
            msgContent = msgContent.replace(stringResut, "@" + stringResut.substring(stringResut.indexOf("|") + 1, stringResut.length() - 1) + " ");
        }
        return msgContent;
    }

    /**
     * 将展示的内容封装成通知格式  然后前台在匹配的时候 同样按照@#userId|name@ 的规则进行匹配
     * 但是展示出来的时候是@name
     * 如果@全部
     * 前台展示给他的就是一个高亮的@所有人
     */
    public static String convertAt(String atAll, String pastText) {
        String result;
        if (TextUtils.equals(atAll, MOEApplication.application.getResources().getString(R.string.string_at_all_rule))) {
            //@全部
            result = pastText.replace("所有人", atAll);
        } else {
            // Drops the two-character prefix and the last character, so @#12|Tom@ splits into 12
            // and Tom; a tag without '|' makes arr[1] throw ArrayIndexOutOfBoundsException.
            String[] arr = atAll.substring(2, atAll.length() - 1).split("\\|");
            String userId = arr[0];
            String userName = arr[1];
            MFriend friend = MFriendService.getInstance().find(userId);
            if (null != friend) {
                userName = MConstant.getName(friend);
            }
            // When a local friend exists, the name from MConstant.getName is searched instead of
            // the tag's name; both values are quoted as literal text, and only the first
            // occurrence is replaced.
            result = pastText.replaceFirst(Pattern.quote(userName), Matcher.quoteReplacement(atAll));
        }
        return result;
    }
}
