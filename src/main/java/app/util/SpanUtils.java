/*
 * Builds copies of text with one range resized, and locates the first number in a text, whose
 * range can be passed to those methods.
 */
package app.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Text with a part in another size. Sizes are in dp; flags are Spanned's SPAN_* flags.
 */
public class SpanUtils {

    public static Spannable applyAbsoluteSizeSpanToString(String text, int sizeDp, int start, int end, int flags) {
        // Same as applyAbsoluteSizeSpan, for a String.
        return applyAbsoluteSizeSpan(text, sizeDp, start, end, flags);
    }

    /** A copy of text with [start, end) at sizeDp; text's own spans are kept. */
    public static Spannable applyAbsoluteSizeSpan(CharSequence text, int sizeDp, int start, int end, int flags) {
        SpannableString spannable = new SpannableString(text);
        // The true argument makes AbsoluteSizeSpan read the size as dip; a start or end out of
        // range makes setSpan throw.
        spannable.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, flags);
        return spannable;
    }

    /**
     * The first and last index of the first run of digits (with any decimal point inside it), as
     * [first, last]; an empty list when the text has no digit.
     */
    public static List<Integer> findDigitRange(CharSequence text) {
        List<Integer> range = new ArrayList<>();
        int first = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                if (first < 0) {
                    first = i;
                }
            } else if (first >= 0 && !(c == '.' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1)))) {
                range.add(first);
                range.add(i - 1);
                return range;
            }
        }
        // A run that reaches the end of the text closes at its last index. The last index is
        // inclusive, so pass last + 1 as end to applyAbsoluteSizeSpan.
        if (first >= 0) {
            range.add(first);
            range.add(text.length() - 1);
        }
        return range;
    }
}
