/*
 * Exposes the app's store, membership, live-session, user and IP-lookup endpoints as static calls.
 * Each call builds a Retrofit ApiService, enqueues one request and forwards the result to a small
 * callback interface of its own. The calls read shared state from the ApplicationLevel singleton
 * (organisation id, membership id, country, login flag), and the user-data fetch writes back into
 * the same preferences. The builder methods only assemble query maps and send nothing. In every
 * fetch method except the IP lookup, a response with a null body reaches neither callback method.
 * The $default methods fill omitted arguments from a bit mask and then delegate.
 */
package app.common;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.MembershipCourseResponse;
import com.galridex.reader.entities.MembershipModel;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.models.ContinueWatchingResponse;
import com.galridex.reader.models.HomeFeedResponse;
import com.galridex.reader.models.IPInfo;
import com.galridex.reader.models.LiveSessionsListResponse;
import com.galridex.reader.models.SubFilterResponse;
import com.galridex.reader.models.ZoomMeetingResponse;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import app.torvobex.FeedCategory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import kotlin.jvm.internal.Intrinsics;
import app.livesessions.LiveSessionRequest;
import wh.ApiCallback;
import wh.ApiErrorInfo;
import wh.ApiService;
import app.network.ErrorResponse;
import wh.ServiceClients;
import utils.AppUtils;

public final class StoreApi {

    /**
     * Every real method is static. The $default helpers take this kind of instance as their
     * receiver and call through it.
     */
    public static final StoreApi INSTANCE = new StoreApi();

    private StoreApi() {
    }

    /**
     * Fills the omitted entity argument. When bit 2 of mask is set, null is passed. Example: mask
     * 2 becomes fetchCategories(callback, null), which sends level "0" and queryData "{}".
     */
    public static /* synthetic */ void fetchCategories$default(StoreApi instance, CategoryDataCallback categoryDataCallback, StoreCategoryEntity storeCategoryEntity, int mask, Object marker) {
        if ((mask & 2) != 0) {
            storeCategoryEntity = null;
        }
        instance.fetchCategories(categoryDataCallback, storeCategoryEntity);
    }

    /**
     * Requests course categories below entity from the reader API, scoped to the organisation id
     * and, when one is stored, the user's country. The query carries type, limit, skip, level and
     * a JSON queryData filter built from the entity's level and first breadcrumb. On success the
     * JSON array is parsed one level deeper than the request, so the returned entities describe
     * the next layer down.
     */
    public static final void fetchCategories(final CategoryDataCallback categoryDataCallback, StoreCategoryEntity entity) {
        String breadCrum = "";
        Intrinsics.checkNotNullParameter(categoryDataCallback, "categoryDataCallback");
        Map<String, String> query = new HashMap<String, String>();
        JSONObject queryObject = new JSONObject();
        query.put("type", "courses");
        if (null != entity) {
            StringBuilder filterKey = new StringBuilder();
            // The key gets the entity level appended. For example, level 2 gives
            // "galridex:resource.galridex:filter2", paired with the first breadcrumb.
            filterKey.append("galridex:resource.galridex:filter");
            filterKey.append(entity.getLevel());
            ArrayList<String> breadCrumList = entity.getBreadCrum();
            if (breadCrumList != null && !breadCrumList.isEmpty()) {
                // Only the first breadcrumb is used. An empty list leaves it
                // as an empty string.
                String firstCrumb = breadCrumList.get(0);
                breadCrum = firstCrumb != null ? firstCrumb : "";
            }

            // JSONException is rethrown unchecked, the method declares none
            try {
                queryObject.put(filterKey.toString(), breadCrum);
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }

        String strQuery = queryObject.toString();
        Intrinsics.checkNotNullExpressionValue(strQuery, "queryData.toString()");
        query.put("queryData", strQuery);

        int level = entity != null ? entity.getLevel() : 0;

        query.put("level", String.valueOf(level));

        // Only a first page of eight is requested; this method takes no paging arguments.
        query.put("limit", "8");
        query.put("skip", "0");

        // Country is read when the request is built, so a preference change applies from the next
        // call on. With no stored country the key is left out rather than sent empty.
        UserSession prefs = ApplicationLevel.getInstance().getPrefs();
        String country = null;
        if (prefs.hasCountry()) {
            country = prefs.getCountry();
        }
        if (null != country) {
            query.put("country", country);
        }

        ApiService apiService =
                ServiceClients.Creator.getReaderRetrofit().create(ApiService.class);
        String orgId = ApplicationLevel.getInstance().getOrganisationId();
        Intrinsics.checkNotNullExpressionValue(orgId, "getInstance().getOrganisationId()");
        // The request runs asynchronously. The callback methods fire later, after fetchCategories
        // has already returned.
        apiService.getCategories(orgId, query).enqueue(new ApiCallback<JsonArray>(null, false, 3, null) {
            @Override
            public void onResponse(Response<JsonArray> response) {
                // A null response or null body ends here without calling either callback method,
                // so the caller gets no signal at all.
                if (response != null) {
                    JsonArray json = response.body();
                    if (json != null) {
                        // Example: a request for level 2 tags every parsed category with level 3,
                        // so passing one of them back into fetchCategories descends one layer
                        // further.
                        int nextLevel = (entity != null ? entity.getLevel() : 0) + 1;
                        ArrayList<StoreCategoryEntity> items = AppUtils.parseStoreCategories(json, nextLevel);
                        Intrinsics.checkNotNullExpressionValue(items, "items");
                        categoryDataCallback.onSuccess(items);
                    }
                }
            }

            @Override
            public void onError(ApiErrorInfo errorInfo) {
                if (categoryDataCallback != null) {
                    categoryDataCallback.onError(errorInfo);
                }
            }
        });
    }
    /**
     * Fetches the continue-watching list through the TApi client with no arguments. Only a
     * non-null body reaches onResponse, and failures that ApiCallback reports go to onError.
     */
    public static final void fetchContinueWatching(final ContinueWatchingDataCallback continueWatchingCallback) {
        Intrinsics.checkNotNullParameter(continueWatchingCallback, "continueWatchingCallback");
        ApiService service = ServiceClients.Creator.getTApiRetrofit().create(ApiService.class);
        ApplicationLevel.getInstance().getMicroToken();
        service.getContinueWatching().enqueue(new ApiCallback<ContinueWatchingResponse>(null, false, 3, null) {
            @Override
            public void onResponse(Response<ContinueWatchingResponse> response) {
                if (response != null) {
                    ContinueWatchingResponse cwResponse = response.body();
                    if (cwResponse != null) {
                        continueWatchingCallback.onResponse(cwResponse);
                    }
                }
            }

            @Override
            public void onError(ApiErrorInfo errorInfo) {
                if (continueWatchingCallback != null) {
                    continueWatchingCallback.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Asks the TApi endpoint to join the live session eventId and returns its ZoomMeetingResponse.
     * eventId is not null-checked here and is passed to ApiService as given.
     */
    public static final void fetchZoomMeeting(String eventId, final ZoomMeetingInfoCallback zoomMeetingInfoCallBack) {
        Intrinsics.checkNotNullParameter(zoomMeetingInfoCallBack, "zoomMeetingInfoCallBack");
        ApiService apiService =
                ServiceClients.Creator.getTApiRetrofit().create(ApiService.class);

        apiService.joinLiveSession(eventId).enqueue(new ApiCallback<ZoomMeetingResponse>(null, false, 3, null) {
            @Override
            public void onResponse(Response<ZoomMeetingResponse> response) {
                if (response != null) {
                    ZoomMeetingResponse meetingResponse = response.body();
                    if (meetingResponse != null) {
                        zoomMeetingInfoCallBack.onResponse(meetingResponse);
                    }
                }
            }

            @Override
            public void onError(ApiErrorInfo errorInfo) {
                if (zoomMeetingInfoCallBack != null) {
                    zoomMeetingInfoCallBack.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Loads the home feed through the TApi client. onError calls the callback without a guard; the
     * entry check has already rejected a null callback.
     */
    public static final void fetchHomeFeed(final HomeFeedDataCallback homeFeedDataCallback) {
        Intrinsics.checkNotNullParameter(homeFeedDataCallback, "homeFeedDataCallback");
        ApiService apiService =
                ServiceClients.Creator.getTApiRetrofit().create(ApiService.class);

        apiService.getHomeFeed().enqueue(new ApiCallback<HomeFeedResponse>(null, false, 3, null) {
            @Override
            public void onResponse(Response<HomeFeedResponse> response) {
                if (response != null) {
                    HomeFeedResponse feedResponse = response.body();
                    if (feedResponse != null) {
                        homeFeedDataCallback.onResponse(feedResponse);
                    }
                }
            }

            @Override
            public void onError(ApiErrorInfo errorInfo) {
                homeFeedDataCallback.onError(errorInfo);
            }
        });
    }

    /**
     * Loads the user's membership. The anonymous onResponse declares JSONException so that the
     * callback's onResponse, which may throw it, can be called without a catch here. Such an
     * exception propagates out of this onResponse to whatever invoked it.
     */
    public static final void fetchMembership(final MembershipDataCallback membershipCallback) {
        Intrinsics.checkNotNullParameter(membershipCallback, "membershipCallback");

        ApiService apiService =
                ServiceClients.Creator.getTApiRetrofit().create(ApiService.class);
        apiService.getMembership().enqueue(new ApiCallback<MembershipModel>(null, false, 3, null) {
            @Override
            public void onResponse(Response<MembershipModel> response) throws JSONException {
                if (response != null) {
                    MembershipModel membership = response.body();
                    if (membership != null) {
                        membershipCallback.onResponse(membership);
                    }
                }
            }

            @Override
            public void onError(ApiErrorInfo errorInfo) {
                if (membershipCallback != null) {
                    membershipCallback.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Fetches the courses of the membership whose id is stored in the preferences. The id is read
     * once when the request is built, so a later membership change needs a new call.
     */
    public static final void fetchMembershipCourses(final MembershipCourseDataCallback membershipCallback) {
        Intrinsics.checkNotNullParameter(membershipCallback, "membershipCallback");
        final ApiService apiService =
                ServiceClients.Creator.getTApiRetrofit().create(ApiService.class);
        String membershipId = ApplicationLevel.getInstance().getPrefs().getMemberShipId();
        // A null stored membership id throws here, before any request is made.
        Intrinsics.checkNotNullExpressionValue(membershipId, "getInstance().sessionUtility.memberShipId");
        apiService.getMembershipCourses(membershipId).enqueue(new ApiCallback<MembershipCourseResponse>(null, false, 3, null) {
            @Override
            public void onResponse(Response<MembershipCourseResponse> response) {
                if (response != null) {
                    MembershipCourseResponse membershipCourseResponse = response.body();
                    if (membershipCourseResponse != null) {
                        membershipCallback.onResponse(membershipCourseResponse);
                    }
                }
            }

            @Override
            public void onError(ApiErrorInfo errorInfo) {
                if (membershipCallback != null) {
                    membershipCallback.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Loads live sessions for the request model. It picks the signed-in endpoint or the public one
     * from prefs.isLoggedIn() at call time. The callback may be null: both callback methods check
     * it, so passing null still sends the request but drops the result.
     */
    public static final void fetchLiveSessions(UserSession prefs, LiveSessionRequest liveSessionApiModel,
                                        final LiveSessionsDataCallback liveSessionsCallback) {
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        Intrinsics.checkNotNullParameter(liveSessionApiModel, "liveSessionApiModel");

        ApiService apiService = ServiceClients.Creator.getTApiRetrofit().create(ApiService.class);

        (prefs.isLoggedIn()
                ? apiService.getLiveSessions(liveSessionApiModel)
                : apiService.getPublicLiveSessions(liveSessionApiModel))
                .enqueue(new ApiCallback<LiveSessionsListResponse>(null, false, 3, null) {
            @Override
            public void onResponse(Response<LiveSessionsListResponse> response) {
                if (response != null) {
                    LiveSessionsListResponse liveSessionsListResponse = response.body();
                    if (liveSessionsListResponse != null) {
                        if (liveSessionsCallback != null) {
                            liveSessionsCallback.onResponse(liveSessionsListResponse);
                        }
                    }
                }
            }

            @Override
            public void onError(ApiErrorInfo errorInfo) {
                if (liveSessionsCallback != null) {
                    liveSessionsCallback.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Follows the same flow as fetchLiveSessions, but always uses the paged endpoint with the
     * fixed page name "library", whatever the login state. A null callback again drops the result.
     */
    public static final void fetchLibraryLiveSessions(LiveSessionRequest liveSessionApiModel,
                                               final LiveSessionsDataCallback liveSessionsCallback) {
        Intrinsics.checkNotNullParameter(liveSessionApiModel, "liveSessionApiModel");
        final ApiService apiService =
                ServiceClients.Creator.getTApiRetrofit().create(ApiService.class);

        apiService.getLiveSessionsPage("library",liveSessionApiModel)
                .enqueue(new ApiCallback<LiveSessionsListResponse>(null, false, 3, null) {
                    @Override
                    public void onResponse(Response<LiveSessionsListResponse> response) {
                        if (response != null) {
                            LiveSessionsListResponse liveSessionsListResponse = response.body();
                            if (liveSessionsListResponse != null) {
                                if (liveSessionsCallback != null) {
                                    liveSessionsCallback.onResponse(liveSessionsListResponse);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ApiErrorInfo errorInfo) {
                        if (liveSessionsCallback != null) {
                            liveSessionsCallback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * Builds the query map for a category's course listing without sending it. Besides paging and
     * fixed flags, it adds categoryLevel, an optional country, and queryData holding one filter
     * key. Example: an entity at level 1 with breadcrumbs ["design"], limit 10 and skip 20 gives
     * limit "10", skip "20", categoryLevel "1" and queryData
     * {"galridex:resource.galridex:filter1":"design"}.
     */
    public static final Map<String, String> buildCategoryQuery(StoreCategoryEntity entity, int limit, int skip) {
        Map<String, String> query = new HashMap<String, String>();
        query.put("limit", String.valueOf(limit));
        query.put("skip", String.valueOf(skip));
        query.put("type", "courses");
        query.put("isVerticalFilters", "false");
        // String.valueOf on a null Integer yields "null", so a null entity sends categoryLevel
        // "null".
        query.put("categoryLevel", String.valueOf(entity != null ? Integer.valueOf(entity.getLevel()) : null));
        query.put("apiVersion", "6");
        query.put("mobile", "mobile");
        query.put("searchQuery", "");
        UserSession prefs = ApplicationLevel.getInstance().getPrefs();
        String country = prefs.hasCountry() ? prefs.getCountry() : null;
        if (null != country) {
            query.put("country", country);
        }

        JSONObject queryObject = new JSONObject();
        StringBuilder filterKey = new StringBuilder();
        filterKey.append("galridex:resource.galridex:filter");
        // With no entity this appends "null", giving the key "galridex:resource.galridex:filternull".
        filterKey.append(entity != null ? Integer.valueOf(entity.getLevel()) : null);
        String breadCrum = "";
        // With a null entity, a null list or a null first breadcrumb, the filter value stays the
        // empty string.
        if (entity != null) {
            ArrayList<String> breadCrumList = entity.getBreadCrum();
            if (breadCrumList != null) {
                String firstCrumb = breadCrumList.get(0);
                if (firstCrumb != null) breadCrum = firstCrumb;
            }
        }
        // JSONException is rethrown unchecked, the method declares none
        try {
            queryObject.put(filterKey.toString(), breadCrum);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        String strQuery = queryObject.toString();
        Intrinsics.checkNotNullExpressionValue(strQuery, "queryData.toString()");
        query.put("queryData", strQuery);
        return query;
    }

    /**
     * Sends the caller's query map unchanged to the organisation's sub-filter endpoint on the
     * reader API. The map is neither copied nor altered here, and a null callback drops the
     * result.
     */
    public static final void fetchSubFilters(Map<String, String> queryMap, final SubFilterDataCallback subFilterCallback) {
        Intrinsics.checkNotNullParameter(queryMap, "queryMap");
        ApiService apiService =
                ServiceClients.Creator.getReaderRetrofit().create(ApiService.class);
        String orgId = ApplicationLevel.getInstance().getOrganisationId();
        Intrinsics.checkNotNullExpressionValue(orgId, "getInstance().getOrganisationId()");

        apiService.getSubFilters(orgId, queryMap).enqueue(new ApiCallback<SubFilterResponse>(null, false, 3, null) {
            @Override
            public void onResponse(Response<SubFilterResponse> response) {
                if (response != null) {
                    SubFilterResponse subFilterResponse = response.body();
                    if (subFilterResponse != null) {
                        if (subFilterCallback != null) {
                            subFilterCallback.onResponse(subFilterResponse);
                        }
                    }
                }
            }

            @Override
            public void onError(ApiErrorInfo errorInfo) {
                if (subFilterCallback != null) {
                    subFilterCallback.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Looks up IP details from the public ipinfo.io service and delivers them as a JSONObject.
     * Unlike the other fetch methods, every outcome reaches the callback. A null response or body,
     * any exception during conversion or in the callback's own onResponse, and any reported API
     * failure all end in onError with a new, empty ApiErrorInfo. The caller therefore never sees
     * the original error details.
     */
    public static final void fetchIpInfo(final IpInfoDataCallback ipInfoCallBack) {
        Intrinsics.checkNotNullParameter(ipInfoCallBack, "ipInfoCallBack");

        // This client is built on every call rather than taken from ServiceClients, so none of
        // that factory's configuration applies to the request.
        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl("https://ipinfo.io")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Intrinsics.checkNotNullExpressionValue(retrofitClient, "Builder().baseUrl(\"https\u2026e())\n            .build()");
        ApiService apiService =
                retrofitClient.create(ApiService.class);

        apiService.getIpInfo().enqueue(new ApiCallback<IPInfo>(null, false, 3, null) {

            @Override
            public void onResponse(Response<IPInfo> response) {
                try {
                    Log.d("IP Info", "onSuccess: " + (response != null ? response.body() : null));
                    if (response != null && response.body() != null) {
                        if (ipInfoCallBack != null) {
                            IPInfo ipInfo = response.body();
                            // Round-trips the model through Gson's JSON text, so the callback gets
                            // an org.json object with Gson's field names. A JSONException from
                            // here or from the callback falls to the catch below, which then calls
                            // onError.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(ipInfo));
                            ipInfoCallBack.onResponse(jsonObject);
                        }
                    } else {
                        ipInfoCallBack.onError(new ApiErrorInfo());
                    }
                } catch (Exception e) {
                    ipInfoCallBack.onError(new ApiErrorInfo());
                }
            }

            @Override
            public void onError(ApiErrorInfo errorInfo) {
                ErrorResponse errorBody;
                String message;
                // Only the message from the error body is logged. The errorInfo itself is not
                // forwarded to the callback.
                if (errorInfo != null && (errorBody = errorInfo.getErrorBody()) != null) {
                    message = errorBody.getMessage();
                } else {
                    message = null;
                }
                Log.d("IP Info error", "apiError: " + message);
                ipInfoCallBack.onError(new ApiErrorInfo());
            }
        });
    }

    /**
     * Each set mask bit replaces one argument with a default: 1 title "label", 2 type "courses", 4
     * marginTop 10, 8 sortBy "createdDate", 16 sortDir "-1", 32 the courses label icon, 64
     * FeedCategory.ALL_COURSES. Example: mask 96 keeps the given title, type, margin and sort
     * values and uses the default icon and the ALL_COURSES section.
     */
    public static /* synthetic */ StoreHomeEntity createStoreHome$default(StoreApi instance, String titleArg, String typeArg, int marginTopArg, String sortByArg, String sortDirArg, int titleIconArg, FeedCategory storeSectionArg, int mask, Object marker) {
        FeedCategory feedCategory;
        String title = (mask & 1) != 0 ? "label" : titleArg;
        String type = (mask & 2) != 0 ? "courses" : typeArg;
        int marginTop = (mask & 4) != 0 ? 10 : marginTopArg;
        String sortBy = (mask & 8) != 0 ? "createdDate" : sortByArg;
        String sortDir = (mask & 16) != 0 ? "-1" : sortDirArg;
        int titleIcon = (mask & 32) != 0 ? R.drawable.ic_courses_label : titleIconArg;
        if ((mask & 64) != 0) {
            feedCategory = FeedCategory.ALL_COURSES;
        } else {
            feedCategory = storeSectionArg;
        }
        return instance.createStoreHome(title, type, marginTop, sortBy, sortDir, titleIcon, feedCategory);
    }

    /**
     * Builds a fresh StoreHomeEntity in a fixed starting state: empty item list, queryData "{}",
     * level 0, not loading and skip -12. The remaining fields come from the arguments. A null
     * title, type, sortBy, sortDir or section makes the entry checks throw before anything is
     * built.
     */
    public static final StoreHomeEntity createStoreHome(String title, String type, int marginTop, String sortBy,
                                                 String sortDir, int titleIcon, FeedCategory storeSectionEnum) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(sortBy, "sortBy");
        Intrinsics.checkNotNullParameter(sortDir, "sortDir");
        Intrinsics.checkNotNullParameter(storeSectionEnum, "storeSectionEnum");
        StoreHomeEntity entity = new StoreHomeEntity();

        try {
            // the setters declare no checked exceptions; these keep the handlers below reachable
            if (false) {
                throw (JSONException) null;
            }
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            entity.setTitle(title);
            entity.setType(type);
            entity.setQueryData("{}");
            entity.setLevel(0);
            entity.setSortBy(sortBy);
            entity.setSortDir(sortDir);
            entity.setItemList(new ArrayList());
            entity.setSkip(-12);
            entity.setIsLoading(false);
            entity.setTitleIcon(titleIcon);
            entity.setMarginTop(marginTop);
            entity.setStoreSection(storeSectionEnum);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Defaults per mask bit: 1 null entity, 2 limit 5, 4 skip 0, 8 onlyPackage false. Example:
     * mask 15 gives buildStoreQuery(null, 5, 0, false), a query with queryData "" and
     * categoryLevel "null".
     */
    public static /* synthetic */ Map buildStoreQuery$default(StoreApi instance, StoreHomeEntity storeHomeEntity, int limitArg, int skipArg, boolean onlyPackageArg, int mask, Object marker) {
        StoreHomeEntity entity = storeHomeEntity;
        if ((mask & 1) != 0) {
            entity = null;
        }
        int limit = (mask & 2) != 0 ? 5 : limitArg;
        int skip = (mask & 4) != 0 ? 0 : skipArg;
        boolean onlyPackage = (mask & 8) != 0 ? false : onlyPackageArg;
        return instance.buildStoreQuery(entity, limit, skip, onlyPackage);
    }

    /**
     * Builds the listing query for a store section from the entity's stored queryData, level and
     * sort settings, plus paging and the optional country. Nothing is sent here. When onlyPackage
     * is true the map also gets dataType "onlyPackage".
     */
    public static final Map<String, String> buildStoreQuery(StoreHomeEntity entity, int limit, int skip, boolean onlyPackage) {
        Map<String, String> query = new HashMap<String, String>();
        query.put("limit", String.valueOf(limit));
        query.put("skip", String.valueOf(skip));
        query.put("type", "courses");
        query.put("isVerticalFilters", "false");
        String queryData = entity != null ? entity.getQueryData() : null;

        // A null entity or null queryData sends an empty string here, not the "{}" that
        // createStoreHome stores.
        if (queryData == null) {
            queryData = "";
        }
        query.put("queryData", queryData);
        query.put("categoryLevel", String.valueOf(entity != null ? Integer.valueOf(entity.getLevel()) : null));
        query.put("apiVersion", "6");
        query.put("mobile", "mobile");
        UserSession prefs = ApplicationLevel.getInstance().getPrefs();
        String country = prefs.hasCountry() ? prefs.getCountry() : null;
        if (null != country) {
            query.put("country", country);
        }
        // sortDir and sortBy are added only when the entity supplies them, so a null entity leaves
        // both keys out of the map.
        if ((entity != null ? entity.getSortDir() : null) != null) {
            String sortDir = entity != null ? entity.getSortDir() : null;
            query.put("sortDir", sortDir == null ? "-1" : sortDir);
        }
        query.put("searchQuery", "");
        if ((entity != null ? entity.getSortBy() : null) != null) {
            String sortBy = entity != null ? entity.getSortBy() : null;
            query.put("sortBy", sortBy == null ? "createdDate" : sortBy);
        }
        if (onlyPackage) {
            query.put("dataType", "onlyPackage");
        }
        return query;
    }

    /**
     * Fetches the current user's record as a raw string from the reader API. The body is saved
     * with setUserData before onSuccess runs, so code triggered by the callback already finds the
     * new data in the preferences.
     */
    public static final void fetchUserData(final UserProfileDataCallback userDataCallback) {
        Intrinsics.checkNotNullParameter(userDataCallback, "userDataCallback");

        ApiService service =
                ServiceClients.Creator.getReaderRetrofit().create(ApiService.class);
        service.getUserByIdCall().enqueue(new ApiCallback<String>(null, false, 3, null) {
            @Override
            public void onResponse(Response<String> response) {
                if (response != null) {
                    String userData = response.body();
                    if (userData != null) {
                        ApplicationLevel.getInstance().getPrefs().setUserData(userData);
                        userDataCallback.onSuccess(userData);
                    }
                }
            }

            @Override
            public void onError(ApiErrorInfo errorInfo) {
                if (userDataCallback != null) {
                    userDataCallback.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Posts liveSessionId and registrationMode to the live-session add endpoint. There is no null check on any argument,
     * and the callback may be null.
     */
    public static final void addLiveSession(String liveSessionId, String registrationMode, final KeyedStringCallback callback) {
        ApiService service =
                ServiceClients.Creator.getReaderRetrofit().create(ApiService.class);
        service.addLiveSession(liveSessionId, registrationMode).enqueue(new ApiCallback<String>(null, false, 3, null) {
            @Override
            public void onResponse(Response<String> response) throws JSONException {
                String result;
                if (response != null && (result = response.body()) != null && callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ApiErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Rethrows a checked exception without wrapping or declaring it. The cast to T is erased, and
     * at the call sites T is inferred as RuntimeException, so the compiler accepts the call. The
     * RuntimeException return type only lets callers write throw sneakyThrow(e) so the branch
     * counts as ending; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * onSuccess receives the categories parsed one level below the requested entity.
     */
    public interface CategoryDataCallback {
        void onError(ApiErrorInfo errorInfo);

        void onSuccess(List<? extends StoreCategoryEntity> items);
    }

    public interface ContinueWatchingDataCallback {
        void onError(ApiErrorInfo errorInfo);

        void onResponse(ContinueWatchingResponse response);
    }

    public interface ZoomMeetingInfoCallback {
        void onError(ApiErrorInfo errorInfo);

        void onResponse(ZoomMeetingResponse response);
    }

    public interface HomeFeedDataCallback {
        void onError(ApiErrorInfo errorInfo);

        void onResponse(HomeFeedResponse response) ;
    }


    public interface MembershipDataCallback {
        void onError(ApiErrorInfo errorInfo);

        void onResponse(MembershipModel response) throws JSONException;
    }
    public interface MembershipCourseDataCallback {
        void onError(ApiErrorInfo errorInfo);

        void onResponse(MembershipCourseResponse response) ;
    }

    public interface LiveSessionsDataCallback {
        void onError(ApiErrorInfo errorInfo);

        void onResponse(LiveSessionsListResponse response);
    }
    public interface SubFilterDataCallback {
        void onError(ApiErrorInfo errorInfo);

        void onResponse(SubFilterResponse response);
    }

    /**
     * onResponse may throw JSONException; in fetchIpInfo that exception is caught and followed by
     * a call to onError.
     */
    public interface IpInfoDataCallback {
        void onError(ApiErrorInfo errorInfo);

        void onResponse(JSONObject response) throws JSONException;
    }
    public interface UserProfileDataCallback {
        void onError(ApiErrorInfo errorInfo);

        /**
         * Receives the whole response body that fetchUserData also stores, not just an id.
         */
        void onSuccess(String userId);
    }
    /**
     * onSuccess delivers the raw string body of the add-live-session call.
     */
    public interface KeyedStringCallback {
        void onError(ApiErrorInfo errorInfo);

        void onSuccess(String result) throws JSONException;
    }
}
