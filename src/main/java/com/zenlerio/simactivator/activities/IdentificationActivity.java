/*
 * Runs the identity-document step of a SIM activation: the user picks an ID type, photographs the
 * needed pages with the camera, and sends them with the activation data as one multipart upload.
 * Choosing a type in the spinner inflates matching photo buttons. A button click records the slot
 * in photoType and asks for storage permission, the grant starts the camera, and the capture
 * result fills that slot, so these steps must run in this order. Sending converts the files, picks
 * an API overload by which images exist, and moves to the dashboard on success. Every exit path
 * deletes the captured files.
 */
package com.zenlerio.simactivator.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlerio.simactivator.R;
import com.zenlerio.simactivator.model.ActivationRequest;
import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.rest_models.MessageResponse;
import com.zenlerio.simactivator.util.ApiUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdentificationActivity extends AppCompatActivity {

    /**
     * Distinct request codes let onRequestPermissionsResult and onActivityResult tell their own
     * callbacks apart; each is checked only by its own callback.
     */
    private static final int REQUEST_WRITE_PERMISSION = 20;
    private static final int PHOTO_REQUEST = 10;
    /**
     * The file the camera is writing into, set in takePicture and cleared in onActivityResult; it
     * is null whenever no capture is pending.
     */
    private File photoFile;
    private static String LOG_TAG;
    /**
     * The slot the pending capture will fill. It is set on a button click and read later, first
     * when the file is created and again when the camera result arrives, so a second click before
     * the result would redirect it.
     */
    private PhotoType photoType;

    private Spinner identificationTypeSpinner;
    /**
     * Decides which photos the send button requires. NONE means no document type has been chosen
     * yet, and sending is refused.
     */
    private ID_TYPE idType;
    private ImageButton frontBtn, backBtn, passBtn;
    /**
     * Each photo field stays null until a capture exists for it. simIdImage is optional; when it
     * is set, the upload uses the overload that carries an extra SIM image part.
     */
    private File frontImage, backImage, passImage, simIdImage;
    private TextView errorTxt;
    private ScrollView idScrollView;
    private Button sendBtn;
    private User user;
    /**
     * Turned into the text parts of the multipart form by ApiUtils.createRequestBodyMap when
     * sending.
     */
    private ActivationRequest request;
    private ProgressBar progress;

    private enum ID_TYPE {
        NONE, ID_CARD, PASSPORT
    }

    private enum PhotoType {
        ID_FRONT, ID_BACK, PASSPORT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // user is only passed on to the dashboard after a successful upload; request supplies the
        // form fields.
        user = getIntent().getParcelableExtra(getString(R.string.key_user));
        request = getIntent().getParcelableExtra(getString(R.string.key_activation_request));

        // A missing SIM image path leaves simIdImage null, and both send methods then call the API
        // without a SIM image part.
        String imagePath = getIntent().getExtras().getString(getString(R.string.key_sim_details_image_uri));

        if (imagePath != null) {
            simIdImage = new File(imagePath);
        }

        progress = findViewById(R.id.identificationProgressBar);
        idScrollView = findViewById(R.id.identificationScrollView);
        errorTxt = findViewById(R.id.identificationErrorTxt);

        identificationTypeSpinner = findViewById(R.id.identificationSpinner);
        final String[] idTypes = getResources().getStringArray(R.array.idTypeStrings);
        // The strings are copied into an ArrayList because Arrays.asList returns a fixed-size
        // list, and the first entry is removed from this list later.
        final ArrayList<String> idTypeList = new ArrayList<>(Arrays.asList(idTypes));
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, idTypeList);
        identificationTypeSpinner.setAdapter(spinnerAdapter);

        identificationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Titles are matched by text rather than by position i, because positions shift
                // once the first entry has been removed from idTypeList.
                final String titleNone = idTypes[0];
                final String titleCard = idTypes[1];
                final String selectedType = idTypeList.get(i);

                if (selectedType.equals(titleNone)) {
                    // Choosing the first entry clears any photo buttons, which leaves nothing to
                    // capture and makes sending report the ID-type error.
                    idScrollView.removeAllViews();
                    idType = ID_TYPE.NONE;
                } else if (selectedType.equals(titleCard)) {
                    // Switching to the ID card drops any passport photo, so only photos of the
                    // selected type can be uploaded.
                    idType = ID_TYPE.ID_CARD;
                    deletePhotoFile(passImage);
                    passImage = null;
                    passBtn = null;
                    // The first entry is removed only once, while all three entries are present.
                    // Example: picking the card at index 1 removes index 0, the card moves to
                    // index 0, and setSelection(0) keeps it selected. After this the first entry
                    // cannot be chosen again.
                    if (idTypeList.size() > 2) {
                        idTypeList.remove(0);
                        spinnerAdapter.notifyDataSetChanged();
                        identificationTypeSpinner.setSelection(0);
                    }
                    idScrollView.removeAllViews();
                    // Each selection inflates a fresh layout, so the button fields are re-bound to
                    // the new views and any earlier green borders are lost.
                    LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.id_content_card, null);
                    idScrollView.addView(contentView);
                    frontBtn = contentView.findViewById(R.id.idFrontBtn);
                    frontBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A retake first discards the old photo and marks the button red. It
                            // then starts the chain from the permission request through
                            // takePicture to onActivityResult, which turns the border green only
                            // if the capture completes.
                            deletePhotoFile(frontImage);
                            frontImage = null;
                            frontBtn.setBackground(ContextCompat.getDrawable(IdentificationActivity.this, R.drawable.image_button_border_red));
                            photoType = PhotoType.ID_FRONT;
                            ActivityCompat.requestPermissions(IdentificationActivity.this,
                                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_PERMISSION);
                        }
                    });
                    backBtn = contentView.findViewById(R.id.idBackBtn);
                    backBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deletePhotoFile(backImage);
                            backImage = null;
                            backBtn.setBackground(ContextCompat.getDrawable(IdentificationActivity.this, R.drawable.image_button_border_red));
                            photoType = PhotoType.ID_BACK;
                            ActivityCompat.requestPermissions(IdentificationActivity.this,
                                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_PERMISSION);
                        }
                    });
                } else {
                    // Any entry that is neither the first nor the card title is handled as a
                    // passport, and the front and back photos are deleted.
                    idType = ID_TYPE.PASSPORT;
                    deletePhotoFile(frontImage);
                    frontImage = null;
                    deletePhotoFile(backImage);
                    backImage = null;
                    frontBtn = backBtn = null;
                    // Example: with three entries, the passport at index 2 moves to index 1 after
                    // the first entry is removed, so setSelection(1) keeps it selected.
                    if (idTypeList.size() > 2) {
                        idTypeList.remove(0);
                        spinnerAdapter.notifyDataSetChanged();
                        identificationTypeSpinner.setSelection(1);
                    }
                    idScrollView.removeAllViews();
                    LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.id_content_passport, null);
                    idScrollView.addView(contentView);
                    passBtn = contentView.findViewById(R.id.passportBtn);
                    passBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deletePhotoFile(passImage);
                            passImage = null;
                            passBtn.setBackground(ContextCompat.getDrawable(IdentificationActivity.this, R.drawable.image_button_border_red));
                            photoType = PhotoType.PASSPORT;
                            ActivityCompat.requestPermissions(IdentificationActivity.this,
                                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_PERMISSION);
                        }
                    });

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
        // Selects the first entry at start, so the screen opens with no photo buttons.
        identificationTypeSpinner.setSelection(0);

        sendBtn = findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorTxt.setVisibility(View.GONE);

                // Sending needs both card sides, or the passport page, for the selected type. The
                // progress view goes up before the call and is taken down by every failure path
                // inside the send methods.
                if (idType.equals(ID_TYPE.ID_CARD)) {
                    if (frontImage != null && backImage != null) {
                        showProgress();
                        sendIDCardRequest();
                    } else {
                        showErrorText(getString(R.string.error_no_photo));
                    }
                } else if (idType.equals(ID_TYPE.PASSPORT)) {
                    if (passImage != null) {
                        showProgress();
                        sendPassportRequest();
                    } else {
                        showErrorText(getString(R.string.error_no_photo));
                    }
                } else {
                    showErrorText(getString(R.string.error_id_type));
                }
            }
        });
    }

    private void showErrorText(String error) {
        errorTxt.setText(error);
        errorTxt.setVisibility(View.VISIBLE);
    }

    /**
     * saveBitmapToFile may return null. Its results replace the captured files, and the upload is
     * sent only when both results are non-null; otherwise a missing photo is reported and the inputs
     * come back.
     */
    private void sendIDCardRequest() {
        frontImage = ApiUtils.saveBitmapToFile(frontImage);
        backImage = ApiUtils.saveBitmapToFile(backImage);

        if (frontImage != null && backImage != null) {
            // The form fields are built from request before any file part; the part names used
            // below are the fixed field names each image is sent under.
            Map<String, RequestBody> rb_map = ApiUtils.createRequestBodyMap(request);

            MultipartBody.Part mpb_front = MultipartBody.Part.createFormData("front_image", frontImage.getName(), RequestBody.create(MediaType.parse("image/*"), frontImage));
            MultipartBody.Part mpb_back = MultipartBody.Part.createFormData("back_image", backImage.getName(), RequestBody.create(MediaType.parse("image/*"), backImage));

            // Two API overloads exist for a card upload, with and without the SIM image part, and
            // the part order in the call differs between them.
            if (simIdImage == null) {
                ApiUtils.getApiInterface().createActivationRequest(rb_map, mpb_front, mpb_back, ApiUtils.token)
                        .enqueue(new Callback<MessageResponse>() {
                            @Override
                            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                if (response.isSuccessful()) {
                                    // Success deletes every captured file before leaving. The
                                    // dashboard gets the same user object that was received in the
                                    // intent.
                                    deleteAllPhotos();
                                    Toast.makeText(IdentificationActivity.this, getString(R.string.toast_activation_request), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(IdentificationActivity.this, DashboardActivity.class);
                                    intent.putExtra(getString(R.string.key_user), user);
                                    startActivity(intent);
                                } else {
                                    // A response that arrives with a non-success status is
                                    // reported as an internal error, while onFailure covers
                                    // requests that got no response at all.
                                    showErrorText(getString(R.string.error_internal));
                                    hideProgress();
                                }
                            }

                            @Override
                            public void onFailure(Call<MessageResponse> call, Throwable t) {
                                showErrorText(getString(R.string.error_connection));
                                hideProgress();
                            }
                        });
            } else {
                // The SIM image is converted only after both card images succeeded. A failure here
                // returns before any call is made, after restoring the inputs.
                simIdImage = ApiUtils.saveBitmapToFile(simIdImage);
                if (simIdImage == null) {
                    showErrorText(getString(R.string.error_no_photo));
                    hideProgress();
                    return;
                }
                MultipartBody.Part mpb_simId = MultipartBody.Part.createFormData("sim_id_image", simIdImage.getName(), RequestBody.create(MediaType.parse("image/*"), simIdImage));

                ApiUtils.getApiInterface().createActivationRequest(rb_map, mpb_simId, mpb_front, mpb_back, ApiUtils.token)
                        .enqueue(new Callback<MessageResponse>() {
                            @Override
                            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                if (response.isSuccessful()) {
                                    deleteAllPhotos();
                                    Toast.makeText(IdentificationActivity.this, getString(R.string.toast_activation_request), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(IdentificationActivity.this, DashboardActivity.class);
                                    intent.putExtra(getString(R.string.key_user), user);
                                    startActivity(intent);
                                } else {
                                    showErrorText(getString(R.string.error_internal));
                                    hideProgress();
                                }
                            }

                            @Override
                            public void onFailure(Call<MessageResponse> call, Throwable t) {
                                showErrorText(getString(R.string.error_connection));
                                hideProgress();
                            }
                        });
            }
        } else {
            showErrorText(getString(R.string.error_no_photo));
            hideProgress();
        }
    }

    /**
     * Same flow as sendIDCardRequest, but with one passport part named pass_image instead of the
     * front and back parts.
     */
    private void sendPassportRequest() {
        Map<String, RequestBody> rb_map = ApiUtils.createRequestBodyMap(request);

        passImage = ApiUtils.saveBitmapToFile(passImage);
        if (passImage != null) {
            MultipartBody.Part mpb_pass = MultipartBody.Part.createFormData("pass_image", passImage.getName(), RequestBody.create(MediaType.parse("image/*"), passImage));

            if (simIdImage == null) {
                // Without a SIM image, the overload taking only the passport part is used; with
                // one, the SIM part comes first in the call.
                ApiUtils.getApiInterface().createActivationRequest(rb_map, mpb_pass, ApiUtils.token)
                        .enqueue(new Callback<MessageResponse>() {
                            @Override
                            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                if (response.isSuccessful()) {
                                    deleteAllPhotos();
                                    Toast.makeText(IdentificationActivity.this, getString(R.string.toast_activation_request), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(IdentificationActivity.this, DashboardActivity.class);
                                    intent.putExtra(getString(R.string.key_user), user);
                                    startActivity(intent);
                                } else {
                                    showErrorText(getString(R.string.error_internal));
                                    hideProgress();
                                }
                            }

                            @Override
                            public void onFailure(Call<MessageResponse> call, Throwable t) {
                                showErrorText(getString(R.string.error_connection));
                                hideProgress();
                            }
                        });
            } else {
                simIdImage = ApiUtils.saveBitmapToFile(simIdImage);

                // As in the ID card path, a failed SIM image conversion reports a missing photo and
                // restores the inputs.
                if (simIdImage != null) {
                    MultipartBody.Part mpb_simId = MultipartBody.Part.createFormData("sim_id_image", simIdImage.getName(), RequestBody.create(MediaType.parse("image/*"), simIdImage));

                    ApiUtils.getApiInterface().createActivationRequest(rb_map, mpb_simId, mpb_pass, ApiUtils.token)
                            .enqueue(new Callback<MessageResponse>() {
                                @Override
                                public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                    if (response.isSuccessful()) {
                                        deleteAllPhotos();
                                        Toast.makeText(IdentificationActivity.this, getString(R.string.toast_activation_request), Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(IdentificationActivity.this, DashboardActivity.class);
                                        intent.putExtra(getString(R.string.key_user), user);
                                        startActivity(intent);
                                    } else {
                                        showErrorText(getString(R.string.error_internal));
                                        hideProgress();
                                    }
                                }

                                @Override
                                public void onFailure(Call<MessageResponse> call, Throwable t) {
                                    showErrorText(getString(R.string.error_connection));
                                    hideProgress();
                                }
                            });
                } else {
                    showErrorText(getString(R.string.error_no_photo));
                    hideProgress();
                }
            }
        } else {
            showErrorText(getString(R.string.error_no_photo));
            hideProgress();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage permission code is handled; any other code falls through to the
        // superclass call above and does nothing more.
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION: {
                // An empty grantResults array is treated as a denial, like an explicit refusal. A
                // denial leaves the slot cleared and its button red.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                } else {
                    Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed capture is accepted. photoFile is cleared once its file has been handed
        // to the matching field, or deleted with that field's file when the capture is cancelled.
        if (requestCode == PHOTO_REQUEST && resultCode == RESULT_OK) {
            // photoType still holds the slot chosen by the last button click. The field and
            // photoFile already point at the same file from createImageFile, and this step just
            // marks the slot as captured.
            switch (photoType) {
                case ID_FRONT:
                    frontImage = photoFile;
                    photoFile = null;
                    frontBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.image_button_border_green));
                    break;
                case ID_BACK:
                    backImage = photoFile;
                    photoFile = null;
                    backBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.image_button_border_green));
                    break;
                case PASSPORT:
                    passImage = photoFile;
                    photoFile = null;
                    passBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.image_button_border_green));
                    break;
            }
        } else if (requestCode == PHOTO_REQUEST) {
            // A cancelled or failed capture deletes the empty file and nulls the slot that
            // createImageFile had filled, so sending reports the photo as missing.
            deletePhotoFile(photoFile);
            photoFile = null;
            switch (photoType) {
                case ID_FRONT:
                    frontImage = null;
                    break;
                case ID_BACK:
                    backImage = null;
                    break;
                case PASSPORT:
                    passImage = null;
                    break;
            }
        }
    }

    /**
     * Does nothing when no camera app can handle the intent, or when the file cannot be created;
     * the slot then stays empty and its button red.
     */
    private void takePicture() {
        Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePicIntent.resolveActivity(getPackageManager()) != null) {

            try {
                // Apart from returning the file, createImageFile also stores it in the field for
                // photoType.
                photoFile = createImageFile(photoType);
            } catch (IOException e) {
                Log.d(LOG_TAG, "Exception while creating Image File");
                photoFile = null;
            }

            if (photoFile != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws. The content URI lets the camera app write into this app's
                // private file.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.zenlerio.simactivator.fileprovider",
                        photoFile);
                takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The camera writes the full-size image straight into photoURI instead of
                // returning it in the intent data, so onActivityResult reads photoFile rather than
                // data.
                startActivityForResult(takePicIntent, PHOTO_REQUEST);
            }
        }
    }

    /**
     * Builds a fresh file in the app's external Pictures directory, named from the "JPEG_" prefix,
     * the seconds-resolution timestamp and an underscore.
     */
    private File createImageFile(PhotoType type) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds its own unique characters between prefix and suffix, so two captures
        // in the same second still get different files.
        File image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );


        // The field for this photo type points at the new file as soon as it exists, not only
        // after a successful capture. deleteAllPhotos can then remove it even if no result comes
        // back; a cancelled capture clears the field in onActivityResult.
        switch (type) {
            case ID_FRONT:
                frontImage = image;
                break;
            case ID_BACK:
                backImage = image;
                break;
            case PASSPORT:
                passImage = image;
                break;
        }

        return image;
    }

    /**
     * Hides every input while an upload is in flight, so the type cannot change and the send
     * button cannot be pressed twice.
     */
    private void showProgress() {
        idScrollView.setVisibility(View.GONE);
        sendBtn.setVisibility(View.GONE);
        identificationTypeSpinner.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the inputs hidden by showProgress. Each failure path of the send methods calls this
     * after showing its error.
     */
    private void hideProgress() {
        progress.setVisibility(View.GONE);
        idScrollView.setVisibility(View.VISIBLE);
        sendBtn.setVisibility(View.VISIBLE);
        identificationTypeSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Covers every image field, including the optional SIM image received from the intent; null
     * fields are skipped by deletePhotoFile.
     */
    private void deleteAllPhotos() {
        deletePhotoFile(simIdImage);
        deletePhotoFile(frontImage);
        deletePhotoFile(backImage);
        deletePhotoFile(passImage);
    }

    /**
     * When an immediate delete fails, the file is instead scheduled for removal when the VM exits.
     */
    private void deletePhotoFile(File image) {
        if (image != null) {
            if (!image.delete()) {
                image.deleteOnExit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back or up discards all captures, so a later visit starts without photos.
        deleteAllPhotos();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Also deletes the captures when the activity is destroyed.
        deleteAllPhotos();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.connected, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the action-bar up arrow through onBackPressed, so it deletes the photos the same
        // way.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_gtc:
                startActivity(new Intent(this, GTCActivity.class));
                return true;
            case R.id.action_legal_notice:
                startActivity(new Intent(this, LegalNoticeActivity.class));
                return super.onOptionsItemSelected(item);
            case R.id.action_disconnect:
                // After logout the captures are deleted, and the login screen gets a flag telling
                // it the user logged out.
                ApiUtils.logout(this);
                deleteAllPhotos();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(getString(R.string.key_last_action_logout), true);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
