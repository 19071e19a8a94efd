// Stand-in for the StepView step-progress widget (not served by any registry here):
// keeps the step labels, the current step and a done flag, and draws the labels in one row.
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws only the step labels as centred text, one equal-width cell per step, shrinking the text
 * when the widest label overflows its cell and colouring each label by its place relative to the
 * current step; go ignores its animate flag, unlike the StepView library, which draws step circles
 * and can animate the move to a step.
 */
public class StepView extends View {
    List<String> steps = new ArrayList<String>();
    int currentStep = 0;
    boolean done = false;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float textSize;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
    }

    public void setSteps(List<String> steps) {
        this.steps = new ArrayList<String>(steps);
        currentStep = 0;
        done = false;
        invalidate();
    }

    public int getStepCount() {
        return steps.size();
    }

    public void go(int step, boolean animate) {
        if (step >= 0 && step < steps.size()) {
            currentStep = step;
            invalidate();
        }
    }

    public void done(boolean done) {
        this.done = done;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        int height = (int) Math.ceil(paint.getFontSpacing()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (steps.isEmpty()) {
            return;
        }
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / steps.size();
        paint.setTextSize(textSize);
        float widest = 0;
        for (String step : steps) {
            widest = Math.max(widest, paint.measureText(step));
        }
        if (widest > cell * 0.95f) {
            paint.setTextSize(textSize * cell * 0.95f / widest);
        }
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                - (paint.ascent() + paint.descent()) / 2f;
        for (int i = 0; i < steps.size(); i++) {
            if (i < currentStep || (i == currentStep && done)) {
                paint.setColor(0xFF003C8C);
            } else if (i == currentStep) {
                paint.setColor(0xFF0070B5);
            } else {
                paint.setColor(0xFF9E9E9E);
            }
            canvas.drawText(steps.get(i), getPaddingLeft() + cell * i + cell / 2f, y, paint);
        }
    }
}
