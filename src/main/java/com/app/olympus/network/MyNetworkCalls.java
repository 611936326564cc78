/*
 * Every public method wraps one NetworkServiceCallBacker call in the same RxJava chain and reports
 * the outcome through a MyCallInterface. Each method gets an Observable from the service,
 * subscribes to it on the IO scheduler, observes on the Android main thread and subscribes a fresh
 * subscriber from getAllSubscriber. That subscriber hands each emitted model to onSuccess as a
 * plain Object, and wraps any Throwable in a NetworkError for onError. Each method returns its
 * Subscription, so the caller can unsubscribe to stop further callbacks, for example when the
 * screen that made the call goes away.
 */
package com.app.olympus.network;

import android.support.annotation.NonNull;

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

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyNetworkCalls {
    /**
     * Set once in the constructor and shared by every call method, so all requests go through this
     * one service.
     */
    private final NetworkServiceCallBacker networkService;


    /**
     * Only stores the reference; nothing is requested until a call method builds and subscribes
     * its Observable.
     */
    public MyNetworkCalls(NetworkServiceCallBacker networkService) {
        this.networkService = networkService;

    }

    /**
     * onSuccess gets a RegistrationModel; the chain below is repeated in every call method of this
     * class.
     */
    public Subscription userRegistration(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<RegistrationModel> modelObserveable = networkService.userRegistration(hashmap);
        // subscribeOn sets the thread on which the service Observable is subscribed, so the work
        // it starts runs on the IO pool; observeOn then moves every later notification to the
        // Android main thread.
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends RegistrationModel>>() {
                    @Override
                    public Observable<? extends RegistrationModel> call(Throwable throwable) {
                        // Returns the same throwable as an error, so failures pass through
                        // unchanged to getAllSubscriber's onError; because this step comes after
                        // observeOn, this function also runs on the main thread.
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * The map goes first and the customer id second; onSuccess gets a LoginResponseModel.
     */
    public Subscription updateRegistration(Map<String, String> hashmap, String customerId, final MyCallInterface mci) {

        // Both arguments go to the service as given, and neither is checked here.
        Observable<LoginResponseModel> modelObserveable = networkService.updateRegistration(hashmap, customerId);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends LoginResponseModel>>() {
                    @Override
                    public Observable<? extends LoginResponseModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * The service takes the customer id first and the map second, the reverse of this method's
     * parameters. Keep that order when editing.
     */
    public Subscription getOnGoingItemCount(Map<String, String> hashmap, String customerId, final MyCallInterface mci) {

        // onSuccess gets an OnGoingCountModel.
        Observable<OnGoingCountModel> modelObserveable = networkService.getOnGoingItemCount(customerId, hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends OnGoingCountModel>>() {
                    @Override
                    public Observable<? extends OnGoingCountModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * Unlike the other call methods, it builds the full URL itself from RestClient.getBaseUrl()
     * and passes that URL to the service; onSuccess gets the whole List of DepartmentModel.
     */
    public Subscription hospitalDepartment(final MyCallInterface mci) {

        String complete_url = RestClient.getBaseUrl() + "departments?auth_token=+YOUR_AUTH_TOKEN";
        Observable<List<DepartmentModel>> modelObserveable = networkService.hospitalDepartment(complete_url);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<DepartmentModel>>>() {
                    @Override
                    public Observable<? extends List<DepartmentModel>> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * onSuccess gets a LoginResponseModel built from the reply to the caller's map.
     */
    public Subscription loginRequest(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<LoginResponseModel> modelObserveable = networkService.loginRequest(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends LoginResponseModel>>() {
                    @Override
                    public Observable<? extends LoginResponseModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * onSuccess gets a LoginResponseModel, the same type as loginRequest, though a different
     * service method is called.
     */
    public Subscription otpRequest(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<LoginResponseModel> modelObserveable = networkService.otpRequest(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends LoginResponseModel>>() {
                    @Override
                    public Observable<? extends LoginResponseModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * onSuccess gets a SendRequestModel carrying the status code, the cvm_id and the two message
     * strings.
     */
    public Subscription sendRequest(Map<String, String> params, final MyCallInterface mci) {

        Observable<SendRequestModel> modelObserveable = networkService.sendRequest(params);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends SendRequestModel>>() {
                    @Override
                    public Observable<? extends SendRequestModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * onSuccess gets a NewRequestResponseModel; in this class, the history reply uses that type,
     * not RequestResponseModel.
     */
    public Subscription getRequestHistory(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<NewRequestResponseModel> modelObserveable = networkService.getRequestHistory(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends NewRequestResponseModel>>() {
                    @Override
                    public Observable<? extends NewRequestResponseModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }

    /**
     * Calls the service's sendOtpRequest; onSuccess gets a CommonResponseModel.
     */
    public Subscription sentOtpRequest(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<CommonResponseModel> modelObserveable = networkService.sendOtpRequest(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CommonResponseModel>>() {
                    @Override
                    public Observable<? extends CommonResponseModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * onSuccess gets a CommonResponseModel, the same type as sentOtpRequest and passwordUpdate, so
     * a shared callback cannot tell these replies apart by type alone.
     */
    public Subscription userLogout(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<CommonResponseModel> modelObserveable = networkService.userLogout(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CommonResponseModel>>() {
                    @Override
                    public Observable<? extends CommonResponseModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * The map goes to the service unchanged; onSuccess gets a CommonResponseModel.
     */
    public Subscription passwordUpdate(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<CommonResponseModel> modelObserveable = networkService.passwordUpdate(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CommonResponseModel>>() {
                    @Override
                    public Observable<? extends CommonResponseModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * onSuccess gets a FeedbackEscalationResponseModel, the same reply type as feedBackRequest.
     */
    public Subscription escalateRequest(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<FeedbackEscalationResponseModel> modelObserveable = networkService.escalateRequest(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends FeedbackEscalationResponseModel>>() {
                    @Override
                    public Observable<? extends FeedbackEscalationResponseModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * Same chain and reply type as escalateRequest; only the service method differs.
     */
    public Subscription feedBackRequest(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<FeedbackEscalationResponseModel> modelObserveable = networkService.feedBackRequest(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends FeedbackEscalationResponseModel>>() {
                    @Override
                    public Observable<? extends FeedbackEscalationResponseModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }

    /**
     * Calls the service's sendPasswordVerify; onSuccess gets a PasswordResponseModel.
     */
    public Subscription sendPasswordVerifyOtp(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<PasswordResponseModel> modelObserveable = networkService.sendPasswordVerify(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends PasswordResponseModel>>() {
                    @Override
                    public Observable<? extends PasswordResponseModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }



    /**
     * As in getOnGoingItemCount, the service takes the request number first. onSuccess gets a
     * RequestResponseFromNotificationModel.
     */
    public Subscription getRequestResponseModelFromNotification(Map<String, String> hashmap, String requestNumber,
                                                                final MyCallInterface mci) {

        Observable<RequestResponseFromNotificationModel> modelObserveable = networkService.getRequestResponseModelFromNotification(requestNumber, hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends RequestResponseFromNotificationModel>>() {
                    @Override
                    public Observable<? extends RequestResponseFromNotificationModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }

    /**
     * onSuccess gets a PromailerRequestListModel.
     */
    public Subscription getProMailerListRecord(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<PromailerRequestListModel> modelObserveable = networkService.getProMailerListRecord(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends PromailerRequestListModel>>() {
                    @Override
                    public Observable<? extends PromailerRequestListModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * onSuccess gets an InboxDetailRecordModel.
     */
    public Subscription getInboxDetailRecord(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<InboxDetailRecordModel> modelObserveable = networkService.getInboxDetailRecord(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends InboxDetailRecordModel>>() {
                    @Override
                    public Observable<? extends InboxDetailRecordModel> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * onSuccess gets a VideoListResponse.
     */
    public Subscription getVideosList(Map<String, String> hashmap, final MyCallInterface mci) {

        Observable<VideoListResponse> modelObserveable = networkService.getVideosList(hashmap);
        return modelObserveable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends VideoListResponse>>() {
                    @Override
                    public Observable<? extends VideoListResponse> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(getAllSubscriber(mci));
    }


    /**
     * Builds a new Subscriber for each call, bound to that call's mci, so unsubscribing one call
     * leaves the others running; it never returns null.
     */
    @NonNull
    private Subscriber<? super Object> getAllSubscriber(final MyCallInterface mci) {
        return new Subscriber<Object>() {
            // Completion triggers no callback, so an Observable that completes without emitting
            // anything produces neither onSuccess nor onError.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Every failure reaches the caller wrapped in a NetworkError, whatever its type;
                // the raw Throwable is passed to its constructor.
                NetworkError networkError = new NetworkError(e);
                mci.onError(networkError);

            }

            @Override
            public void onNext(Object object) {

                // The model arrives typed as Object, so the caller must cast it to the type that
                // its method's Observable emits, for example LoginResponseModel for loginRequest;
                // a wrong cast throws ClassCastException inside the callback.
                mci.onSuccess(object);
            }
        };
    }

    /**
     * Callback contract shared by every call method; both methods run on the Android main thread
     * because of observeOn, so implementations must not block.
     */
    public interface MyCallInterface {

        /**
         * Called once for each item the service Observable emits.
         */
        void onSuccess(Object object);

        /**
         * Called at most once per call; after it, the subscriber receives nothing more, so no
         * onSuccess follows an onError.
         */
        void onError(NetworkError error);

    }


}
