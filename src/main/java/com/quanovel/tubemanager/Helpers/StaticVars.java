package com.quanovel.tubemanager.Helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanovel.tubemanager.TubeAPP;

/**
 * App-wide constants and small helpers. The web addresses are settings: by default the real hosts,
 * and a run or test points them at another server with -Dtubemanager.host=http://127.0.0.1:PORT.
 */
public class StaticVars {

    private static final String HOST = System.getProperty("tubemanager.host");

    public static final String YOUTUBE_SCOPE = "https://www.googleapis.com/auth/youtube";
    public static final String APPODEAL_ID = "tubemanager";
    public static final String API_BASE = HOST == null ? "https://www.googleapis.com/youtube/v3/" : HOST + "/youtube/v3/";
    public static final String INFO = (HOST == null ? "http://app.example" : HOST) + "/info.html";
    public static final String ROADMAP = (HOST == null ? "http://app.example" : HOST) + "/roadmap.json";

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * True for a string with something in it: "not null and not empty".
     */
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) TubeAPP.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
