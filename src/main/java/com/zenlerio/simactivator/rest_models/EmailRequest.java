/*
 * JSON body for sendResetPasswordMail, carrying only the email given to the constructor.
 */
package com.zenlerio.simactivator.rest_models;

import com.google.gson.annotations.SerializedName;

public class EmailRequest {

    @SerializedName("email")
    public String email;

    public EmailRequest(String email) {
        this.email = email;
    }
}
