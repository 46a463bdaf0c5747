package com.zenlerio.simactivator.rest_models;

import com.google.gson.annotations.SerializedName;

/**
 * Serialized as a JSON object with the email and the password hash.
 */
public class LoginRequest {

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    public LoginRequest(String email, String passwordHash) {
        this.email = email;
        this.password = passwordHash;
    }
}
