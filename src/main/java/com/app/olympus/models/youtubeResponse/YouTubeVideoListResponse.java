package com.app.olympus.models.youtubeResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One product video of the video list. url is the video's page address, from which the adapter
 * takes the video id; created_at_readable is already formatted for display.
 */
public class YouTubeVideoListResponse {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * How many customers have watched the video.
     */
    @SerializedName("customers_count")
    @Expose
    private int customersCount;

    @SerializedName("created_at_readable")
    @Expose
    private String createdAtReadable;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public int getCustomersCount() {
        return customersCount;
    }

    public String getCreatedAtReadable() {
        return createdAtReadable;
    }
}
