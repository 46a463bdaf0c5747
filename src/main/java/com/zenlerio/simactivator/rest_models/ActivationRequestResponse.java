/*
 * Wraps the activation_requests JSON array, which Gson maps into ActivationRequest objects for
 * getActivationRequests.
 */
package com.zenlerio.simactivator.rest_models;

import com.zenlerio.simactivator.model.ActivationRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivationRequestResponse {

    @SerializedName("activation_requests")
    public List<ActivationRequest> activationRequests;
}
