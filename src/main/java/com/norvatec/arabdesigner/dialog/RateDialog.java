/*
 * A full-screen dialog with four tappable areas: share the app, rate it, open a store search, and
 * close. Every click goes through the single onClick, which dispatches by view id to AppLinks
 * helpers or to dismiss. Views are bound in onCreate after the layout is set. onStart stretches
 * the window to fill the screen in both directions.
 */
package com.norvatec.arabdesigner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.utils.AppLinks;

public class RateDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.close)
    ImageButton mClose;
    @BindView(R.id.our_apps)
    LinearLayout mOurApps;
    @BindView(R.id.rate_app)
    LinearLayout mRateApp;
    @BindView(R.id.share_app)
    LinearLayout mShareApp;

    public RateDialog(Context context) {
        // The style passed to the superclass gives the dialog its full-screen appearance.
        super(context, R.style.full_screen_dialog);
    }

    private void shareApp() {
        AppLinks.shareApp(getContext());
    }

    private void rateApp() {
        // The app's own package name tells rateApp which listing to open.
        AppLinks.rateApp(getContext(), getContext().getPackageName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_app) {
            shareApp();
        } else if (v.getId() == R.id.rate_app) {
            rateApp();
        } else if (v.getId() == R.id.our_apps) {
            // Opens a store search by publisher through a market: URI rather than a web link.
            AppLinks.openUrl(getContext(), "market://search?q=pub:ExampleStudio");
        } else if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set no title for this dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The contents of this dialog
        setContentView(R.layout.rate_dialog);
        // Binding has to follow setContentView, because the four views come from that layout.
        ButterKnife.bind(this);
        mClose.setOnClickListener(this);
        mRateApp.setOnClickListener(this);
        mShareApp.setOnClickListener(this);
        mOurApps.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

        Window win = getWindow();

        if (win != null) {
            // Both dimensions are MATCH_PARENT, so the window covers the whole screen whatever
            // size the layout asks for.
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
