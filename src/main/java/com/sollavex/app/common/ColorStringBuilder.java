/*
 * Collects text segments with their colors in order and turns them into one spannable string in
 * which each segment has its own foreground color span.
 */
package com.sollavex.app.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.LinkedList;

public final class ColorStringBuilder {
    private final LinkedList<StrSeg> strSegs = new LinkedList<StrSeg>();

    public ColorStringBuilder append(String str, int color) {
        StrSeg strSeg = new StrSeg();
        strSeg.text = str;
        strSeg.color = color;
        strSegs.add(strSeg);
        return this;
    }

    public SpannableStringBuilder toSpannable() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int index = 0;
        for (StrSeg s : strSegs) {
            String str = s.text;
            // Null or empty segments are skipped and index stays at the current end; for "ab" then
            // "cde", the spans cover 0-2 and 2-5.
            if (!TextUtils.isEmpty(str)) {
                sb.append(str);
                // Exclusive bounds keep text inserted at a segment's edge from taking its color.
                sb.setSpan(new ForegroundColorSpan(s.color), index, index + str.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index += str.length();
            }
        }
        return sb;
    }

    private static class StrSeg {
        String text;
        int color;
    }
}
