package tech.v6x.privofen.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.net.HttpURLConnection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

import retrofit2.Response;

import tech.v6x.privofen.model.DownloadResult;
import tech.v6x.privofen.model.NamedType;
import tech.v6x.privofen.model.UploadTicket;
import tech.v6x.privofen.widget.ProgressView;

/**
 * Upload a single file as a temporary.
 */
public final class PhotoUploader {

    /**
     * DeblurServiceFactory builds the service on the first getService call, and that one instance
     * is reused afterwards.
     */
    private static final Lazy serviceLazy = LazyKt.lazy((Function0) DeblurServiceFactory.INSTANCE);
    public static final PhotoUploader INSTANCE = new PhotoUploader();

    private final DeblurService getService() {
        Lazy lazy = serviceLazy;
        KProperty property = delegatedProperties[0];
        return (DeblurService) lazy.getValue();
    }

    /**
     * Blocking flow: get a ticket, PUT the bytes, poll for the result, then download it. It makes
     * network calls and sleeps, so it cannot run on the main thread. Any failure returns null, and
     * progressView moves through states 2, 3 and 4.
     */
    public static byte[] uploadPhoto(byte[] bytes, ProgressView progressView) throws IOException, InterruptedException {
        Context context = progressView.getContext();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

        // Analytics
        Bundle bundle = new Bundle();

        // PROCESS
        NamedType dummy = new NamedType("__temp__.jpg", "image/jpeg");
        Response<UploadTicket> response1;

        try {
            // Initiate upload
            response1 = INSTANCE.getService().requestUploadUrl(dummy).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Either a non-200 status or an empty body counts as failure.
        if (!INSTANCE.isSuccessful(response1)) {
            analytics.logEvent("failed_RequestUploadUrl", bundle);
            UploadTicket ticket = response1.body();
            Log.d("Service", "failed RequestUploadUrl with key: " + (ticket != null ? ticket.getKey() : null));
            return null;
        }
        progressView.setState(2);

        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), bytes);

        Response<ResponseBody> response2;

        try {
            // Upload the file
            response2 = INSTANCE.getService().uploadFile(response1.body().getUploadURL(), body).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (!INSTANCE.isSuccessful(response2)) {
            analytics.logEvent("failed_Upload", bundle);
            Log.d("Service","failed Upload with key: " + response1.body().getKey());
            return null;
        }

        // index runs from 0 to 20 inclusive, so there are at most 21 polls with a 500 ms sleep
        // before each. That is about 10.5 s of waiting before giving up.
        for (int index = 0; index <= 20; ++index) {

            Thread.sleep(500);

            progressView.setState(3);

            Response<DownloadResult> response3;

            try {
                // Pull result
                response3 = INSTANCE.getService().getResult(response1.body().getKey(), "__temp__.jpg").execute();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // An unsuccessful poll means the result is not ready yet, so it is retried. An
            // exception during a poll ends the whole upload instead.
            if (!INSTANCE.isSuccessful(response3)) {
                Log.d("Service", String.valueOf(index) + " pulling with key: " + response1.body().getKey());
                continue;
            }
            progressView.setState(4);

            Response<ResponseBody> response4;

            try {
                // Download result
                response4 = INSTANCE.getService().getFile(response3.body().getDownloadURL()).execute();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            if (!INSTANCE.isSuccessful(response4)) {
                analytics.logEvent("failed_download", bundle);
                Log.d("Service", "fail download with key: " + response1.body().getKey());
                return null;
            } else {
                // The whole result is read into memory.
                byte[] temporaryResult = IOUtils.toByteArray(response4.body().byteStream());
                return temporaryResult;
            }
        }

        analytics.logEvent("over_max_pulling", bundle);
        Log.d("Service", "Over Max pulling with key: " + response1.body().getKey());
        return null;
    }

    /**
     * Only HTTP 200 with a non-null body passes. Other 2xx codes such as 204 count as failures.
     */
    public final <T> boolean isSuccessful(Response<T> response) {
        return response.code() == HttpURLConnection.HTTP_OK && response.body() != null;
    }

    static final KProperty[] delegatedProperties = new KProperty[] { (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoUploader.class), "service", "getService()Ltech/v6x/privofen/api/DeblurService;")) };

    private PhotoUploader() {
    }
}
