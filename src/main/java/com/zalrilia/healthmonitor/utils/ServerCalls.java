/*
 * Gives every screen one place to call the backend, with results handed back on the main thread.
 * Each public method asks HttpClient for its service, builds one Retrofit Call, and passes it with
 * the caller's listener to send. Apart from GetAppVersion and LogIn, each call carries an
 * Authorization header that auth() builds from the token in SharedPref at the moment of the call.
 * The OnResult subinterfaces only fix the body type for each endpoint. LogIn uses its own listener
 * so it can tell rejected credentials apart from other failures. One shared instance is created on
 * first use.
 */
package com.zalrilia.healthmonitor.utils;

import android.os.Handler;
import android.os.Looper;

import com.zalrilia.healthmonitor.AppController;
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
import com.zalrilia.healthmonitor.SharedPref;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends each request through HttpClient's service with the saved token and answers on the main
 * thread: a successful response with a body goes to onSuccess, anything else to onFailed with the
 * HTTP code, or with NO_RESPONSE when the server could not be reached.
 */
public class ServerCalls {
    /**
     * -1 is never an HTTP status, so a listener can tell "no response at all" apart from any code
     * the server sent.
     */
    public static final int NO_RESPONSE = -1;
    private static ServerCalls instance;
    /**
     * Results are posted through this handler, so listeners run on the main thread whichever
     * thread Retrofit calls back on, and they can update views directly.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized, so two threads calling at the same moment still get the same instance and
     * share one handler.
     */
    public static synchronized ServerCalls getInstance() {
        if (instance == null) {
            instance = new ServerCalls();
        }
        return instance;
    }

    /**
     * Fetched again for each request rather than stored here, so each call uses whatever service
     * HttpClient gives at that moment.
     */
    private HttpClient.HttpService service() {
        return HttpClient.getHttpService();
    }

    /**
     * The token is read again for each request, so a token saved after login is used by the very
     * next call.
     */
    private String auth() {
        return "Bearer " + new SharedPref(AppController.getInstance()).GetToken();
    }

    /**
     * The failure half on its own, shared by every OnResult listener.
     */
    public interface OnFailed {
        void onFailed(int code, String message);
    }

    public interface OnResult<T> extends OnFailed {
        void onSuccess(T body);
    }

    /**
     * Each of these only binds T, so send's generic signature accepts the listener for the
     * matching call.
     */
    public interface OnAppversionResult extends OnResult<AppVersion> { }

    public interface OnMedlResult extends OnResult<Med> { }

    public interface OnCrResult extends OnResult<GenericResponseForm> { }

    public interface OnGetComplainResult extends OnResult<GetPatientModel> { }

    public interface OnGeoLvlResult extends OnResult<List<TehsilDistrictResponse>> { }

    public interface OnGetPageResult extends OnResult<GetPagePatientModel> { }

    public interface OnRelationResult extends OnResult<RelationModel> { }

    public interface OnMediaResult extends OnResult<MediaResponse> { }

    public interface OnDashboardResult extends OnResult<DashboardCount> { }

    /**
     * Separate from OnResult because a login has three outcomes: success, rejected credentials,
     * and any other failure.
     */
    public interface OnLoginResult {
        void onLoggedIn(LoginResponse response);

        void onLoginFailed();

        void onRequestFailed(int code, String message);
    }

    /**
     * The one path behind every method here except LogIn. It enqueues the call and hands exactly
     * one outcome to result.
     */
    private <T> void send(Call<T> call, OnResult<T> result) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                mainHandler.post(() -> {
                    // A 2xx with no body goes to onFailed. For example a 204 gives onFailed(204,
                    // "Request failed (204 ...)").
                    if (response.isSuccessful() && response.body() != null) {
                        result.onSuccess(response.body());
                    } else {
                        result.onFailed(response.code(), failureMessage(response));
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                mainHandler.post(() -> result.onFailed(NO_RESPONSE, unreachableMessage(t)));
            }
        });
    }

    /**
     * A 500 whose reason phrase is "Internal Server Error" gives "Request failed (500 Internal
     * Server Error)". A null or empty phrase gives just "Request failed (500)".
     */
    private static String failureMessage(Response<?> response) {
        String reason = response.message();
        return "Request failed (" + response.code() + (reason == null || reason.isEmpty() ? "" : " " + reason) + ")";
    }

    /**
     * Concatenation means a throwable with no message yields "Unable to reach the server: null".
     */
    private static String unreachableMessage(Throwable t) {
        return "Unable to reach the server: " + t.getMessage();
    }

    /**
     * No token is sent here, so this works before anyone has logged in.
     */
    public void GetAppVersion(OnAppversionResult result) {
        send(service().getAppVersion(), result);
    }

    /**
     * Wrong credentials come back as 400 (the token endpoint's invalid_grant) or 401.
     */
    public void LogIn(String userName, String password, OnLoginResult result) {
        // The third argument is passed to the service as the fixed value "password".
        service().Login(userName, password, "password").enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                mainHandler.post(() -> {
                    // A 2xx with a null body is not a rejected login. It falls through to
                    // onRequestFailed with its code.
                    if (response.isSuccessful() && response.body() != null) {
                        result.onLoggedIn(response.body());
                    } else if (response.code() == 400 || response.code() == 401) {
                        result.onLoginFailed();
                    } else {
                        result.onRequestFailed(response.code(), failureMessage(response));
                    }
                });
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A call that got no response never reports onLoginFailed. It reports
                // onRequestFailed with NO_RESPONSE.
                mainHandler.post(() -> result.onRequestFailed(NO_RESPONSE, unreachableMessage(t)));
            }
        });
    }

    public void GetMed(OnMedlResult result) {
        send(service().GetMedList(auth()), result);
    }

    public void UpdatePatientStatusandClinical(StatusandClinicalModel model, OnCrResult result) {
        send(service().UpdatePatientStatusandClinical(auth(), model), result);
    }

    public void SaveComplianceCheck(ComplianceModel model, OnCrResult result) {
        send(service().SaveComplianceCheck(auth(), model), result);
    }

    public void SaveM(SaveMaster master, OnCrResult result) {
        send(service().SaveRegistration(auth(), master), result);
    }

    public void GetConfirmLvl(String id, OnGetComplainResult result) {
        send(service().GetComfirmListsLvl(auth(), id), result);
    }

    public void SaveBarcode(BarcodeModel model, OnCrResult result) {
        send(service().UpdateBarcode(auth(), model), result);
    }

    public void UpdatePatientExistances(UpdatePatientModel model, OnCrResult result) {
        send(service().UpdatePatientExistances(auth(), model), result);
    }

    /**
     * The address lists form a chain: divisions by province id, then districts by division code,
     * then tehsils by district code.
     */
    public void GetDivision(String provinceId, OnGeoLvlResult result) {
        send(service().getDivision(auth(), provinceId), result);
    }

    public void Getdistrict(String divisionCode, OnGeoLvlResult result) {
        send(service().getDistrict(auth(), divisionCode), result);
    }

    /**
     * No category is sent (Retrofit leaves a null query parameter out).
     */
    public void GetTehsil(String districtCode, OnGeoLvlResult result) {
        send(service().getTeshils(auth(), districtCode, null), result);
    }

    public void SaveQuarantineCheck(QuarantineModel model, OnCrResult result) {
        send(service().SaveQuarantineCheck(auth(), model), result);
    }

    /**
     * The search criteria and paging go in searchModel as a single request body.
     */
    public void GetComfirmListsPagging(SearchModel searchModel, OnGetPageResult result) {
        send(service().GetComfirmListsPagging(auth(), searchModel), result);
    }

    public void GetLabs(String show, OnRelationResult result) {
        send(service().getLabs(auth(), show), result);
    }

    public void GetRelationType(OnRelationResult result) {
        send(service().getRelationType(auth()), result);
    }

    public void GetRelation(String code, OnRelationResult result) {
        send(service().getRelation(auth(), code), result);
    }

    public void GetReason(OnRelationResult result) {
        send(service().getReason(auth()), result);
    }

    public void GetMediaType(OnMediaResult result) {
        send(service().getMediaType(auth()), result);
    }

    public void CheckBarcode(BarcodeCheckModel model, OnCrResult result) {
        send(service().CheckBarcode(auth(), model), result);
    }

    public void SaveSmartSampling(SaveReports report, OnCrResult result) {
        send(service().SaveSmartSampling(auth(), report), result);
    }

    public void SaveScreenInfo(SaveReports report, OnCrResult result) {
        send(service().SaveScreen(auth(), report), result);
    }

    /**
     * Takes the same userId as GetTracingDashboardCount and has the same listener type. Only the
     * endpoint differs.
     */
    public void GetStatDashboardCount(String userId, OnDashboardResult result) {
        send(service().GetStatDashboardCount(auth(), userId), result);
    }

    public void GetTracingDashboardCount(String userId, OnDashboardResult result) {
        send(service().GetTracingDashboardCount(auth(), userId), result);
    }
}
