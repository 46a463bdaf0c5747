package com.zenlerio.simactivator.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenlerio.simactivator.R;

/**
 * General terms and conditions screen: shows its text in a scrollable view.
 */
public class GTCActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * The layout holding this screen's text; LegalNoticeActivity shows its own.
     */
    protected int getLayoutId() {
        return R.layout.activity_gtc;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
