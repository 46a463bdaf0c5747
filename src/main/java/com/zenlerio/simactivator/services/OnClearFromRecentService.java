/*
 * Runs as a started service whose real work is in onTaskRemoved. When the app's task is removed
 * from the recent-apps list, it fires a logout request with ApiUtils.token and then stops itself.
 */
package com.zenlerio.simactivator.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zenlerio.simactivator.R;
import com.zenlerio.simactivator.rest.APIInterface;
import com.zenlerio.simactivator.rest_models.MessageResponse;
import com.zenlerio.simactivator.util.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(getString(R.string.log_tag) + " ClearFromRecentService", "Service Started");
        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(getString(R.string.log_tag) + " ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(getString(R.string.log_tag) + " ClearFromRecentService", "END");

        APIInterface service = ApiUtils.getApiInterface();
        // Both callbacks are empty, so the reply is ignored and ApiUtils.token is not cleared
        // here, unlike in ApiUtils.logout.
        service.logout(ApiUtils.token).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
            }
        });

        // The request is only enqueued, so the service stops without waiting for the reply.
        stopSelf();
    }
}
