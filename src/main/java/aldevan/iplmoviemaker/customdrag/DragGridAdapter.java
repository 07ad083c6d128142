package aldevan.iplmoviemaker.customdrag;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter of a DynamicGridView. It keeps its own copy of the items, which the grid reorders
 * while a cell is dragged; the caller's list is left to the caller (see OnDragListener).
 */
public abstract class DragGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Object> items;

    /** columnCount is the grid's numColumns; the grid lays out its own columns. */
    public DragGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.items = new ArrayList<Object>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return context;
    }

    /** Swaps two items of the copy; the grid redraws afterwards. */
    void swapItems(int from, int to) {
        Collections.swap(items, from, to);
    }
}
