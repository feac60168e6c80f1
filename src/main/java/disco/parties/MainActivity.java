/*
 * Main screen: a WebView shows the bundled start page, and page script reaches turnOnOffFlash
 * through the JsInterface bridge to blink the camera flash as a torch. Blinking runs on
 * discoThread, which shares cam, isFlashOn, stopThreadFlag and the static flashTime with the
 * activity. An on call must open the camera and start the thread before an off call or onPause can
 * stop it and release the camera. An offer-wall ad is tried five seconds after creation unless the
 * "adsremoved" preference is set, and again before each flash call.
 */
package disco.parties;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ironsource.mobilcore.MobileCore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class MainActivity extends SherlockActivity {

	boolean isadShown = false;
	public static int flashTime = 0;
	private WebView webView;
	Camera cam = null;
	public boolean closeApp = false;
	public android.app.Activity curActivity = this;
	public Thread discoThread = null;
	boolean isFlashOn = false;
	float originalScreenBrightess = 0;
	/**
	 * Volatile so the blink thread sees a stop request set by another thread between its short
	 * sleeps.
	 */
	volatile boolean stopThreadFlag = false;
	private String curUrl = "file:///android_asset/index.html";

	// Reads an asset page and loads its content with the asset folder as base URL
	private void loadUrl(String url) {
		String assetPath = url.replace("file:///android_asset/", "");
		InputStream input;
		try {
			input = getApplicationContext().getAssets().open(assetPath);
		} catch (IOException e) {
			e.printStackTrace();
			input = null;
		}
		// The \A delimiter matches only the start of input, so next() returns the whole asset as
		// one string.
		String html = new Scanner(input, "UTF-8").useDelimiter("\\A").next();
		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MobileCore.init(this  ,"YOUR_MOBILECORE_DEV_HASH"  , MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.OFFERWALL , MobileCore.AD_UNITS.STICKEEZ);
		MobileCore.showStickee(this );		
		MobileCore.refreshOffers();


		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		originalScreenBrightess = params.screenBrightness;
		params.screenBrightness = 1;
		CookieManager.getInstance().setAcceptCookie(true);		
		webView = (WebView) this.findViewById(R.id.webview);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Database storage for page script lives under the app's private data directory, built
		// from the package name.
		String databasePath = "/data/data/" + getPackageName() + "/databases/";
		webView.getSettings().setDatabasePath( databasePath );
		final JsInterface jsInterface = new JsInterface(this);
		webView.addJavascriptInterface(jsInterface, "JSInterface");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(curUrl);

		boolean noAds = getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("adsremoved", false);
		if(!noAds){
			Handler handler = new Handler(); 
			Runnable r = new Runnable() {
				public void run() {
					if(isNetworkConnected()){
						if (MobileCore.isOfferwallReady()){
							MobileCore.showOfferWall(MainActivity.this  , null);
						}
						MobileCore.refreshOffers();
					}
				}
			};
			// Runs once, five seconds after creation, and skips the ad when offline.
			handler.postDelayed(r, 5000);
		}		
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		// Any active network counts as online; its connected state is not checked.
		return cm.getActiveNetworkInfo() != null;
	}

	void showFullScreenad(String back) {
		try {
			if(isNetworkConnected()){
				if (MobileCore.isOfferwallReady()){
					MobileCore.showOfferWall(this  , null);
				}
				MobileCore.refreshOffers();
			}
		}
		catch (Exception x) {
		}
	}
	

	@Override	
	public void onBackPressed(){
		// Back on the start page kills the whole process. On any other page it reloads the start
		// page instead.
		if(webView != null && webView.getUrl() != null && webView.getUrl().contains("index.html")){
			android.os.Process.killProcess(android.os.Process.myPid());
			super.onBackPressed();
		} else {
			webView.loadUrl(curUrl);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}



	protected void onPause() {
		super.onPause();
		try{
			if (discoThread != null) {
				stopThreadFlag = true;
				discoThread.interrupt();
				discoThread.join();
			}

			// Pausing stops the blinking thread, waits for it to end, releases the camera and marks
			// the flash off, so that Start blinks again after resuming; the off path that follows
			// then does nothing.
			if (isFlashOn) {
				cam.stopPreview();
				cam.release();
				isFlashOn = false;
			}
			turnOnOffFlash(100, true);
		}catch (Exception x){}

	}

	/**
	 * Returns "" when nothing changed (flash already on, or already stopped) and "Flash"
	 * otherwise, including when the device has no flash or an exception was swallowed.
	 */
	public String turnOnOffFlash(int time, boolean isOff) {
		// Static and read by the blink thread at every sleep, so a later call changes the period
		// of a running blink.
		flashTime = time;
		boolean isFlashAvailable = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		try {
			if (isFlashAvailable) {
				if(!isOff){
					if (cam != null) {
						// An on call while the flash is on returns early, so a second blink thread
						// is not started over a running one.
						if (isFlashOn)
							return "";
						else
							cam = Camera.open();
					} else {
						cam = Camera.open();
					}

					stopThreadFlag = false;
					isFlashOn = true;
					discoThread = new Thread() {
						public void run() {
							while (!stopThreadFlag) {
								Camera.Parameters p = cam.getParameters();
								p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
								cam.setParameters(p);
								// Each half cycle is ten sleeps of flashTime / 10 ms with a stop
								// check after each: time 500 gives 50 ms sleeps, about 500 ms lit
								// and 500 ms dark, and a stop takes effect within 50 ms. Times
								// under 10 give sleeps of 0 ms.
								for (int i = 0; i < 10; i++) {
									try {
										sleep(flashTime / 10);
										if(stopThreadFlag)
											return;
									} catch (InterruptedException e) {
										e.printStackTrace();
										break;
									}
								}
								try{
									Camera.Parameters p1 = cam.getParameters();
									p1.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

									cam.setParameters(p1);
								}catch (Exception x){

								}
								for (int i = 0; i < 10; i++) {
									try {
										sleep(flashTime / 10);
										if(stopThreadFlag)
											return;
									} catch (InterruptedException e) {
										e.printStackTrace();
										break;
									}
								}
							}
						}
					};
					discoThread.start();
				}
				else{
					// A set stop flag means the thread was already stopped, for example by
					// onPause, so the call returns "" without touching the camera.
					if(!stopThreadFlag){
						if (isFlashOn) {
							stopThreadFlag = true;
							// Waits for the blink thread to finish before releasing the camera it
							// uses, checking every time ms.
							while (discoThread.isAlive()) {
								try {
									Thread.sleep(time);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							isFlashOn = false;
							cam.stopPreview();
							cam.release();
						}
						else{
							return "";
						}
					}
					else{
						return "";
					}
				}				
			}
		} catch (Exception e) {
		}

		return "Flash";

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean success = true;
		// The colorTorch item opens the Light colour screen; other items go to the superclass.
		switch (item.getItemId()) {
		case R.id.colorTorch:
			Intent i = new Intent(this,Light.class);
			startActivity(i);
			break;
		default:
			success = super.onOptionsItemSelected(item);
		}
		return success;

	}
}
