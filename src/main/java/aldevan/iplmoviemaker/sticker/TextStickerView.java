/*
 * Adapts StickerView's callbacks to a listener typed for this class: setOperationListener
 * registers a wrapper with the superclass, and the wrapper forwards each of the three callbacks.
 */
package aldevan.iplmoviemaker.sticker;

import android.content.Context;

/**
 * A text image as a sticker: a StickerView whose callbacks name this class.
 */
public class TextStickerView extends StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(TextStickerView stickerView);

        void onTop(TextStickerView stickerView);
    }

    public TextStickerView(Context context) {
        super(context);
    }

    public void setOperationListener(final OperationListener listener) {
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                listener.onDeleteClick();
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // The StickerView argument is dropped and TextStickerView.this is passed instead,
                // so the listener gets this subclass without a cast.
                listener.onEdit(TextStickerView.this);
            }

            @Override
            public void onTop(StickerView stickerView) {
                listener.onTop(TextStickerView.this);
            }
        });
    }
}
