/*
 * Shows a vertical list of road-map entries loaded once from a remote JSON endpoint. onCreate sets
 * up the toolbar and the RecyclerView, shows a loading dialog through toggleProgress, then
 * enqueues an OkHttp GET whose callbacks run on a background thread. On status 200 with a body
 * that StaticVars.isNotEmpty accepts, the body is parsed by Gson into a RoadMap array and the
 * adapter is installed on the UI thread; every other outcome posts the same error toast.
 * toggleProgress is called once before the request and once at the start of each callback, so
 * those two calls show and then hide the dialog.
 */
package com.quanovel.tubemanager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.Adapters.RoadMapAdapter;
import com.quanovel.tubemanager.Helpers.ListSpacingItemDecoration;
import com.quanovel.tubemanager.Helpers.StaticVars;
import com.quanovel.tubemanager.models.RoadMap;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RoadMapActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roadmap);
        setSupportActionBar(findViewById(R.id.main_toolbar));
        // The empty title keeps the activity label off the toolbar; the up arrow enabled next is
        // handled in onOptionsItemSelected.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setUpRecyclerView();
        toggleProgress();
        // enqueue runs the call asynchronously, so onCreate returns at once and the list stays
        // empty until a callback fills it.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(StaticVars.ROADMAP)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Hides the dialog shown before the request was enqueued.
                toggleProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RoadMapActivity.this, "Network error occured, try again later", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                toggleProgress();
                // Any status other than 200 is treated as an error, including other 2xx codes; the
                // response is closed here because its body is never read.
                if(response.code()!= 200){
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RoadMapActivity.this, "Network error occured, try again later", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    // string() reads the whole body into memory and closes the response.
                    String json = response.body().string();
                    // The list is parsed only when StaticVars.isNotEmpty accepts the body; otherwise
                    // the generic error toast is shown.
                    if(StaticVars.isNotEmpty(json)){
                        // The body has to be a top-level JSON array for Gson to map it onto
                        // RoadMap[].
                        final RoadMap[] list = new Gson().fromJson(json, RoadMap[].class);
                        // Views may only be changed on the main thread, so the adapter is set
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RoadMapAdapter adapter = new RoadMapAdapter(RoadMapActivity.this , Arrays.asList(list));
                                recyclerView.setAdapter(adapter);
                            }
                        });
                    }
                    else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RoadMapActivity.this, "Network error occured, try again later", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });



    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow, which closes this screen and returns to the
        // one that started it; every item still goes to super.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the dialog lazily on the first call, indeterminate and not cancelable by the user;
     * each call flips its state, hiding it if showing and showing it otherwise, so calls must come
     * in pairs.
     */
    private void toggleProgress()
    {
        if(pd==null){
            pd = new ProgressDialog(RoadMapActivity.this);
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.setMessage("Loading...");
        }
        if(pd.isShowing()){
            pd.cancel();
        }else{
            pd.show();
        }
    }
    private void setUpRecyclerView(){
        recyclerView = findViewById(R.id.roadMap_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // Adds 3 dp of spacing, converted to pixels for this screen's density, between list rows.
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(StaticVars.dpToPx(3,this),true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
