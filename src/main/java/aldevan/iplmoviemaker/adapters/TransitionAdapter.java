package aldevan.iplmoviemaker.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import aldevan.iplmoviemaker.R;

/**
 * Transition strip: one icon per transition, in the order of the activity's animations, shown as
 * ThemeAdapter2 shows its frames; the selected row is highlighted.
 */
public class TransitionAdapter extends ThemeAdapter2 {
    Context context;
    /**
     * Starts at 0 (shuffle, the activity's default transition).
     */
    private int selectedPosition;

    public TransitionAdapter(Context context, ArrayList<Integer> iconIds) {
        super(context, iconIds);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        convertView.setBackgroundColor(context.getResources().getColor(
                position == selectedPosition ? R.color.colorPrimaryDark : R.color.white));
        return convertView;
    }

    /**
     * Does not notify the adapter; the caller calls notifyDataSetChanged to repaint the rows.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
