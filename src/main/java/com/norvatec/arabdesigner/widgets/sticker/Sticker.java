/*
 * Serves as the movable base for text and image stickers: a ZoomLayout holding one content view
 * from the subclass, a delete button and, for image stickers, two arrow images. The constructor
 * runs initViews, which calls the subclass hooks getView, setupLayout and applyColorFilter in that
 * order, before any subclass field initializer or constructor body has run. Touches reach
 * handleDrag or onTouch. Each passes the event to the shared GestureDetector and then moves the
 * sticker by the offset recorded on the down event. inEditMode controls dragging, rotation,
 * scaling and whether the controls are visible. A StickerListener hears about selection, delete
 * and double tap.
 */
package com.norvatec.arabdesigner.widgets.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.utils.Logger;
import com.norvatec.arabdesigner.widgets.ZoomLayout;

public abstract class Sticker extends ZoomLayout implements View.OnTouchListener {
    /* drag state set while rotating or scaling, which blocks moving the sticker */
    private static final int INDRAG = 0;
    /**
     * Set once from getView. invalidate and the background methods use it without a null check.
     */
    private View contentView;
    private StickerListener listener;
    /**
     * Fed from both handleDrag and onTouch. A double tap is reported only when no rotation or scale
     * has marked the current gesture. A single tap selects the sticker by entering edit mode.
     */
    final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // A double tap that ends a rotate or scale gesture is not reported as a double tap.
            if (listener != null && dragState != INDRAG) {
                listener.onStickerDoubleTapped(Sticker.this);
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            super.onLongPress(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // A tap only turns edit mode on. Nothing here turns it off.
            if (!inEditMode) {
                setIsInEditMode(true);
            }
            return true;
        }
    });
    /* the color applied to the content: tint for images, text color for text */
    private int color;
    /* flag to see if a background color is currently set on the content */
    private boolean hasBackgroundColor;
    /**
     * Starts as white, so restoreBackgroundColor called before any setBackgroundColor paints white
     * and sets the flag.
     */
    private int backgroundColor = Color.WHITE;
    /* flag to see if sticker is in edit mode*/
    private boolean inEditMode = true;
    /* state of the drag, whether is being dragged, or released..otc*/
    private int dragState = -1;
    ImageView deleteButton, topArrow, bottomArrow;
    private Paint borderPaint;
    private Rect borderRect;
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onStickerDeleteRequested(Sticker.this);
            }
        }
    };
    /* touch offsets for the movement */
    private float touchOffsetX, touchOffsetY;

    public Sticker(Context context) {
        super(context);
        initViews();
    }

    /**
     * Uses the screen's density, as TypedValue conversion does. At density 2, 30 becomes 60 px.
     */
    private int dpToPx(float dp) {
        return Math.round(getContext().getResources().getDisplayMetrics().density * dp);
    }

    /**
     * initViews passes true to skip the redraw. setColor passes false.
     */
    private void applyColor(boolean skipRedraw, int color) {
        this.color = color;
        applyColorFilter(color);
        if (!skipRedraw) {
            invalidate();
        }

    }

    private void initViews() {
        // Calls the subclass getType. Images start white, which applies no tint, and text starts
        // black.
        color = getType() == StickerType.IMAGE ? Color.WHITE : Color.BLACK;

        deleteButton = new ImageView(getContext());
        deleteButton.setImageResource(R.drawable.ic_delete);
        topArrow = new ImageView(getContext());
        topArrow.setImageResource(R.drawable.top_arrow);
        bottomArrow = new ImageView(getContext());
        bottomArrow.setImageResource(R.drawable.bottom_arrow);

        deleteButton.setOnClickListener(deleteClickListener);

        FrameLayout.LayoutParams deleteParams = generateDefaultLayoutParams();
        deleteParams.gravity = Gravity.LEFT | Gravity.TOP;
        deleteParams.width = dpToPx(30);
        deleteParams.height = dpToPx(30);

        FrameLayout.LayoutParams topArrowParams = generateDefaultLayoutParams();
        topArrowParams.gravity = Gravity.RIGHT | Gravity.TOP;
        topArrowParams.width = dpToPx(30);
        topArrowParams.height = dpToPx(30);

        FrameLayout.LayoutParams bottomArrowParams = generateDefaultLayoutParams();
        bottomArrowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        bottomArrowParams.width = dpToPx(30);
        bottomArrowParams.height = dpToPx(30);

        // getView must run before setupLayout, because the subclasses lay out the view it creates.
        // The controls are added after the content, so they draw on top of it.
        contentView = getView();
        addView(contentView);
        setupLayout();
        applyColor(true, color);
        addView(deleteButton, deleteParams);
        // Text stickers still create the arrows but never attach them. setIsInEditMode toggles
        // their visibility anyway.
        if (getType() == StickerType.IMAGE) {
            addView(topArrow, topArrowParams);
            addView(bottomArrow, bottomArrowParams);
        }

        // Shared with the subclasses' bordered content views through getBorderPaint: a
        // half-transparent black stroke 5 px wide.
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAlpha(128);
        borderPaint.setStrokeWidth(5);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        // Reused on every draw, because the content view refills it with its drawing bounds.
        borderRect = new Rect();
    }

    public abstract void applyColorFilter(int color);

    public abstract void applyScale(boolean zoomIn);

    @Override
    public boolean isRotationEnabled() {
        return inEditMode;
    }

    protected abstract void setupLayout();

    @Override
    public boolean handleDrag(MotionEvent event) {
        // The detector sees every event before the switch, so taps are recognised even while
        // dragging is blocked.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Once set, INDRAG holds until the up event, so lifting the second finger does not
                // make the sticker jump.
                if (isRotating() || isScaling())
                    dragState = INDRAG;

                if (inEditMode && dragState != INDRAG) {
                    Logger.logInfo("onMove::", "true, " + event.getPointerCount());
                    setY(touchOffsetY + event.getRawY());
                    setX(touchOffsetX + event.getRawX());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isRotating() || isScaling())
                    dragState = INDRAG;

                // A down event outside edit mode, or while rotating or scaling, records no offset.
                if (inEditMode && dragState != INDRAG) {
                    touchOffsetX = getX() - event.getRawX();
                    touchOffsetY = getY() - event.getRawY();
                    break;
                }
                // otherwise falls through and resets the drag state
            case MotionEvent.ACTION_UP:
                dragState = -1;
                break;
            default:
                break;
        }
        // Always consumes the event.
        return true;
    }

    @Override
    public boolean isScaleEnabled() {
        // Only image stickers in edit mode scale.
        return inEditMode && getType() == StickerType.IMAGE;
    }

    public boolean isEditing() {
        return inEditMode;
    }

    public void scaleUp() {
        // Steps one size unit, whether or not the sticker is in edit mode.
        applyScale(true);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        // Used as the base for the control buttons' params. Each button then sets its own gravity
        // and its 30 dp size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        return lp;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    protected Paint getBorderPaint() {
        return borderPaint;
    }

    protected Rect getBorderRect() {
        return borderRect;
    }

    public int getColor() {
        return color;
    }

    public abstract float getDefaultSize();

    public abstract StickerType getType();

    public abstract View getView();

    public void scaleDown() {
        applyScale(false);
    }

    public boolean hasBackgroundColor() {
        return hasBackgroundColor;
    }

    @Override
    public void invalidate() {
        // Also redraws the content, because the content view draws the border itself and depends
        // on the edit mode.
        super.invalidate();
        contentView.invalidate();
    }

    /**
     * Re-applies the last background color that was set on the sticker.
     */
    public void restoreBackgroundColor() {
        setBackgroundColor(backgroundColor);
    }

    /**
     * Clears the background color of the content and resets the background flag.
     */
    public void clearBackgroundColor() {
        // Leaves backgroundColor alone, so restoreBackgroundColor can bring it back.
        contentView.setBackgroundColor(Color.TRANSPARENT);
        hasBackgroundColor = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so the delete button and the content receive their own touches.
        return false;
    }

    /**
     * Drags the same way as handleDrag but without the rotation or scale check. Actions other than
     * down, move and up return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (inEditMode) {
                    // Unlike handleDrag, this moves even during a rotate or scale.
                    setY(touchOffsetY + event.getRawY());
                    setX(touchOffsetX + event.getRawX());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (inEditMode) {
                    touchOffsetX = getX() - event.getRawX();
                    touchOffsetY = getY() - event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;

        }
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        contentView.setBackgroundColor(color);
        // The color is stored and the flag set after the view changes, so getBackgroundColor and
        // hasBackgroundColor reflect the last call.
        backgroundColor = color;
        hasBackgroundColor = true;
        invalidate();
    }

    public void setColor(int color) {
        applyColor(false, color);
    }

    public void setIsInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        if (inEditMode) {
            deleteButton.setVisibility(VISIBLE);
            topArrow.setVisibility(VISIBLE);
            bottomArrow.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(INVISIBLE);
            topArrow.setVisibility(INVISIBLE);
            bottomArrow.setVisibility(INVISIBLE);
        }
        // Reports selection on every call with true, even if the sticker was already editing.
        if (this.inEditMode && listener != null) {
            listener.onStickerSelected(this);
        }
        invalidate();
    }

    public void setOnStickerOperationListener(StickerListener listener) {
        this.listener = listener;
    }


    public enum StickerType {
        TEXT,
        IMAGE
    }

    public interface StickerListener {
        void onStickerSelected(Sticker sticker);

        void onStickerDeleteRequested(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }
}
