/*
 * Hosts the photo editing screen. A base image named by the launching intent is shown in a
 * WorkSpace, where text and bitmap stickers and a background shape can be added, styled and
 * scaled. Toolbar clicks arrive in onActionClicked, which switches the option panels and routes
 * edits to the sticker the WorkSpace reports as focused. Focus changes come back through
 * onStickerFocusChanged, which enables or hides tabs. Fonts, stickers and shapes are listed from
 * assets by AsyncTasks that share one progress dialog and open a selection dialog when they
 * finish. Saving writes to a cache file and then opens the preview, with an interstitial ad first
 * until an ad has opened once.
 */
package com.norvatec.arabdesigner.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.model.FontEntry;
import com.norvatec.arabdesigner.utils.AdHelper;
import com.norvatec.arabdesigner.utils.AppLinks;
import com.norvatec.arabdesigner.utils.Logger;
import com.norvatec.arabdesigner.dialog.AddTextDialog;
import com.norvatec.arabdesigner.dialog.FontsDialog;
import com.norvatec.arabdesigner.dialog.ShapesDialog;
import com.norvatec.arabdesigner.dialog.StickersDialog;
import com.norvatec.arabdesigner.dialog.colorpicker.ColorPickerDialog;
import com.norvatec.arabdesigner.widgets.ColorPickerView;
import com.norvatec.arabdesigner.widgets.WorkSpace;
import com.norvatec.arabdesigner.widgets.sticker.Sticker;
import com.norvatec.arabdesigner.widgets.sticker.TextSticker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditActivity extends ToolbarActivity implements WorkSpace.OnStickerSelectionListener
{
    /**
     * Output file in the app cache directory, named from the activity's creation time in
     * milliseconds. Every save from this screen instance targets this same file.
     */
    File photoFile;

    @BindView(R.id.workspace) WorkSpace mWorkSpace;
    @BindView(R.id.color_picker) LinearLayout mColorPicker;
    @BindView(R.id.color_slider) ColorPickerView mColorSlider;

    @BindView(R.id.zoom_options) LinearLayout mZoomOptions;

    @BindView(R.id.write_options) LinearLayout mWritingOptions;
    @BindView(R.id.alignment_options) LinearLayout mAlignmentOptions;
    @BindView(R.id.color_options) LinearLayout mColorOptions;
    @BindView(R.id.adds_options) LinearLayout mAddsOptions;

    @BindView(R.id.write_indicator) View mWriteIndicator;
    @BindView(R.id.alignment_indicator) View mAlignmentIndicator;
    @BindView(R.id.color_indicator) View mColorIndicator;
    @BindView(R.id.adds_indicator) View mAddsIndicator;

    /**
     * Taken from the "square_photo" intent extra. When a background shape is picked, it chooses
     * between the square and the rectangle shape folders.
     */
    private boolean squarePhoto;

    private FontsLoadTask fontsTask;
    private StickersLoadTask stickersTask;
    private ShapesLoadTask shapesTask;

    /**
     * Id of the last clicked action, or -1 after resetTabs. A second click on the same tab uses it
     * to close the panels, and both colour listeners use it to pick between text and background
     * colour.
     */
    private int currentTab;
    /**
     * The one dialog this screen tracks. The show methods dismiss it before replacing it, and
     * onDestroy dismisses it.
     */
    private Dialog currentDialog;
    /**
     * Shared by all three loading tasks: each task's onPreExecute replaces it, and its
     * onPostExecute path dismisses it.
     */
    private ProgressDialog progressDialog;

    private InterstitialAd interstitialAd;
    /**
     * Set when the interstitial opens, so later saves skip the ad and go straight to the preview.
     */
    private boolean adShown;

    /**
     * Live colour slider that applies each change to the focused sticker at once. The change goes
     * to the text colour when currentTab is R.id.txt_color and to the background when it is
     * R.id.border_color; with any other tab, or no focused sticker, it is ignored.
     */
    private ColorPickerView.ColorListener colorPickerListener = new ColorPickerView.ColorListener()
    {
        @Override
        public void onColorChanged(int size, int color)
        {
            Sticker sticker = mWorkSpace.getCurrentFocusSticker();
            if(sticker != null)
            {
                if(currentTab == R.id.txt_color)
                    sticker.setColor(color);
                else if(currentTab == R.id.border_color)
                    sticker.setBackgroundColor(color);
            }
        }
    };

    /**
     * Listing runs off the UI thread; the fonts dialog opens later from the task's onPostExecute.
     */
    private void loadFonts(Language language)
    {
        fontsTask = new FontsLoadTask(language, getAssets());
        fontsTask.execute();
    }

    private void openPreview(String photoPath)
    {
        // Nothing opens when the path is empty or no file exists there.
        if(!TextUtils.isEmpty(photoPath) && new File(photoPath).exists())
        {
            Intent previewIntent = new Intent(this, PreviewActivity.class);
            // The path goes under EXTRA_TEXT, the same key readIntentData uses for this screen's
            // own input.
            previewIntent.putExtra(Intent.EXTRA_TEXT, photoPath);
            startActivity(previewIntent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }

    /**
     * Replaces any open dialog with the sticker picker. A picked bitmap is added to the workspace
     * as a new sticker.
     */
    private void showStickers(List<String> stickerPaths)
    {
        if(currentDialog != null)
            currentDialog.dismiss();

        currentDialog = new StickersDialog(this, stickerPaths, new StickersDialog.OnStickerSelectedListener()
        {
            @Override
            public void onStickerSelected(Bitmap stickerBitmap)
            {
                mWorkSpace.addBitmapSticker(stickerBitmap);
            }
        });

        // Skipped while the activity is finishing, so no dialog window is shown on an activity
        // that is going away.
        if(!isFinishing())
            currentDialog.show();
    }

    /**
     * The dialog title follows the language. A picked typeface is applied only when the focused
     * sticker is a TextSticker; otherwise the choice has no effect.
     */
    private void showFonts(final List<FontEntry> fonts, Language language)
    {
        if(currentDialog != null)
            currentDialog.dismiss();

        currentDialog = new FontsDialog(this, language,
                language == Language.AR ? getString(R.string.fonts_ar) : getString(R.string.fonts_en),
                fonts, new FontsDialog.OnFontSelectedListener()
        {
            @Override
            public void onFontSelected(FontEntry fontEntry)
            {
                Sticker sticker = mWorkSpace.getCurrentFocusSticker();
                if(sticker != null && sticker instanceof TextSticker)
                    ((TextSticker)sticker).setTypeFace(fontEntry.getTypeface());
            }
        });

        if(!isFinishing())
            currentDialog.show();
    }

    private void showShapes(List<String> shapesPaths)
    {
        if(currentDialog != null)
            currentDialog.dismiss();

        currentDialog = new ShapesDialog(this, shapesPaths, new ShapesDialog.OnShapeSelectedListener()
        {
            @Override
            public void onShapeSelected(int whichShape, String whichShapePath)
            {
                // Shape 0 gives a null path. Any other shape maps its thumbnail path to the
                // full-size folder that matches the photo. For example, shapes/thumbs/a.png
                // becomes shapes/square/a.png for a square photo, or shapes/rectangle/a.png
                // otherwise.
                String backgroundPath = whichShape > 0 ? whichShapePath.replace(ShapesLoadTask.thumbsFolder,
                        squarePhoto ? ShapesLoadTask.squareFolder : ShapesLoadTask.rectangleFolder) : null;

                mWorkSpace.loadBackground(backgroundPath);
            }
        });

        if(!isFinishing())
            currentDialog.show();
    }

    /**
     * Only text stickers take alignment. The gravity comes from the right, center or left button.
     */
    private void alignText(int alignment)
    {
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();
        if(sticker != null && sticker.getType() == Sticker.StickerType.TEXT)
            ((TextSticker)sticker).setTextGravity(alignment);
    }

    /**
     * Ends the screen when there is no intent or no photo path, showing a toast in the second
     * case. Otherwise it records the square flag and hands the path to the workspace.
     */
    private void readIntentData()
    {
        Intent intent = getIntent();
        if(intent == null)
            finish();
        else
        {
            String photoPath = intent.getStringExtra(Intent.EXTRA_TEXT);
            if(TextUtils.isEmpty(photoPath))
            {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_data), Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                // A missing extra defaults to false, which selects the rectangle shapes.
                squarePhoto = intent.getBooleanExtra("square_photo", false);
                mWorkSpace.loadBaseImage(photoPath);
                Logger.logInfo("Square::", "" + squarePhoto);
            }
        }
    }

    /**
     * Replaces any open dialog with an empty text entry. Confirmed text becomes a new text
     * sticker.
     */
    private void showAddTextDialog()
    {
        if(currentDialog != null)
            currentDialog.dismiss();

        currentDialog = new AddTextDialog(this, new AddTextDialog.OnTextConfirmedListener()
        {
            @Override
            public void onTextEntered(String text)
            {
                mWorkSpace.addTextSticker(text);
            }
        });

        if(!isFinishing())
            currentDialog.show();
    }

    /**
     * Each show-tab method makes its own panel and indicator visible and hides the other three of
     * each. None of them touches currentTab; onActionClicked sets it afterwards.
     */
    private void showWritingTab()
    {
        mWritingOptions.setVisibility(LinearLayout.VISIBLE);
        mColorOptions.setVisibility(LinearLayout.INVISIBLE);
        mAlignmentOptions.setVisibility(LinearLayout.INVISIBLE);
        mAddsOptions.setVisibility(LinearLayout.INVISIBLE);
        mAddsIndicator.setVisibility(View.INVISIBLE);
        mWriteIndicator.setVisibility(View.VISIBLE);
        mColorIndicator.setVisibility(View.INVISIBLE);
        mAlignmentIndicator.setVisibility(View.INVISIBLE);
    }

    private void showAlignmentTab()
    {
        mAlignmentOptions.setVisibility(LinearLayout.VISIBLE);
        mWritingOptions.setVisibility(LinearLayout.INVISIBLE);
        mColorOptions.setVisibility(LinearLayout.INVISIBLE);
        mAddsOptions.setVisibility(LinearLayout.INVISIBLE);
        mAddsIndicator.setVisibility(View.INVISIBLE);
        mWriteIndicator.setVisibility(View.INVISIBLE);
        mColorIndicator.setVisibility(View.INVISIBLE);
        mAlignmentIndicator.setVisibility(View.VISIBLE);
    }

    private void showAddsTab()
    {
        mAddsOptions.setVisibility(LinearLayout.VISIBLE);
        mAlignmentOptions.setVisibility(LinearLayout.INVISIBLE);
        mWritingOptions.setVisibility(LinearLayout.INVISIBLE);
        mColorOptions.setVisibility(LinearLayout.INVISIBLE);
        mAddsIndicator.setVisibility(View.VISIBLE);
        mWriteIndicator.setVisibility(View.INVISIBLE);
        mColorIndicator.setVisibility(View.INVISIBLE);
        mAlignmentIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the toolbar to a state with no open tab. It clears currentTab, enables the alignment
     * and colour tabs only when the focused sticker is a TextSticker, hides all four panels and
     * indicators, and shows the zoom controls whenever any sticker has focus.
     */
    private void resetTabs()
    {
        currentTab = -1;
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();

        View alignmentTab = findViewById(R.id.alignment_tab);
        View textColorTab = findViewById(R.id.color_tab);

        // Greys out the alignment and colour tabs and disables them, so they take no clicks while
        // an image sticker or nothing has focus.
        if(sticker == null || !(sticker instanceof TextSticker))
        {
            ((ImageView)(alignmentTab.findViewById(R.id.icon))).setImageResource(R.drawable.mohathah_disabled);
            ((TextView)(alignmentTab.findViewById(R.id.txt))).setTextColor(Color.parseColor("#505050"));
            alignmentTab.setEnabled(false);

            ((ImageView)(textColorTab.findViewById(R.id.color_icon))).setImageResource(R.drawable.colors_disabled);
            ((TextView)(textColorTab.findViewById(R.id.color_txt))).setTextColor(Color.parseColor("#505050"));
            textColorTab.setEnabled(false);
        }
        else
        {
            ((ImageView)(alignmentTab.findViewById(R.id.icon))).setImageResource(R.drawable.mohathah);
            ((TextView)(alignmentTab.findViewById(R.id.txt))).setTextColor(Color.WHITE);
            alignmentTab.setEnabled(true);

            ((ImageView)(textColorTab.findViewById(R.id.color_icon))).setImageResource(R.drawable.colors);
            ((TextView)(textColorTab.findViewById(R.id.color_txt))).setTextColor(Color.WHITE);
            textColorTab.setEnabled(true);
        }

        mAddsOptions.setVisibility(LinearLayout.INVISIBLE);
        mAlignmentOptions.setVisibility(LinearLayout.INVISIBLE);
        mWritingOptions.setVisibility(LinearLayout.INVISIBLE);
        mColorOptions.setVisibility(LinearLayout.INVISIBLE);
        mAddsIndicator.setVisibility(View.INVISIBLE);
        mWriteIndicator.setVisibility(View.INVISIBLE);
        mColorIndicator.setVisibility(View.INVISIBLE);
        mAlignmentIndicator.setVisibility(View.INVISIBLE);

        if(sticker == null)
            mZoomOptions.setVisibility(LinearLayout.INVISIBLE);
        else
            mZoomOptions.setVisibility(LinearLayout.VISIBLE);
    }

    private void showColorTab()
    {
        mColorOptions.setVisibility(LinearLayout.VISIBLE);
        mAlignmentOptions.setVisibility(LinearLayout.INVISIBLE);
        mWritingOptions.setVisibility(LinearLayout.INVISIBLE);
        mAddsOptions.setVisibility(LinearLayout.INVISIBLE);
        mAddsIndicator.setVisibility(View.INVISIBLE);
        mWriteIndicator.setVisibility(View.INVISIBLE);
        mColorIndicator.setVisibility(View.VISIBLE);
        mAlignmentIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Each load starts a new task and keeps it, so onDestroy can cancel it while it is still
     * running.
     */
    private void loadStickers()
    {
        stickersTask = new StickersLoadTask(getAssets());
        stickersTask.execute();
    }

    private void loadShapes()
    {
        shapesTask = new ShapesLoadTask(getAssets());
        shapesTask.execute();
    }

    /**
     * Scaling works on any kind of focused sticker; with no focus nothing happens.
     */
    private void zoomOut()
    {
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();
        if(sticker != null)
            sticker.scaleDown();
    }

    private void zoomIn()
    {
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();
        if(sticker != null)
            sticker.scaleUp();
    }

    /**
     * Turns the background of a non-image sticker off or on. The fill button is then set from the
     * new state: with a background it offers removal (disfill icon, "without" label); without one
     * it offers fill.
     */
    private void toggleFill()
    {
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();
        if(sticker != null && sticker.getType() != Sticker.StickerType.IMAGE)
        {
            if(sticker.hasBackgroundColor())
                sticker.clearBackgroundColor();
            else
                sticker.restoreBackgroundColor();

            if(sticker.hasBackgroundColor())
            {
                ((ImageView)findViewById(R.id.iv_fill)).setImageResource(R.drawable.disfill);
                ((TextView)findViewById(R.id.tv_fill)).setText(R.string.without);
            }
            else
            {
                ((ImageView)findViewById(R.id.iv_fill)).setImageResource(R.drawable.enafill);
                ((TextView)findViewById(R.id.tv_fill)).setText(R.string.fill);
            }
        }
    }

    /**
     * Opens the grid picker starting from the colour being edited. That is the sticker's text
     * colour normally, or its background colour when currentTab is R.id.border_color. Image
     * stickers and a missing focus are skipped.
     */
    private void pickColor()
    {
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();
        if(sticker != null && sticker.getType() != Sticker.StickerType.IMAGE)
        {
            int color = sticker.getColor();
            // onActionClicked sets currentTab to the pressed button's id just before calling here,
            // so this reflects whether text or border colour was asked for.
            if(currentTab == R.id.border_color)
                color = sticker.getBackgroundColor();

            ColorPickerDialog dialog = new ColorPickerDialog(this);
            currentDialog = dialog;
            dialog.setRounded(true).setListener(new ColorPickerDialog.ColorPickerListener()
            {
                @Override
                public void onCancel()
                {

                }

                @Override
                public void onColorChosen(int position, int selectedColor)
                {
                    // Looked up again when the colour is chosen, so the colour goes to whichever
                    // sticker has focus at that moment. currentTab picks text or background, as
                    // with the slider.
                    Sticker sticker = mWorkSpace.getCurrentFocusSticker();
                    if(sticker != null)
                    {
                        if(currentTab == R.id.txt_color)
                            sticker.setColor(selectedColor);
                        else if(currentTab == R.id.border_color)
                            sticker.setBackgroundColor(selectedColor);
                    }
                }
            })
                    .setDefaultColor(color)
                    .setColumns(5)
                    .show();
        }
    }

    /**
     * Called for an edit on a text sticker and by the edit button. It opens the text dialog
     * prefilled with the trimmed current text; null and non-text stickers are ignored.
     */
    @Override
    public void onStickerEdit(Sticker sticker)
    {
        if(sticker != null && sticker.getType() == Sticker.StickerType.TEXT)
        {
            final TextSticker textSticker = (TextSticker)sticker;
            String text = textSticker.getText().trim();

            if(currentDialog != null)
                currentDialog.dismiss();

            // The listener holds the sticker captured here, so the new text goes to that sticker
            // even if focus moves while the dialog is open.
            currentDialog = new AddTextDialog(this, new AddTextDialog.OnTextConfirmedListener()
            {
                @Override
                public void onTextEntered(String text)
                {
                    textSticker.setText(text);
                }
            });
            ((AddTextDialog)currentDialog).setText(text);

            if(!isFinishing())
                currentDialog.show();
        }
    }

    /**
     * Keeps the toolbar in step with the workspace focus. A text sticker gets enabled tabs, the
     * writing panel open and the edit button. Another sticker gets closed tabs and no edit button.
     * Losing focus closes the tabs and hides zoom.
     */
    @Override
    public void onStickerFocusChanged(Sticker stickerFrom, Sticker stickerTo)
    {
        Logger.logInfo("Stickers::", (stickerFrom == null) + ", " + (stickerTo == null));

        if(stickerTo != null)
        {
            mZoomOptions.setVisibility(LinearLayout.VISIBLE);

            if(stickerTo instanceof TextSticker)
            {
                // resetTabs must run first, because it sets currentTab to -1 and updates the
                // enabled tabs. The writing panel is then opened and recorded as current, so the
                // next click on the write tab closes it.
                resetTabs();
                showWritingTab();
                currentTab = R.id.write_tab;

                // The fill button starts in the state that matches this sticker, the same way
                // toggleFill leaves it.
                if(stickerTo.hasBackgroundColor())
                {
                    ((ImageView)findViewById(R.id.iv_fill)).setImageResource(R.drawable.disfill);
                    ((TextView)findViewById(R.id.tv_fill)).setText(R.string.without);
                }
                else
                {
                    ((ImageView)findViewById(R.id.iv_fill)).setImageResource(R.drawable.enafill);
                    ((TextView)findViewById(R.id.tv_fill)).setText(R.string.fill);
                }

                findViewById(R.id.edit).setVisibility(View.VISIBLE);
            }
            else
            {// hide edit txt
                resetTabs();
                findViewById(R.id.edit).setVisibility(View.GONE);
            }
        }
        else
        {
            resetTabs();
            mZoomOptions.setVisibility(LinearLayout.INVISIBLE);
        }

        // Asks the framework to rebuild the options menu for the new focus.
        supportInvalidateOptionsMenu();
    }

    // Saves the edited photo, then shows the interstitial ad once or opens the preview directly
    public void savePhoto()
    {
        // Nothing follows a failed write. On success the preview opens directly, unless a loaded
        // ad has not yet opened; in that case the preview opens from the ad listener's onAdClosed.
        boolean success = mWorkSpace.saveBitmapToFile(photoFile);
        if(success)
        {
            if(interstitialAd != null && interstitialAd.isLoaded() && !adShown)
                interstitialAd.show();
            else
                openPreview(photoFile.getAbsolutePath());
        }
    }

    /**
     * Single click handler for the toolbar; it dispatches on the clicked view's id. After the
     * switch, currentTab becomes that id, except where a case returns early.
     */
    public void onActionClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.write_tab:
                // Clicking the tab that is already open closes all panels. Returning skips the
                // assignment at the end, so currentTab stays -1 and the next click opens the tab
                // again.
                if(currentTab != view.getId())
                    showWritingTab();
                else
                {
                    resetTabs();
                    return;
                }
                break;

            case R.id.color_tab:
                if(currentTab != view.getId())
                    showColorTab();
                else
                {
                    resetTabs();
                    return;
                }
                break;

            case R.id.alignment_tab:
                if(currentTab != view.getId())
                    showAlignmentTab();
                else
                {
                    resetTabs();
                    return;
                }
                break;

            case R.id.adds_tab:
                if(currentTab != view.getId())
                    showAddsTab();
                else
                {
                    resetTabs();
                    return;
                }
                break;

            // Clears the panels before saving; the early return leaves currentTab at -1.
            case R.id.done:
                resetTabs();
                savePhoto();
                return;

            case R.id.sticker:
                loadStickers();
                break;

            case R.id.shapes:
                loadShapes();
                break;

            case R.id.right_align:
                alignText(Gravity.RIGHT);
                break;

            case R.id.center_align:
                alignText(Gravity.CENTER);
                break;

            case R.id.left_align:
                alignText(Gravity.LEFT);
                break;

            case R.id.txt_color:
                // Set before pickColor so that it reads this button's id.
                currentTab = view.getId();
                pickColor();
                break;

            case R.id.add_border:
                toggleFill();
                break;

            case R.id.border_color:
                currentTab = view.getId();
                pickColor();
                break;

            case R.id.txt_new:
                showAddTextDialog();
                break;

            case R.id.add_font:
                loadFonts(Language.AR);
                break;

            case R.id.add_font_en:
                loadFonts(Language.EN);
                break;

            case R.id.zoom_in:
                zoomIn();
                break;

            case R.id.zoom_out:
                zoomOut();
                break;

            // Edits whichever sticker has focus; onStickerEdit ignores null and non-text stickers.
            case R.id.edit:
                onStickerEdit(mWorkSpace.getCurrentFocusSticker());
                break;
        }

        // Buttons inside a panel also land here. For example, after txt_color, currentTab is
        // R.id.txt_color, so the next click on color_tab shows the colour panel again instead of
        // closing it.
        currentTab = view.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photo_edit);
        ButterKnife.bind(this);

        if(getSupportActionBar() != null)
            getSupportActionBar().setTitle(null);

        photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");

        // Runs before any sticker exists, so the alignment and colour tabs start disabled and zoom
        // starts hidden.
        resetTabs();

        // Listeners are attached before readIntentData hands the base image to the workspace.
        mWorkSpace.setStickerListener(this);
        mColorSlider.setListener(colorPickerListener);
        mColorPicker.setVisibility(LinearLayout.INVISIBLE);

        // The ad listener ties the ad to the save flow. Closing the ad opens the preview of the
        // saved file, and opening it sets adShown so it is not shown again.
        interstitialAd = AdHelper.loadInterstitialAd(this, new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                openPreview(photoFile.getAbsolutePath());
            }

            @Override
            public void onAdOpened()
            {
                super.onAdOpened();
                adShown = true;
            }
        });

        // Last step, because it may finish the activity when the intent lacks a photo path.
        readIntentData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning false tells the framework not to display the inflated menu.
        return false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // A loading task may still have its progress dialog on screen.
        if(progressDialog != null)
            progressDialog.dismiss();

        // The fonts, stickers, shapes, text or colour dialog goes with the screen.
        if(currentDialog != null)
            currentDialog.dismiss();

        // Only running tasks are cancelled, with interruption allowed. A cancelled AsyncTask does
        // not reach onPostExecute, so no selection dialog opens after destroy.
        if(fontsTask != null && fontsTask.getStatus().equals(AsyncTask.Status.RUNNING))
            fontsTask.cancel(true);

        if(stickersTask != null && stickersTask.getStatus().equals(AsyncTask.Status.RUNNING))
            stickersTask.cancel(true);

        if(shapesTask != null && shapesTask.getStatus().equals(AsyncTask.Status.RUNNING))
            shapesTask.cancel(true);

        AppLinks.onActivityDestroyed(this);
    }

    /**
     * Selects the fonts asset subfolder, the fonts dialog title and the preview text for each
     * font.
     */
    public enum Language
    {
        AR,
        EN
    }

    /**
     * Lists fonts for one language off the UI thread while the shared progress dialog is shown,
     * then opens the fonts dialog. doInBackground passes through loadFonts, collectFonts and
     * listFontFiles; onPostExecute passes to onFontsLoaded.
     */
    private class FontsLoadTask extends AsyncTask<Void, Void, List<FontEntry>>
    {
        private final String fontsFolder = "fonts";
        private Language language;
        private AssetManager assets;

        private FontsLoadTask(Language language, AssetManager assets)
        {
            this.language = language;
            this.assets = assets;
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(PhotoEditActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setTitle(null);
            progressDialog.setCancelable(false);

            if(!isFinishing())
                progressDialog.show();
        }

        protected List<FontEntry> loadFonts(Void... args)
        {
            return collectFonts();
        }

        private List<FontEntry> collectFonts()
        {
            // The asset folder is fonts/en for English and fonts/ar otherwise.
            return listFontFiles(language == Language.EN ? fontsFolder + "/en" : fontsFolder + "/ar");
        }

        private List<FontEntry> listFontFiles(String fontDirPath)
        {
            // Reuses the list FontsDialog returns for this language; assets are read only when
            // that list is null or empty.
            List<FontEntry> fonts = FontsDialog.getFonts(language);
            if(fonts == null || fonts.isEmpty())
            {
                fonts = new ArrayList<>();

                try
                {
                    String preview = language == Language.AR ? getString(R.string.font_preview_ar) : getString(R.string.font_preview_en);
                    // Each file in the folder becomes one entry carrying the language's preview
                    // text. If listing the folder throws, the list stays empty and the user gets
                    // an error toast.
                    for(String file : assets.list(fontDirPath))
                        fonts.add(new FontEntry(preview, Typeface.createFromAsset(assets, fontDirPath + "/" + file)));
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }

            return fonts;
        }

        protected void onFontsLoaded(List<FontEntry> fonts)
        {
            // Runs on the UI thread. An empty list shows an error toast instead of opening the
            // dialog.
            progressDialog.dismiss();
            if(fonts == null || fonts.isEmpty())
                Toast.makeText(getApplicationContext(), "Error loading fonts", Toast.LENGTH_LONG).show();
            else
                showFonts(fonts, language);
        }

        @Override
        protected List<FontEntry> doInBackground(Void... params)
        {
            return loadFonts(params);
        }

        @Override
        protected void onPostExecute(List<FontEntry> fonts)
        {
            onFontsLoaded(fonts);
        }
    }

    /**
     * Collects the relative path of every file under the stickers asset folder, such as
     * stickers/x.png, and hands the list to showStickers. An IOException leaves the list empty,
     * which leads to an error toast.
     */
    private class StickersLoadTask extends AsyncTask<Void, Void, List<String>>
    {
        private AssetManager assets;
        private final String folder = "stickers";

        private StickersLoadTask(AssetManager source)
        {
            assets = source;
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(PhotoEditActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setTitle(null);
            progressDialog.setCancelable(false);

            if(!isFinishing())
                progressDialog.show();
        }

        protected List<String> loadPaths(Void... args)
        {
            return collectPaths();
        }

        private List<String> collectPaths()
        {
            return listStickerFiles();
        }

        private List<String> listStickerFiles()
        {
            List<String> stickers = new ArrayList<>();

            try
            {
                for(String sticker : assets.list(folder))
                {
                    stickers.add(folder + "/" + sticker);
                    Logger.logInfo("StickerPath::", folder + "/" + sticker);
                }

                Logger.logInfo("StickersCount::", "" + stickers.size());
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }

            return stickers;
        }

        protected void onStickersLoaded(List<String> stickersPaths)
        {
            progressDialog.dismiss();
            if(stickersPaths == null || stickersPaths.isEmpty())
                Toast.makeText(getApplicationContext(), "Error loading stickers", Toast.LENGTH_LONG).show();
            else
                showStickers(stickersPaths);
        }

        @Override
        protected List<String> doInBackground(Void... params)
        {
            return loadPaths(params);
        }

        @Override
        protected void onPostExecute(List<String> stickers)
        {
            onStickersLoaded(stickers);
        }
    }

    /**
     * Lists shape thumbnails under shapes/thumbs. showShapes also uses the folder constants to map
     * a thumbnail to its square or rectangle version.
     */
    private class ShapesLoadTask extends AsyncTask<Void, Void, List<String>>
    {
        private AssetManager assets;
        private final String shapesFolder = "shapes";

        private final static String squareFolder = "square";
        private final static String rectangleFolder = "rectangle";
        private final static String thumbsFolder = "thumbs";

        private ShapesLoadTask(AssetManager source)
        {
            assets = source;
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(PhotoEditActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setTitle(null);
            progressDialog.setCancelable(false);

            if(!isFinishing())
                progressDialog.show();
        }

        protected List<String> loadPaths(Void... args)
        {
            return collectPaths();
        }

        private List<String> collectPaths()
        {
            return listShapeFiles();
        }

        private List<String> listShapeFiles()
        {
            List<String> shapes = new ArrayList<>();

            try
            {
                for(String shape : assets.list(shapesFolder + "/" + thumbsFolder))
                {
                    // Paths keep the thumbs segment, which showShapes later replaces.
                    shapes.add(shapesFolder + "/" + thumbsFolder + "/" + shape);
                    Logger.logInfo("StickerPath::", shapesFolder + "/" + thumbsFolder + "/" + shape);
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }

            return shapes;
        }

        protected void onShapesLoaded(List<String> shapesPaths)
        {
            // An empty result shows an error toast instead of the shapes dialog.
            progressDialog.dismiss();
            if(shapesPaths == null || shapesPaths.isEmpty())
                Toast.makeText(getApplicationContext(), "Error loading stickers", Toast.LENGTH_LONG).show();
            else
                showShapes(shapesPaths);
        }

        @Override
        protected List<String> doInBackground(Void... params)
        {
            return loadPaths(params);
        }

        @Override
        protected void onPostExecute(List<String> shapes)
        {
            onShapesLoaded(shapes);
        }
    }
}
