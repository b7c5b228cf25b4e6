/*
 * Sends user feedback through a lazily created FeedbackService and reports the outcome to Firebase
 * Analytics and to the caller. sendFeedback subscribes on the IO scheduler and delivers results on
 * the main thread. There, FeedbackSuccessCallback routes a response to handleResponse, and
 * FeedbackErrorCallback routes a thrown error to logSendError. Each outcome ends in exactly one
 * call to onSuccess or onError.
 */
package tech.v6x.privofen.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import retrofit2.Response;

import tech.v6x.privofen.model.FeedbackRequest;

public final class FeedbackSender {

    /**
     * Created from FeedbackServiceFactory on the first getService call and reused afterwards.
     */
    private static final Lazy serviceLazy = LazyKt.lazy(FeedbackServiceFactory.INSTANCE);
    public static final FeedbackSender INSTANCE = new FeedbackSender();
    
    private final FeedbackService getService() {
        return (FeedbackService) serviceLazy.getValue();
    }
    
    public final void sendFeedback(Context context, String email, String content, Function0<Unit> onSuccess, Function1<? super Throwable, Unit> onError) {
        // Send an API request
        getService().sendFeedback(new FeedbackRequest(email, content))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new FeedbackSuccessCallback(context, onSuccess, onError),
                        new FeedbackErrorCallback(context, onError));
    }

    /**
     * Only a 2xx response counts as success. Any other status arrives here rather than as an Rx
     * error, and the caller's onError then receives null instead of a Throwable.
     */
    void handleResponse(Context context, Response<Void> res, Function0<Unit> onSuccess, Function1<? super Throwable, Unit> onError) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

        if (res.isSuccessful()) {
            analytics.logEvent("SendFeedback", new Bundle());
            onSuccess.invoke();
            return;
        }

        Log.d("FeedbackAPI", "failed SendFeedback! response: " + res);
        analytics.logEvent("failed_SendFeedback", new Bundle());
        onError.invoke(null);
    }

    void logSendError(Context context, Throwable err, Function1<? super Throwable, Unit> onError) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

        Log.d("FeedbackAPI", "failed SendFeedback! error: " + err);
        analytics.logEvent("failed_SendFeedback", new Bundle());
        onError.invoke(err);
    }

    private FeedbackSender() {
    }

}
