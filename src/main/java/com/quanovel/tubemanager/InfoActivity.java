/*
 * Shows a web page in a WebView, either the address passed in the intent's "URL" extra or HTML
 * fetched from StaticVars.INFO with OkHttp. When HTML is fetched, it is rendered with the app's
 * assets folder as its base. A single progress dialog is shown and hidden by toggleProgress, and
 * each load path calls it once more to hide it. OkHttp callbacks run off the main thread, so every
 * UI step is posted with runOnUiThread. The back key walks the WebView's history before closing
 * the screen.
 */
package com.quanovel.tubemanager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quanovel.tubemanager.Helpers.StaticVars;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class InfoActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Created lazily by toggleProgress and shared by every load path, so showing and hiding always
     * act on the same dialog.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar title is blanked because the layout has its own customtitle view.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webView);
        // This first call shows the dialog; each later path makes exactly one more call to hide
        // it.
        toggleProgress();
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is enabled before either branch, so it applies to both the URL page and the
        // fetched HTML.
        webView.getSettings().setJavaScriptEnabled(true);

        Intent privpolicy = getIntent();
        // Any intent carrying a "URL" extra takes this branch and returns before the network
        // request; without the extra the activity falls through to fetching StaticVars.INFO.
        if (privpolicy != null && privpolicy.getStringExtra("URL") != null) {
            ((TextView) findViewById(R.id.customtitle)).setText("Privacy Policy");
            webView.loadUrl(privpolicy.getStringExtra("URL"));
            // The dialog is hidden as soon as loadUrl is called, because loading runs
            // asynchronously and the dialog does not wait for the page.
            toggleProgress();
            return;
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(StaticVars.INFO)
                .build();
        // enqueue runs the request and its callbacks on an OkHttp background thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure the dialog is hidden, a toast is shown and the activity
                // closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleProgress();
                        Toast.makeText(InfoActivity.this, "Network error occured, try again later", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is hidden for every response before the status is checked, so none of
                // the branches below toggle it again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleProgress();
                    }
                });

                // Only an exact 200 is accepted; any other code, including other 2xx codes, closes
                // the response and ends the activity.
                if (response.code() != 200) {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(InfoActivity.this, "Network error occured, try again later", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // The whole body is read on the background thread, and the result is held in a
                    // final local so the UI Runnable can capture it.
                    final String output = response.body().string();
                    // An empty body counts as an error, just like a non-200 status.
                    if (output.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(InfoActivity.this, "Network error occured, try again later", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadDataWithBaseURL("file:///android_asset/", output, "text/html; charset=utf-8", "UTF-8", null);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Flips the dialog between shown and hidden, so calls must come in pairs. Because the dialog
     * is not cancelable, only the next call here can hide it.
     */
    private void toggleProgress() {
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.setMessage("Loading...");
        }
        if (pd.isShowing()) {
            pd.cancel();
        } else {
            pd.show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history. With no history left it finishes, and all
        // other keys go to the default handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
