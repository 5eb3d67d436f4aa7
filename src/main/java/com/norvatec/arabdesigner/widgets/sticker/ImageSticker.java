/*
 * Shows a picture as a sticker whose content view is a BorderedImageView, laid out as a centred
 * square box 150 dp wide plus one 16 dp margin. Pinch zoom (onZoom) multiplies the image width by
 * a factor, and applyScale steps it by 5 dp. Both keep the width in the shared baseWidth field and
 * rewrite the sticker's width and height together, so the box stays square. Sticker's constructor
 * calls getView and then setupLayout, so imageView exists before it is laid out.
 */
package com.norvatec.arabdesigner.widgets.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvatec.arabdesigner.utils.Logger;
import com.norvatec.arabdesigner.utils.ScreenUtils;
import com.norvatec.arabdesigner.widgets.AutoResizeImageView;

public class ImageSticker extends Sticker {

    /**
     * Has no initializer, so the value getView stores while the superclass constructor runs is not
     * overwritten afterwards.
     */
    private ImageView imageView;
    /**
     * -1 means not yet read; the first zoom or step seeds it from the sticker's current layout
     * width less the margin that the layout adds on top.
     */
    private float baseWidth = -1;
    public ImageSticker(Context context) {
        super(context);
    }

    private int dpToPx(float dp) {
        return Math.round(getContext().getResources().getDisplayMetrics().density * dp);
    }

    @Override
    public void onZoom(float factor, float pivotX, float pivotY) {
        // The image's margin is read back from its params because the sticker's own size includes
        // that margin on top of the image width.
        FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(baseWidth == -1){
            // At density 1, the default sticker is 166 px wide with a 16 px margin, which seeds
            // 150.
            baseWidth = layoutParams.width - imageViewParams.leftMargin;
        }

        // Kept as a float and floored only when written to the layout, so repeated small factors
        // add up without losing the fraction at each step.
        float scale = baseWidth*factor;
        Logger.logInfo("ImageScaling:: ", scale+", "+ ScreenUtils.getScreenWidth(getContext()) +", "+ScreenUtils.getScreenWidth(getContext())*1.5f);
        baseWidth = scale;

        // Example: baseWidth 150 and factor 1.1 give 165, so the sticker becomes 181 by 181 px.
        // Height adds the top margin, which setupLayout makes equal to the left one.
        layoutParams.width = (int)(Math.floor(baseWidth) + imageViewParams.leftMargin);
        layoutParams.height = (int)(Math.floor(baseWidth) + imageViewParams.topMargin);
        setLayoutParams(layoutParams);
        invalidate();
    }

    @Override
    public void applyColorFilter(int color) {
        // White is the image default and applies no filter; it takes off any filter set earlier.
        if (color != Color.WHITE) {
            // MULTIPLY tints the image toward the color while keeping its light and dark areas.
            imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.clearColorFilter();
        }

    }

    @Override
    public void applyScale(boolean zoomIn) {
        // Shares baseWidth with onZoom, so buttons and pinches continue from each other's last
        // size.
        FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(baseWidth == -1){
            baseWidth = layoutParams.width - imageViewParams.leftMargin;
        }
        if(zoomIn){
            // At density 2 a step is 10 px, so a width of 300 becomes 310 and the sticker becomes
            // 342 px.
            baseWidth += dpToPx(5);

        }else if(baseWidth > dpToPx(5)){
            // A step that would take the width to 0 or below is refused.
            baseWidth -= dpToPx(5);
        }
        layoutParams.width = (int)(Math.floor(baseWidth) + imageViewParams.leftMargin);
        layoutParams.height = (int)(Math.floor(baseWidth) + imageViewParams.topMargin);
        setLayoutParams(layoutParams);
        invalidate();
    }

    @Override
    protected void setupLayout() {
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT);
        contentParams.leftMargin = dpToPx(16);
        contentParams.rightMargin = dpToPx(16);
        contentParams.topMargin = dpToPx(16);
        contentParams.bottomMargin = dpToPx(16);

        // Padding sits inside the image view, which is the area where the border is drawn.
        imageView.setPadding(dpToPx(6), dpToPx(4), dpToPx(6), dpToPx(4));

        // The sticker is 150 dp plus one margin, while the image keeps a margin on each side. At
        // density 1 the sticker is 166 px and the image area is 134 px wide.
        FrameLayout.LayoutParams stickerParams = new FrameLayout.LayoutParams(dpToPx(150) + contentParams.leftMargin
                , dpToPx(150) + contentParams.topMargin);
        stickerParams.gravity = Gravity.CENTER;

        // The image fills the sticker less 16 dp on every side, leaving room for the corner
        // controls.
        imageView.setLayoutParams(contentParams);
        setLayoutParams(stickerParams);

    }

    @Override
    public float getDefaultSize() {
        return 150;
    }

    @Override
    public StickerType getType() {
        return StickerType.IMAGE;
    }

    @Override
    public View getView() {
        // Called once from Sticker.initViews, before setupLayout and the first color filter use
        // imageView.
        imageView = new BorderedImageView(getContext());
        return imageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // Calls super.invalidate, which also redraws the content view.
        super.invalidate();
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
        super.invalidate();
    }


    public class BorderedImageView extends AutoResizeImageView {
        public BorderedImageView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws the border only while the owning sticker is in edit mode. Sticker.invalidate
            // redraws this view as well, so the border appears and disappears when the mode
            // changes.
            if (ImageSticker.this.isEditing()) {
                getDrawingRect(getBorderRect());
                canvas.drawRect(getBorderRect(),
                        getBorderPaint());
            }
        }
    }
}
