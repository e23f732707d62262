/*
 * Shows the loading layout, then after LOADING_TIME_OUT milliseconds opens ViewPagerCustom and
 * finishes itself, so going back from the main screen does not return here.
 */
package com.soldevel.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * A short loading screen that then opens the main screen and closes itself.
 */
public class LoadingActivity extends Activity {
    /**
     * Delay in milliseconds, here 1.5 seconds.
     */
    static final int LOADING_TIME_OUT = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LoadingActivity.this, ViewPagerCustom.class));
                finish();
            }
        }, LOADING_TIME_OUT);
    }
}
