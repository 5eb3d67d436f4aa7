package com.norvatec.arabdesigner.activity;

import android.support.v7.widget.Toolbar;

import com.norvatec.arabdesigner.R;

/**
 * A screen whose layout's toolbar, where it has one, becomes the support action bar.
 */
public class ToolbarActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
            setSupportActionBar(toolbar);
    }
}
