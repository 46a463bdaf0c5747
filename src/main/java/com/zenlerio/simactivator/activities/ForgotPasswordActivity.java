/*
 * Requests a password reset mail for a typed email address and returns to the login screen once
 * the backend accepts it. A tap first hides the form and shows a progress bar. The address is then
 * checked locally with Validator before an asynchronous Retrofit call is sent through ApiUtils.
 * Every branch that completes swaps the form and progress bar back. Field-level errors cover bad
 * or rejected addresses, and a separate error text covers connection failures. The menu is the
 * not-connected variant, without logout.
 */
package com.zenlerio.simactivator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlerio.simactivator.R;
import com.zenlerio.simactivator.rest_models.EmailRequest;
import com.zenlerio.simactivator.rest_models.MessageResponse;
import com.zenlerio.simactivator.util.ApiUtils;
import com.zenlerio.simactivator.util.Validator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ForgotPassword Activity where a user can request a password reset if he can't remember the one he
 * currently had. A reset password mail is requested for the given address
 * For request data from BackEnd a ProgressBar is displayed while waiting for the response
 * If the request does succeed the user gets a Toast and is sent to the Login Screen
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final ProgressBar progressBar = findViewById(R.id.forgotPwProgress);
        final LinearLayout linearLayout = findViewById(R.id.forgotPwLL);
        final TextInputLayout emailTxt = findViewById(R.id.forgotPasswordTxt);
        final TextView errorTxt = findViewById(R.id.errorTxtForgotPassword);

        final Button sendNewPasswordBtn = findViewById(R.id.sendNewPasswordBtn);
        sendNewPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old errors are cleared and the spinner is shown before validation. That is why
                // the invalid-pattern branch below must restore the form itself.
                errorTxt.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                emailTxt.setErrorEnabled(false);
                if(emailTxt.getEditText() != null) {
                    String email = emailTxt.getEditText().getText().toString();
                    // A malformed address is rejected on the device and never reaches the server.
                    // Its message differs from the one shown when the server refuses the address.
                    if(Validator.isEmailValid(email)) {
                        Call<MessageResponse> call = ApiUtils.getApiInterface().sendResetPasswordMail(new EmailRequest(email));
                        // enqueue runs the request in the background, and Retrofit on Android
                        // delivers these callbacks on the main thread, so the views can be updated
                        // directly.
                        call.enqueue(new Callback<MessageResponse>() {
                            @Override
                            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                // Any 2xx status counts as success; the response body is not read.
                                if(response.isSuccessful()) {
                                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.toast_forgot_password), Toast.LENGTH_LONG).show();
                                    Intent loginIntent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                                    startActivity(loginIntent);
                                    // The form is restored after starting login, so coming back to
                                    // this screen with back shows the form rather than a lingering
                                    // spinner.
                                    linearLayout.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                } else {
                                    // A non-2xx reply is reported as an invalid email on the field
                                    // itself, not in the general error text.
                                    emailTxt.setError(getString(R.string.error_invalid_email));
                                    emailTxt.setErrorEnabled(true);
                                    linearLayout.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<MessageResponse> call, Throwable t) {
                                // Network or conversion failures use the general error text. The
                                // typed address stays in the field so the user can retry.
                                errorTxt.setText(getString(R.string.error_connection));
                                errorTxt.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // Pattern mismatch is flagged on the field, and the form is restored
                        // because no network callback will do it.
                        emailTxt.setError(getString(R.string.error_email_pattern_not_matching));
                        emailTxt.setErrorEnabled(true);
                        linearLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves as back, returning to whichever screen opened this one.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The not_connected menu is used because no session exists yet, so it offers no logout
        // entry.
        getMenuInflater().inflate(R.menu.not_connected, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
