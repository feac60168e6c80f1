/*
 * Bridges page script calls to MainActivity: each call first tries to show the offer wall, then
 * switches the blinking flash on or off through turnOnOffFlash.
 */
package disco.parties;

import android.webkit.JavascriptInterface;

public class JsInterface {

	private MainActivity context;

	private Thread threadWork = null;

	public JsInterface(MainActivity context) {
		this.context = context;

	}

	@JavascriptInterface
	public void turnOffFlash(final int time) {
		context.showFullScreenad("");
		// The off call runs on its own thread because turnOnOffFlash waits, polling, until the
		// blink thread ends.
		threadWork = new Thread() {

			public void run() {
				context.turnOnOffFlash(time, true);
			}

		};
		threadWork.start();

	}

	@JavascriptInterface
	public void turnOnFlash(int time) {
		context.showFullScreenad("");
		context.turnOnOffFlash(time, false);
	}
}
