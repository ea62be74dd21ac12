package com.dornebex.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.dornebex.R;
import com.dornebex.adapter.SharedViewerAdapter;

/**
 * Pages through the shared images (the "image" extra), starting at "position"; a tap on an image
 * shows or hides the action bar.
 */
public class SharedViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_viewer);
        int[] images = getIntent().getIntArrayExtra("image");
        ViewPager pager = (ViewPager) findViewById(R.id.vp_shared_viewer);
        pager.setAdapter(new SharedViewerAdapter(this, images != null ? images : new int[0]));
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    public void showHideActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (actionBar.isShowing()) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }
}
