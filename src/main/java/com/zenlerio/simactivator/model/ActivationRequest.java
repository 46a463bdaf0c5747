/*
 * Models one activation request as exchanged with the API through Gson and passed between Android
 * components as a Parcelable. Enum-typed properties are stored as raw int ids and converted on
 * each get or set through the enum helpers, so JSON ids are kept unchanged even when they match no
 * constant. Parcelling writes a fixed subset of fields in a fixed order, which the Parcel
 * constructor reads back in the same order.
 */
package com.zenlerio.simactivator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlerio.simactivator.enumerations.ActivationRequestType;
import com.zenlerio.simactivator.enumerations.Provider;
import com.zenlerio.simactivator.enumerations.Status;
import com.google.gson.annotations.SerializedName;

/**
 * Class represents an activation request.
 */
public class ActivationRequest implements Parcelable {

    /**
     * Gson binds each field to the JSON key in its SerializedName, so renaming a field keeps the
     * wire format but changing the annotation value does not.
     */
    @SerializedName("user_id")
    private int userId;

    @SerializedName("activation_request_type_id")
    private int activationRequestTypeId;

    @SerializedName("provider_id")
    private int providerId;

    /**
     * The JSON key iccId fills the SIM card number, and phone fills the mobile number.
     */
    @SerializedName("iccId")
    private String simCardNumber;

    @SerializedName("phone")
    private String mobileNumber;

    @SerializedName("comment")
    private String comment;

    @SerializedName("status_id")
    private int statusId;

    @SerializedName("created_at")
    private String date;

    @SerializedName("account_name")
    private String accountName;

    @SerializedName("vo_number")
    private String vo_number;

    @SerializedName("account_pass")
    private String accountPw;

    @SerializedName("shop_name")
    private String shopName;

    /**
     * Lets Gson and callers create an empty request; unset ints stay 0, which no enum helper maps
     * to a constant.
     */
    public ActivationRequest() {

    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getActivationRequestTypeId() {
        return activationRequestTypeId;
    }

    public void setActivationRequestTypeId(int activationRequestTypeId) {
        this.activationRequestTypeId = activationRequestTypeId;
    }

    /**
     * Derived on each call: an id of 0 or an unknown value gives null, while id 1 yields
     * CHOG_TELE_ACCOUNT.
     */
    public ActivationRequestType getActivationRequestType() {
        return ActivationRequestType.getActivationRequestTypeFromInt(this.activationRequestTypeId);
    }

    public void setActivationRequestType(ActivationRequestType activationRequestType) {
        // A null type throws NullPointerException inside the enum helper instead of storing an id.
        this.activationRequestTypeId = ActivationRequestType.getIntFromActivationRequestType(activationRequestType);
    }

    public int getProviderId() {
        return providerId;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public Provider getProvider() {
        return Provider.getProviderFromInt(this.providerId);
    }

    public void setProvider(Provider provider) {
        this.providerId = Provider.getIntFromProvider(provider);
    }

    public String getSimCardNumber() {
        return simCardNumber;
    }

    public void setSimCardNumber(String simCardNumber) {
        this.simCardNumber = simCardNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns null while statusId is still 0, for example on a freshly built request.
     */
    public Status getStatus() {
        return Status.getStatusFromInt(this.statusId);
    }

    public void setStatus(Status status) {
        this.statusId = Status.getIntFromStatus(status);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getVo_number() {
        return vo_number;
    }

    public void setVo_number(String vo_number) {
        this.vo_number = vo_number;
    }

    public String getAccountPw() {
        return accountPw;
    }

    public void setAccountPw(String accountPw) {
        this.accountPw = accountPw;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings, then three ints. Comment, status, date and shop name are not included,
     * so an instance rebuilt from the parcel has them at their defaults.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        String[] strings = {
                this.getSimCardNumber(), this.getMobileNumber(),
                this.getAccountName(), this.getVo_number(),
                this.getAccountPw()
        };
        // The array sizes in the Parcel constructor must match the counts written here, 5 strings
        // and 3 ints.
        out.writeStringArray(strings);

        int[] ints = {this.getProviderId(), this.getActivationRequestTypeId(), this.getUserId()};
        out.writeIntArray(ints);
    }

    /**
     * Lets Android recreate requests from a parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public ActivationRequest createFromParcel(Parcel in) {
            return new ActivationRequest(in);
        }

        public ActivationRequest[] newArray(int size) {
            return new ActivationRequest[size];
        }
    };

    /**
     * Reads back in exactly the write order: index 0 is the SIM number, 1 the mobile number, 2 the
     * account name, 3 vo_number and 4 the password, then the provider, request type and user ids.
     */
    public ActivationRequest(Parcel parcel) {
        String strings[] = new String[5];
        parcel.readStringArray(strings);
        this.setSimCardNumber(strings[0]);
        this.setMobileNumber(strings[1]);
        this.setAccountName(strings[2]);
        this.setVo_number(strings[3]);
        this.setAccountPw(strings[4]);

        int[] ints = new int[3];
        parcel.readIntArray(ints);
        this.setProviderId(ints[0]);
        this.setActivationRequestTypeId(ints[1]);
        this.setUserId(ints[2]);
    }
}
