package aldevan.iplmoviemaker;

/**
 * Where the preview slideshow stands: the picture it shows, kept across pause and play, back to 0
 * after the last picture.
 */
public class SlideState {
    public static int index;
}
