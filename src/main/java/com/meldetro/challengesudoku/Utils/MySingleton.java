package com.meldetro.challengesudoku.Utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. When the app preference SERVER_PREFERENCE names a server
 * (for example "http://127.0.0.1:8080"), each request's scheme, host and port are swapped for it,
 * so the URLs written in the screens stay as they are.
 */
public class MySingleton {
    public static final String SERVER_PREFERENCE = "ServerURL";

    private static MySingleton mInstance;
    private RequestQueue mRequestQueue;

    private MySingleton(final Context context) {
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return MySingleton.rewriteUrl(context, originalUrl);
            }
        }));
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context.getApplicationContext());
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    static String rewriteUrl(Context context, String url) {
        String server = ((Common) context.getApplicationContext()).getSharedPreferences()
                .getString(SERVER_PREFERENCE, null);
        Uri original = Uri.parse(url);
        if (server == null || server.isEmpty() || original.getAuthority() == null) {
            return url;
        }
        Uri target = Uri.parse(server);
        return original.buildUpon().scheme(target.getScheme()).encodedAuthority(target.getEncodedAuthority())
                .build().toString();
    }
}
