/*
 * Previews each font in a list: every row's text is set in the typeface loaded from the asset path
 * at that position of the array. The context is cast to an Activity to get its layout inflater,
 * and rows are reused through a FontHolder kept in the view tag.
 */
package aldevan.iplmoviemaker.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aldevan.iplmoviemaker.R;

public class FontStyleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Paths relative to the assets folder, as handed to Typeface.createFromAsset.
     */
    private final String[] fontNames;

    public FontStyleAdapter(Context context, String[] fontNames) {
        super();
        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    /**
     * getItem gives null and getItemId gives 0, so callers must read fontNames by position
     * instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontHolder holder;
        if (convertView == null) {
            // The cast means the context passed to the constructor must be an Activity, or this
            // line throws.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.listitem_fontstyle, parent, false);

            holder = new FontHolder();

            holder.label = (TextView) convertView.findViewById(R.id.img_grid_item);

            convertView.setTag(holder);
        } else {
            holder = (FontHolder) convertView.getTag();
        }
        // The typeface is loaded from assets again on each bind, so scrolling back to a row reads
        // the font file again.
        holder.typeface = Typeface.createFromAsset(context.getAssets(), fontNames[position]);
        holder.label.setTypeface(holder.typeface);
        return convertView;
    }

    static class FontHolder {
        TextView label;
        Typeface typeface;
    }

}
