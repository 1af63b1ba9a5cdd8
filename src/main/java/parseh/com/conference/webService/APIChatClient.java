/*
 * Lazily builds one Retrofit for the chat base URL, caches it in the static field, and returns
 * that same instance on every later call.
 */
package parseh.com.conference.webService;

import okhttp3.OkHttpClient;

import parseh.com.conference.Globals;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class APIChatClient {

    public static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

            // Scalars is registered before Gson, so String and primitive bodies such as multipart
            // text parts go out as plain text, not JSON-quoted.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Globals.BASE_CHAT_URL)
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
