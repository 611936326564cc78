/*
 * Gson target for the count reply: a status plus a History object. History holds an inbox count
 * and inbox ids, separate ongoing counts for service, enquiry and academic requests, a
 * ClosedCountAry with its own count and Data list, and an AppInfo block with a message and
 * per-platform strings. Absent keys leave ints at 0 and objects or lists null.
 */
package com.app.olympus.models.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnGoingCountModel {


    /**
     * status : 200
     * history : {"ongoingCountService":0,"ongoingCountEnquiry":0,"closedCountAry":{"data":[],"count":0},"ongoingCountAcademic":0}
     */

    @Expose
    @SerializedName("status")
    public int mStatus;
    @Expose
    @SerializedName("history")
    public History mHistory;

    public static class History {
        @Expose
        @SerializedName("inboxCount")
        public int inboxCount;
        /**
         * The ids arrive as a List of boxed Integers, and the list is null if the key is absent.
         * inboxCount is read separately and is not computed from this list.
         */
        @Expose
        @SerializedName("inboxIds")
        public List<Integer> inboxIds;
        /**
         * ongoingCountService : 0
         * ongoingCountEnquiry : 0
         * closedCountAry : {"data":[],"count":0}
         * ongoingCountAcademic : 0
         */

        @Expose
        @SerializedName("ongoingCountService")
        public int mOngoingCountService;
        @Expose
        @SerializedName("ongoingCountEnquiry")
        public int mOngoingCountEnquiry;
        @Expose
        @SerializedName("ongoingCountAcademic")
        public int mOngoingCountAcademic;
        @Expose
        @SerializedName("closedCountAry")
        public ClosedCountAry mClosedCountAry;

        @Expose
        @SerializedName("app_info")
        public AppInfo appInfo;
    }

    public static class ClosedCountAry {
        /**
         * data : []
         * count : 0
         */

        @Expose
        @SerializedName("count")
        public Integer mCount;
        @Expose
        @SerializedName("data")
        public List<Data> mData;
    }

    /**
     * android and ios are plain Strings holding whatever the server sends for each platform;
     * nothing here compares them.
     */
    public static class AppInfo {
        @Expose
        @SerializedName("message")
        public String message;
        @Expose
        @SerializedName("android")
        public String android;
        @Expose
        @SerializedName("ios")
        public String ios;
    }

    /**
     * One closed request summary. Its assigned_image and employee_name keys match those the push
     * payload carries, but here Gson reads them rather than org.json.
     */
    public static class Data {

        @Expose
        @SerializedName("id")
        public int mId;
        @Expose
        @SerializedName("request_type")
        public String mRequest_type;
        @Expose
        @SerializedName("sub_type")
        public String mSub_type;
        @Expose
        @SerializedName("cvm_id")
        public String mCvm_id;
        @Expose
        @SerializedName("assigned_image")
        public String mAssigned_image;
        @Expose
        @SerializedName("employee_name")
        public String mEmployee_name;
        @Expose
        @SerializedName("remarks")
        public String mRemarks;
        @Expose
        @SerializedName("created_at")
        public String mCreated_at;
    }
}
