/*
 * Turns a millisecond count into a clock-style string of minutes and seconds. An hours field is
 * put in front only when at least one full hour is present.
 */
package aldevan.iplmoviemaker.RingtoneCutter;

import java.util.ArrayList;

public class DurationFormat {

    public static ArrayList<String> entries = new ArrayList<String>();

    /**
     * Example: 3,725,000 ms gives 1 h, 2 min and 5 s, so "1:02:05". 65,000 ms gives "01:05". Hours
     * are neither padded nor capped.
     */
    public static String formatDuration(final long milliseconds) {
        final int seconds = (int) ((milliseconds / 1000) % 60);
        final int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
        final int hours = (int) (milliseconds / (1000 * 60 * 60));

        String output = "";
        if (hours > 0) {
            output = hours + ":";
        } else {
            output = "";
        }

        output = output + ((minutes < 10) ? "0" + minutes : minutes + "");
        output = output + ":";
        output = output + ((seconds < 10) ? "0" + seconds : seconds + "");
        return output;
    }

}
