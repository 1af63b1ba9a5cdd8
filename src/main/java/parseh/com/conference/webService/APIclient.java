/*
 * Lazily builds one Retrofit for the main base URL, caches it in the static field, and returns
 * that instance on every later call.
 */
package parseh.com.conference.webService;

import okhttp3.OkHttpClient;

import parseh.com.conference.Globals;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIclient {

    public static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            //Create a new Retrofit object
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

            // Gson is the only converter here, so a String body would be JSON-encoded, unlike in
            // APIChatClient.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Globals.BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
