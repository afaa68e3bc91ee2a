package app.text;

import android.widget.TextView;

/** Width of a TextView's current text in its own paint (text size and typeface), in pixels. */
public final class TextMeasureUtil {
    private TextMeasureUtil() {
    }

    public static int measureWidth(TextView textView) {
        return (int) Math.ceil(textView.getPaint().measureText(textView.getText().toString()));
    }
}
