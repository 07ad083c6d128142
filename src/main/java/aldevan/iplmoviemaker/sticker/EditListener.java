package aldevan.iplmoviemaker.sticker;

/**
 * Takes the stickers on the preview frame out of edit mode.
 */
public interface EditListener {
    void exitEditMode();
}
