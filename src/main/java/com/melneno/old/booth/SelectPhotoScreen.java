/*
 * Lets the user pick an existing photo from the gallery or take a new one with the camera, then
 * starts MainScreen with the source as "mode" and the image location as extras. For the camera, a
 * temporary file under a hidden ".temp" folder on external storage is chosen as the output. Its
 * URI is kept in photoUri and in the saved instance state, so it survives recreation while the
 * camera app is in front. The screen also shows interstitials on creation and when back is
 * pressed.
 */
package com.melneno.old.booth;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.io.File;

public class SelectPhotoScreen extends LibWrapper {

	/**
	 * These request codes are also passed to MainScreen as the "mode" extra, so it can tell which
	 * source produced the image.
	 */
	public static final int PICK_IMAGE_FROM_GALLERY = 1;
	public static final int PICK_IMAGE_FROM_CAMERA = 2;
	Button galleryButton;
	Button cameraButton;
	Uri photoUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagechooser);
		// Restores the camera output location that onSaveInstanceState stored, which the camera
		// branch of onActivityResult depends on.
		if (savedInstanceState != null)
			photoUri = savedInstanceState.getParcelable("photoUri");
		
		galleryButton = (Button) findViewById(R.id.imagegallery);
		cameraButton = (Button) findViewById(R.id.imagecamera);
		
		galleryButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
                // Asks for an item from the external images collection; the chosen URI comes back
                // in onActivityResult under PICK_IMAGE_FROM_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, PICK_IMAGE_FROM_GALLERY);
            }
		});
		
		cameraButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				
				launchCamera();              
            }
		});

        showIconAd(R.id.imageView2);
        loadBanner();
        initMobileCore(MobileCore.AD_UNITS.INTERSTITIAL);
        loadAdMobInterstitial();
        
    	// Nothing happens when the field is null. A loaded ad is shown at once and a new one is
    	// requested. Otherwise a listener is installed that shows the ad and requests another when
    	// loading finishes.
    	if(facebookInterstitial!= null){
        if(facebookInterstitial.isAdLoaded()){
              facebookInterstitial.show();
              loadFacebookInterstitial();
    	}
        	else{
        		// Show the interstitial as soon as it finishes loading
        		facebookInterstitial.setAdListener(new InterstitialAdListener(){
        			@Override
        			public void onError(Ad ad, AdError error) {
        			}

        			@Override
        	        public void onAdLoaded(Ad ad)
        	        {
        				facebookInterstitial.show();
        	        	loadFacebookInterstitial();
        	        }

        			@Override
        			public void onAdClicked(Ad ad) {
        			}

        			@Override
        			public void onInterstitialDisplayed(Ad ad) {
        			}

        			@Override
        			public void onInterstitialDismissed(Ad ad) {
        			}
        		});
        	     }
    }
	}
	/**
	 * With a loaded ad, the listener finishes the screen when the ad is clicked or dismissed.
	 * Otherwise MobileCore shows its interstitial and the screen finishes when the callback
	 * confirms.
	 */
	@Override
	public void onBackPressed() {
		if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
			facebookInterstitial.setAdListener(new InterstitialAdListener() {

				@Override
				public void onError(Ad ad, AdError error) {

				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {
					finish();
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}

				@Override
				public void onInterstitialDismissed(Ad ad) {

					finish();

				}
			});
			facebookInterstitial.show();
		}
		else{
		 MobileCore.showInterstitial(this,
				MobileCore.AD_UNIT_TRIGGER.APP_START, new CallbackResponse() {

					@Override
					public void onConfirmation(MobileCore.AD_UNIT_TRIGGER trigger, CallbackResponse.TYPE type) {
						finish();

					}
				});
		}
	}
	/**
	 * Creates the ".temp" folder at the storage root with a single-level mkdir. It then reserves a
	 * unique name such as picture<digits>.jpg there. Any failure logs and returns without starting
	 * the camera.
	 */
	final void launchCamera() {
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

	    File tempFile;
	    try
	    {

	    	File file = Environment.getExternalStorageDirectory();
	    	File tempDir = new File(file.getAbsolutePath()+"/.temp/");
	    	 if (!tempDir.exists()) {
			        tempDir.mkdir();
			    }

	        tempFile = File.createTempFile("picture", ".jpg", tempDir);
	    }
	    catch (Exception e)
	    {
	        Log.e("test", "Can't create file to take picture!");
	        return;
	    }

	    // Stored in a field, and kept in the saved instance state, because the camera branch of
	    // onActivityResult reads the photo location from photoUri, not from the returned intent.
	    photoUri = Uri.fromFile(tempFile);
	    // The empty file is removed, leaving only its path, which the camera app is asked to write
	    // to through EXTRA_OUTPUT.
	    tempFile.delete();
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	    startActivityForResult(intent,PICK_IMAGE_FROM_CAMERA);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}
	/**
	 * The gallery branch needs RESULT_OK and non-null data; the camera branch needs only
	 * RESULT_OK. Other results do nothing. Every exception, including a null cursor, is printed
	 * and swallowed, so MainScreen is simply not started.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
		if (requestCode == PICK_IMAGE_FROM_GALLERY) { // When an Image is picked

			if (resultCode == RESULT_OK && data != null) { // RESULT_OK = -1
														
				Intent intent = new Intent(this, MainScreen.class);
				
				String selectedImagePath;
				intent.putExtra("mode", PICK_IMAGE_FROM_GALLERY);
				// Get the Image from data
				
				Uri selectedImageUri = data.getData();
				// Both the content URI string ("image_uri") and the file path from the DATA column
				// ("uri") are passed on.
				intent.putExtra("image_uri", selectedImageUri.toString());
				// Get the cursor
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImageUri,
						filePathColumn, null, null, null);
				try {
					// Move to first row
					cursor.moveToFirst();

					// The moveToFirst result is not checked. With no rows, getString throws, the
					// finally block closes the cursor, and the outer catch swallows the exception.
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					selectedImagePath = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
				intent.putExtra("uri", selectedImagePath);
				startActivity(intent);
			}
			
		} else if (requestCode == PICK_IMAGE_FROM_CAMERA && resultCode == RESULT_OK) {
			
			Intent intent = new Intent(this, MainScreen.class);			
			intent.putExtra("mode", PICK_IMAGE_FROM_CAMERA);
			intent.putExtra("image_uri", photoUri.toString());					
			startActivity(intent);
		}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
