/*
 * Shows a grid of other apps and offers two buttons: Yes finishes the screen, and No returns to
 * SplashActivity with a custom animation. The back key does nothing here. The app list is fetched
 * from the server on a new thread into the shared AppConfig lists, and the adapter is set through
 * runOnUiThread. When AppConfig holds a status of true and a banner address, a spinner shows for
 * two seconds, followed by a full-screen banner dialog whose tap opens the banner's link. The
 * static fetchAds fills those banner fields on its own thread.
 */
package aldevan.iplmoviemaker;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import aldevan.iplmoviemaker.adapters.AppStoreAdapter;
import aldevan.iplmoviemaker.utils.AppConfig;
import aldevan.iplmoviemaker.utils.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Last_activity extends Activity {

    TextView noButton;
    TextView yesButton;
    GridView moreAppsGrid;
    private ImageView bannerImage;
    private ImageView closeButton;
    private ProgressDialog progress;
    /**
     * Created with the activity, so its delayed runnable runs on the main thread; onDestroy clears
     * it.
     */
    private final Handler pdCanceller = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last);
        bindViews();
        refreshMoreApps();

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts SplashActivity with animation1 entering and animation2 leaving, then
                // finishes this screen.
                Intent intent = new Intent(Last_activity.this, SplashActivity.class);

                Bundle animationBundle =
                        ActivityOptions.makeCustomAnimation(Last_activity.this.getApplicationContext(), R.anim.animation1, R.anim.animation2).toBundle();
                Last_activity.this.startActivity(intent, animationBundle);
                finish();
            }
        });
        showLoadingThenAd();
    }

    private void showLoadingThenAd() {


        Log.e("Alex v", AppConfig.adStatus);
        // The banner path needs a status of exactly true and a non-empty banner address. matches
        // tests the whole string, so matches with an empty pattern holds only for an empty string.
        if(AppConfig.adStatus != null){
        if((AppConfig.adStatus.matches("true")) && !(AppConfig.bannerUrl.matches(""))){
            Log.e("Alex vv", AppConfig.adStatus);

            progress = new ProgressDialog(this);
            progress.setMessage("Loading...");

            progress.show();
            final Runnable progressRunnable = new Runnable() {

                @Override
                public void run() {
                    progress.cancel();
                    showAdDialog();
                }
            };

            // After 2000 ms the spinner closes and showAdDialog runs on the main thread.
            pdCanceller.postDelayed(progressRunnable, 2000);
        }
        }

    }
    public static void fetchAds(){
        // Cleared before the request, so until a response arrives showLoadingThenAd finds an empty
        // bannerUrl and shows no banner.
        AppConfig.adLink="";
        AppConfig.bannerUrl="";
        AppConfig.adName = "";

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the request on a new thread; its callback writes the static AppConfig
                // fields that this screen reads later.
                HttpClient.request("", "ads/" + AppConfig.appId, false, new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {

                        System.out.println("Response-" + response);
                        System.out.println("Code-" + statusCode);
                        Log.e(" v Response-", response);

                        try {
                            JSONObject mainObject = new JSONObject(response);
                            JSONArray responseArray = mainObject.getJSONArray("data");
                            // status is read after data, so a response without a data array throws
                            // first and leaves adStatus unchanged.
                            AppConfig.adStatus = mainObject.getString("status");

                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject entry = responseArray.getJSONObject(i);

                                String adLink = entry.getString("ads_link");
                                String bannerUrl = "http://banners.example/images/banner/" +entry.getString("banner");
                                String adName = entry.getString("ads_name");

                                System.out.println("ads_link -" + adLink);
                                System.out.println("banner -" + bannerUrl);
                                System.out.println("ads_name -" + adName);

                                // Each entry overwrites the same three fields, so with several
                                // entries the last one becomes the banner. An empty array leaves
                                // them empty.
                                AppConfig.bannerUrl = bannerUrl;
                                AppConfig.adLink = adLink;
                                AppConfig.adName = adName;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String response) {

                    }
                });
            }
        }).start();

    }
    private void showAdDialog() {

        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The banner dialog covers the whole display; the 1.0 factor leaves the pixel counts
        // unchanged.
        int height = (int) (displaymetrics.heightPixels * 1.0);
        int width = (int) (displaymetrics.widthPixels * 1.0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.dialog_ad);
        dialog.getWindow().setLayout(width, height);

        // Touching outside the banner closes the dialog, the same as the close icon.
        dialog.setCanceledOnTouchOutside(true);

        bannerImage = (ImageView) dialog.findViewById(R.id.set_banner);
        // Glide loads the image asynchronously, so the dialog can appear before the banner image
        // does.
        Glide.with(this.getApplicationContext())
                .load(AppConfig.bannerUrl)
                .into(bannerImage);

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBannerLink();
            }
        });

        closeButton = (ImageView) dialog.findViewById(R.id.ic_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Tested again when the delay ends, so fields cleared meanwhile by fetchAds keep the
        // dialog hidden.
        if((AppConfig.adStatus.matches("true"))&& !(AppConfig.bannerUrl.matches(""))){

            dialog.show();
        }
    }

    public void openBannerLink() {

        Uri uri = Uri.parse(String.valueOf(AppConfig.adLink));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exp) {
            Toast.makeText(this,
                    "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void refreshMoreApps() {
        // The shared lists are emptied first, so the size check finds none and fetchMoreApps fills
        // them from the server.
        AppConfig.iconUrls.clear();
        AppConfig.appNames.clear();
        AppConfig.appLinks.clear();

        if (AppConfig.iconUrls.size() > 0) {
            showMoreApps();
        } else {
            fetchMoreApps();
        }

    }

    private void bindViews () {
        yesButton = (TextView) findViewById(R.id.btnYes);
        noButton = (TextView) findViewById(R.id.btnNo);
        moreAppsGrid = (GridView) findViewById(R.id.grid_More_Apps);
    }

    private void fetchMoreApps(){
        AppConfig.iconUrls.clear();
        AppConfig.appNames.clear();
        AppConfig.appLinks.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on a new thread so the main thread never waits on the network.
                HttpClient.request("", "/app_link/exit1_live_ok/" + AppConfig.appId, false, new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {

                        System.out.println("Response-" + response);
                        System.out.println("Code-" + statusCode);

                        try {
                            JSONObject mainObject = new JSONObject(response);
                            JSONArray responseArray = mainObject.getJSONArray("data");

                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject entry = responseArray.getJSONObject(i);

                                String appName = entry.getString("application_name");
                                String appLink = entry.getString("application_link");
                                String iconUrl = entry.getString("icon_link");

                                System.out.println("photo_url -" + appName);
                                System.out.println("photo_url -" + appLink);
                                System.out.println("photo_url -" + iconUrl);

                                // The three lists grow together, so index i in each one describes
                                // the same app; the click handler relies on this.
                                AppConfig.iconUrls.add(iconUrl);
                                AppConfig.appNames.add(appName);
                                AppConfig.appLinks.add(appLink);
                            }
                            // Called from this background thread, so showMoreApps hands the
                            // adapter to the main thread.
                            showMoreApps();
                        } catch (JSONException e) {
                            // A malformed response skips showMoreApps, leaving the grid empty,
                            // while entries added before the error stay in the lists.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {

                    }
                });
            }
        }).start();
    }

    private void showMoreApps(){
        final AppStoreAdapter appStoreAdapter = new AppStoreAdapter(Last_activity.this, AppConfig.appLinks,AppConfig.iconUrls,AppConfig.appNames);
        runOnUiThread(new Runnable() {
            public void run() {
                // The adapter is set on the main thread because showMoreApps is reached from the
                // request thread.
                moreAppsGrid.setAdapter(appStoreAdapter);
            }
        });

        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes appLinks in the same order the adapter received it.
                Uri uri = Uri.parse(AppConfig.appLinks.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException exp) {
                    Toast.makeText(
                            Last_activity.this,
                            "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The spinner and the pending banner go with the screen, so no window outlives it and no
        // dialog is shown on a finished screen.
        pdCanceller.removeCallbacksAndMessages(null);
        if (progress != null && progress.isShowing())
            progress.cancel();
    }

    /**
     * Back is ignored, so the user leaves this screen only through Yes or No.
     */
    @Override
    public void onBackPressed()
    {

    }
}
