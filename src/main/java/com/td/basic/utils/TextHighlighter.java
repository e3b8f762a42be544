package com.td.basic.utils;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.td.life.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 给关键字添加高亮和图标显示
 */
public class TextHighlighter {


    /**
     * 关键字高亮显示
     *
     * @param textView
     * @param keywords
     */
    public static void highlightKeywords(TextView textView, List<String> keywords) {
        // Uses R.color.lightred with no image, so only the text color changes.
        highlightKeywordsWithImage(textView, keywords, textView.getContext().getResources().getColor(R.color.lightred), null, null);
    }

    /**
     * Colors every literal match of each keyword, then puts the drawable over the first match of
     * toBeReplaced. A null view or a null or empty list leaves the view unchanged.
     */
    public static void highlightKeywordsWithImage(TextView textView, List<String> keywords, int color, Drawable drawable, String toBeReplaced) {
        if (textView == null || keywords == null || keywords.size() <= 0) {
            return;
        }
        String text = textView.getText().toString();
        Spannable spannable = new SpannableString(text);
        for (String keyword : keywords) {
            // Each keyword is quoted, so characters such as "." or "(" match themselves instead of
            // acting as regex syntax.
            Pattern p = compileLiteralPattern(keyword);
            Matcher m = p.matcher(text);
            while (m.find()) {
                spannable.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (drawable != null && !TextUtils.isEmpty(toBeReplaced)) {
            // An ImageSpan draws within the drawable's bounds, so the bounds are set to the
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Only the first match is replaced. Later matches keep their text and any color span.
            int index = text.indexOf(toBeReplaced);
            if (index >= 0) {
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), index, index + toBeReplaced.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
    }


    private static Pattern compileLiteralPattern(String literalPattern) {
        String regex = Pattern.quote(literalPattern);
        return Pattern.compile(regex);
    }
}
