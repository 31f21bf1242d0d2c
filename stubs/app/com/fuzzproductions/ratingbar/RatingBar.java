/*
 * Stand-in for com.fuzzproductions.ratingbar.RatingBar (not served): a row of five stars, as many
 * filled as the rating, drawn as plain shapes.
 */
package com.fuzzproductions.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RatingBar extends View {
    private static final int MAX = 5;
    private float mRating;
    private final Paint mFilled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmpty = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * This stub passes the XML attributes on to View and reads none of its own, unlike the
     * library's view, which takes its star settings and rating from them.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFilled.setColor(Color.rgb(255, 193, 7));
        mEmpty.setColor(Color.LTGRAY);
    }

    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(MAX, rating));
        invalidate();
    }

    public float getRating() {
        return mRating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * MAX, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() / (float) MAX, getHeight());
        for (int i = 0; i < MAX; i++) {
            canvas.drawPath(star(i * size + size / 2, getHeight() / 2f, size * 0.45f), i < Math.round(mRating) ? mFilled : mEmpty);
        }
    }

    private static Path star(float cx, float cy, float radius) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.45f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        return path;
    }
}
