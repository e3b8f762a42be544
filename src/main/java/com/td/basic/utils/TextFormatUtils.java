/*
 * Display text helpers: coloring keywords in a TextView, resolving relative image paths against a
 * stored or default host, swapping an image size suffix, and shortening counts of ten thousand or
 * more to one decimal with the 万 suffix. withBaseUrl reads PrefsStore on every call. formatCount
 * falls back to formatCountFallback when the count does not parse as a long.
 */
package com.td.basic.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.td.basic.rpc.UrlConfig;
import com.td.common.utils.PrefsStore;
import com.td.life.app.GlobalApplication;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtils {

    private static final String TAG = TextFormatUtils.class.getSimpleName();

    /**
     * Colors every occurrence of the keywords and, if an icon is given,
     * replaces the first occurrence of text with it.
     */
    public static void highlightKeyword(TextView view, List<String> keywords, int color, String text, int iconRes) {
        // An empty keyword list leaves the view untouched, even when an icon is given.
        if (view == null || keywords == null || keywords.size() <= 0) {
            return;
        }

        String content = view.getText().toString();

        Spannable spanStr = new SpannableString(content);
        Resources res = GlobalApplication.getAppContext().getResources();
        int colorValue = res.getColor(color);
        for (String keyword : keywords) {
            // Keywords are matched literally and case-sensitively, and repeated or overlapping
            // matches each add their own span.
            Matcher m = literalPattern(keyword).matcher(content);
            while (m.find()) {
                spanStr.setSpan(new ForegroundColorSpan(colorValue), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        try {
            if (iconRes > 0 && !TextUtils.isEmpty(text)) {
                Resources r = GlobalApplication.getAppContext().getResources();
                Drawable d = r.getDrawable(iconRes);
                if (d != null) {
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    // Only the first occurrence of text is covered by the icon, aligned to the
                    // baseline and sized by the drawable's intrinsic bounds.
                    int index = content.indexOf(text);
                    if (index >= 0) {
                        spanStr.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE), index, index + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        view.setText(spanStr);
    }

    private static Pattern literalPattern(String s) {
        return Pattern.compile(Pattern.quote(s));
    }


    public static String unescapeNewlines(String messageContent) {
        // Turns each two-character sequence of backslash and n into a real newline; a null
        // argument throws.
        return messageContent.replace("\\n", "\n");
    }

    public static String toSmallImageUrl(String image) {
        if (!TextUtils.isEmpty(image)) {
            // replaceAll changes every occurrence of "_large", not only the last one.
            image = image.replaceAll("_large", "_small");
        }
        return image;
    }

    /**
     * Absolute http or https URLs pass through. Anything else gets the stored image host, or
     * UrlConfig.imageHost when none is stored, prepended with no separator added.
     */
    public static String withBaseUrl(String image) {
        if (TextUtils.isEmpty(image)) {
            return image;
        }

        if (image.startsWith(UrlConfig.httpPrefix) || image.startsWith(UrlConfig.httpsPrefix)) {
            return image;
        }

        String imageUrl = PrefsStore.getImageUrl(GlobalApplication.getAppContext());

        if (TextUtils.isEmpty(imageUrl)) {
            return UrlConfig.imageHost + image;
        }

        return imageUrl + image;
    }

    /**
     * Keeps strings of up to four characters. Longer ones drop the last four characters and append
     * the next digit as one decimal, without rounding. Example: "123456" gives "12.3万".
     */
    private static String formatCountFallback(String count) {
        if (TextUtils.isEmpty(count)) {
            return null;
        }

        try {
            if (count.length() <= 4) {
                return count;
            }

            String r = count.substring(0, count.length() - 4);
            r += ".";
            r += count.substring(count.length() - 4, count.length() - 3);
            r += "万";
            return r;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return null;
        }

        try {
            // A value with non-digits, or beyond the long range, throws NumberFormatException and
            // goes to the fallback.
            Long lc = Long.valueOf(count);
            if (lc < 10000) {
                return count;
            }
            // Example: 123456 becomes 12.3456, rounded half up to 12.3, giving "12.3万"; 150000
            // gives "15.0万" because the double keeps its one decimal.
            BigDecimal bigDecimal = BigDecimal.valueOf(lc / 10000.0);
            return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "万";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return formatCountFallback(count);
    }

    /**
     * Only a URL ending in "!260" is changed, but replace swaps every "!260" in it for size. A
     * null url throws.
     */
    public static String replacePlaceholder(String url, String size) {
        if (url.endsWith("!260")) {
            url = url.replace("!260", size);
            Logger2.debug(TAG, url);
            return url;
        }
        Logger2.debug(TAG, url);
        return url;
    }

}
