package com.zenlerio.simactivator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlerio.simactivator.enumerations.UserType;
import com.google.gson.annotations.SerializedName;

/**
 * Class represents a user. It is the body of user/create and the user of the login answer.
 */
public class User implements Parcelable {

    @SerializedName("user_id")
    private int userId;

    @SerializedName("user_type_id")
    private int userTypeId;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String passwordHash;

    @SerializedName("phone")
    private String phone;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("shop_name")
    private String shopName;

    public User() {

    }

    public int getUserId() {
        return userId;
    }

    /**
     * Only the numeric id is stored. This returns null for ids other than 1 and 2.
     */
    public UserType getUserType() {
        return UserType.getUserTypeFromInt(this.userTypeId);
    }

    public void setUserType(UserType userType) {
        this.userTypeId = UserType.getIntFromUserType(userType);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The password hash is not written, so it does not travel between screens.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        String[] strings = {this.email, this.phone, this.firstName, this.lastName, this.shopName};
        out.writeStringArray(strings);

        // The order is user id, user type id, and it must match the reader.
        int[] ints = {this.userId, this.userTypeId};
        out.writeIntArray(ints);
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public User(Parcel parcel) {
        String strings[] = new String[5];
        parcel.readStringArray(strings);
        this.email = strings[0];
        this.phone = strings[1];
        this.firstName = strings[2];
        this.lastName = strings[3];
        this.shopName = strings[4];

        int[] ints = new int[2];
        parcel.readIntArray(ints);
        this.userId = ints[0];
        this.userTypeId = ints[1];
    }
}
