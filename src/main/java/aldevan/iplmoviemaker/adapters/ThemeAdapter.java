/*
 * Lists filter themes as rows, each with a preview image, a name and a highlight for the selected
 * row. Each row's image comes from the EffectItem at that position, but the filter and the label
 * are chosen by the position alone. So the list passed in must follow the same order as themeNames
 * and the FilterEffects calls. setSelectedPosition only stores the index that getView compares
 * against when it picks the background color.
 */
package aldevan.iplmoviemaker.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import aldevan.iplmoviemaker.R;
import aldevan.iplmoviemaker.utils.EffectItem;
import aldevan.iplmoviemaker.utils.FilterEffects;

public class ThemeAdapter extends BaseAdapter {
    /**
     * Nineteen labels for positions 0 to 18; index i is the name shown beside the filter applied
     * in branch i of getView.
     */
    public String[] themeNames = {"Original", "Greyscale", "Sepia", "Bloom", "Kakao", "Old", "Moon", "Night",
            "Gold", "Blue", "Charm", "Happy", "Candy", "Smoky", "Green", "Toon", "Moonrise", "Midnight",
            "Punch"};
    Context context;
    /**
     * Supplies only the preview image resource, and its order decides which picture gets which
     * filter.
     */
    ArrayList<EffectItem> themes;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row, Original, is highlighted until another position is stored.
     */
    private int selectedPosition;

    public ThemeAdapter(Context context, ArrayList<EffectItem> effectItems) {
        this.context = context;
        this.themes = effectItems;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int location) {
        return themes.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, but no holder sits in the tag, so every child view is found again on
        // each call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.theme_item, null);

        ImageView view = (ImageView) convertView.findViewById(R.id.img_theme);
        TextView nameView = (TextView) convertView.findViewById(R.id.txt_name);
        LinearLayout layItem = (LinearLayout) convertView.findViewById(R.id.layLinear);
        int id = themes.get(position).getImageResId();
        // A fresh bitmap is decoded from the resource on every bind, so a recycled row never
        // carries the previous row's picture into its filter.
        view.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), id));
        // Exactly one of the branches below matches for positions 0 to 18. From 19 on none
        // matches, so such a row gets its image with no filter call and keeps its current label
        // text.
        if (position == 0) {
            FilterEffects.applyOriginal(view);
            nameView.setText(themeNames[0]);
        }
        if (position == 1) {
            FilterEffects.applyGreyscale(view);
            nameView.setText(themeNames[1]);
        }
        if (position == 2) {
            FilterEffects.applySepia(view);
            nameView.setText(themeNames[2]);
        }
        // For example, position 3 gets applyBloom and the label "Bloom".
        if (position == 3) {
            FilterEffects.applyBloom(view);
            nameView.setText(themeNames[3]);
        }
        if (position == 4) {
            FilterEffects.applyKakao(view);
            nameView.setText(themeNames[4]);
        }
        if (position == 5) {
            FilterEffects.applyOld(view);
            nameView.setText(themeNames[5]);
        }
        if (position == 6) {
            FilterEffects.applyMoon(view);
            nameView.setText(themeNames[6]);
        }
        if (position == 7) {
            FilterEffects.applyNight(view);
            nameView.setText(themeNames[7]);
        }
        if (position == 8) {
            FilterEffects.applyGold(view);
            nameView.setText(themeNames[8]);
        }
        if (position == 9) {
            FilterEffects.applyBlue(view);
            nameView.setText(themeNames[9]);
        }
        if (position == 10) {
            FilterEffects.applyCharm(view);
            nameView.setText(themeNames[10]);
        }
        if (position == 11) {
            FilterEffects.applyHappy(view);
            nameView.setText(themeNames[11]);
        }
        if (position == 12) {
            FilterEffects.applyCandy(view);
            nameView.setText(themeNames[12]);
        }

        if (position == 13) {
            FilterEffects.applySmoky(view);
            nameView.setText(themeNames[13]);
        }
        if (position == 14) {
            FilterEffects.applyGreen(view);
            nameView.setText(themeNames[14]);
        }
        if (position == 15) {
            FilterEffects.applyToon(view);
            nameView.setText(themeNames[15]);
        }
        if (position == 16) {
            FilterEffects.applyMoonrise(view);
            nameView.setText(themeNames[16]);
        }
        if (position == 17) {
            FilterEffects.applyMidnight(view);
            nameView.setText(themeNames[17]);
        }
        if (position == 18) {
            FilterEffects.applyPunch(view);
            nameView.setText(themeNames[18]);
        }
        // Compared on every bind, so the highlight follows the stored index once rows are redrawn.
        if (position == selectedPosition) {
            layItem.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            layItem.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    /**
     * Stores the index only. Rows already on screen keep their old background until getView runs
     * for them again, for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position)
    {
        this.selectedPosition=position;
    }
}
