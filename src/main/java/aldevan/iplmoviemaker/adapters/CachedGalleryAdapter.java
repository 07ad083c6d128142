/*
 * Shows image URIs in an adapter view, one image per row, loaded through Glide. Glide first shows
 * a thumbnail at a tenth of the size, a placeholder while loading and a fallback drawable on
 * failure. Rows are reused through an ImageHolder kept in the view tag. The count is the size of
 * the URI list, and getItem returns only the position.
 */
package aldevan.iplmoviemaker.adapters;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import aldevan.iplmoviemaker.R;

public class CachedGalleryAdapter extends BaseAdapter {

    int width;
    ArrayList<Uri> uris = new ArrayList<Uri>();
    Activity activity;

    public CachedGalleryAdapter(Activity activity, ArrayList<Uri> imagesources) {
        super();
        this.activity = activity;
        this.uris = imagesources;

    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Get the width in pixels
        width = metrics.widthPixels;
        ImageHolder holder;
        if (convertView == null) {
            // No parent is passed, so the layout_ attributes on the layout's root are not applied
            // to the row.
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_arrange_pic, null);
            holder = new ImageHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else holder = (ImageHolder) convertView.getTag();

        // Same binding as GalleryAdapter except for the added centerCrop() step in the chain; the Uri goes
        // in as a string.
        Glide.with(activity).load(uris.get(position).toString()).thumbnail(0.1f).dontAnimate().centerCrop().placeholder(R.drawable.place_holder_gallery).error(R.drawable.no_image).into(holder.image);
        System.gc();
        return convertView;
    }


    /**
     * Holds the row's single ImageView so it is looked up only once per inflated view.
     */
    public class ImageHolder {
        ImageView image;
    }


}
