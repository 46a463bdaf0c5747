/*
 * Gson maps the success and message keys by field name, since neither field has a SerializedName.
 */
package com.zenlerio.simactivator.rest_models;

public class MessageResponse {
    public boolean success;
    public boolean message;
}
