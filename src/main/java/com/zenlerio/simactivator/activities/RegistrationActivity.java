/*
 * Registers a new private or business account. A spinner of user types, whose first entry is a
 * hint, decides which fields show: while the hint is selected the form and register button are
 * hidden, and the shop-name field appears only for the business type. The register button checks
 * required fields and formats locally, then hashes the password and posts a User through the
 * createUser API. A successful reply starts LoginActivity, and any error restores the form with a
 * message. showProgress and hideProgress swap the inputs and the progress bar around validation
 * and each request.
 */
package com.zenlerio.simactivator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlerio.simactivator.R;
import com.zenlerio.simactivator.enumerations.UserType;
import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.rest_models.MessageResponse;
import com.zenlerio.simactivator.util.ApiUtils;
import com.zenlerio.simactivator.util.HashUtil;
import com.zenlerio.simactivator.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView errorTxt;
    /**
     * Its adapter holds a mutable copy of the user-type strings, which shrinks from three entries
     * to two once a real type is chosen.
     */
    private Spinner userTypeSpinner;
    private LinearLayout registrationLL;
    private Button registrationBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        progressBar = findViewById(R.id.registrationProgressBar);
        errorTxt = findViewById(R.id.registrationErrorTxt);
        userTypeSpinner = findViewById(R.id.usertypeSpinner);

        // userTypes stays fixed as the reference copy: index 0 is the hint, 1 the private type and
        // 2 the business type, as the comparisons below assume.
        final String[] userTypes = getResources().getStringArray(R.array.userTypeStrings);
        // Wrapped in an ArrayList because the list from Arrays.asList has a fixed size, and the
        // later remove(0) would throw UnsupportedOperationException on it.
        final ArrayList<String> userTypeList = new ArrayList<>(Arrays.asList(userTypes));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, userTypeList);
        userTypeSpinner.setAdapter(adapter);

        final TextInputLayout passwordTxt = findViewById(R.id.passwordTxtRegistration);
        final TextInputLayout firstNameTxt = findViewById(R.id.firstNameTxtRegistration);
        final TextInputLayout lastNameTxt = findViewById(R.id.lastNameTxtRegistration);
        final TextInputLayout emailTxt = findViewById(R.id.emailTxtRegistration);
        final TextInputLayout phoneTxt = findViewById(R.id.phoneNumberTxtRegistration);
        final TextInputLayout shopnameTxt = findViewById(R.id.shopnameTxtRegistration);
        registrationLL = findViewById(R.id.registrationLL);
        registrationBtn = findViewById(R.id.registerBtnRegistration);

        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions index the current adapter list, while labels are compared with the
                // fixed array, so the branch choice holds both before and after the hint is
                // removed.
                String hintUserType = userTypes[0];
                String privateUserType = userTypes[1];
                String selectedItem = userTypeList.get(position);
                if(selectedItem.equals(hintUserType)){
                    registrationLL.setVisibility(View.GONE);
                    registrationBtn.setVisibility(View.GONE);
                }else if(selectedItem.equals(privateUserType)) {
                    // Private accounts have no shop name, so the field is hidden.
                    if(shopnameTxt.getVisibility() == View.VISIBLE){
                        shopnameTxt.setVisibility(View.GONE);
                    }
                    // The hint is dropped only while three entries remain. Example: the list is
                    // [hint, private, business] and private is chosen at position 1; removing the
                    // hint leaves [private, business], so setSelection(0) keeps private selected.
                    // setSelection fires this listener again, but with two entries the removal is
                    // skipped.
                    if(userTypeList.size() > 2) {
                        userTypeList.remove(0);
                        adapter.notifyDataSetChanged();
                        userTypeSpinner.setSelection(0);
                    }
                    if(registrationBtn.getVisibility() == View.GONE){
                        registrationBtn.setVisibility(View.VISIBLE);
                    }
                    if(registrationLL.getVisibility() == View.GONE){
                        registrationLL.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(shopnameTxt.getVisibility() == View.GONE){
                        shopnameTxt.setVisibility(View.VISIBLE);
                    }
                    // Same removal for business: chosen at position 2, it moves to position 1 once
                    // the hint is gone, hence setSelection(1).
                    if(userTypeList.size() > 2) {
                        userTypeList.remove(0);
                        adapter.notifyDataSetChanged();
                        userTypeSpinner.setSelection(1);
                    }
                    if(registrationBtn.getVisibility() == View.GONE){
                        registrationBtn.setVisibility(View.VISIBLE);
                    }
                    if(registrationLL.getVisibility() == View.GONE){
                        registrationLL.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Unused
            }
        });

        // Starts on the hint entry, whose branch hides the form and button until a type is picked.
        userTypeSpinner.setSelection(0);

        registrationBtn.setOnClickListener(view -> {
            // The progress bar is shown before validation, so every failing path below must call
            // hideProgress to give the form back.
            showProgress();

            errorTxt.setVisibility(View.GONE);

            // setErrorEnabled(false) clears messages from an earlier attempt; setError turns them
            // on again for a field that fails.
            passwordTxt.setErrorEnabled(false);
            firstNameTxt.setErrorEnabled(false);
            lastNameTxt.setErrorEnabled(false);
            emailTxt.setErrorEnabled(false);
            shopnameTxt.setErrorEnabled(false);
            phoneTxt.setErrorEnabled(false);

            // TextInputLayout.getEditText may return null; the handler only acts when all six
            // layouts contain an edit text.
            if(passwordTxt.getEditText() != null && firstNameTxt.getEditText() != null &&
                    lastNameTxt.getEditText() != null && emailTxt.getEditText() != null &&
                    phoneTxt.getEditText() != null && shopnameTxt.getEditText() != null){
                String password = passwordTxt.getEditText().getText().toString();
                String firstName = firstNameTxt.getEditText().getText().toString();
                String lastName = lastNameTxt.getEditText().getText().toString();
                String email = emailTxt.getEditText().getText().toString();
                String phone = phoneTxt.getEditText().getText().toString();
                String shopName = shopnameTxt.getEditText().getText().toString();

                // This first pass flags every empty required field at once instead of stopping at
                // the first.
                boolean isCorrectInput = true;

                if(password.isEmpty()){
                    passwordTxt.setError(getString(R.string.error_field_required));
                    isCorrectInput = false;
                }

                if(firstName.isEmpty()){
                    firstNameTxt.setError(getString(R.string.error_field_required));
                    isCorrectInput = false;
                }

                if(lastName.isEmpty()){
                    lastNameTxt.setError(getString(R.string.error_field_required));
                    isCorrectInput = false;
                }

                if(email.isEmpty()){
                    emailTxt.setError(getString(R.string.error_field_required));
                    isCorrectInput = false;
                }

                if(phone.isEmpty()){
                    phoneTxt.setError(getString(R.string.error_field_required));
                    isCorrectInput = false;
                }

                // Shop name is required only when the selected label equals the business entry,
                // userTypes[2].
                if(userTypeSpinner.getSelectedItem().equals(userTypes[2])){
                    if(shopName.isEmpty()){
                        shopnameTxt.setError(getString(R.string.error_field_required));
                        isCorrectInput = false;
                    }
                }

                // The format checks then run in turn (password, then email, then phone), and only
                // the first failure is shown before the form is restored.
                if(isCorrectInput){
                    if(Validator.isPasswordValid(password)){
                        if(Validator.isEmailValid(emailTxt.getEditText().getText().toString())){
                            if(!phone.isEmpty()){
                                if(Validator.isPhoneValid(phone)){
                                    // The selected label decides which request is built; any type
                                    // other than business is registered as private.
                                    if(userTypeSpinner.getSelectedItem().equals(userTypes[2])){
                                        registerBusinessClient(password, firstName, lastName, email, phone, shopName);
                                    } else {
                                        registerPrivateClient(password, firstName, lastName, email, phone);
                                    }
                                }else{
                                    hideProgress();
                                    phoneTxt.setError(getString(R.string.error_phone_pattern_not_matching));
                                }
                            }else {
                                if(userTypeSpinner.getSelectedItem().equals(userTypes[2])){
                                    registerBusinessClient(password, firstName, lastName, email, phone, shopName);
                                } else {
                                    registerPrivateClient(password, firstName, lastName, email, phone);
                                }
                            }
                        }else{
                            hideProgress();
                            emailTxt.setError(getString(R.string.error_email_pattern_not_matching));
                        }
                    }else{
                        hideProgress();
                        passwordTxt.setError(getString(R.string.error_password_format));
                    }
                }else{
                    hideProgress();
                }
            }
        });
    }

    /**
     * Builds a PRIVATE User with the password hashed through HashUtil and no shop name, then posts
     * it asynchronously; the callback runs on the main thread, so it may touch views.
     */
    private void registerPrivateClient(String password, String firstName, String lastName,
                                       String email, String phone){
        String hashedPw = HashUtil.hashPassword(this, password);
        User user = new User();
        user.setEmail(email);
        user.setPasswordHash(hashedPw);
        user.setPhone(phone);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setUserType(UserType.PRIVATE);
        ApiUtils.getApiInterface().createUser(user).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // Success opens LoginActivity. A non-2xx reply shows the invalid-input message,
                // and a transport error in onFailure shows the connection message; each path
                // restores the form.
                if(response.isSuccessful()){
                    Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                    startActivity(intent);
                    hideProgress();
                }else {
                    errorTxt.setText(getString(R.string.error_invalid_input));
                    errorTxt.setVisibility(View.VISIBLE);
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                errorTxt.setText(getString(R.string.error_connection));
                errorTxt.setVisibility(View.VISIBLE);
                hideProgress();
            }
        });
    }

    /**
     * Follows the same path as registerPrivateClient, but sets the BUSINESS type and the shop
     * name, and shows a long toast on success before opening LoginActivity.
     */
    private void registerBusinessClient(String password, String firstName, String lastName,
                                        String email, String phone, String shopName){
        String hashedPw = HashUtil.hashPassword(this, password);
        User user = new User();
        user.setEmail(email);
        user.setPasswordHash(hashedPw);
        user.setPhone(phone);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setUserType(UserType.BUSINESS);
        user.setShopName(shopName);
        ApiUtils.getApiInterface().createUser(user).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if(response.isSuccessful()){
                    Toast.makeText(RegistrationActivity.this, getString(R.string.toast_registration), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                    startActivity(intent);
                    hideProgress();
                }else {
                    errorTxt.setText(getString(R.string.error_invalid_input));
                    errorTxt.setVisibility(View.VISIBLE);
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                errorTxt.setText(getString(R.string.error_connection));
                errorTxt.setVisibility(View.VISIBLE);
                hideProgress();
            }
        });
    }

    /**
     * The type spinner is hidden too, so the user type cannot change while validation or a request
     * is running.
     */
    private void showProgress(){
        registrationBtn.setVisibility(View.GONE);
        registrationLL.setVisibility(View.GONE);
        userTypeSpinner.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the form, button and type spinner together; the shop-name field keeps whatever
     * visibility the spinner listener last gave it.
     */
    private void hideProgress(){
        registrationBtn.setVisibility(View.VISIBLE);
        registrationLL.setVisibility(View.VISIBLE);
        userTypeSpinner.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the system back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.not_connected, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // GTC consumes the event with true; legal notice starts its screen and then falls through
        // to super for the result.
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
