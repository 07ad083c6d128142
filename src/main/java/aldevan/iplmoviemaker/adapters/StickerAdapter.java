/*
 * Shows a list of drawable resource IDs as sticker images, and Glide loads each one into its row
 * from the integer ID. getItem returns the stored ID, so a click handler can read which sticker
 * was chosen.
 */
package aldevan.iplmoviemaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import aldevan.iplmoviemaker.R;

public class StickerAdapter extends BaseAdapter {

    Context context;
    ArrayList<Integer> stickerIds;
    /**
     * Overwritten on each getView call, so it only refers to the row that was bound last.
     */
    ImageView imageView;
    private LayoutInflater inflater;

    public StickerAdapter(Context context, ArrayList<Integer> ids) {
        this.context = context;
        this.stickerIds = ids;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stickerIds.size();
    }

    @Override
    public Object getItem(int location) {
        return stickerIds.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but no holder is kept, so the image view is looked up again on
        // every call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.sticker_item, null);

        imageView = (ImageView) convertView.findViewById(R.id.img_editing);
        int id = stickerIds.get(position);
        Glide.with(context).load(id)
                .into(imageView);

        System.gc();
        return convertView;
    }

}
