/*
 * Runs the photo editor screen. It loads a photo from a share intent, a "com.pelnolin.action.OPEN"
 * intent or a gallery pick as a Task queued on the ResultWorker, and keeps the decoded image in
 * baseState. It builds the cropped, filtered and squared previews from the ImageEditState in
 * settings. Most toolbar buttons change settings and then call refreshPreview, which chains
 * computeEditState, ImageRenderer.renderPair and bitmapHolder into the CropImageView. Save and
 * share queue Tasks that render the full-size image, draw the stickers and the text box from
 * emojiLayer over it, and write it out through ImageFileUtils. Every tap handler except back
 * returns early while isBusy sees a positive pendingOps or an unexpired busyUntil.
 */
package com.pelnolin.instasquaremaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnolin.imagelib.java.ColorSampler;
import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.async.ResultWorker;
import com.pelnolin.instasquaremaker.async.Task;
import com.pelnolin.instasquaremaker.color.ColorButtonFactory;
import com.pelnolin.instasquaremaker.crop.CropImageView;
import com.pelnolin.instasquaremaker.frame.BorderFrame;
import com.pelnolin.instasquaremaker.ui.EditController;
import com.pelnolin.instasquaremaker.ui.controls.TextDragListener;
import com.dalvolor.stickerview.StickerImageView;
import com.tenjin.android.TenjinSDK;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Main application activity handling image editing, cropping, effects, and sharing
 */
public class MainActivity extends BaseActivity {
	
	/**
	 * Log tag shared by the activity and by the static captureView.
	 */
	private static final String TAG = "MainActivity";
	
	// Input blocking durations in milliseconds
	private static final long TAP_DELAY_SHORT = 200;
	/**
	 * Handlers pass these to blockInputFor: SHORT for filter and add-text, MEDIUM for crop,
	 * gradient and emoji, LONG for Instagram share, save and loadImageFromPath.
	 */
	private static final long TAP_DELAY_MEDIUM = 400;
	private static final long TAP_DELAY_LONG = 600;
	/**
	 * blockInputFor clamps to this value, so a request of 1000 and a request of 5000 both block
	 * taps for exactly one second.
	 */
	private static final long ANIMATION_MAX_DURATION = 1000; // Upper limit for input blocking

	/**
	 * Shows the crop, filter, blur, emoji and edit toolbars on request, and onBackPressed asks it
	 * for the current toolbar.
	 */
	EditController editor = new EditController(this);
	/**
	 * Queue for the load, save and share Tasks. It is null until onStart creates it and again
	 * after onStop, so every offer is guarded by a null check.
	 */
	ResultWorker<ILvImage> renderRunner = null;
	
	static int s = 0;
	private CropImageView cropView;
	private TextView toolbarTitle;
	private LinearLayout textBoxLayer;
	/**
	 * Only one dialog reference serves all tasks: a Task's onStart sets it, and that task's
	 * onResult dismisses it and sets it back to null.
	 */
	ProgressDialog progressDialog;

	// State management - using holders
	ImageHolder baseState = new ImageHolder();
	/**
	 * Cache of the cropped, scaled and filtered image that computeEditState returns. It is null
	 * until built, released when the crop or the filter chain changes, and also cleared after a
	 * gallery pick.
	 */
	ImageHolder previewState = null;
	/**
	 * overlayState and maskState are created on first use in refreshPreview, passed to
	 * ImageRenderer.renderPair, and released in onDestroy.
	 */
	ImageHolder overlayState = null;
	ImageHolder maskState = null;
	/**
	 * Whole-image cache built lazily by getSquareState, dropped when a new photo is picked.
	 */
	ImageHolder squareState = null;
	/**
	 * renderPair writes its output here, and refreshPreview copies that image into bitmapHolder
	 * for display.
	 */
	ImageHolder shadowState = new ImageHolder();
	/**
	 * Holds the single Android Bitmap that both the preview display and the export path fill. Each
	 * save or share task clears it in onResult.
	 */
	BitmapHolder bitmapHolder = new BitmapHolder();
	
	// Settings object managing all pipeline state
	ImageEditState settings = new ImageEditState();
	
	/**
	 * Returns the current edit settings
	 */
	public ImageEditState getSettings() {
		// Returns the field itself and not a copy, so a caller's changes take effect on the next
		// render.
		return settings;
	}

	// Canvas and rendering
	int canvasSize = 0;
	/**
	 * Set only from the gallery row in onActivityResult.
	 */
	String imagePath;
	private Bitmap sourceBitmap;
	/**
	 * Passed to ImageFileUtils.saveImage on export. Only the Bitmap fallback in loadImageFromPath
	 * sets it from the file extension; a native load leaves it false.
	 */
	private boolean isPng = false;
	
	// Image analysis
	int[] colorSamples = null;
	/**
	 * Three slots, rewritten in place by extractPalette while the background is a plain colour.
	 * getDominantColors returns this same array.
	 */
	int[] dominantColors = new int[3];
	/**
	 * Colour ints handed to ColorButtonFactory.buildSelection and exposed through getPresetColors.
	 */
	int[] presetColors = {-1918955, -13072446, -8420273, -9932929, -2595469, -6410479, -725816, -9384818, -250037, -5728831, -1092682, -15018243, -1651844, -202258, -1324071, -2056006, -3709546, -8693871, -11458450, -65822, -66093, -267874, -1515812, -4410189, -9738394, -2367519, -5590602, -8419186, -12105140};
	
	// Gradient presets
	int[][] gradientPresets = { { -2827814, -9588036 }, { -2894893, -5871707 }, { -3026479, -6699917 }, { -1909531, -1544782 }, { -1118482, -1077967 }, { -1514521, -1396026 }, { -5711873, -124 }, { -16470, -6723099 }, { -334415, -8099153 }, { -10109600, -12663059 }, { -1141332, -334415 }, { -5711873, -20492 } };

	// Animation state
	private long busyUntil = 0;
	/**
	 * Goes up when a Task's onStart runs or while a shared image's path is resolved, and goes down
	 * in the matching onResult or callback. Any positive value makes isBusy true.
	 */
	private int pendingOps = 0;

	// UI state
	private boolean emojiHandlesEnabled = false;
	/**
	 * Tracks whether the Add Text button last showed or hid textBoxLayer, so the next tap does the
	 * opposite.
	 */
	private boolean textBoxVisible = false;
	/**
	 * Flips on every Add Text tap: true means the toolbar title is drawn in the white colour,
	 * false in the pressed colour.
	 */
	private boolean toolbarHighlighted = true;

	// UI controls
	private FrameLayout emojiLayer;
	/**
	 * Hidden in onCreate when the Instagram package is not installed.
	 */
	private ImageButton instagramButton;
	
	// Frame style configurations (index 5 = no frame)
	BorderFrame[] frameStyles = { 
		new BorderFrame(0, 250, 0.001f, 0.027f, 0.054f, 0), 
		new BorderFrame(0, 200, 0.008f, 0.011f, 0.021f, 1), 
		new BorderFrame(0, 199, 0.012f, 0.012f, 0.026f, 2), 
		new BorderFrame(0, 185, 0.016f, 0.014f, 0.032f, 3), 
		new BorderFrame(0, 175, 0.022f, 0.016f, 0.04f, 4), 
		null 
	};

	// ==================== Animation & Busy State ====================
	
	/**
	 * Check if app is busy with operations or animations
	 */
	public boolean isBusy() {
		// Tap handlers return early when a counted background operation is running or a timed
		// block has not run out.
		return pendingOps > 0 || isInputBlocked();
	}
	
	/**
	 * Block input for the given duration, at most one second
	 */
	public void blockInputFor(long maxDuration) {
		// Worked example: blockInputFor(1500) gives clamped = 1000, so busyUntil becomes now plus
		// 1000 ms. A negative duration puts the deadline in the past and blocks nothing.
		long clamped = Math.min(ANIMATION_MAX_DURATION, maxDuration);
		// elapsedRealtime counts from boot and ignores wall-clock changes. Each call replaces the
		// deadline, even when the new one is sooner than the old.
		busyUntil = SystemClock.elapsedRealtime() + clamped;
	}
	
	/**
	 * Check if animations are currently blocking input
	 */
	public boolean isInputBlocked() {
		long now = SystemClock.elapsedRealtime();
		// Strictly greater: input is accepted again from the exact deadline millisecond onwards.
		return busyUntil > now;
	}
	
	// ==================== Activity Lifecycle ====================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()..");
		
		// Load the AsyncTask class early
		try {
		    // Class.forName initialises the class on the calling thread, the main thread here. Any
		    // failure is swallowed.
		    Class.forName("android.os.AsyncTask");
		} catch (Throwable ignored) {}
		
		super.onCreate(savedInstanceState);
		
		// getSystemService can return null on devices without telephony, which the null check
		// below covers.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		boolean hasDeviceId;
		try {
			// A non-null device id is the only test for a phone module. No service and a
			// SecurityException both count as absent.
			hasDeviceId = telephonyManager != null && telephonyManager.getDeviceId() != null;
		} catch (SecurityException e) {
			// Android 10 and later refuse the device id to apps without privileged phone permission.
			hasDeviceId = false;
		}
		if (hasDeviceId){
			Log.d(TAG, "GSM Available! Enable Calldorado."); 
			// setPackage limits this broadcast to receivers inside this app.
			Intent intent = new Intent();
			intent.setAction("com.calldorado.android.intent.INITSDK");
			intent.setPackage(getApplicationContext().getPackageName()); 
			sendBroadcast(intent); 
		} else {
			Log.d(TAG, "The device has no GSM module. Calldorado is not enabled."); 
		}
		
		// Hide title bar on screens smaller than large
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// requestWindowFeature must run before setContentView. The platform throws if a window
		// feature is requested after content is set.
		if(screenSize != Configuration.SCREENLAYOUT_SIZE_LARGE && screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// The layout has to be inflated before bindViews, or every findViewById returns null.
		setContentView(R.layout.main);
		
		bindViews();

		// Removes the Instagram share button when the package is missing, and asks the parent to
		// lay out again so the remaining buttons close up.
		if(!isPackageInstalled("com.instagram.android")){
			if (instagramButton != null) {
				instagramButton.setVisibility(View.GONE);
				ViewParent viewParent = instagramButton.getParent();
				if (viewParent != null) viewParent.requestLayout();
			}
		}
		
		// Restores only alignment, background colour and margin. Crop, filters and frame start
		// from the ImageEditState defaults.
		restoreSettings(savedInstanceState);	
		// The window is set to RGBA_8888 here and again in onAttachedToWindow.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Fills four fields from the layout. Later code null-checks instagramButton but uses cropView
	 * and emojiLayer directly.
	 */
	private void bindViews(){
		instagramButton = findViewById(R.id.buttonInstagramShare);
		cropView = findViewById(R.id.cropview);
		emojiLayer = findViewById(R.id.emoji_fl);
		toolbarTitle = findViewById(R.id.top_toolbar_text);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sets the same RGBA_8888 format as onCreate once the window is attached.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	protected void onStart() {
		// Without the native image library this only launches StartActivity. No worker is created,
		// so renderRunner stays null and nothing loads.
		if(!ILvImage.isNativeLoaded()){
			StartActivity.launch(this);
			super.onStart();
		} else {
			// The Handler is created on the main thread, so it is bound to the main looper.
			renderRunner = new ResultWorker<ILvImage>(new Handler());
			renderRunner.start();
			
			// getIntent returns whatever was last passed to setIntent, so a gallery pick or
			// onNewIntent decides what loads here after a restart.
			Intent intent = getIntent();
			// Detaches the shown bitmap before bitmapHolder.clear runs on it.
			cropView.setImageBitmap(null);
			// The preview resolution is the shorter screen side: a 1080x1920 display gives
			// canvasSize 1080.
			canvasSize = getScreenMinSide();

			bitmapHolder.clear();

			// Handle incoming intents
			if(Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null){
				if(intent.getType().startsWith("image/")){
					Uri imageUri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
					if(imageUri != null){
						// Taps are blocked for one second while the path is resolved and the load
						// is queued.
						blockInputFor(1000);
						// Held while the path is resolved. The load then counts itself, so a load
						// that a later one (a gallery pick) replaces leaves no count behind.
						pendingOps++;
						ImageFileUtils.resolveImagePath(imageUri, this, new ImageFileUtils.PathCallback() {
							@Override
							public void onPathResolved(String resolvedPath) {
								// Gives back the count taken above before loadImageFromPath starts
								// its own counted Task.
								pendingOps--;
								loadImageFromPath(resolvedPath, new Runnable() {
									@Override
									public void run() {
										// Runs only after a successful load, because
										// loadImageFromPath calls the callback only when it gets a
										// non-null result.
										editor.showEditToolbar();
									}
								});
							}
						});
					} else {
						Toast.makeText(getApplicationContext(), R.string.image_load_failed, Toast.LENGTH_LONG).show();
						finish();
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.image_load_failed, Toast.LENGTH_LONG).show();
					finish();
				}
			} else if ("com.pelnolin.action.OPEN".equals(intent.getAction())){
				Uri imageUri = (Uri)intent.getParcelableExtra("bitmap");
				if(imageUri != null){
					// Same sequence as the share path: block taps, count the path lookup, then
					// hand over to loadImageFromPath.
					blockInputFor(1000);
					pendingOps++;
					ImageFileUtils.resolveImagePath(imageUri, this, new ImageFileUtils.PathCallback() {
						@Override
						public void onPathResolved(String resolvedPath) {
							pendingOps--;
							loadImageFromPath(resolvedPath, new Runnable() {
								@Override
								public void run() {
									editor.showEditToolbar();
								}
							});
						}
					});
				} else {
					// An OPEN intent without its "bitmap" extra closes the activity.
					Toast.makeText(getApplicationContext(), R.string.image_load_failed, Toast.LENGTH_LONG).show();
					finish();
				}
			}
			// Any other intent action loads nothing, so the CropImageView stays empty.
			super.onStart();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent starts from default edit settings.
		settings.reset();
		// onStart reads getIntent, so this is the intent it loads from the next time it runs.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Connects the TenjinSDK instance on every resume.
		TenjinSDK tenjin = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");
		tenjin.connect();
	}
		
	@Override
	protected void onStop() {
		// Cleanup filters
		if(settings != null && settings.getFilters() != null){
			// Filter resources are released on every stop, not only on destroy.
			settings.getFilters().release();
		}

		// Both images are released here, so after a stop onStart decodes the photo again from the
		// stored intent.
		if(shadowState != null) shadowState.release();
		if(baseState != null) baseState.release();
		
		if (renderRunner != null){
			// Queues a Task whose shouldStop returns true and whose compute returns null, then
			// drops the worker. A later onStart builds a new one.
			renderRunner.offer(new Task<ILvImage>() {

				public void onResult(ILvImage result) { }
				public ILvImage compute() { return null; }
				public void onStart() { }
				public boolean shouldStop() { return true; }
				
			});
			renderRunner = null;
		}
		
		// The flag itself stays as it was, so the handles can come back when a task finishes
		// later.
		if(emojiHandlesEnabled) enableEmojiHandles(false);
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases baseState again, since onStop already did so, then clears the bitmap and every
		// cached holder that exists.
		baseState.release();
		bitmapHolder.clear();
		
		if(overlayState != null){
			overlayState.release();
			overlayState = null;
		}
		if(maskState != null){
			maskState.release();
			maskState = null;
		}
		if(previewState != null){
			previewState.release();
			previewState = null;
		}
		if(squareState != null){
			squareState.release();
			squareState = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// While the current toolbar can preview, back is swallowed so the activity stays open.
		if (editor.getCurrentToolbar() != null && editor.getCurrentToolbar().canPreview()) return;
		super.onBackPressed();
	}
	
	/**
	 * Load image from gallery with EXIF orientation handling
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK is handled. Any other result keeps the current image.
		if (requestCode == 0 && resultCode == RESULT_OK){
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Asks the media store for the file path column of the picked row.
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			try {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// Takes the path from the first row, or null when the cursor is empty or lacks the
				// column.
				imagePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			} finally {
				cursor.close();
			}
			if (imagePath == null) {
				// No row or no path column: the current image stays.
				Toast.makeText(getApplicationContext(), R.string.image_load_failed, Toast.LENGTH_LONG).show();
				return;
			}
			// The picked photo becomes the one that onStart loads again after a stop.
			setIntent(new Intent("com.pelnolin.action.OPEN").putExtra("bitmap", Uri.fromFile(new File(imagePath))));
			// The gallery load is not counted in pendingOps here; the load Task counts itself in
			// onStart.
			loadImageFromPath(imagePath, new Runnable() {
				@Override
				public void run() {
					// The previews cached from the previous photo are built again from this one.
					if (previewState != null) previewState.release();
					if (squareState != null) squareState.release();
					previewState = squareState = null;
					editor.showEditToolbar();
				}
			});
		}
	}
	
	// ==================== Image Processing Pipeline ====================

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save alignment, background color and margin to bundle
		outState.putInt("aligment", settings.getAlignment());
		outState.putInt("bgColor", settings.getBackgroundColor());
		outState.putInt("margin", settings.getMargin());
	}

	protected void restoreSettings(Bundle savedInstanceState){
		if(savedInstanceState != null){
			// getInt returns 0 for a missing key, so a bundle without these keys resets all three
			// values to 0.
			settings.setAlignment(savedInstanceState.getInt("aligment"));
			settings.setBackgroundColor(savedInstanceState.getInt("bgColor"));
			settings.setMargin(savedInstanceState.getInt("margin"));
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private int getScreenMinSide() {
		WindowManager wm = getWindowManager();
		int screenWidth;
		int screenHeight;
		// From API 13 the Point-based getSize is used; older versions fall back to the deprecated
		// getWidth and getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point point = new Point();wm.getDefaultDisplay().getSize(point);
			screenWidth = point.x;
			screenHeight = point.y;
		}else{
			Display ds = wm.getDefaultDisplay();
			screenWidth = ds.getWidth();
			screenHeight = ds.getHeight();
		}
		// A 720x1280 portrait display returns 720; the same display in landscape returns 720 too.
		return Math.min(screenWidth, screenHeight);
	}

	/**
	 * Compute the cropped preview state.
	 * It is rebuilt when the crop rect or the filter chain changes.
	 */
	public ImageHolder computeEditState(ImageEditState state) {

		// The crop is stored as fractions of the base image. isCropEqual compares against a rect
		// built in this same argument order, so every builder must keep it.
		RectF cropRect = new RectF(state.getLeft(), state.getTop(), state.getRight(), state.getBottom());

		// Keeps the user's 90-degree turns when the preview is thrown away and rebuilt.
		int previousRotation = 0;
		if (previewState != null
				&& (!state.getFilters().isIdle() && !state.getFilters().matchesChain(previewState.getOverlays()))
				|| previewState != null && !previewState.isCropEqual(cropRect)) {
			// Reached when a preview exists and either the filters are busy with a chain other
			// than the preview's, or the crop differs (&& binds tighter than ||).
			previousRotation = previewState.getRotation();
			previewState.release();
			previewState = null;
		}

		// Builds a fresh preview when none exists or the stored crop rect differs from the current
		// one.
		if (previewState == null || !previewState.isCropEqual(cropRect)) {
			// Worked example: base 4000x3000 with crop left 0.1, top 0.2, right 0.6, bottom 0.8
			// gives cropX 400, cropY 600, cropWidth 2000 and cropHeight 1800.
			int cropX = Math.round(state.getLeft() * baseState.getWidth());
			int cropY = Math.round(state.getTop() * baseState.getHeight());
			int cropWidth = Math.round((state.getRight() - state.getLeft()) * baseState.getWidth());
			int cropHeight = Math.round((state.getBottom() - state.getTop()) * baseState.getHeight());

			// The example gives 1800 / 2000 = 0.9.
			double aspectRatio = (double) cropHeight / (double) cropWidth;

			int targetHeight, targetWidth;
			// The longer side of the crop becomes canvasSize. The example is wider than tall, so
			// with canvasSize 1080 the target is 1080x972. A 1000x2000 crop gives a ratio of 2 and
			// a target of 540x1080.
			if (cropHeight > cropWidth) {
				targetHeight = canvasSize;
				targetWidth = (int) Math.round(canvasSize / aspectRatio);
			} else {
				targetHeight = (int) Math.round(aspectRatio * canvasSize);
				targetWidth = canvasSize;
			}

			if (baseState.getImage() != null) {
				// Cuts out the crop rectangle and scales it to the target size in one call.
				ILvImage cropped = baseState.getImage().createScaled(cropX, cropY, cropWidth, cropHeight, targetWidth, targetHeight, 0);
				previewState = new ImageHolder();
				previewState.release();
				previewState.setImage(cropped);
				// Stores the crop rect and the rotation saved above on the new holder, so the
				// isCropEqual check above matches on the next call.
				previewState.setCropRect(cropRect);
				previewState.setRotation(previousRotation);
			}
		}

		if (previewState == null && !state.getFilters().isIdle() && baseState.getImage() != null) {
			ILvImage filtered = baseState.getImage().copy();
			previewState = new ImageHolder();
			previewState.release();
			previewState.setImage(filtered);
			previewState.setCropRect(cropRect);
			previewState.applyOverlays(state.getFilters());
		}

		// Falls back to the full-size base holder when no preview could be built.
		ImageHolder result = previewState == null ? baseState : previewState;
		if (previewState != null) {
			// A filter chain is applied only once the filters are idle and differ from what the
			// preview already carries.
			if (state.getFilters().isIdle() && !state.getFilters().matchesChain(previewState.getOverlays())) {
				// Applies the current filter chain to the preview, so that the matchesChain check
				// passes until the filters change again.
				previewState.applyOverlays(state.getFilters());
			}
		}
		return result;
	}
	
	// ==================== Rendering ====================
	
	/**
	 * Whole image scaled so that its longer side matches the canvas size
	 */
	public ImageHolder getSquareState() {
		// Built once from baseState and reused until a new photo is picked or the activity is
		// destroyed.
		if (squareState == null && baseState != null && baseState.getImage() != null) {
			// Worked example: a 3000x4000 photo gives a ratio of about 1.333. Height is the longer
			// side, so the target is 1080 high by round(1080 / 1.333) = 810 wide.
			double aspectRatio = (double) baseState.getHeight() / (double) baseState.getWidth();

			int targetHeight, targetWidth;
			if (baseState.getHeight() > baseState.getWidth()) {
				targetHeight = canvasSize;
				targetWidth = (int) Math.round(canvasSize / aspectRatio);
			} else {
				targetHeight = (int) Math.round(canvasSize * aspectRatio);
				targetWidth = canvasSize;
			}

			ILvImage scaled = baseState.getImage().createScaledSize(targetWidth, targetHeight, 0);
			squareState = new ImageHolder();
			squareState.release();
			squareState.setImage(scaled);
		}
		// Before any image is loaded this returns baseState, which has no image.
		return squareState != null ? squareState : baseState;
	}
	
	/**
	 * Re-render image with edits applied for preview
	 */
	public void refreshPreview() {
		// Returns with nothing done until a photo has loaded.
		if (baseState == null || baseState.getImage() == null) return;

		// Can rebuild previewState as a side effect when the crop or filters changed.
		ImageHolder croppedState = computeEditState(settings);

		if (overlayState == null) overlayState = new ImageHolder();
		if (maskState == null) maskState = new ImageHolder();

		// Renders crop, alignment, margin, frame and colour into shadowState, passing false as the
		// last argument where applyEditsTo passes true.
		ImageRenderer.renderPair(croppedState, overlayState, maskState, shadowState, settings, false);
		// The view lets go of the bitmap before copyToBitmap refills bitmapHolder.
		cropView.setImageBitmap(null);
		ImageRenderer.copyToBitmap(bitmapHolder, shadowState.getImage());

		// A null or recycled bitmap is not shown, so the view stays blank.
		if (bitmapHolder.getBitmap() != null && !bitmapHolder.getBitmap().isRecycled()) {
			cropView.setImageBitmap(bitmapHolder.getBitmap());
		}
	}

	/**
	 * Show square preview
	 */
	public void showSquarePreview() {
		// Shows the whole photo scaled to the canvas, without crop, filters or framing.
		ImageHolder state = getSquareState();
		cropView.setImageBitmap(null);
		ImageRenderer.copyToBitmap(bitmapHolder, state.getImage());

		if (bitmapHolder.getBitmap() != null && !bitmapHolder.getBitmap().isRecycled()) {
			cropView.setImageBitmap(bitmapHolder.getBitmap());
		}
	}

	// ==================== Sticker & Emoji Handling ====================

	
	/**
	 * Add sticker from assets
	 */
	public void addStickerFromAsset(String assetPath) {
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open(assetPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable drawable = Drawable.createFromStream(inputStream, null);
		try {
			if (inputStream != null) inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The sticker is confined to emojiLayer. On gaining focus it calls c(), and on losing it
		// b(), the same two calls enableEmojiHandles makes for true and false.
		StickerImageView stickerImageView = new StickerImageView(this);
		stickerImageView.setImageDrawable(drawable);
		stickerImageView.setContainer(emojiLayer);
		stickerImageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d(TAG, "setOnFocusChangeListener " + hasFocus);
				if (hasFocus) {
					stickerImageView.c();
				} else {
					stickerImageView.b();
				}
			}
		});
		// Focus is requested before the view is attached.
		stickerImageView.requestFocus();
		stickerImageView.requestFocusFromTouch();
		// Children are drawn in order, and composeFinalImage walks them in the same order, so a
		// newer sticker covers older ones in both the screen and the export.
		emojiLayer.addView(stickerImageView);
	}

	/**
	 * Enable or Disable the Handles
	 */
	public void enableEmojiHandles(boolean enable) {
		// Collects only StickerImageView children; the text box layout is left alone.
		ArrayList<StickerImageView> stickerList = new ArrayList<StickerImageView>();
		for (int i = 0; i < emojiLayer.getChildCount(); i++) {
			if (emojiLayer.getChildAt(i) instanceof StickerImageView) {
				stickerList.add((StickerImageView)emojiLayer.getChildAt(i));
			}
		}
		Log.d(TAG, "enableEmojiHandles " + enable + " size" + stickerList.size());
		if (enable) {
			for (StickerImageView sticker : stickerList) {
				sticker.c();
			}
		} else {
			for (StickerImageView sticker : stickerList) {
				sticker.b();
			}
		}
	}
	
	// ==================== Sharing & Export ====================
	
	/**
	 * Apply edits to an ImageHolder for sharing/exporting
	 */
	private void applyEditsTo(ImageHolder targetState) {
		// Goes through the preview only to read its rotation, which is copied onto baseState so
		// the full-size render turns the same way.
		ImageHolder croppedState = computeEditState(settings);
		baseState.setRotation(croppedState.getRotation());
		// Renders from the full-size base image and not the preview, so the export has the base
		// image's resolution.
		ImageRenderer.renderSingle(baseState, null, targetState, settings, true); 
        // Carries the source photo's EXIF data over to the rendered result.
        targetState.getImage().setExifInterface(baseState.getImage().getExifInterface());
	}
	
	/*
	 * Convert view to bitmap
	 */
    public static Bitmap captureView(View v, int sampleSize, int rotation) {
		Bitmap bitmap = null;
		if (v != null) {
			int originW = v.getWidth();    
			int originH = v.getHeight();
			
			int deltaH = originH - originW;
			int offset = deltaH/2;
			
			Log.i(TAG, "loadBitmapFromView viewWidth:"+originW+", viewHeight:"+originH+", deltaHeight:"+deltaH+", offset:"+offset);
			Log.i(TAG, "loadBitmapFromView v.getLeft():"+v.getLeft()+", v.getTop():"+v.getTop()+", v.getRight():"+v.getRight()+", v.getBottom():"+v.getBottom());
			Log.i(TAG, "loadBitmapFromView v.getLeft():"+v.getLeft()+", v.getTop()+offset:"+(v.getTop()+offset)+", v.getRight():"+v.getRight()+", v.getBottom()-offset:"+(v.getBottom()-offset));
			
			try {
				// Draws the view at its on-screen size. createBitmap throws
				// IllegalArgumentException for a zero width or height, which is caught, so an
				// unlaid-out view yields null.
				bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bitmap);
				// Lays the view out again at its current bounds before drawing it into the canvas.
				v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				v.draw(c);                                                      
	
				return bitmap;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
        return bitmap;
    }
    
	/*
	 * Main function to merge images
	 */
	private Bitmap composeFinalImage(Bitmap bitmap) {
		ArrayList<ImageModel> imageParams = new ArrayList<ImageModel>();
		
		for (int i = 0; i < emojiLayer.getChildCount(); i++) {
			if (emojiLayer.getChildAt(i) instanceof StickerImageView) {
				StickerImageView stickerImageView = (StickerImageView)emojiLayer.getChildAt(i);  
				// Positions come from ViewHelper.getX and getY, which include any translation
				// applied by dragging, all in emojiLayer coordinates.
				Bitmap originBitmap = captureView(stickerImageView, 0, 0);
				
				imageParams.add(
						new ImageModel(
								originBitmap,
								ViewHelper.getX(stickerImageView),
								ViewHelper.getY(stickerImageView),
								ViewHelper.getX(stickerImageView)+originBitmap.getWidth(),
								ViewHelper.getY(stickerImageView)+originBitmap.getHeight(),
								stickerImageView
						)
				);  
				
			} else if (emojiLayer.getChildAt(i) instanceof LinearLayout) {
				// A LinearLayout child is the text box that onClickAddText inflated.
				LinearLayout linearLayout = (LinearLayout)emojiLayer.getChildAt(i);
				
				// Only a shown text box whose first child is an EditText is captured. Other
				// layouts, and a box the Text button hid, are left out of the export.
				if (linearLayout.getVisibility() == View.VISIBLE && linearLayout.getChildAt(0) instanceof EditText) {
					EditText editText = (EditText)linearLayout.getChildAt(0);
					Bitmap originBitmap = captureView(editText, 0, 0);
					
					imageParams.add(
							new ImageModel(
									originBitmap,
									ViewHelper.getX(editText),
									ViewHelper.getY(editText),
									ViewHelper.getX(editText)+originBitmap.getWidth(),
									ViewHelper.getY(editText)+originBitmap.getHeight(),
									editText
							)
					);  	    
					
					Log.d(TAG, "mergeImages editText width: " + originBitmap.getWidth() + " and height: " + originBitmap.getHeight());
				}
			}
		}
		
		// temp is sized like emojiLayer; only its dimensions are read, as the base for the scale
		// factors below.
		Bitmap temp = Bitmap.createBitmap(emojiLayer.getWidth(), emojiLayer.getHeight(), Bitmap.Config.ARGB_8888);
		
		// The copy is mutable so a Canvas can draw on it. The passed bitmap is recycled, so the
		// caller must not use it after this call.
		Bitmap bitmapNew = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		bitmap.recycle();
		
		Canvas canvas = new Canvas(bitmapNew);
		Paint paint = new Paint();
		
		// Calculate scale difference between bitmap and temp
		float scaleWidthDifference = (float) bitmapNew.getWidth() / (float) temp.getWidth();
		float scaleHeightDifference= (float) bitmapNew.getHeight() / (float) temp.getHeight();
		
		Log.i(TAG, "mergeImages temp width: " + temp.getWidth());
		Log.i(TAG, "mergeImages bitmap width: " + bitmapNew.getWidth());
		Log.i(TAG, "mergeImages temp height: " + temp.getHeight());
		Log.i(TAG, "mergeImages bitmap height: " + bitmapNew.getHeight());
		Log.i(TAG, "mergeImages width difference " + scaleWidthDifference);
		Log.i(TAG, "mergeImages height difference: " + scaleHeightDifference);
		
		for (int i = 0; i < imageParams.size(); i++) {
			Bitmap tempBitmap = imageParams.get(i).getBitmap();
			
			// Position of the view inside the emoji layer
			float sLeft 	= imageParams.get(i).getLeft();
			float sTop 		= imageParams.get(i).getTop();
			float sRight 	= imageParams.get(i).getRight();
			float sBottom 	= imageParams.get(i).getBottom();

			View currentView = imageParams.get(i).getView();
			
			// Define destination rectangle specifying where to place the view bitmap on canvas
			// Scale the view position proportionately with width/height differences
			float scaledLeft 	= sLeft * scaleWidthDifference;
			float scaledTop 	= sTop * scaleHeightDifference;
			float scaledRight 	= sRight * scaleWidthDifference;
			float scaledBottom 	= sBottom * scaleHeightDifference;
			// All four edges are scaled, so the overlay grows or shrinks with the export and keeps
			// its place relative to the photo.
			RectF dest = new RectF(scaledLeft, scaledTop, scaledRight, scaledBottom);

			if (currentView instanceof StickerImageView) {
				// A null source rect draws the whole overlay bitmap, stretched into dest.
				canvas.drawBitmap(tempBitmap, null, dest, paint);
			} else if (currentView instanceof EditText) {
				canvas.drawBitmap(tempBitmap, null, dest, paint);
			}
			
			Log.d(TAG, "mergeImages Bitmap width: " + tempBitmap.getWidth());      
			Log.d(TAG, "mergeImages Bitmap height: " + tempBitmap.getHeight());
			
			Log.d(TAG, "mergeImages Src left: " + (int)sLeft);                    
			Log.d(TAG, "mergeImages Src top: " + (int)sTop);                       
			Log.d(TAG, "mergeImages Src right: " + (int)sRight);                   
			Log.d(TAG, "mergeImages Src bottom: " + (int)sBottom);
			
			Log.d(TAG, "mergeImages Dest left: " + scaledLeft);                
			Log.d(TAG, "mergeImages Dest top: " + scaledTop);
			Log.d(TAG, "mergeImages Dest right: " + scaledRight);              
			Log.d(TAG, "mergeImages Dest bottom: " + scaledBottom);   

			// Each overlay bitmap is recycled right after it is drawn.
			tempBitmap.recycle();  
		}
		// The caller owns the returned bitmap; every export task recycles it after saving.
		return bitmapNew;  
	}
	
	/**
	 * Show or hide stickers
	 */
	public void setStickersVisible(boolean visible) {
		// Uses INVISIBLE and not GONE, so hidden overlays keep their size and position.
		for (int i = 0; i < emojiLayer.getChildCount(); i++) {
			if (emojiLayer.getChildAt(i) instanceof StickerImageView) {
				StickerImageView stickerImageView = (StickerImageView)emojiLayer.getChildAt(i);
				if (visible) {
					stickerImageView.setVisibility(View.VISIBLE);
				} else {
					stickerImageView.setVisibility(View.INVISIBLE);
				}
				
				
			} else if (emojiLayer.getChildAt(i) instanceof LinearLayout) {
				LinearLayout linearLayout = (LinearLayout)emojiLayer.getChildAt(i);
				if (visible) {
					linearLayout.setVisibility(View.VISIBLE);
				} else {
					linearLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	// ==================== UI Event Handlers ====================
	
	public void onClickCropButton(View v) {
		// Crop mode hides all stickers and the text box while the crop toolbar is shown.
		if (isBusy()) return;
		blockInputFor(TAP_DELAY_MEDIUM);
		editor.showCropToolbar();
		setStickersVisible(false);
	}

	public void onClickFilterButton(View v) {
		if (isBusy()) return;
		blockInputFor(TAP_DELAY_SHORT);
		editor.showFilterToolbar();
	}

	public void onClickGradientButton(View v) {
		if (isBusy()) return;
		blockInputFor(TAP_DELAY_MEDIUM);
		editor.showBlurToolbar();
	}

	/**
	 * Cycle through frame styles
	 */
	public void onClickFrameButton(View v) {
		if (isBusy()) return;
		
		// Find current frame in array and cycle to the next one (or back to start)
		for (int i = 0; i < frameStyles.length; i++) {
			if (frameStyles[i] == settings.getFrame()) {
				// Cycles through the six styles: index 4 goes to 5 (null, no frame), and null goes
				// back to 0. If the current frame is not in the array, nothing changes.
				settings.setFrame(frameStyles[(i + 1) % frameStyles.length]);
				break;
			}
		}
		
		// Frames need a margin of at least 37
		if (settings.getMargin() < 37) {
			// Raises the margin to 37, and updates the icon, when a frame is picked while the
			// margin is below that.
			settings.setMargin(37);
			updateMarginIcon();
		}
		
		refreshPreview();
		updateFrameIcon();
	}

	public void onClickRotate90Button(View v) {
		if (isBusy()) return;
		if (baseState != null && baseState.getImage() != null){

			ImageHolder croppedState = computeEditState(settings);
			// A portrait crop swaps alignment 1 and 2 before the turn; other alignments and
			// landscape crops keep theirs.
			if (2 == settings.getAlignment() && croppedState.isPortrait()) {
				settings.setAlignment(1);
			} else if (1 == settings.getAlignment() && croppedState.isPortrait()) {
				settings.setAlignment(2);
			}
			
			// The rotation is kept on the preview holder that computeEditState returned, and
			// computeEditState carries it over when it rebuilds. Worked example: 270 becomes (270
			// + 90) % 360 = 0.
			croppedState.setRotation((croppedState.getRotation() + 90) % 360);
			refreshPreview();
			updateAlignmentIcon();
		}
	}
	public void onClickEmojiButton(View v) {
		if (isBusy()) return;
		blockInputFor(TAP_DELAY_MEDIUM);
		editor.showEmojiToolbar();
	}

	public void onClickAddText(View v) {
		if (isBusy()) return;
		blockInputFor(TAP_DELAY_SHORT);
		// The same view as toolbarTitle, looked up again by its id.
		TextView textView = (TextView) findViewById(R.id.top_toolbar_text);
		if (toolbarHighlighted) {
			textView.setTextColor(getResources().getColor(R.color.toolbar_button_pressed_color));
			toolbarHighlighted = false;
		} else {
			textView.setTextColor(getResources().getColor(R.color.pn_white));
			toolbarHighlighted = true;
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The first tap inflates the text box and adds it to emojiLayer, where composeFinalImage
		// and setStickersVisible find it as a LinearLayout child. Later taps only toggle it.
		if (textBoxLayer == null) {
			textBoxLayer = (LinearLayout) inflater.inflate(R.layout.image_text, null);
			emojiLayer.addView(textBoxLayer);
			final EditText textInput = (EditText) textBoxLayer.findViewById(R.id.image_text_tv);
			// Touching the text box drags it inside emojiLayer; a tap without a drag focuses it
			// and opens the keyboard.
			textInput.setOnTouchListener(new TextDragListener(emojiLayer, new TextDragListener.DragCallback() {
				@Override
				public void onClick() {
					focusTextBox(textInput);
				}
			}));
			textInput.setText("");
			textBoxLayer.setVisibility(View.GONE);
			textBoxLayer.setVisibility(View.VISIBLE);
			textBoxVisible = true;
			focusTextBox(textInput);
		} else if (textBoxVisible) {
			textBoxLayer.setVisibility(View.GONE);
			textBoxVisible = false;
		} else {
			textBoxLayer.setVisibility(View.VISIBLE);
			textBoxVisible = true;
			focusTextBox((EditText) textBoxLayer.findViewById(R.id.image_text_tv));
		}
	}

	/**
	 * The field must be focusable in touch mode before requestFocus can succeed, and showSoftInput
	 * works only on a focused view, so this order matters.
	 */
	private void focusTextBox(EditText textInput) {
		textInput.setFocusableInTouchMode(true);
		textInput.requestFocus();
		textInput.requestFocus(View.FOCUS_DOWN);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
		textInput.setCursorVisible(true);
	}

	/**
	 * Toggle alignment
	 */
	public void onClickAligmentButton(View v) {
		if (isBusy()) return;
		if (baseState != null && baseState.getImage() != null) {
			// Cycles 0 → 1 → 2 → 0. Alignment 4 resets to 0, and 3 goes to 1.
			if (4 == settings.getAlignment()) {
				settings.setAlignment(0);
			} else {
				// Worked example: alignment 2 becomes (2 + 1) % 3 = 0.
				settings.setAlignment((settings.getAlignment() + 1) % 3);
			}
			updateAlignmentIcon();
			refreshPreview();
		}
	}

	/**
	 * Change margin size
	 */
	public void onClickMarginButton(View v) {
		if (isBusy()) return;
		if (baseState != null && baseState.getImage() != null) {
			// Cycle through margin sizes
			if (settings.getMargin() == 0) {
				settings.setMargin(settings.getMargin() + 12);
			} else if (settings.getMargin() == 12) {
				settings.setMargin(settings.getMargin() + 13);
			} else if (settings.getMargin() == 25) {
				settings.setMargin(settings.getMargin() + 12);
			} else if (settings.getMargin() == 37) {
				settings.setMargin(settings.getMargin() + 13);
			} else if (settings.getMargin() == 50) {
				settings.setMargin(settings.getMargin() + 25);
			} else if (settings.getMargin() <= 6) {
				settings.setMargin(0);
			} else if (settings.getMargin() <= 18) {
				settings.setMargin(12);
			} else if (settings.getMargin() <= 31) {
				settings.setMargin(25);
			} else if (settings.getMargin() <= 43) {
				settings.setMargin(37);
			} else if (settings.getMargin() <= 62) {
				settings.setMargin(50);
			} else {
				settings.setMargin(settings.getMargin() + 25);
			}

			// Anything above 75 wraps to 0; for example 70 goes to 95 and then to 0.
			if (settings.getMargin() > 75){
				settings.setMargin(0);
			}
			updateMarginIcon();
			refreshPreview();
		}
	}

	/**
	 * Share image to generic apps
	 */
	public void onClickShareButton(View v) {
		if (isBusy()) return;

		// Share blocks taps for 800 ms, a value between MEDIUM and LONG.
		blockInputFor(800); // Long operation for saving/processing
		
		// Hide emoji handles before saving so they don't appear in the final image
		enableEmojiHandles(false);
		emojiHandlesEnabled = false;

		Task<ILvImage> task = new Task<ILvImage>(){
			// Stays empty when compute fails or produces no bitmap, and onResult treats an empty
			// path as a failed share.
			String savedPath = "";
			@Override
			public void onResult(ILvImage result) {
				// Clear bitmap holder to free memory
				bitmapHolder.clear();
				
				if(!savedPath.isEmpty()){
					try{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SEND);
						intent.setType("image/*");
						// The SavedImageProvider URI and FLAG_GRANT_READ_URI_PERMISSION let the
						// receiving app read the saved file.
						intent.putExtra(Intent.EXTRA_STREAM, SavedImageProvider.uriFor(MainActivity.this, savedPath));
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						blockInputFor(800);
						// Opens the system chooser, so the user picks which app receives the
						// image.
						startActivity(Intent.createChooser(intent, "Share Image"));
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), R.string.image_share_failed, Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					
				} else {
					Toast.makeText(getApplicationContext(), R.string.image_share_failed, Toast.LENGTH_LONG).show();
				}

				// Balances the increment in onStart.
				pendingOps--;
				onImageTaskFinished(result);
				
				// The dialog is dismissed only if it still has a window and is showing; an
				// exception during dismiss is ignored.
				if(progressDialog != null && progressDialog.getWindow() != null && progressDialog.isShowing()) {
					try{progressDialog.dismiss();}catch(Exception e){}
				}
				progressDialog = null;
			}

			@Override
			public ILvImage compute() {
				ILvImage outputImage = null;
				try{
					ImageHolder tempState = new ImageHolder();
					// Renders the full-size edited image into a throwaway holder.
					applyEditsTo(tempState);
					// Copies it into bitmapHolder; composeFinalImage recycles that bitmap and
					// returns a new one.
					ImageRenderer.copyToBitmap(bitmapHolder, tempState.getImage());
					if(bitmapHolder.getBitmap() != null){
						Bitmap finalBitmap = composeFinalImage(bitmapHolder.getBitmap());
						outputImage = new ILvImage(finalBitmap);
						outputImage.setExifInterface(tempState.getImage().getExifInterface());
						// Adding photos to gallery
						savedPath = ImageFileUtils.saveImage(MainActivity.this, outputImage, getResources().getString(R.string.app_name), isPng);
						if (finalBitmap != null) {
							finalBitmap.recycle();
						}
					}
					// Releases the throwaway holder once the file is saved.
					tempState.release();
					System.gc();
				} catch(Exception e){ e.printStackTrace(); }
				return outputImage;
			}

			@Override
			public void onStart() {
				// Counted before the dialog appears, so isBusy is already true while it shows.
				pendingOps++;
				progressDialog = ProgressDialog.show(MainActivity.this, "", "Wait...");
			}
		};
		try {
			// The task is queued only if a worker exists; otherwise nothing is saved and no toast
			// appears.
			if (renderRunner != null) renderRunner.offer(task);
		} catch (NullPointerException e) { e.printStackTrace(); }

		// Runs as soon as the task is queued, not after it finishes.
		extractPalette();
	}

	public void onClickBackButton(View v) {
		onBackPressed();
	}

	/**
	 * Share specifically to Instagram
	 */
	public void onClickShareToInstagramButton(View v) {
		// Runs the same render and save as onClickShareButton but sends the file straight to the
		// Instagram package, without a chooser.
		if (isBusy()) return;
		blockInputFor(TAP_DELAY_LONG);
		
		// Hide emoji handles before saving so they don't appear in the final image
		enableEmojiHandles(false);
		emojiHandlesEnabled = false;

		Task<ILvImage> task = new Task<ILvImage>(){
			String savedPath = "";
			@Override
			public void onResult(ILvImage result) {
				// Clear bitmap holder to free memory
				bitmapHolder.clear();
				
				if(!savedPath.isEmpty()){
					try{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SEND);
						intent.setType("image/*");
						// setPackage sends the intent only to Instagram; if it cannot take it,
						// startActivity throws and the catch shows the failure toast.
						intent.setPackage("com.instagram.android");
						intent.putExtra(Intent.EXTRA_STREAM, SavedImageProvider.uriFor(MainActivity.this, savedPath));
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						blockInputFor(1000);
						startActivity(intent);

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), R.string.image_share_failed, Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.image_share_failed, Toast.LENGTH_LONG).show();
				}
				if(progressDialog != null && progressDialog.getWindow() != null && progressDialog.isShowing()) {
					try{progressDialog.dismiss();}catch(Exception e){}
				}
				progressDialog = null;
				// The count drops after the dialog is dismissed, which is the reverse of the order
				// in the generic share.
				pendingOps--;
				onImageTaskFinished(result);
			}

			@Override
			public ILvImage compute() {
				ILvImage outputImage = null;
				try{
					ImageHolder tempState = new ImageHolder();
					applyEditsTo(tempState);
					ImageRenderer.copyToBitmap(bitmapHolder, tempState.getImage());
					if(bitmapHolder.getBitmap() != null){
						Bitmap finalBitmap = composeFinalImage(bitmapHolder.getBitmap());
						outputImage = new ILvImage(finalBitmap);
						outputImage.setExifInterface(tempState.getImage().getExifInterface());
						// Adding photos to gallery
						savedPath = ImageFileUtils.saveImage(MainActivity.this, outputImage, getResources().getString(R.string.app_name), isPng);
						if (finalBitmap != null) {
							finalBitmap.recycle();
						}
					}
					tempState.release();
					System.gc();
				} catch(Exception e){ e.printStackTrace(); }
				return outputImage;
			}

			@Override
			public void onStart() {
				progressDialog = ProgressDialog.show(MainActivity.this, "","Wait...");
				pendingOps++;
			}
		};
		try {
			if (renderRunner != null) renderRunner.offer(task);
		} catch (NullPointerException e) { e.printStackTrace(); }

		extractPalette();
	}

	/**
	 * Save image to device gallery
	 */
	public void onClickSaveButton(View v) {
		// Runs the same render and save as the share buttons but only reports the result with a
		// toast.
		if (isBusy()) return;
		blockInputFor(TAP_DELAY_LONG);
		
		// Hide emoji handles before saving so they don't appear in the final image
		enableEmojiHandles(false);
		emojiHandlesEnabled = false;

		Task<ILvImage> task = new Task<ILvImage>(){
			String savedPath = "";
			@Override
			public void onResult(ILvImage result) {
				// Clear bitmap holder to free memory
				bitmapHolder.clear();
				
				if(!savedPath.isEmpty()){
					Toast.makeText(getApplicationContext(), R.string.image_saved_successfully, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), R.string.image_save_failed, Toast.LENGTH_LONG).show();
				}
				
				if(progressDialog != null && progressDialog.getWindow() != null && progressDialog.isShowing()) {
					try{progressDialog.dismiss();}catch(Exception e){}
				}
				progressDialog = null;
				pendingOps--;
				// Restores the handles only if emojiHandlesEnabled is still true at this point.
				onImageTaskFinished(result);
			}

			@Override
			public ILvImage compute() {
				ILvImage outputImage = null;
				try{
					ImageHolder tempState = new ImageHolder();
					applyEditsTo(tempState);
					ImageRenderer.copyToBitmap(bitmapHolder, tempState.getImage());
					if(bitmapHolder.getBitmap() != null){
						Bitmap finalBitmap = composeFinalImage(bitmapHolder.getBitmap());
						outputImage = new ILvImage(finalBitmap);
						outputImage.setExifInterface(tempState.getImage().getExifInterface());
						// Adding photos to gallery
						savedPath = ImageFileUtils.saveImage(MainActivity.this, outputImage, getResources().getString(R.string.app_name), isPng);
						if (finalBitmap != null) {
							finalBitmap.recycle();
						}
					}
					tempState.release();
					System.gc();
				} catch(Exception e){ e.printStackTrace(); }
				return outputImage;
			}

			@Override
			public void onStart() {
				progressDialog = ProgressDialog.show(MainActivity.this, "","Wait...");
				pendingOps++;
			}
		};
		try {
			if (renderRunner != null) renderRunner.offer(task);
		} catch (NullPointerException e) { e.printStackTrace(); }

		extractPalette();
	}

	private void onImageTaskFinished(ILvImage result) {
		// Recycles sourceBitmap only if it has been set.
		if(sourceBitmap != null){
			sourceBitmap.recycle();
		}
		
		// Restore emoji handles after all save operations are complete
		if (emojiHandlesEnabled) {
			enableEmojiHandles(true);
		}
	}
	
	// ==================== Image Loading ====================
	
	/**
	 * Load image from file path with aspect ratio preservation and proper orientation
	 */
	private void loadImageFromPath(final String path, final Runnable completionCallback) {		
		blockInputFor(TAP_DELAY_LONG);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The "resolution" preference is stored as a string that defaults to "2". A parse failure
		// also keeps 2, and only 2 selects the native loader.
		int value = 2;
		try{
			String v = pref.getString("resolution", "2");
			if(v != null){
				value = Integer.parseInt(v);
			}
		} catch(Exception e){}
		final boolean useNativeLoader = (2 == value);
		final Task<ILvImage> task = new Task<ILvImage>(){
			// Set only on the Bitmap fallback path, so a native load always reports false.
			boolean isPngFile;
			// Filled in compute and copied to colorSamples only in onResult, and only on success.
			int[] palette = null;
			@Override
			public void onResult(ILvImage result) {
				if(result != null){
					MainActivity.this.isPng = isPngFile;
					// Releases the old image before storing the new one; on failure the old image
					// stays in place.
					baseState.release();
					baseState.setImage(result);
					colorSamples = palette;
				}
				if(progressDialog != null && progressDialog.getWindow() != null && progressDialog.isShowing()) {
					try{progressDialog.dismiss();}catch(Exception e) {}
				}
				progressDialog = null;
				pendingOps--;
				cropView.invalidate();
				// A failed load closes the activity after the toast, and the completion callback
				// does not run.
				if(result == null){
					Toast.makeText(getApplicationContext(), R.string.image_load_failed, Toast.LENGTH_LONG).show();
					finish();
				} else if(completionCallback != null){
					completionCallback.run();
				}
			}

			@Override
			public ILvImage compute() {
				ILvImage outputImage = null;
				try{
					// Dynamic memory calculation based on available memory
					final Runtime runtime = Runtime.getRuntime();
					long maxMemory = runtime.maxMemory();
					long freeMemory = ImageFileUtils.getTotalMemory(getApplicationContext());
					// The tier rises with maxMemory but stops at any level where getTotalMemory
					// reports a positive value at or below its limit. Worked example: maxMemory
					// 100,000,000 with freeMemory 500,000 passes the first check (2400) and stops
					// at the second, giving 2400. With freeMemory 2,000,000 it reaches 4200, and a
					// freeMemory of 0 or less leaves maxMemory alone to decide.
					int sampleSize = 1700;
					if (0< freeMemory && freeMemory <= 300000L){
					}else if (maxMemory > 23000000L){
						sampleSize = 2400;
					}
					if (0< freeMemory && freeMemory <= 800000L){
					}else if(maxMemory > 32000000L){
						sampleSize = 3300;
					}
					if (0< freeMemory && freeMemory <= 1000000L){
					}else{
						if(maxMemory > 48000000L){
							sampleSize = 3500;
						}
						if (maxMemory > 64000000L){
							sampleSize = 4200;
						}
					}
					ILvImage originalImage = null;
					if(useNativeLoader){
						// The tier is passed as the second argument to the native loader.
						originalImage = ILvImage.loadFromFile(path, sampleSize);
					}
					// Used when the preference turns the native loader off or the native loader
					// returns null.
					if(originalImage == null){
						// Only ".png" and ".PNG" are recognised; other casings count as not PNG.
						isPngFile = path.endsWith(".png") || path.endsWith(".PNG");
						Bitmap bitmap = ImageFileUtils.decodeBitmap(path);
						// A decode in any other config is copied to ARGB_8888 before it is wrapped
						// in an ILvImage.
						if(bitmap.getConfig() != Bitmap.Config.ARGB_8888){
							bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
						}
						originalImage = new ILvImage(bitmap);
						bitmap.recycle();
					}
					originalImage.setExifInterface(ExifOrientation.readExif((path)));
					// EXIF data is read from the file path and turned into a turn of 0, 90, 180 or
					// 270 degrees.
					int rotation = ExifOrientation.toDegrees(originalImage.getExifInterface());
					System.gc();
					// Rotate Bitmap
					if (90 == rotation){
						outputImage = originalImage.rotate90();
						outputImage.setExifInterface(originalImage.getExifInterface());
						originalImage.release();
					} else if (180 == rotation){
						outputImage = originalImage.rotate180();
						outputImage.setExifInterface(originalImage.getExifInterface());
						originalImage.release();

					} else if (270 == rotation){
						outputImage = originalImage.rotate270();
						outputImage.setExifInterface(originalImage.getExifInterface());
						originalImage.release();

					} else {
						outputImage = originalImage;
					}
					// Samples the colours of the upright image for colorSamples.
					palette = ColorSampler.extractPalette(outputImage, 5, 16);
				} catch(Exception e){
					outputImage = null;
				}
				return outputImage;
			}

			@Override
			public void onStart() {
				pendingOps++;
				if(cropView != null && cropView.getContext() != null){
					// A dialog is shown only while cropView has a context; the count goes up
					// either way.
					progressDialog = ProgressDialog.show(cropView.getContext(), "","Wait...");
				}
				System.gc();
			}
		};
		try {
			if (renderRunner != null) renderRunner.offer(task);
		} catch (NullPointerException e) { e.printStackTrace(); }
	}
    
	// ==================== Permissions and Package Management ====================
	
	/**
	 * Check if package is installed
	 */
	public boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			// getPackageInfo throws NameNotFoundException for a missing package, which becomes
			// false.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
    
	// ==================== UI Updates ====================
	
	public void updateMarginIcon(){
		if (baseState != null && baseState.getImage() != null){
			ImageButton imgButton = (ImageButton)findViewById(R.id.imageButtonMargin);

			// Only the six step values have their own icon; any other margin shows the generic
			// one.
			switch (settings.getMargin()){
			case 0:
				imgButton.setImageDrawable(getResources().getDrawable(R.drawable.size0));
				break;
			case 12:
				imgButton.setImageDrawable(getResources().getDrawable(R.drawable.size1));
				break;
			case 25:
				imgButton.setImageDrawable(getResources().getDrawable(R.drawable.size2));
				break;
			case 37:
				imgButton.setImageDrawable(getResources().getDrawable(R.drawable.size3));
				break;
			case 50:
				imgButton.setImageDrawable(getResources().getDrawable(R.drawable.size4));
				break;
			case 75:
				imgButton.setImageDrawable(getResources().getDrawable(R.drawable.size5));
				break;
			default:
				imgButton.setImageDrawable(getResources().getDrawable(R.drawable.size));
				break;
			}
		}
	}

	/**
	 * Update alignment button icon
	 */
	public void updateAlignmentIcon(){
		if (baseState != null && baseState.getImage() != null){

			ImageHolder croppedState = computeEditState(settings);
			
			// A square crop counts as landscape. With no image at all the portrait icons are used.
			boolean landscape = false;
			if(croppedState.getImage() != null && croppedState.getHeight() <= croppedState.getWidth()){
				landscape = true;
			}

			ImageButton imgButton = (ImageButton) findViewById(R.id.imageButtonAigment);
			// Alignments 0–2 have their own icons; 3, 4 and any other value use the generic pair.
			switch (settings.getAlignment()) {
			case 0:
				if (landscape) {	
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.move0));
				} else {
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.hmove0));
				}

				break;
			case 1:
				if (landscape) {	
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.move1));
				} else {
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.hmove1));
				}

				break;
			case 2:
				if (landscape) {	
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.move2));
				} else {
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.hmove2));
				}
				break;

			default:
				if (landscape) {	
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.move));
				} else {
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.hmove));
				}
				break;
			}

		}
	}

	/**
	 * Update frame button icon
	 */
	public void updateFrameIcon(){
		if (baseState != null && baseState.getImage() != null){
			ImageButton imgButton = (ImageButton)findViewById(R.id.imageFrameButton);
			if (settings.getFrame() != null) {
				// The cast assumes every non-null frame is a BorderFrame, which holds for frames
				// taken from frameStyles.
				Log.d(TAG, "setShadowIcon 1" + ((BorderFrame)settings.getFrame()).getIndex());
				// The frame is assumed to be a BorderFrame. Indexes 0–4 map to shadow1–shadow5,
				// and null means no frame.
				switch(((BorderFrame)settings.getFrame()).getIndex()) {
				case 0:
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.shadow1));
					break;
				case 1:
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.shadow2));
					break;
				case 2:
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.shadow3));
					break;
				case 3:
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.shadow4));
					break;
				case 4:
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.shadow5));
					break;
				default:
					imgButton.setImageDrawable(getResources().getDrawable(R.drawable.shadow0));
					break;
				}
			} else {
				Log.d(TAG, "setShadowIcon 2");
				imgButton.setImageDrawable(getResources().getDrawable(R.drawable.shadow0));
			}
			// Forces a redraw with the new icon.
			imgButton.invalidate();
		}
	}
	
	// ==================== Color Palette Management ====================
	
	/**
	 * Update the color selection from the current background color
	 */
	private void extractPalette(){
		// dominantColors is rebuilt in place only while the background is a plain colour.
		if (settings.getTransform().isColorMode()) {
			// Rewrites dominantColors in place from the background colour and presetColors, then
			// builds the buttons for it.
			ColorButtonFactory.buildSelection(settings.getBackgroundColor(), dominantColors, presetColors);
			ColorButtonFactory.buildDominant(this, dominantColors);
		}		
	}	
		
	// ==================== Getters for UI Components ====================
	
	public int[] getPresetColors() {
        // These getters return the arrays themselves, so changes made by a caller show up here
        // too.
        return this.presetColors;
	}
	
	public int[] getDominantColors() {
        return this.dominantColors;
	}
	
	public int[] getColorSamples() {
        return this.colorSamples;
	}
	
	public int[][] getGradientPresets() {
        return this.gradientPresets;
	}
	public ImageHolder getBaseState() {return baseState;}
	/**
	 * Read by onStop and onImageTaskFinished to decide whether handles are shown.
	 */
	public void setEmojiHandlesEnabled(boolean enabled) { this.emojiHandlesEnabled = enabled; }

	// ==================== Keyboard Management ====================
	
	@Override
	protected void onShowKeyboard(int keyboardHeight) {
		if (textBoxLayer != null)
		{
			final EditText textInput = (EditText) textBoxLayer.findViewById(R.id.image_text_tv);
			// The cursor shows while the keyboard is up, and only once the text box exists.
			textInput.setCursorVisible(true);
		}

		Log.d(TAG, "onShowKeyboard");
	}

	@Override
	protected void onHideKeyboard() {
        if (textBoxLayer != null) {
			final EditText textInput1 = (EditText) textBoxLayer.findViewById(R.id.image_text_tv);
			// The cursor hides with the keyboard, so it does not blink in an idle text box.
			textInput1.setCursorVisible(false);
		}		
		Log.d(TAG, "onHideKeyboard");
	}

	
}
