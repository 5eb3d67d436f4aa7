/*
 * Robolectric tests of small widget rules. WorkSpace ignores stickers until it has a base image. A
 * sticker follows drags only in edit mode. Text gravity accepts a plain horizontal value only, and
 * blank text is ignored. White removes an image sticker's tint. AutoResizeImageView takes a new
 * bitmap's ratio. CallbackImageView reports new images. ColorPickerView's bar moves to the right
 * in an Arabic locale. Each sticker or view is built straight from the application context, with
 * no activity around it.
 */
package com.norvatec.arabdesigner.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.widgets.sticker.ImageSticker;
import com.norvatec.arabdesigner.widgets.sticker.Sticker;
import com.norvatec.arabdesigner.widgets.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerRulesTest {

    /**
     * A workspace that never gets a base image, so the first test sees add calls ignored.
     */
    private final WorkSpace workSpace = new WorkSpace(RuntimeEnvironment.getApplication());

    @Test
    public void stickersWaitForABaseImage() {
        // Counting children first means anything the constructor adds does not affect the check.
        int children = workSpace.getChildCount();
        workSpace.addTextSticker("Hello");
        workSpace.addBitmapSticker(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(children, workSpace.getChildCount());
        assertNull(workSpace.getCurrentFocusSticker());
    }

    private static void drag(Sticker sticker, float fromX, float toX) {
        // A full gesture at y 0: down at fromX, a move to toX after 10 ms, and up at toX after 20
        // ms.
        sticker.handleDrag(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 0, 0));
        sticker.handleDrag(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 0, 0));
        sticker.handleDrag(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 0, 0));
    }

    @Test
    public void aStickerInEditModeFollowsTheFingerAndOtherwiseStays() {
        TextSticker sticker = new TextSticker(RuntimeEnvironment.getApplication());
        sticker.setX(100);
        // Starting at x 100, a drag from 150 to 200 moves the sticker by 50, to x 150; this shows
        // new stickers start in edit mode.
        drag(sticker, 150, 200);
        assertEquals(150, sticker.getX(), 0.01);
        sticker.setIsInEditMode(false);
        // Out of edit mode, a 150 px drag leaves it at 150.
        drag(sticker, 150, 300);
        assertEquals(150, sticker.getX(), 0.01);
    }

    @Test
    public void onlyPlainLeftCentreOrRightAlignsText() {
        TextSticker sticker = new TextSticker(RuntimeEnvironment.getApplication());
        TextView text = (TextView) sticker.getChildAt(0);
        sticker.setTextGravity(Gravity.RIGHT);
        // LEFT combined with TOP is not a plain horizontal value, so it is ignored and the text
        // stays right-aligned.
        sticker.setTextGravity(Gravity.LEFT | Gravity.TOP);
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void blankTextLeavesTheStickerAsItWas() {
        TextSticker sticker = new TextSticker(RuntimeEnvironment.getApplication());
        // The text is stored trimmed, as "Hi", and the all-blank text that follows is ignored.
        sticker.setText("  Hi  ");
        sticker.setText("   ");
        assertEquals("Hi", sticker.getText());
    }

    @Test
    public void whiteTakesTheTintOffAnImageSticker() {
        ImageSticker sticker = new ImageSticker(RuntimeEnvironment.getApplication());
        ImageView image = (ImageView) sticker.getChildAt(0);
        // Red sets a colour filter on the image, and white removes it again.
        sticker.setColor(Color.RED);
        assertNotNull(image.getColorFilter());
        sticker.setColor(Color.WHITE);
        assertNull(image.getColorFilter());
    }

    @Test
    public void aNewBitmapInALaidOutViewTakesTheBitmapsRatio() {
        AutoResizeImageView view = new AutoResizeImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(500, 400));
        view.layout(0, 0, 500, 400);
        view.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // The 500 px width is kept and the height becomes 500 * 300 / 400 = 375, the bitmap's
        // ratio.
        assertEquals(375, view.getLayoutParams().height);
    }

    @Test
    public void aCallbackImageViewTellsItsListenerOfANewImage() {
        CallbackImageView view = new CallbackImageView(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda record the call.
        boolean[] told = {false};
        view.setOnImageChangedListener(() -> told[0] = true);
        view.setImageResource(R.drawable.top_arrow);
        assertTrue(told[0]);
    }

    @Test
    public void theBarSitsOnTheRightInAnArabicLocale() {
        // The "ar" qualifier switches the layout direction to right-to-left.
        RuntimeEnvironment.setQualifiers("ar");
        ColorPickerView slider = new ColorPickerView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.barWidth, "10px").build());
        slider.layout(0, 0, 100, 200);
        // With a 10 px bar in a 100 px wide view, a touch at x 2 on the left is not taken, but one
        // at x 95, within the rightmost 10 px, is.
        assertFalse(slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 50, 0)));
        assertTrue(slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 95, 50, 0)));
    }
}
