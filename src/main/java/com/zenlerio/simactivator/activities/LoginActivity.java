/*
 * Signs a user in: the email and password form is checked locally, then sent through the login API
 * with the password hashed, and on success the token is kept and the dashboard opens. onCreate
 * wires the form, pre-fills the email saved in default shared preferences, and binds the sign-in,
 * registration and forgot-password buttons. attemptLogin validates the input and hands over to
 * executeLogin, whose callback either moves on to the dashboard or restores the form with an
 * error. An intent flag that marks a preceding logout changes both the action bar and the back
 * behaviour.
 */
package com.zenlerio.simactivator.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlerio.simactivator.R;
import com.zenlerio.simactivator.rest_models.LoginRequest;
import com.zenlerio.simactivator.rest_models.UserResponse;
import com.zenlerio.simactivator.services.OnClearFromRecentService;
import com.zenlerio.simactivator.util.ApiUtils;
import com.zenlerio.simactivator.util.HashUtil;
import com.zenlerio.simactivator.util.Validator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    // UI references.
    private EditText usernameTxt;
    private EditText passwordTxt;
    private ProgressBar progressBar;
    private ScrollView loginForm;
    private TextView errorTxt;
    private ConstraintLayout constraintLayout;
    /**
     * Default shared preferences, read in onCreate for the saved email and written after a
     * successful login, so the next start pre-fills the username field.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The logout flag is set by screens that log the user out, as ProviderActivity does; only
        // then is the up arrow shown.
        if(getIntent().getBooleanExtra(getString(R.string.key_last_action_logout), false)){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Get user data
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String email = prefs.getString(getString(R.string.key_email), "");
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));

        // Set up the login form.
        usernameTxt = findViewById(R.id.usernameTxt);
        // When nothing was saved, the default empty string leaves the field blank.
        if(!email.isEmpty()) {
            usernameTxt.setText(email);
        }
        errorTxt = findViewById(R.id.loginErrorTxt);
        passwordTxt = findViewById(R.id.passwordTxt);
        constraintLayout = findViewById(R.id.constraintLogin);
        passwordTxt.setOnEditorActionListener((textView, id, keyEvent) -> {
            // The action id is compared with an integer resource and with IME_NULL, which hardware
            // Enter keys report; returning true consumes the event, while false lets the keyboard
            // handle any other action.
            if (id == getResources().getInteger(R.integer.login) || id == EditorInfo.IME_NULL) {
                attemptLogin();
                return true;
            }
            return false;
        });

        // Bind listener to sign in button
        final Button signInBtn = findViewById(R.id.sign_in_btn);
        signInBtn.setOnClickListener(view -> attemptLogin());

        // Bind listener to registration button
        final Button registrationBtn = findViewById(R.id.registrationBtnLogin);
        registrationBtn.setOnClickListener(view -> {
            final Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
            startActivity(intent);
        });

        // Bind listener to forgot password button
        final Button forgotPasswordBtn = findViewById(R.id.forgotPasswordBtn);
        forgotPasswordBtn.setOnClickListener(view -> {
            final Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
            startActivity(intent);
        });

        progressBar = findViewById(R.id.login_progress);
        loginForm = findViewById(R.id.login_form);
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Reset errors.
        usernameTxt.setError(null);
        passwordTxt.setError(null);
        errorTxt.setVisibility(View.GONE);

        // Store values at the time of the login attempt.
        final String email = usernameTxt.getText().toString();
        final String password = passwordTxt.getText().toString();

        // Password is checked first and email second, and each failure overwrites focusView, so
        // when both fail the email field gets focus.
        View focusView = null;
        boolean cancel = false;

        // Check that a password was entered.
        if (TextUtils.isEmpty(password)) {
            passwordTxt.setError(getString(R.string.error_field_required));
            focusView = passwordTxt;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            usernameTxt.setError(getString(R.string.error_field_required));
            focusView = usernameTxt;
            cancel = true;
        } else if (!Validator.isEmailValid(email)) {
            usernameTxt.setError(getString(R.string.error_invalid_email));
            focusView = usernameTxt;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            // Show a progress spinner and send the login request.
            executeLogin();
        }
    }

    /**
     * Hides both form containers behind the progress bar; hideProgress reverses this and is called
     * on every error path of the request.
     */
    private void showProgress() {
        loginForm.setVisibility(View.GONE);
        constraintLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        constraintLayout.setVisibility(View.VISIBLE);
        loginForm.setVisibility(View.VISIBLE);
    }

    private void executeLogin() {
        showProgress();
        // The fields are read again here rather than passed from attemptLogin; the password goes
        // through HashUtil before it is sent, while the email is sent as typed.
        final LoginRequest request = new LoginRequest(usernameTxt.getText().toString(),
                HashUtil.hashPassword(this, passwordTxt.getText().toString()));
        ApiUtils.getApiInterface().login(request).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if(response.isSuccessful()){
                    if(response.body() != null){
                        // The token is stored with a "Bearer " prefix in the static
                        // ApiUtils.token, which is shared across the whole process.
                        ApiUtils.token = "Bearer " + response.body().token;
                        // Only a successful login saves the email, so a rejected address never
                        // replaces the remembered one.
                        prefs.edit().putString(getString(R.string.key_email), usernameTxt.getText().toString()).apply();
                        final Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                        intent.putExtra(getString(R.string.key_user), response.body().user);
                        // The login flag and the returned user travel to DashboardActivity as
                        // extras.
                        intent.putExtra(getString(R.string.key_last_action_login), true);
                        startActivity(intent);
                    }
                }else{
                    // A non-2xx reply shows the login error and brings the form back; transport
                    // errors go to onFailure instead.
                    errorTxt.setText(getString(R.string.error_login));
                    errorTxt.setVisibility(View.VISIBLE);
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                errorTxt.setText(getString(R.string.error_connection));
                errorTxt.setVisibility(View.VISIBLE);
                hideProgress();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed through onBackPressed, so both follow the same logout rule.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // When this screen was opened after a logout, the back press is consumed and the activity
        // stays, so the user cannot return to the previous screen in the stack.
        if(!getIntent().getBooleanExtra(getString(R.string.key_last_action_logout), false)){
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.not_connected, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // GTC consumes the event with true; legal notice starts its screen and then falls through
        // to super, returning whatever the base class reports.
        switch (item.getItemId()) {
            case R.id.action_gtc:
                startActivity(new Intent(this, GTCActivity.class));
                return true;
            case R.id.action_legal_notice:
                startActivity(new Intent(this, LegalNoticeActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
