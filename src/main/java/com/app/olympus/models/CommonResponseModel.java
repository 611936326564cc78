/*
 * Gson fills these two fields from a reply's status and message keys; a missing key leaves 0 or
 * null.
 */
package com.app.olympus.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonResponseModel {

    @Expose
    @SerializedName("status")
    public int mStatus;
    @Expose
    @SerializedName("message")
    public String mMessage;
}
