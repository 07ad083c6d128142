package aldevan.iplmoviemaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import aldevan.iplmoviemaker.adapters.AppListAdapter;
import aldevan.iplmoviemaker.multiselect.ImagePickerActivity;
import aldevan.iplmoviemaker.utils.AppConfig;
import aldevan.iplmoviemaker.utils.HttpClient;

/**
 * Start screen: the server's "more apps" list and a Start control that opens the picture picker.
 * It also fetches the ad the exit screen shows. Back goes to the exit screen.
 */
public class SplashActivity extends AppCompatActivity {

    // The list's own copies, filled on the UI thread once the server answers; index i of each is
    // the same app.
    private final ArrayList<String> appLinks = new ArrayList<String>();
    private final ArrayList<String> iconUrls = new ArrayList<String>();
    private final ArrayList<String> appNames = new ArrayList<String>();
    private AppListAdapter appListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        RecyclerView appList = (RecyclerView) findViewById(R.id.rvApps);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appListAdapter = new AppListAdapter(this, appLinks, iconUrls, appNames);
        appList.setAdapter(appListAdapter);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, ImagePickerActivity.class));
            }
        });

        Last_activity.fetchAds();
        fetchApps();
    }

    /** Asks the server for the app list on a thread of its own; the rows are shown on the UI thread. */
    private void fetchApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient.request("", "app_link/exit1_live_ok/" + AppConfig.appId, false, new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        final ArrayList<String> links = new ArrayList<String>();
                        final ArrayList<String> icons = new ArrayList<String>();
                        final ArrayList<String> names = new ArrayList<String>();
                        try {
                            JSONArray responseArray = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject entry = responseArray.getJSONObject(i);
                                names.add(entry.getString("application_name"));
                                links.add(entry.getString("application_link"));
                                icons.add(entry.getString("icon_link"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                appLinks.addAll(links);
                                iconUrls.addAll(icons);
                                appNames.addAll(names);
                                appListAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                    }
                });
            }
        }).start();
    }

    /** Back leads to the exit screen, which closes the app or starts a new splash. */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Last_activity.class));
        finish();
    }
}
