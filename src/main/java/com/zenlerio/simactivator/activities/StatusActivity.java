package com.zenlerio.simactivator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlerio.simactivator.R;
import com.zenlerio.simactivator.listview.ExpandableListAdapter;
import com.zenlerio.simactivator.listview.ListViewInfo;
import com.zenlerio.simactivator.listview.ListViewItem;
import com.zenlerio.simactivator.model.ActivationRequest;
import com.zenlerio.simactivator.rest_models.ActivationRequestResponse;
import com.zenlerio.simactivator.util.ApiUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Status Activity where the user sees his activation requests, one expandable group each.
 * A ProgressBar is displayed while waiting for the response.
 */
public class StatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final ProgressBar progressBar = findViewById(R.id.statusProgressBar);
        final TextView errorTxt = findViewById(R.id.statusErrorTxt);
        final ExpandableListView listView = findViewById(R.id.statusListView);

        progressBar.setVisibility(View.VISIBLE);
        ApiUtils.getApiInterface().getActivationRequests(ApiUtils.token).enqueue(new Callback<ActivationRequestResponse>() {
            @Override
            public void onResponse(Call<ActivationRequestResponse> call, Response<ActivationRequestResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<ListViewItem> listViewItems = new ArrayList<>();
                    if (response.body().activationRequests != null) {
                        for (ActivationRequest request : response.body().activationRequests) {
                            // The header is the mobile number or, without one, the SIM number.
                            String mobile = request.getMobileNumber();
                            ListViewItem listViewItem = new ListViewItem(mobile != null && !mobile.isEmpty()
                                    ? mobile : request.getSimCardNumber());
                            listViewItem.setInfo(new ListViewInfo(request.getProvider(), request.getStatus(),
                                    request.getComment(), request.getSimCardNumber(), mobile));
                            listViewItems.add(listViewItem);
                        }
                    }
                    listView.setAdapter(new ExpandableListAdapter(StatusActivity.this, listViewItems));
                } else {
                    errorTxt.setText(getString(R.string.error_internal));
                    errorTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ActivationRequestResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                errorTxt.setText(getString(R.string.error_connection));
                errorTxt.setVisibility(View.VISIBLE);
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
                ApiUtils.logout(this);
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra(getString(R.string.key_last_action_logout), true);
                startActivity(loginIntent);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
}
