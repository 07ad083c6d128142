/*
 * Binds a list of drawable ids to theme_item cells, reusing the cells the grid passes back.
 */
package aldevan.iplmoviemaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import aldevan.iplmoviemaker.R;

/**
 * Grid of the theme frames drawn over the pictures (or of any icons by resource id); getItem
 * returns the resource id.
 */
public class ThemeAdapter2 extends BaseAdapter {
    ArrayList<Integer> frames;
    private LayoutInflater inflater;

    public ThemeAdapter2(Context context, ArrayList<Integer> frameIds) {
        // The caller's list is kept, not copied, so changes to it show after notifyDataSetChanged.
        this.frames = frameIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_item, parent, false);
            // The name label is hidden only at inflation; a recycled cell keeps it hidden.
            convertView.findViewById(R.id.txt_name).setVisibility(View.GONE);
        }
        ((ImageView) convertView.findViewById(R.id.img_theme)).setImageResource(frames.get(position));
        return convertView;
    }
}
