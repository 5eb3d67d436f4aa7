/*
 * Shows an image whose path arrives as the intent's EXTRA_TEXT, and lets the user save a copy to a
 * public folder or share it. onCreate binds the views, registers a connectivity receiver that
 * hides the "no internet" label when a network connects, and loads a banner ad. An empty path ends
 * the screen at once with a toast. Saving copies the source file under a timestamped name, or
 * re-encodes the displayed image when the source is gone. Sharing rebuilds a missing source in a
 * hidden temp folder and repoints imagePath there. onDestroy releases the ad and the receiver.
 */
package com.norvatec.arabdesigner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.utils.AdHelper;
import com.norvatec.arabdesigner.utils.AppLinks;
import com.norvatec.arabdesigner.utils.FileUtils;
import com.norvatec.arabdesigner.utils.Logger;
import com.norvatec.arabdesigner.widgets.AutoResizeImageView;
import com.norvatec.arabdesigner.widgets.WorkSpace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {

  //region constants
  private final static File outputDir = new File(Environment.getExternalStorageDirectory(),
          "TextOnPhotos");
  private final static File tempDir = new File(Environment.getExternalStorageDirectory(),
          "TextOnPhotos/.tmp");
  //endregion

  //region views
  @BindView(R.id.preview) AutoResizeImageView mPreview;
  @BindView(R.id.btn_save) LinearLayout mSave;
  @BindView(R.id.btn_share) LinearLayout mShare;
  //endregion

  //region fields
  String imagePath;
  //endregion

  @BindView(R.id.adView)
  AdView adView;
  /**
   * Registered in onCreate and unregistered in onDestroy; the null check there guards against an
   * unregister without a registration.
   */
  NetworkReceiver networkReceiver;

  /**
   * Reaches the activity through its own field, which must be set before registration, as onCreate
   * does.
   */
  public class NetworkReceiver extends BroadcastReceiver {
    PreviewActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {

      Log.d("app", "Network connectivity change");
      Bundle extras = intent.getExtras();
      if (extras != null) {
        NetworkInfo networkInfo = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
        // Only a CONNECTED state changes the UI; a lost connection is just logged below and leaves
        // the label as it is.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
          activity.findViewById(R.id.no_internet_tv).setVisibility(View.INVISIBLE);
          Log.i("app", "Network " + networkInfo.getTypeName() + " connected");
        }
      }
      if (extras != null && extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
          Boolean.FALSE)) {
        Log.d("app", "There's no network connectivity");
      }
    }
  }
  //region override activity methods
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_preview);
    ButterKnife.bind(this);
    // The receiver is registered before the path is checked, so even when finish() is called below
    // it stays registered until onDestroy.
    networkReceiver = new NetworkReceiver();
    networkReceiver.activity = this;
    registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    setTitle(getString(R.string.update));
    // TextUtils.isEmpty rejects both a missing extra (null) and an empty string.
    imagePath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
    if (TextUtils.isEmpty(imagePath)) {
      Toast.makeText(getApplicationContext(), getString(R.string.invalid_data), Toast.LENGTH_LONG)
          .show();
      finish();
    } else {
      // If the file cannot be decoded, decodeFile returns null and the preview is left empty, but
      // saving and sharing are still wired.
      mPreview.setImageBitmap(BitmapFactory.decodeFile(imagePath));
      mSave.setOnClickListener(this);
      mShare.setOnClickListener(this);

      findViewById(R.id.no_internet_tv).setVisibility(View.INVISIBLE);

      AdHelper.loadBannerAd(adView);

    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    if (adView != null)
      adView.resume();
  }

  @Override
  protected void onPause() {
    // The ad is paused before super.onPause(), mirroring onResume, where it resumes after super.
    if (adView != null)
      adView.pause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (adView != null)
      adView.destroy();
    if (networkReceiver != null)
      unregisterReceiver(networkReceiver);
    networkReceiver = null;
  }

  @Override public void finish() {
    super.finish();
    // Applies the slide animation to every exit, including the finish() calls made from onCreate
    // and backToHome.
    overridePendingTransition(R.anim.slide_left_to_right, R.anim.slide_right_to_left);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_left_to_right, R.anim.slide_right_to_left);
  }
  //endregion

  //region onClick event
  @OnClick(R.id.ll_back_to_home) public void backToHome(View view) {
    // Returns to StartupActivity with clearing flags and then closes this screen.
    startActivity(new Intent(this,
        StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
    finish();
  }

  @Override public void onClick(View v) {
    // Only the save and share buttons reach this dispatch; any other id is ignored.
    switch (v.getId()) {
      case R.id.btn_save:
        saveImage();
        break;
      case R.id.btn_share:
        shareImage();
        break;
    }
  }
  //endregion

  //region internals
  /**
   * Creates a file for saving the image into
   *
   * @param outputDir Parent directory to create file in
   * @return a new File object, or null if the directory could not be created
   */
  private File createOutputFile(File outputDir) {
    // The failure toast is shown here, so callers only have to check for null.
    if (FileUtils.createDirectory(PreviewActivity.this, outputDir.getAbsolutePath()) == null) {
      Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_LONG).show();
      return null;
    }
    // The pattern yields names like IMG_ plus an 8-digit date, an underscore, a 6-digit time and
    // .jpg; two saves in the same second get the same name. Locale.ENGLISH keeps the digits ASCII.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    String currentDateandTime = sdf.format(new Date());
    String fileName = "IMG_" + currentDateandTime + ".jpg";
    return new File(outputDir, fileName);
  }

  /**
   * Creates a new '.nomedia' file inside the specified directory
   * to hide all the images from media scanner
   *
   * @param path Parent directory to create file in
   */
  private void createNoMediaFile(String path) {
    File nomedia = null;
    try {
      nomedia = new File(path + "/.nomedia");
      if (!nomedia.exists()) {
        // The result of createNewFile is ignored and an IOException is only printed, so sharing
        // goes on even if the marker file is missing.
        nomedia.createNewFile();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Handle save image click
   */
  private void saveImage() {
    // A null outputFile means the folder could not be made and the toast was already shown, so
    // nothing else happens.
    final File outputFile = createOutputFile(outputDir);
    boolean isSaved = false;
    if (outputFile != null) {
      if (new File(imagePath).exists()) {
        // The first try is FileUtils.copyFile; the stream copy below runs only if that reports
        // failure or leaves no output file.
        isSaved = FileUtils.copyFile(new File(imagePath), outputFile);
        if (!isSaved || !outputFile.exists()) {
          try {
            AppLinks.preparePath(outputFile.getPath());

            // Both streams are closed whether or not the copy succeeds.
            try (InputStream in = new FileInputStream(imagePath);
                 FileOutputStream out = new FileOutputStream(outputFile)) {
              StartupActivity.copyStream(in, out);
              // Reached only when copyStream returns without throwing; any exception leaves
              // isSaved false.
              isSaved = true;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        // With no source file, the drawable currently on screen is turned back into a bitmap and
        // written to outputFile.
        Bitmap bitmap = WorkSpace.toBitmap(mPreview.getDrawable());
        isSaved = FileUtils.saveBitmap(bitmap, outputFile);
      }

      if (isSaved) {
        // The new file is handed to the media scanner before the success toast and the AppLinks
        // callback.
        FileUtils.scanMediaFile(this, outputFile.getAbsolutePath());
        Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();

        AppLinks.onFileSaved(this, outputFile);

      } else {
        Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_LONG).show();
      }

    }
  }

  /**
   * Handle share image click
   */
  private void shareImage() {
    // Runs on every share click, so a rebuilt temp copy is reused by later shares through the
    // updated imagePath.
    File src = new File(imagePath);

    // When the source is gone, a copy is rebuilt in tempDir and imagePath repointed to it, then
    // shared.
    if(!src.exists()){
      // recreate bitmap
      File tempFolder = FileUtils.createDirectory(PreviewActivity.this, tempDir.getAbsolutePath());
      if(tempFolder != null) {
        createNoMediaFile(tempFolder.getAbsolutePath());
        final File outputFile = createOutputFile(tempFolder);
        if(outputFile != null) {
          Bitmap bitmap = WorkSpace.toBitmap(mPreview.getDrawable());
          boolean isSaved = FileUtils.saveBitmap(bitmap, outputFile);
          // imagePath is repointed only when the bitmap was written; on failure it keeps the old
          // value.
          imagePath = isSaved ? outputFile.getPath() : imagePath;
          Logger.logInfo("RecreateCache:", "" + isSaved);
        }
      }
    }
    // When no copy could be made, imagePath still names the missing file and nothing is shared.
    Intent intent = FileUtils.createShareIntent(imagePath, PreviewActivity.this);
    if (intent != null) {
      // Verify that the intent will resolve to an activity
      if (intent.resolveActivity(getPackageManager()) != null) {
        startActivity(Intent.createChooser(intent, getString(R.string.share_with)));
      }
    }
  }
  //endregion
}
