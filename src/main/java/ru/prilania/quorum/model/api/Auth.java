/*
 * Holds the credentials for Gson to serialize, and lets them travel between Android components as
 * a Parcelable. CREATOR rebuilds the object through the protected Parcel constructor. Either
 * string may be null, because readString and writeString carry null values.
 */
package ru.prilania.quorum.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Login and password sent as the body of auth/login. The login goes out under the "login" key.
 */
public class Auth implements Parcelable {

    @SerializedName("login")
    private String email;

    @SerializedName("password")
    private String password;

    public Auth(String email, String password) {
        this.email = email;
        this.password = password;
    }

    /**
     * Reads must follow the order writeToParcel writes: email, then password.
     */
    protected Auth(Parcel in) {
        email = in.readString();
        password = in.readString();
    }

    public static final Creator<Auth> CREATOR = new Creator<Auth>() {
        @Override
        public Auth createFromParcel(Parcel in) {
            return new Auth(in);
        }

        @Override
        public Auth[] newArray(int size) {
            return new Auth[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(password);
    }
}
