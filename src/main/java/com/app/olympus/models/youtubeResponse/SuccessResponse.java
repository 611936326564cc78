/*
 * Gson maps a reply that has a single status key, and reads it as a String.
 */
package com.app.olympus.models.youtubeResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuccessResponse {
    @SerializedName("status")
    @Expose
    public String mStatus;

}
