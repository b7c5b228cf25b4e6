/*
 * Retrofit interface that POSTs a feedback request and emits the raw response once as an RxJava
 * Single.
 */
package tech.v6x.privofen.api;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import tech.v6x.privofen.model.FeedbackRequest;

public interface FeedbackService {
    @POST("prod/feedback")
    Single<Response<Void>> sendFeedback(@Body FeedbackRequest feedback);
}
