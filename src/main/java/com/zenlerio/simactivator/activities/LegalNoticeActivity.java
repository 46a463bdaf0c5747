package com.zenlerio.simactivator.activities;

import com.zenlerio.simactivator.R;

/**
 * Legal notice screen: shows its text in a scrollable view, like GTCActivity.
 */
public class LegalNoticeActivity extends GTCActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_legal_notice;
    }
}
