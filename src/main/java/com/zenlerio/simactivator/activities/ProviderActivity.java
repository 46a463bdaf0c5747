/*
 * Takes the signed-in user and an ActivationRequest from its intent and lets the user pick one
 * mobile provider from a radio group. It stores that choice on the request and forwards both
 * objects to SimDetailsActivity. If no provider is selected, it shows an error and stays on this
 * screen. Its menu offers a logout, which calls ApiUtils.logout and reopens LoginActivity flagged
 * as following a logout.
 */
package com.zenlerio.simactivator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenlerio.simactivator.R;
import com.zenlerio.simactivator.enumerations.Provider;
import com.zenlerio.simactivator.model.ActivationRequest;
import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.util.ApiUtils;

public class ProviderActivity extends AppCompatActivity {

    private User user;
    private ActivationRequest request;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Both extras are read once here; startNextActivity calls setProvider on request directly,
        // so the incoming intent must carry it.
        user = getIntent().getParcelableExtra(getString(R.string.key_user));
        request = getIntent().getParcelableExtra(getString(R.string.key_activation_request));
        final TextView errorTxt = findViewById(R.id.errorTxtProvider);
        final RadioGroup radioProviderGroup = findViewById(R.id.radioProviderGroup);

        final Button continueBtn = findViewById(R.id.continueBtnProvider);
        continueBtn.setOnClickListener(view -> {
            // Clearing the error first removes an earlier "no provider" message once a valid
            // choice is made.
            errorTxt.setVisibility(View.GONE);

            // getCheckedRadioButtonId returns -1 when no button is checked, which falls to the
            // default branch; every other case maps one radio id to one Provider constant.
            switch (radioProviderGroup.getCheckedRadioButtonId()){
                case R.id.radio_ayyildiz:
                    startNextActivity(Provider.AYYILDIZ);
                    break;
                case R.id.radio_lebara:
                    startNextActivity(Provider.LEBARA);
                    break;
                case R.id.radio_lyca:
                    startNextActivity(Provider.LYCA);
                    break;
                case R.id.radio_mobi:
                    startNextActivity(Provider.MOBI);
                    break;
                case R.id.radio_o2_loop:
                    startNextActivity(Provider.O2_LOOP);
                    break;
                case R.id.radio_ortel:
                    startNextActivity(Provider.ORTEL);
                    break;
                case R.id.radio_vodafone:
                    startNextActivity(Provider.VODAFONE);
                    break;
                default:
                    errorTxt.setText(getString(R.string.error_no_provider_chosen));
                    errorTxt.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startNextActivity(final Provider provider){
        final Intent intent = new Intent(ProviderActivity.this, SimDetailsActivity.class);
        // The provider is set on the request object received from the intent before it is put into
        // the new intent, so going back and choosing again overwrites the earlier value.
        request.setProvider(provider);
        intent.putExtra(getString(R.string.key_user), user);
        intent.putExtra(getString(R.string.key_activation_request), request);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.connected, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // ApiUtils.logout runs before LoginActivity starts; the logout flag makes that screen
            // show an up arrow and ignore back presses.
            case R.id.action_disconnect:
                ApiUtils.logout(this);
                final Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(getString(R.string.key_last_action_logout), true);
                startActivity(intent);
                return true;
            case R.id.action_gtc:
                startActivity(new Intent(this, GTCActivity.class));
                return true;
            case R.id.action_legal_notice:
                // Legal notice does not return true; it falls through to super, which decides the
                // result.
                startActivity(new Intent(this, LegalNoticeActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
