// Stand-in for vcedittext's VerificationCodeEditText: a number field for a 4-digit code drawn as
// one box per digit. Each text change goes to onVerCodeChanged; reaching 4 digits also to
// onInputCompleted.
package com.jkb.vcedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction {

    /**
     * The digit count is fixed at 4 in this stub, and custom XML attributes such as figures are
     * never read. In the vcedittext library, the figures attribute sets how many boxes are drawn
     * and when onInputCompleted fires.
     */
    private static final int FIGURES = 4;

    private OnVerificationCodeChangedListener mListener;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIGURES)});
        setCursorVisible(false);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    mListener.onVerCodeChanged(s, start, before, count);
                    if (s.length() == FIGURES) {
                        mListener.onInputCompleted(s);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        mListener = listener;
    }

    // Draws the boxes and one digit centred in each, instead of the plain text line.
    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (float) getWidth() / FIGURES;
        float inset = mBoxPaint.getStrokeWidth();
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setColor(getCurrentTextColor());
        mBoxPaint.setColor(getCurrentTextColor());
        CharSequence text = getText();
        float baseline = (getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2;
        for (int i = 0; i < FIGURES; i++) {
            float left = i * boxWidth;
            canvas.drawRect(left + inset, inset, left + boxWidth - inset, getHeight() - inset, mBoxPaint);
            if (text != null && i < text.length()) {
                canvas.drawText(text, i, i + 1, left + boxWidth / 2, baseline, mTextPaint);
            }
        }
    }
}
