/*
 * Sends one JPEG through the remote processing service and returns the processed bytes, or null on
 * any failure. uploadPhoto runs four blocking steps in order: request an upload ticket, PUT the
 * bytes to the ticket's upload URL, poll the result endpoint by the ticket's key, then download
 * from the returned URL. Along the way it updates the ProgressView and logs failures to Firebase
 * Analytics.
 */
package tech.v6x.privofen.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.net.HttpURLConnection;

import kotlin.Lazy;
import kotlin.LazyKt;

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

    private static final Lazy serviceLazy = LazyKt.lazy(DeblurServiceFactory.INSTANCE);
    public static final PhotoUploader INSTANCE = new PhotoUploader();

    private final DeblurService getService() {
        return (DeblurService) serviceLazy.getValue();
    }

    /**
     * Each execute() call blocks the calling thread, and polling sleeps, so the caller waits for
     * the whole round trip. Errors thrown by execute() are printed and turned into null. An
     * InterruptedException from the sleep or an IOException from reading the download propagates.
     */
    public static byte[] uploadPhoto(byte[] bytes, ProgressView progressView) throws IOException, InterruptedException {
        Context context = progressView.getContext();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

        // Analytics
        Bundle bundle = new Bundle();

        // PROCESS
        NamedType dummy = new NamedType("__temp__.jpg", "image/jpeg");
        Response<UploadTicket> ticketResponse;

        try {
            // Initiate upload
            ticketResponse = INSTANCE.getService().requestUploadUrl(dummy).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // A failed ticket request ends the upload at once. The key is logged only when a body is
        // present, as with a 2xx status other than 200.
        if (!INSTANCE.isSuccessful(ticketResponse)) {
            analytics.logEvent("failed_RequestUploadUrl", bundle);
            UploadTicket ticket = ticketResponse.body();
            Log.d("Service", "failed RequestUploadUrl with key: " + (ticket != null ? ticket.getKey() : null));
            return null;
        }
        progressView.setState(2);

        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), bytes);

        Response<ResponseBody> uploadResponse;

        try {
            // Upload the file
            uploadResponse = INSTANCE.getService().uploadFile(ticketResponse.body().getUploadURL(), body).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (!INSTANCE.isSuccessful(uploadResponse)) {
            analytics.logEvent("failed_Upload", bundle);
            Log.d("Service","failed Upload with key: " + ticketResponse.body().getKey());
            return null;
        }

        // index runs from 0 to 20, giving up to 21 result queries, each after a 500 ms sleep, so
        // the service gets roughly 10.5 seconds before the over_max_pulling exit.
        for (int index = 0; index <= 20; ++index) {

            Thread.sleep(500);

            progressView.setState(3);

            Response<DownloadResult> resultResponse;

            try {
                // Pull result
                resultResponse = INSTANCE.getService().getResult(ticketResponse.body().getKey(), "__temp__.jpg").execute();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // Any non-200 or empty result reply is logged with the attempt index and retried on
            // the next pass instead of ending the upload.
            if (!INSTANCE.isSuccessful(resultResponse)) {
                Log.d("Service", String.valueOf(index) + " pulling with key: " + ticketResponse.body().getKey());
                continue;
            }
            progressView.setState(4);

            Response<ResponseBody> fileResponse;

            try {
                // Download result
                fileResponse = INSTANCE.getService().getFile(resultResponse.body().getDownloadURL()).execute();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // The first successful result decides the outcome: either the download is read fully
            // into memory, or the upload fails with no further polling.
            if (!INSTANCE.isSuccessful(fileResponse)) {
                analytics.logEvent("failed_download", bundle);
                Log.d("Service", "fail download with key: " + ticketResponse.body().getKey());
                return null;
            } else {
                return IOUtils.toByteArray(fileResponse.body().byteStream());
            }
        }

        analytics.logEvent("over_max_pulling", bundle);
        Log.d("Service", "Over Max pulling with key: " + ticketResponse.body().getKey());
        return null;
    }

    /**
     * Requires exactly status 200 and a non-null body, so a 201 or 204 reply, for example, counts
     * as a failure here.
     */
    public final <T> boolean isSuccessful(Response<T> response) {
        return response.code() == HttpURLConnection.HTTP_OK && response.body() != null;
    }

    private PhotoUploader() {
    }
}
