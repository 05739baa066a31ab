/*
 * Turns an EditText into six boxed cells: input is held to six digits, onDraw paints the grid and
 * one dot per character instead of the text, and a TextWatcher reports the value whenever its
 * length reaches six.
 */
package com.elritra.ailove.moe.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 支付密码输入框: six boxes showing a dot per digit typed. The listener hears the password each time
 * the sixth digit is typed.
 */
public class PasswordEditText extends AppCompatEditText {

    public interface PasswordFullListener {
        void passwordFull(String password);
    }

    private static final int LENGTH = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordFullListener listener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps the text at six characters, so the dot loop never runs past the
        // last cell.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change that leaves exactly six characters, so deleting one digit
                // and typing it again reports again; clearPassword() empties the text and reports
                // nothing.
                if (s.length() == LENGTH && listener != null) {
                    listener.passwordFull(s.toString());
                }
            }
        });
    }

    public void setPasswordFullListener(PasswordFullListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        setText("");
    }

    /**
     * super.onDraw is not called, so neither the typed text nor a hint is drawn; only the boxes
     * and dots appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // For a 600 px wide, 100 px high view each cell is 100 px wide, and dots sit at x = 50,
        // 150 and so on, with radius 12.5.
        float cell = getWidth() / (float) LENGTH;
        float h = getHeight();
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        // Inset by 1 px so the outline is not clipped at the edges.
        canvas.drawRect(1, 1, getWidth() - 1, h - 1, paint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, h, paint);
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(cell * i + cell / 2, h / 2, h / 8, paint);
        }
    }
}
