/*
 * Static helpers for the colour screen: packing ARGB channels into a colour int, decoding a
 * drawable scaled to the display, and showing the welcome dialog.
 */
package disco.parties;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.Display;
import android.view.WindowManager;

public class Utils {
	
	public static int convert(int red, int green, int blue, int alpha)
	{
		// Each channel keeps only its low 8 bits, so convert(255, 0, 0, 255) gives 0xFFFF0000,
		// opaque red.
		int res = (alpha & 0xFF) << 24 |
				(red & 0xFF) << 16 |
				(green & 0xFF) << 8 |
				(blue & 0xFF);

		return res;

	}

	public static Bitmap getColorWheel(Context context, int ressourceId){
		Bitmap colorWheel = BitmapFactory.decodeResource(context.getResources(), ressourceId);

		int colorWheelWidth = colorWheel.getWidth();
		int colorWheelHeight = colorWheel.getHeight();

		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int scaledWidth = display.getWidth();

		int scaledHeight = display.getHeight();

		// Width and height scale separately, so the aspect ratio is not kept: a 400×400 image on a
		// 1080×1920 display scales by 2.7 and 4.8.
		float scaleWidth = (float) scaledWidth
				/ (float) colorWheelWidth;
		float scaleHeight = (float) scaledHeight
				/ (float) colorWheelHeight;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(colorWheel, 0, 0, colorWheelWidth,
				colorWheelHeight, matrix, true);

	}
	
	public static void showAlertBox(Context context){
		new AlertDialog.Builder(context).setMessage(context.getString(R.string.welcome_screen)).setTitle("").setCancelable(true).setIcon(android.R.drawable.ic_dialog_info).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			// The OK button needs no action; clicking it just dismisses the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
}
