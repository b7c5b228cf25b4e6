/*
 * Builds the DeblurService client as a zero-argument Kotlin function, so it can be handed to
 * LazyKt.lazy and run on first use.
 */
package tech.v6x.privofen.api;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

final class DeblurServiceFactory extends Lambda implements Function0 {

    public final DeblurService createService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // The privofen.baseUrl system property overrides the default host. No call adapter is
        // added, which matches the interface's plain Call return types.
        Retrofit retrofit = builder.baseUrl(System.getProperty("privofen.baseUrl", "https://api.photo-service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(DeblurService.class);
    }

    @Override
    public Object invoke() {
        return this.createService();
    }

    public static final DeblurServiceFactory INSTANCE;

    DeblurServiceFactory() {
        super(0);
    }

    static {
        INSTANCE = new DeblurServiceFactory();
    }
}
