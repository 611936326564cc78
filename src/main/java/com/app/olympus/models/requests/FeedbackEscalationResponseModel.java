/*
 * Gson maps the reply to escalateRequest and feedBackRequest onto this class: a status code, a
 * cvm_id and a Data block describing the stored request.
 */
package com.app.olympus.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedbackEscalationResponseModel {

    @SerializedName("status_code")
    @Expose
    public int mStatus_code;


    /**
     * cvm_id appears both here and inside Data; each one is mapped separately, and nothing links
     * the two.
     */
    @SerializedName("cvm_id")
    @Expose
    public String mCvm_id;


    /**
     * Null when the reply has no data key.
     */
    @SerializedName("data")
    @Expose
    public Data mData;


    /**
     * Not Serializable, unlike ItemArray; every id in it is a String except mId.
     */
    public static class Data {

        @SerializedName("id")
        @Expose
        public int mId;

        @SerializedName("request_type")
        @Expose
        public String mRequest_type;


        @SerializedName("hospital_id")
        @Expose
        public String mHospital_id;

        @SerializedName("dept_id")
        @Expose
        public String mDept_id;


        @SerializedName("created_at")
        @Expose
        public String mCreated_at;


        @SerializedName("updated_at")
        @Expose
        public String mUpdated_at;


        @SerializedName("cvm_id")
        @Expose
        public String mCvm_id;


        @SerializedName("customer_id")
        @Expose
        public String mCustomer_id;


        @SerializedName("sub_type")
        @Expose
        public String mSub_type;


        @SerializedName("status")
        @Expose
        public String mStatus;


        @SerializedName("assigned_to")
        @Expose
        public String mAssigned_to;

    }
}
