/*
 * Robolectric tests that drive the Light activity with single ACTION_DOWN touches at chosen points
 * of its wheel view and read back the colour of the background view, then check that the welcome
 * dialog appears only on the first start; touch sends the event and then reads the colour through
 * background.
 */
package disco.parties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LightTest {

	private static int background(Light light) {
		// The cast assumes the background view's drawable is a ColorDrawable and fails for any
		// other drawable.
		return ((ColorDrawable) light.findViewById(R.id.background).getBackground()).getColor();
	}

	private static int touch(Light light, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent, with equal down and event times and no meta state; no up
		// event follows.
		light.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		return background(light);
	}

	@Test
	public void touchPicksTheWheelsColourAndPastelSwitchesWheel() {
		Light light = Robolectric.buildActivity(Light.class).setup().get();
		float x = light.wheel.getWidth() / 2f, y = light.wheel.getHeight() / 2f;
		assertEquals(Color.rgb(255, 0, 0), touch(light, x, y));
		// The bottom-left corner is expected to give transparent and the right edge, x equal to
		// the width, white; touching the centre afterwards gives red again.
		assertEquals(Color.TRANSPARENT, touch(light, 0, light.wheel.getHeight() - 1));
		assertEquals(Color.WHITE, touch(light, light.wheel.getWidth(), y));
		assertEquals(Color.rgb(255, 0, 0), touch(light, x, y));
		assertTrue(shadowOf(light).clickMenuItem(R.id.menu_mode_pastel));
		// Switching to pastel resets the background to white before any touch, and the same centre
		// point then maps to rgb(255, 182, 193).
		assertEquals(Color.WHITE, background(light));
		assertEquals(Color.rgb(255, 182, 193), touch(light, x, y));
	}

	@Test
	public void welcomeShowsOnFirstStartOnly() {
		Robolectric.buildActivity(Light.class).setup();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.welcome_screen),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The second activity runs within the same test's application, so state saved by the first
		// start persists and the shown-dialog count must stay 1.
		Robolectric.buildActivity(Light.class).setup();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
