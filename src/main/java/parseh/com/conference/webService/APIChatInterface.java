/*
 * Declares the chat service's endpoints as a Retrofit interface, where each method returns an
 * unexecuted Call that runs only on execute or enqueue. loginUser, registerChatUser and getUserId
 * carry no session, while every other call puts the session in the api_token query parameter and
 * sends its inputs as form fields or multipart parts. Paths have no leading slash, so they resolve
 * under the base URL, which Retrofit requires to end in a slash.
 */
package parseh.com.conference.webService;

import java.util.List;

import okhttp3.MultipartBody;

import parseh.com.conference.model.ChatAddUser;
import parseh.com.conference.model.ChatCreate;
import parseh.com.conference.model.ChatDelete;
import parseh.com.conference.model.ChatListText;
import parseh.com.conference.model.ChatLogin;
import parseh.com.conference.model.ChatRegister;
import parseh.com.conference.model.ChatRoom;
import parseh.com.conference.model.GetUserId;
import parseh.com.conference.model.Logout;
import parseh.com.conference.model.NotificationCreateToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIChatInterface {

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("login")
    Call<ChatLogin> loginUser(
            @Field("nc") String nc,
            @Field("password") String password
    );

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("register")
    Call<ChatRegister> registerChatUser(
            @Field("first_name") String first_name, /*نام*/
            @Field("last_name") String last_name, /*نام خانوادگی*/
            @Field("nc") String nc,
            @Field("password") String password,
            @Field("password_confirmation") String password_confirmation
    );

    /**
     * With no form annotation or body parameter, Retrofit sends this POST with an empty body and
     * only the token in the URL.
     */
    @Headers("Accept: application/json")
    @POST("logout")
    Call<Logout> logout(@Query("api_token") String token);

    /**
     * room_id and reply_id are primitives and are always sent, so reply_id 0 becomes reply_id=0,
     * while a null text or file is left out of the form.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("user/chat/create")
    Call<ChatCreate> chatCreate(
            @Field("text") String text,
            @Field("room_id") int room_id,
            //مقدار لینک فایل را از طریق api جهت اپلود و گرفتن لینک بدست می آوریم
            @Field("file") String file,
            //چنانچه چت مورد نظر ریپلی از چتی دیگر است، مقدار آن را در این قسمت وارد میکنیم
            @Field("reply_id") int reply_id/*برای خود چت است*/,
            @Query("api_token") String token
    );

    /**
     * Same path as chatCreate but sent as multipart: file is a prebuilt MultipartBody.Part that
     * carries its own part name. With scalars ahead of Gson, as in APIChatClient, room_id 5
     * becomes a text part whose body is 5.
     */
    @Multipart
    @Headers("Accept: application/json")
    @POST("user/chat/create")
    Call<ChatCreate> chatCreate2(
            @Part("text") String text,
            @Part("room_id") int room_id,
            //مقدار لینک فایل را از طریق api جهت اپلود و گرفتن لینک بدست می آوریم
            @Part MultipartBody.Part file,
            //چنانچه چت مورد نظر ریپلی از چتی دیگر است، مقدار آن را در این قسمت وارد میکنیم
            @Part("reply_id") int reply_id/*برای خود چت است*/,
            @Query("api_token") String token
    );

    /**
     * The response is a JSON array mapped to a list of ChatListText, and chat_id is posted next to
     * room_id as a plain integer field.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("user/chat/list")
    Call<List<ChatListText>> chatList(
            @Field("room_id") int room_id,
            @Field("chat_id") int chat_id,
            @Query("api_token") String token
    );

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("user/chat/set_seen")
    Call<ChatListText> setSeen(
            @Field("chat_id") int chat_id,
            @Field("seen") int seen,
            @Query("api_token") String token
    );

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("user/chat/delete")
    Call<ChatDelete> chatDelete(
            @Field("chat_id") int chat_id,
            @Query("api_token") String token
    );

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("user/room/create")
    Call<ChatRoom> roomCreate(
            @Field("title") String title,
            @Field("unique") String unique,/*برای ساخت کلیدی برای این جمع*/
            @Field("chats") int chats/*تعداد پیام ها*/,
            @Query("api_token") String token
    );

    /**
     * Links user_id to room_id; getUserId below is the call in this interface that turns an nc
     * value into a user id.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("user/room/add_user")
    Call<ChatAddUser> roomAddUser(
            @Field("room_id") int room_id,
            @Field("user_id") int user_id,
            @Query("api_token") String token
    );

    /**
     * A GET with no body, so the token is its only input, and the JSON array comes back as a list
     * of ChatRoom.
     */
    @Headers("Accept: application/json")
    @GET("user/room/list")
    Call<List<ChatRoom>> roomList(@Query("api_token") String token);

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("user/room/show")
    Call<ChatRoom> roomShow(@Field("room_id") int room_id, @Query("api_token") String token);

    /**
     * Two tokens travel here: token and type go in the form body, and the session goes in the
     * api_token query. The parameter platform is posted under the name type.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("user/notif/create_token")
    Call<NotificationCreateToken> notificationCreateToken(
            @Field("token") String token,
            @Field("type") String platform,
            @Query("api_token") String api_token
    );

    /**
     * Unlike the chat and room calls, this takes no api_token; the parameter h_id is posted as
     * form field nc.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("user/user/get_user_id")
    Call<GetUserId> getUserId(@Field("nc") String h_id);

}
