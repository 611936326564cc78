/*
 * Gson target for the request history reply: a status plus a History object that splits requests
 * into ongoingAry and closedAry. Both lists hold NewClosedArry elements, each one a service
 * request with ids, type, status, escalation fields and timestamps. Each request nests lists of
 * staff (FseAry), feedback ratings, escalation contacts, timeline steps, product info and
 * technical reports, plus one progress object. Every nested type is Serializable, so a whole
 * request can be passed as an extra; History and the outer class are not. Keys absent from a reply
 * leave lists and objects null, so readers must check before iterating.
 */
package com.app.olympus.models.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewRequestResponseModel {

    @Expose
    @SerializedName("status")
    public int mStatus;
    @Expose
    @SerializedName("history")
    public History mHistory;

    /**
     * Both lists hold the same element type, so the split into ongoing and closed comes only from
     * the server's two keys. Nothing here copies that split into an element's isClosed flag.
     */
    public static class History {
        @Expose
        @SerializedName("ongoingAry")
        public List<NewClosedArry> mOngoingAry;
        @Expose
        @SerializedName("closedAry")
        public List<NewClosedArry> mClosedAry;

    }

    /**
     * Serializable so it can be written whole into an Intent or Bundle. This works only because
     * every nested class it holds also implements Serializable; one member that does not would
     * make writing fail with NotSerializableException.
     */
    public static class NewClosedArry implements Serializable {

        @Expose
        @SerializedName("id")
        public int mId;
        /**
         * Kept as a String, while TimelineAry reads its customer_id as an int. Gson accepts a JSON
         * number for either type, so both parse from the same reply.
         */
        @Expose
        @SerializedName("customer_id")
        public String mCustomer_id;
        @Expose
        @SerializedName("sap_customer_id")
        public String mSap_customer_id;
        @Expose
        @SerializedName("sfdc_customer_id")
        public String mSfdc_customer_id;
        @Expose
        @SerializedName("request_type")
        public String mRequest_type;
        @Expose
        @SerializedName("sub_type")
        public String mSub_type;
        @Expose
        @SerializedName("product_category")
        public String mProduct_category;
        @Expose
        @SerializedName("cvm_id")
        public String mCvm_id;
        @Expose
        @SerializedName("hospital_id")
        public String mHospital_id;
        @Expose
        @SerializedName("dept_id")
        public String mDept_id;
        @Expose
        @SerializedName("sfdc_id")
        public String mSfdc_id;
        @Expose
        @SerializedName("sap_id")
        public String mSap_id;
        /**
         * is_practice, feedback_requested and is_escalated are ints rather than booleans, so JSON
         * 0 or 1 values read directly. A JSON true or false in these keys would make Gson fail to
         * parse the reply.
         */
        @Expose
        @SerializedName("is_practice")
        public int mIs_practice;
        @Expose
        @SerializedName("feedback_id")
        public String mFeedback_id;
        @Expose
        @SerializedName("remarks")
        public String mRemarks;
        /**
         * Kept as a String, so a numeric JSON value such as 2 arrives as "2", and any arithmetic
         * needs an explicit parse.
         */
        @Expose
        @SerializedName("escalation_count")
        public String mEscalation_count;
        @Expose
        @SerializedName("escalation_reasons")
        public String mEscalation_reasons;
        @Expose
        @SerializedName("escalation_remarks")
        public String mEscalation_remarks;
        @Expose
        @SerializedName("status")
        public String mStatus;
        @Expose
        @SerializedName("closure_remarks")
        public String mClosure_remarks;
        @Expose
        @SerializedName("feedback_requested")
        public int mFeedback_requested;
        @Expose
        @SerializedName("is_escalated")
        public int mIs_escalated;
        @Expose
        @SerializedName("escalated_at")
        public String mEscalated_at;
        /**
         * Four fixed slots rather than a list; a slot the reply omits stays null.
         */
        @Expose
        @SerializedName("escalation_assign1")
        public String mEscalation_assign1;
        @Expose
        @SerializedName("escalation_assign2")
        public String mEscalation_assign2;
        @Expose
        @SerializedName("escalation_assign3")
        public String mEscalation_assign3;
        @Expose
        @SerializedName("escalation_assign4")
        public String mEscalation_assign4;
        @Expose
        @SerializedName("employee_code")
        public String mEmployee_code;
        @Expose
        @SerializedName("created_at")
        public String mCreated_at;
        @Expose
        @SerializedName("updated_at")
        public String mUpdated_at;


        @Expose
        @SerializedName("dept_name")
        public String departmentName;
        @Expose
        @SerializedName("hospital_name")
        public String hospitalName;
        //------- Created for own Logic--------
        public boolean isSelected;
        public boolean isClosed;
        //------- Created for own Logic--------



        @Expose
        @SerializedName("fseAry")
        public List<FseAry> mFseAry;
        @Expose
        @SerializedName("feedback")
        public List<Feedback> feedBackRatingList;
        @Expose
        @SerializedName("escalation_detail")
        public List<EscalationDetailArray> escalationDetailArrays;
        @Expose
        @SerializedName("timelineAry")
        public List<TimelineAry> mTimelineAry;

        /**
         * A single object, unlike the nested lists around it. If the server sends an array under
         * request_progress, Gson fails with a syntax error for the whole reply.
         */
        @Expose
        @SerializedName("request_progress")
        public RequestProcessClass requestProcessClass;

        @Expose
        @SerializedName("product_info")
        public List<ProductInfoClass> productInfoClasses;

        @Expose
        @SerializedName("technical_report")
        public List<TechnicalReportClass> technicalReportClasses;


        /**
         * The rating fields and app_experience are Strings, so a rating such as 3 arrives as "3"
         * and must be parsed before any arithmetic.
         */
        public static class Feedback implements Serializable {
            /**
             * id : 156
             * app_experience : NULL
             * response_speed : 1
             * quality_of_response : 3
             * olympus_staff_performance : 4
             * remarks : timly respose
             * created_at : 2019-10-08 00:00:00
             * updated_at : 2019-10-09 00:00:00
             */

            @Expose
            @SerializedName("id")
            public int mId;
            @Expose
            @SerializedName("request_id")
            public String mRequest_id;
            @Expose
            @SerializedName("app_experience")
            public String mApp_experience;
            @Expose
            @SerializedName("response_speed")
            public String mResponse_speed;
            @Expose
            @SerializedName("quality_of_response")
            public String mQuality_of_response;
            @Expose
            @SerializedName("olympus_staff_performance")
            public String mOlympus_staff_performance;
            @Expose
            @SerializedName("remarks")
            public String mRemarks;
            @Expose
            @SerializedName("created_at")
            public String mCreated_at;
            @Expose
            @SerializedName("updated_at")
            public String mUpdated_at;
        }

        /**
         * One staff member on the request, with contact details, employee code, image path and
         * four escalation fields.
         */
        public static class FseAry implements Serializable {

            @Expose
            @SerializedName("id")
            public int mId;
            @Expose
            @SerializedName("name")
            public String mName;
            @Expose
            @SerializedName("mobile")
            public String mMobile;
            @Expose
            @SerializedName("branch")
            public String mBranch;
            @Expose
            @SerializedName("zone")
            public String mZone;
            @Expose
            @SerializedName("category")
            public String mCategory;
            @Expose
            @SerializedName("gender")
            public String mGender;
            @Expose
            @SerializedName("email")
            public String mEmail;
            @Expose
            @SerializedName("designation")
            public String mDesignation;
            @Expose
            @SerializedName("employee_code")
            public String mEmployee_code;
            @Expose
            @SerializedName("employee_image")
            public String mAssigned_image;
            @Expose
            @SerializedName("escalation_1")
            public String mEscalation_1;
            @Expose
            @SerializedName("escalation_2")
            public String mEscalation_2;
            @Expose
            @SerializedName("escalation_3")
            public String mEscalation_3;
            @Expose
            @SerializedName("escalation_4")
            public String mEscalation_4;
            @Expose
            @SerializedName("created_at")
            public String mCreated_at;
            @Expose
            @SerializedName("updated_at")
            public String mUpdated_at;
        }

        /**
         * One status step of the request. Unlike NewClosedArry, its request_id and customer_id are
         * ints, so the sample's request_id 600 is read as the number 600. Gson keeps the order of
         * the JSON array in the list.
         */
        public static class TimelineAry implements Serializable {
            /**
             * id : 1027
             * request_id : 600
             * customer_id : 2
             * status : Open
             * created_at : 2019-10-08 00:00:00
             * updated_at : 2019-10-08 00:00:00
             */

            @Expose
            @SerializedName("id")
            public int mId;
            @Expose
            @SerializedName("request_id")
            public int mRequest_id;
            @Expose
            @SerializedName("customer_id")
            public int mCustomer_id;
            @Expose
            @SerializedName("status")
            public String mStatus;
            @Expose
            @SerializedName("created_at")
            public String mCreated_at;
            @Expose
            @SerializedName("updated_at")
            public String mUpdated_at;
        }

        /**
         * One escalation contact. mEscalation_level is an int that tells contacts apart by level;
         * the list order is whatever the JSON array gives.
         */
        public static class EscalationDetailArray implements Serializable {

            @Expose
            @SerializedName("name")
            public String mName;
            @Expose
            @SerializedName("escalation_level")
            public int mEscalation_level;
            @Expose
            @SerializedName("mobile")
            public String mMobile;
            /**
             * Reads the same employee_image key that FseAry maps to mAssigned_image.
             */
            @Expose
            @SerializedName("employee_image")
            public String mImage;
            @Expose
            @SerializedName("email")
            public String mEmail;
            @Expose
            @SerializedName("designation")
            public String mDesignation;
        }

        /**
         * complete_percent and each pending percentage are Strings. A value such as 40 arrives as
         * "40" and must be parsed, for example with Integer.parseInt, before being used as a
         * progress amount.
         */
        public static class RequestProcessClass implements Serializable {
            @Expose
            @SerializedName("complete_percent")
            public String completePercent;
            @Expose
            @SerializedName("pending_statuses")
            public List<PendingStatusesEntity> pendingStatuses;

            public static class PendingStatusesEntity implements Serializable {
                @Expose
                @SerializedName("percentage")
                public String percentage;
                @Expose
                @SerializedName("statusName")
                public String statusname;
            }
        }

        /**
         * One product listed on the request. pd_serial is a String, so a serial such as 0125 keeps
         * its leading zero.
         */
        public static class ProductInfoClass implements Serializable {
            /**
             * id : 156
             * service_requests_id : 1
             * pd_name : Endoscope1
             * pd_serial : 125896
             * pd_description : nothing
             * created_at : 2019-10-05 07:06:13
             * updated_at : 2019-10-05 07:06:13
             */

            @Expose
            @SerializedName("id")
            public int id;
            @Expose
            @SerializedName("service_requests_id")
            public int serviceRequestsId;
            @Expose
            @SerializedName("pd_name")
            public String pdName;
            @Expose
            @SerializedName("pd_serial")
            public String pdSerial;
            @Expose
            @SerializedName("pd_description")
            public String pdDescription;
            @Expose
            @SerializedName("created_at")
            public String createdAt;
            @Expose
            @SerializedName("updated_at")
            public String updatedAt;
        }

        /**
         * One uploaded report file. trepFile holds the path exactly as the server sends it, such
         * as one under public/doc_attachments/. trepFiletype holds a MIME type such as image/jpeg;
         * nothing here checks or combines the two.
         */
        public static class TechnicalReportClass implements Serializable {
            /**
             * id : 91
             * service_requests_id : 1
             * trep_filename : Screenshot_20190916-173348_Gallery.jpg
             * trep_description : some image
             * trep_file : public/doc_attachments/keFf34X6BWb6FBFdy4DaOMYsFSbvDmwB.jpg
             * trep_filetype : image/jpeg
             * created_at : 2019-10-05 07:06:13
             * updated_at : 2019-10-05 07:06:13
             */

            @Expose
            @SerializedName("id")
            public int id;
            @Expose
            @SerializedName("service_requests_id")
            public int serviceRequestsId;
            @Expose
            @SerializedName("trep_filename")
            public String trepFilename;
            @Expose
            @SerializedName("trep_description")
            public String trepDescription;
            @Expose
            @SerializedName("trep_file")
            public String trepFile;
            @Expose
            @SerializedName("trep_filetype")
            public String trepFiletype;
            @Expose
            @SerializedName("created_at")
            public String createdAt;
            @Expose
            @SerializedName("updated_at")
            public String updatedAt;
        }
    }
}
