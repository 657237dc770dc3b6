/*
 * Connects a Unity-driven design app to Android. Unity calls the public methods by name, and the
 * activity answers by sending string messages to the "AppManager" object through
 * UnityPlayer.UnitySendMessage. onCreate sets up storage paths, the payment helper, a background
 * service, stylus-button handling and, for non-Korean locales, a hidden bottom banner; the
 * lifecycle overrides pause, resume and free that banner and stop the service. Picked or composed
 * images are resized, saved as PNG under baseUrl and reported to Unity by file name. Uploads run
 * on new threads, post multipart forms, then post back to the main looper to show a toast and
 * report "1" or "0".
 */
package com.prilevex.apps.freefull.designer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.Logger;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.prilevex.apps.stickerbooth.Const.Global;
import com.prilevex.apps.util.CameraAppUtils;
import com.prilevex.apps.util.Decompress;
import com.prilevex.apps.util.Hash;
import com.prilevex.apps.util.PreferHelper;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spensdk.applistener.SPenDetachmentListener;
import com.samsung.spensdk.applistener.SPenTouchListener;
import com.tnkfactory.ad.TnkSession;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

public class MainActivity extends UnityPlayerActivity implements CaulyAdViewListener {
	/**
	 * Created in onCreate. The touch listener registered on it turns stylus side-button presses
	 * into MENU key events.
	 */
	SPenEventLibrary mSPenEventLibrary;	
	/**
	 * Cauly banner. It stays null until the first showADBanner call creates it, and hideADBanner
	 * does nothing while it is null.
	 */
	CaulyAdView javaAdView;
	//ADView
	private AdView adView;
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * Picker helper. Its CameraAppUtils request codes are how onActivityResult tells apart the
	 * background, pattern, face and profile-photo results.
	 */
	CameraAppUtils mCam;
	private KakaoLink kakaoLink;
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;	
	/**
	 * Working paths and message texts. onCreate fills the three path fields, each ending in "/",
	 * so file names are appended directly; several other fields are filled by the Unity-called
	 * methods that use them.
	 */
	private String baseUrl = "", baseThumbUrl = "", galleryPath = "", uploadPath = "",  galleryUrl = "", strSuccess = "", strFail = "", profileUrl = "", strSaved = "", strSaveFail = ""
				         , strToastReward = "", strTnkRewardMent = "", strNominationLimit = "", strTitle = "", strKakao1 = "", strKakao2 = "", user_email = "";
	/**
	 * Static, so it outlives this activity instance. registGCM and hndGcmReg check it so that only
	 * the first of their paths sends StartAppGCM.
	 */
	public static boolean start_gcm = false;
	/**
	 * Purchase helper. onCreate initialises it before anything else, and onActivityResult forwards
	 * its request codes back to it.
	 */
	Payment payment;	
	/**
	 * Placeholder values that the getters return until onCreate replaces them with the device
	 * locale.
	 */
	private String strDisplayCountry="k", strCountry="k", strLanguage="k";
	/**
	 * Kept as a field so that onDestroy stops the same service that onCreate started.
	 */
	Intent photoServiceIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Unity base activity must finish its own setup before the window, views and content
		// are touched below.
		super.onCreate(savedInstanceState);
		// Example: a file name such as "pickedbackground.png" becomes baseUrl +
		// "pickedbackground.png" with no extra separator.
		baseUrl             = Environment.getExternalStorageDirectory() +"/.mc_imadsin/";
		baseThumbUrl        = Environment.getExternalStorageDirectory() +"/.mc_imadsin/thumb/";
		galleryPath         = Environment.getExternalStorageDirectory() + "/designer_gallery/";		
		payment = new Payment();
		// Must run before Payment(...) or onActivityResult reach the helper, because both call
		// into it without further setup.
		payment.payInit(this);
		mCam = new CameraAppUtils(this);
		
		//start PhotoService
		photoServiceIntent = new Intent(getBaseContext(), PhotoService.class);
		// Runs for the activity's lifetime; onDestroy calls stopService with the same intent.
		startService(photoServiceIntent);
		
		DisplayMetrics dm = new DisplayMetrics();
		// The metrics are only logged and are not used elsewhere in this class.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.d("designer", "dpi = " + dm.densityDpi + ", hPx = " + dm.heightPixels + ", wPx = " + dm.widthPixels);
		
		mSPenEventLibrary = new SPenEventLibrary();
		// The detachment callback is empty; registering it is the only effect.
		mSPenEventLibrary.registerSPenDetachmentListener(this, new SPenDetachmentListener() {
			@Override public void onSPenDetached(boolean bDetached) {}
		});	
		
		// Attached to the root decor view, so it sees touches over the whole window. Finger, pen
		// and eraser handlers return false, so those touches keep their normal path; only button
		// down and up are acted on.
		mSPenEventLibrary.setSPenTouchListener(getWindow().getDecorView().getRootView(), new SPenTouchListener() {
			@Override public boolean onTouchPenEraser(View v, MotionEvent event) {return false;}
			@Override
			public boolean onTouchPen(View v, MotionEvent event) {	return false;}
			@Override
			public boolean onTouchFinger(View v, MotionEvent event) {return false;}
			@Override
			public void onTouchButtonUp(View v, MotionEvent event) {
				// Button up sends a MENU up, matching the MENU down sent on button down, so Unity
				// sees one complete key press.
				sendKeyUpEvent(android.view.KeyEvent.KEYCODE_MENU);
			}
			@Override
			public void onTouchButtonDown(View v, MotionEvent event) {
				sendKeyDownEvent(android.view.KeyEvent.KEYCODE_MENU);
			}			
		});

		// The locale is read once per creation, so a language change takes effect only when the
		// activity is created again.
		Locale systemLocale = getResources().getConfiguration().locale;
		strDisplayCountry = systemLocale.getDisplayCountry();	
		strCountry        = systemLocale.getCountry();
		strLanguage       = systemLocale.getLanguage();
		// adView
		if(!strLanguage.equals("ko")){
			// Created only when the language is not "ko"; otherwise adView stays null, and the
			// lifecycle overrides and the AdMob show/hide methods skip it.
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(AD_UNIT_ID);
			// A vertical LinearLayout with bottom gravity, added with MATCH_PARENT params, fills
			// the window and pins the banner to the bottom edge above the Unity view.
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(adView);
			linearLayout.setGravity(Gravity.BOTTOM);
			// Instantiate an AdRequest.Builder   
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("YOUR_TEST_DEVICE_ID")
			.build();
			// Start loading the ad.
			adView.loadAd(adRequest);            
			// Add the AdView to the view hierarchy.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // addContentView layers the layout over the existing content instead of replacing it.
            addContentView(linearLayout, params);  	
			// The banner starts loading but stays hidden until Unity calls showADMobBanner. The
			// hide is posted, so it runs after onCreate returns.
			hideADMobBanner();
		}
	}
	/**
	 * These three getters return values captured in onCreate, or "k" if it has not run yet.
	 */
	public String getDispCountry(){
		return strDisplayCountry;
	}
	public String getCountry(){
		return strCountry;
	}
	public String getLanguage(){
		return strLanguage;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event, stylus input included, is relabelled as touchscreen input before the base
		// class dispatches it.
		ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		return super.dispatchTouchEvent(ev);
	}
	
	private void sendKeyDownEvent(final int keyCode) {
		// The events carry no timestamps and go through this activity's own dispatchKeyEvent
		// synchronously, the same way a hardware key would.
		KeyEvent evtDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		dispatchKeyEvent(evtDown);
	}

	private void sendKeyUpEvent(final int keyCode) {
		KeyEvent evtUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
		dispatchKeyEvent(evtUp);
	}
	
	// 광고
	@Override
	public void onResume() {
		// The banner resumes only after the activity itself has resumed.
		super.onResume();
		if(adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		// The banner is paused before super.onPause, the reverse of the resume order.
		if(adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if(adView != null) {
			// The banner is destroyed before the service is stopped and before super.onDestroy
			// tears down the activity.
			adView.destroy();
		}
		
		// Uses the intent kept from onCreate, so it stops the PhotoService started there.
		stopService(photoServiceIntent);
		
		super.onDestroy();
	}

	public void showTnkAdOffWall(String userCode, String ment){		
		// The user name is Global.TNK_TYPE, an underscore, then the code; for example a type "T"
		// and code "42" give "T_42".
		TnkSession.setUserName(this, Global.TNK_TYPE + "_" + userCode);
		TnkSession.showAdList(this, ment);
	}
	
	public void setUserCode(String uc){
		// Writes a static field, so the code is visible to other classes and stays after this
		// activity is gone.
		Global.user_code = uc;
	}

	/******Camera App***********************************/
	public void takeBackground() {
        Log.d("imadesigner","takeBackground");
		// Each pick method only launches the helper; the bitmap arrives later in onActivityResult
		// under the matching request code.
		mCam.doTakeBgFromPhotoAction();
	}
	
	public void selectBackground() {
	    Log.d("imadesigner","selectBackground");
		mCam.doTakeBgFromAlbumAction();
	}
	
	public void takePattern() {
        Log.d("imadesigner","takePattern");
		mCam.doTakePtFromPhotoAction();
	}
	
	public void selectPattern() {
	    Log.d("imadesigner","Pattern");
		mCam.doTakePtFromAlbumAction();
	}
	public void takeFace() {
        Log.d("imadesigner","takeFace");
		mCam.doTakeFaceFromPhotoAction();
	}
	
	public void selectFace() {
	    Log.d("imadesigner","selectFace");
		mCam.doTakeFaceFromAlbumAction();
	}
	
	public void selectProfilePhoto() {
	    Log.d("imadesigner","selectProfilePhoto");
		// Profile photos can only come from the album; there is no camera variant.
		mCam.doTakeProfilePhotoFromAlbumAction();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so the Unity base class also sees the result; the branches below then
		// route by request code.
		super.onActivityResult(requestCode, resultCode, data);        
	    Log.d("imadesigner","6"+ requestCode +":"+resultCode);	    
	    Bitmap picture;

	    if ( requestCode == CameraAppUtils.PICK_BG_FROM_CAMERA || requestCode == CameraAppUtils.PICK_BG_FROM_ALBUM) {
		    // The helper receives 1024; the returned bitmap is then scaled again so that its
		    // longer side is at most 800 before saving.
		    picture =  mCam.onActivityResult(requestCode,resultCode,data,1024);
		    if ( picture != null){
		        String filename = "pickedbackground.png";
		        String path = baseUrl +  filename;
				// Unity is told only when the save succeeds; a failed save or a null picture sends
				// nothing.
				if (SaveBitmapToFileCache(resizeBitmapImage(picture,800), path))
					UnityPlayer.UnitySendMessage("AppManager", "FinishPickedBackground", filename);		    	
		    }
	    } else if (requestCode == CameraAppUtils.PICK_PT_FROM_CAMERA || requestCode == CameraAppUtils.PICK_PT_FROM_ALBUM) {
		    picture =  mCam.onActivityResult(requestCode,resultCode,data,1024);
		    if ( picture != null){
		        String filename = "pickedpattern.png";
		        String path = baseUrl +  filename;

				// Same steps as the background branch, under a different fixed file name and
				// message name.
				if (SaveBitmapToFileCache(resizeBitmapImage(picture,800), path))
					UnityPlayer.UnitySendMessage("AppManager", "FinishPickedPattern", filename);		    	
		    }
	    } else if (requestCode == CameraAppUtils.PICK_FACE_FROM_CAMERA || requestCode == CameraAppUtils.PICK_FACE_FROM_ALBUM) {
		    // Unlike the other picture branches, this one reports "fail" to Unity both when the
		    // picture is null and when saving fails.
		    picture =  mCam.onActivityResult(requestCode,resultCode,data,1024);
		    if ( picture != null){
		        String filename = "face_custom_0.png";
		        String path = baseUrl +  filename;
				if (SaveBitmapToFileCache(resizeBitmapImage(picture,800), path))
					UnityPlayer.UnitySendMessage("AppManager", "FinishPickedFace", filename);
				else
					UnityPlayer.UnitySendMessage("AppManager", "FinishPickedFace", "fail");		    	
		    }else{
		        UnityPlayer.UnitySendMessage("AppManager", "FinishPickedFace", "fail");	    	
		    }
	    } else if (requestCode == CameraAppUtils.PICK_PROFILEPHOTO_FROM_ALBUM) {
		    picture =  mCam.onActivityResult(requestCode,resultCode,data,1024);
		    if ( picture != null){
		        String filename = "profile_photo.png";
		        String path = baseUrl +  filename;
				// Profile photos are scaled down to a 150-pixel longer side, for example 600x400
				// becomes 150x100.
				if (SaveBitmapToFileCache(resizeBitmapImage(picture,150), path))
					UnityPlayer.UnitySendMessage("AppManager", "FinishPickedProfilePhoto", filename);		    	
		    }
	    }else if(requestCode == Payment.RC_GOOGLE_PLAY || requestCode == Payment.RC_OTHER_MARKET){
	    	// Payment results go to the helper. Any other request code, such as the 1234 used by
	    	// doShare, is ignored here apart from the super call.
	    	payment.onActivityResult(requestCode, resultCode, data);	    	
	    }
	}
	
	/**
	 * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT breaks the text
	 * into lines, so the result contains newlines.
	 */
	public String bitMapToString(Bitmap bitmap){
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
	

	/**
	 * Overwrites any existing file at the path. It returns true only when compress reports
	 * success; any exception is logged and gives false.
	 */
	private boolean SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
		   
	    File fileCacheItem = new File(strFilePath);
	    OutputStream out = null;
	    boolean saved = false;

	    try 
	    {
	        // createNewFile does nothing if the file already exists. It throws if the parent
	        // directory is missing; that exception is caught below and gives false.
	        fileCacheItem.createNewFile();
	        out = new FileOutputStream(fileCacheItem);

	        // The stream is opened only after the file exists. saved stays false if compress
	        // throws partway through.
	        saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
	    finally 
	    {
	        try 
	        {
	            // Closing runs on success and on failure, and a failure to close does not change
	            // the returned result.
	            if (out != null) out.close();
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();				
	        }
	    }
	    return saved;
	}
	public void makeMaskedPattern(String filename){
		// Reads baseTexture.png and maskTexture.png from baseUrl, which the Unity side must have
		// written before this call.
		Bitmap b = compositeDrawableWithMask();
		String path = baseUrl +  filename;
		// Both saves always run; the result of the first is kept so that the second is still tried
		// when the first fails.
		boolean saved = SaveBitmapToFileCache(b, path);    
				
		String thumbPath = baseThumbUrl +  filename;
		// Unity is notified only if both the main copy and the thumbnail copy were written.
		if (SaveBitmapToFileCache(b, thumbPath) && saved)
			UnityPlayer.UnitySendMessage("AppManager", "FinishMaskedPattern", filename);
	}
	
	
	public void makeMaskedFace(String filename){
		Bitmap b = compositeDrawableWithMask();
		String path = baseUrl +  filename;
		// Does the same composite and save as makeResizeMaskedFace; the two differ only in the
		// message name sent back to Unity.
		if (SaveBitmapToFileCache(b, path))
			UnityPlayer.UnitySendMessage("AppManager", "ResizeMaskedFace", filename);
	}	
	
	public void makeResizeMaskedFace(String filename){
		Bitmap b = compositeDrawableWithMask();
		String path = baseUrl +  filename;
		// Same work as makeMaskedFace, but success is reported as FinishMaskedFace instead of
		// ResizeMaskedFace.
		if (SaveBitmapToFileCache(b, path))
			UnityPlayer.UnitySendMessage("AppManager", "FinishMaskedFace", filename);
	}
	
	public Bitmap compositeDrawableWithMask(){
        // BitmapFactory.decodeFile returns null when a file is missing or cannot be decoded, and
        // the composite then fails reading its size.
        return compositeDrawableWithMask(BitmapFactory.decodeFile(baseUrl+"baseTexture.png"), BitmapFactory.decodeFile(baseUrl+"maskTexture.png"));
	}
	public Bitmap makeMaskedPattern(Bitmap baseTex, Bitmap maskTex){
        // Overload that composes bitmaps the caller already holds, without touching files.
        return compositeDrawableWithMask(baseTex, maskTex);
	}
	
	/**
	 * The two bitmaps must be the same size; a mismatch throws IllegalStateException before
	 * anything is allocated.
	 */
	public Bitmap compositeDrawableWithMask(Bitmap rgbBitmap, Bitmap alphaBitmap) {

	    int width = rgbBitmap.getWidth();
	    int height = rgbBitmap.getHeight();

	    if(width != alphaBitmap.getWidth() || height != alphaBitmap.getHeight() ) {
	        throw new IllegalStateException("image size mismatch!");
	    }

	    // ARGB_8888 keeps a full alpha channel, which the per-pixel alpha written below needs.
	    Bitmap destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	// The two row buffers are reused for every row, so memory use grows with the width rather
    	// than the whole image.
    	int[] rowColor = new int[width];
    	int[] maskColor = new int[width];	    

	    for (int y = 0; y < height; y++) {	        
	        rgbBitmap.getPixels(rowColor, 0, width, 0, y, width, 1);
	        alphaBitmap.getPixels(maskColor, 0, width, 0, y, width, 1);
	        // Example: base pixel 0xFF123456 and mask pixel 0xFF80FFFF. Shifting the mask left by
	        // 8 gives 0x80FFFF00, masking keeps 0x80000000, so the result is 0x80123456 (mask red
	        // 0x80 becomes alpha 0x80).
	        for (int x = 0; x < width; x++) {
	            // keep the base RGB, take the alpha from the mask's red channel
	            rowColor[x]     = (rowColor[x] & 0xffffff) | (maskColor[x] << 8 & 0xff000000);
	        }
	        // Each finished row is written straight into the new bitmap; neither input bitmap is
	        // modified.
	        destBitmap.setPixels(rowColor, 0, width, 0, y, width, 1);
	    }
	    
	    return destBitmap;
	}	
	
	
	public String getDeviceId_2() {
        Log.d("designer","getDeviceId enter");		
        String androidId = "";
        // Concatenating with "" turns a null setting into the text "null" instead of returning
        // null.
        androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("designer","androidId : " + androidId);
        return androidId;
    }
    /**
     * Returns the hash of the first Google account's name, or null when there is none.
     */
    public String getHashedEmail(){
        Log.d("designer","getHashedEmail enter");		
        Account[] list = AccountManager.get(getBaseContext()).getAccounts();
        String email_hash;
        for (int i = 0; i < list.length; i++) {
            Log.d("designer","gmail : " + list[i].type);
            if (list[i].type.equalsIgnoreCase("com.google")) {
            	// Side effect: the plain account name is kept in user_email, which contactUs later
            	// puts in the mail subject, so contactUs shows it only after this method has run.
            	user_email = list[i].name;
            	try {
					email_hash = Hash.SHA1(user_email);
		            Log.d("designer","email_hash : " + email_hash);
		            return email_hash;
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            }
        }
    	// Reached when no Google account exists or hashing failed for every one of them.
    	return null;
   }
    
	/******Camera App End***********************************/    
    
	public void extractZipFile(String path){
        Log.d("designer","path = "+path);
		// Splits at the first "|"; for example "/sd/a.zip|/sd/out/" gives zip "/sd/a.zip" and
		// location "/sd/out/". With no "|", indexOf is -1 and substring throws.
		String zipFile = path.substring(0, path.indexOf("|"));
		String location = path.substring(path.indexOf("|")+1, path.length());
		
        Log.d("designer","zipFile = "+zipFile);
        Log.d("designer","location = "+location);
        
		// Unpacking runs on the calling thread.
		Decompress d = new Decompress(zipFile, location);
		d.unzip();
	}
	
	public void doShare(String path) {
		  try {
		    File file = new File(path);
		    // insertImage copies the file into the shared image store and returns the new entry's
		    // URI as text.
		    String strUri = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), "", "");
		   
		    Uri uri = Uri.parse(strUri);
		    
		    Intent share = new Intent(Intent.ACTION_SEND);
		    share.addCategory(Intent.CATEGORY_DEFAULT);
		    // The type is always "image/jpeg" whatever the file's actual format. Any exception in
		    // these steps is only logged.
		    share.putExtra("exit_on_send", true);
		    share.putExtra(Intent.EXTRA_STREAM, uri);
		    share.setType("image/jpeg");
		    share.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // Request code 1234 has no branch in onActivityResult, so only the base class sees the
		    // result.
		    startActivityForResult(share, 1234);
		  } 
		  catch (Exception ex) {
		    ex.printStackTrace();
		  }
		 }
	public void openNoticeView(String url){		
		// The static url is set before the activity starts, so NoticeActivity can read it;
		// FLAG_ACTIVITY_NEW_TASK lets the intent built on the base context be launched.
		NoticeActivity.url = url;
		Intent intent = new Intent(getBaseContext(), NoticeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}	
	public void openGallery(String msg){		
		// As with the notice view, the static url is set before the start, and the same text is
		// also passed as the "msg" extra.
		GalleryNewActivity.url = msg;
		Intent intent = new Intent(getBaseContext(), GalleryNewActivity.class);
		intent.putExtra("unity", true);
        Log.d("upload","=="+msg);		
		intent.putExtra("msg", msg);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	public void openFavorAlbum(String msg){		
		// Same pattern as openGallery, but for FavorAlbumActivity.
		FavorAlbumActivity.url = msg;
		Intent intent = new Intent(getBaseContext(), FavorAlbumActivity.class);
		intent.putExtra("unity", true);
        Log.d("upload","=="+msg);		
		intent.putExtra("msg", msg);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}	
	/**
	 * The three texts are kept in fields before the message is built from them.
	 */
	public void onKakaoRealLink(String msg_title, String msg_ment1, String msg_ment2) {		
		strTitle = msg_title;
		strKakao1 = msg_ment1;
		strKakao2 = msg_ment2;		
		try {
		    kakaoLink = KakaoLink.getKakaoLink(getApplicationContext());
		    kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
		 
		    kakaoTalkLinkMessageBuilder.addText(strKakao1);
		    // The image is added from the second text with the fixed size 362 by 210.
		    kakaoTalkLinkMessageBuilder.addImage(strKakao2, 362, 210);
		    kakaoTalkLinkMessageBuilder.addAppButton(strTitle);
		         
		    // The message is sent only when the com.kakao.talk package is installed; otherwise
		    // Unity receives kakaoLinkURL "0".
		    if (isAppExist("com.kakao.talk")) {
		          kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), this);                
		                 //카카오톡 공유 보여줌
		          kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
		          // The reward result "1" is sent as soon as the send call returns; nothing here
		          // waits for the user to finish sharing.
		          UnityPlayer.UnitySendMessage("AppManager", "LikeResultAward", "1");
		    }
		    else
		    {
		        UnityPlayer.UnitySendMessage("AppManager", "kakaoLinkURL", "0");
		    }
		} catch (KakaoParameterException e) {
		    e.printStackTrace();            
		}
	}	
	public void contactUs(String str, String mail_ment1, String mail_ment2){
        Log.d("designer","str = "+str);
		// StringTokenizer skips empty fields, so str must hold at least three non-empty
		// "|"-separated parts or nextToken throws NoSuchElementException.
		StringTokenizer token = new StringTokenizer(str, "|");
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"contact@mail.example"});
		// Example: "u7|2.1|ko" gives "Designer::u7::2.1::ko::" followed by user_email, which is ""
		// unless getHashedEmail has run.
		String title = "Designer::" + token.nextToken() + "::" + token.nextToken() + "::" + token.nextToken() + "::" + user_email;
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mail_ment1);
		emailIntent.setType("message/rfc822");
		// The chooser lets the user pick a mail app, with mail_ment2 as its title.
		startActivity(Intent.createChooser(emailIntent, mail_ment2));		
	}	
	public void Payment(final String coin, final String ment1, final String ment2, final String str_ok, final String str_cancel){
        // The "GO" market buys directly; any other value first asks for confirmation in a dialog.
        if ( Global.MARKET.equalsIgnoreCase("GO") ) {
 //--google pay ----------------------------------
	   	   	PreferHelper ph = new PreferHelper(getBaseContext());
	   	   	// Stores the product as the in-app ID while the purchase is pending; the callback
	   	   	// below resets it to "no".
	   	   	ph.setInAppID(coin);
			payment.payStart(coin);			
			payment.payReturn(new Payment.IOnResult() {
				public void OnResult(boolean isSuccess, String id, String status) {
					if(isSuccess) {	
						try {
					        // FileWriter without append overwrites pur.dat, so it holds only the
					        // latest purchase, written as "coin|id|status".
					        BufferedWriter br = new BufferedWriter (new FileWriter(new File(baseUrl,"pur.dat")));
						    br.write(coin+"|"+id+"|"+status);
					        br.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Unity is notified even if writing pur.dat failed, because that exception
						// is only logged.
						UnityPlayer.UnitySendMessage("AppManager", "PaymentSuccess", id+"|"+status);
					}
			   	   	// Runs after every result, success or not, so the stored in-app ID returns to
			   	   	// "no".
			   	   	PreferHelper ph = new PreferHelper(getBaseContext());
			   	   	ph.setInAppID("no");
				}
			});
        } else {
 //----타 마켓 pay ----------------------------------   
     	   Log.d("designer","---TS payment in");	
     	   // The dialog must be built on the main thread, and Unity may call this method from
     	   // another thread.
     	   Handler mHandler = new Handler(getMainLooper());
     	   mHandler.postDelayed(new Runnable() {
     	     public void run() {
    		    // Example: coin "550" with ment1 " coins" and ment2 " won" gives "550 coins 5,000
    		    // won".
    		    String title = coin+ment1+ " " + getCodeMoney(coin) + ment2;
    	    	new AlertDialog.Builder(MainActivity.this)
    	        .setTitle(title) 
    	        .setPositiveButton(str_ok, new DialogInterface.OnClickListener() { 
    	            public void onClick(DialogInterface dialog, int whichButton) { 
	        	    	// The purchase starts only on OK. This path records pur.dat and notifies
	        	    	// Unity like the "GO" path, but it does not touch the stored in-app ID.
	        	    	MainActivity.this.payment.payStart(coin);
	        	        MainActivity.this.payment.payReturn(new Payment.IOnResult() {
	        	        	public void OnResult(boolean isSuccess, String id, String status) {
	        	        		if ( isSuccess ) {
	        	        			try {
	        	        		        BufferedWriter br = new BufferedWriter (new FileWriter(new File(baseUrl,"pur.dat")));
	        	        			    br.write(coin+"|"+id+"|"+status);
	        	        		        br.close();
	        	        			} catch (Exception e) {
	        	        				e.printStackTrace();
	        	        			}					
	        	        			UnityPlayer.UnitySendMessage("AppManager", "PaymentSuccess", id+"|"+status);
	        	        		}
	        	        	}
	        	        }); 
    	            } 
    	        }) 
    	        .setNegativeButton(str_cancel, new DialogInterface.OnClickListener() { 
    	            // Cancel closes the dialog and starts nothing.
    	            public void onClick(DialogInterface dialog, int whichButton) { 
    	                /* User clicked Cancel */ 
    	            } 
    	        }) 
    	        .show();		
    	   }
    	  }, 0);
        }
	}
 //---- 코인 코드에 따라 가격 반환 ----------------------------------     	
	private String getCodeMoney(String coin){
		   // Matching ignores case. Any code not listed, including "", falls back to "1,000"; for
		   // example "770" gives "7,000".
		   if ( coin.equalsIgnoreCase("100") )
			   return "1,000";
		   else if ( coin.equalsIgnoreCase("220") )
			   return "2,000";
		   else if ( coin.equalsIgnoreCase("330") )
			   return "3,000";
		   else if ( coin.equalsIgnoreCase("550") )
			   return "5,000";
		   else if ( coin.equalsIgnoreCase("770") )
			   return "7,000"; 
		   else if ( coin.equalsIgnoreCase("1100") )
			   return "10,000";		   
		   else
			   return "1,000";
	}
	/**
	 * Returns at once; the upload and its result report happen on a new thread.
	 */
	public void uploadGallery(String urlPath, String gallery_url, String str_success, String str_fail){
        // Final copies let the worker's Runnable capture the arguments; they hide the same-named
        // fields, which are left unchanged.
        final String uploadPath = urlPath;		
        final String galleryUrl = gallery_url;
        final String strSuccess = str_success;
        final String strFail = str_fail;
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// uploadPath must hold five non-empty "|"-separated parts in the order user code,
				// nick name, title, comment, file name; fewer throws inside the thread before the
				// try, and no result is sent.
				StringTokenizer strUrl = new StringTokenizer(uploadPath,"|");
				String iuserCode     = strUrl.nextToken();
				String inickName    = strUrl.nextToken();
				String ititle           = strUrl.nextToken();
				String icomment       = strUrl.nextToken();
				String ipath               = strUrl.nextToken();
				
				// The list alternates field name and value, the layout sendMultipartPost expects;
				// it grows past the initial capacity of 5 to ten entries.
				ArrayList<Object> list = new ArrayList<Object>(5);
				list.add("user_code");
				list.add(iuserCode);

				list.add("nick_name");
				list.add(inickName);

				list.add("title");
				list.add(ititle);

				list.add("comment");
				list.add(icomment);

				list.add("design_file");
				// A File value makes sendMultipartPost stream the design file's bytes instead of
				// sending text.
				list.add(new File(galleryPath+ipath));
				
				try {
					URL connectURL = new URL(galleryUrl);
					InputStream is = sendMultipartPost(connectURL, list);
					StringBuffer b = new StringBuffer();
					// Reads one byte at a time and casts each to char, so only single-byte text
					// comes through as-is.
					while(true) {
						int ch = is.read();
						if ( ch == -1 ) 
							break;
						b.append((char)ch);
					}
					is.close();
					String s = b.toString();
					Log.d("upload","result:" +s.trim());
					// Success means the trimmed reply starts with "1", so "1", "1 ok" and "10" all
					// count as success and anything else as failure.
					if ( s.trim().startsWith("1")   ) {
						// Toasts and Unity messages are posted to the main looper because this
						// code runs on the worker thread.
						Handler mHandler = new Handler(getMainLooper());
						mHandler.postDelayed(new Runnable() {
						  public void run() {
		    					Toast.makeText(getBaseContext(), strSuccess, Toast.LENGTH_SHORT).show();
		    					UnityPlayer.UnitySendMessage("AppManager", "GalleryBoardUploadResult", "1");				    			
						  }
						}, 0);
		    			
					} else {
						Handler mHandler = new Handler(getMainLooper());
						mHandler.postDelayed(new Runnable() {
						  public void run() {
		    					Toast.makeText(getBaseContext(), strFail, Toast.LENGTH_SHORT).show();
		    					UnityPlayer.UnitySendMessage("AppManager", "GalleryBoardUploadResult", "0");
						  }
						}, 0);
		    			
					}
					
				} catch (Exception e) {
					// Network or stream failures are reported exactly like a rejected upload: the
					// fail toast and "0".
					e.printStackTrace();
					Handler mHandler = new Handler(getMainLooper());
					mHandler.postDelayed(new Runnable() {
					  public void run() {
	    					Toast.makeText(getBaseContext(), strFail, Toast.LENGTH_SHORT).show();
	    					UnityPlayer.UnitySendMessage("AppManager", "GalleryBoardUploadResult", "0");
					  }
					}, 0);
				}
			}
		}).start();
	}
	/**
	 * Same flow as uploadGallery, but with four parts (user code, nick name, comment, file name)
	 * and ProfileUploadResult as the message.
	 */
	public void uploadProfile(String path, String profile_url, String str_saved, String str_savefail){
        final String uploadPath = path;		
        final String profileUrl = profile_url;
        final String strSaved = str_saved;
        final String strSaveFail = str_savefail;
		new Thread(new Runnable() {			
			@Override
			public void run() {
                Log.d("designer", "uploadProfile - uploadPath = " + uploadPath);				
				StringTokenizer strUrl = new StringTokenizer(uploadPath,"|");
				String iuserCode     = strUrl.nextToken();
				String inickName    = strUrl.nextToken();
				String icomment       = strUrl.nextToken();
				String ipath               = strUrl.nextToken();

                Log.d("designer", "uploadProfile - iuserCode = " + iuserCode);				
                Log.d("designer", "uploadProfile - inickName = " + inickName);				
                Log.d("designer", "uploadProfile - icomment = " + icomment);				
                Log.d("designer", "uploadProfile - ipath = " + ipath);				
				ArrayList<Object> list = new ArrayList<Object>(5);
				list.add("user_code");
				list.add(iuserCode);

				list.add("nick_name");
				list.add(inickName);

				list.add("comment");
				list.add(icomment);

				list.add("profile_file");
				// An empty String value takes the plain-field branch of sendMultipartPost, so no
				// file part is sent and the parsed file name goes unused.
				list.add("");
				
				list.add("update_profile");
				list.add("1");// 프로필만 수정

				try {
					URL connectURL = new URL(profileUrl);
					InputStream is = sendMultipartPost(connectURL, list);
					StringBuffer b = new StringBuffer();
					while(true) {
						int ch = is.read();
						if ( ch == -1 ) 
							break;
						b.append((char)ch);
					}
					is.close();
					String s = b.toString();
					Log.d("upload","result:" +s.trim());
					if ( s.trim().startsWith("1")   ) {
						Handler mHandler = new Handler(getMainLooper());
						mHandler.postDelayed(new Runnable() {
						  public void run() {
		    					Toast.makeText(getBaseContext(), strSaved, Toast.LENGTH_SHORT).show();
		    					UnityPlayer.UnitySendMessage("AppManager", "ProfileUploadResult", "1");				    			
						  }
						}, 0);
		    			
					} else {
						Handler mHandler = new Handler(getMainLooper());
						mHandler.postDelayed(new Runnable() {
						  public void run() {
		    					Toast.makeText(getBaseContext(), strSaveFail, Toast.LENGTH_SHORT).show();
		    					UnityPlayer.UnitySendMessage("AppManager", "ProfileUploadResult", "0");
						  }
						}, 0);
		    			
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Handler mHandler = new Handler(getMainLooper());
					mHandler.postDelayed(new Runnable() {
					  public void run() {
	    					Toast.makeText(getBaseContext(), strSaveFail, Toast.LENGTH_SHORT).show();
	    					UnityPlayer.UnitySendMessage("AppManager", "ProfileUploadResult", "0");
					  }
					}, 0);
				}
			}
		}).start();
	}

	/**
	 * Same flow as uploadProfile, except the file is read from baseUrl (where onActivityResult
	 * saves profile_photo.png) and sent as a file part.
	 */
	public void uploadProfilePhoto(String path, String profile_url, String str_saved, String str_savefail){
        final String uploadPath = path;		
        final String profileUrl = profile_url;
        final String strSaved = str_saved;
        final String strSaveFail = str_savefail;
		new Thread(new Runnable() {			
			@Override
			public void run() {
                Log.d("designer", "uploadProfilePhoto - uploadPath = " + uploadPath);				
				StringTokenizer strUrl = new StringTokenizer(uploadPath,"|");
				String iuserCode     = strUrl.nextToken();
				String inickName    = strUrl.nextToken();
				String icomment       = strUrl.nextToken();
				String ipath               = strUrl.nextToken();

                Log.d("designer", "uploadProfilePhoto - iuserCode = " + iuserCode);				
                Log.d("designer", "uploadProfilePhoto - inickName = " + inickName);				
                Log.d("designer", "uploadProfilePhoto - icomment = " + icomment);				
                Log.d("designer", "uploadProfilePhoto - ipath = " + ipath);				
				ArrayList<Object> list = new ArrayList<Object>(5);
				list.add("user_code");
				list.add(iuserCode);

				list.add("nick_name");
				list.add(inickName);

				list.add("comment");
				list.add(icomment);
								
				list.add("profile_file");
				// The file is opened only when the request body is written, so a missing file
				// surfaces there as an exception and is reported as "0".
				list.add(new File(baseUrl+ipath));
				
				list.add("update_profile");
				list.add("1");// 프로필만 수정
				try {
					URL connectURL = new URL(profileUrl);
					InputStream is = sendMultipartPost(connectURL, list);
					StringBuffer b = new StringBuffer();
					while(true) {
						int ch = is.read();
						if ( ch == -1 ) 
							break;
						b.append((char)ch);
					}
					is.close();
					String s = b.toString();
					Log.d("upload","result:" +s.trim());
					if ( s.trim().startsWith("1")   ) {
						Handler mHandler = new Handler(getMainLooper());
						mHandler.postDelayed(new Runnable() {
						  public void run() {
		    					Toast.makeText(getBaseContext(), strSaved, Toast.LENGTH_SHORT).show();
		    					UnityPlayer.UnitySendMessage("AppManager", "ProfilePhotoUploadResult", "1");				    			
						  }
						}, 0);
		    			
					} else {
						Handler mHandler = new Handler(getMainLooper());
						mHandler.postDelayed(new Runnable() {
						  public void run() {
		    					Toast.makeText(getBaseContext(), strSaveFail, Toast.LENGTH_SHORT).show();
		    					UnityPlayer.UnitySendMessage("AppManager", "ProfilePhotoUploadResult", "0");
						  }
						}, 0);
		    			
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Handler mHandler = new Handler(getMainLooper());
					mHandler.postDelayed(new Runnable() {
					  public void run() {
	    					Toast.makeText(getBaseContext(), strSaveFail, Toast.LENGTH_SHORT).show();
	    					UnityPlayer.UnitySendMessage("AppManager", "ProfilePhotoUploadResult", "0");
					  }
					}, 0);
				}
			}
		}).start();
	}	
	/**
	 * Blocks on network I/O, so callers run it off the main thread as the upload methods do. list
	 * must have an even length with String names at even indexes, or the loop fails on a cast or
	 * an index.
	 */
	public InputStream sendMultipartPost(URL url, ArrayList<Object> list) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		// The same fixed boundary is used for every request, so no field value or file may contain
		// it.
		String delimeter = makeDelimeter();
		byte[] newLineBytes = "\r\n".getBytes() ;
		byte[] delimeterBytes = delimeter.getBytes() ;
		byte[] dispositionBytes = "Content-Disposition: form-data; name=".getBytes();
		byte[] quotationBytes = "\"".getBytes();
		byte[] contentTypeBytes = "Content-Type: application/octet-stream".getBytes();
		byte[] fileNameBytes = "; filename=".getBytes();
		byte[] twoDashBytes = "--".getBytes();
		
		conn.setRequestMethod("POST");
		// The header's boundary must match the one written between the parts below.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + delimeter);

		conn.setDoInput(true);
		// Enabling output is what lets the form body be written to the connection.
		conn.setDoOutput(true);
		conn.setUseCaches(false);

		BufferedOutputStream out = null;
		
		try {
			out = new BufferedOutputStream (conn.getOutputStream());
			
			Object [] objs = new Object[list.size()];
			String keyName;
			list.toArray( objs );
			// list holds name/value pairs; a File value is sent as file content
			for( int j=0; j < objs.length; j+=2) {
					// Each part starts with "--", the boundary and a line break, then the
					// form-data disposition quoting the field name.
					keyName = (String) objs[j];
					out.write( twoDashBytes );
					out.write( delimeterBytes );
					out.write( newLineBytes );
					out.write( dispositionBytes );
					out.write( quotationBytes );
					out.write( keyName.getBytes()  );
					out.write( quotationBytes );
					
					// Text value: a blank line, the value's bytes in the platform charset, then a
					// line break.
					if ( objs[j+1] instanceof String ) {
						out.write( newLineBytes);
						out.write( newLineBytes);
						out.write( ((String)objs[j+1]).getBytes() );
						out.write( newLineBytes );
					} else {
						if ( objs[j+1] instanceof File ) {
							File f = (File)objs[j+1];
							out.write(fileNameBytes);
							out.write(quotationBytes);
							// The part's filename is the file's full absolute path, not just its
							// last segment.
							out.write(f.getAbsolutePath().getBytes());
							out.write( quotationBytes);
						} else {
							// Any value that is neither String nor File, null included, becomes a
							// part with an empty filename and no content.
							out.write(fileNameBytes);
							out.write(quotationBytes);
							out.write(quotationBytes);
						}
					
						out.write( newLineBytes );
						out.write( contentTypeBytes );
						out.write( newLineBytes );
						out.write( newLineBytes );
					
						// The file is copied in 8192-byte chunks, and its input stream is closed
						// even if a read or write fails.
						if ( objs[j+1] instanceof File ) {
							File f = (File)objs[j+1];
							BufferedInputStream ins = null;
							try {
								ins = new BufferedInputStream(new FileInputStream(f));
								byte [] bx = new byte[8192];
								while( true ) {
									int read = ins.read(bx);
									if ( read == -1 ) break;
									out.write(bx ,0 , read);
								}
							} finally {
								if ( ins != null ) {
									try { ins.close(); } catch (IOException e) {}
								}
							}
						}
					
						out.write( newLineBytes );
					}

					// The closing "--boundary--" line is written after the last pair only; an
					// empty list sends a body with no parts and no closing line.
					if ( j+2 == objs.length) {
						out.write( twoDashBytes );
						out.write( delimeterBytes );
						out.write( twoDashBytes );
						out.write( newLineBytes);
					}
			}
			out.flush();
		} finally {
			// The request body is finished and closed before the response is opened.
			if ( out != null ) out.close();
		}
		// For an error status HttpURLConnection's getInputStream throws IOException, which the
		// upload methods report as failure. The caller must close the returned stream.
		return conn.getInputStream();
	}
	private static String makeDelimeter() {
		// Fixed text, so each request uses the same boundary.
		return "---------------------------designerform";
	}
	/**
	 * Example: 1600x1200 with max 800 takes the width branch, rate 0.5, giving 800x600. A square
	 * 1000x1000 takes the height branch and becomes 800x800. Images already within the limit keep
	 * their size.
	 */
	public Bitmap resizeBitmapImage(Bitmap source, int maxResolution)
	{
	    int width = source.getWidth();
	    int height = source.getHeight();
	    int newWidth = width;
	    int newHeight = height;
	    float rate = 0.0f;
	 
	    if(width > height)
	    {
	        if(maxResolution < width)
	        {
	            // The float division keeps the aspect ratio; the other side is truncated toward
	            // zero by the int cast.
	            rate = maxResolution / (float) width;
	            newHeight = (int) (height * rate);
	            newWidth = maxResolution;
	        }
	    }
	    else
	    {
	        if(maxResolution < height)
	        {
	            rate = maxResolution / (float) height;
	            newWidth = (int) (width * rate);
	            newHeight = maxResolution;
	        }
	    }
	    return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
	}

    public boolean isAppExist(String packageName){
        // Starts true and turns false only on NameNotFoundException, meaning the package is not
        // installed.
        boolean result = true;
   
        PackageManager pkgMgr = getPackageManager();
        try{
            pkgMgr.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e){
            result = false;                
        }
                
        return result;
    }		
    public void startApp(String packageName) {
    	   // The package must be installed and have a launch entry for a usable intent; isAppExist
    	   // can check the first part.
    	   Intent i = getPackageManager().getLaunchIntentForPackage(packageName);    	       	           	        
    	   startActivity(i);             
    }	
    public void startPhoneDesignApp(String image_path) {
 	   Intent i = getPackageManager().getLaunchIntentForPackage("com.app.phonedesign"); 	    	       	           	          	   
 	   // The receiving app gets the image path and the fixed name "designer" as extras.
 	   i.putExtra("IMAGE_PATH", image_path);
 	   i.putExtra("APP_NAME", "designer");   
 	   startActivity(i);              
     }	    
    public void startCharmDesignApp(String image_path) {
  	   Intent i = getPackageManager().getLaunchIntentForPackage("com.app.charmdesign"); 	    	       	           	          	   
  	   // Same as startPhoneDesignApp but for the charm app, and only the image path is passed.
  	   i.putExtra("IMAGE_PATH", image_path);
  	   startActivity(i);              
      }	        
	// 푸시 서비스
	Handler hndGcmReg = new Handler() { 
		// Overriding dispatchMessage means any message, whatever its code, runs this fallback; the
		// handler belongs to the looper of the thread that built the activity.
		@Override 
		public void dispatchMessage(Message msg) { 							
			// The static flag keeps the fallback from sending a second StartAppGCM after a direct
			// send has happened.
			if ( !start_gcm ) {
				start_gcm = true;
				UnityPlayer.UnitySendMessage("AppManager", "StartAppGCM", "");
			} 			
		}
	};						
	private void registGCM() {
		// Queues the fallback first; if no registration ID is sent within 3000 ms, Unity gets
		// StartAppGCM with an empty ID.
		hndGcmReg.sendEmptyMessageDelayed(0, 3000); // 3초 delay
		// GCM 
		try {
			// These checks throw when the device or manifest cannot use the service; the catch
			// below then reports at once with an empty ID.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			// register when no id is stored yet
			final String regId = GCMRegistrar.getRegistrationId(this);
	
			// With no stored ID, registration is requested and the pending fallback is left to
			// report "" after the delay.
			if (regId != null && regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {
				// 기기등록되있음 
				Log.d("MYGCM", "USER_REG_ID: " + regId);
				if ( !MainActivity.start_gcm ) {
					// A stored ID cancels the fallback and is sent straight away, so Unity gets it
					// instead of "".
					hndGcmReg.removeMessages(0);
					MainActivity.start_gcm = true;				
					UnityPlayer.UnitySendMessage("AppManager", "StartAppGCM", regId);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();

			if ( !MainActivity.start_gcm ) {
				// On failure the fallback is also cancelled and "" is sent at once instead of
				// after the delay.
				hndGcmReg.removeMessages(0);
				MainActivity.start_gcm = true;
				UnityPlayer.UnitySendMessage("AppManager", "StartAppGCM", "");
			} 				
		}
	}
	public void StartGCM() {
		// Public entry point for Unity; it only starts the registration flow.
		registGCM();
	}
	public void showToastLikeRewardSuccess(String ment){
		// The text goes into a field that the posted Runnable reads, so a second call before the
		// post runs replaces the text both toasts show.
		strToastReward = ment;
		Handler mHandler = new Handler(getMainLooper());
		mHandler.postDelayed(new Runnable() {
		  public void run() {
			  Toast.makeText(getApplicationContext(), strToastReward, Toast.LENGTH_SHORT).show();
		  }
		}, 0);
	}	
	public void showTnkAdRewardMessage(String reward_coin, String ment){
		// The reward amount is written to the static Global.TNK_REWARD, which the toast reads when
		// it runs.
		Global.TNK_REWARD = reward_coin;
		strTnkRewardMent = ment;
		Handler mHandler = new Handler(getMainLooper());
		mHandler.postDelayed(new Runnable() {
		  public void run() {
			  Toast.makeText(getApplicationContext(), Global.TNK_REWARD + " " + strTnkRewardMent, Toast.LENGTH_SHORT).show();
		  }
		}, 0);
	}
	public void showToastMessage(String msg){
		// Same field-then-post pattern as the other toast methods, using the static
		// Global.TOAST_MSG.
		Global.TOAST_MSG = msg;
		Handler mHandler = new Handler(getMainLooper());
		mHandler.postDelayed(new Runnable() {
		  public void run() {
			  Toast.makeText(getApplicationContext(), Global.TOAST_MSG, Toast.LENGTH_SHORT).show();				                  
		  }
		}, 0);
	}		
	public void showToastLikeRewardMax(String ment){
		// Same pattern as showToastLikeRewardSuccess, with its own field.
		strNominationLimit = ment;
		Handler mHandler = new Handler(getMainLooper());
		mHandler.postDelayed(new Runnable() {
		  public void run() {
			  Toast.makeText(getApplicationContext(), strNominationLimit, Toast.LENGTH_SHORT).show();				                  
		  }
		}, 0);
	}	
	public void showCaulyInterstitialAd(){
		Log.d("CaulyExample", "showCaulyInterstitialAd");
	    // The interstitial is shown by starting CaulyFullBannerActivity on top of this one.
	    Intent intent = new Intent(getBaseContext(), CaulyFullBannerActivity.class);
	    startActivity(intent);  
	}	
	public void showADBanner(){
		// The first call creates and adds the banner; later calls only make it visible again.
		if ( javaAdView == null ) {
			Handler mHandler = new Handler(getMainLooper());
			mHandler.postDelayed(new Runnable() {
			  public void run() {
				Log.d("showad", "showADBanner");
				Logger.setLogLevel(Logger.LogLevel.None);						
				// The banner uses proportional height and has calls disabled, with its info built
				// from Global.CAULY_CODE.
				CaulyAdInfo adInfo = new CaulyAdInfoBuilder(Global.CAULY_CODE).bannerHeight("Proportional").allowcall(false).build();
				javaAdView = new CaulyAdView(MainActivity.this);
				javaAdView.setAdInfo(adInfo);
				javaAdView.setAdViewListener(MainActivity.this);
				// WRAP_CONTENT with bottom gravity pins the banner to the bottom edge over the
				// Unity view.
				FrameLayout.LayoutParams  params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				addContentView(javaAdView, params);
			  }
			}, 0);
		} else {
			Handler mHandler = new Handler(getMainLooper());
			mHandler.postDelayed(new Runnable() {
			  public void run() {
				  // Runs on the main looper because views may only be changed from the UI thread.
				  javaAdView.setVisibility(View.VISIBLE);		
			  }
			}, 0);
		}
	}	
	public void hideADBanner() {
		// Does nothing before the first showADBanner; INVISIBLE hides the banner but keeps it in
		// the layout.
		if ( javaAdView != null ) {
			Handler mHandler = new Handler(getMainLooper());
			mHandler.postDelayed(new Runnable() {
			  public void run() {
				  javaAdView.setVisibility(View.INVISIBLE);
			  }
			}, 0);
		}		
	}	
	public void showADMobBanner() {
		Log.d("Unity", "----showADMobBanner");
		// adView is null for Korean locales, so the call does nothing there.
		if ( adView != null ) {
			Handler mHandler = new Handler(getMainLooper());
			mHandler.postDelayed(new Runnable() {
			  public void run() {
				  adView.setVisibility(View.VISIBLE);
			  }
			}, 0);
		}		
	}	

	public void hideADMobBanner() {
		Log.d("Unity", "----hideADMobBanner");
		// This is also called from onCreate right after the banner starts loading, so the banner
		// stays hidden until shown.
		if ( adView != null ) {
			Handler mHandler = new Handler(getMainLooper());
			mHandler.postDelayed(new Runnable() {
			  public void run() {
				  adView.setVisibility(View.INVISIBLE);
			  }
			}, 0);
		}		
	}		
	/**
	 * The four Cauly callbacks only log; receiving or failing to receive an ad changes no state
	 * here.
	 */
	@Override
	public void onCloseLandingScreen(CaulyAdView adView) {
		Log.d("CaulyExample", "MainActivity - onCloseLandingScreen.");	
	}
	@Override
	public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
		Log.d("CaulyExample", "MainActivity - onFailedToReceiveAd.");	
		
	}
	@Override
	public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
		Log.d("CaulyExample", "MainActivity - onReceiveAd.");			
	}
	@Override
	public void onShowLandingScreen(CaulyAdView adView) {
		Log.d("CaulyExample", "MainActivity - onShowLandingScreen.");			
	}				
	
}
