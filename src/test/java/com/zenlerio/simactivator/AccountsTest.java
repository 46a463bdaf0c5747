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

import com.zenlerio.simactivator.activities.DashboardActivity;
import com.zenlerio.simactivator.activities.LoginActivity;
import com.zenlerio.simactivator.activities.RegistrationActivity;
import com.zenlerio.simactivator.enumerations.UserType;
import com.zenlerio.simactivator.model.User;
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
}
