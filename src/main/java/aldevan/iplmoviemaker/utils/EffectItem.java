package aldevan.iplmoviemaker.utils;

/**
 * One cell of the filter strip: the picture the filter is shown on.
 */
public class EffectItem {
    private int imageResId;

    public EffectItem(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
