package com.zenlerio.simactivator;

import static com.zenlerio.simactivator.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.design.widget.TextInputLayout;

import com.zenlerio.simactivator.activities.DashboardActivity;
import com.zenlerio.simactivator.activities.ForgotPasswordActivity;
import com.zenlerio.simactivator.activities.LoginActivity;
import com.zenlerio.simactivator.activities.RegistrationActivity;
import com.zenlerio.simactivator.enumerations.UserType;
import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.services.OnClearFromRecentService;
import com.zenlerio.simactivator.util.ApiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in, register, reset a password and log out, through the screens and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private LoginActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @Test
    public void registeredUserLogsInAndEmailIsRemembered() throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertEquals(View.GONE, registration.findViewById(R.id.registrationLL).getVisibility());
        ((Spinner) registration.findViewById(R.id.usertypeSpinner)).setSelection(1);
        waitFor(() -> registration.findViewById(R.id.registrationLL).getVisibility() == View.VISIBLE);
        String email = newEmail();
        type(registration, R.id.firstNameTxtRegistration, "Ada");
        type(registration, R.id.lastNameTxtRegistration, "Lovelace");
        type(registration, R.id.emailTxtRegistration, email);
        type(registration, R.id.phoneNumberTxtRegistration, "+49301234567");
        type(registration, R.id.passwordTxtRegistration, "secret1");
        click(registration, R.id.registerBtnRegistration);
        next(registration, LoginActivity.class);

        LoginActivity login = launch();
        type(login, R.id.usernameTxt, email);
        type(login, R.id.passwordTxt, "secret1");
        click(login, R.id.sign_in_btn);
        DashboardActivity dashboard = next(login, DashboardActivity.class);
        User user = dashboard.getIntent().getParcelableExtra(string(R.string.key_user));
        assertEquals(UserType.PRIVATE, user.getUserType());
        assertTrue(user.getUserId() > 0);
        assertTrue(ApiUtils.token.startsWith("Bearer "));
        assertEquals(email, PreferenceManager.getDefaultSharedPreferences(login).getString(string(R.string.key_email), ""));
        assertEquals(email, ((EditText) launch().findViewById(R.id.usernameTxt)).getText().toString());
    }

    /**
     * Sends what the action sends to a port where no server listens.
     */
    private static void withoutServer(Runnable action) {
        String server = System.getProperty("api.base_url");
        System.setProperty("api.base_url", "http://127.0.0.1:1/api/");
        try {
            action.run();
        } finally {
            System.setProperty("api.base_url", server);
        }
    }

    @Test
    public void loginFieldErrorsSendNoRequest() {
        LoginActivity login = launch();
        EditText email = login.findViewById(R.id.usernameTxt);
        EditText password = login.findViewById(R.id.passwordTxt);
        click(login, R.id.sign_in_btn);
        assertEquals(string(R.string.error_field_required), email.getError().toString());
        assertEquals(string(R.string.error_field_required), password.getError().toString());
        type(login, R.id.usernameTxt, "not-an-email");
        type(login, R.id.passwordTxt, "secret1");
        click(login, R.id.sign_in_btn);
        assertEquals(string(R.string.error_invalid_email), email.getError().toString());
        assertNull(password.getError());
        assertEquals(View.GONE, login.findViewById(R.id.login_progress).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordAndMissingServerShowTheirErrors() throws Exception {
        String email = registered(UserType.PRIVATE);
        LoginActivity login = launch();
        TextView error = login.findViewById(R.id.loginErrorTxt);
        type(login, R.id.usernameTxt, email);
        type(login, R.id.passwordTxt, "wrong1");
        click(login, R.id.sign_in_btn);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.error_login), error.getText().toString());

        withoutServer(() -> click(login, R.id.sign_in_btn));
        waitFor(() -> error.getText().toString().equals(string(R.string.error_connection)));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void businessRegistrationNeedsShopNameAndFormatsAreChecked() throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        TextInputLayout shop = registration.findViewById(R.id.shopnameTxtRegistration);
        ((Spinner) registration.findViewById(R.id.usertypeSpinner)).setSelection(2);
        waitFor(() -> shop.getVisibility() == View.VISIBLE);
        String email = newEmail();
        type(registration, R.id.firstNameTxtRegistration, "Grace");
        type(registration, R.id.lastNameTxtRegistration, "Hopper");
        type(registration, R.id.phoneNumberTxtRegistration, "abc");
        type(registration, R.id.emailTxtRegistration, "no-email");
        type(registration, R.id.passwordTxtRegistration, "secret");
        click(registration, R.id.registerBtnRegistration);
        assertEquals(string(R.string.error_field_required), shop.getError().toString());
        type(registration, R.id.shopnameTxtRegistration, "Hopper Mobile");
        int[][] steps = {
                {R.id.passwordTxtRegistration, R.string.error_password_format},
                {R.id.emailTxtRegistration, R.string.error_email_pattern_not_matching},
                {R.id.phoneNumberTxtRegistration, R.string.error_phone_pattern_not_matching}};
        String[] fixes = {"secret1", email, "+49301234567"};
        for (int i = 0; i < steps.length; i++) {
            click(registration, R.id.registerBtnRegistration);
            TextInputLayout field = registration.findViewById(steps[i][0]);
            assertEquals(string(steps[i][1]), field.getError().toString());
            type(registration, steps[i][0], fixes[i]);
        }
        click(registration, R.id.registerBtnRegistration);
        next(registration, LoginActivity.class);
        assertEquals(string(R.string.toast_registration), ShadowToast.getTextOfLatestToast());
        assertEquals(UserType.BUSINESS, login(email, "secret1").getUserType());
    }

    @Test
    public void forgotPasswordChecksTheAddress() throws Exception {
        String email = registered(UserType.PRIVATE);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        TextInputLayout field = forgot.findViewById(R.id.forgotPasswordTxt);
        type(forgot, R.id.forgotPasswordTxt, "no-email");
        click(forgot, R.id.sendNewPasswordBtn);
        assertEquals(string(R.string.error_email_pattern_not_matching), field.getError().toString());
        type(forgot, R.id.forgotPasswordTxt, newEmail());
        click(forgot, R.id.sendNewPasswordBtn);
        waitFor(() -> field.getError() != null && field.getError().toString().equals(string(R.string.error_invalid_email)));
        TextView errorTxt = forgot.findViewById(R.id.errorTxtForgotPassword);
        withoutServer(() -> click(forgot, R.id.sendNewPasswordBtn));
        waitFor(() -> errorTxt.getText().toString().equals(string(R.string.error_connection)));
        type(forgot, R.id.forgotPasswordTxt, email);
        click(forgot, R.id.sendNewPasswordBtn);
        next(forgot, LoginActivity.class);
        assertEquals(string(R.string.toast_forgot_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromMenuEndsTheSession() throws Exception {
        DashboardActivity dashboard = start(DashboardActivity.class, loggedIn(UserType.PRIVATE), null);
        String token = ApiUtils.token;
        shadowOf(dashboard).clickMenuItem(R.id.action_disconnect);
        LoginActivity login = next(dashboard, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra(string(R.string.key_last_action_logout), false));
        waitFor(() -> ApiUtils.token == null);
        assertEquals(string(R.string.toast_logout), ShadowToast.getTextOfLatestToast());
        assertEquals(401, ApiUtils.getApiInterface().getActivationRequests(token).execute().code());
    }

    @Test
    public void removingTheTaskLogsOut() throws Exception {
        loggedIn(UserType.PRIVATE);
        String token = ApiUtils.token;
        Robolectric.buildService(OnClearFromRecentService.class).create().get().onTaskRemoved(new Intent());
        waitFor(() -> {
            try {
                return ApiUtils.getApiInterface().getActivationRequests(token).execute().code() == 401;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
