/*
 * Holds one lazily built Retrofit client and declares the server's REST endpoints as a Retrofit
 * interface. getHttpService builds the client on its first call and returns a new proxy of
 * HttpService on every call, and callers run the returned Call objects. Most endpoints take the
 * Authorization header as a parameter, so the caller supplies the token on each request. Request
 * and response bodies are converted with a Gson set up to use only fields marked @Expose.
 */
package com.zalrilia.healthmonitor.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrilia.healthmonitor.Models.AppVersion;
import com.zalrilia.healthmonitor.Models.BarcodeCheckModel;
import com.zalrilia.healthmonitor.Models.BarcodeModel;
import com.zalrilia.healthmonitor.Models.ComplianceModel;
import com.zalrilia.healthmonitor.Models.DashboardCount;
import com.zalrilia.healthmonitor.Models.GenericResponseForm;
import com.zalrilia.healthmonitor.Models.GetPagePatientModel;
import com.zalrilia.healthmonitor.Models.GetPatientModel;
import com.zalrilia.healthmonitor.Models.LoginResponse;
import com.zalrilia.healthmonitor.Models.Med;
import com.zalrilia.healthmonitor.Models.MediaResponse;
import com.zalrilia.healthmonitor.Models.QuarantineModel;
import com.zalrilia.healthmonitor.Models.RelationModel;
import com.zalrilia.healthmonitor.Models.SaveMaster;
import com.zalrilia.healthmonitor.Models.SaveReports;
import com.zalrilia.healthmonitor.Models.SearchModel;
import com.zalrilia.healthmonitor.Models.StatusandClinicalModel;
import com.zalrilia.healthmonitor.Models.TehsilDistrictResponse;
import com.zalrilia.healthmonitor.Models.UpdatePatientModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class HttpClient {
    /**
     * Read only when the client is first built, so a change after the first getHttpService call
     * has no effect. Retrofit needs it to end in a slash, and the relative paths below resolve
     * against it.
     */
    public static String url = "https://api.example/";

    /**
     * Both branches return client.create, so each call yields a new service proxy, while the
     * Retrofit instance is built once.
     */
    public static HttpService getHttpService() {
        if (client == null) {
            // Connections may take up to 30 s and reads up to 100 s before a call fails.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .build();
            // Fields of the model classes without @Expose are neither sent nor read, and lenient
            // mode accepts loosely formed JSON replies.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setLenient()
                    .create();
            client = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            return client.create(HttpService.class);
        } else {
            return client.create(HttpService.class);
        }
    }

    /**
     * Null until the first getHttpService call builds it.
     */
    private static Retrofit client;

    public interface HttpService {
        /**
         * The {id} path segment is filled from the id argument, and the header value is sent
         * unchanged as Authorization.
         */
        @GET("api/Tracking/GetConfirmedList/{id}")
        Call<GetPatientModel> GetComfirmLists(@Header("Authorization") String authHeader, @Path("id") String id);
        @GET("api/Tracking/GetChildList/{id}")
        Call<GetPatientModel> GetComfirmListsLvl(@Header("Authorization") String authHeader, @Path("id") String id);

        @POST("api/Tracking/SaveSmartSamplingPateint")
        Call<GenericResponseForm> SaveSmartSampling(@Header("Authorization") String authHeader, @Body SaveReports saveReports);


        @POST("api/Tracking/Save")
        Call<GenericResponseForm> SaveRegistration(@Header("Authorization") String authHeader,
                                                   @Body SaveMaster saveMaster);

        @POST("api/Tracking/SaveSecrenigInfo")
        Call<GenericResponseForm> SaveScreen(@Header("Authorization") String authHeader,
                                                   @Body SaveReports saveReports);

        @POST("api/Traveler/SaveSecrenigInfo")
        Call<GenericResponseForm> SaveTravel(@Header("Authorization") String authHeader,
                                             @Body SaveReports saveReports);
        @GET("api/Tracking/GetHealtMoniterAppCountsConfirmedPatients/{id}")
        Call<DashboardCount> GetStatDashboardCount(@Header("Authorization") String authHeader,
                                           @Path("id") String id);

        @GET("api/Tracking/GetHealtMoniterAppCountsContactPatients/{id}")
        Call<DashboardCount> GetTracingDashboardCount(@Header("Authorization") String authHeader,
                                                   @Path("id") String id);

        /**
         * Posts the search model (offset, page size and filters) as JSON and returns one page of
         * patient records.
         */
        @POST("api/Tracking/GetConfirmedPagingList")
        Call<GetPagePatientModel> GetComfirmListsPagging(@Header("Authorization") String authHeader,
                                           @Body SearchModel searchModel );

        @POST("api/Tracking/IsBarcodeExist")
        Call<GenericResponseForm> CheckBarcode(@Header("Authorization") String plainBearerToken,
                                               @Body BarcodeCheckModel barcodeCheckModel);

        @POST("api/Tracking/LinkContectSample")
        Call<GenericResponseForm> UpdateBarcode(@Header("Authorization") String plainBearerToken,
                                                @Body BarcodeModel barcodeModel);
        @GET("api/Tracking/UpdatePatientLocation/{id}")
        Call<GenericResponseForm> UpdateLcation(@Header("Authorization") String authHeader,
                                         @Path("id") String id);
        /**
         * Sends the three values as form fields in the body instead of as JSON, and has no
         * Authorization header because it is the call that obtains a token.
         */
        @FormUrlEncoded
        @POST("Token")
        Call<LoginResponse> Login(@Field("Username") String Username,
                                  @Field("Password") String Password,
                                  @Field("grant_type") String grant_type);

        /**
         * The id and Category arguments are appended as URL query parameters.
         */
        @GET("api/Tracking/GetTehsils/")
        Call<List<TehsilDistrictResponse>> getTeshils(@Header("Authorization") String auth,@Query("id") String id ,
                                                      @Query("Category") String Category);

        @GET("api/Tracking/GetDistrict/{id}")
        Call<List<TehsilDistrictResponse>> getDistrict(@Header("Authorization") String auth,@Path("id") String id);

        @GET("api/Tracking/GetDivision/{id}")
        Call<List<TehsilDistrictResponse>> getDivision(@Header("Authorization") String auth,@Path("id") String id);

        @GET("api/Tracking/GetLab")
        Call<RelationModel> getLabs(@Header("Authorization") String auth, @Query("Show") String show);


        @GET("api/Tracking/GetRelations")
        Call<RelationModel> getRelation(@Header("Authorization") String auth, @Query("code") String code);

        @GET("api/GridIdentifecation/GetConsentDDL")
        Call<RelationModel> getReason(@Header("Authorization") String auth);

        @GET("api/Tracking/GetRelationsCategory")
        Call<RelationModel> getRelationType(@Header("Authorization") String auth);

        @GET("api/Common/GetMediaType")
        Call<MediaResponse> getMediaType(@Header("Authorization") String auth);

        @GET("api/Tracking/GetMedList")
        Call<Med> GetMedList(@Header("Authorization") String plainBearerToken);

        /**
         * Sends no Authorization header, so it can be called before logging in.
         */
        @GET("api/Common/AppVersion")
        Call<AppVersion> getAppVersion();

        @POST("api/Tracking/UpdatePatientExistances")
        Call<GenericResponseForm> UpdatePatientExistances(@Header("Authorization") String authHeader,
                                                          @Body UpdatePatientModel updatePatientModel);

        @POST("api/Tracking/UpdatePatientStatusandClinical")
        Call<GenericResponseForm> UpdatePatientStatusandClinical(@Header("Authorization") String authHeader,
                                                          @Body StatusandClinicalModel statusandClinicalModel);

        @POST("api/Tracking/UpdateLatLong")
        Call<GenericResponseForm> UpdateLocation(@Header("Authorization") String authHeader,
                                                          @Body SaveReports updateLocation);

        /**
         * Both checks post a model body and return the generic response form.
         */
        @POST("api/Tracking/SaveQuarantineCheck")
        Call<GenericResponseForm> SaveQuarantineCheck(@Header("Authorization") String authHeader,
                                                      @Body QuarantineModel quarantineModel);
        @POST("api/Tracking/SaveComplianceCheck")
        Call<GenericResponseForm> SaveComplianceCheck(@Header("Authorization") String authHeader,
                                                      @Body ComplianceModel complianceModel);



    }
}
