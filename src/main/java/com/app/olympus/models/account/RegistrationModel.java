/*
 * Gson target for a registration reply carrying a status code, an OTP code, a message and an id.
 * It is Serializable, so the parsed object can be stored in an Intent or Bundle.
 */
package com.app.olympus.models.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegistrationModel implements Serializable {

    /**
     * status_code : 200
     * otp_code : 123432
     * message : OTP sent on your entered mobile number
     * id : 599
     */

    @Expose
    @SerializedName("status_code")
    public int mStatusCode;
    @Expose
    @SerializedName("otp_code")
    public int mOtpCcode;
    @Expose
    @SerializedName("message")
    public String mMessage;
    @Expose
    @SerializedName("id")
    public int mId;
}
