/*
 * Gson target for a list reply: a status, a count and a list of Data entries, each holding an id,
 * title, abbreviation, image path and timestamps. The count is its own key and is not derived from
 * the list size.
 */
package com.app.olympus.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromailerRequestListModel {

    @Expose
    @SerializedName("status")
    public int mStatus;
    @Expose
    @SerializedName("count")
    public int mCount;
    @Expose
    @SerializedName("data")
    public List<Data> mData;

    public static class Data {
        /**
         * id : 33
         * title : How to use ProMailer
         * abbreviation : How to use ProMailer
         * created_at : 2019-10-08 11:06:55
         * updated_at : 2019-10-08 11:06:55
         */

        @Expose
        @SerializedName("id")
        public int mId;
        @Expose
        @SerializedName("title")
        public String mTitle;
        @Expose
        @SerializedName("abbreviation")
        public String mAbbreviation;
        @Expose
        @SerializedName("frontimage")
        public String mFrontimage;
        @Expose
        @SerializedName("created_at")
        public String mCreated_at;
        @Expose
        @SerializedName("updated_at")
        public String mUpdated_at;
        public boolean isNew=true;
    }
}
