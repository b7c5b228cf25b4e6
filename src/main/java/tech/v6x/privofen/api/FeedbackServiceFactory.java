/*
 * Zero-argument Kotlin function that builds the FeedbackService client; FeedbackSender passes it
 * to LazyKt.lazy, so Retrofit is set up once, on first use.
 */
package tech.v6x.privofen.api;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

final class FeedbackServiceFactory extends Lambda implements Function0 {

    public final FeedbackService createService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        Retrofit retrofit = builder.baseUrl(System.getProperty("privofen.baseUrl", "https://api.photo-service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(FeedbackService.class);
    }

    @Override
    public Object invoke() {
        return this.createService();
    }

    public static final FeedbackServiceFactory INSTANCE;

    FeedbackServiceFactory() {
        super(0);
    }

    static {
        INSTANCE = new FeedbackServiceFactory();
    }
}
