package com.norvatec.arabdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvatec.arabdesigner.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The home screen: picks a square photo through the gallery and opens it in the editor, or opens
 * the gallery, which opens the editor itself.
 */
public class StartupActivity extends BaseActivity {

    private static final int PICK_SQUARE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
    }

    public void onButtonClicked(View view) {
        Intent intent = new Intent(this, GalleryActivity.class);
        if (view.getId() == R.id.square_photo) {
            intent.setAction("com.exampledev.intent.action.PICK");
            startActivityForResult(intent, PICK_SQUARE_PHOTO);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_SQUARE_PHOTO && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, PhotoEditActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, data.getStringExtra("data"));
            intent.putExtra("square_photo", true);
            startActivity(intent);
        }
    }

    /**
     * Copies every byte of in to out; the caller closes both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
