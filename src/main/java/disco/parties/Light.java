/*
 * Full-screen colour light: the background starts white at full window brightness, and a touch
 * picks the colour of the matching pixel in a colour-wheel bitmap scaled to the display. The menu
 * swaps the wheel between a bright and a pastel image. A welcome dialog appears on the first start
 * only.
 */
package disco.parties;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class Light extends SherlockActivity {
	public static final int MODE_NORMAL = 0;
	public static final int MODE_PASTEL = 1;
	
	int mode; 
	LinearLayout background;
	Bitmap wheel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = 1;
		getWindow().setAttributes(params);
		background = (LinearLayout) this.findViewById(R.id.background);
		background.setBackgroundColor(Color.WHITE);
		wheel = Utils.getColorWheel(this, R.drawable.bright);
		mode = MODE_NORMAL;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/* Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean selected = true;
		switch (item.getItemId()) {
			case R.id.menu_mode_bright:
				wheel = Utils.getColorWheel(this, R.drawable.bright);
				background.setBackgroundColor(Color.WHITE);
				break;
			case R.id.menu_mode_pastel:
				wheel = Utils.getColorWheel(this, R.drawable.pastel);
				background.setBackgroundColor(Color.WHITE);
				break;
			default:
				// Unknown items report false so the caller can handle them.
				selected = false;
				break;
		}
		return selected;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		// The flag defaults to "1" when unset, so the dialog shows on the first start; it is then
		// stored as "0".
		if(getPreferences(MODE_PRIVATE).getString("first_time", "1").equals("1")){
			Utils.showAlertBox(this);
		}
		getPreferences(MODE_PRIVATE).edit().putString("first_time","0").commit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// event when touch gesture happen
		int x = (int) Math.floor(event.getX());
		int y = (int) Math.floor(event.getY());
		int width = wheel.getWidth();
		int height = wheel.getHeight();

		// Because the wheel is scaled to the display size, most touches land inside it; any point
		// outside its bounds resets the background to white. Returning true consumes every event,
		// so moves keep recolouring.
		if (x >= 0 && x < width && y >= 0 && y < height) {
			int pixelColor = wheel.getPixel(x, y);
			background.setBackgroundColor(pixelColor);
		}
		else{
			background.setBackgroundColor(Color.WHITE);
		}
		return true;
	}

}
