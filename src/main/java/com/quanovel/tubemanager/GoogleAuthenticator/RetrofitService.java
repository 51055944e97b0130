/*
 * Builds Retrofit clients for the YouTube API that attach the signed-in account's OAuth token.
 * createService makes a new OkHttp client and Retrofit instance on each call, pointed at
 * StaticVars.API_BASE with Gson parsing. The interceptor calls getToken for every request rather
 * than once, so a sign-in made after the client was built is still picked up. When getToken
 * returns null, the request goes out without an Authorization header.
 */
package com.quanovel.tubemanager.GoogleAuthenticator;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quanovel.tubemanager.Helpers.StaticVars;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds API clients that send the signed-in account's OAuth token with every request.
 */
public class RetrofitService {

    public static <S> S createService(Class<S> serviceClass, Context context) {
        // The interceptor outlives this call, so it holds the application context rather than a
        // possibly short-lived Activity.
        final Context appContext = context.getApplicationContext();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String token = getToken(appContext);
                        if (token != null) {
                            // Requests are immutable, so newBuilder makes an authorized copy;
                            // proceed then sends either that copy or the untouched original.
                            request = request.newBuilder()
                                    .header("Authorization", "Bearer " + token)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(StaticVars.API_BASE)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * Runs on OkHttp's calling thread, never the main one. Null when nobody is signed in.
     */
    private static String getToken(Context context) throws IOException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return null;
        }
        // A token is requested for an Android Account; a sign-in account without one is treated
        // like nobody signed in.
        Account androidAccount = account.getAccount();
        if (androidAccount == null) {
            return null;
        }
        try {
            // GoogleAuthUtil takes scopes as "oauth2:" followed by the scope URL. A failure here
            // surfaces to the Retrofit call as an IOException.
            return GoogleAuthUtil.getToken(context, androidAccount, "oauth2:" + StaticVars.YOUTUBE_SCOPE);
        } catch (GoogleAuthException e) {
            // Retrofit callers only handle IOException
            throw new IOException(e);
        }
    }
}
