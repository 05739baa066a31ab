/*
 * Shows an at-mention as an inline image. The name is drawn in bold, prefixed with @ and padded
 * with spaces, onto a white bitmap, and that bitmap becomes the span's drawable. getSize reports
 * the bitmap width and resizes the font metrics around it, and draw centers it vertically in the
 * line. getDrawable builds a new bitmap on every call, and both getSize and draw call it.
 */
package com.elritra.ailove.ui.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oem.wyl8t8s.R;

public class AtSpan extends DynamicDrawableSpan {

    private Context mContext;
    private String name;


    public AtSpan(int verticalAlignment, Context context, String name) {
        super(verticalAlignment);
        mContext = context;
        this.name = name;
    }


    /**
     * Leaves the vertical alignment at DynamicDrawableSpan's default.
     */
    public AtSpan(Context context,String name){
        mContext = context;
        this.name = name;
    }

    @Override
    public int getVerticalAlignment() {
        return super.getVerticalAlignment();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: a 20px drawable with a 16px font gives top = 10 - 4 = 6 and bottom = 10 + 4
            // = 14, so ascent and top become -14 and descent and bottom become 6, a 20px-tall box
            // around the baseline.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The bounds start at 0, so right equals the bitmap width, which is the horizontal advance
        // the span takes.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        //计算y方向的位移
        int transY = ((bottom - top) - drawable.getBounds().bottom)/2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        Bitmap bitmap = getNameBitmap(name);
        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }


    private Bitmap getNameBitmap(String name){
        name = " @"+name +" ";
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(mContext.getResources().getDimension(R.dimen.sp_12));
        Rect bounds = new Rect();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.BOLD));
        paint.getTextBounds(name, 0, name.length(), bounds);
        // Width is the measured advance plus 6px of slack. Height is the tight ink height from
        // getTextBounds, so the baseline is set at height minus bounds.bottom to keep descenders
        // inside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(name)+6, bounds.height(), Bitmap.Config.ARGB_8888);
        //创建画布
        Canvas canvas = new Canvas(bitmap);
        //绘制白色
        canvas.drawColor(Color.WHITE);
        //绘制文字
        canvas.drawText(name,
                bounds.left,
                bounds.height()-bounds.bottom,
                paint);
        return bitmap;
    }
}
