/*
 * Drives the SIM activation flow screen by screen under Robolectric, from the dashboard through
 * account choice, provider, SIM details and ID photos to the upload. Each test starts an activity
 * with a user and an ActivationRequest as intent extras, clicks and types through the TestSupport
 * helpers, and follows each started intent into the next screen with next(). The request travels
 * between screens as a parcelable extra, so the tests read it back from each new screen's intent
 * to check what the previous step filled in. Screens that call the API need ApiUtils.token set
 * first, which loggedIn does. One test reads the stored request back from the server at
 * api.base_url to check its fields and image parts.
 */
package com.zenlerio.simactivator;

import static com.zenlerio.simactivator.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenlerio.simactivator.activities.AccountChoiceActivity;
import com.zenlerio.simactivator.activities.AccountDetailsActivity;
import com.zenlerio.simactivator.activities.DashboardActivity;
import com.zenlerio.simactivator.activities.IdentificationActivity;
import com.zenlerio.simactivator.activities.ProviderActivity;
import com.zenlerio.simactivator.activities.SimDetailsActivity;
import com.zenlerio.simactivator.enumerations.ActivationRequestType;
import com.zenlerio.simactivator.enumerations.Provider;
import com.zenlerio.simactivator.enumerations.UserType;
import com.zenlerio.simactivator.model.ActivationRequest;
import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.util.ApiUtils;

import java.io.File;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Requesting a SIM card's activation: account choice, provider, SIM details, ID photos, upload.
 */
@RunWith(RobolectricTestRunner.class)
public class SimRequestTest {

    /**
     * Reads the ActivationRequest that the previous screen parcelled into this screen's intent, so
     * a test can check what that step wrote into it.
     */
    private static ActivationRequest request(Activity screen) {
        return screen.getIntent().getParcelableExtra(string(R.string.key_activation_request));
    }

    /**
     * Gives the error text shown on the TextInputLayout with that id, or null when no error is
     * set; the cast fails if the id belongs to any other kind of view.
     */
    private static String error(Activity screen, int field) {
        CharSequence error = ((TextInputLayout) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Builds a request as the own-account path leaves it before the SIM details: account data
     * filled in and the provider set to LYCA. The "vo-1" value is checked again after the upload
     * in idCardAndPassportReachTheServer.
     */
    private static ActivationRequest lycaRequest(User user) {
        ActivationRequest request = new ActivationRequest();
        request.setUserId(user.getUserId());
        request.setActivationRequestType(ActivationRequestType.OWN_ACCOUNT);
        request.setAccountName("acc");
        request.setVo_number("vo-1");
        request.setAccountPw("pw");
        request.setProvider(Provider.LYCA);
        return request;
    }

    @Test
    public void privateUserChoosesTheAccount() throws Exception {
        // A new registered user, so the user id carried in the request can be compared with the
        // one the server gave.
        User user = loggedIn(UserType.PRIVATE);
        DashboardActivity dashboard = start(DashboardActivity.class, user, null);
        click(dashboard, R.id.newSimBtn);
        AccountChoiceActivity choice = next(dashboard, AccountChoiceActivity.class);
        // The CHOG account choice skips the details form and goes straight to the provider screen,
        // with the user's id already in the request.
        click(choice, R.id.chogAccountBtn);
        ActivationRequest chog = request(next(choice, ProviderActivity.class));
        assertEquals(ActivationRequestType.CHOG_TELE_ACCOUNT, chog.getActivationRequestType());
        assertEquals(user.getUserId(), chog.getUserId());

        // Clicks the same choice screen again for the other path; next() has already taken the
        // first started intent, so the one it finds now comes from this click.
        click(choice, R.id.ownAccountBtn);
        AccountDetailsActivity details = next(choice, AccountDetailsActivity.class);
        int[] fields = {R.id.accountNameTxt, R.id.voNumberTxt, R.id.accountPassTxt};
        // Confirming the empty form sets the required error on all three fields. The loop checks
        // each error and then fills that field with a value built from its own id, for example
        // "value-" + R.id.accountNameTxt, so every field gets a distinct value that can be matched
        // on the request.
        click(details, R.id.confirmDetailsBtn);
        for (int field : fields) {
            assertEquals(string(R.string.error_field_required), error(details, field));
            type(details, field, "value-" + field);
        }
        // With all three fields filled, confirming moves on to the provider screen and the typed
        // values are carried in the request.
        click(details, R.id.confirmDetailsBtn);
        ActivationRequest own = request(next(details, ProviderActivity.class));
        assertEquals(ActivationRequestType.OWN_ACCOUNT, own.getActivationRequestType());
        assertEquals("value-" + R.id.accountNameTxt, own.getAccountName());
        assertEquals("value-" + R.id.voNumberTxt, own.getVo_number());
        assertEquals("value-" + R.id.accountPassTxt, own.getAccountPw());
    }

    @Test
    public void businessUserGoesStraightToTheProvider() throws Exception {
        // A business user never sees the account choice: the request reaches the provider screen
        // already set to CHOG_TELE_ACCOUNT.
        DashboardActivity dashboard = start(DashboardActivity.class, loggedIn(UserType.BUSINESS), null);
        click(dashboard, R.id.newSimBtn);
        ProviderActivity provider = next(dashboard, ProviderActivity.class);
        assertEquals(ActivationRequestType.CHOG_TELE_ACCOUNT, request(provider).getActivationRequestType());
        // With no radio button checked, the provider screen shows its error text and starts
        // nothing, which is why getNextStartedActivity is null here.
        click(provider, R.id.continueBtnProvider);
        assertEquals(string(R.string.error_no_provider_chosen), ((TextView) provider.findViewById(R.id.errorTxtProvider)).getText().toString());
        assertNull(shadowOf(provider).getNextStartedActivity());
        ((RadioGroup) provider.findViewById(R.id.radioProviderGroup)).check(R.id.radio_lyca);
        // Once LYCA is checked, continuing opens the SIM details with that provider stored on the
        // request.
        click(provider, R.id.continueBtnProvider);
        assertEquals(Provider.LYCA, request(next(provider, SimDetailsActivity.class)).getProvider());
    }

    @Test
    public void simDetailsCheckTheNumbers() throws Exception {
        // A VODAFONE request with neither number set; continuing with both fields empty shows the
        // general error_no_number message.
        ActivationRequest vodafone = new ActivationRequest();
        vodafone.setProvider(Provider.VODAFONE);
        SimDetailsActivity sim = start(SimDetailsActivity.class, new User(), vodafone);
        TextView errorTxt = sim.findViewById(R.id.simDetailsErrorTxt);
        click(sim, R.id.continueBtnSimDetails);
        assertEquals(string(R.string.error_no_number), errorTxt.getText().toString());
        // "123" and "123456" are both too short. The general error is hidden again, each field
        // shows its own length error, and no screen is started.
        type(sim, R.id.iccIdTxt, "123");
        type(sim, R.id.mobileTxt, "123456");
        click(sim, R.id.continueBtnSimDetails);
        assertEquals(View.GONE, errorTxt.getVisibility());
        assertEquals(string(R.string.error_iccid_length), error(sim, R.id.iccIdTxt));
        assertEquals(string(R.string.error_mobile_length), error(sim, R.id.mobileTxt));
        assertNull(shadowOf(sim).getNextStartedActivity());
        // A 19-digit ICCID alone passes. The empty mobile field is left null on the request, and
        // with no SIM photo taken the image URI extra is not added.
        type(sim, R.id.iccIdTxt, "8949022212345678901");
        type(sim, R.id.mobileTxt, "");
        click(sim, R.id.continueBtnSimDetails);
        IdentificationActivity identification = next(sim, IdentificationActivity.class);
        assertEquals("8949022212345678901", request(identification).getSimCardNumber());
        assertNull(request(identification).getMobileNumber());
        assertFalse(identification.getIntent().hasExtra(string(R.string.key_sim_details_image_uri)));

        // For LYCA, a mobile number alone is enough to continue, without any ICCID.
        SimDetailsActivity lyca = start(SimDetailsActivity.class, new User(), lycaRequest(new User()));
        type(lyca, R.id.mobileTxt, "123456");
        click(lyca, R.id.continueBtnSimDetails);
        assertEquals("123456", request(next(lyca, IdentificationActivity.class)).getMobileNumber());
    }

    /**
     * Chooses an ID type on the spinner (1 ID card, 2 passport) and takes its photos.
     */
    private static void identify(IdentificationActivity identification, int idType, boolean photos) throws Exception {
        ((Spinner) identification.findViewById(R.id.identificationSpinner)).setSelection(idType);
        // Idles the main looper so the spinner's selection callback runs before the buttons are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // ID type 1 needs a front and a back photo; any other type uses only the passport button.
        int[] buttons = idType == 1 ? new int[]{R.id.idFrontBtn, R.id.idBackBtn} : new int[]{R.id.passportBtn};
        for (int button : buttons) {
            assertNotNull(identification.findViewById(button));
            if (photos) {
                takePhoto(identification, identification.findViewById(button));
            }
        }
    }

    @Test
    public void idCardAndPassportReachTheServer() throws Exception {
        // Runs four complete flows: ID card or passport, each with and without a SIM photo. Every
        // run registers a new user, so the server's list for that token holds exactly the one
        // request sent here.
        for (int idType = 1; idType <= 2; idType++) {
            for (boolean simPhoto : new boolean[]{false, true}) {
                User user = loggedIn(UserType.PRIVATE);
                SimDetailsActivity sim = start(SimDetailsActivity.class, user, lycaRequest(user));
                type(sim, R.id.iccIdTxt, "8949022212345678901");
                type(sim, R.id.mobileTxt, "01761234567");
                if (simPhoto) {
                    // The SIM photo is optional; when it is taken, the upload should carry a
                    // sim_id_image part.
                    takePhoto(sim, sim.findViewById(R.id.simDetailsBtn));
                }
                click(sim, R.id.continueBtnSimDetails);
                IdentificationActivity identification = next(sim, IdentificationActivity.class);
                identify(identification, idType, true);
                // A successful send returns to the dashboard and shows the activation toast.
                click(identification, R.id.sendBtn);
                next(identification, DashboardActivity.class);
                assertEquals(string(R.string.toast_activation_request), ShadowToast.getTextOfLatestToast());

                // Asks the server for the stored requests with the same token and reads the
                // "activation_requests" array from its JSON answer.
                JsonArray stored = new Gson().fromJson(new OkHttpClient().newCall(new Request.Builder()
                        .url(System.getProperty("api.base_url") + "activation_request/get")
                        .header("Authorization", ApiUtils.token).build()).execute().body().string(), JsonObject.class)
                        .getAsJsonArray("activation_requests");
                assertEquals(1, stored.size());
                JsonObject sent = stored.get(0).getAsJsonObject();
                ActivationRequest received = new Gson().fromJson(sent, ActivationRequest.class);
                assertEquals("8949022212345678901", received.getSimCardNumber());
                assertEquals("01761234567", received.getMobileNumber());
                assertEquals(Provider.LYCA, received.getProvider());
                assertEquals(ActivationRequestType.OWN_ACCOUNT, received.getActivationRequestType());
                assertEquals("vo-1", received.getVo_number());
                // The keys of "images" name the image parts that were received. Set.remove returns
                // true only if sim_id_image was there, so it must equal simPhoto. After that
                // removal, the keys left must be exactly the ID parts, for example {front_image,
                // back_image} for an ID card.
                Set<String> parts = sent.getAsJsonObject("images").keySet();
                assertEquals(simPhoto, parts.remove("sim_id_image"));
                assertEquals(idType == 1 ? Set.of("front_image", "back_image") : Set.of("pass_image"), parts);
            }
        }
    }

    @Test
    public void identificationErrors() throws Exception {
        User user = loggedIn(UserType.PRIVATE);
        // Starts the identification screen directly with a logged-in user's request, skipping the
        // earlier screens.
        IdentificationActivity identification = start(IdentificationActivity.class, user, lycaRequest(user));
        TextView errorTxt = identification.findViewById(R.id.identificationErrorTxt);
        // Sending before an ID type is chosen reports error_id_type.
        click(identification, R.id.sendBtn);
        assertEquals(string(R.string.error_id_type), errorTxt.getText().toString());
        // An ID card chosen but with no photos taken reports error_no_photo.
        identify(identification, 1, false);
        click(identification, R.id.sendBtn);
        assertEquals(string(R.string.error_no_photo), errorTxt.getText().toString());
        takePhoto(identification, identification.findViewById(R.id.idFrontBtn));
        // A cancelled capture, and a retake whose permission is denied, leave that side missing.
        takePhoto(identification, identification.findViewById(R.id.idBackBtn), true, Activity.RESULT_CANCELED);
        // Only the front photo exists, so the send is refused.
        assertMissing(identification);
        // Now the back photo exists, but the front retake below has its permission denied.
        takePhoto(identification, identification.findViewById(R.id.idBackBtn));
        takePhoto(identification, identification.findViewById(R.id.idFrontBtn), false, Activity.RESULT_CANCELED);
        assertMissing(identification);
        // With both sides present, the send goes to the server.
        takePhoto(identification, identification.findViewById(R.id.idFrontBtn));
        // The server refuses an unknown token. The screen then shows error_internal and makes the
        // send button visible again so the user can retry.
        ApiUtils.token = "Bearer unknown";
        click(identification, R.id.sendBtn);
        waitFor(() -> errorTxt.getText().toString().equals(string(R.string.error_internal)));
        assertEquals(View.VISIBLE, identification.findViewById(R.id.sendBtn).getVisibility());
    }

    /**
     * Sending reports a missing photo and gives the inputs back, with nothing sent.
     */
    private static void assertMissing(IdentificationActivity identification) {
        // Clicks send and checks the visible outcome, not any internal state of the screen.
        click(identification, R.id.sendBtn);
        TextView errorTxt = identification.findViewById(R.id.identificationErrorTxt);
        assertEquals(string(R.string.error_no_photo), errorTxt.getText().toString());
        // The error stays visible and the send button is shown again, meaning the screen accepts
        // input once more after the failed attempt.
        assertEquals(View.VISIBLE, errorTxt.getVisibility());
        assertEquals(View.VISIBLE, identification.findViewById(R.id.sendBtn).getVisibility());
        // Nothing was started, so the flow did not move on toward the dashboard.
        assertNull(shadowOf(identification).getNextStartedActivity());
    }

    /**
     * A photo gone by the time of the send is reported as missing: the SIM photo after going back
     * to the SIM details, which deletes it, and ID photos no longer in storage.
     */
    @Test
    public void photosGoneBeforeTheSendAreReported() throws Exception {
        User user = loggedIn(UserType.PRIVATE);
        SimDetailsActivity sim = start(SimDetailsActivity.class, user, lycaRequest(user));
        type(sim, R.id.iccIdTxt, "8949022212345678901");
        // Takes a SIM photo, so the request carries its image URI into identification.
        takePhoto(sim, sim.findViewById(R.id.simDetailsBtn));
        click(sim, R.id.continueBtnSimDetails);
        // Going back from identification deletes the SIM photo, as the test's doc says. The second
        // continue then opens identification again.
        next(sim, IdentificationActivity.class).onBackPressed();
        click(sim, R.id.continueBtnSimDetails);
        IdentificationActivity card = next(sim, IdentificationActivity.class);
        // Both ID card photos exist, yet the send still reports a missing photo because the SIM
        // photo is gone.
        identify(card, 1, true);
        assertMissing(card);
        // Removes every file in the pictures directory, ID photos included, and the send must
        // still report the missing photo.
        deletePhotos(card);
        assertMissing(card);

        // A passport flow with no SIM photo, where only the deleted passport photo makes the send
        // fail.
        IdentificationActivity passport = start(IdentificationActivity.class, user, lycaRequest(user));
        identify(passport, 2, true);
        deletePhotos(passport);
        assertMissing(passport);
    }

    /**
     * Deletes every file in the screen's external pictures directory and asserts that each delete
     * succeeded; listFiles returns null if that directory does not exist.
     */
    private static void deletePhotos(Activity screen) {
        for (File photo : screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) {
            assertTrue(photo.delete());
        }
    }
}
