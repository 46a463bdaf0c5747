/*
 * Landing screen after login. It starts a new SIM activation request or opens the status of
 * earlier requests for the user passed in the intent. A new-SIM tap builds a fresh
 * ActivationRequest holding the user's id and routes it by user type. PRIVATE users go through the
 * account choice screen, and every other type goes directly to provider selection. Back is
 * swallowed here, so the menu is the way off this screen.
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
import com.zenlerio.simactivator.enumerations.UserType;
import com.zenlerio.simactivator.model.ActivationRequest;
import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.util.ApiUtils;

/**
 * Dashboard Activity where the user can start the workflow of getting a new SIM card.
 * Also here he can check the status of his previous requests.
 */
public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // The up arrow is shown only when the login flag is absent or false. A missing extra
        // defaults to false, so any arrival other than a fresh login gets the arrow.
        if(!getIntent().getBooleanExtra(getString(R.string.key_last_action_login),false)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        final User user = getIntent().getParcelableExtra(getString(R.string.key_user));

        final Button btnNewSim = findViewById(R.id.newSimBtn);
        btnNewSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request is built on every tap, so repeated taps never share or carry over
                // fields; only the user id is set before the type.
                ActivationRequest activationRequest = new ActivationRequest();
                activationRequest.setUserId(user.getUserId());
                // PRIVATE users get OWN_ACCOUNT as a default that AccountChoiceActivity later
                // overwrites with their actual choice. All other user types skip that choice and
                // are fixed to CHOG_TELE_ACCOUNT.
                if(user.getUserType()== UserType.PRIVATE) {
                    Intent accountChoiceIntent = new Intent(DashboardActivity.this, AccountChoiceActivity.class);
                    accountChoiceIntent.putExtra(getString(R.string.key_user), user);
                    activationRequest.setActivationRequestType(ActivationRequestType.OWN_ACCOUNT);
                    accountChoiceIntent.putExtra(getString(R.string.key_activation_request),activationRequest);
                    startActivity(accountChoiceIntent);
                } else {
                    Intent providerIntent = new Intent(DashboardActivity.this, ProviderActivity.class);
                    providerIntent.putExtra(getString(R.string.key_user), user);
                    activationRequest.setActivationRequestType(ActivationRequestType.CHOG_TELE_ACCOUNT);
                    providerIntent.putExtra(getString(R.string.key_activation_request),activationRequest);
                    startActivity(providerIntent);
                }
            }
        });

        final Button btnRequestStatus = findViewById(R.id.simStatusBtn);
        btnRequestStatus.setOnClickListener(new View.OnClickListener(){
           @Override
            public void onClick(View v) {
               // The status screen receives only the user; no activation request is created on
               // this path.
               Intent statusIntent = new Intent(DashboardActivity.this, StatusActivity.class);
               statusIntent.putExtra(getString(R.string.key_user), user);
               startActivity(statusIntent);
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
        // This calls the onBackPressed override below, which does nothing, so tapping the up arrow
        // leaves the dashboard open.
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
                // Logs out and returns to login with the logout flag set.
                ApiUtils.logout(this);
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra(getString(R.string.key_last_action_logout), true);
                startActivity(loginIntent);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty override consumes the back key instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        //back navigation is disabled on the dashboard
    }
}
