// Replacement of the zhanghuan emojicon library (not served): turns emoji codes like "[微笑]" in a text into image spans; the images are coloured dots drawn in code.
package zhanghuan.cn.emojiconlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {

    /** The emoji codes, in the order a face picker shows them. */
    private static final List<String> EMOJI_CODES = Collections.unmodifiableList(Arrays.asList(
            "[微笑]", "[大笑]", "[害羞]", "[调皮]", "[惊讶]", "[流泪]", "[生气]", "[疑问]", "[再见]", "[鼓掌]",
            "[点赞]", "[握手]", "[爱心]", "[心碎]", "[玫瑰]", "[红包]", "[太阳]", "[月亮]", "[礼物]", "[干杯]"));

    private static final Pattern CODE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static FaceConversionUtil instance;

    private FaceConversionUtil() {
    }

    public static synchronized FaceConversionUtil getInstace() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    /** All emoji codes this library draws. */
    public List<String> getEmojiList() {
        return EMOJI_CODES;
    }

    /** The image of one code (a dot of its own colour, text-sized), or null for an unknown code. */
    private Drawable getEmojiDrawable(Context context, String code) {
        int index = EMOJI_CODES.indexOf(code);
        if (index < 0) {
            return null;
        }
        float hue = 360f * index / EMOJI_CODES.size();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.HSVToColor(new float[]{hue, 0.7f, 0.95f}));
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        drawable.setSize(size, size);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** The text with every known emoji code replaced by its image; other text stays as it is. */
    public SpannableString getExpressionString(Context context, CharSequence text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = CODE_PATTERN.matcher(spannable);
        while (matcher.find()) {
            Drawable drawable = getEmojiDrawable(context, matcher.group());
            if (drawable != null) {
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
