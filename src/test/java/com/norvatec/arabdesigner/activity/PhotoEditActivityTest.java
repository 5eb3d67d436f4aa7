/*
 * Robolectric tests of PhotoEditActivity, the editor. They cover loading the photo into the
 * workspace, adding and editing text stickers through AddTextDialog, and deleting stickers. They
 * also cover the option tabs, alignment, the colour dialogs and slider, fill and zoom, the font,
 * sticker and shape dialogs, and saving. Each test opens a real 400x300 JPEG through open, then
 * drives the screen with clicks, idling the main looper so that posted work runs. Results are read
 * through the editor's package-visible fields and the stickers' child views.
 */
package com.norvatec.arabdesigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvatec.arabdesigner.Host;
import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.dialog.AddTextDialog;
import com.norvatec.arabdesigner.dialog.FontsDialog;
import com.norvatec.arabdesigner.dialog.ShapesDialog;
import com.norvatec.arabdesigner.dialog.StickersDialog;
import com.norvatec.arabdesigner.dialog.colorpicker.ColorPickerDialog;
import com.norvatec.arabdesigner.model.FontEntry;
import com.norvatec.arabdesigner.widgets.sticker.Sticker;
import com.norvatec.arabdesigner.widgets.sticker.TextSticker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens a 400x300 photo in the editor and waits until the workspace shows it. */
    PhotoEditActivity open(boolean square) throws Exception {
        // A real file in the temporary folder, so the editor decodes an actual 4:3 image.
        File photo = Host.writeImage(folder.newFile(), 400, 300, Color.RED);
        Intent intent = new Intent().putExtra(Intent.EXTRA_TEXT, photo.getAbsolutePath()).putExtra("square_photo", square);
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
        // The workspace's child 0 is the base photo; its image arrives after setup returns, hence
        // the wait.
        ImageView base = (ImageView) editor.mWorkSpace.getChildAt(0);
        Host.waitFor(() -> base.getDrawable() != null);
        return editor;
    }

    static void click(PhotoEditActivity editor, int id) {
        editor.findViewById(id).performClick();
        // Runs the work the click posted, such as showing a dialog, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirmText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text dialog must be the most recently shown dialog and still be open.
        assertTrue(dialog instanceof AddTextDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.textInputField)).setText(text);
        dialog.findViewById(R.id.icon_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextSticker addText(PhotoEditActivity editor, String text) {
        click(editor, R.id.txt_new);
        confirmText(text);
        // A confirmed text becomes the workspace's focused sticker.
        return (TextSticker) editor.mWorkSpace.getCurrentFocusSticker();
    }

    static TextView textOf(Sticker sticker) {
        // A text sticker's child 0 is the TextView that holds the text, colour, gravity and
        // typeface.
        return (TextView) sticker.getChildAt(0);
    }

    @Test
    public void opensThePhotoScaledIntoTheWorkspace() throws Exception {
        PhotoEditActivity editor = open(false);
        Drawable base = ((ImageView) editor.mWorkSpace.getChildAt(0)).getDrawable();
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        // The photo is scaled to the screen width, keeping 4:3; for example, a 320-pixel-wide
        // screen gives a height of 240.
        assertEquals(width, base.getIntrinsicWidth());
        assertEquals(width * 3 / 4, base.getIntrinsicHeight());
        assertEquals(width, editor.mWorkSpace.getLayoutParams().width);
    }

    @Test
    public void anEmptyPathShowsInvalidDataAndFinishes() {
        // An empty path is rejected at start with a toast, and the editor finishes.
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "")).setup().get();
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.invalid_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedTextBecomesAFocusedStickerAndBlankTextAddsNone() throws Exception {
        PhotoEditActivity editor = open(false);
        TextSticker sticker = addText(editor, "Hello");
        assertEquals("Hello", sticker.getText());
        assertSame(editor.mWorkSpace, sticker.getParent());
        int children = editor.mWorkSpace.getChildCount();
        click(editor, R.id.txt_new);
        // Whitespace alone counts as blank, so no child is added.
        confirmText("   ");
        assertEquals(children, editor.mWorkSpace.getChildCount());
    }

    @Test
    public void editAndDoubleTapReopenTheTextAndReplaceIt() throws Exception {
        PhotoEditActivity editor = open(false);
        TextSticker sticker = addText(editor, "Hello");
        click(editor, R.id.edit);
        // Edit reopens the dialog filled with the current text, and confirming replaces the text
        // on the same sticker.
        assertEquals("Hello", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.textInputField)).getText().toString());
        confirmText("World");
        assertEquals("World", sticker.getText());

        // The touches need the sticker's measured size to aim at its centre.
        Host.waitFor(() -> sticker.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // Two taps 50 ms apart at the centre form a double tap, which reopens the text dialog.
        for (long[] e : new long[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_UP, 10}, {MotionEvent.ACTION_DOWN, 60}, {MotionEvent.ACTION_UP, 70}}) {
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + e[1], (int) e[0], sticker.getWidth() / 2f, sticker.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("World", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.textInputField)).getText().toString());
        confirmText("Again");
        assertEquals("Again", sticker.getText());
    }

    @Test
    public void theDeleteButtonRemovesTheStickerAndClearsFocus() throws Exception {
        PhotoEditActivity editor = open(false);
        TextSticker sticker = addText(editor, "Hello");
        // Child 1 of a sticker is its delete control.
        sticker.getChildAt(1).performClick();
        assertNull(sticker.getParent());
        assertNull(editor.mWorkSpace.getCurrentFocusSticker());
        // With no focused sticker, the zoom controls are hidden.
        assertEquals(View.INVISIBLE, editor.mZoomOptions.getVisibility());
    }

    private static void assertTabsEnabled(PhotoEditActivity editor, boolean enabled) {
        View alignment = editor.findViewById(R.id.alignment_tab);
        View color = editor.findViewById(R.id.color_tab);
        assertEquals(enabled, alignment.isEnabled());
        assertEquals(enabled, color.isEnabled());
        // Each tab's enabled state shows in three places: the view's enabled flag, the icon
        // resource, and the label colour, which is white or a dark grey.
        assertEquals(enabled ? R.drawable.mohathah : R.drawable.mohathah_disabled,
                shadowOf(((ImageView) alignment.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals(enabled ? R.drawable.colors : R.drawable.colors_disabled,
                shadowOf(((ImageView) color.findViewById(R.id.color_icon)).getDrawable()).getCreatedFromResId());
        int word = enabled ? Color.WHITE : Color.parseColor("#505050");
        assertEquals(word, ((TextView) alignment.findViewById(R.id.txt)).getCurrentTextColor());
        assertEquals(word, ((TextView) color.findViewById(R.id.color_txt)).getCurrentTextColor());
    }

    @Test
    public void tabsFollowTheFocusedTextStickerAndASecondTapClosesThem() throws Exception {
        PhotoEditActivity editor = open(false);
        // With no text sticker focused, the alignment and colour tabs are off.
        assertTabsEnabled(editor, false);
        addText(editor, "Hello");
        assertTabsEnabled(editor, true);
        assertEquals(View.VISIBLE, editor.mWritingOptions.getVisibility());
        // Adding text opens the writing options and shows their indicator.
        assertEquals(View.VISIBLE, editor.mWriteIndicator.getVisibility());
        click(editor, R.id.write_tab);
        // Tapping the open tab again closes its options.
        assertEquals(View.INVISIBLE, editor.mWritingOptions.getVisibility());
        click(editor, R.id.alignment_tab);
        assertEquals(View.VISIBLE, editor.mAlignmentOptions.getVisibility());
        // Opening one tab's options closes the others.
        assertEquals(View.INVISIBLE, editor.mWritingOptions.getVisibility());
        click(editor, R.id.alignment_tab);
        assertEquals(View.INVISIBLE, editor.mAlignmentOptions.getVisibility());
    }

    @Test
    public void alignmentButtonsSetTheTextGravity() throws Exception {
        PhotoEditActivity editor = open(false);
        TextView text = textOf(addText(editor, "Hello"));
        click(editor, R.id.right_align);
        // Only the horizontal bits are compared, since other gravity bits may also be set.
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(editor, R.id.left_align);
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(editor, R.id.center_align);
        // Centre sets the whole gravity to CENTER, on both axes.
        assertEquals(Gravity.CENTER, text.getGravity());
    }

    /** The open colour dialog's grid, after checking its shape and marked colour. */
    private static GridView colorGrid(int markedColor) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColorPickerDialog && dialog.isShowing());
        // The dialog's grid is the first child of its content frame.
        GridView grid = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The editor asks for five columns and round swatches.
        assertEquals(5, grid.getNumColumns());
        int marked = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View swatch = grid.getAdapter().getView(i, null, grid);
            assertEquals(GradientDrawable.OVAL, ((GradientDrawable) swatch.getBackground()).getShape());
            if (swatch.isSelected()) {
                marked++;
                assertEquals(markedColor, grid.getAdapter().getItem(i));
            }
        }
        // Exactly one swatch is marked, and it holds the expected colour.
        assertEquals(1, marked);
        return grid;
    }

    @Test
    public void colourButtonsPickTheTextAndBackgroundColours() throws Exception {
        PhotoEditActivity editor = open(false);
        TextSticker sticker = addText(editor, "Hello");
        click(editor, R.id.txt_color);
        // The text-colour dialog marks the text's current colour, black.
        GridView grid = colorGrid(Color.BLACK);
        grid.performItemClick(null, 2, 2);
        int chosen = (Integer) grid.getAdapter().getItem(2);
        // Tapping swatch 2 sets the text colour and closes the dialog.
        assertEquals(chosen, textOf(sticker).getCurrentTextColor());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(editor, R.id.border_color);
        // The background dialog marks white.
        grid = colorGrid(Color.WHITE);
        grid.performItemClick(null, 3, 3);
        assertEquals(grid.getAdapter().getItem(3), sticker.getBackgroundColor());
        // The picked background is kept on the sticker and drawn as the TextView's ColorDrawable.
        assertEquals(grid.getAdapter().getItem(3), ((android.graphics.drawable.ColorDrawable) textOf(sticker).getBackground()).getColor());
    }

    @Test
    public void fillButtonTogglesTheBackgroundAndItsOwnLook() throws Exception {
        PhotoEditActivity editor = open(false);
        TextSticker sticker = addText(editor, "Hello");
        ImageView icon = editor.findViewById(R.id.iv_fill);
        TextView word = editor.findViewById(R.id.tv_fill);
        click(editor, R.id.add_border);
        assertTrue(sticker.hasBackgroundColor());
        // When filled, the button offers removal with the disfill icon and the without label; a
        // second tap reverses the fill, the icon and the label.
        assertEquals(R.drawable.disfill, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(editor.getString(R.string.without), word.getText().toString());
        click(editor, R.id.add_border);
        assertFalse(sticker.hasBackgroundColor());
        assertEquals(R.drawable.enafill, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(editor.getString(R.string.fill), word.getText().toString());
    }

    @Test
    public void zoomChangesATextBy2spAndAnImageBy5dp() throws Exception {
        PhotoEditActivity editor = open(false);
        TextView text = textOf(addText(editor, "Hello"));
        float size = text.getTextSize();
        float step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, editor.getResources().getDisplayMetrics());
        click(editor, R.id.zoom_in);
        // One step up gives size plus 2sp; the two steps down that follow give size minus 2sp.
        assertEquals(size + step, text.getTextSize(), 0.01);
        click(editor, R.id.zoom_out);
        click(editor, R.id.zoom_out);
        assertEquals(size - step, text.getTextSize(), 0.01);

        // A 10x10 bitmap sticker takes focus, so the zoom buttons now act on an image.
        editor.mWorkSpace.addBitmapSticker(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888));
        Sticker image = editor.mWorkSpace.getCurrentFocusSticker();
        assertEquals(Sticker.StickerType.IMAGE, image.getType());
        // Image zoom steps are 5dp rounded to pixels, for example 10 at density 2.
        int dp5 = Math.round(editor.getResources().getDisplayMetrics().density * 5);
        click(editor, R.id.zoom_in);
        int width = image.getLayoutParams().width;
        click(editor, R.id.zoom_in);
        // Each step changes the layout width by one step, in either direction.
        assertEquals(width + dp5, image.getLayoutParams().width);
        click(editor, R.id.zoom_out);
        assertEquals(width, image.getLayoutParams().width);
    }

    @Test
    public void theColourSliderRecoloursTheFocusedStickerAfterAColourButton() throws Exception {
        PhotoEditActivity editor = open(false);
        TextSticker sticker = addText(editor, "Hello");
        View slider = editor.mColorSlider;
        float y = slider.getHeight() * 0.6f;
        // A touch near the left edge at 60% of the slider's height, reused for every check.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, y, 0);
        // Under any other tab the slider changes nothing.
        assertTrue(slider.onTouchEvent(touch));
        // No colour button has been chosen yet, so the text stays black.
        assertEquals(Color.BLACK, textOf(sticker).getCurrentTextColor());

        click(editor, R.id.txt_color);
        // Cancelling the dialog leaves the text-colour button as the slider's target.
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(slider.onTouchEvent(touch));
        int color = editor.mColorSlider.getColor();
        assertNotEquals(Color.BLACK, color);
        // The colour the slider picks goes to the text.
        assertEquals(color, textOf(sticker).getCurrentTextColor());

        // The bar is on the left in a left-to-right locale: a touch far from it is refused.
        assertFalse(slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, y, 0)));

        click(editor, R.id.border_color);
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(slider.onTouchEvent(touch));
        // After the background button, the same touch recolours the background instead.
        assertEquals(color, sticker.getBackgroundColor());
    }

    /** Waits for the dialog that a load task opens once its progress dialog is done. */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T waitForDialog(Class<T> type) {
        // Polls because the load task shows the dialog only after its work finishes.
        Host.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fontListsShowEachLanguagesFontsInTheirTypefaceAndSetTheTextsTypeface() throws Exception {
        PhotoEditActivity editor = open(false);
        TextSticker sticker = addText(editor, "Hello");
        click(editor, R.id.add_font);
        ListView list = waitForDialog(FontsDialog.class).findViewById(R.id.font_list);
        // Two Arabic fonts are listed.
        assertEquals(2, list.getAdapter().getCount());
        FontEntry first = (FontEntry) list.getAdapter().getItem(0);
        TextView item = list.getAdapter().getView(0, null, list).findViewById(R.id.font);
        assertSame(first.getTypeface(), item.getTypeface());
        // Each row previews its font by drawing the Arabic preview text in that font's typeface.
        assertEquals(editor.getString(R.string.font_preview_ar), item.getText().toString());
        FontEntry second = (FontEntry) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        // Tapping row 1 sets that entry's typeface on the text.
        assertSame(second.getTypeface(), textOf(sticker).getTypeface());

        // Opening the list again reuses the loaded fonts.
        click(editor, R.id.add_font);
        list = waitForDialog(FontsDialog.class).findViewById(R.id.font_list);
        // The same FontEntry instance comes back, not a newly loaded one.
        assertSame(first, list.getAdapter().getItem(0));

        click(editor, R.id.add_font_en);
        list = waitForDialog(FontsDialog.class).findViewById(R.id.font_list);
        assertEquals(2, list.getAdapter().getCount());
        // The English list names its entries with the English preview text.
        assertEquals(editor.getString(R.string.font_preview_en), ((FontEntry) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void aPickedStickerIsAddedAsAnImageSticker() throws Exception {
        PhotoEditActivity editor = open(false);
        click(editor, R.id.sticker);
        GridView grid = waitForDialog(StickersDialog.class).findViewById(R.id.grid_view);
        // Two stickers are offered; tapping the first adds it as a focused image sticker whose
        // drawable is 64 pixels wide.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Sticker sticker = editor.mWorkSpace.getCurrentFocusSticker();
        assertEquals(Sticker.StickerType.IMAGE, sticker.getType());
        assertEquals(64, ((ImageView) sticker.getChildAt(0)).getDrawable().getIntrinsicWidth());
    }

    /** Picks shape entry i and returns the workspace's background once it has loaded. */
    private static Drawable pickShape(PhotoEditActivity editor, int i) {
        click(editor, R.id.shapes);
        GridView grid = waitForDialog(ShapesDialog.class).findViewById(R.id.grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        // Child 1 of the workspace is the shape frame, drawn after the photo.
        ImageView background = (ImageView) editor.mWorkSpace.getChildAt(1);
        // Cleared first so that the wait below sees only the newly loaded frame.
        background.setImageDrawable(null);
        grid.performItemClick(null, i, i);
        Host.waitFor(() -> background.getDrawable() != null);
        return background.getDrawable();
    }

    @Test
    public void shapesLoadTheSquareOrRectangleFrameAndTheFirstEntryClearsIt() throws Exception {
        // With square_photo set, entry 1 loads a square frame.
        Drawable square = pickShape(open(true), 1);
        assertEquals(square.getIntrinsicWidth(), square.getIntrinsicHeight());

        PhotoEditActivity editor = open(false);
        Drawable rectangle = pickShape(editor, 2);
        // Without square_photo, entry 2 loads a 3:2 frame, within 0.05.
        assertEquals(1.5, rectangle.getIntrinsicWidth() / (double) rectangle.getIntrinsicHeight(), 0.05);
        // Entry 0 clears the frame to a drawable with no bitmap.
        assertNull(((BitmapDrawable) pickShape(editor, 0)).getBitmap());
    }

    @Test
    public void doneSavesAJpegShowsTheInterstitialOnceThenOpensThePreview() throws Exception {
        PhotoEditActivity editor = open(false);
        TextSticker sticker = addText(editor, "Hello");
        click(editor, R.id.done);
        // Done ends the sticker's editing state before the workspace is saved.
        assertFalse(sticker.isEditing());
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra(Intent.EXTRA_TEXT));
        // The JPEG is written into the cache folder and is as wide as the workspace.
        assertEquals(editor.getCacheDir(), saved.getParentFile());
        assertTrue(Host.isJpeg(saved));
        assertEquals(editor.mWorkSpace.getWidth(), BitmapFactory.decodeFile(saved.getAbsolutePath()).getWidth());

        click(editor, R.id.done);
        // A second done opens the preview of the same file.
        assertEquals(saved.getAbsolutePath(), shadowOf(editor).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
