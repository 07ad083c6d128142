package aldevan.iplmoviemaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import aldevan.iplmoviemaker.multiselect.ImagePickerActivity;

/**
 * Test support: pictures on the device, and the phone's media store (a provider of the test's own
 * under MediaStore's authority, answering with the files the test registered).
 */
public class TestDevice extends ContentProvider {
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};
    static final List<String> images = new ArrayList<String>();
    static final List<String> audio = new ArrayList<String>();

    /** Writes n solid-colour JPEGs (COLORS[i]) into external storage and returns their paths. */
    public static List<String> writePictures(int n) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            File file = new File(dir, "pic" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** Makes n new pictures the picker's selection, as the picker leaves it, square layout. */
    public static ArrayList<Uri> choosePictures(int n) throws Exception {
        ImagePickerActivity.selectedImages.clear();
        for (String path : writePictures(n)) {
            ImagePickerActivity.selectedImages.add(Uri.parse(path));
        }
        ArrangePicActivity.selectedLayout = "square";
        return ImagePickerActivity.selectedImages;
    }

    /** Registers the media store with these image and audio files (their DATA paths). */
    public static void installMediaStore(List<String> imagePaths, List<String> audioPaths) {
        images.clear();
        images.addAll(imagePaths);
        audio.clear();
        audio.addAll(audioPaths);
        Robolectric.buildContentProvider(TestDevice.class).create(MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Rows of _id (1-based) and _data; other columns asked for are null. An id in the uri picks one row. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> files = uri.getPath().contains("/audio/") ? audio : images;
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        String last = uri.getLastPathSegment();
        long only = last != null && last.matches("\\d+") ? ContentUris.parseId(uri) : -1;
        for (int i = 0; i < files.size(); i++) {
            if (only != -1 && only != i + 1) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                if (MediaStore.MediaColumns._ID.equals(columns[c])) row[c] = (long) (i + 1);
                if (MediaStore.MediaColumns.DATA.equals(columns[c])) row[c] = files.get(i);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
