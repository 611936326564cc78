/*
 * Gson maps a request-history reply onto these classes: a top-level status code and a History
 * holding two lists of ItemArray records, ongoingAry and closedAry. Each ItemArray carries one
 * request's ids, status and escalation fields, plus nested lists of timeline entries, FseAry
 * entries, escalation contacts and feedback ratings. ItemArray and each class it lists are
 * Serializable, so one record can be written out together with its lists, while the outer model
 * and History are not.
 */
package com.app.olympus.models.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * There is no constructor logic, so a key missing from the JSON leaves mStatus at 0 and mHistory
 * null.
 */
public class RequestResponseModel {


    @SerializedName("status")
    @Expose
    public int mStatus;


    @SerializedName("history")
    @Expose
    public History mHistory;


    public static class History {

        /**
         * Either list is null, not empty, when its key is absent, so code that iterates it has to
         * check for null first.
         */
        @SerializedName("ongoingAry")
        @Expose
        public List<ItemArray> mOngoingAry;


        @SerializedName("closedAry")
        @Expose
        public List<ItemArray> mClosedAry;
    }

    /**
     * Gson builds List fields as ArrayList by default, which is Serializable, so Java
     * serialization of an ItemArray carries its timeline, FseAry, escalation and feedback lists
     * with it.
     */
    public static class ItemArray implements Serializable {

        @SerializedName("id")
        @Expose
        public int mId;

        /**
         * Not mapped: "request_type" fills mRequest_type below, and Gson refuses one name on two
         * fields.
         */
        public String mRequestType;


        @SerializedName("remarks")
        @Expose
        public String mRemarks;

        /**
         * Gson's String reader also accepts a JSON number, so hospital_id 12 arrives here as "12".
         */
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


        @SerializedName("fse_code")
        @Expose
        public String mFse_code;


        @SerializedName("cvm_id")
        @Expose
        public String mCvm_id;


        @SerializedName("customer_id")
        @Expose
        public String mCustomer_id;

        @SerializedName("sap_customer_id")
        @Expose
        private String mSap_customer_id;


        @SerializedName("sub_type")
        @Expose
        public String mSub_type;


        @SerializedName("status")
        @Expose
        public String mStatus;


        @SerializedName("request_type")
        @Expose
        public String mRequest_type;

        @SerializedName("sap_id")
        @Expose
        private String mSap_id;


        @SerializedName("escalation_remarks")
        @Expose
        public String mEscalationRemarks;

        @SerializedName("escalation_reasons")
        @Expose
        public String mEscalationReason;

        /**
         * A primitive int, so a missing or null is_escalated leaves 0, which cannot be told apart
         * from an explicit 0.
         */
        @SerializedName("is_escalated")
        @Expose
        public int mIsEscalated;


        @SerializedName("escalated_at")
        @Expose
        public String mEscalatedAt;

        /**
         * Boxed Integer, so an absent or null feedback_id stays null and differs from an id of 0.
         */
        @SerializedName("feedback_id")
        @Expose
        public Integer mFeedbackId;

        @SerializedName("timelineAry")
        @Expose
        public List<TimelineAry> mTimelineAry;

        @SerializedName("fseAry")
        @Expose
        public List<FseAry> mFseAry;

        @SerializedName("escalation_detail")
        @Expose
        public List<EscalationDetailArray> escalationDetailArrays;

        @SerializedName("feedback")
        @Expose
        public List<FeedBackRating> feedBackRatingList;

        public boolean isSelected;

        public boolean isClosed;

        public static class FseAry implements Serializable {

            @SerializedName("id")
            @Expose
            public int mId;

            @SerializedName("name")
            @Expose
            public String mName;


            @SerializedName("email")
            @Expose
            public String mEmail;


            @SerializedName("mobile")
            @Expose
            public String mMobile;


            @SerializedName("branch")
            @Expose
            public String mBranch;

            @SerializedName("category")
            @Expose
            public String mCategory;


            @SerializedName("zone")
            @Expose
            public String mZone;


            @SerializedName("designation")
            @Expose
            public String mDesignation;

            @SerializedName("fse_code")
            @Expose
            public String mFse_code;

        }

        /**
         * Unlike ItemArray, request_id and customer_id are ints here: a JSON string such as "7" is
         * parsed to 7, but a non-numeric string makes Gson's parse fail.
         */
        public static class TimelineAry implements Serializable {

            @SerializedName("id")
            @Expose
            public int mId;

            @SerializedName("status")
            @Expose
            public String mStatus;

            @SerializedName("request_id")
            @Expose
            public int mRequest_id;

            @SerializedName("customer_id")
            @Expose
            public int mCustomer_id;


            @SerializedName("created_at")
            @Expose
            public String mCreated_at;


            @SerializedName("updated_at")
            @Expose
            public String mUpdated_at;

        }


        /**
         * escalation_level is an int, so an entry without a level reads as 0.
         */
        public static class EscalationDetailArray implements Serializable {

            @SerializedName("name")
            @Expose
            public String mName;

            @SerializedName("mobile")
            @Expose
            public String mMobile;

            @SerializedName("email")
            @Expose
            public String mEmail;


            @SerializedName("escalation_level")
            @Expose
            public int mEscalation_level;

        }

        /**
         * All ratings are Strings, so a numeric rating in the JSON arrives as text, for example 4
         * becomes "4".
         */
        public static class FeedBackRating implements Serializable {

            @SerializedName("id")
            @Expose
            public int mId;

            @SerializedName("request_id")
            @Expose
            public String mRequest_id;

            @SerializedName("response_speed")
            @Expose
            public String mResponse_speed;

            @SerializedName("quality_of_response")
            @Expose
            public String mQuality_of_response;

            @SerializedName("olympus_staff_performance")
            @Expose
            public String mOlympus_staff_performance;


            @SerializedName("app_experience")
            @Expose
            public String mApp_experience;

            @SerializedName("created_at")
            @Expose
            public String mCreated_at;


            @SerializedName("updated_at")
            @Expose
            public String mUpdated_at;

        }


    }
}
