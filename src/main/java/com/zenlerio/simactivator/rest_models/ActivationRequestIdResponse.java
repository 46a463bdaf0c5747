/*
 * Holds the activation_request_id number that Gson reads from a JSON reply.
 */
package com.zenlerio.simactivator.rest_models;

import com.google.gson.annotations.SerializedName;

public class ActivationRequestIdResponse {

    @SerializedName("activation_request_id")
    public int activation_request_id;
}
