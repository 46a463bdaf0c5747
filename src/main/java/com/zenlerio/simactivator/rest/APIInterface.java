/*
 * Declares the backend endpoints as Retrofit calls. Each method returns an unexecuted Call that
 * the caller must enqueue or execute, and its path is resolved against the base URL given to
 * APIClient. Login, password reset and user creation send an object as the request body. The other
 * calls pass the session token string as the Authorization header. Activation requests are
 * multipart: text fields travel in the part map, followed by one, two or three file parts, and
 * every overload posts to the same endpoint.
 */
package com.zenlerio.simactivator.rest;

import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.rest_models.ActivationRequestResponse;
import com.zenlerio.simactivator.rest_models.EmailRequest;
import com.zenlerio.simactivator.rest_models.LoginRequest;
import com.zenlerio.simactivator.rest_models.MessageResponse;
import com.zenlerio.simactivator.rest_models.UserResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface APIInterface {

    @POST("user/login")
    Call<UserResponse> login(@Body LoginRequest body);

    /**
     * No prefix is added here; the header value is exactly the token string the caller passes.
     */
    @GET("activation_request/get")
    Call<ActivationRequestResponse> getActivationRequests(@Header("Authorization") String token);

    /**
     * The three overloads differ only in how many file parts they add; the part map is the one
     * ApiUtils.createRequestBodyMap builds.
     */
    @Multipart
    @POST("activation_request/create")
    Call<MessageResponse> createActivationRequest(@PartMap() Map<String, RequestBody> partMap,
                                                  @Part MultipartBody.Part file1,
                                                  @Header("Authorization") String token);

    @Multipart
    @POST("activation_request/create")
    Call<MessageResponse> createActivationRequest(@PartMap() Map<String, RequestBody> partMap,
                                                  @Part MultipartBody.Part file1,
                                                  @Part MultipartBody.Part file2,
                                                  @Header("Authorization") String token);

    @Multipart
    @POST("activation_request/create")
    Call<MessageResponse> createActivationRequest(@PartMap() Map<String, RequestBody> partMap,
                                                  @Part MultipartBody.Part file1,
                                                  @Part MultipartBody.Part file2,
                                                  @Part MultipartBody.Part file3,
                                                  @Header("Authorization") String token);

    @GET("user/logout")
    Call<MessageResponse> logout(@Header("Authorization") String token);

    @POST("user/reset")
    Call<MessageResponse> sendResetPasswordMail(@Body EmailRequest body);

    @POST("user/create")
    Call<MessageResponse> createUser(@Body User body);
}
