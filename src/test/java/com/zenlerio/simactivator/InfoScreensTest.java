package com.zenlerio.simactivator;

import static com.zenlerio.simactivator.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlerio.simactivator.activities.DashboardActivity;
import com.zenlerio.simactivator.activities.GTCActivity;
import com.zenlerio.simactivator.activities.LegalNoticeActivity;
import com.zenlerio.simactivator.activities.LoginActivity;
import com.zenlerio.simactivator.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The GTC and legal notice screens, opened from the menu of a not-connected and a connected screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void menuOpensEachTextScreen() throws Exception {
        Activity[] screens = {Robolectric.buildActivity(LoginActivity.class).setup().get(),
                start(DashboardActivity.class, new User(), null)};
        for (Activity screen : screens) {
            shadowOf(screen).clickMenuItem(R.id.action_gtc);
            assertText(next(screen, GTCActivity.class), R.string.gtc_text);
            shadowOf(screen).clickMenuItem(R.id.action_legal_notice);
            assertText(next(screen, LegalNoticeActivity.class), R.string.legal_notice_text);
        }
    }

    private static void assertText(Activity screen, int text) {
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof ScrollView);
        assertEquals(string(text), ((TextView) ((ScrollView) content).getChildAt(0)).getText().toString());
    }
}
