/*
 * Shows a server-hosted gallery page in a WebView that fills the main layout, with a progress bar
 * shown while pages load. onCreate inflates the layout, sets up an analytics tracker and sizes the
 * top bar. init then looks up views by resource name and calls setTopButton(3), which rebuilds the
 * WebView and loads a page built from the pipe-separated static url, so url must be set before the
 * activity starts. A web file input opens a system image picker, and its result goes back through
 * onActivityResult to the stored callback. Back presses walk the web history before closing, and
 * the other helpers share an image, map file paths to media URIs and read EXIF rotation.
 */
package com.prilevex.apps.freefull.designer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.prilevex.apps.stickerbooth.Const.Global;
import com.prilevex.apps.util.AppUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

public class FavorAlbumActivity extends Activity implements CaulyAdViewListener {

	private final static int FILECHOOSER_RESULTCODE = 1;

	/**
	 * Static handle to the latest instance, assigned in onCreate and again in init.
	 */
	public static FavorAlbumActivity me;
	/**
	 * Pipe-separated input read by addWebView: user code, nickname and, for mode 3, a gallery user
	 * code; "a|b|c" gives three tokens. It needs at least two tokens, or three for mode 3, or
	 * nextToken throws NoSuchElementException.
	 */
	public static String url = null;
	private WebView webView;
	private CaulyAdView xmlAdView;
	File dir;
	ImageView iv;
	RelativeLayout relativeLayout;
	View btn_back;
	ProgressBar pb;
	AlertDialog alertDlg;

	boolean mBusy;
	/**
	 * Read from the "unity" intent extra with a default of false; onStart uses it only to pick the
	 * analytics view name.
	 */
	boolean is_unity;

	private Tracker mGaTracker;
	private GoogleAnalytics mGaInstance;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.favor_album_activity);

			overridePendingTransition(0, 0);

			me = this;
			mGaInstance = GoogleAnalytics.getInstance(this);
			mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");
			mGaTracker.setSampleRate(100);

			// Views are found by resource name through getIdentifier instead of generated R ids.
			int topID = getResources().getIdentifier("gallery_activity_top", "id", getPackageName()); 
			ViewGroup viewGroup = (ViewGroup)findViewById(topID);

			// The top bar height is 8% of the screen height; a 1920-pixel-tall screen gives
			// (int)(1920 * 0.08) = 153 pixels.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(int)(getResources().getDisplayMetrics().heightPixels * 0.08)	
					);
			viewGroup.setLayoutParams(layoutParams);

			init();
		} catch (Exception e) {
			// Any failure during setup is only printed, so the activity stays open, possibly
			// without a web view.
			e.printStackTrace();
		}
	}

	/**
	 * 처음에 한해 최초실행하는 함수 
	 * */
	void init() {

		int progressBarID = getResources().getIdentifier("main_progessbar", "id", getPackageName()); 
		pb = (ProgressBar)findViewById(progressBarID);

		int backID = getResources().getIdentifier("galley_activity_back", "id", getPackageName()); 
		btn_back = findViewById(backID);

		is_unity = getIntent().getBooleanExtra("unity", false);

		int layoutID = getResources().getIdentifier("gallery_main_layout", "id", getPackageName()); 
		relativeLayout = (RelativeLayout)findViewById(layoutID);

		// Passing 3 means this screen always opens on the per-user gallery mode.
		setTopButton(3);
		me = this;
	}

	/**
	 * Each call removes the previous WebView and creates a fresh one, so no history or page state
	 * carries over between modes.
	 */
	private void addWebView(int type) {
		if (webView != null)
		{
			relativeLayout.removeView(webView);
			webView = null;
		}

		webView = new WebView(getBaseContext());
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(param);
		relativeLayout.addView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebClient2());
		// With the cache bypassed, every load fetches the page from the server.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// These openFileChooser overloads are not overrides of public WebChromeClient methods; the
		// WebView finds them by name. All three funnel into the two-argument form, which stores
		// the callback and launches an image picker.
		webView.setWebChromeClient(new WebChromeClient(){
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				// The picker result comes back to onActivityResult under FILECHOOSER_RESULTCODE.
				startActivityForResult(Intent.createChooser(i, "File Chooser"),FILECHOOSER_RESULTCODE );
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
				openFileChooser(uploadMsg, "");
			}
		});

		if (BuildConfig.DEBUG) {
			Log.d("designer", "url = "+url);
		}

		// Modes 1 and 2 differ only in the type parameter, while mode 3 also passes a third token
		// as gallery_user_code. Each mode appends the screen width and height in pixels.
		// Uri.encode escapes the tokens so a space or an ampersand in a nickname cannot break the
		// query. Any other type leaves the new view blank.
		switch (type) {
		case 1:
			webView.setVisibility(View.VISIBLE);
			StringTokenizer strUrl = new StringTokenizer(url,"|");
			String iusercode = strUrl.nextToken();
			String inickname = strUrl.nextToken();
			String mixedUrl = "http://gallery.example:8080/designer_gallery/page_gallery_list.jsp?user_code="+Uri.encode(iusercode)+"&nick_name="+Uri.encode(inickname)+"&type=week&width="+getResources().getDisplayMetrics().widthPixels+"&height="+getResources().getDisplayMetrics().heightPixels;
			Log.d("designer", "Case 1 - "+mixedUrl);
			webView.loadUrl(mixedUrl);
			break;
		case 2:
			webView.setVisibility(View.VISIBLE);
			strUrl = new StringTokenizer(url,"|");
			iusercode = strUrl.nextToken();
			inickname = strUrl.nextToken();
			mixedUrl = "http://gallery.example:8080/designer_gallery/page_gallery_list.jsp?user_code="+Uri.encode(iusercode)+"&nick_name="+Uri.encode(inickname)+"&type=latest&width="+getResources().getDisplayMetrics().widthPixels+"&height="+getResources().getDisplayMetrics().heightPixels;
			Log.d("designer", "Case 2 - "+mixedUrl);
			webView.loadUrl(mixedUrl);
			break;
		case 3:
			webView.setVisibility(View.VISIBLE);
			strUrl = new StringTokenizer(url,"|");
			iusercode = strUrl.nextToken();
			inickname = strUrl.nextToken();
			String ifavorusercode = strUrl.nextToken();
			mixedUrl = "http://gallery.example:8080/designer_gallery/page_gallery_list.jsp?user_code="+Uri.encode(iusercode)+"&nick_name="+Uri.encode(inickname)+"&type=user&gallery_user_code="+Uri.encode(ifavorusercode)+"&width="+getResources().getDisplayMetrics().widthPixels+"&height="+getResources().getDisplayMetrics().heightPixels;
			Log.d("designer", "Case 3 - "+mixedUrl);
			webView.loadUrl(mixedUrl);
			break;
		}
	}

	void setTopButton(int nNo) {
		Log.d("topbutton", "==" + nNo);

		// Values 1 to 3 go straight to addWebView; any other value is only logged.
		switch (nNo) {
		case 1:
			addWebView(1);
			break;
		case 2:
			addWebView(2);
			break;
		case 3:
			addWebView(3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (is_unity) {
			mGaTracker.sendView("/Gallery/unity");
		}
		else {
			mGaTracker.sendView("/Gallery/none");
		}
	}

	//****************************** Webkit
	public class MyWebClient2 extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The bar is shown on each page start and hidden again in onPageFinished.
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pb.setVisibility(View.INVISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same WebView instead of an outside browser; returning true
			// tells the WebView the load has been handled.
			view.loadUrl(url);

			return true;
		}
	}

	/**
	 * Set when the page asks for a file and cleared after one result, so each callback gets
	 * exactly one value.
	 */
	private ValueCallback<Uri> mUploadMessage = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			// A cancelled pick or missing data passes null, which tells the page that no file was
			// chosen.
			mUploadMessage.onReceiveValue(data == null || resultCode != RESULT_OK ? null : data.getData());
			mUploadMessage = null;
		}
		// Hides the progress bar on the UI thread after any activity result, including the share
		// intent's.
		pb.post(new Runnable() {
			public void run() {
				pb.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		backGo();
	}

	public void onBack(View v) {
		if (is_unity) {
			backGo();
		}
		else {
			backGo();
		}
	}

	private void backGo (){
		// Back navigates web history only when the WebView has focus and has a page to return to;
		// otherwise the activity closes.
		if (webView != null && webView.isFocused() && webView.canGoBack()) {
			webView.goBack();
		}
		else {
			super.onBackPressed();
			finish();
		}
	}

	private void goMyAlbum() {
		UnityPlayer.UnitySendMessage("AppManager", "GalleryBoardUpload", "");
	}

	private String objData;
	private String mimeType;

	private void setObjectDataToSend(String data, String mime) {
		objData = data;
		mimeType = mime;
	}

	public void sendKakao(int nColum)
	{
	}

	/**
	 * The path is parsed as a URI and attached as the shared stream with type image/png. Nothing
	 * happens when installKakao returns false. Result code 1234 gets no handling beyond the
	 * progress-bar hide in onActivityResult.
	 */
	public void sendKakao(String filePath) {
		if (installKakao() == true) {

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/png");

			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
			shareIntent.setPackage("com.kakao.talk");
			startActivityForResult(shareIntent, 1234);
		}
	}

	/**
	 * Asks AppUtil for the installed version of the target package. In the "0" branch it posts a
	 * market page launch to the main looper and returns false. Global.MARKET "T" picks one store's
	 * URI scheme; any other value opens the market details page.
	 */
	private boolean installKakao()
	{
		boolean installed = true;

		String ver = AppUtil.getRealAppsVersion(getBaseContext(), "com.kakao.talk");	
		if(ver == "0")
		{
			Handler uiHandler = new Handler(this.getMainLooper());
			uiHandler.postDelayed(new Runnable()
			{
				@Override
				public void run() {
					if (Global.MARKET.equalsIgnoreCase("T")) { // T Store default market.
						Intent myIntent2=new Intent(Intent.ACTION_VIEW,Uri.parse("tstore://PRODUCT_VIEW/0000207200/0"));
						startActivity(myIntent2);
					}
					else { // Google Play.
						Intent intent = new Intent(Intent.ACTION_VIEW);                         
						intent.setData(Uri.parse("market://details?id=com.kakao.talk"));        
						startActivity(intent);
					}
				}
			}, 0);

			installed =  false;
		}

		return installed;
	}

	/**
	 * Finds the media row whose _data column equals the URI's path and builds a content URI from
	 * that row's column 0 as an integer id. It returns null when no row matches.
	 */
	public Uri convertUri(String uri)
	{
		Uri fileUri = Uri.parse(uri);
		String filePath = fileUri.getPath();
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[] { filePath }, null);
		if (!c.moveToNext()) {
			c.close();
			return null;
		}
		int id = c.getInt(0);
		c.close();
		Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

		Log.i("uria", contentUri.toString());
		return contentUri;
	}
	public void showToast() {
		Toast toast = Toast.makeText(this, "\ufffd\uafa9\ub2d4 \u63f4\u044a\uaf66\ufffd\ubdbf\ub0fc \u907a\ufffd\u201d", Toast.LENGTH_LONG);
		toast.show();
	}

	public void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Resolves the string to a file path through a media query when it can, and otherwise treats
	 * the string itself as the path. It then maps the EXIF orientation tag to 90, 180 or 270
	 * degrees; any other tag value, or an unreadable file, gives 0.
	 */
	public int getExifOrientation(final String imageFile, Activity act) {

		int degree = 0;
		ExifInterface exif = null;

		//exif 정보를 얻기 위해서 경로를 통해 file을 생성
		//이 경로를 알수 없으면 degree=0을 반환
		// 여기 부분은 이미지 경로
		String filePath;
		final String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION };
		Cursor imageCursor = act.managedQuery(Uri.parse(imageFile), proj, null, null, null);
		// The index stays -1 when there is no cursor, and it is read only after a row is found.
		int file_ColumnIndex = imageCursor == null ? -1 : imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
		if(imageCursor != null && imageCursor.moveToFirst()) {
			filePath = imageCursor.getString(file_ColumnIndex);
		} else {
			filePath = imageFile; 
		}


		try {
			////이 경로를 통해 이미지의 Exif 정보를 읽어온다.
			exif = new ExifInterface(filePath );
		} catch (IOException e) {
			e.printStackTrace();
		}

		//Exif 정보를 회전각도로 변환하는 작업
		if( exif!=null ){
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

			switch(ori){
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		}
		return degree;
	}

	/**
	 * The banner callbacks only log which kind of ad or landing-screen event occurred.
	 */
	@Override
	public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
		// free or normal chargeable AD received
		if(!isChargeableAd){
			Log.d("CaulyExample", "free banner AD received."); 
		}
		else {
			Log.d("CaulyExample", "normal banner AD received."); 
		}
	}

	/**
	 * receive failed
	 */
	@Override
	public void onFailedToReceiveAd(CaulyAdView adview, int errorCode, String errorMsg) {
		Log.d("CaulyExample", "failed to receive banner AD."); 
	}

	@Override
	public void onShowLandingScreen(CaulyAdView adView) {
		Log.d("CaulyExample", "banner AD landing screen opened.");
	}

	@Override
	public void onCloseLandingScreen(CaulyAdView adView) {
		Log.d("CaulyExample", "banner AD landing screen closed.");
	}
}
