/*
 * Robolectric tests of MainActivity that reach its flash blinking through the JsInterface
 * registered on its WebView and through turnOnOffFlash, observing the Camera's flash mode, the
 * discoThread field and whether the shadow camera was released. start toggles the camera-flash
 * feature before the lifecycle runs. Other tests cover back navigation, the colour torch menu
 * item, the delayed offer wall seen through MobileCore log lines, and the channel packing of
 * Utils.convert.
 */
package disco.parties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms and fails the test after 20 s, because the blinking thread changes
		// camera state off the test thread.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(5)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	private static ActivityController<MainActivity> start(boolean flash) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// The feature is set on the shadow package manager before setup(), so the activity sees it
		// from onCreate on.
		shadowOf(controller.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		return controller.setup();
	}

	private static WebView webView(MainActivity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	private static JsInterface js(MainActivity activity) {
		// Fetches the object registered under "JSInterface", the name the page's script calls.
		return (JsInterface) shadowOf(webView(activity)).getJavascriptInterface("JSInterface");
	}

	private static void awaitBlinking(Camera cam) throws InterruptedException {
		// Modes seen across polls accumulate, so blinking counts as proven once both torch and off
		// have appeared, in either order.
		Set<String> modes = new HashSet<>();
		await(() -> {
			modes.add(cam.getParameters().getFlashMode());
			return modes.containsAll(List.of(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF));
		});
	}

	@Test
	public void startShowsStartPageWithItsBridge() throws Exception {
		MainActivity activity = start(false).get();
		assertEquals("file:///android_asset/index.html", webView(activity).getUrl());
		assertNotNull(js(activity));
		String page = new String(activity.getAssets().open("index.html").readAllBytes(), "UTF-8");
		assertTrue(page.contains("JSInterface.turnOnFlash("));
		assertTrue(page.contains("JSInterface.turnOffFlash("));
	}

	@Test
	public void startBlinksAndStartAgainChangesSpeed() throws Exception {
		MainActivity activity = start(true).get();
		js(activity).turnOnFlash(100);
		Camera cam = activity.cam;
		awaitBlinking(cam);
		Thread thread = activity.discoThread;
		js(activity).turnOnFlash(40);
		// A second turnOnFlash while blinking keeps the same thread and only changes the static
		// flashTime, here to 40.
		assertSame(thread, activity.discoThread);
		assertEquals(40, MainActivity.flashTime);
		activity.turnOnOffFlash(100, true);
	}

	@Test
	public void startWithoutFlashOpensNothing() {
		MainActivity activity = start(false).get();
		// Without the flash feature the call returns "Flash" and opens neither a camera nor a
		// thread.
		assertEquals("Flash", activity.turnOnOffFlash(100, false));
		assertNull(activity.cam);
		assertNull(activity.discoThread);
	}

	@Test
	public void stopEndsBlinkingAndReleasesCamera() throws Exception {
		MainActivity activity = start(true).get();
		// With the feature, the same call returns an empty string before any blinking has started.
		assertEquals("", activity.turnOnOffFlash(100, true));
		js(activity).turnOnFlash(100);
		Camera cam = activity.cam;
		js(activity).turnOffFlash(100);
		// Release is polled rather than asserted at once; once released, the blinking thread must
		// already have ended.
		await(() -> shadowOf(cam).isReleased());
		assertFalse(activity.discoThread.isAlive());
	}

	@Test
	public void pauseStopsBlinkingAndStartWorksAfterResume() throws Exception {
		ActivityController<MainActivity> controller = start(true);
		MainActivity activity = controller.get();
		js(activity).turnOnFlash(2000);
		Camera first = activity.cam;
		Thread thread = activity.discoThread;
		// Pausing must stop the thread and release the camera synchronously, since both are
		// asserted right after pause without polling.
		controller.pause();
		assertFalse(thread.isAlive());
		assertTrue(shadowOf(first).isReleased());
		controller.resume();
		js(activity).turnOnFlash(100);
		// After resume a new Camera instance is opened rather than the released one being reused.
		assertNotSame(first, activity.cam);
		awaitBlinking(activity.cam);
		activity.turnOnOffFlash(100, true);
	}

	@Test
	public void backKillsOnStartPageAndReloadsItElsewhere() {
		MainActivity activity = start(false).get();
		WebView webView = webView(activity);
		webView.loadUrl("file:///android_asset/other.html");
		// Back on a page other than index.html reloads index.html without finishing or killing; a
		// second back on index.html kills the process instead of finishing the activity.
		activity.onBackPressed();
		assertEquals("file:///android_asset/index.html", webView.getUrl());
		assertFalse(activity.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		activity.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void colourTorchItemStartsLight() {
		MainActivity activity = start(false).get();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.colorTorch));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Light.class.getName(), started.getComponent().getClassName());
	}

	private static boolean offerWallAsked() {
		// Detection relies on the MobileCore class logging "showOfferWall" under the tag
		// "MobileCore".
		return ShadowLog.getLogsForTag("MobileCore").stream().anyMatch(l -> l.msg.contains("showOfferWall"));
	}

	@Test
	public void offerWallFiveSecondsAfterStartUnlessAdsRemoved() {
		start(false);
		// Virtual main-looper time: no request at 4.9 s but one by 5.1 s, which pins the delay
		// between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertFalse(offerWallAsked());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(offerWallAsked());

		ShadowLog.clear();
		// The "adsremoved" flag in "prefs" is set before the second start, and 6 s then pass with
		// no request.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putBoolean("adsremoved", true).commit();
		start(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(offerWallAsked());
	}

	@Test
	public void convertPacksAndMasksChannels() {
		// Each argument keeps only its low 8 bits and the fourth goes to the top byte: 0x1FF gives
		// 0xFF, -1 gives 0xFF, 0x100 gives 0x00 and 0x301 gives 0x01, packed as 0x01FFFF00.
		assertEquals(0xFFFF0000, Utils.convert(255, 0, 0, 255));
		assertEquals(0x01FFFF00, Utils.convert(0x1FF, -1, 0x100, 0x301));
	}
}
