/*
 * Retrofit interface for the app's backend and for the WeChat token and user info calls. Backend
 * methods are paths under api.php and return RxJava Observables, mostly of BaseModel around the
 * typed payload. The two WeChat methods return plain Calls of their own response types and only
 * work on a client whose base URL points at the matching path. Retrofit joins the fixed query
 * parameters in each path with the @Query and @QueryMap values when it builds the URL.
 */
package com.td.datasdk.service;

import com.td.common.utils.Account;
import com.td.datasdk.model.BaseModel;
import com.td.datasdk.model.PlayUrl;
import com.td.datasdk.model.ReleaseInfo;
import com.td.datasdk.model.TabModel;
import com.td.datasdk.model.UserModel;
import com.td.datasdk.model.VideoModel;
import com.td.datasdk.model.WXShareModel;
import com.td.datasdk.model.WxToken;
import com.td.datasdk.model.WxUserInfo;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 所有接口，mod/ac 区分模块与动作（缓存 key 也由它们组成，见 SerializableFileCache）
 */
public interface ApiConfig {

    /**
     * 启动配置，返回原始结构
     */
    @GET("api.php?mod=config&ac=startup")
    Observable<ResponseBody> getStartupConfig();

    /**
     * With Object as the type argument, ModelTypeAdapter never drops datas here.
     */
    @GET("api.php?mod=config&ac=startup_cancel")
    Observable<BaseModel<Object>> getStartupConfigCancel();

    @GET("api.php?mod=home&ac=tabs")
    Observable<BaseModel<ArrayList<TabModel>>> getHomeTabs();

    /**
     * Each map entry becomes one more query parameter after mod=home&ac=index.
     */
    @GET("api.php?mod=home&ac=index")
    Observable<BaseModel<ArrayList<VideoModel>>> getHomeList(@QueryMap Map<String, Object> params);

    /**
     * vid goes into the query string, and Retrofit leaves out a null vid.
     */
    @GET("api.php?mod=video&ac=info")
    Observable<BaseModel<VideoModel>> getVideoInfo(@Query("vid") String vid);

    @GET("api.php?mod=video&ac=play_urls")
    Observable<BaseModel<ArrayList<PlayUrl>>> getPlayUrls(@Query("vid") String vid);

    /**
     * ac 由参数给出：related_video / space_video
     */
    @GET("api.php?mod=video")
    Observable<BaseModel<ArrayList<VideoModel>>> getVideoList(@QueryMap Map<String, Object> params);

    /**
     * Has the same name as the WeChat getUserInfo below; Java tells them apart by parameter type,
     * String uid against a map.
     */
    @GET("api.php?mod=user&ac=info")
    Observable<BaseModel<UserModel>> getUserInfo(@Query("uid") String uid);

    @GET("api.php?mod=share&ac=info")
    Observable<BaseModel<WXShareModel>> getShareInfo(@Query("vid") String vid);

    @GET("api.php?mod=update&ac=release")
    Observable<BaseModel<ReleaseInfo>> getReleaseInfo(@Query("type") String type);

    /**
     * Shares the ReleaseInfo payload with getReleaseInfo and differs only in ac.
     */
    @GET("api.php?mod=update&ac=check")
    Observable<BaseModel<ReleaseInfo>> checkVersion(@Query("type") String type);

    @FormUrlEncoded
    @POST("api.php?mod=user&ac=login")
    Observable<BaseModel<Account>> login(@FieldMap Map<String, Object> params);

    /**
     * ac 由参数给出：渠道上报类型
     */
    @GET("api.php?mod=channel")
    Observable<BaseModel<ArrayList<Object>>> reportChannel(@QueryMap Map<String, Object> params);

    /**
     * Like the other report calls, typed with Object, so datas of any shape parses.
     */
    @GET("api.php?mod=video&ac=hits")
    Observable<BaseModel<Object>> reportHits(@QueryMap Map<String, Object> params);

    @GET("api.php?mod=video&ac=watched")
    Observable<BaseModel<Object>> reportWatched(@Query("vid") String vid);

    /**
     * Push report and click take all their parameters, apart from mod and ac, from the map.
     */
    @GET("api.php?mod=push&ac=report")
    Observable<BaseModel<Object>> reportPush(@QueryMap Map<String, Object> params);

    @GET("api.php?mod=push&ac=click")
    Observable<BaseModel<Object>> reportPushClick(@QueryMap Map<String, Object> params);

    /**
     * The module is share, unlike submitShareStat below, which uses share_stat.
     */
    @GET("api.php?mod=share&ac=submit")
    Observable<BaseModel<Object>> submitShare(@Query("vid") String vid);

    /**
     * ac 由参数给出：share / share_fail
     */
    @GET("api.php?mod=share_stat")
    Observable<BaseModel<Object>> submitShareStat(@QueryMap Map<String, Object> params);

    /**
     * Same share module as getShareInfo and submitShare, with ac report and parameters from the
     * map.
     */
    @GET("api.php?mod=share&ac=report")
    Observable<BaseModel<Object>> reportShare(@QueryMap Map<String, Object> params);

    /**
     * 微信：用授权code换取access_token（LegacyApiClient，baseUrl 为 ApiUrls.oauthBaseUrl）
     */
    @GET("access_token")
    Call<WxToken> getAccessToken(@QueryMap Map<String, Object> params);

    /**
     * 微信：用户信息（LegacyApiClient，baseUrl 为 ApiUrls.snsBaseUrl）
     */
    @GET("userinfo")
    Call<WxUserInfo> getUserInfo(@QueryMap Map<String, Object> params);
}
