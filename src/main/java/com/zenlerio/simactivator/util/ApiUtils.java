/*
 * Holds the app's shared network helpers. It builds APIInterface instances and keeps the session
 * token in one static field that logout and OnClearFromRecentService read. It turns an
 * ActivationRequest into text parts for the multipart create call, and it downsamples an image
 * file in place. Logout is asynchronous and clears the token from its callback, so the token may
 * still be set just after logout returns.
 */
package com.zenlerio.simactivator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.zenlerio.simactivator.R;
import com.zenlerio.simactivator.enumerations.ActivationRequestType;
import com.zenlerio.simactivator.model.ActivationRequest;
import com.zenlerio.simactivator.rest.APIClient;
import com.zenlerio.simactivator.rest.APIInterface;
import com.zenlerio.simactivator.rest_models.MessageResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiUtils {
    private static final String LOG_TAG = "com.zenlerio.simactivator - ApiUtils: ";
    private static final String BASE_URL = "https://backend.example/api/";

    /**
     * Sent as the Authorization header. Logout sets it to null on success or on network failure,
     * but keeps it when the server answers with an error status.
     */
    public static String token;

    /**
     * The system property api.base_url, read at each call, points the app at another server.
     */
    public static APIInterface getApiInterface() {
        return APIClient.getClient(System.getProperty("api.base_url", BASE_URL)).create(APIInterface.class);
    }

    public static Map<String, RequestBody> createRequestBodyMap(ActivationRequest activationRequest) {
        Map<String, RequestBody> partMap = new HashMap<>();
        // A null request gives an empty map, not an error.
        if (activationRequest != null) {
            // Both ids are ints and are always sent, as decimal text, whenever a request is
            // present.
            partMap.put("activation_request_type_id", toRequestBody(activationRequest.getActivationRequestTypeId()));
            partMap.put("provider_id", toRequestBody(activationRequest.getProviderId()));

            // Phone and SIM number are optional parts, left out of the map when null.
            if (activationRequest.getMobileNumber() != null)
                partMap.put("phone", toRequestBody(activationRequest.getMobileNumber()));

            if (activationRequest.getSimCardNumber() != null)
                partMap.put("iccId", toRequestBody(activationRequest.getSimCardNumber()));

            // Only OWN_ACCOUNT requests carry the account name, VO number and account password
            // parts.
            if (activationRequest.getActivationRequestType() == ActivationRequestType.OWN_ACCOUNT) {
                partMap.put("account_name", toRequestBody(activationRequest.getAccountName()));
                partMap.put("vo_number", toRequestBody(activationRequest.getVo_number()));
                partMap.put("account_pass", toRequestBody(activationRequest.getAccountPw()));
            }
        }

        return partMap;
    }

    private static RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private static RequestBody toRequestBody(int value) {
        return RequestBody.create(MediaType.parse("text/plain"), Integer.toString(value));
    }

    public static File saveBitmapToFile(File file) {
        try {
            if (file != null) {
                final int REQUIRED_SIZE=75;

                BitmapFactory.Options o = new BitmapFactory.Options();
                // The first pass reads only the dimensions into outWidth and outHeight, without
                // allocating pixels.
                o.inJustDecodeBounds = true;
                o.inSampleSize = 6;
                FileInputStream inputStream = new FileInputStream(file);

                BitmapFactory.decodeStream(inputStream, null, o);
                inputStream.close();

                // Largest power-of-two downscale that keeps both sides at least REQUIRED_SIZE
                int scale = 1;
                // For a 1000 x 800 image the checks pass at scale 1, 2 and 4, doubling scale up to
                // 8. At 8, 1000/8/2 is 62, below 75, so the loop stops and the decode gives about
                // 125 x 100.
                while(o.outWidth / scale/2>=REQUIRED_SIZE && o.outHeight / scale/2>=REQUIRED_SIZE) {
                    scale*=2;
                }

                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                // A new stream is needed because the bounds pass consumed and closed the first
                // one.
                inputStream = new FileInputStream(file);

                Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
                inputStream.close();
                // An image that cannot be decoded is left as it is.
                if (selectedBitmap == null) {
                    return null;
                }

                // The source file is overwritten with the JPEG at quality 100, so the caller gets
                // back the same File, now holding the smaller image.
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);

                try {
                    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , outputStream);
                } finally {
                    outputStream.close();
                }
                return file;
            } else
                return null;
        } catch (Exception e) {
            // Any I/O or decode exception is logged and becomes a null result, just as a null
            // input file does.
            Log.d("data", LOG_TAG, e);
            return null;
        }
    }

    public static void logout(final Context appContext) {
        if (token != null) {
            ApiUtils.getApiInterface().logout(token).enqueue(new Callback<MessageResponse>() {
                @Override
                public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                    // The toast and the token reset happen only for 2xx replies, and only later,
                    // after logout has returned.
                    if (response.isSuccessful()) {
                        Toast.makeText(appContext, appContext.getString(R.string.toast_logout), Toast.LENGTH_SHORT).show();
                        token = null;
                    }
                }

                @Override
                public void onFailure(Call<MessageResponse> call, Throwable t) {
                    Log.d("data", appContext.getString(R.string.log_tag) + " error while logging out");
                    token = null;
                }
            });
        }
    }
}
