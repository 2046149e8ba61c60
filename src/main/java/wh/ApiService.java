/*
 * Declares the backend's Retrofit endpoints, with paths relative to the base URL of whichever
 * client creates the service, plus helpers that fill in default arguments for the login, signup
 * and search calls. Methods that take a Continuation and return Object are suspend-style: their
 * outcome arrives as a NetworkResult whose error side is ApiErrorInfo. Methods returning Call are
 * plain Retrofit calls that the caller must enqueue or execute. Each ApiServiceDefaults method
 * sets the omitted arguments named by its mask, mostly from ApplicationLevel and AppUtils, then
 * calls the matching interface method on the service it is given.
 */
package wh;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.MembershipCourseResponse;
import com.galridex.reader.entities.MembershipModel;
import com.galridex.reader.models.ContinueWatchingResponse;
import com.galridex.reader.models.HomeFeedResponse;
import com.galridex.reader.models.IPInfo;
import com.galridex.reader.models.LiveSessionModel;
import com.galridex.reader.models.LiveSessionsListResponse;
import com.galridex.reader.models.SubFilterResponse;
import com.galridex.reader.models.ZoomMeetingResponse;

import com.google.gson.JsonArray;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import app.livesessions.LiveSessionRequest;

import app.search.SearchResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import login.OtpResponse;
import login.ResetPasswordResponse;
import login.VerifyEmailOtpResponse;

import kotlin.coroutines.Continuation;

import app.network.NetworkResult;

import utils.AppUtils;

public interface ApiService {

    @FormUrlEncoded
    @POST("login")
    Object login(@Query("email") String email,
                  @Field("password") String password,
                  @Query("app") String app,
                  @Query("deviceId") String deviceId,
                  @Query("model") String model,
                  @Query("osversion") String osVersion,
                 Continuation<? super NetworkResult<String, ApiErrorInfo>> continuation);

    /**
     * Phone login on the same path as login but with no form body: the user is identified by
     * group, phone and email query values. Retrofit leaves out a query parameter whose value is
     * null, so only the identifiers given are sent.
     */
    @POST("login")
    Object loginPhone(@Query("group") String group,
                      @Query("phone") String phone,
                      @Query("email") String email,
                      @Query("app") String app,
                      @Query("deviceId") String deviceId,
                      @Query("model") String model,
                      @Query("osversion") String osVersion,
                      Continuation<? super NetworkResult<String, ApiErrorInfo>> continuation);

    /**
     * Both values travel as query parameters on a POST with no body. The reply is parsed into
     * OtpResponse rather than kept as a string.
     */
    @POST("signup/mobile/sendotp")
    Object sendSignupMobileOtp(@Query("phone") String phone,
                               @Query("token") String token,
                               Continuation<? super NetworkResult<OtpResponse, ApiErrorInfo>> continuation);

    /**
     * Social sign-in on the shared login path. Each token-like value may be null and is then
     * omitted from the URL, so the request carries only the credentials the caller has. The last
     * four values are usually filled by ApiServiceDefaults.socialLogin.
     */
    @POST("login")
    Object socialLogin(@Query("group") String group,
                       @Query("id_token") String idToken,
                       @Query("auth_code") String authCode,
                       @Query("userID") String userID,
                       @Query("accessToken") String accessToken,
                       @Query("app") String app,
                       @Query("deviceId") String deviceId,
                       @Query("model") String model,
                       @Query("osversion") String osVersion,
                       Continuation<? super NetworkResult<String, ApiErrorInfo>> continuation);

    /**
     * The whole user is sent as one query string. The primitive sendEmail is written into the
     * query as true or false, so it is never omitted the way a null object value would be.
     */
    @POST("users")
    Object signUp(@Query("user") String user,
                      @Query("SendEmail") boolean sendEmail,
                      @Query("deviceId") String deviceId,
                      Continuation<? super NetworkResult<String, ApiErrorInfo>> continuation);

    /**
     * All signup data, including the userData string, goes into the query of a bodyless POST. Any
     * null value is left out of the URL.
     */
    @POST("users/sendEmailOtp")
    Object signUpWithEmailOtp(@Query("email") String email,
                        @Query("type") String type,
                        @Query("name") String name,
                        @Query("clientIP") String clientIp,
                        @Query("userData") String userData,
                        @Query("app") String app,
                        @Query("deviceId") String deviceId,
                        @Query("model") String model,
                        @Query("osversion") String osVersion,
                        Continuation<? super NetworkResult<String, ApiErrorInfo>> continuation);

    /**
     * Checks the code sent to the email. The typed reply tells the caller whether verification
     * succeeded.
     */
    @POST("users/verifyEmailOtp")
    Object verifyEmailOtp(@Query("email") String email,
                          @Query("code") String code,
                          Continuation<? super NetworkResult<VerifyEmailOtpResponse, ApiErrorInfo>> continuation);

    /**
     * Starts a password reset from the email alone, sent as a query value.
     */
    @POST("users/resetPassword/v2")
    Object resetPassword(@Query("email") String email,
                         Continuation<? super NetworkResult<ResetPasswordResponse, ApiErrorInfo>> continuation);

    /**
     * Sends the OTP together with the phone and token it was issued for, so all three must match
     * the earlier send call.
     */
    @POST("webhook/login/otp/validate")
    Object validateLoginOtp(@Query("phone") String phone,
                            @Query("token") String token,
                            @Query("otp") String otp,
                            Continuation<? super NetworkResult<OtpResponse, ApiErrorInfo>> continuation);

    /**
     * Both email-verification endpoints share the OtpResponse reply type with the phone OTP calls.
     */
    @POST("users/emailVerify/sendEmail")
    Object sendEmailVerification(@Query("email") String email,
                                 Continuation<? super NetworkResult<OtpResponse, ApiErrorInfo>> continuation);

    @POST("users/emailVerify/verifyCode")
    Object verifyEmailCode(@Query("code") String code,
                           Continuation<? super NetworkResult<OtpResponse, ApiErrorInfo>> continuation);

    /**
     * userId fills the {user_id} path segment, and the profile data goes in the query as a single
     * string. The Void result carries no body; success or failure is read from the NetworkResult
     * type alone. updateProfileCall targets the same path as a plain Call.
     */
    @POST("users/{user_id}/profile")
    Object updateProfile(@Path("user_id") String userId,
                         @Query("userData") String userData,
                         Continuation<? super NetworkResult<Void, ApiErrorInfo>> continuation);

    /**
     * A GET that triggers an OTP. A null shouldResend drops the resend parameter entirely rather
     * than sending false.
     */
    @GET("webhook/user/validate/send/otp")
    Object sendPhoneValidationOtp(@Query("phone") String userPhone,
                                  @Query("token") String tenantToken,
                                  @Query("resend") Boolean shouldResend,
                                  Continuation<? super NetworkResult<OtpResponse, ApiErrorInfo>> continuation);

    /**
     * Takes no arguments. With a client from ServiceClients, the user and session are identified
     * by the query parameters its AuthInterceptor appends. The raw string reply needs a converter
     * that handles String bodies.
     */
    @GET("user/getById")
    Object getUserById(Continuation<? super NetworkResult<String, ApiErrorInfo>> continuation);

    /**
     * The session id fills the {id} path segment. getPublicLiveSession below reads the same model
     * from the public path.
     */
    @GET("livesession/get/{id}")
    Object getLiveSession(@Path("id") String id,
                          Continuation<? super NetworkResult<LiveSessionModel, ApiErrorInfo>> continuation);

    @GET("public/livesession/get/{id}")
    Object getPublicLiveSession(@Path("id") String id,
                                Continuation<? super NetworkResult<LiveSessionModel, ApiErrorInfo>> continuation);

    // Content Endpoints
    @GET("content/public/store")
    Call<HomeFeedResponse> getHomeFeed();

    /**
     * Returns a plain Call. Unlike the suspend-style methods, a failed reply is reported through
     * Retrofit's Response and callbacks, not as an ApiError.
     */
    @GET("content/public/membership/get")
    Call<MembershipModel> getMembership();

    /**
     * orgId fills the path, and every entry of params becomes a query parameter. The reply stays a
     * raw Gson JsonArray instead of being mapped to a model.
     */
    @GET("bs/organizations/{org_id}/categories/level/v2")
    Call<JsonArray> getCategories(@Path("org_id") String orgId, @QueryMap Map<String, String> params);

    /**
     * ApiServiceDefaults.searchCourses can fill orgId from the app's organisation id when the
     * caller omits it.
     */
    @GET("bs/organizations/{org_id}/suggest")
    Call<SearchResponse> searchCourses(@Path("org_id") String orgId, @Query("query") String query, @Query("type") String type);

    /**
     * Same orgId-plus-params pattern as getCategories, but the reply is mapped to
     * SubFilterResponse.
     */
    @GET("bs/organizations/{org_id}/subFilters/v3")
    Call<SubFilterResponse> getSubFilters(@Path("org_id") String orgId, @QueryMap Map<String, String> params);

    // Membership and enrolled course endpoints
    @GET("content/membership/courses/get")
    Call<MembershipCourseResponse> getMembershipCourses(@Query("membershipId") String membershipId);

    /**
     * Takes no arguments; which user's courses come back depends only on the parameters the client
     * adds.
     */
    @GET("content/users/courses")
    Call<ContinueWatchingResponse> getContinueWatching();

    // Live Sessions
    @POST("livesession/get/all")
    Call<LiveSessionsListResponse> getLiveSessions(@Body LiveSessionRequest request);

    /**
     * Same request body and reply type as getLiveSessions, on the public path.
     */
    @POST("public/livesession/get/all")
    Call<LiveSessionsListResponse> getPublicLiveSessions(@Body LiveSessionRequest request);

    /**
     * Same path and body as getLiveSessions, with page added as a query value. page is a String,
     * so the caller formats the number.
     */
    @POST("livesession/get/all")
    Call<LiveSessionsListResponse> getLiveSessionsPage(@Query("page") String page, @Body LiveSessionRequest request);

    // User Endpoints
    @POST("users/{user_id}/deleteOwnProfile?deleteProfileAgree=true")
    Call<Void> deleteProfile(@Path("user_id") String userId);

    /**
     * Bodyless POST whose outcome is read only from the response status.
     */
    @POST("users/becomeAffiliate")
    Call<Void> becomeAffiliate();

    /**
     * Same request as the suspend-style updateProfile, returned as a plain Call.
     */
    @POST("users/{user_id}/profile")
    Call<Void> updateProfileCall(@Path("user_id") String userId, @Query("userData") String userData);

    /**
     * Plain-Call twin of getUserById. The body is returned as a String, not parsed.
     */
    @GET("user/getById")
    Call<String> getUserByIdCall();

    // Live session joining/registration and IP lookup
    @GET("livesession/{id}/join")
    Call<ZoomMeetingResponse> joinLiveSession(@Path("id") String id);

    /**
     * Both values travel as query parameters. The reply is kept as a raw string.
     */
    @POST("bs/users/addLiveSession")
    Call<String> addLiveSession(@Query("liveSessionId") String liveSessionId, @Query("registrationMode") String registrationMode);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * in the client's base URL.
     */
    @GET("/json")
    Call<IPInfo> getIpInfo();

    // Fills in Kotlin default arguments: a set bit i in mask means argument i was omitted.
    final class ApiServiceDefaults {
        /**
         * Example: mask 60 (4 + 8 + 16 + 32) keeps the caller's email and password and sets app to
         * "android", the device id and name from AppUtils, and osVersion from the build version.
         */
        public static Object login(ApiService service, String email, String password, String app, String deviceId, String model, String osVersion, Continuation continuation, int mask, Object superCall) {
            // A non-null superCall is rejected, so these helpers work only for direct calls on a
            // service instance.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: login");
            } else {
                if ((mask & 1) != 0) {
                    email = null;
                }

                if ((mask & 2) != 0) {
                    password = null;
                }

                if ((mask & 4) != 0) {
                    app = "android";
                }

                if ((mask & 8) != 0) {
                    // Throws at once if AppUtils returns a null device id, before any request is
                    // built.
                    deviceId = AppUtils.getDeviceId(ApplicationLevel.getInstance());
                    Intrinsics.checkNotNullExpressionValue(deviceId, "getDeviceId(ApplicationLevel.getInstance())");
                }

                if ((mask & 16) != 0) {
                    model = AppUtils.getDeviceName();
                    Intrinsics.checkNotNullExpressionValue(model, "getDeviceName()");
                }

                if ((mask & 32) != 0) {
                    osVersion = ApplicationLevel.getInstance().getBuildVersion();
                }

                // After defaults are applied, the call goes through the service, so the request is
                // the same as if the caller had passed every value.
                return service.login(email, password, app, deviceId, model, osVersion, continuation);
            }
        }

        /**
         * Bits follow the parameter order: 1 group, 2 phone, 4 email, 8 app, 16 deviceId, 32
         * model, 64 osVersion. Example: mask 120 fills the four device values and keeps the three
         * identifiers.
         */
        public static Object loginPhone(ApiService service, String group, String phone, String email, String app, String deviceId, String model, String osVersion, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loginPhone");
            } else {
                if ((mask & 1) != 0) {
                    group = null;
                }

                if ((mask & 2) != 0) {
                    phone = null;
                }

                if ((mask & 4) != 0) {
                    email = null;
                }

                if ((mask & 8) != 0) {
                    app = "android";
                }

                if ((mask & 16) != 0) {
                    deviceId = AppUtils.getDeviceId(ApplicationLevel.getInstance());
                    Intrinsics.checkNotNullExpressionValue(deviceId, "getDeviceId(ApplicationLevel.getInstance())");
                }

                if ((mask & 32) != 0) {
                    model = AppUtils.getDeviceName();
                    Intrinsics.checkNotNullExpressionValue(model, "getDeviceName()");
                }

                if ((mask & 64) != 0) {
                    osVersion = ApplicationLevel.getInstance().getBuildVersion();
                }

                return service.loginPhone(group, phone, email, app, deviceId, model, osVersion, continuation);
            }
        }

        /**
         * Example: mask 5 (1 + 4) takes orgId from ApplicationLevel's organisation id, keeps the
         * caller's query and sends type as null, which Retrofit then omits from the URL.
         */
        public static Call searchCourses(ApiService service, String orgId, String query, String type, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchCourses");
            } else {
                if ((mask & 1) != 0) {
                    orgId = ApplicationLevel.getInstance().getOrganisationId();
                    // Throws if ApplicationLevel has no organisation id, since the path segment
                    // cannot be built from null.
                    Intrinsics.checkNotNullExpressionValue(orgId, "getInstance().getOrganisationId()");
                }

                if ((mask & 2) != 0) {
                    query = null;
                }

                if ((mask & 4) != 0) {
                    type = null;
                }

                // Returns the Call unexecuted; the caller still has to enqueue or execute it.
                return service.searchCourses(orgId, query, type);
            }
        }

        /**
         * Example: mask 6 (2 + 4) sends sendEmail as true and the device id from AppUtils, with
         * the caller's user string unchanged.
         */
        public static Object signUp(ApiService service, String user, boolean sendEmail, String deviceId, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: signUp");
            } else {
                if ((mask & 2) != 0) {
                    sendEmail = true;
                }

                if ((mask & 4) != 0) {
                    deviceId = AppUtils.getDeviceId(ApplicationLevel.getInstance());
                    Intrinsics.checkNotNullExpressionValue(deviceId, "getDeviceId(ApplicationLevel.getInstance())");
                }

                return service.signUp(user, sendEmail, deviceId, continuation);
            }
        }

        /**
         * Bits 32 to 256 cover app, deviceId, model and osVersion. Example: mask 480 keeps the
         * caller's email, type, name, clientIp and userData and fills only the four device values.
         */
        public static Object signUpWithEmailOtp(ApiService service, String email, String type, String name, String clientIp, String userData, String app, String deviceId, String model, String osVersion, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: signUpWithEmailOtp");
            } else {
                if ((mask & 1) != 0) {
                    email = null;
                }

                if ((mask & 2) != 0) {
                    type = null;
                }

                if ((mask & 4) != 0) {
                    name = null;
                }

                if ((mask & 16) != 0) {
                    userData = null;
                }

                if ((mask & 32) != 0) {
                    app = "android";
                }

                if ((mask & 64) != 0) {
                    deviceId = AppUtils.getDeviceId(ApplicationLevel.getInstance());
                    Intrinsics.checkNotNullExpressionValue(deviceId, "getDeviceId(ApplicationLevel.getInstance())");
                }

                if ((mask & 128) != 0) {
                    model = AppUtils.getDeviceName();
                    Intrinsics.checkNotNullExpressionValue(model, "getDeviceName()");
                }

                if ((mask & 256) != 0) {
                    osVersion = ApplicationLevel.getInstance().getBuildVersion();
                }

                return service.signUpWithEmailOtp(email, type, name, clientIp, userData, app, deviceId, model, osVersion, continuation);
            }
        }

        /**
         * Bits 1 to 16 null the five credentials and bits 32 to 256 fill the device values.
         * Example: mask 480 keeps all credentials as given and sets app to "android" plus the
         * device id, model and build version.
         */
        public static Object socialLogin(ApiService service, String group, String idToken, String authCode, String userID, String accessToken, String app, String deviceId, String model, String osVersion, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: socialLogin");
            } else {
                if ((mask & 1) != 0) {
                    group = null;
                }

                if ((mask & 2) != 0) {
                    idToken = null;
                }

                if ((mask & 4) != 0) {
                    authCode = null;
                }

                if ((mask & 8) != 0) {
                    userID = null;
                }

                if ((mask & 16) != 0) {
                    accessToken = null;
                }

                if ((mask & 32) != 0) {
                    app = "android";
                }

                if ((mask & 64) != 0) {
                    deviceId = AppUtils.getDeviceId(ApplicationLevel.getInstance());
                    Intrinsics.checkNotNullExpressionValue(deviceId, "getDeviceId(ApplicationLevel.getInstance())");
                }

                if ((mask & 128) != 0) {
                    model = AppUtils.getDeviceName();
                    Intrinsics.checkNotNullExpressionValue(model, "getDeviceName()");
                }

                if ((mask & 256) != 0) {
                    osVersion = ApplicationLevel.getInstance().getBuildVersion();
                }

                return service.socialLogin(group, idToken, authCode, userID, accessToken, app, deviceId, model, osVersion, continuation);
            }
        }
    }
}
