/*
 * RxJava success consumer for a feedback request. It passes each response, the context and both
 * caller callbacks to FeedbackSender.handleResponse, which still treats a non-2xx status as a
 * failure.
 */
package tech.v6x.privofen.api;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import retrofit2.Response;

final class FeedbackSuccessCallback implements io.reactivex.functions.Consumer<Response<Void>> {
    FeedbackSuccessCallback(Context context, Function0 onSuccess, Function1 onError) {
        this.context = context;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public final void accept(Response<Void> res) {
        FeedbackSender.INSTANCE.handleResponse(this.context, res, this.onSuccess, this.onError);
    }

    private final Context context;
    private final Function0 onSuccess;
    final Function1 onError;

}
