/*
 * Retrofit endpoint declarations. Three relative paths resolve against the client's base URL and
 * are returned as RxJava Observables; one raw download is returned as a Call.
 */
package cn.cydelia.himawari.earth.retrofit;

import cn.cydelia.himawari.earth.bean.EarthBean;
import cn.cydelia.himawari.earth.bean.UrlBean;
import cn.cydelia.himawari.earth.bean.VersionBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface RetrofitApi {
    @GET("updateversion/")
    Observable<VersionBean> updateVersion();

    @GET("service/")
    Observable<UrlBean> getUrl(@Query("type") String type);

    @GET
    Call<ResponseBody> downWebp(@Url String url);

    @GET("earths/")
    Observable<EarthBean> earths();

}
