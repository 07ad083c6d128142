/*
 * Asks for the picture-reading permission, then queries the media store for every image path and
 * shows them in a grid. Taps toggle a path in the static selectedImages, which outlives this
 * screen. Every change, and every return to the screen, refreshes the count and the cell tints
 * through showSelection. Next goes on only with a non-empty selection.
 */
package aldevan.iplmoviemaker.multiselect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import aldevan.iplmoviemaker.ArrangePicActivity;
import aldevan.iplmoviemaker.R;

/**
 * Grid of the device's pictures; taps add or remove a picture from selectedImages, and Next opens
 * ArrangePicActivity. The selection stays when the flow comes back here.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * The picked pictures, each a file path kept as a Uri. ArrangePicActivity and
     * VideoMakerActivity read this list itself.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<Uri>();

    /**
     * Matched in onRequestPermissionsResult to tell this screen's request apart.
     */
    private static final int REQUEST_READ = 1;

    /**
     * Row order of the grid: position i of a click or a bind is deviceImages.get(i).
     */
    ArrayList<Uri> deviceImages = new ArrayList<Uri>();
    PickerAdapter adapter;
    GridView galleryGrid;
    TextView countText;
    ImageView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        galleryGrid = (GridView) findViewById(R.id.gridGallery);
        countText = (TextView) findViewById(R.id.txtCount);
        nextButton = (ImageView) findViewById(R.id.next);
        adapter = new PickerAdapter();
        galleryGrid.setAdapter(adapter);

        galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = deviceImages.get(position);
                // remove returns false when the Uri was absent, so one tap adds it and the next
                // removes it; the toggle never adds a Uri twice.
                if (!selectedImages.remove(uri)) {
                    selectedImages.add(uri);
                }
                showSelection();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages.isEmpty()) {
                    Toast.makeText(ImagePickerActivity.this, "Select at least one picture", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(ImagePickerActivity.this, ArrangePicActivity.class));
            }
        });

        // Reading the pictures needs READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE
        // before it; both are asked for at run time from Android 6.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Already granted: load at once; otherwise loading waits for the answer in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked for, so grantResults[0] is its answer; on a denial or an
        // empty result (a cancelled request) nothing loads and the grid stays empty.
        if (requestCode == REQUEST_READ && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the arrange screen: the editor may have changed the list.
        showSelection();
    }

    /** Fills deviceImages with the file path of every picture in the media store, newest first. */
    private void loadImages() {
        // Cleared first so a repeated call does not list the pictures twice.
        deviceImages.clear();
        // Only the DATA column (the file path) is read; sorting by DATE_ADDED DESC orders by when
        // each picture was added.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query may return null, in which case the grid stays empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The path becomes a Uri with no scheme; matching against selectedImages relies on
                // Uri.equals, which compares the full string.
                deviceImages.add(Uri.parse(cursor.getString(0)));
            }
            cursor.close();
        }
        showSelection();
    }

    private void showSelection() {
        countText.setText(selectedImages.size() + " selected");
        // Rebinds all visible cells so the tints follow the selection.
        adapter.notifyDataSetChanged();
    }

    /** The device's pictures on layout_arrange_pic cells; a selected one is tinted. */
    class PickerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deviceImages.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when the grid has no cell to recycle.
                convertView = LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.layout_arrange_pic, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.img);
            Uri uri = deviceImages.get(position);
            // Glide loads the path string; thumbnail(0.1f) shows a tenth-size image first, and the
            // placeholder and error drawables cover loading and failed decodes.
            Glide.with(ImagePickerActivity.this).load(uri.toString()).thumbnail(0.1f).dontAnimate().centerCrop().placeholder(R.drawable.place_holder_gallery).error(R.drawable.no_image).into(image);
            // contains scans the whole selection on every bind.
            if (selectedImages.contains(uri)) {
                // SRC_ATOP draws the translucent tint only over the picture's own pixels.
                image.setColorFilter(0x996A1B9A, PorterDuff.Mode.SRC_ATOP);
            } else {
                // Needed because a recycled cell may still carry the tint of the picture it showed
                // before.
                image.clearColorFilter();
            }
            return convertView;
        }
    }
}
