package aldevan.iplmoviemaker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the preview frame. The view fills its parent and draws one bitmap, centred at
 * first; dragging the bitmap moves it. In edit mode a border, a delete handle (top left) and a
 * scale handle (bottom right) are drawn around it. A touch that misses the bitmap and its handles
 * is not consumed, so it reaches the stickers below and the frame.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int MOVE = 0, SCALE = 1, DELETE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private boolean inEdit;
    private OperationListener operationListener;
    /** What the current gesture does, chosen by where it went down. */
    private int mode;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(2 * density);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * Shows this bitmap at its own size, centred in the view.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        invalidate();
    }

    /**
     * Shows or hides the border and handles; out of edit mode only the bitmap is drawn.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keeps the bitmap's place relative to the centre, so the first layout centres it.
        matrix.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            RectF bounds = bitmapBounds();
            canvas.drawRect(bounds, borderPaint);
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(bounds.left, bounds.top, handleRadius, handlePaint);
            handlePaint.setColor(Color.WHITE);
            float d = handleRadius / 2;
            canvas.drawLine(bounds.left - d, bounds.top - d, bounds.left + d, bounds.top + d, handlePaint);
            canvas.drawLine(bounds.left - d, bounds.top + d, bounds.left + d, bounds.top - d, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(bounds.right, bounds.bottom, handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        RectF bounds = bitmapBounds();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inEdit && onHandle(x, y, bounds.left, bounds.top)) {
                    mode = DELETE;
                } else if (inEdit && onHandle(x, y, bounds.right, bounds.bottom)) {
                    mode = SCALE;
                } else if (bounds.contains(x, y)) {
                    mode = MOVE;
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                } else {
                    return false;
                }
                operationListener.onTop(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // Scales about the bitmap's centre by how far the handle moved from it.
                    float scale = (float) (Math.hypot(x - bounds.centerX(), y - bounds.centerY())
                            / Math.hypot(lastX - bounds.centerX(), lastY - bounds.centerY()));
                    matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap: down and up both on the delete handle.
                if (mode == DELETE && onHandle(x, y, bounds.left, bounds.top)) {
                    operationListener.onDeleteClick();
                }
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The bitmap's rectangle in view coordinates.
     */
    private RectF bitmapBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /**
     * The touch area of a handle is twice its drawn radius, for a fingertip.
     */
    private boolean onHandle(float x, float y, float handleX, float handleY) {
        return Math.hypot(x - handleX, y - handleY) <= 2 * handleRadius;
    }
}
