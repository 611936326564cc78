/*
 * Gson target for a password-update reply: a message and a numeric status_code, which stays 0 if
 * the key is absent.
 */
package com.app.olympus.models.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PasswordResponseModel {

    /**
     * message : Password Updated
     * status_code : 200
     */

    @Expose
    @SerializedName("message")
    public String mMessage;
    @Expose
    @SerializedName("status_code")
    public int mStatus_code;
}
