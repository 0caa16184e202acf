package com.garmin.android.apps.phonelink.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmin.android.apps.autoplus.R;

/**
 * {@code Tile} widget. This class wrap up functionality necessary to
 * create and modify the looks of a {@code Tile} widget. Once {@code Tile}
 * instance has been created it adds itself to parent {@code Layout}.
 */
public class Tile extends LinearLayout {

    protected LinearLayout.LayoutParams mLayoutParams;

    private ImageView mImageView;
    private TextView mNameTextView;
    private int mHeight;

    /**
     * Simple constructor to use when this class is created
     * programmatically.
     *
     * @param context
     */
    public Tile(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating this class from XML. This is
     * called when a view is being constructed from an XML file,
     * supplying attributes that were specified in XML.
     *
     * @param context
     * @param attrs
     */
    public Tile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Simple constructor used to create {@code View} conations
     * {@code Tile} widget programmatically.
     *
     * @param context
     * @param parent
     * @param weight
     */
    public Tile(Context context, LinearLayout parent, float weight) {
        // -1 selects the default height: MATCH_PARENT in the layout params and a square tile in
        // onMeasure.
        this(context, parent, -1, weight);
    }

    /**
     * Constructor used to create {@code View} conations
     * {@code Tile} widget programmatically. It allows to set
     * use specified height for this particular {@code Tile} to be
     * different from standard height.
     *
     * @param context
     * @param parent
     * @param height
     * @param weight
     */
    public Tile(Context context, LinearLayout parent, int height, float weight) {
        super(context);

        mHeight = height;

        // Zero width with a weight lets the parent LinearLayout share horizontal space between
        // tiles by weight.
        mLayoutParams = new LinearLayout.LayoutParams(0, (height <= 0) ? LayoutParams.MATCH_PARENT : height,
                weight);
        this.setOrientation(VERTICAL);

        View view = LayoutInflater.from(context).inflate(getLayout(), this, false);
        addView(view);

        mImageView = (ImageView) findViewById(R.id.image_view);
        mNameTextView = (TextView) findViewById(R.id.text_view);

        this.setLayoutParams(mLayoutParams);
        // The constructor attaches the tile to parent, so callers must not add it again.
        parent.addView(this);

    }

    /**
     * Get layout ID to layout that is used to set look of this {@code Tile}.
     *
     * @return {@code R.layout.tile_layout}
     */
    protected int getLayout() {
        return R.layout.tile_layout;
    }

    @Override
    protected void onMeasure(int w, int h) {
        // Without an explicit height the width spec is reused for height, making the tile square.
        super.onMeasure(w, (mHeight <= 0) ? w : h);
    }

    /**
     * Set image to {@code Tile}.
     *
     * @param resourceId
     */
    public void setImage(int resourceId) {
        mImageView.setImageDrawable(getResources().getDrawable(resourceId));
    }

    /**
     * Set text for current {@code Tile}.
     *
     * @param text
     */
    public void setText(String text) {
        mNameTextView.setText(text);
    }

    /**
     * Set {@code Tile} margin.
     *
     * @param m
     */

    public void setMargin(int m) {
        // m is in dp; for example 8 dp at density 2 gives 16 px on every side.
        m = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, m,
                getResources().getDisplayMetrics());
        mLayoutParams.setMargins(m, m, m, m);
        this.setLayoutParams(mLayoutParams);
    }

    /**
     * Set the text size in SP (scale-independent pixels).
     *
     * @param textSize text size in SP.
     */

    public void setTextSize(int textSize) {
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics());
        mNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Set text appearance defined in resources.
     *
     * @param context
     * @param resourceId
     */
    public void setTextAppearance(Context context, int resourceId) {
        mNameTextView.setTextAppearance(context, resourceId);
    }

    /**
     * dims the tile and drops touch focus when it gets disabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(!enabled){
            setFocusableInTouchMode(false);
            // Disabling dims the tile to 0.4 and turns touch focus off; enabling restores the
            // alpha. Touch focus stays off, as on a new tile.
            setAlpha(0.4f);
        } else {
            setAlpha(1f);
        }
    }

    /**
     * Get {@code TextView} instance used to display {@code Tile} text.
     *
     * @return
     */
    public TextView getNameTextView() {
        return mNameTextView;
    }

    /**
     * Get {@code ImageView} instance used to display {@code Tile} image.
     *
     * @return
     */
    public ImageView getmImageView() {
        return mImageView;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener sits on the inner content view, which is the view passed to onClick.
        findViewById(R.id.tile_content).setOnClickListener(listener);
    }

    /**
     * setting tag to content holder; needs to be handled when inflating this tile
     *
     * @param tag
     */
    @Override
    public void setTag(Object tag) {
        // The tag goes on the inner content view, so getTag() on the Tile itself does not return
        // it.
        findViewById(R.id.tile_content).setTag(tag);
    }

    /**
     * sets all info about the tile
     *
     * @param textResId
     * @param imageResId
     * @param clk
     * @param tag
     */
    public void prepare(int textResId, int imageResId, OnClickListener clk, Object tag) {
        setText(getResources().getString(textResId));
        // Converts the pixel dimension back to a plain number; for example 32 px at density 2
        // gives 16, passed on as sp.
        float len_in_sp = getResources().getDimension(R.dimen.tile_font_size) / (getResources().getDisplayMetrics().density);
        mNameTextView.setTextSize(len_in_sp);
        mNameTextView.setMaxLines(1);
        mNameTextView.setSingleLine(true);
        setImage(imageResId);
        getNameTextView().setGravity(Gravity.CENTER | Gravity.BOTTOM);
        setOnClickListener(clk);
        setTag(tag);
    }

    /**
     * sets all info about the tile
     *
     * @param textResId
     * @param imageResId
     * @param clk
     * @param tag
     */
    public void prepare(int textResId, int imageResId, OnClickListener clk, Object tag, boolean isShowBadge) {
        prepare(textResId, imageResId, clk, tag);
        if (isShowBadge) {
            // The badge replaces the image holder. Passing false resets nothing, so an earlier
            // badge stays visible.
            findViewById(R.id.badge_holder).setVisibility(View.VISIBLE);
            findViewById(R.id.tile_image_holder).setVisibility(View.GONE);
        }
    }
}
