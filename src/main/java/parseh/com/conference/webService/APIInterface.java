/*
 * Declares the main service's student and teacher endpoints as a Retrofit interface, with JSON
 * responses mapped to model classes by the converter of the Retrofit that builds it. Login,
 * register, link and versionUpdate send no session; the other calls carry it as the api_token
 * query parameter, and their inputs go as form fields. Student and teacher pairs for login, user
 * info, device history and serial storage share the same parameters and differ only in path. Each
 * method yields an unexecuted Call that the caller runs with execute or enqueue.
 */
package parseh.com.conference.webService;

import java.util.List;

import parseh.com.conference.model.ApplicationUsage;
import parseh.com.conference.model.BankTestFavoriteQuestion;
import parseh.com.conference.model.BankTestPackages;
import parseh.com.conference.model.Category;
import parseh.com.conference.model.ConsultationOthers;
import parseh.com.conference.model.Courses;
import parseh.com.conference.model.Data;
import parseh.com.conference.model.DownloadLink;
import parseh.com.conference.model.FlashcardAccess;
import parseh.com.conference.model.GeneralTests;
import parseh.com.conference.model.Logout;
import parseh.com.conference.model.Packages;
import parseh.com.conference.model.Questions;
import parseh.com.conference.model.ResultExam;
import parseh.com.conference.model.Sections;
import parseh.com.conference.model.Status;
import parseh.com.conference.model.StoreHistory;
import parseh.com.conference.model.StoreSerial;
import parseh.com.conference.model.User;
import parseh.com.conference.model.Version;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIInterface {

    /**
     * Posts username and password as form fields; the chat login in APIChatInterface takes nc
     * instead of username.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("login")
    Call<User> loginCall(@Field("username") String username, @Field("password") String password);

    /**
     * All thirteen values are strings, including sex and birthday, so formatting is up to the
     * caller, and Retrofit leaves any null value out of the form.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("register")
    Call<User> registerUser(@Field("name") String name,/*نام*/
                            @Field("lastname") String lastname,/*نام خانوادگی*/
                            @Field("father") String father,/*نام پدر*/
                            @Field("sex") String sex,/*جنسیت*/
                            @Field("nc") String nc,/*کدملی*/
                            @Field("birthday") String birthday,/*تاریخ تولد به میلادی*/
                            @Field("address") String address,/*آدرس*/
                            @Field("code") String code,/*کد پستی*/
                            @Field("phone") String phone,/*تلفن تابت*/
                            @Field("mobile") String mobile,/*تلفن همار*/
                            @Field("username") String username,
                            @Field("password") String password,
                            @Field("password_confirmation") String password_confirmation);

    /**
     * Needs no session: neither an api_token nor any other parameter is attached.
     */
    @Headers("Accept: application/json")
    @GET("g/link")
    Call<DownloadLink> link();

    /**
     * A GET with the token in the query; it returns Data, the same type that teacher returns for
     * teacher/user.
     */
    @Headers("Accept: application/json")
    @GET("user")
    Call<Data> user(@Query("api_token") String api_token);

    /**
     * The JSON array maps to List<Category>, so an empty array gives an empty list.
     */
    @Headers("Accept: application/json")
    @GET("student/field")
    Call<List<Category>> field(@Query("api_token") String api_token);

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("student/section")
    Call<List<Sections>> section(@Field("course") int course, @Query("api_token") String api_token);

    /**
     * The four ints go out as decimal text, so count 10 and time 0 become count=10 and time=0;
     * primitives cannot be null, so every field is always present.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("student/consultation")
    Call<Sections> sectionsConsultation(
            @Field("section") int section,
            @Field("count") int count,
            //شتاره فایل تلفن همراه
            @Field("number") int number, //به عنوان مثال شماره صندوق فایل که روی موبایل باز میشود
            @Field("time") int time,
            @Query("api_token") String api_token);

    @Headers("Accept: application/json")
    @GET("student/status")
    Call<Status> status(@Query("api_token") String api_token);

    /**
     * platform is a second query parameter next to api_token, and Retrofit drops it from the URL
     * when it is null.
     */
    @Headers("Accept: application/json")
    @GET("student/package/film")
    Call<List<Packages>> packageFilm(@Query("api_token") String api_token, @Query("platform") String platform);

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("student/field/consultation/others")
    Call<ConsultationOthers> consultationOthers(@Field("field") int field, @Query("api_token") String api_token);

    /**
     * The Java parameter fieldId is sent under the form name field, the same name
     * consultationOthers uses.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("student/course/section")
    Call<List<Courses>> courseSection(@Field("field") int fieldId, @Query("api_token") String api_token);

    /**
     * Same fields as loginCall, but posted to teacher/login; both return User.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("teacher/login")
    Call<User> loginTeacherCall(@Field("username") String username, @Field("password") String password);

    @Headers("Accept: application/json")
    @GET("teacher/user")
    Call<Data> teacher(@Query("api_token") String api_token);

    /**
     * Posts one question id under the field question and gets back a single
     * BankTestFavoriteQuestion, while bankTestFavorite below fetches the whole list.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("student/question/favorite")
    Call<BankTestFavoriteQuestion> bankTestFavoriteQuestions(
            @Field("question") int question_id,
            @Query("api_token") String api_token
    );

    /**
     * A GET with the token as its only input; the favorites come back as a JSON array.
     */
    @Headers("Accept: application/json")
    @GET("student/question/favorite/get")
    Call<List<BankTestFavoriteQuestion>> bankTestFavorite(@Query("api_token") String api_token);

    //API to save information of student exam
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("student/exam/result")
    Call<ResultExam> getResultExam(
            @Field("part") int part_id,
            @Field("count") int question_count,
            @Field("true") int question_true,
            @Field("false") int question_fault,
            @Field("time") int start_time,
            @Field("type") int type_pajoohesh_tashrih,
            @Query("api_token") String api_token
    );

    //API to save device information
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("student/store_history")
    Call<StoreHistory> setInformationDevice(
            @Field("version") int versionCode,
            @Field("os") String release/*نسخه ورژن اندروید*/,
            @Field("device") String device,
            //سریال دستگاه
            @Field("system_serial_1") String system_serial_1,
            @Query("api_token") String api_token
    );

    //API to save device information
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("teacher/store_history")
    Call<StoreHistory> setInformationDeviceTeacher(
            @Field("version") int versionCode,
            @Field("os") String release/*نسخه ورژن اندروید*/,
            @Field("device") String device,
            //سریال دستگاه
            @Field("system_serial_1") String system_serial_1,
            @Query("api_token") String api_token
    );

    @Headers("Accept: application/json")
    @GET("student/tick")
    Call<List<GeneralTests>> tick(@Query("api_token") String api_token);

    /**
     * Posts only system_serial_1, without the version, os and device fields that
     * setInformationDevice sends.
     */
    @Headers("Accept: application/json")
    //API to save information of device used by the user
    @FormUrlEncoded
    @POST("student/store_serial")
    Call<StoreSerial> storeSerial(@Field("system_serial_1") String system_serial_1,
                                  @Query("api_token") String api_token);

    /**
     * Teacher counterpart of storeSerial, with the same field and token and a different path.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("teacher/store_serial")
    Call<StoreSerial> storeSerialTeacher(@Field("system_serial_1") String system_serial_1,
                                         @Query("api_token") String api_token);

    //API for student logged out
    @Headers("Accept: application/json")
    @POST("logout")
    Call<Logout> logout(@Query("api_token") String api_token);

    /**
     * A GET with only the token; the answer is one ApplicationUsage object.
     */
    @Headers("Accept: application/json")
//API to check the status of the usage of the application by the student
    @GET("student/application_usage")
    Call<ApplicationUsage> applicationUsage(@Query("api_token") String api_token);

    //API for getting questions for a package
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("student/question")
    Call<List<Questions>> getQuestions(
            //پکیج ذخیره سازی آزمون های سوالی
            @Field("part") int part,
            @Field("count") int count,
            @Field("random") int random,
            @Query("api_token") String api_token
    );

    //api check version
    @Headers("Accept: application/json")
    @POST("version/app/check")
    Call<Version> versionUpdate(@Query("version") int version);

    /**
     * Declared as POST but with no form fields or body, so Retrofit sends an empty body and the
     * token only in the query string.
     */
    @Headers("Accept: application/json")
    @POST("student/question/bank/part")
    Call<List<BankTestPackages>> bankTestPackages(@Query("api_token") String api_token);

    //API for user package flash card
    @Headers("Accept: application/json")
    @GET("student/package/flashcard")
    Call<FlashcardAccess> flashcardAccess(@Query("api_token") String api_token);

}
