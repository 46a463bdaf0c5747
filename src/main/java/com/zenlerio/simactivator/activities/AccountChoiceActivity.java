/*
 * Lets the user pick how the new SIM is activated, then forwards the user and activation request
 * from its launching intent to the next screen under the same extra keys. Each button stamps the
 * request with an ActivationRequestType before passing it on. CHOG_TELE_ACCOUNT goes straight to
 * ProviderActivity, while OWN_ACCOUNT goes to AccountDetailsActivity so credentials can be
 * collected first. The action bar offers an up arrow that acts like back, and a menu for terms,
 * legal notice and logout.
 */
package com.zenlerio.simactivator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zenlerio.simactivator.R;
import com.zenlerio.simactivator.enumerations.ActivationRequestType;
import com.zenlerio.simactivator.model.ActivationRequest;
import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.util.ApiUtils;

/**
 * AccountChoice Activity where the user can choose between activating the worksim with his own
 * CHOG/TELE account or to activate the worksim with a new CHOG/TELE account
 */
public class AccountChoiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_choice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both extras are read with the same string-resource keys the sending screen used. The
        // request arrives as a parcel, so this screen edits its own copy and must put it back into
        // the next intent for the chosen type to travel on.
        final User user = getIntent().getParcelableExtra(getString(R.string.key_user));
        final ActivationRequest request = getIntent().getParcelableExtra(getString(R.string.key_activation_request));

        final Button chogAccountBtn = findViewById(R.id.chogAccountBtn);
        chogAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent providerIntent = new Intent(AccountChoiceActivity.this, ProviderActivity.class);
                providerIntent.putExtra(getString(R.string.key_user), user);
                // The type is set before putExtra so the parcel carries it. It overwrites the
                // OWN_ACCOUNT default the dashboard set, so the button pressed here decides the
                // flow.
                request.setActivationRequestType(ActivationRequestType.CHOG_TELE_ACCOUNT);
                providerIntent.putExtra(getString(R.string.key_activation_request), request);
                startActivity(providerIntent);
            }
        });

        final Button ownAccountBtn = findViewById(R.id.ownAccountBtn);
        ownAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accountDetailsIntent = new Intent(AccountChoiceActivity.this, AccountDetailsActivity.class);
                accountDetailsIntent.putExtra(getString(R.string.key_user), user);
                // Reapplying OWN_ACCOUNT keeps the request correct even if the other button was
                // pressed earlier on this same request object.
                request.setActivationRequestType(ActivationRequestType.OWN_ACCOUNT);
                accountDetailsIntent.putExtra(getString(R.string.key_activation_request), request);
                startActivity(accountDetailsIntent);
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
        // Up navigation pops this screen exactly like the back key, keeping the parent's existing
        // state instead of recreating it.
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
                // Logout goes through ApiUtils first; the login screen is then told through an
                // extra that the last action was a logout.
                ApiUtils.logout(this);
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra(getString(R.string.key_last_action_logout), true);
                startActivity(loginIntent);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
}
