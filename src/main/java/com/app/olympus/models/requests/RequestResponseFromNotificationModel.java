/*
 * Gson maps the reply to getRequestResponseModelFromNotification onto a status code and a single
 * NewRequestResponseModel.NewClosedArry record under the data key.
 */
package com.app.olympus.models.requests;

import com.app.olympus.models.history.NewRequestResponseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestResponseFromNotificationModel {


    @SerializedName("status")
    @Expose
    public int mStatus;


    @SerializedName("data")
    @Expose
    public NewRequestResponseModel.NewClosedArry itemArrayData;

}
