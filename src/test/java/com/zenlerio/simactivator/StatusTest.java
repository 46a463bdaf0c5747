/*
 * Checks the status screen against the server and checks its list adapter on its own. send() posts
 * activation requests through ApiUtils as whichever user is logged in, and loadedList() opens
 * StatusActivity and waits until the list's adapter is set. The tests then inflate group and child
 * rows and read their text. The adapter test builds ListViewItem objects by hand and swaps entries
 * in its backing list, to check how row visibility and header colour follow each item's fields.
 */
package com.zenlerio.simactivator;

import static com.zenlerio.simactivator.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenlerio.simactivator.activities.StatusActivity;
import com.zenlerio.simactivator.enumerations.Provider;
import com.zenlerio.simactivator.enumerations.Status;
import com.zenlerio.simactivator.enumerations.UserType;
import com.zenlerio.simactivator.listview.ExpandableListAdapter;
import com.zenlerio.simactivator.listview.ListViewInfo;
import com.zenlerio.simactivator.listview.ListViewItem;
import com.zenlerio.simactivator.model.ActivationRequest;
import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.util.ApiUtils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The status screen and the rules of its list.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    /**
     * Posts a request straight through the API interface with one three-byte passport part,
     * bypassing the screens. It is sent with ApiUtils.token, so the request belongs to the user
     * logged in last, and the response is not checked.
     */
    private static void send(Provider provider, String iccId, String mobile) throws Exception {
        ActivationRequest request = new ActivationRequest();
        request.setProvider(provider);
        request.setSimCardNumber(iccId);
        request.setMobileNumber(mobile);
        MultipartBody.Part passport = MultipartBody.Part.createFormData("pass_image", "pass.jpg",
                RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3}));
        ApiUtils.getApiInterface().createActivationRequest(ApiUtils.createRequestBodyMap(request), passport, ApiUtils.token).execute();
    }

    /**
     * The list is filled from an asynchronous API answer, so this waits until an adapter is set;
     * by then the progress bar must be hidden.
     */
    private static ExpandableListView loadedList(User user) {
        StatusActivity status = start(StatusActivity.class, user, null);
        ExpandableListView list = status.findViewById(R.id.statusListView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(View.GONE, status.findViewById(R.id.statusProgressBar).getVisibility());
        return list;
    }

    /**
     * Reads the text of the TextView with that id inside a row; the cast fails for any other kind
     * of view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void userSeesOwnRequests() throws Exception {
        User user = loggedIn(UserType.PRIVATE);
        // Both requests are sent as the user just logged in, so the list opened for that user
        // should show exactly these two.
        send(Provider.VODAFONE, "8949022212345678901", "01761234567");
        send(Provider.LYCA, "8949022212345678902", null);
        ExpandableListView list = loadedList(user);
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // The group header shows the mobile number when there is one and otherwise the ICCID, as
        // the second request, sent without a mobile, shows.
        assertEquals("01761234567", text(adapter.getGroupView(0, false, null, list), R.id.phoneSimInfo));
        assertEquals("8949022212345678902", text(adapter.getGroupView(1, false, null, list), R.id.phoneSimInfo));
        // expandGroup returns true only when the group's state changed, so this also shows the
        // group was collapsed.
        assertTrue(list.expandGroup(0));
        View child = adapter.getChildView(0, 0, true, null, list);
        assertEquals(Provider.VODAFONE.toString(), text(child, R.id.providerInfo));
        assertEquals("8949022212345678901", text(child, R.id.simInfo));
        assertEquals("01761234567", text(child, R.id.mobileInfo));
        assertEquals(string(R.string.status_in_progress), text(child, R.id.statusInfo));

        // A second new user sees no groups, because the list holds only the requests sent under
        // that user's token.
        assertEquals(0, loadedList(loggedIn(UserType.PRIVATE)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void refusedSessionShowsInternalError() {
        // A token the server does not know makes the status load fail, and the screen shows
        // error_internal in its error text.
        ApiUtils.token = "Bearer unknown";
        StatusActivity status = start(StatusActivity.class, new User(), null);
        TextView errorTxt = status.findViewById(R.id.statusErrorTxt);
        waitFor(() -> errorTxt.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.error_internal), errorTxt.getText().toString());
    }

    private static ListViewItem item(Status status, String comment, String iccId, String mobile) {
        // The header string is only a label passed to the constructor; the header row tested below
        // shows the phone or SIM info.
        ListViewItem item = new ListViewItem("header");
        item.setInfo(new ListViewInfo(Provider.MOBI, status, comment, iccId, mobile));
        return item;
    }

    @Test
    public void adapterHidesEmptyRowsAndColoursByStatus() {
        ArrayList<ListViewItem> items = new ArrayList<>();
        // An empty ICCID and a null mobile both hide their rows. For IN_PROGRESS the comment row
        // is hidden as well, even though a comment is set.
        items.add(item(Status.IN_PROGRESS, "a comment", "", null));
        items.add(item(Status.ACTIVATION_FAILED, "wrong PUC", "8949", "0176"));
        ExpandableListAdapter adapter = new ExpandableListAdapter(RuntimeEnvironment.getApplication(), items);

        View inProgress = adapter.getChildView(0, 0, true, null, null);
        assertEquals(View.GONE, inProgress.findViewById(R.id.simLL).getVisibility());
        assertEquals(View.GONE, inProgress.findViewById(R.id.mobileLL).getVisibility());
        assertEquals(View.GONE, inProgress.findViewById(R.id.commentLL).getVisibility());
        // Passes the first child view back in as convertView, so the rows hidden for the first
        // item must be shown again for this one.
        View failed = adapter.getChildView(1, 0, true, inProgress, null);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.simLL).getVisibility());
        assertEquals("0176", text(failed, R.id.mobileInfo));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.commentLL).getVisibility());
        assertEquals("wrong PUC", text(failed, R.id.commentInfo));
        assertEquals(string(R.string.status_failed), text(failed, R.id.statusInfo));

        Status[] statuses = {Status.IN_PROGRESS, Status.ACTIVATED, Status.ACTIVATION_FAILED, Status.ALREADY_ACTIVATED};
        int[] colours = {R.color.status_in_progress, R.color.status_activated, R.color.status_failed, R.color.status_already_activated};
        for (int i = 0; i < statuses.length; i++) {
            // Replaces the first item in the list the adapter was built with; the test relies on
            // the adapter reading that list each time it builds a row.
            items.set(0, item(statuses[i], null, null, null));
            View header = adapter.getGroupView(0, false, null, null).findViewById(R.id.phoneSimInfo);
            assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), colours[i]),
                    ((ColorDrawable) header.getBackground()).getColor());
        }
    }
}
