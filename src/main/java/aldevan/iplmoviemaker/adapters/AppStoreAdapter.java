/*
 * Supplies rows for an adapter view that lists apps; each row shows a name and an icon fetched
 * with Glide. The row count comes from the links list. Rows are recycled through a StoreHolder
 * kept in the view tag, so findViewById runs only when a row is first inflated.
 */
package aldevan.iplmoviemaker.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import aldevan.iplmoviemaker.R;

public class AppStoreAdapter extends BaseAdapter {

    int width;
    ArrayList<String> items = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> iconUrls = new ArrayList<String>();
    private Activity activity;
    SparseBooleanArray checkedStates;

    public AppStoreAdapter(Activity activity, ArrayList<String> appsLinks, ArrayList<String> logoLinks, ArrayList<String> names) {
        super();
        this.activity = activity;
        this.items = appsLinks;
        this.names = names;
        this.iconUrls = logoLinks;
        checkedStates = new SparseBooleanArray(items.size());

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the link or name at that position.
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
        StoreHolder holder;
        if (convertView == null) {
            // Inflating with the parent but with attachToRoot false keeps the layout's own size
            // attributes and leaves attaching the row to the list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore, parent, false);
            holder = new StoreHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.imglogo);
            holder.name = (TextView) convertView.findViewById(R.id.txtname);
            convertView.setTag(holder);
        } else holder = (StoreHolder) convertView.getTag();

        // names and iconUrls are indexed by the same position as items, so each must be at least
        // as long as the links list.
        holder.name.setText(names.get(position));

        // The app icon resource stands in until the remote icon has loaded.
        Glide.with(activity).load(iconUrls.get(position)).placeholder(R.mipmap.appicon).into(holder.logo);
        System.gc();
        return convertView;
    }


    static class StoreHolder {
        ImageView logo;
        TextView name;
    }


}
