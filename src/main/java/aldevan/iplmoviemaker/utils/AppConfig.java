package aldevan.iplmoviemaker.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * App-wide settings and state: the ads and app-list server, and what it last answered; the app's
 * folders, the frames and the videos made from them.
 */
public class AppConfig {

    /**
     * Base URL of the ads and app-list server, ending in '/'. It points at this machine, where the
     * stand-in server (stubs/) listens; tests set it to the port they start it on.
     */
    public static String baseUrl = "http://localhost:8089/";
    public static String appId = "iplmoviemaker";

    // Filled by Last_activity.fetchAds; non-null from the start because Last_activity logs them.
    public static String adStatus = "";
    public static String bannerUrl = "";
    public static String adLink = "";
    public static String adName = "";

    // Filled by the app-list request; index i of each list is the same app.
    public static ArrayList<String> iconUrls = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> appLinks = new ArrayList<String>();

    /**
     * The external storage directory. createFolder reads it again, so it follows the storage the
     * app sees when its folders are made.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    // Folder names: appFolder under rootPath, the other two under appFolder.
    public static String appFolder = "IPLMovieMaker";
    public static String imageFolder = "images";
    public static String videoFolder = "videos";

    /** Makes rootPath/path and any missing parents. */
    public static void createFolder(String path) {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        new File(rootPath, path).mkdirs();
    }

    /** Deletes the folder with everything in it; a missing folder is left as it is. */
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteFolder(file);
                } else {
                    file.delete();
                }
            }
        }
        folder.delete();
    }

    /** Writes the bitmap as image_i.jpg into the image folder, the sequence createVideo reads. */
    public static void saveFrame(Bitmap bitmap, int i) {
        File file = new File(rootPath + "/" + appFolder + "/" + imageFolder, "image_" + i + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Log.e("AppConfig", "saveFrame " + file + ": " + e);
        }
    }

    /** Makes an MP4 from the image_%d.jpg sequence at pattern, each picture secondsPerPicture long. */
    public static void createVideo(String pattern, int secondsPerPicture, String out) {
        runFfmpeg("-framerate", "1/" + secondsPerPicture, "-i", pattern,
                "-c:v", "mpeg4", "-q:v", "3", "-pix_fmt", "yuv420p", "-r", "25", out);
    }

    /**
     * Like createVideo, with the audio file played from startSeconds. The video lasts as long as
     * the pictures: a longer track is cut there, a shorter one leaves the end silent.
     */
    public static void createVideoWithAudio(String pattern, int secondsPerPicture, int startSeconds,
                                            String audioPath, String out) {
        // The pictures are counted the way ffmpeg reads them: image_0, image_1, ... until one is missing.
        int pictures = 0;
        while (new File(String.format(pattern, pictures)).exists()) {
            pictures++;
        }
        runFfmpeg("-framerate", "1/" + secondsPerPicture, "-i", pattern,
                "-ss", "" + startSeconds, "-i", audioPath,
                "-map", "0:v", "-map", "1:a", "-c:v", "mpeg4", "-q:v", "3", "-pix_fmt", "yuv420p", "-r", "25",
                "-c:a", "aac", "-t", "" + pictures * secondsPerPicture, out);
    }

    /**
     * Runs the ffmpeg program that org.bytedeco:ffmpeg ships with these arguments (and -y, so an
     * existing output is replaced) and waits for it. Returns true when it exits with 0; a failure
     * is logged with the exit code and the program's output.
     */
    public static boolean runFfmpeg(String... args) {
        ArrayList<String> command = new ArrayList<String>();
        command.add(Loader.load(ffmpeg.class));
        command.add("-y");
        command.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // ffmpeg gets no input on stdin, and reading its output to the end keeps it from
            // blocking on a full pipe.
            process.getOutputStream().close();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            int code = process.waitFor();
            if (code != 0) {
                Log.e("AppConfig", "ffmpeg " + command + " exited with " + code + ":\n" + output);
                return false;
            }
            return true;
        } catch (IOException e) {
            Log.e("AppConfig", "ffmpeg " + command + " failed: " + e);
        } catch (InterruptedException e) {
            Log.e("AppConfig", "ffmpeg " + command + " interrupted");
            Thread.currentThread().interrupt();
        }
        return false;
    }
}
