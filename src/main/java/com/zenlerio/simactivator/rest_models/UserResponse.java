/*
 * Login reply carrying the user object and the token string. Expose matters only if Gson is built
 * to require it.
 */
package com.zenlerio.simactivator.rest_models;

import com.zenlerio.simactivator.model.User;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserResponse {

    @SerializedName("user")
    @Expose
    public User user;
    @SerializedName("token")
    @Expose
    public String token;
}
