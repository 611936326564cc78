package com.app.olympus.models.youtubeResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getVideosList: the status of SuccessResponse (text, "200" on success) and the videos.
 * A missing "data" key leaves mData null rather than an empty list.
 */
public class VideoListResponse extends SuccessResponse {

    @SerializedName("data")
    @Expose
    public List<YouTubeVideoListResponse> mData;
}
