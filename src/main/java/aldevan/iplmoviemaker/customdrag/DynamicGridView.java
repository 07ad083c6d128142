package aldevan.iplmoviemaker.customdrag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * GridView whose cells are reordered by dragging. startEditMode(position) (called from a long
 * press) lifts that cell; while the finger moves in edit mode, reaching another cell swaps the two
 * items in the DragGridAdapter and reports the swap. In edit mode a new touch on a cell starts a
 * new drag; releasing ends the drag.
 */
public class DynamicGridView extends GridView {

    /** Told when a drag starts and each time the dragged item moves to another cell. */
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener dragListener;
    private boolean editMode;
    /** Position of the dragged item, INVALID_POSITION when no drag is going on. */
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Enters edit mode and starts dragging the cell at position. */
    public void startEditMode(int position) {
        editMode = true;
        startDrag(position);
    }

    /** Leaves edit mode, dropping any drag. */
    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
        showDraggedCell();
    }

    private void startDrag(int position) {
        dragPosition = position;
        showDraggedCell();
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (position == INVALID_POSITION) {
                    return super.onTouchEvent(event);
                }
                startDrag(position);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition == INVALID_POSITION) {
                    return super.onTouchEvent(event);
                }
                if (position != INVALID_POSITION && position != dragPosition) {
                    int from = dragPosition;
                    DragGridAdapter adapter = (DragGridAdapter) getAdapter();
                    adapter.swapItems(from, position);
                    dragPosition = position;
                    adapter.notifyDataSetChanged();
                    if (dragListener != null) {
                        dragListener.onDragPositionsChanged(from, position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPosition == INVALID_POSITION) {
                    return super.onTouchEvent(event);
                }
                dragPosition = INVALID_POSITION;
                showDraggedCell();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows are rebound after a swap, so the lifted look follows the position, not a view.
        showDraggedCell();
    }

    /** Shows the dragged cell lifted and translucent, every other cell plain. */
    private void showDraggedCell() {
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            boolean dragged = getFirstVisiblePosition() + i == dragPosition;
            cell.setAlpha(dragged ? 0.6f : 1f);
            cell.setScaleX(dragged ? 1.1f : 1f);
            cell.setScaleY(dragged ? 1.1f : 1f);
        }
    }
}
