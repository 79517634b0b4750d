// Replaces B4A's Canvas (anywheresoftware.b4a.objects.drawable.CanvasWrapper) for this app: draws on a bitmap set as the view's background.
package anywheresoftware.b4a.objects.drawable;

import java.io.IOException;
import java.io.OutputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import anywheresoftware.b4a.AbsObjectWrapper;

public class CanvasWrapper {
	private Canvas canvas;
	private Paint paint;
	private Bitmap bitmap;

	/**
	 * Makes a bitmap the size of the view (its layout params' size while it is not laid out yet), copies the
	 * view's current background onto it and sets it as the view's background.
	 */
	public void Initialize(View target) {
		int width = target.getWidth(), height = target.getHeight();
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		if ((width <= 0 || height <= 0) && lp != null) {
			width = lp.width;
			height = lp.height;
		}
		bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint = new Paint();
		Drawable old = target.getBackground();
		if (old != null) {
			old.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			old.draw(canvas);
		}
		target.setBackground(new BitmapDrawable(target.getResources(), bitmap));
	}

	/** As in B4A, drawing with Colors.Transparent clears the pixels it covers. */
	private void setPaint(int color, boolean filled, float strokeWidth) {
		paint.setXfermode(color == android.graphics.Color.TRANSPARENT ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
		paint.setColor(color);
		paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}

	public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
		setPaint(color, false, strokeWidth);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void DrawRect(Rect rect, int color, boolean filled, float strokeWidth) {
		setPaint(color, filled, strokeWidth);
		canvas.drawRect(rect, paint);
	}

	public static class RectWrapper extends AbsObjectWrapper<Rect> {
		public void Initialize(int left, int top, int right, int bottom) {
			setObject(new Rect(left, top, right, bottom));
		}
	}

	public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
		public void WriteToStream(OutputStream out, int quality, Bitmap.CompressFormat format) throws IOException {
			if (!getObject().compress(format, quality, out))
				throw new IOException("Bitmap could not be written.");
			out.flush();
		}
	}
}
