package com.Ralvato.Mae.rangersphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo, first drawn at the centre. In edit mode it shows a frame, a delete
 * handle at its top-left corner and a resize-and-rotate handle at its bottom-right corner. A touch
 * outside the sticker and its handles is not taken, so it reaches the views below.
 */
public class Charm_StickerViews extends View {

	/**
	 * The listener must be set before a touch reaches the sticker's body or its delete handle,
	 * since those touches call it without a null check.
	 */
	public interface OperationListener {
		void onDeleteClick();

		void onEdit(Charm_StickerViews stickerView);

		void onTop(Charm_StickerViews stickerView);
	}

	private final float handleRadius;
	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean inEdit, resizing;
	private float lastX, lastY;
	private OperationListener operationListener;

	public Charm_StickerViews(Context context) {
		super(context);
		// The radius is 24 dp in pixels, and the stroke is an eighth of that. For example, density
		// 2 gives a radius of 48 and a stroke of 6.
		handleRadius = 24 * getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(handleRadius / 8);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	/** The sticker's corners as drawn: top-left, top-right, bottom-right, bottom-left. */
	float[] corners() {
		// bitmap must be set before this, onDraw or the first size change.
		float[] p = { 0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0,
				bitmap.getHeight() };
		matrix.mapPoints(p);
		return p;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// oldw is 0 only on the first sizing, so the sticker is centred once. Later size changes
		// keep where the user put it. For example, a 1080-wide view and a 200-wide bitmap give an
		// x offset of 440.
		if (oldw == 0) {
			matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, null);
		if (inEdit) {
			float[] p = corners();
			paint.setColor(Color.WHITE);
			for (int i = 0; i < 8; i += 2) {
				// The modulo wraps the last corner back to the first, which closes the frame.
				canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
			}
			paint.setColor(Color.RED);
			canvas.drawCircle(p[0], p[1], handleRadius, paint);
			paint.setColor(Color.BLUE);
			canvas.drawCircle(p[4], p[5], handleRadius, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		float[] p = corners();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The delete handle is tested first, so where the two handles overlap, delete wins.
			if (inEdit && Math.hypot(x - p[0], y - p[1]) <= handleRadius) {
				operationListener.onDeleteClick();
				return true;
			}
			// Whether the gesture resizes is fixed at the press and holds until the next press.
			resizing = inEdit && Math.hypot(x - p[4], y - p[5]) <= handleRadius;
			if (!resizing) {
				Matrix inverse = new Matrix();
				matrix.invert(inverse);
				float[] q = { x, y };
				inverse.mapPoints(q);
				// The test is done in bitmap coordinates, so a turned or scaled sticker is hit
				// exactly. Returning false lets the views below take this gesture.
				if (q[0] < 0 || q[1] < 0 || q[0] > bitmap.getWidth() || q[1] > bitmap.getHeight()) {
					return false;
				}
				// onEdit is called before onTop.
				operationListener.onEdit(this);
				operationListener.onTop(this);
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			if (resizing) {
				// Scale and turn about the centre, by the handle's distance and angle from it.
				float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
				float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
				matrix.postScale(scale, scale, cx, cy);
				matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx)
						- Math.atan2(lastY - cy, lastX - cx)), cx, cy);
			} else {
				// The sticker moves by the change since the previous event.
				matrix.postTranslate(x - lastX, y - lastY);
			}
			invalidate();
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
