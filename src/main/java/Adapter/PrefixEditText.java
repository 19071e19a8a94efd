/*
 * Widens the left padding once, after the first measure, by the drawn width of the tag text. It
 * then paints that text into the gap on every draw. The tag must be a String set before the view
 * is first measured. mOriginalLeftPadding links the two steps by recording where the prefix
 * starts.
 */
package Adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

// EditText that draws its tag text as a fixed prefix before the input
@SuppressWarnings("ALL")
public class PrefixEditText extends AppCompatEditText {

    /**
     * The value -1 marks that the padding has not been adjusted yet. Afterwards the field holds
     * the x position where the prefix is drawn.
     */
    float mOriginalLeftPadding = -1;

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculatePrefix();
    }

    private void calculatePrefix() {
        // The guard keeps repeated measures from adding the prefix width again. For example, glyph
        // widths 10, 12 and 12 with an original left padding of 16 give a new left padding of 34 +
        // 16 = 50.
        if (mOriginalLeftPadding == -1) {
            String prefix = (String) getTag();
            float[] widths = new float[prefix.length()];
            getPaint().getTextWidths(prefix, widths);
            float textWidth = 0;
            for (float w : widths) {
                textWidth += w;
            }
            mOriginalLeftPadding = getCompoundPaddingLeft();
            setPadding((int) (textWidth + mOriginalLeftPadding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String prefix = (String) getTag();
        // getLineBounds returns the baseline of the first line, so the prefix sits on the same
        // baseline as the typed text.
        canvas.drawText(prefix, mOriginalLeftPadding,
                getLineBounds(0, null), getPaint());
    }
}
