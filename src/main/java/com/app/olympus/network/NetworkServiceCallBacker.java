/*
 * Declares the API's endpoints for Retrofit, which RestClient.createSetup turns into a working
 * service with Gson converting each reply body into the method's model type. Each method returns
 * an RxJava 1 Observable, so no request goes out until MyNetworkCalls subscribes to it. Retrofit
 * rejects a field map or query map that holds a null value, which is why MainPresenter strips
 * nulls from every map before calling.
 */
package com.app.olympus.network;

import com.app.olympus.models.CommonResponseModel;
import com.app.olympus.models.InboxDetailRecordModel;
import com.app.olympus.models.PromailerRequestListModel;
import com.app.olympus.models.account.LoginResponseModel;
import com.app.olympus.models.account.PasswordResponseModel;
import com.app.olympus.models.account.RegistrationModel;
import com.app.olympus.models.history.NewRequestResponseModel;
import com.app.olympus.models.history.OnGoingCountModel;
import com.app.olympus.models.hospital.DepartmentModel;
import com.app.olympus.models.requests.FeedbackEscalationResponseModel;
import com.app.olympus.models.requests.RequestResponseFromNotificationModel;
import com.app.olympus.models.requests.SendRequestModel;
import com.app.olympus.models.youtubeResponse.VideoListResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The web API, one method per call of MyNetworkCalls. Paths are relative to RestClient's base URL.
 * Writes are form posts of the caller's map (auth_token included); reads put the map in the query.
 * An id the caller passes apart from its map goes into the path.
 */
public interface NetworkServiceCallBacker {

    /**
     * The map's pairs become the URL-encoded form body, one field per entry.
     */
    @FormUrlEncoded
    @POST("register")
    Observable<RegistrationModel> userRegistration(@FieldMap Map<String, String> hashmap);

    /**
     * The map carries _method=PUT, so the update is a form post to the customer's own path.
     */
    @FormUrlEncoded
    @POST("customers/{customer_id}")
    Observable<LoginResponseModel> updateRegistration(@FieldMap Map<String, String> hashmap,
                                                      @Path("customer_id") String customerId);

    @GET("requests/count/{customer_id}")
    Observable<OnGoingCountModel> getOnGoingItemCount(@Path("customer_id") String customerId,
                                                      @QueryMap Map<String, String> hashmap);

    /**
     * The caller builds the whole URL, query included.
     */
    @GET
    Observable<List<DepartmentModel>> hospitalDepartment(@Url String completeUrl);

    /**
     * Login and OTP verification both reply with LoginResponseModel.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<LoginResponseModel> loginRequest(@FieldMap Map<String, String> hashmap);

    /**
     * This form posts to verify-otp, while sendPasswordVerify posts to password/verify-otp; the
     * two replies have different models.
     */
    @FormUrlEncoded
    @POST("verify-otp")
    Observable<LoginResponseModel> otpRequest(@FieldMap Map<String, String> hashmap);

    /**
     * The new request's fields go as form fields; the reply is a SendRequestModel.
     */
    @FormUrlEncoded
    @POST("requests")
    Observable<SendRequestModel> sendRequest(@FieldMap Map<String, String> params);

    /**
     * Paging or filter values, if any, travel as query keys in the map.
     */
    @GET("requests/history")
    Observable<NewRequestResponseModel> getRequestHistory(@QueryMap Map<String, String> hashmap);

    /**
     * The reply is a CommonResponseModel, the same model logout and password update use.
     */
    @FormUrlEncoded
    @POST("send-otp")
    Observable<CommonResponseModel> sendOtpRequest(@FieldMap Map<String, String> hashmap);

    /**
     * Logout is a form post, so the map carries whatever the server needs to end the session.
     */
    @FormUrlEncoded
    @POST("logout")
    Observable<CommonResponseModel> userLogout(@FieldMap Map<String, String> hashmap);

    @FormUrlEncoded
    @POST("password/update")
    Observable<CommonResponseModel> passwordUpdate(@FieldMap Map<String, String> hashmap);

    /**
     * Escalation and feedback share one reply model, FeedbackEscalationResponseModel.
     */
    @FormUrlEncoded
    @POST("requests/escalate")
    Observable<FeedbackEscalationResponseModel> escalateRequest(@FieldMap Map<String, String> hashmap);

    @FormUrlEncoded
    @POST("requests/feedback")
    Observable<FeedbackEscalationResponseModel> feedBackRequest(@FieldMap Map<String, String> hashmap);

    /**
     * This form posts to password/verify-otp, not to the verify-otp that otpRequest uses.
     */
    @FormUrlEncoded
    @POST("password/verify-otp")
    Observable<PasswordResponseModel> sendPasswordVerify(@FieldMap Map<String, String> hashmap);

    /**
     * The request number fills the path, and the map goes in the query.
     */
    @GET("requests/{request_number}")
    Observable<RequestResponseFromNotificationModel> getRequestResponseModelFromNotification(
            @Path("request_number") String requestNumber, @QueryMap Map<String, String> hashmap);

    @GET("mailers")
    Observable<PromailerRequestListModel> getProMailerListRecord(@QueryMap Map<String, String> hashmap);

    /**
     * Unlike getRequestResponseModelFromNotification, the chosen mailer is identified only through
     * the query map, not the path.
     */
    @GET("mailers/detail")
    Observable<InboxDetailRecordModel> getInboxDetailRecord(@QueryMap Map<String, String> hashmap);

    /**
     * The reply is a VideoListResponse, whose mData is null when the body has no "data" key.
     */
    @GET("videos")
    Observable<VideoListResponse> getVideosList(@QueryMap Map<String, String> hashmap);
}
