/*
 * Gson maps the reply to sendRequest onto an int status code, a cvm_id and two display strings,
 * message_top and message_bottom.
 */
package com.app.olympus.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendRequestModel {

    @SerializedName("status_code")
    @Expose
    public int mStatusCode;

    @SerializedName("cvm_id")
    @Expose
    public String mCvmId;


    @SerializedName("message_top")
    @Expose
    public String messageTop;

    @SerializedName("message_bottom")
    @Expose
    public String messageBottom;
}
