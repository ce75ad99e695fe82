/*
 * Shows the processed photo and lets the user save it, share it or leave the screen. The processed
 * and original bitmaps are read from static fields on OldBoothView. Saving writes a PNG into a
 * per-app folder on external storage and then asks the media scanner to index it. Sharing uses
 * that same file. Shaking the device swaps between the processed and original bitmaps; the
 * accelerometer listener is registered in onResume and removed in onPause. Leaving clears both
 * static bitmaps and shows an interstitial before finishing.
 */
package com.melneno.old.booth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.homesdk.interstitial.FullscreenAd;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Result extends LibWrapper implements View.OnClickListener {

	/**
	 * Set once in onCreate from the current time in milliseconds, so every save and share in one
	 * instance writes to the same file name and a later save overwrites the earlier file.
	 */
	String fileName;
	/**
	 * After onCreate appends the app name and a trailing slash, plain concatenation with fileName
	 * gives a full path, for example "<storage>/<app name>/1700000000000.png".
	 */
	String saveDirectory = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Lets share reuse a file that was already written. The save button always writes again and
	 * replaces this flag with the new outcome.
	 */
	boolean savedToDisk;
	private SensorManager sensorManager;
	/** Detects and signals when the device is being shaken around */
	private ShakeDetector shakeDetector;
	ImageView resultImage;

	/**
	 * True while the processed image is on screen. It starts true because onCreate displays
	 * fatifyBitmap.
	 */
	boolean showFatify = true;

	/**
	 * Number of times this screen has been created, kept in the "rate" preferences under "count".
	 */
	int launchCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fatifyresult);
		saveDirectory += "/" + getString(R.string.app_name) + "/";
		fileName = System.currentTimeMillis() + ".png";

		resultImage = (ImageView) findViewById(R.id.fatimage);
		/**
		 * set result image here
		 */
		resultImage.setImageBitmap(OldBoothView.fatifyBitmap);
		
		
		showIconAd(R.id.imageView1);		
		loadBanner();
		fullscreenAd = new FullscreenAd(this, "appin", FullscreenAd.ADTYPE_MOREAPP);				
		initMobileCore(MobileCore.AD_UNITS.INTERSTITIAL);

		Button save = (Button) findViewById(R.id.save);
		Button share = (Button) findViewById(R.id.share);
		Button retry = (Button) findViewById(R.id.retry);
		Button moreapp = (Button) findViewById(R.id.moreapp);
		share.setOnClickListener(this);
		save.setOnClickListener(this);
		retry.setOnClickListener(this);
		moreapp.setOnClickListener(this);

		SharedPreferences sharedPreferences = getSharedPreferences("rate", MODE_PRIVATE);
		// Read, increment and commit happen once per onCreate: a stored 4 becomes 5. commit writes
		// synchronously before the screen continues.
		launchCount = sharedPreferences.getInt("count", 0);
		launchCount++;

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("count", launchCount);
		editor.commit();

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		shakeDetector = new ShakeDetector();
		shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {

			@Override
			public void onShake() {

				/**
				 * Change Fatify to Normal and vice versa
				 */
				showFatify = !showFatify;
				Log.d("fatify", "onShake showfatify " + showFatify);
				// Both shake branches pass the bitmap through makeRounded, while onCreate shows
				// fatifyBitmap unrounded. The first shake therefore shows the original with
				// rounded corners.
				if (showFatify)
					resultImage.setImageBitmap(makeRounded(OldBoothView.fatifyBitmap));
				else
					resultImage.setImageBitmap(makeRounded(OldBoothView.normalBitmap));
			}
		});

		Toast.makeText(this, "Shake to Switch Photo ", Toast.LENGTH_LONG)
				.show();

	}

	/**
	 * Builds a transparent ARGB_8888 bitmap the same size as the input and draws an opaque rounded
	 * rectangle with a 12 px radius into it as a mask. It then draws the input with SRC_IN, so
	 * only pixels inside the mask survive. A 200x100 input yields a 200x100 output with
	 * transparent corners.
	 */
	public static Bitmap makeRounded(Bitmap image) {
		Bitmap roundImage = Bitmap.createBitmap(image.getWidth(),
				image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundImage);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 12;
		paint.setAntiAlias(true);
		// Clears to alpha 0, so everything outside the rounded rectangle stays transparent and
		// SRC_IN drops the image pixels there.
		canvas.drawARGB(0, 0, 0, 0);
		// Only this colour's full alpha matters: SRC_IN keeps the source image's colours wherever
		// the destination is opaque.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(image, rect, rect, paint);

		return roundImage;
	}

	@Override
	public void onBackPressed() {
		exitWithAd();
	}

	/**
	 * Returns true only when external storage is mounted and compress reports success. Any
	 * exception yields false. When storage is unavailable, a toast is shown and false is returned.
	 * PNG is lossless, so the quality value 100 has no effect.
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		boolean saved = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dirfile = new File(saveDirectory);
			if (!dirfile.exists()) {
				// The result of mkdirs is not checked. If the folder cannot be created, opening
				// the stream below throws FileNotFoundException and the method returns false.
				dirfile.mkdirs();
			}
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(saveDirectory + fileName);
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				saved = false;
			} catch (IOException e) {
				e.printStackTrace();
				saved = false;
			} catch (Exception e) {
				e.printStackTrace();
				saved = false;
			} finally {
				// Closes the stream when compress or flush threw before close ran. A second close
				// of a closed stream does nothing.
				try {
					if (fileOutputStream != null)
						fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else
			Toast.makeText(this, "Please insert SD Card", Toast.LENGTH_LONG)
					.show();
		return saved;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening only between onResume and onPause keeps shake toggling limited to the time the
		// screen is visible.
		sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(shakeDetector);
		super.onPause();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.share:
			/**
			 * Save fatify bitmap to provided save directory and share.
			 * Save to provided save directory
			 */

			if (savedToDisk == false) {
				// A share after a successful save, or a second share, skips writing and reuses the
				// existing file.
				savedToDisk = saveBitmap(OldBoothView.fatifyBitmap);
			}

			if (!savedToDisk) {
				Toast.makeText(
						Result.this,
						"Could not save to temporary location...\nPlease insert SD card",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Indexes the file in the media store before handing out its file URI to the share
			// target.
			scanSavedImage();

			/** Sharing intent */
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(saveDirectory, fileName)));
			share.putExtra(Intent.EXTRA_SUBJECT, "My Fatty Look");
			share.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(share, "Choose"));

			break;
		case R.id.retry:
			/*
			 * Start choosing image again from gallery or from camera
			 */
			exitWithAd();
			break;

		case R.id.save:
			/**
			 * Save fatify bitmap to provided save directory.
			 */

			savedToDisk = saveBitmap(OldBoothView.fatifyBitmap);
			if (savedToDisk) {
				// The release string is parsed as an integer. Below KITKAT the whole external
				// storage is also announced as remounted; on every release the single file is
				// scanned next.
				if(Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.KITKAT){
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://"
									+ Environment
											.getExternalStorageDirectory())));
				}
				scanSavedImage();
				Toast.makeText(
						Result.this,
						"Image Saved to SD Card in " + getString(R.string.app_name) + " Folder",
						Toast.LENGTH_LONG).show();
				Log.d("check", "image saved");
			} else
				Log.d("check", "image not saved");

			break;
			
		case R.id.moreapp :
			/** Display interstitial */
			if (fullscreenAd.isReady()) {
				fullscreenAd.showInterstitialAd();
			}
			else
				MobileCore.showInterstitial(this,
						MobileCore.AD_UNIT_TRIGGER.APP_START, null);
			
		default:
			break;
		}
		
	}
	/**
	 * Nulls both shared bitmaps so they can be collected, then shows the first available
	 * interstitial in this order: facebookInterstitial, then adMobInterstitial, then MobileCore.
	 * The first two branches finish immediately after showing and start loading the next ad. The
	 * MobileCore branch finishes only when its callback confirms.
	 */
	private void exitWithAd(){
		OldBoothView.normalBitmap = null;
		OldBoothView.fatifyBitmap = null;
		System.gc();
		
		if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
			facebookInterstitial.show();
			loadFacebookInterstitial();
			finish();
		} else if (adMobInterstitial != null
				&& adMobInterstitial.isLoaded()) {
			adMobInterstitial.show();
			loadAdMobInterstitial();
			finish();
		} else {
			MobileCore.showInterstitial(this,
					MobileCore.AD_UNIT_TRIGGER.APP_EXIT,
					new CallbackResponse() {

						@Override
						public void onConfirmation(MobileCore.AD_UNIT_TRIGGER trigger, CallbackResponse.TYPE type) {
							finish();
						}
					});
		}
	}

	/**
	 * The anonymous client creates its own connection in a field initializer and connects in an
	 * instance initializer. Once connected it requests a scan of saveDirectory + fileName, and it
	 * disconnects when the scan completes.
	 */
	private void scanSavedImage() {
		Log.i("check", "adding image to media store...");
		new MediaScannerConnection.MediaScannerConnectionClient() {
			private MediaScannerConnection mediaScannerConnection = new MediaScannerConnection(
					getApplicationContext(), this);

			{
				// Runs after the field initializer, so the connection already exists when connect
				// is called.
				mediaScannerConnection.connect();
				Log.i("check", "Connection to MediaStore created...");
			}

			@Override
			public void onMediaScannerConnected() {
				mediaScannerConnection.scanFile(saveDirectory + fileName,
						"image/jpg");
				Log.i("check", "mImageSavePath scanning started..." + saveDirectory + fileName);
			}

			@Override
			public void onScanCompleted(String path, Uri uri) {
				mediaScannerConnection.disconnect();
				Log.i("check", "scanning completed...");
			}
		};

	}

}
