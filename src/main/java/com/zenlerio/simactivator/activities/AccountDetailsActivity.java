/*
 * Collects the account name, VO number and password for an own-account activation and attaches
 * them to the activation request before opening ProviderActivity. The user and request come in as
 * intent extras and are passed on unchanged apart from the three new fields. On each confirm tap
 * the three fields are validated together, so every empty field is flagged at once rather than one
 * per tap. Up navigation and the connected-user menu behave as on the other logged-in screens.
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

import com.zenlerio.simactivator.R;
import com.zenlerio.simactivator.model.ActivationRequest;
import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.util.ApiUtils;

/**
 * AccountDetails activity where the user can type in the password, username and VO Nummer for the
 * Account that will be connected to the worksim. All three fields are required.
 */
public class AccountDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Same extra keys as the sender; the request already carries the OWN_ACCOUNT type set on
        // the previous screen.
        final User user = getIntent().getParcelableExtra(getString(R.string.key_user));
        final ActivationRequest request = getIntent().getParcelableExtra(getString(R.string.key_activation_request));

        final TextInputLayout accountNameTxt = findViewById(R.id.accountNameTxt);
        final TextInputLayout voNumberTxt = findViewById(R.id.voNumberTxt);
        final TextInputLayout accountPassTxt = findViewById(R.id.accountPassTxt);

        final Button confirmBtn = findViewById(R.id.confirmDetailsBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Error markers from an earlier attempt are cleared first, so only the fields that
                // fail this time stay highlighted.
                accountNameTxt.setErrorEnabled(false);
                voNumberTxt.setErrorEnabled(false);
                accountPassTxt.setErrorEnabled(false);
                String accountName;
                String voNumber;
                String password;
                // The flag turns true only once all three EditTexts exist, and each empty field
                // resets it to false. For example, a filled name and password with an empty VO
                // number marks just that one field and blocks navigation, while all three empty
                // marks all three.
                boolean fieldsChecked = false;
                // If any layout has no inner EditText, nothing is read and the tap has no effect.
                if(accountNameTxt.getEditText() != null && voNumberTxt.getEditText() != null && accountPassTxt.getEditText() != null) {
                    accountName = accountNameTxt.getEditText().getText().toString();
                    voNumber = voNumberTxt.getEditText().getText().toString();
                    password = accountPassTxt.getEditText().getText().toString();
                    fieldsChecked = true;
                    // Only emptiness is tested, so text made of spaces counts as filled in.
                    if(accountName.isEmpty()) {
                        accountNameTxt.setError(getString(R.string.error_field_required));
                        accountNameTxt.setErrorEnabled(true);
                        fieldsChecked = false;
                    }
                    if(voNumber.isEmpty()) {
                        voNumberTxt.setError(getString(R.string.error_field_required));
                        voNumberTxt.setErrorEnabled(true);
                        fieldsChecked = false;
                    }
                    if(password.isEmpty()) {
                        accountPassTxt.setError(getString(R.string.error_field_required));
                        accountPassTxt.setErrorEnabled(true);
                        fieldsChecked = false;
                    }
                    if(fieldsChecked) {
                        Intent providerIntent = new Intent(AccountDetailsActivity.this, ProviderActivity.class);
                        providerIntent.putExtra( getString(R.string.key_user), user);
                        // The fields are written onto the request just before it is parcelled, so
                        // ProviderActivity receives them together with the account type chosen
                        // earlier.
                        request.setAccountName(accountName);
                        request.setVo_number(voNumber);
                        request.setAccountPw(password);
                        providerIntent.putExtra(getString(R.string.key_activation_request), request);
                        startActivity(providerIntent);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.connected, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as back, returning to the account choice screen.
        onBackPressed();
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

            case R.id.action_disconnect:
                // Logs out, then opens login with the flag saying the last action was a logout.
                ApiUtils.logout(this);
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra(getString(R.string.key_last_action_logout), true);
                startActivity(loginIntent);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
}
