/*
 * Gson target for a single inbox item reply: a status code plus one Data object. Data carries the
 * item's title and body, image path, abbreviation, timestamps and a list of Attachments. Keys map
 * through @SerializedName, and keys missing from the JSON leave fields at 0 or null, including the
 * attachments list.
 */
package com.app.olympus.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InboxDetailRecordModel {

    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data {

        @Expose
        @SerializedName("id")
        public int id;
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("body")
        public String body;
        @Expose
        @SerializedName("frontimage")
        public String frontimage;
        @Expose
        @SerializedName("abbreviation")
        public String abbreviation;
        @Expose
        @SerializedName("created_at")
        public String createdAt;
        @Expose
        @SerializedName("updated_at")
        public String updatedAt;
        @Expose
        @SerializedName("attachments")
        public java.util.List<Attachments> attachments;

    }

    public static class Attachments {

        @Expose
        @SerializedName("public_path")
        public String publicPath;
        @Expose
        @SerializedName("Name")
        public String name;
        @Expose
        @SerializedName("storage_path")
        public String storagePath;
    }
}
