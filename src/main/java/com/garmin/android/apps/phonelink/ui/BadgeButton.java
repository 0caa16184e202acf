/*
 * Draws an optional rounded badge with bold white text over the button's top-left area, after the
 * button's own drawing. setBadgeText stores the text and schedules a redraw. onDraw places the
 * badge at a fixed margin, or relative to a top compound image when one is present, using a cached
 * column for bitmap images. Every constructor builds the two paints through initPaint, and onDraw
 * only recolours them.
 */
package com.garmin.android.apps.phonelink.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Extends from Button to add badge functionality to allow users to notify other users when the service is availabe
 */
public class BadgeButton extends Button {

    private Paint mBackPaint;
    private String mBadgeText = null;
    private int mBadgeBackground = Color.RED;
    private Paint mTextPaint;
    private int mBadgeTextColor = Color.WHITE;
    /**
     * Cached x of the first opaque pixel; -1 means not yet found, so a bitmap with no opaque pixel
     * is scanned again on every draw.
     */
    private float mFirstNonTransPel = -1f;

    public BadgeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public BadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BadgeButton(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Set a text of the badge on the button. Send null to remove a badge from the view.
     * 
     * @param text text string
     * @return this view
     */
    public BadgeButton setBadgeText(String text) {
        // Null hides the badge because onDraw skips all badge drawing; postInvalidate lets this be
        // called off the UI thread.
        mBadgeText = text;
        postInvalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeText != null) {
            mBackPaint.setColor(mBadgeBackground);
            final Rect bounds = new Rect();
            mTextPaint.getTextBounds(mBadgeText, 0, mBadgeText.length(), bounds);
            float strW = mTextPaint.measureText(mBadgeText);
            float startX = 5; // this it the left margin
            // Without a top image the badge spans the text width plus 20 px; for text 30 px wide,
            // startX is 5 and endx is 55.
            float endx = startX + strW + 5 + 15; // this is the horizontal padding
            float drawTop = 5;
            float drawBottom = 50;
            Drawable[] allDruwables = getCompoundDrawables();
            // Index 1 of getCompoundDrawables is the top drawable; getCurrent resolves a
            // state-list drawable to the one now shown.
            Drawable topdrawable = allDruwables[1]; // get the top drawable if exits
            Drawable realImage =
                    (topdrawable != null) ? topdrawable.getCurrent() : null;
            if (realImage != null) {
                if (realImage instanceof BitmapDrawable) {
                    // The badge ends at the image's first opaque column: if that is 60 and the
                    // text is 30 wide, startX is 30 and endx is 75.
                    float paddedWidth =
                            getFirstNonTransparentPel(((BitmapDrawable) realImage).getBitmap()) - strW;
                    startX = paddedWidth;
                    endx = startX + strW + 15;
                } else {
                    Rect b = realImage.getBounds();
                    // Other images shift startX by how much the bounds are wider than the
                    // intrinsic width, plus the margin, and keep the default endx.
                    float paddedwith = (b != null) ? (float) (b.width() - realImage.getIntrinsicWidth())
                            + startX : startX;
                    startX = paddedwith;
                }
            }

            final RectF badgeRect = new RectF(startX, drawTop, endx, drawBottom);
            canvas.drawRoundRect(badgeRect, 9, 9, mBackPaint);
            mTextPaint.setColor(mBadgeTextColor);
            canvas.drawText(mBadgeText, startX + 5 + (5 / 2f), drawBottom - 15f, mTextPaint);
        }
    }

    private void initPaint() {
        mBackPaint = new Paint();
        mBackPaint.setAntiAlias(true);
        mBackPaint.setColor(mBadgeBackground);
        mBackPaint.setShadowLayer(4f, 3f, 3f, 0x88000000);

        mTextPaint = new Paint();
        mTextPaint.setColor(mBadgeTextColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(25);
        mTextPaint.setShadowLayer(2f, 1f, 1f, 0x66000000);
    }

    /**
     * Scans rows from the top, each left to right, and returns the x of the first pixel with
     * nonzero alpha: the column in the topmost opaque row, not the leftmost one overall. The value
     * is cached for the view's lifetime, so a later, different bitmap reuses it.
     */
    private float getFirstNonTransparentPel(Bitmap b) {
        if (mFirstNonTransPel == -1) {
            float w = b.getWidth();
            float h = b.getHeight();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int pel = b.getPixel(x, y);
                    if (Color.alpha(pel) != 0) {
                        mFirstNonTransPel = x;
                        return mFirstNonTransPel;
                    }
                }
            }
        }
        return mFirstNonTransPel;
    }
}
