package com.dravonia.sgame.main.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji table: each emoji travels as its plain text code ("[e01]" to "[e24]") inside a text
 * message and shows as its image. Type 0 is the only set.
 */
public class EmoJiUtils {

    static final int[] EMOJIS = {
            R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
            R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08,
            R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11, R.drawable.emoji_12,
            R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16,
            R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20,
            R.drawable.emoji_21, R.drawable.emoji_22, R.drawable.emoji_23, R.drawable.emoji_24};

    private static final Pattern CODE = Pattern.compile("\\[e(\\d\\d)\\]");

    /** The code of emoji index (0-based). */
    static String code(int index) {
        return String.format("[e%02d]", index + 1);
    }

    /** The table index of a code's number, or -1 when no emoji has it. */
    private static int index(String number) {
        int index = Integer.parseInt(number) - 1;
        return index >= 0 && index < EMOJIS.length ? index : -1;
    }

    /** The length of the emoji code that ends at end in text, or 0 when none ends there. */
    static int codeLengthBefore(CharSequence text, int end) {
        int start = end - code(0).length();
        if (start >= 0) {
            Matcher m = CODE.matcher(text.subSequence(start, end));
            if (m.matches() && index(m.group(1)) >= 0) {
                return end - start;
            }
        }
        return 0;
    }

    /** text with each emoji code shown as its image; other text stays as it is. */
    public static SpannableString parseEmoJi(int type, Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int size = UIUtils.dip2px(context, 20);
        Matcher m = CODE.matcher(spannable);
        while (m.find()) {
            int index = index(m.group(1));
            if (index >= 0) {
                Drawable drawable = context.getResources().getDrawable(EMOJIS[index]);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
