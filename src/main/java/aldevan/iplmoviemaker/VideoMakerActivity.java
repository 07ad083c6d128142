/*
 * Builds a slideshow video from the pictures chosen earlier, and previews it on screen with
 * animated transitions, optional music, colour filters, a theme frame, stickers and text. The play
 * button starts startSlideshow, whose background thread posts a picture change to the UI thread
 * once every slideSeconds. The forward button runs renderFrames on the UI thread and then starts
 * VideoExportTask, which turns the numbered frame files into an MP4 with or without
 * currentAudioPath. Several pieces of state are shared across these paths: the static
 * currentAudioPath and selectedUris, the playing flag that stops the slideshow thread, and
 * mediaPlayer, which startAudio replaces. renderFrames has to finish writing every frame before
 * the export task runs.
 */
package aldevan.iplmoviemaker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import aldevan.iplmoviemaker.RingtoneCutter.FileSaveDialog;
import aldevan.iplmoviemaker.RingtoneCutter.RingEditActivity;
import aldevan.iplmoviemaker.adapters.ImageGridAdapter;
import aldevan.iplmoviemaker.adapters.StickerAdapter;
import aldevan.iplmoviemaker.adapters.ThemeAdapter;
import aldevan.iplmoviemaker.adapters.ThemeAdapter2;
import aldevan.iplmoviemaker.adapters.TransitionAdapter;
import aldevan.iplmoviemaker.customdrag.DynamicGridView;
import aldevan.iplmoviemaker.multiselect.ImagePickerActivity;
import aldevan.iplmoviemaker.sticker.EditListener;
import aldevan.iplmoviemaker.sticker.StickerView;
import aldevan.iplmoviemaker.sticker.TextStickerView;
import aldevan.iplmoviemaker.utils.AppConfig;
import aldevan.iplmoviemaker.utils.EffectItem;
import aldevan.iplmoviemaker.utils.FilterEffects;
import aldevan.iplmoviemaker.view.HorizontalListView;

public class VideoMakerActivity extends android.support.v7.app.AppCompatActivity implements
		View.OnClickListener, View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
		InterstitialAdListener {

	/**
	 * Path of the chosen music file; non-null means a track is in use. Back, Remove and a finished
	 * export reset it to null, and VideoExportTask picks createVideoWithAudio or createVideo
	 * depending on it.
	 */
	public static String currentAudioPath;
	/**
	 * onCreate points this at ImagePickerActivity.selectedImages, so reordering in ImageEditDialog
	 * changes the same list object that imageUris and renderFrames read.
	 */
	public static ArrayList<Uri> selectedUris = new ArrayList<Uri>();
	/**
	 * Set to true just before MyVideoGalleryActivity is started after a successful export. Nothing
	 * in this class sets it back to false.
	 */
	public static boolean refreshGalleryOnOpen = false;

	Animation currentAnimation;
	SeekBar timeSeekBar;
	TextView timeSlideText;
	TextView secTotalText;

	private ImageView musicButton;
	private ImageView themeButton;
	private ImageView timeButton;
	private ImageView editButton;
	private ImageView playButton;
	private ImageView previewImage;

	/**
	 * Kept so that startSlideshow can see whether an earlier thread is still running and avoid
	 * starting a second one.
	 */
	private Thread slideshowThread;

	/**
	 * Index into imageUris of the picture on show. The slideshow thread advances it after each
	 * sleep, and the runnable it posts reads it on the UI thread.
	 */
	private int slideIndex;

	private DynamicGridView imageGrid;

	private LinearLayout imageEditPanel;
	private LinearLayout musicPanel;
	private LinearLayout themePanel;

	private TextView addAudioButton;

	private LinearLayout musicBar;

	/**
	 * Distance between the touch point and the view's margins, recorded on ACTION_DOWN in onTouch
	 * so that ACTION_MOVE keeps the same grab point.
	 */
	private int dX, dY;

	private SegmentedGroup modeGroup;

	private SeekBar audioSeekBar;

	private ArrayList<Integer> stickerIds;

	private StickerAdapter stickerAdapter;

	private int selectedStickerRes;

	private ThemeAdapter effectAdapter;

	/**
	 * Set by any pick in the filter list, including position 0. renderFrames only runs its filter
	 * switch while this is true.
	 */
	private boolean effectEnabled;

	/**
	 * Scratch ImageView from the layout. renderFrames loads each frame into it, applies the filter
	 * and reads the drawing cache back as the filtered bitmap.
	 */
	private ImageView effectView;

	private LinearLayout headerBar;
	private LinearLayout allOverPanel;
	private LinearLayout bottomBar;

	private HorizontalListView transitionList;

	private ImageView transitionButton;

	private LinearLayout transitionPanel;
	private LinearLayout stickerPanel;
	private LinearLayout positionPanel;
	private LinearLayout themeLayPanel;

	private ArrayList<Integer> transitionIds;

	private TransitionAdapter transitionAdapter;

	/**
	 * Marker views under the toolbar buttons. Each panel toggle shows its own marker and hides the
	 * others.
	 */
	private View transitionIndicator, positionIndicator, musicIndicator,
			timeIndicator, themeIndicator, stickerIndicator, filterIndicator;

	private TextStickerView selectedTextSticker;

	/**
	 * Milliseconds, as MediaPlayer reports them: the track length and the last read playback
	 * position.
	 */
	private int audioDuration, audioPosition;

	private TextView audioPathText;
	private TextView audioDurationText;

	private ImageView audioPlayButton;

	private GridView moreAppsGrid;

	/**
	 * The most recent runnable posted by updateAudioProgress. Each run posts a fresh one, which
	 * forms a 100 ms chain that lasts while the player is playing.
	 */
	private Runnable audioProgressRunnable;

	/**
	 * Makes renderFrames save the first picture twice, as frame 0 and frame 1. With 3 pictures the
	 * frames are 0 and 1 (picture 1), 2 (picture 2) and 3 (picture 3).
	 */
	private boolean firstFrame;

	private ImageView closeButton;
	private EditText secondsInput;
	private GridView themeGrid;

	private ArrayList<Integer> themeIds;

	private ImageView themeImage;

	/**
	 * Position in themeIds picked in ThemeDialog. renderFrames decodes the resource at this
	 * position for every frame.
	 */
	private int selectedThemeIndex;

	/**
	 * Filter chosen in setupEffectList, from 0 to 18. renderFrames switches on it to apply the
	 * same filter that the preview showed.
	 */
	private int effectIndex;

	/**
	 * themeEnabled and overlayEnabled tell renderFrames to draw the theme frame or the captured
	 * stickers over each picture.
	 */
	private boolean themeEnabled, ready, overlayEnabled;

	LinearLayout slideImagePanel;

	private StickerView selectedSticker;

	/**
	 * Stickers and text stickers in the order they were added to frameLayout. onTop moves an entry
	 * to the end, and delete removes it.
	 */
	private ArrayList<View> overlayViews;

	private ImageView textButton;

	private ImageView originalPreviewImage;

	private TextView secPerPicText;

	SweetAlertDialog progressDialog;

	ImageView forwardButton;
	ImageView addImageButton;

	RelativeLayout musicSeekPanel;

	public RadioButton durationButton;

	ImageView stickerButton;

	FrameLayout frameLayout;

	HorizontalListView effectList;

	LinearLayout filterPanel;

	ImageView filterButton;

	ArrayList<EffectItem> effectItems;

	ImageView backButton;
	ImageView backPreviewButton;

	LinearLayout previewHeader;

	/**
	 * Loop condition of the slideshow thread. Setting it to false stops the thread after its
	 * current sleep ends.
	 */
	private boolean playing = true;

	/**
	 * Request code for the audio picker that pickAudio starts, matched again in onActivityResult.
	 */
	private int audioRequestCode = 1;

	/**
	 * Seconds each picture stays on screen. It sets the preview sleep, the animation length and
	 * the rate passed to the video encoder. The seek bar (progress + 1), the radio buttons 1–4 and
	 * TimeDialog all write it.
	 */
	int slideSeconds = 1;

	/**
	 * startAudio replaces this player, and Remove and onDestroy release it. Most calls on it sit
	 * in try blocks because a released player throws IllegalStateException.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Created on the main thread together with the activity, so the progress runnables it posts
	 * run on the UI thread. onDestroy clears its queue.
	 */
	private final Handler uiHandler = new Handler();

	public int count = 0;
	public int flag = 0;

	/**
	 * Counts taps on the play button; an odd count means play. At the last picture the slideshow
	 * decrements it, so the next tap makes it odd again: 1, back to 0, then 1 plays again.
	 */
	int playToggleCount = 0;

	/**
	 * The list the slideshow thread reads pictures from, captured when the activity is
	 * constructed.
	 */
	ArrayList<Uri> imageUris = ImagePickerActivity.selectedImages;

	final Context context = this;

	/**
	 * Scratch bitmaps for renderFrames. They are overwritten for each picture, and only
	 * frameBitmap is saved.
	 */
	private Bitmap rawBitmap = null;
	private Bitmap scaledBitmap = null;
	private Bitmap themeBitmap = null;
	private Bitmap scaledTheme = null;
	private Bitmap frameBitmap = null;
	private Bitmap overlayBitmap = null;
	private Bitmap scaledOverlay = null;

	/**
	 * Fourteen transition names that line up with animationIds and the transition icons. Only the
	 * array's length and indexes are used, as the bounds of the selection loop in startSlideshow.
	 */
	public String[] effectNames = { "shuffle", "Rotate Clock",
			"Rotate Anti-clock", "Translate -X", "Translate X",
			"Translate Y", "Translate -Y", "Scale Plus", "Scale Minus",
			"Fade In", "Fade Out", "Bounce", "Slide Down", "Slide Up" };
	/**
	 * Animation resources indexed by selectedEffect; index 0 is also what the random pick chooses
	 * from.
	 */
	public Integer[] animationIds = { R.anim.shuffle, R.anim.rotate,
			R.anim.rotate_anti, R.anim.translate_horizontal,
			R.anim.translate_horizontal_right, R.anim.translate_vertical,
			R.anim.translate_vertical_bottom, R.anim.scale, R.anim.scale_two,
			R.anim.fade_in, R.anim.fade_out, R.anim.bounce,
			R.anim.slide_down, R.anim.slide_up };

	/**
	 * Position picked in transitionList. 0 means a random transition for each picture, and any
	 * other value uses animationIds at the same index.
	 */
	private int selectedEffect = 0;

	/**
	 * Takes the current sticker and text sticker out of edit mode. It runs on a tap on the frame,
	 * before export and before opening the sticker or text pickers, so that frameLayout is
	 * captured without a sticker in edit mode.
	 */
	EditListener editListener = new EditListener() {
		@Override
		public void exitEditMode() {
			if (selectedSticker != null) {
				selectedSticker.setInEdit(false);
			}
			if (selectedTextSticker != null) {
				selectedTextSticker.setInEdit(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_maker);
		// Needs at least one picture, because the preview below reads get(0).
		selectedUris = ImagePickerActivity.selectedImages;
		findViews();
		createAppFolders();
		themeEnabled = false;
		ready = false;
		overlayEnabled = false;
		effectEnabled = false;
		overlayViews = new ArrayList<View>();

		// The "square" layout previews in previewImage, and any other layout previews in
		// originalPreviewImage. The view not in use is hidden, and the slideshow and filters
		// follow the same rule.
		if(ArrangePicActivity.selectedLayout.equals("square")) {
			previewImage.setImageURI(selectedUris.get(0));
			originalPreviewImage.setVisibility(View.GONE);
		} else {
			originalPreviewImage.setImageURI(selectedUris.get(0));
			previewImage.setVisibility(View.GONE);
		}

		showInterstitialAd();

		// Per-picture and total seconds, using slideSeconds as findViews left it. For example, 2 s
		// with 5 pictures shows 2 and 10.
		secPerPicText.setText(""+slideSeconds);
		secTotalText.setText("" + slideSeconds * selectedUris.size());

		// A tap on the frame's empty area ends sticker editing.
		frameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editListener.exitEditMode();
			}
		});

	}

	void showInterstitialAd() {
		// The ad is loaded with the emulator registered as a test device. Loading is asynchronous,
		// so the isLoaded check right after loadAd normally fails, and onAdLoaded is the call that
		// shows the ad.
		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.interestial_ad_google));
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		interstitial.loadAd(adRequest);
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int i) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including the return from RingEditActivity after a
		// track is picked.
		loadRingtoneFromSdcard();
		System.gc();
	}

	/**
	 * Looks for a ringtone file named by the static FileSaveDialog.lastName and clears that name
	 * so the same file is not loaded on the next resume. If the file exists it is loaded without
	 * playing, and the music seek panel takes the play button's place.
	 */
	private void loadRingtoneFromSdcard() {
		// If lastName is null, String.valueOf gives the text "null", and the existence check below
		// decides what happens next.
		String ringName = String.valueOf(FileSaveDialog.lastName);
		FileSaveDialog.lastName = "";
		String ringtonePath = "/sdcard/media/audio/ringtones/" + ringName + ".mp3";

		File ringtoneFile = new File(ringtonePath);
		System.out.println("DD=" + ringtoneFile);
		if (ringtoneFile.exists()) {
			try {

				System.out.println("DD=" + ringtonePath);
				// status false prepares the player and the seek bar without starting playback.
				startAudio(Uri.parse(ringtonePath), false);
				musicSeekPanel.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.INVISIBLE);
			} catch (Exception e) {

				Toast.makeText(getApplicationContext(), "try again..",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Binds every view, sets the starting panel state (transitions open), builds the transition
	 * list and attaches the click, seek and radio listeners. onCreate calls it after selectedUris
	 * is set, because onProgressChanged reads that list.
	 */
	public void findViews() {
		backButton = (ImageView) findViewById(R.id.backVideoAct);
		backPreviewButton = (ImageView) findViewById(R.id.backPreview);
		previewHeader = (LinearLayout) findViewById(R.id.headerBarPreview);
		headerBar = (LinearLayout) findViewById(R.id.headerBar);
		bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
		forwardButton = (ImageView) findViewById(R.id.forward);
		addImageButton = (ImageView) findViewById(R.id.addimage);
		musicButton = (ImageView) findViewById(R.id.imgMusic);
		themeButton = (ImageView) findViewById(R.id.imgTheme);
		timeButton = (ImageView) findViewById(R.id.imgTime);
		textButton = (ImageView) findViewById(R.id.imgtext);
		editButton = (ImageView) findViewById(R.id.imgEdit);
		transitionButton = (ImageView) findViewById(R.id.imgTrans);
		playButton = (ImageView) findViewById(R.id.imgPlay);
		stickerButton = (ImageView) findViewById(R.id.imgSticker);
		filterButton = (ImageView) findViewById(R.id.imgFilter);
		timeSlideText = (TextView) findViewById(R.id.timeslideRight);
		secTotalText = (TextView) findViewById(R.id.secTotal);
		secPerPicText = (TextView) findViewById(R.id.secPerPic);
		transitionIndicator = findViewById(R.id.viewTransition);
		positionIndicator = findViewById(R.id.viewPosition);
		musicIndicator = findViewById(R.id.viewMusic);
		timeIndicator = findViewById(R.id.viewTime);
		themeIndicator = findViewById(R.id.viewTheme);
		stickerIndicator = findViewById(R.id.viewSticker);
		filterIndicator = findViewById(R.id.viewFilter);
		previewImage = (ImageView) findViewById(R.id.imgPreview);
		originalPreviewImage = (ImageView) findViewById(R.id.imgPreviewForOriginal);
		themeImage = (ImageView) findViewById(R.id.imgAllFrame);
		effectView = (ImageView) findViewById(R.id.tmp);
		audioPlayButton = (ImageView) findViewById(R.id.imgPlayAudio);
		modeGroup = (SegmentedGroup) findViewById(R.id.radioGroup);
		imageEditPanel = (LinearLayout) findViewById(R.id.llImageEdit);
		musicPanel = (LinearLayout) findViewById(R.id.llMusicPlayer);
		themePanel = (LinearLayout) findViewById(R.id.lltheme);
		slideImagePanel = (LinearLayout) findViewById(R.id.llSlideImage);
		filterPanel = (LinearLayout) findViewById(R.id.llfilter);
		transitionPanel = (LinearLayout) findViewById(R.id.llTransition);
		positionPanel = (LinearLayout) findViewById(R.id.llposition);
		themeLayPanel = (LinearLayout) findViewById(R.id.llthemelay);
		stickerPanel = (LinearLayout) findViewById(R.id.llSticker);
		musicBar = (LinearLayout) findViewById(R.id.musicbar);
		allOverPanel = (LinearLayout) findViewById(R.id.llAllover);
		musicSeekPanel = (RelativeLayout) findViewById(R.id.music_seek_bar);
		addAudioButton = (TextView) findViewById(R.id.btnAddAudio);
		audioSeekBar = (SeekBar) findViewById(R.id.seekAudio);
		audioPathText = (TextView) findViewById(R.id.audiopathtitle);
		audioDurationText = (TextView) findViewById(R.id.txtDuration);
		moreAppsGrid = (GridView) findViewById(R.id.grid_More_Apps);
		durationButton = (RadioButton) findViewById(R.id.button5);
		frameLayout = (FrameLayout) findViewById(R.id.frameImage);
		effectList = (HorizontalListView) findViewById(R.id.hvEffect);
		transitionList = (HorizontalListView) findViewById(R.id.hvTransition);

		timeSeekBar = (SeekBar) findViewById(R.id.seekTime);
		// The listener is attached before setProgress, so the call below can already go through
		// onProgressChanged and set slideSeconds to progress + 1.
		timeSeekBar.setOnSeekBarChangeListener(this);
		timeSeekBar.setProgress(1);

		// Starting state: only the transition panel and the music bar are visible.
		imageEditPanel.setVisibility(View.GONE);
		musicPanel.setVisibility(View.GONE);
		slideImagePanel.setVisibility(View.GONE);
		themePanel.setVisibility(View.GONE);
		filterPanel.setVisibility(View.GONE);
		transitionPanel.setVisibility(View.VISIBLE);
		musicBar.setVisibility(View.VISIBLE);
		
		setupTransitionList();

		musicButton.setOnClickListener(this);
		themeButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		transitionButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		addAudioButton.setOnClickListener(this);
		stickerButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);

        modeGroup.setOnCheckedChangeListener(this);

		// A transition pick only records the position and highlights it. The slideshow reads
		// selectedEffect the next time it shows a picture.
		transitionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedEffect = position;
				transitionAdapter.setSelectedPosition(position);
				transitionAdapter.notifyDataSetChanged();
			}
		});
				
		// Back pauses any music and clears the audio path before the screen closes, so the next
		// session starts without a track.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				} catch (Exception e) {
				}
				currentAudioPath = null;
				finish();
			}
		});

		addImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				} catch (Exception e) {
				}
				currentAudioPath = null;
				playing = false;
				if (!playing) {
					// RESULT_OK is reported to the activity that started this one. playing is set
					// to false first so the slideshow thread stops.
					setResult(RESULT_OK);
					finish();
				}
			}
		});

		backPreviewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playing = false;
				audioPlayButton.setImageResource(R.drawable.ic_movie_play);
				// Pausing stores the player's position in the bar so the next play continues from
				// the same spot. A player released by Remove throws, and has nothing to pause.
				try {
					audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
					mediaPlayer.pause();
				} catch (Exception e) {
				}
			}
		});

		// One button runs both the music and the slideshow. Pausing stores the player's position
		// in the seek bar; playing restarts the slideshow thread and the 100 ms progress chain.
		audioPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					playing = false;
					audioPlayButton.setImageResource(R.drawable.ic_movie_play);
					audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
					mediaPlayer.pause();
				} else {
					playing = true;
					startSlideshow();
					mediaPlayer.start();
					audioPlayButton.setImageResource(R.drawable.ic_movie_pause);
					updateAudioProgress();
				}
			}
		});

		// Export path: pause the music, end sticker editing so the capture is clean, show a
		// progress dialog that cannot be cancelled, then write the frames and start encoding.
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				} catch (Exception e) {
				}

				editListener.exitEditMode();
				progressDialog = new SweetAlertDialog(VideoMakerActivity.this, SweetAlertDialog.PROGRESS_TYPE);
				progressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
				progressDialog.setTitleText("Creating Video...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				// Runs to completion on the UI thread before the task starts, so every numbered
				// frame file exists when the encoder reads the pattern.
				renderFrames();
				new VideoExportTask().execute();
			}
		});
	}

	/**
	 * For each picture: decode it, scale it to 640×640, optionally filter it, draw the theme and
	 * the captured stickers on top, and save the result with AppConfig.saveFrame. It writes one
	 * more frame than there are pictures, because of firstFrame.
	 */
	void renderFrames() {
		firstFrame = true;
		int pictureCount = selectedUris.size();
		for (int j = 0; j < pictureCount; j++) {

			Log.i("vv---", "processing: " + selectedUris.get(j));
			// The Uri's string form is used as a file path, so entries need to be plain file paths
			// for decodeFile to read them.
			File f = new File(String.valueOf(selectedUris.get(j)));

			BitmapFactory.Options options = new BitmapFactory.Options();
			rawBitmap = BitmapFactory.decodeFile(f.getAbsolutePath() , options);

			// Stretched to 640×640 whatever the source's aspect ratio; filter=false picks
			// nearest-neighbour scaling.
			scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640, 640,false);

			// Apply the selected filter to every frame
			if (effectEnabled) {
				rawBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

				scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640, 640,
						false);

				// Every case follows the same pattern: the FilterEffects call changes effectView,
				// the drawing cache turns the result back into a bitmap, and that bitmap is scaled
				// to 640×640 again. Case numbers match list positions in setupEffectList.
				effectView.setImageBitmap(scaledBitmap);
				switch (effectIndex) {
					case 0:
						effectView = FilterEffects.applyOriginal(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 1:
						effectView = FilterEffects.applyGreyscale(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 2:
						effectView = FilterEffects.applySepia(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 3:
						effectView = FilterEffects.applyBloom(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 4:
						effectView = FilterEffects.applyKakao(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 5:
						effectView = FilterEffects.applyOld(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 6:
						effectView = FilterEffects.applyMoon(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 7:
						effectView = FilterEffects.applyNight(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 8:
						effectView = FilterEffects.applyGold(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 9:
						effectView = FilterEffects.applyBlue(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 10:
						effectView = FilterEffects.applyCharm(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 11:
						effectView = FilterEffects.applyHappy(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 12:
						effectView = FilterEffects.applyCandy(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 13:
						effectView = FilterEffects.applySmoky(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 14:
						effectView = FilterEffects.applyGreen(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 15:
						effectView = FilterEffects.applyToon(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 16:
						effectView = FilterEffects.applyMoonrise(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 17:
						effectView = FilterEffects.applyMidnight(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					case 18:
						effectView = FilterEffects.applyPunch(effectView);
						effectView.buildDrawingCache();
						rawBitmap = effectView.getDrawingCache();
						scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, 640,
								640, false);
						break;
					// An index outside 0–18 keeps the unfiltered scaledBitmap.
					default:
						break;
				}
			}
			// For Theme
			frameBitmap = scaledBitmap;
			// The theme resource is decoded and scaled again for every picture, then drawn over
			// the photo with overlayBitmaps.
			if (themeEnabled) {
				themeBitmap = BitmapFactory.decodeResource(context.getResources(), themeIds.get(selectedThemeIndex));
				scaledTheme = Bitmap.createScaledBitmap(themeBitmap, 640, 640,
						false);
				frameBitmap = overlayBitmaps(scaledBitmap, scaledTheme);
			}

			// Stickers and texts are captured from the preview frame
			if (overlayEnabled) {
				// frameLayout is captured anew for each picture. Nothing inside this loop changes
				// it, so every frame gets the same sticker layer.
				overlayBitmap = AddTextActivity.captureView(frameLayout);
				scaledOverlay = Bitmap.createScaledBitmap(overlayBitmap, 640, 640, false);
				// With a theme, the stickers go on top of the themed frame; without one, they go
				// straight onto the picture.
				if(themeEnabled) {
					frameBitmap = overlayBitmaps(frameBitmap, scaledOverlay);
				} else {
					frameBitmap = overlayBitmaps(scaledBitmap, scaledOverlay);
				}
			}

			// Only the first pass writes an extra frame at index j. Later pictures are saved at j
			// + 1 only.
			if (firstFrame) {
				AppConfig.saveFrame(frameBitmap, j);
				firstFrame = false;
			}
			AppConfig.saveFrame(frameBitmap, j + 1);
		}

	}

	/**
	 * Opens the music panel and closes every other panel, or closes everything. allOverPanel is
	 * GONE while a panel is open and INVISIBLE when all are closed.
	 */
	public void toggleMusicPanel() {
		if (musicPanel.getVisibility() == View.GONE) {
			musicPanel.setVisibility(View.VISIBLE);
			imageEditPanel.setVisibility(View.GONE);
			slideImagePanel.setVisibility(View.GONE);
			themePanel.setVisibility(View.GONE);
			filterPanel.setVisibility(View.GONE);
			transitionPanel.setVisibility(View.GONE);
			positionPanel.setVisibility(View.GONE);
			themeLayPanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);
			allOverPanel.setVisibility(View.GONE);
			musicIndicator.setVisibility(View.VISIBLE);
			transitionIndicator.setVisibility(View.GONE);
			timeIndicator.setVisibility(View.GONE);
			filterIndicator.setVisibility(View.GONE);
			// The music bar is shown only when a track path is set.
			updateMusicBar();
		} else {
			musicPanel.setVisibility(View.GONE);
			imageEditPanel.setVisibility(View.GONE);
			slideImagePanel.setVisibility(View.GONE);
			themePanel.setVisibility(View.GONE);
			filterPanel.setVisibility(View.GONE);
			transitionPanel.setVisibility(View.GONE);
			positionPanel.setVisibility(View.GONE);
			themeLayPanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);
			musicIndicator.setVisibility(View.GONE);
			transitionIndicator.setVisibility(View.GONE);
			timeIndicator.setVisibility(View.GONE);
			filterIndicator.setVisibility(View.GONE);
			allOverPanel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same open/close pattern as toggleMusicPanel, for the seconds-per-picture panel.
	 */
	public void toggleTimePanel() {
		if (slideImagePanel.getVisibility() == View.GONE) {
			slideImagePanel.setVisibility(View.VISIBLE);
			musicPanel.setVisibility(View.GONE);
			imageEditPanel.setVisibility(View.GONE);
			themePanel.setVisibility(View.GONE);
			filterPanel.setVisibility(View.GONE);
			transitionPanel.setVisibility(View.GONE);
			positionPanel.setVisibility(View.GONE);
			themeLayPanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);
			allOverPanel.setVisibility(View.GONE);
			timeIndicator.setVisibility(View.VISIBLE);
			transitionIndicator.setVisibility(View.GONE);
			musicIndicator.setVisibility(View.GONE);

			filterIndicator.setVisibility(View.GONE);

		} else {
			slideImagePanel.setVisibility(View.GONE);
			musicPanel.setVisibility(View.GONE);
			imageEditPanel.setVisibility(View.GONE);
			themePanel.setVisibility(View.GONE);
			filterPanel.setVisibility(View.GONE);
			transitionPanel.setVisibility(View.GONE);
			positionPanel.setVisibility(View.GONE);
			themeLayPanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);
			timeIndicator.setVisibility(View.GONE);
			transitionIndicator.setVisibility(View.GONE);
			musicIndicator.setVisibility(View.GONE);
			filterIndicator.setVisibility(View.GONE);
			allOverPanel.setVisibility(View.INVISIBLE);
		}
	}

	public void updateMusicBar() {
		if (currentAudioPath != null) {
			musicBar.setVisibility(View.VISIBLE);
		} else {
			musicBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Seek bar progress is zero-based, so 0 means 1 second. Progress 2 with 4 pictures shows 3
	 * seconds each and 12 in total.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		slideSeconds = progress + 1;
		secPerPicText.setText("" + slideSeconds);
		secTotalText.setText("" + slideSeconds * selectedUris.size());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
		// The slideshow thread stops at its next check, the progress chain ends and the player is
		// released with the screen.
		playing = false;
		// Removes any pending progress runnable so it cannot touch the player after release.
		uiHandler.removeCallbacksAndMessages(null);
		try {
			mediaPlayer.release();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// An even count after the increment means pause: setting playing to false stops the
			// thread after its current sleep.
			case R.id.imgPlay:
				playToggleCount++;
				if (playToggleCount % 2 == 0) {
					playing = false;
					playButton.setImageResource(R.drawable.ic_movie_play);
				} else {
					playing = true;
					startSlideshow();
					playButton
							.setImageResource(R.drawable.ic_movie_pause);
				}
				break;
			case R.id.imgTrans:

				toggleTransitionPanel();

				break;
			// Closes every panel, then opens the reorder dialog, whose swaps apply directly to
			// selectedUris.
			case R.id.imgEdit: {
				positionPanel.setVisibility(View.GONE);
				filterPanel.setVisibility(View.GONE);
				slideImagePanel.setVisibility(View.GONE);
				themePanel.setVisibility(View.GONE);
				filterPanel.setVisibility(View.GONE);
				musicPanel.setVisibility(View.GONE);
				transitionPanel.setVisibility(View.GONE);
				themeLayPanel.setVisibility(View.GONE);
				stickerPanel.setVisibility(View.GONE);
				allOverPanel.setVisibility(View.INVISIBLE);
				transitionIndicator.setVisibility(View.GONE);
				musicIndicator.setVisibility(View.GONE);

				timeIndicator.setVisibility(View.GONE);
				filterIndicator.setVisibility(View.GONE);
				ImageEditDialog imageEditDialog = new ImageEditDialog(VideoMakerActivity.this);
				imageEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				imageEditDialog.show();
				break;
			}
			case R.id.imgMusic:
				// A running slideshow thread reads this field, so it continues from the first
				// picture. A newly started thread takes its start from SlideState.index instead.
				slideIndex=0;
				// Show music panel
				toggleMusicPanel();
				break;
			case R.id.imgTime:
				toggleTimePanel();
				break;
			// Closes the panels and opens ThemeDialog, which sets themeImage, selectedThemeIndex
			// and themeEnabled.
			case R.id.imgTheme: {
				themeLayPanel.setVisibility(View.GONE);
				musicPanel.setVisibility(View.GONE);
				filterPanel.setVisibility(View.GONE);
				slideImagePanel.setVisibility(View.GONE);
				transitionPanel.setVisibility(View.GONE);
				positionPanel.setVisibility(View.GONE);
				stickerPanel.setVisibility(View.GONE);
				transitionIndicator.setVisibility(View.GONE);
				musicIndicator.setVisibility(View.GONE);

				timeIndicator.setVisibility(View.GONE);

				filterIndicator.setVisibility(View.GONE);

				allOverPanel.setVisibility(View.INVISIBLE);

				ThemeDialog themeDialog = new ThemeDialog(VideoMakerActivity.this);
				themeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				themeDialog.show();
			}
			break;
			// Ends editing on the current sticker before the picker opens, so the new sticker
			// becomes the only one in edit mode.
			case R.id.imgSticker: {
				stickerPanel.setVisibility(View.GONE);
				slideImagePanel.setVisibility(View.GONE);
				filterPanel.setVisibility(View.GONE);
				musicPanel.setVisibility(View.GONE);
				transitionPanel.setVisibility(View.GONE);
				positionPanel.setVisibility(View.GONE);
				themeLayPanel.setVisibility(View.GONE);

				transitionIndicator.setVisibility(View.GONE);
				musicIndicator.setVisibility(View.GONE);

				timeIndicator.setVisibility(View.GONE);

				filterIndicator.setVisibility(View.GONE);

				allOverPanel.setVisibility(View.INVISIBLE);
				editListener.exitEditMode();
				showStickerDialog();
				break;
			}
			case R.id.imgtext: {
				stickerPanel.setVisibility(View.GONE);
				slideImagePanel.setVisibility(View.GONE);
				filterPanel.setVisibility(View.GONE);
				musicPanel.setVisibility(View.GONE);
				transitionPanel.setVisibility(View.GONE);
				positionPanel.setVisibility(View.GONE);
				themeLayPanel.setVisibility(View.GONE);

				transitionIndicator.setVisibility(View.GONE);
				musicIndicator.setVisibility(View.GONE);

				timeIndicator.setVisibility(View.GONE);

				filterIndicator.setVisibility(View.GONE);

				allOverPanel.setVisibility(View.INVISIBLE);
				editListener.exitEditMode();
				// Request code 5 is handled in onActivityResult, where
				// AddTextActivity.resultBitmap becomes a new text sticker.
				Intent i = new Intent(this, AddTextActivity.class);
				startActivityForResult(i, 5);
				break;
			}
			case R.id.imgFilter: {
				toggleFilterPanel();
				break;
			}
			case R.id.btnAddAudio:

				// With a track set, this button works as Remove: it pauses and releases the
				// player, clears the path and puts the play button back in place of the music seek
				// panel.
				if (currentAudioPath != null) {

					try {
						if (mediaPlayer.isPlaying()) {
							playing = false;
							audioPlayButton
									.setImageResource(R.drawable.ic_movie_play);
							audioSeekBar.setProgress(mediaPlayer
									.getCurrentPosition());
							mediaPlayer.pause();

						}
					} catch (Exception e) {
					}

					currentAudioPath = null;
					try {
						mediaPlayer.release();
					} catch (Exception e) {
					}

					musicBar.setVisibility(View.VISIBLE);
					musicSeekPanel.setVisibility(View.INVISIBLE);
					playButton.setVisibility(View.VISIBLE);
					addAudioButton.setText("Add Audio");
					audioPathText.setText("");
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						pickAudio();
					} else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
					}
				} else {
					pickAudio();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Opens or closes the transition panel with the same pattern as the other toggles, then
	 * rebuilds the list.
	 */
	private void toggleTransitionPanel() {
		if (transitionPanel.getVisibility() == View.GONE) {
			filterPanel.setVisibility(View.GONE);
			slideImagePanel.setVisibility(View.GONE);
			musicPanel.setVisibility(View.GONE);
			positionPanel.setVisibility(View.GONE);
			themeLayPanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);
			transitionPanel.setVisibility(View.VISIBLE);
			transitionIndicator.setVisibility(View.VISIBLE);
			musicIndicator.setVisibility(View.GONE);

			timeIndicator.setVisibility(View.GONE);

			filterIndicator.setVisibility(View.GONE);

			allOverPanel.setVisibility(View.GONE);
		} else {
			filterPanel.setVisibility(View.GONE);
			slideImagePanel.setVisibility(View.GONE);
			musicPanel.setVisibility(View.GONE);
			transitionPanel.setVisibility(View.GONE);
			positionPanel.setVisibility(View.GONE);
			themeLayPanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);
			transitionIndicator.setVisibility(View.GONE);
			musicIndicator.setVisibility(View.GONE);

			timeIndicator.setVisibility(View.GONE);

			filterIndicator.setVisibility(View.GONE);

			allOverPanel.setVisibility(View.INVISIBLE);
		}

		// A new adapter is built on every toggle. selectedEffect keeps the chosen transition even
		// though the new adapter is not given the selected position.
		setupTransitionList();
	}

	private void setupTransitionList() {
		fillTransitionIcons();
		transitionAdapter = new TransitionAdapter(this, transitionIds);
		transitionList.setAdapter(transitionAdapter);
	}

	/**
	 * Fourteen icons in the same order as effectNames and animationIds, so a list position is also
	 * an index into animationIds.
	 */
	private void fillTransitionIcons() {
		transitionIds = new ArrayList<>();
		transitionIds.add(R.drawable.shuffle);
		transitionIds.add(R.drawable.rotate);
		transitionIds.add(R.drawable.rotate_anti);
		transitionIds.add(R.drawable.translatehorizonta);
		transitionIds.add(R.drawable.translate_vertical_x);
		transitionIds.add(R.drawable.translatevertical);
		transitionIds.add(R.drawable.translate_vertical_y);
		transitionIds.add(R.drawable.scale);
		transitionIds.add(R.drawable.scale_two);
		transitionIds.add(R.drawable.fadein);
		transitionIds.add(R.drawable.fadeout);
		transitionIds.add(R.drawable.bounce);
		transitionIds.add(R.drawable.slidedown);
		transitionIds.add(R.drawable.slideup);
	}

	private void toggleFilterPanel() {
		if (filterPanel.getVisibility() == View.GONE) {
			// Show filter panel
			filterPanel.setVisibility(View.VISIBLE);

			slideImagePanel.setVisibility(View.GONE);
			musicPanel.setVisibility(View.GONE);
			transitionPanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);
			themeLayPanel.setVisibility(View.GONE);
			positionPanel.setVisibility(View.GONE);
			filterIndicator.setVisibility(View.VISIBLE);

			transitionIndicator.setVisibility(View.GONE);
			musicIndicator.setVisibility(View.GONE);

			timeIndicator.setVisibility(View.GONE);

			allOverPanel.setVisibility(View.GONE);

		} else {
			// Hide filter panel
			filterPanel.setVisibility(View.GONE);
			slideImagePanel.setVisibility(View.GONE);
			musicPanel.setVisibility(View.GONE);
			transitionPanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);
			themeLayPanel.setVisibility(View.GONE);
			positionPanel.setVisibility(View.GONE);

			filterIndicator.setVisibility(View.GONE);

			transitionIndicator.setVisibility(View.GONE);
			musicIndicator.setVisibility(View.GONE);

			timeIndicator.setVisibility(View.GONE);

			allOverPanel.setVisibility(View.INVISIBLE);

		}

		// Rebuilds the filter list and its click handler on every toggle; effectIndex and
		// effectEnabled keep their values.
		setupEffectList();
	}

	public void pickAudio() {
		// Picks from the shared external audio collection. The result comes back to
		// onActivityResult with audioRequestCode.
		Intent audioIntent = new Intent(Intent.ACTION_PICK,MediaStore.Audio.Media.EXTERNAL_CONTENT_URI );
		startActivityForResult(audioIntent, audioRequestCode);
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				audioPlayButton.setImageResource(R.drawable.ic_movie_play);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Replaces the player with one made from the uri, sizes the seek bar to the track length in ms
	 * and sets up seeking. status true starts playback and the progress chain right away. Any
	 * failure leaves no track selected and shows a toast.
	 */
	public void startAudio(Uri uri, boolean status) {
		try {
			// The previous player is released before it is replaced.
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, uri);

			// The seek bar works in milliseconds, which VideoExportTask later divides by 1000 to
			// get the start second.
			audioSeekBar.setMax(mediaPlayer.getDuration());
			audioDuration = mediaPlayer.getDuration();
			audioPosition = mediaPlayer.getCurrentPosition();
			addAudioButton.setText("Remove");
			// Only the playing path resets the button label to "Add Audio" and clears the title.
			// Otherwise the button reads "Remove".
			if (status == true) {
				mediaPlayer.start();
				updateAudioProgress();
				addAudioButton.setText("Add Audio");
				audioPathText.setText("");

			}
			 audioSeekBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
			public boolean onTouch(View v, MotionEvent event) {
					return onAudioSeekTouch(v);
				}
			});
			// The title is the last path segment of the uri's string form.
			String name = (new File(uri.toString())).getName();
			audioPathText.setText(name);
			musicBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("vbvb", "startMusic: " + e.toString());
			mediaPlayer.release();
			Toast.makeText(getApplicationContext(),"Music load failed...Try Agian !!", Toast.LENGTH_SHORT).show();
			currentAudioPath = null;
			audioPathText.setText("");
			mediaPlayer.stop();

		}
	}

	/**
	 * A touch listener runs before the SeekBar handles the event, so seekTo uses the bar's
	 * position from before this touch, and each move event catches up one step. Returning true
	 * while paused consumes the touch, so the bar cannot be dragged.
	 */
	private boolean onAudioSeekTouch(View v) {
		if (mediaPlayer.isPlaying()) {
			SeekBar seekBar = (SeekBar) v;
			mediaPlayer.seekTo(seekBar.getProgress());

			return false;
		}
		return true;
	}

	/**
	 * Updates the audio seek bar and the elapsed time every 100 ms while playing.
	 * */

	public void updateAudioProgress() {
		try {
			audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer.isPlaying()) {
				// Each run calls updateAudioProgress again, which posts the next runnable only
				// while the player is still playing. This keeps a 100 ms loop that ends on pause.
				audioProgressRunnable = new Runnable() {
					@Override
					public void run() {
						updateAudioProgress();

						try {
							audioPosition = mediaPlayer.getCurrentPosition();
							// Seconds within the current minute. For 75,300 ms: 75 s minus 60 is
							// 15, shown as "01:15". For 65,000 ms: 5, shown as "01:05" by the
							// format with the extra 0.
							long seconds = TimeUnit.MILLISECONDS.toSeconds(audioPosition)
										- TimeUnit.MINUTES
											.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes(audioPosition));
							if (seconds < 10) {
								audioDurationText.setText(String.format("%02d:0%d",

										TimeUnit.MILLISECONDS
												.toMinutes(audioPosition)
										, seconds));

							} else {
								audioDurationText.setText(String.format("%02d:%d",

										TimeUnit.MILLISECONDS
												.toMinutes(audioPosition)
										,
										seconds));
							}

						} catch (Exception e) {
						}

					}
				};

				uiHandler.postDelayed(audioProgressRunnable, 100);
			} else {
				// When the player has stopped playing, the chain ends here with a pause.
				mediaPlayer.pause();
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request 13 only logs the current picture list.
			if (requestCode == 13) {
				if (selectedUris != null) {
					System.out.println("vv-" + selectedUris);
				}

			} else if (requestCode == audioRequestCode) {

				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						audioPlayButton.setImageResource(R.drawable.ic_movie_play);
					}
				} catch (Exception e) {
				}

				Log.d("Switch Audio Case", "Start");

				// Turns the picker's content uri into a file path from the MediaStore DATA column.
				// VideoExportTask later passes this path to the encoder.
				currentAudioPath = getRealPathFromUri(data.getData());
				Log.d("File Audio--" + currentAudioPath, "Select File"
						+ currentAudioPath);
				Log.d("Activity Audio select", "Start");

				// RingEditActivity opens next. When this screen resumes, loadRingtoneFromSdcard
				// loads whatever file FileSaveDialog.lastName names.
				Intent ringIntent = new Intent(VideoMakerActivity.this,RingEditActivity.class);
				startActivity(ringIntent);

				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						audioPlayButton.setImageResource(R.drawable.ic_movie_play);
					}
				} catch (Exception e) {
				}

			} else if (requestCode == 5) {
				// Request 5 from AddTextActivity: the rendered text bitmap becomes a full-frame
				// text sticker that is selected for editing. overlayEnabled makes renderFrames
				// capture it.
				final TextStickerView textSticker = new TextStickerView(this);
				textSticker.setBitmap(AddTextActivity.resultBitmap);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				frameLayout.addView(textSticker, params);
				overlayViews.add(textSticker);
				textSticker.setInEdit(true);
				selectTextSticker(textSticker);
				overlayEnabled = true;
				textSticker.setOperationListener(new TextStickerView.OperationListener() {
					@Override
					public void onDeleteClick() {
						// Deleting removes the sticker from the list and the layout;
						// overlayEnabled stays true.
						overlayViews.remove(textSticker);
						frameLayout.removeView(textSticker);
					}

					@Override
					public void onEdit(TextStickerView view) {
						// Moves edit mode from the previously selected text sticker to the tapped
						// one.
						selectedTextSticker.setInEdit(false);
						selectedTextSticker = view;
						selectedTextSticker.setInEdit(true);
					}

					@Override
					public void onTop(TextStickerView view) {
						// Moves the view to the end of overlayViews: [a, b, c] with onTop(a)
						// becomes [b, c, a]. Only the list order changes here.
						int originalPosition = overlayViews.indexOf(view);
						if (originalPosition != (overlayViews.size() - 1)) {
							View v = overlayViews.remove(originalPosition);
							overlayViews.add(overlayViews.size(), v);
						}

					}
				});
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Keeps at most one text sticker in edit mode by clearing the previous selection first.
	 */
	private void selectTextSticker(TextStickerView textSticker) {
		if (selectedTextSticker != null) {
			selectedTextSticker.setInEdit(false);
		}
		selectedTextSticker = textSticker;
		textSticker.setInEdit(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Buttons 1–4 set a fixed number of seconds per picture. Button 5 opens TimeDialog for a
        // typed value.
        switch ( checkedId ) {
            case R.id.button2:
                durationButton.setText(" ? ");
                slideSeconds = 2;
                break;
            case R.id.button1:
                durationButton.setText(" ? ");
                slideSeconds = 1;
                break;
            case R.id.button3:
                durationButton.setText(" ? ");
                slideSeconds = 3;
                break;
            case R.id.button4:
                durationButton.setText(" ? ");
                slideSeconds = 4;
                break;
            case R.id.button5:

                TimeDialog timeDialog = new TimeDialog(VideoMakerActivity.this);
                timeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                timeDialog.show();
                break;
            default:
                break;
        }
	}


	/**
	 * loadInBackground runs the query on the calling thread. Only the first row's DATA column is
	 * read, and getColumnIndexOrThrow throws if the provider lacks that column.
	 */
	public String getRealPathFromUri(Uri contentUri) {
		String[] proj = {MediaStore.Audio.Media.DATA};
		CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri,proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
		String result = cursor.getString(columnIndex);
		cursor.close();
		return result;
	}

	public void startSlideshow() {
		Log.i("TIMER", "START");

		// A thread still alive (paused and played again while it slept) just goes on, so no second
		// thread shares slideIndex with it.
		if (slideshowThread != null && slideshowThread.isAlive()) {
			return;
		}
		// Starts from the index stored in SlideState. The UI runnable updates it for each picture,
		// so pausing and playing again resumes at the last picture shown.
		slideIndex = SlideState.index;

		slideshowThread = new Thread() {
			@Override
			public void run() {
				// Each pass posts one picture change to the UI thread, then sleeps for
				// slideSeconds. The picture and the animation are set on the UI thread because
				// views cannot be touched from this thread.
				while (playing) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.v("Image Set", "Start");

							if(ArrangePicActivity.selectedLayout.equals("square")) {
								previewImage.setImageURI(imageUris.get(slideIndex));
								originalPreviewImage.setVisibility(View.GONE);
							} else {
								originalPreviewImage.setImageURI(imageUris.get(slideIndex));
								previewImage.setVisibility(View.GONE);
							}

							SlideState.index = slideIndex;

							// On the last picture the play icon is restored and playToggleCount is
							// decremented, so the next tap on play counts as a start.
							if (slideIndex + 1 == ImagePickerActivity.selectedImages.size()) {
								Log.e("in run imageset", "in run imageset");
								playButton.setImageResource(R.drawable.ic_movie_play);
								playToggleCount--;

							}

							for (int i = 0; i < effectNames.length; i++) {
								if (i == selectedEffect) {

									// The first entry picks a random transition
									if (i == 0) {
										int min = 0;
										// max is 14 − 2 = 12, so nextInt(13) gives 0 to 12: a
										// random pick over the first thirteen animations.
										int max = animationIds.length - 2;
										Random r = new Random();
										int randomNumber = r.nextInt(max
												- min + 1) + min;
										currentAnimation = AnimationUtils
												.loadAnimation(getApplicationContext(),
														animationIds[randomNumber]);
										// The animation lasts exactly one slide: 3 seconds gives
										// 3000 ms.
										currentAnimation
												.setDuration(slideSeconds * 1000);
									} else {
										currentAnimation = AnimationUtils
												.loadAnimation(getApplicationContext(),
														animationIds[i]);
										currentAnimation
												.setDuration(slideSeconds * 1000);
									}
								}

							}

							if(ArrangePicActivity.selectedLayout.equals("square")) {
								previewImage.startAnimation(currentAnimation);
								originalPreviewImage.setVisibility(View.GONE);
							} else {
								originalPreviewImage.startAnimation(currentAnimation);
								previewImage.setVisibility(View.GONE);
							}


						}
					});

					try {
						Log.w("In TRY METHOD", "TRY");
						Thread.sleep(slideSeconds * 1000);

						slideIndex++;

						// With 3 pictures, indexes 0, 1 and 2 are shown. After the third sleep the
						// index reaches 3, equal to the size, so the loop stops and the next play
						// starts from the first picture.
						if (slideIndex == ImagePickerActivity.selectedImages.size()) {
							playing = false;
							SlideState.index = 0;

						}

						Log.d("Image Change", "value" + slideIndex);

					} catch (InterruptedException interruptedException) {
						// An interrupt is only logged; the loop goes on as long as playing is
						// true.
						Log.w("In CATCH METHOD", "CATCH");
						interruptedException.printStackTrace();
					}

				}
			}
		};
		slideshowThread.start();
	}

	/**
	 * Twenty frame resources. A position in this list becomes selectedThemeIndex, which
	 * renderFrames uses to look up the same frame.
	 */
	private ArrayList<Integer> getThemeFrames() {
		ArrayList<Integer> themeIds = new ArrayList<>();
		themeIds.clear();
		themeIds.add(R.mipmap.frame1);
		themeIds.add(R.mipmap.frame2);
		themeIds.add(R.mipmap.frame3);
		themeIds.add(R.mipmap.frame4);
		themeIds.add(R.mipmap.frame5);
		themeIds.add(R.mipmap.frame6);
		themeIds.add(R.mipmap.frame7);
		themeIds.add(R.mipmap.frame8);
		themeIds.add(R.mipmap.frame9);
		themeIds.add(R.mipmap.frame10);
		themeIds.add(R.mipmap.frame11);
		themeIds.add(R.mipmap.frame12);
		themeIds.add(R.mipmap.frame14);
		themeIds.add(R.mipmap.frame15);
		themeIds.add(R.mipmap.frame16);
		themeIds.add(R.mipmap.frame17);
		themeIds.add(R.mipmap.frame18);
		themeIds.add(R.mipmap.frame19);
		themeIds.add(R.mipmap.frame20);
		themeIds.add(R.mipmap.frame21);
		return themeIds;
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
	}

	@Override
	public void onError(Ad ad, AdError adError) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onBackPressed() {
		// The super call finishes the screen first. The audio path is cleared and the music paused
		// afterwards.
		super.onBackPressed();
		currentAudioPath = null;
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				audioPlayButton.setImageResource(R.drawable.ic_movie_play);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Drags the touched view vertically by changing its top margin. The x offset is recorded but
	 * not applied. Example: down at raw y 500 with topMargin 100 gives dY 400, and a move to 560
	 * sets topMargin to 160.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int x1 = (int) event.getRawX();
		final int y1 = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				dX = x1 - lParams.leftMargin;
				dY = y1 - lParams.topMargin;

				break;
			}

			case MotionEvent.ACTION_MOVE: {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
						.getLayoutParams();

				layoutParams.topMargin = y1 - dY;
				layoutParams.bottomMargin = -50;
				view.setLayoutParams(layoutParams);
				break;
			}
			default:
				break;
		}

		return true;
	}

	/**
	 * Draws top over bottom, both at the origin with no scaling, on a new bitmap of the bottom's
	 * size and config. Callers therefore scale both to 640×640 first.
	 */
	private Bitmap overlayBitmaps(Bitmap bottomBitmap, Bitmap topBitmap) {
		Bitmap combination = Bitmap.createBitmap(bottomBitmap.getWidth(),
				bottomBitmap.getHeight(), bottomBitmap.getConfig());
		Canvas canvas = new Canvas(combination);
		canvas.drawBitmap(bottomBitmap, new Matrix(), null);
		canvas.drawBitmap(topBitmap, new Matrix(), null);
		return combination;
	}

	/**
	 * Opens the sticker picker with four categories. Each category button clears the shared
	 * stickerIds, refills it and attaches a new adapter. The text category is loaded first.
	 */
	public void showStickerDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		((ImageView) dialog.findViewById(R.id.back_dialog))
				.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageView textCategory = (ImageView) dialog.findViewById(R.id.c1);
		ImageView iplCategory = (ImageView) dialog.findViewById(R.id.c2);
		ImageView basicCategory = (ImageView) dialog.findViewById(R.id.c3);
		ImageView flowerCategory = (ImageView) dialog.findViewById(R.id.c4);
		stickerIds = new ArrayList<>();
		final GridView stickerGrid = (GridView) dialog.findViewById(R.id.gridStickerList);
		addTextStickers();
		stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
		stickerGrid.setAdapter(stickerAdapter);
		textCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stickerIds.clear();
				addTextStickers();
				stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
				stickerGrid.setAdapter(stickerAdapter);
			}
		});
		iplCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stickerIds.clear();
				addIplStickers();
				stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
				stickerGrid.setAdapter(stickerAdapter);
			}
		});
		basicCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stickerIds.clear();
				addBasicStickers();
				stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
				stickerGrid.setAdapter(stickerAdapter);
			}
		});
		flowerCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stickerIds.clear();
				addFlowerStickers();
				stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
				stickerGrid.setAdapter(stickerAdapter);
			}
		});
		stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final StickerView sticker = new StickerView(VideoMakerActivity.this);
				// Reads the resource before stickerIds is cleared further down.
				selectedStickerRes = stickerIds.get(position);
				sticker.setImageResource(selectedStickerRes);
				sticker.setOperationListener(new StickerView.OperationListener() {
					@Override
					public void onDeleteClick() {
						overlayViews.remove(sticker);
						frameLayout.removeView(sticker);
					}

					@Override
					public void onEdit(StickerView stickerView) {
						selectedSticker.setInEdit(false);
						selectedSticker = stickerView;
						selectedSticker.setInEdit(true);
					}

					@Override
					public void onTop(StickerView stickerView) {
						int originalPosition = overlayViews.indexOf(stickerView);
						if (originalPosition != (overlayViews.size() - 1)) {
							View v = overlayViews.remove(originalPosition);
							overlayViews.add(overlayViews.size(), v);
						}
					}
				});
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				// addView below is given the MATCH_PARENT params, which replace these 200×200
				// params on the child.
				sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
				frameLayout.addView(sticker, params);
				overlayViews.add(sticker);
				selectSticker(sticker);
				overlayEnabled = true;
				// The list is emptied after the pick; the next opening of the dialog refills it.
				stickerIds.clear();
				System.gc();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Keeps at most one image sticker in edit mode, in the same way as selectTextSticker does for
	 * text.
	 */
	private void selectSticker(StickerView sticker) {
		if (selectedSticker != null) {
			selectedSticker.setInEdit(false);
		}
		selectedSticker = sticker;
		sticker.setInEdit(true);
	}

	private void addTextStickers() {
		stickerIds.add(R.drawable.text1);
		stickerIds.add(R.drawable.text2);
		stickerIds.add(R.drawable.text3);
		stickerIds.add(R.drawable.text4);
		stickerIds.add(R.drawable.text5);
		stickerIds.add(R.drawable.text6);
		stickerIds.add(R.drawable.text7);
		stickerIds.add(R.drawable.text8);
		stickerIds.add(R.drawable.text9);
		stickerIds.add(R.drawable.text10);
		stickerIds.add(R.drawable.text11);
		stickerIds.add(R.drawable.text12);
		stickerIds.add(R.drawable.text13);
		stickerIds.add(R.drawable.text14);
		stickerIds.add(R.drawable.text15);
		stickerIds.add(R.drawable.text16);
	}

	private void addIplStickers() {
		stickerIds.add(R.drawable.ipl1);
		stickerIds.add(R.drawable.ipl2);
		stickerIds.add(R.drawable.ipl3);
		stickerIds.add(R.drawable.ipl4);
		stickerIds.add(R.drawable.ipl5);
		stickerIds.add(R.drawable.ipl6);
		stickerIds.add(R.drawable.ipl7);
		stickerIds.add(R.drawable.ipl8);
		stickerIds.add(R.drawable.ipl9);
		stickerIds.add(R.drawable.ipl10);
		stickerIds.add(R.drawable.ipl11);
		stickerIds.add(R.drawable.ipl12);
		stickerIds.add(R.drawable.ipl13);
		stickerIds.add(R.drawable.ipl14);
		stickerIds.add(R.drawable.ipl15);
		stickerIds.add(R.drawable.ipl16);
		stickerIds.add(R.drawable.ipl17);
		stickerIds.add(R.drawable.ipl18);
		stickerIds.add(R.drawable.ipl19);
	}

	private void addBasicStickers() {
		stickerIds.add(R.drawable.s1);
		stickerIds.add(R.drawable.s2);
		stickerIds.add(R.drawable.s3);
		stickerIds.add(R.drawable.s4);
		stickerIds.add(R.drawable.s5);
		stickerIds.add(R.drawable.s6);
		stickerIds.add(R.drawable.s7);
		stickerIds.add(R.drawable.s8);
		stickerIds.add(R.drawable.s9);
		stickerIds.add(R.drawable.s10);
		stickerIds.add(R.drawable.s11);
		stickerIds.add(R.drawable.s12);
		stickerIds.add(R.drawable.s13);
		stickerIds.add(R.drawable.s14);
		stickerIds.add(R.drawable.s15);
		stickerIds.add(R.drawable.s16);
		stickerIds.add(R.drawable.s17);
		stickerIds.add(R.drawable.s18);
		stickerIds.add(R.drawable.s19);
		stickerIds.add(R.drawable.s20);
	}

	private void addFlowerStickers() {
		stickerIds.add(R.drawable.flower1);
		stickerIds.add(R.drawable.flower2);
		stickerIds.add(R.drawable.flower3);
		stickerIds.add(R.drawable.flower4);
		stickerIds.add(R.drawable.flower5);
		stickerIds.add(R.drawable.flower6);
		stickerIds.add(R.drawable.flower7);
		stickerIds.add(R.drawable.flower8);
		stickerIds.add(R.drawable.flower9);
		stickerIds.add(R.drawable.heart1);
		stickerIds.add(R.drawable.heart2);
		stickerIds.add(R.drawable.heart3);
		stickerIds.add(R.drawable.heart4);
		stickerIds.add(R.drawable.heart5);
		stickerIds.add(R.drawable.heart6);
		stickerIds.add(R.drawable.heart7);
		stickerIds.add(R.drawable.heart8);
	}

	/**
	 * Nineteen list entries, matching filter cases 0–18, so a list position is the effectIndex
	 * that renderFrames uses.
	 */
	private void fillEffectItems() {
		effectItems = new ArrayList<>();
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
		effectItems.add(new EffectItem(R.drawable.flower));
	}

	private void setupEffectList() {
		fillEffectItems();
		effectAdapter = new ThemeAdapter(this, effectItems);
		effectList.setAdapter(effectAdapter);
		effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				effectAdapter.setSelectedPosition(position);
				effectAdapter.notifyDataSetChanged();
				// Any pick, including 0, turns filtering on for export. The preview view in use is
				// filtered at once, and effectIndex is kept so renderFrames can repeat the filter.
				effectEnabled = true;
				switch (position) {
					case 0:
						effectIndex = 0;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyOriginal(previewImage);
						} else {
							FilterEffects.applyOriginal(originalPreviewImage);
						}
						break;
					case 1:
						effectIndex = 1;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyGreyscale(previewImage);
						} else {
							FilterEffects.applyGreyscale(originalPreviewImage);
						}
						break;
					case 2:
						effectIndex = 2;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applySepia(previewImage);
						} else {
							FilterEffects.applySepia(originalPreviewImage);
						}
						break;
					case 3:
						effectIndex = 3;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyBloom(previewImage);
						} else {
							FilterEffects.applyBloom(originalPreviewImage);
						}
						break;
					case 4:
						effectIndex = 4;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyKakao(previewImage);
						} else {
							FilterEffects.applyKakao(originalPreviewImage);
						}
						break;
					case 5:
						effectIndex = 5;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyOld(previewImage);
						} else {
							FilterEffects.applyOld(originalPreviewImage);
						}
						break;
					case 6:
						effectIndex = 6;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyMoon(previewImage);
						} else {
							FilterEffects.applyMoon(originalPreviewImage);
						}
						break;
					case 7:
						effectIndex = 7;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyNight(previewImage);
						} else {
							FilterEffects.applyNight(originalPreviewImage);
						}
						break;
					case 8:
						effectIndex = 8;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyGold(previewImage);
						} else {
							FilterEffects.applyGold(originalPreviewImage);
						}
						break;
					case 9:
						effectIndex = 9;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyBlue(previewImage);
						} else {
							FilterEffects.applyBlue(originalPreviewImage);
						}
						break;
					case 10:
						effectIndex = 10;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyCharm(previewImage);
						} else {
							FilterEffects.applyCharm(originalPreviewImage);
						}
						break;
					case 11:
						effectIndex = 11;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyHappy(previewImage);
						} else {
							FilterEffects.applyHappy(originalPreviewImage);
						}
						break;
					case 12:
						effectIndex = 12;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyCandy(previewImage);
						} else {
							FilterEffects.applyCandy(originalPreviewImage);
						}
						break;
					case 13:
						effectIndex = 13;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applySmoky(previewImage);
						} else {
							FilterEffects.applySmoky(originalPreviewImage);
						}
						break;
					case 14:
						effectIndex = 14;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyGreen(previewImage);
						} else {
							FilterEffects.applyGreen(originalPreviewImage);
						}
						break;
					case 15:
						effectIndex = 15;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyToon(previewImage);
						} else {
							FilterEffects.applyToon(originalPreviewImage);
						}
						break;
					case 16:
						effectIndex = 16;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyMoonrise(previewImage);
						} else {
							FilterEffects.applyMoonrise(originalPreviewImage);
						}
						break;
					case 17:
						effectIndex = 17;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyMidnight(previewImage);
						} else {
							FilterEffects.applyMidnight(originalPreviewImage);
						}
						break;
					case 18:
						effectIndex = 18;
						if (ArrangePicActivity.selectedLayout.equals("square")) {
							FilterEffects.applyPunch(previewImage);
						} else {
							FilterEffects.applyPunch(originalPreviewImage);
						}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Deletes the frame folder from any earlier run before creating the folders again, so old
	 * numbered frames cannot mix into this video.
	 */
	private void createAppFolders() {
		AppConfig.deleteFolder(new File(AppConfig.rootPath + "/" + AppConfig.appFolder + "/" + AppConfig.imageFolder));
		AppConfig.createFolder(AppConfig.appFolder);
		AppConfig.createFolder(AppConfig.appFolder + "/" + AppConfig.imageFolder);
		AppConfig.createFolder(AppConfig.appFolder + "/" + AppConfig.videoFolder);
	}

	/**
	 * Theme picker dialog. A pick shows the frame over the preview through themeImage and records
	 * selectedThemeIndex and themeEnabled, which renderFrames reads.
	 */
	public class ThemeDialog extends Dialog {

		ImageView themeBackButton;
		public Activity activity;

		public ThemeDialog(Activity a) {
			super(a);
			this.activity = a;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.layout_dailog_theme);
			themeBackButton = (ImageView) findViewById(R.id.back_dialog_theme);
			themeGrid = (GridView) findViewById(R.id.grid_More_Apps);
			themeIds = new ArrayList<>();
			themeIds.clear();
			// The list is replaced with the twenty frames, in the order selectedThemeIndex
			// expects.
			themeIds = getThemeFrames();

			ThemeAdapter2 themeAdapter = new ThemeAdapter2(VideoMakerActivity.this, themeIds);
			themeGrid.setAdapter(themeAdapter);

			themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					themeImage.setImageResource(themeIds.get(position));
					selectedThemeIndex = position;
					themeEnabled = true;
					ThemeDialog.this.dismiss();
				}
			});
			themeBackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ThemeDialog.this.dismiss();

				}
			});

		}

	}

	/**
	 * Dialog for typing the number of seconds per picture. Closing it with text present stores the
	 * number in slideSeconds and shows it on the custom duration button; empty text only shows a
	 * toast.
	 */
	public class TimeDialog extends Dialog implements View.OnClickListener {

		public Activity activity;

		public TimeDialog(Activity a) {
			super(a);
			this.activity = a;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.layout_dailog_time);
			closeButton = (ImageView) findViewById(R.id.close);
			secondsInput = (EditText) findViewById(R.id.secedt);

			System.out.println("vv-" + selectedUris);
			System.out.println("vv-" + selectedUris.size());

			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (secondsInput.getText().toString().length() == 0) {
						Toast.makeText(activity, "Enter Second..", Toast.LENGTH_SHORT).show();
					} else {
						// The typed text becomes slideSeconds, which is used for both the preview
						// and the encoder.
						slideSeconds = Integer.parseInt(secondsInput.getText().toString());
						durationButton.setText(""+slideSeconds);
						TimeDialog.this.dismiss();
					}
				}
			});

		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Reorder dialog: a long press starts dragging an item, and each position change swaps the two
	 * entries in selectedUris.
	 */
	public class ImageEditDialog extends Dialog implements View.OnClickListener {

		public Activity activity;

		public ImageEditDialog(Activity a) {
			super(a);
			this.activity = a;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.layout_imageedit);
			imageGrid = (DynamicGridView) findViewById(R.id.gridview);
			closeButton = (ImageView) findViewById(R.id.close);

			imageGrid.setAdapter(new ImageGridAdapter(activity, selectedUris, 3));

         System.out.println("DD-"+selectedUris);

         System.out.println("DD-"+selectedUris.size());

			imageGrid.setOnDragListener(new DynamicGridView.OnDragListener() {
				@Override
				public void onDragStarted(int index) {
					Log.e("position","drag started at position " + index);
				}
				
				@Override
				public void onDragPositionsChanged(int originalPosition, int currentPosition) {
					Log.d("drag position",String.format("drag item position changed from %d to %d",
													   originalPosition, currentPosition));
					 // The first position change ends edit mode, so one drag moves an item by one
					 // swap.
					 if (imageGrid.isEditMode()) {
						 imageGrid.stopEditMode();
					 }
					// Swapping in selectedUris changes the list that the slideshow and
					// renderFrames read, so the new order applies to preview and export.
					Collections.swap(selectedUris, originalPosition, currentPosition);
				}
			});

			imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					imageGrid.startEditMode(position);
					return true;
				}
			});

			imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				}
			});

			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageEditDialog.this.dismiss();
				}
			});

		}

		/**
		 * Finishes the host activity when handed the close view.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.close:
					activity.finish();
					dismiss();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Encodes the frames that renderFrames wrote into an MP4 off the UI thread. It then shows a
	 * success dialog whose confirm button clears the frames and opens the gallery.
	 */
	private class VideoExportTask extends AsyncTask<String, Void, String> {

		boolean preparing;
		private int startSeconds;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The audio seek bar holds milliseconds: 45,800 gives a start offset of 45 s.
			if (currentAudioPath != null) {
				startSeconds = audioSeekBar.getProgress();
				startSeconds = startSeconds / 1000;
			}
			preparing = true;
		}

		@Override
		protected String doInBackground(String... strings) {

			// A time-and-date label gives each export its own file name in the video folder.
			String dateTimeLabel = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());

			// A numbered-file pattern for the frames. renderFrames hands saveFrame numbers from 0
			// up to the picture count.
			String imgName = AppConfig.rootPath + "/" + AppConfig.appFolder + "/" + AppConfig.imageFolder + "/image_%d.jpg";
			Log.i("==vv==", "doInBackground: " + imgName);
			String videoPath = AppConfig.rootPath + "/" + AppConfig.appFolder + "/" + AppConfig.videoFolder + "/video_" + dateTimeLabel + ".mp4";
            System.out.println("DD-"+imgName);
			Log.e("img",imgName);
			System.out.println("DD-" + videoPath);

			// The choice depends on currentAudioPath as read on the background thread.
			if (currentAudioPath != null) {
				AppConfig.createVideoWithAudio(imgName, slideSeconds, startSeconds, currentAudioPath, videoPath);
			} else {
				AppConfig.createVideo(imgName, slideSeconds, videoPath);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			onExportDone(s);
		}

		/**
		 * Closes the progress dialog and shows success. Only the confirm button deletes and
		 * recreates the frame folder, flags the gallery to refresh and closes this screen.
		 */
		protected void onExportDone(String o) {
			super.onPostExecute(o);
			progressDialog.dismiss();
			final SweetAlertDialog successDialog = new SweetAlertDialog(VideoMakerActivity.this);
			successDialog.setTitleText("Successfully created.!").setConfirmText("OK").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			successDialog.show();
			successDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog dialog) {
					AppConfig.deleteFolder(new File(AppConfig.rootPath + "/" + AppConfig.appFolder + "/" + AppConfig.imageFolder));
					AppConfig.createFolder(AppConfig.appFolder + "/" + AppConfig.imageFolder);
					Intent movieMakeList = new Intent(VideoMakerActivity.this, MyVideoGalleryActivity.class);
					refreshGalleryOnOpen = true;
					startActivity(movieMakeList);
					finish();
					successDialog.dismiss();
				}
			});

			// Cleared as soon as the export ends, before the user confirms the dialog.
			currentAudioPath = null;

		}
	}

}
