/*
 * Declares every backend call as a Retrofit POST to a path under the base URL, each returning an
 * RxJava Observable of BasicModel. Methods marked @FormUrlEncoded send their map as form fields;
 * the others send no body. The results fit BaseSubscriber, whose type bound is BasicModel. A raw
 * BasicModel is used where only code and msg are read.
 */
package com.torsanor.postgraduate.common.http;

import com.torsanor.postgraduate.bean.AppVersionBean;
import com.torsanor.postgraduate.bean.BasicModel;
import com.torsanor.postgraduate.bean.ChecklsChooseBean;
import com.torsanor.postgraduate.bean.ClassGoodBean;
import com.torsanor.postgraduate.bean.DaysBean;
import com.torsanor.postgraduate.bean.DirectTreeBean;
import com.torsanor.postgraduate.bean.GoodInfoBean;
import com.torsanor.postgraduate.bean.GoodInfoNewBean;
import com.torsanor.postgraduate.bean.HomeBean;
import com.torsanor.postgraduate.bean.MyCourseBean;
import com.torsanor.postgraduate.bean.OneCollegesBean;
import com.torsanor.postgraduate.bean.OnlineBean;
import com.torsanor.postgraduate.bean.ProvinceBean;
import com.torsanor.postgraduate.bean.RandomBean;
import com.torsanor.postgraduate.bean.StartPageDooBean;
import com.torsanor.postgraduate.bean.TargetBean;
import com.torsanor.postgraduate.bean.UserModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's backend; its base URL is the string resource base_url.
 */
public interface HttpService {

    @POST("startPageDoo")
    Observable<BasicModel<StartPageDooBean>> startPageDoo();

    @POST("days_to_examination")
    Observable<BasicModel<DaysBean>> days_to_examination();

    @POST("agreementList")
    Observable<BasicModel<DaysBean>> agreementList();

    @POST("online_consultation")
    Observable<BasicModel<OnlineBean>> online_consultation();

    @FormUrlEncoded
    @POST("toSetRandom")
    Observable<BasicModel<RandomBean>> toSetRandom(@FieldMap Map<String, String> map);

    /**
     * Returns a raw BasicModel because only the code and msg of the answer matter.
     */
    @FormUrlEncoded
    @POST("send_smsExt")
    Observable<BasicModel> send_smsExt(@FieldMap Map<String, String> map);

    /**
     * Login by phone; like account_login, it returns the UserModel with student_id and token.
     */
    @FormUrlEncoded
    @POST("mobile_login")
    Observable<BasicModel<UserModel>> mobile_login(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("account_login")
    Observable<BasicModel<UserModel>> account_login(@FieldMap Map<String, String> map);

    /**
     * Its answer tells whether the exam target still has to be picked; chooseData gives the
     * choices and saveChoose stores the pick.
     */
    @FormUrlEncoded
    @POST("checkIsChoose")
    Observable<BasicModel<ChecklsChooseBean>> checkIsChoose(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("chooseData")
    Observable<BasicModel<TargetBean>> chooseData(@FieldMap Map<String, String> map);

    /** Saves direction, school, subject and province (province_id) of the student's exam target. */
    @FormUrlEncoded
    @POST("saveChoose")
    Observable<BasicModel> saveChoose(@FieldMap Map<String, String> map);

    /**
     * Returns the list of provinces, each a ProvinceBean.
     */
    @FormUrlEncoded
    @POST("getAddressInfo")
    Observable<BasicModel<List<ProvinceBean>>> getAddressInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("homepage")
    Observable<BasicModel<HomeBean>> homepage(@FieldMap Map<String, String> map);

    /**
     * Returns the colleges as a plain list, not wrapped in another bean.
     */
    @FormUrlEncoded
    @POST("getOneColleges")
    Observable<BasicModel<List<OneCollegesBean>>> getOneColleges(@FieldMap Map<String, String> map);

    /** Pages of 10 goods; with "keyword" only the goods whose name holds it. */
    @FormUrlEncoded
    @POST("goodslist")
    Observable<BasicModel<ClassGoodBean>> goodslist(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("my_course")
    Observable<BasicModel<List<MyCourseBean>>> my_course(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("my_collection_test")
    Observable<BasicModel<List<GoodInfoBean>>> my_collection_test(@FieldMap Map<String, String> map);

    /**
     * The path string is sent as written, so it must match the server's spelling.
     */
    @FormUrlEncoded
    @POST("collection_course_cancle")
    Observable<BasicModel> collection_course_cancle(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("goodsInfo")
    Observable<BasicModel<GoodInfoNewBean>> goodsInfo(@FieldMap Map<String, String> map);

    /**
     * Returns the catalogue as a list of chapters, each with its lessons.
     */
    @FormUrlEncoded
    @POST("getDirectByCourse")
    Observable<BasicModel<List<DirectTreeBean>>> getDirectByCourse(@FieldMap Map<String, String> map);

    /**
     * Only the code and msg of the answer are read.
     */
    @FormUrlEncoded
    @POST("put_view_history")
    Observable<BasicModel> put_view_history(@FieldMap Map<String, String> map);

    /**
     * Returns the newest version_code and its download_url.
     */
    @FormUrlEncoded
    @POST("appVersion")
    Observable<BasicModel<AppVersionBean>> appVersion(@FieldMap Map<String, String> map);
}
