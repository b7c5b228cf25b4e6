/*
 * RxJava error consumer for a feedback request that forwards the failure, the context and the
 * caller's error callback to FeedbackSender.logSendError.
 */
package tech.v6x.privofen.api;

import android.content.Context;

import kotlin.jvm.functions.Function1;

final class FeedbackErrorCallback implements io.reactivex.functions.Consumer<Throwable> {
    FeedbackErrorCallback(Context context, Function1 onError) {
        this.context = context;
        this.onError = onError;
    }

    @Override
    public final void accept(Throwable err) {
        FeedbackSender.INSTANCE.logSendError(this.context, err, this.onError);
    }

    private final Context context;
    private final Function1 onError;
}
