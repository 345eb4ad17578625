package com.Ralvato.Mae.rangersphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/**
 * Shows the picked photo (Charm_Utils.pth); a drag across it marks the part to keep. Done puts
 * that part, or the whole photo when nothing is marked, in Charm_Utils.bits and opens the editor.
 */
public class Charm_Image_crop extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mae_activity_crop);
		final CropView cropView = (CropView) findViewById(R.id.crop_image);
		// Charm_Utils.onGalleryResult fills in this path before it opens this screen.
		final Bitmap photo = BitmapFactory.decodeFile(Charm_Utils.pth);
		cropView.setImageBitmap(photo);

		findViewById(R.id.done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Rect area = cropView.area(photo);
				// An empty area keeps the decoded photo itself, with no copy made.
				Charm_Utils.bits = area.isEmpty() ? photo
						: Bitmap.createBitmap(photo, area.left, area.top, area.width(), area.height());
				startActivity(new Intent(Charm_Image_crop.this, Charm_EditActivity.class));
				// Finishing here means going back from the editor skips the crop screen.
				finish();
			}
		});
	}

	/** The photo fitted to the view, with the marked area drawn over it. */
	public static class CropView extends ImageView {
		private final RectF mark = new RectF();
		private final Paint paint = new Paint();
		private float startX, startY;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setColor(Color.YELLOW);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				startX = event.getX();
				startY = event.getY();
			}
			// Every event, the press included, sets the mark again. A tap with no drag leaves a
			// zero-size mark, and area() turns that into an empty area.
			mark.set(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
					Math.max(startX, event.getX()), Math.max(startY, event.getY()));
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawRect(mark, paint);
		}

		/** The marked area in the photo's pixels, cut to the photo; empty when nothing is marked. */
		Rect area(Bitmap photo) {
			// The image matrix maps photo pixels to view pixels, so its inverse maps the mark
			// back. For example, with a scale of 2 and an offset of (0, 50), a mark from (100, 90)
			// to (300, 190) becomes (50, 20) to (150, 70).
			Matrix inverse = new Matrix();
			getImageMatrix().invert(inverse);
			RectF r = new RectF(mark);
			inverse.mapRect(r);
			Rect area = new Rect();
			r.round(area);
			// intersect leaves the rect unchanged when the mark misses the photo entirely, so it
			// is emptied here.
			if (!area.intersect(0, 0, photo.getWidth(), photo.getHeight())) {
				area.setEmpty();
			}
			return area;
		}
	}
}
