/*
 * Shows the pictures chosen in the image picker in a grid and lets the user pick a square or an
 * original presentation before moving on to the video screen. The list is the picker's static
 * selectedImages, read once in onCreate. The two tabs swap the grid's adapter and record the
 * choice in the static selectedLayout. Next opens VideoMakerActivity with request code 6, and a
 * RESULT_OK from it finishes this screen too. The ad view is loaded only when a network connection
 * is active.
 */
package aldevan.iplmoviemaker;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import aldevan.iplmoviemaker.adapters.CachedGalleryAdapter;
import aldevan.iplmoviemaker.adapters.GalleryAdapter;
import aldevan.iplmoviemaker.multiselect.ImagePickerActivity;

public class ArrangePicActivity extends AppCompatActivity implements View.OnClickListener {

   /**
    * Holds the picker's list itself rather than a copy, so this screen shows the same selection
    * the picker holds.
    */
   ArrayList<Uri> selectedUris;
    GridView picGrid;
    /**
     * Public and static, so the choice outlives this screen. Each onCreate resets it to square to
     * match the square adapter set there.
     */
    public static String selectedLayout = "square";
    GalleryAdapter originalAdapter;
    CachedGalleryAdapter squareAdapter;

    LinearLayout originalLayout,squareLayout,nextButton;
    TextView imageCountText;
    ImageView backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_arrange_pic);

        selectedUris = ImagePickerActivity.selectedImages;
        selectedLayout = "square";

        picGrid = (GridView) findViewById(R.id.gridPic);

        originalLayout = (LinearLayout)findViewById(R.id.originallay);
        squareLayout = (LinearLayout) findViewById(R.id.sqaurelay);
        nextButton = (LinearLayout) findViewById(R.id.nexttxt);
        imageCountText = (TextView) findViewById(R.id.no_of_img);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // The count label is only written for a non-empty selection; an empty list leaves the
        // layout's own text.
        if (selectedUris.size() != 0){
            imageCountText.setText("" + selectedUris.size());
        }
        nextButton.setOnClickListener(this);
        originalLayout.setOnClickListener(this);
        squareLayout.setOnClickListener(this);
        squareAdapter = new CachedGalleryAdapter(this, selectedUris);
        picGrid.setAdapter(squareAdapter);

        loadAds();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.nexttxt:
                // Request code 6 is the one onActivityResult matches to close this screen.
                Intent next = new Intent(ArrangePicActivity.this,VideoMakerActivity.class);
                startActivityForResult(next, 6);
                break;
            case R.id.originallay:
                // Each tab tap builds a fresh adapter over the same list and swaps the two
                // background colors, so the active tab is the one in colorPrimaryDark.
                originalAdapter = new GalleryAdapter(this, selectedUris);
                picGrid.setAdapter(originalAdapter);
                originalLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                squareLayout.setBackgroundColor(getResources().getColor(R.color.brown));
                selectedLayout = "original";
                break;
            case R.id.sqaurelay:
                squareAdapter = new CachedGalleryAdapter(this, selectedUris);
                picGrid.setAdapter(squareAdapter);
                originalLayout.setBackgroundColor(getResources().getColor(R.color.brown));
                squareLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                selectedLayout = "square";
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the video screen closes this one; any other result leaves
        // the user here to rearrange.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    finish();
                    break;
            }
        }
    }

    private void loadAds() {
        final LinearLayout llAdView = (LinearLayout) findViewById(R.id.llAdView);

        // Without a connection the ad container is set to GONE, so it takes no space in the
        // layout.
        if (isNetworkAvailable()) {
            llAdView.setVisibility(View.VISIBLE);
            Log.v("hghjjh", "fdfdgdf");
            AdSettings.addTestDevice("38C557EB58191CFF34989681F29DC6A4");
            final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView1);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        } else {
            llAdView.setVisibility(View.GONE);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null; a connection still coming up already counts as
        // available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
