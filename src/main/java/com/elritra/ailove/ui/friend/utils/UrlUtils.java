/*
 * Turns plain post text into Spannable text in which each web address found by Android's WEB_URL
 * pattern carries a URLSpan.
 */
package com.elritra.ailove.ui.friend.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Links in post text.
 */
public class UrlUtils {

    /**
     * The text with every web address made a clickable link.
     */
    public static CharSequence formatUrlString(String content) {
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        Matcher m = Patterns.WEB_URL.matcher(content);
        while (m.find()) {
            String url = m.group();
            sp.setSpan(new URLSpan(url.contains("://") ? url : "http://" + url), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // If no address is found, the text comes back unchanged with no spans.
        return sp;
    }
}
