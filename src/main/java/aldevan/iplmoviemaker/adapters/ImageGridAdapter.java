/*
 * Draws image URIs as square cells on a drag-reorderable grid, each cell a third of the screen
 * width wide. The URI list and count go to the DragGridAdapter base class, and getView loads
 * getItem(position) from that base through Glide.
 */
package aldevan.iplmoviemaker.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import aldevan.iplmoviemaker.R;
import aldevan.iplmoviemaker.customdrag.DragGridAdapter;

public class ImageGridAdapter extends DragGridAdapter {
    ArrayList<Uri> uris = new ArrayList<Uri>();
    Context context;
    private int screenWidth;

    public ImageGridAdapter(Context context, ArrayList<Uri> imageuris, int count) {
        super(context, imageuris, count);
        this.uris = imageuris;
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GridHolder holder;
        if (convertView == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Get the width in pixels
            screenWidth = metrics.widthPixels;
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid, null);
            holder = new GridHolder(convertView);

            convertView.setTag(holder);

        } else holder = (GridHolder) convertView.getTag();

        // Example: on a 1080-pixel-wide screen the image is decoded at 360×360 and center-cropped
        // into the 360×360 cell, with the app icon shown until it loads.
        Glide.with(context).load(getItem(position).toString()).override(screenWidth / 3, screenWidth / 3).centerCrop().placeholder(R.mipmap.appicon).crossFade().into(holder.image);

        return convertView;
    }

    private class GridHolder {
        private ImageView image;

        private GridHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.image);
            // Fixes the cell at a third of the screen width, matching the override size used when
            // loading.
            image.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3));
        }


    }
}
