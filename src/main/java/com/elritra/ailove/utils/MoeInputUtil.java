/*
 * Converts @-mentions between three forms: AtSpan chips in a chat input, stored rule tokens shaped
 * like [#id|name], and the display text shown in messages. setAtImageSpan rebuilds the input after
 * a member is picked. AtInputFilter watches typing for a lone @ and, in a group chat, posts a
 * GO_AT command on the LiveDataBus. getShowText uses matchRule to find tokens and replaces each
 * with "@" plus a name. formatMoney splits an amount by 100 into yuan and fen and returns a signed
 * decimal string.
 */
package com.elritra.ailove.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.span.AtSpan;
import com.oem.wyl8t8s.R;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述 : [EditText输入]
 */

public class MoeInputUtil {

    //at 的核心
    //思路是
    // 1.每次往EditText输入的内容 转换成spannableStr 类型

    /**
     * use in second input
     * change second input content to spannable str
     *
     * @param editText ，context
     */
    public static void setAtImageSpan(Context context, EditText editText, String nickName) {

        /**
         * 1. 重新刷新Text，给其中的nickName 加上AtSpan
         *
         * 2. 末尾的@ 会被删除
         */
        String text = String.valueOf(editText.getText());

        // Only one trailing @, half-width or full-width, is removed, and an @ elsewhere stays; for
        // example "hi Tom@" with nickName "Tom" becomes "hi Tom" with the span covering indices 3
        // to 6.
        if (text.endsWith("@") || text.endsWith("＠")) {
            text = text.substring(0, text.length() - 1);
        }

        // The spans already in the field (earlier mentions) are kept, and this nickName gets an
        // AtSpan at its last occurrence, where the caller has just put it.
        SpannableString ss = new SpannableString(editText.getText().subSequence(0, text.length()));
        // 每次刷新text
        if (nickName != null && nickName.trim().length() > 0 && text.contains(nickName) && text.lastIndexOf(nickName) + nickName.length() <= text.length())
            ss.setSpan(new AtSpan(context, nickName), text.lastIndexOf(nickName), text.lastIndexOf(nickName) + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setTextKeepState keeps the cursor position in the new text, so the rebuild does not move
        // the cursor to the start.
        editText.setTextKeepState(ss);
    }


    /**
     * An InputFilter that never changes what is typed: filter always returns source as it is, so
     * it acts only as a hook on inserted text.
     */
    public static class AtInputFilter implements InputFilter {

        private BaseActivity mActivity;

        public AtInputFilter(BaseActivity activity) {
            mActivity = activity;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Fires only when the inserted chunk is exactly one @ character, so pasting "a@" does
            // not trigger, and the activity check keeps other screens from posting GO_AT.
            if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
                System.out.println("input000    去 成员选择页面");
                if (mActivity instanceof GroupChatActivity) {
                    // 点击了@ 跳转到@成员页面
                    LiveDataBus.get().with(ELiveDataBusKey.GO_AT.name())
                            .postValue(new Command());
                }
            }

            return source;
        }
    }


    /**
     * 将消息中的@规则转换成展示用的文本
     *
     * @param msg 消息内容
     * @return 最终的展示样式
     */
    public static String getShowText(String msg) {
        try {
            String result = msg;


            // A null msg makes Pattern.matcher throw; the catch then yields "".
            Matcher matcher = matchRule(msg);

            // The matcher scans the original msg while replacements go into result, so
            // String.replace swaps every copy of a token at its first hit, and later hits on the
            // same token change nothing.
            while (matcher.find()) {

                String group = matcher.group();

                if (TextUtils.equals(MOEApplication.application.getString(R.string.string_at_all_rule), group)) {//@所有人

                    result = result.replace(group, "@" + MOEApplication.application.getString(R.string.string_at_all_show));
                }

                //获取真实nickname

                else {
                    // Strips the leading "[#" and the trailing "]". The id ends at the first |; a
                    // name may contain | itself.
                    String[] res = group.substring(2, group.length() - 1).split("\\|", 2);

                    // A token without a | ends the loop and returns result with only the earlier
                    // tokens converted.
                    if (res.length != 2)
                        return result;

                    //id  昵称
                    String id = res[0];
                    // Example: "[#234|Tom] hi" gives group "[#234|Tom]", id "234" and nickName
                    // "Tom"; a name cannot contain ], because the lazy rule ends the token at the
                    // first ].
                    String nickName = res[1];

                    //获得当前好友信息
                    MFriend friend = MFriendService.getInstance().find(id);

                    // A stored friend's name from MConstant.getName takes the place of the name
                    // saved in the token.
                    if (friend != null) {
                        String newNickName = MConstant.getName(friend);

                        result = result.replace(group, "@" + newNickName);
                    } else {
                        //此群成员 已不是好友，那么还是用自己的昵称
                        result = result.replace(group, "@" + nickName);
                    }
                }
            }

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Any exception, including one from the friend lookup, gives an empty string rather than
        // the raw message.
        return "";
    }

    /**
     * 识别数据库group 字段的rule正则公式
     */
    public static Matcher matchRule(String msg) {

        //可以识别 [#xxx|xxx]
        String regex = "\\[#[\\S\\s]+?\\]";
        // The pattern is compiled on every call; [\S\s]+? matches any character, line breaks
        // included, up to the nearest ], and needs at least one, so "[#]" alone does not match.
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(msg);


        return matcher;
    }

    /**
     * Prints the first rule match in a sample string, using only java.util.regex.
     */
    public static void main(String[] args) {

        String test = "[#234|老'三]";
        Matcher m = matchRule(test);

        if (m.find()) {
            String group = m.group();
            System.out.println(group);
        }

    }


    public static String formatMoney(long money, boolean showSign) {

        String symbol = "";
        long unSignedMoney = money;

        //是负数
        if (money < 0) {
            symbol = "-";
            unSignedMoney = -money;
        } else {
            // Zero takes the "+" branch, so formatMoney(0, true) returns "+0.00".
            symbol = "+";

        }

        // Example: -123456 gives sign "-", yuan 1234 and fen 56; since 123456 > 99999 the yuan
        // part is grouped, which gives "-1,234.56" where the default locale uses a comma
        // separator.
        long yuan = unSignedMoney / 100;
        long fen = unSignedMoney % 100;

        //最终显示的无符号形式
        String retString = "";

        DecimalFormat df = new DecimalFormat("##,###,###");

        // Grouping is applied only from 1000.00 upward, where yuan has four or more digits;
        // smaller amounts are joined directly, e.g. 5 gives "0.05".
        if (unSignedMoney > 99999) {
            // (fen / 10) and (fen % 10) always print fen as two digits, so 5 fen becomes "05" and
            // not "5".
            retString = df.format(yuan) + "." + (fen / 10) + (fen % 10);
        } else
            //不满五位
            retString = "" + yuan + "." + (fen / 10) + (fen % 10);


        System.out.println(unSignedMoney);

        //不显示符号
        if (!showSign)
            return retString;

        return symbol + retString;
    }

}
