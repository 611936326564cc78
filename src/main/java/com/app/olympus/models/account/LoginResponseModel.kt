/*
 * Holds the parsed login reply: a status code, a message and a nested Data record with the
 * account's identity, contact, hospital and device fields. Gson fills each field from the JSON key
 * named in its @SerializedName, and Serializable lets the whole object travel through Java
 * serialization.
 */
package com.app.olympus.models.account

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LoginResponseModel : Serializable {

    /**
     * Keeps its 0 default when the JSON has no status_code key.
     */
    @Expose
    @SerializedName("status_code")
    var mStatusCode: Int = 0

    @Expose
    @SerializedName("message")
    var mMessage: String? = null

    @Expose
    @SerializedName("data")
    var mData: Data? = null

    /**
     * Must itself be Serializable, because serializing the outer model also writes this nested
     * record.
     */
    class Data : Serializable {

        @Expose
        @SerializedName("id")
        var mId: Int = 0

        @Expose
        @SerializedName("email")
        var mEmail: String? = null

        @Expose
        @SerializedName("mobile_number")
        var mMobile_number: String? = null

        @Expose
        @SerializedName("otp_code")
        var mOtp_code: Int = 0

        @Expose
        @SerializedName("created_at")
        var mCreated_at: String? = null

        @Expose
        @SerializedName("updated_at")
        var mUpdated_at: String? = null

        @Expose
        @SerializedName("last_name")
        var mLast_name: String? = null

        @Expose
        @SerializedName("first_name")
        var mFirst_name: String? = null

        @Expose
        @SerializedName("middle_name")
        var mMiddle_name: String? = null

        @Expose
        @SerializedName("title")
        var mTitle: String? = null

        @Expose
        @SerializedName("customer_id")
        var mCustomer_id: String? = null

        @Expose
        @SerializedName("hospital_id")
        var mHospital_id: String? = null

        @Expose
        @SerializedName("app_version")
        var appVersion: String? = null

        @Expose
        @SerializedName("device_token")
        var deviceToken: String? = null

        @Expose
        @SerializedName("password")
        var mPassword: String? = null

        /**
         * Maps the JSON key hospitalAry and stays null when the reply omits it.
         */
        @Expose
        @SerializedName("hospitalAry")
        var mHospitalAry: List<HospitalRecordAry>? = null
    }
}
