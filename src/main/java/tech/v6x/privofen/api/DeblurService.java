/*
 * Retrofit interface for the processing round trip: request an upload ticket, PUT the file to its
 * URL, poll the result by key, then GET the file.
 */
package tech.v6x.privofen.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import tech.v6x.privofen.model.DownloadResult;
import tech.v6x.privofen.model.NamedType;
import tech.v6x.privofen.model.UploadTicket;

public interface DeblurService {
    @POST("prod/requestUploadUrl")
    Call<UploadTicket> requestUploadUrl(@Body NamedType dummy);

    @GET("prod/result/{key}")
    Call<DownloadResult> getResult(@Path("key") String key, @Query("name") String fileName);

    @GET
    Call<ResponseBody> getFile(@Url String fileUrl);

    @PUT
    Call<ResponseBody> uploadFile(@Url String uploadUrl, @Body RequestBody file);
}
