/*
 * Runs the app's screens under Robolectric with native drawing, from the gallery pick to sharing
 * the saved image. A local content provider answers the gallery query. Generated photos and pixel
 * reads let crops, placement, selection and saved output be checked by colour. Screens pass photos
 * through Charm_Utils' static fields, so tests set bits or pth before building an activity. The
 * main looper is paused, so tests idle it, or advance its clock, before they check results.
 */
package com.Ralvato.Mae.rangersphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

	/** Stands in for the gallery's MediaStore: content://photos/PATH has PATH in its DATA column. */
	public static class Photos extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * The provider ignores the selection and returns one row holding the Uri's path. That row
		 * fits a query for exactly one column, the DATA column onGalleryResult asks for.
		 */
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	/** A photo whose pixel (x, y) has red x and green y. */
	static Bitmap photo(int width, int height) {
		int[] colors = new int[width * height];
		for (int i = 0; i < colors.length; i++) {
			// For a 200-wide photo, index 8030 gives x 30 and y 40, so rgb(30, 40, 0).
			colors[i] = Color.rgb(i % width, i / width, 0);
		}
		return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
	}

	static File photoFile(int width, int height) throws IOException {
		// Files are named by width alone, so a later photo of the same width replaces the file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so decoding returns the exact generated colours that the
			// assertEquals checks rely on.
			photo(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static void idle() {
		// This runs the tasks due now; delayed tasks wait for idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses at the first point, moves through the others and lifts at the last. */
	static void touch(View view, float... xy) {
		// With n values, i runs 0, 2, …, n. i = 0 sends DOWN, i = n sends UP, and the others send
		// MOVE. For example, (1, 2, 3, 4) gives DOWN(1,2), MOVE(3,4), UP(3,4), and a single point
		// gives a tap.
		for (int i = 0; i <= xy.length; i += 2) {
			// The clamp makes the final UP, at i = n, reuse the last point.
			int at = Math.min(i, xy.length - 2);
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN
					: i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xy[at], xy[at + 1], 0));
		}
		idle();
	}

	static int pixel(View view, float x, float y) {
		// The view is drawn offscreen at its own size, so the result includes the frame and
		// handles it paints.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		return picture.getPixel((int) x, (int) y);
	}

	static Bitmap shown(Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	static void assertNear(int expected, int actual) {
		// The check passes when the red, green and blue differences add up to less than 60, which
		// allows for JPEG and scaling error. Alpha is ignored, and a failure reports the actual
		// colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
	}

	/** Opens the editor on the photo, as the crop screen does, and waits out its layout delay. */
	static Charm_EditActivity editor(Bitmap photo) {
		// The editor takes its photo from this field, so the field must be set before the editor
		// is built.
		Charm_Utils.bits = photo;
		Charm_EditActivity editor = Robolectric.buildActivity(Charm_EditActivity.class).setup().get();
		// The clock moves one second, so delayed posts up to that age run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return editor;
	}

	/** Taps a cell of a strip once its thumbnails have loaded; returns the sticker that it added. */
	static Charm_StickerViews addSticker(Activity editor, int strip, int cell) throws InterruptedException {
		ViewGroup list = editor.findViewById(strip);
		// This polls up to 250 times, sleeping 20 ms each time (about 5 s of real time), until the
		// strip's last cell shows a thumbnail. Each idle runs whatever was posted back to the main
		// thread.
		for (int i = 0; i < 250 && ((ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.ivpip_tiny)).getDrawable() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		View child = list.getChildAt(cell);
		// The tap x is the cell's centre in the strip's touch coordinates, its laid-out left minus
		// the current scroll.
		touch(list, child.getLeft() - list.getScrollX() + child.getWidth() / 2f, child.getHeight() / 2f);
		ViewGroup area = editor.findViewById(R.id.root);
		// The newest sticker is taken to be the last child of root.
		return (Charm_StickerViews) area.getChildAt(area.getChildCount() - 1);
	}

	static void assertShows(String folder, int index, Charm_StickerViews sticker) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// The folder listing's order decides which file an index names.
		Bitmap asset = BitmapFactory.decodeStream(context.getAssets().open(folder + "/" + context.getAssets().list(folder)[index]));
		assertNear(asset.getPixel(32, 32), pixel(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f));
	}

	static boolean selected(Charm_StickerViews sticker) {
		float[] p = sticker.corners();
		// Only in edit mode does the sticker draw a red handle centred on its top-left corner.
		return pixel(sticker, p[0], p[1]) == Color.RED;
	}

	/** Clicks the button that opens the gallery, picks the file and opens the crop screen that follows. */
	static Activity pickAndCrop(Activity activity, int button, File file) {
		activity.findViewById(button).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("image/*", picker.getType());
		// The provider is registered under the authority photos, so the content Uri below reaches
		// it.
		Robolectric.setupContentProvider(Photos.class, "photos");
		// The Uri's path is the file's path, so the provider returns it and onGalleryResult stores
		// it in Charm_Utils.pth.
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos" + file.getPath())));
		// The activity started by the result is then built as a real crop screen.
		return crop(shadow.getNextStartedActivity());
	}

	static Charm_Image_crop crop(Intent intent) {
		Charm_Image_crop crop = Robolectric.buildActivity(Charm_Image_crop.class, intent).setup().get();
		idle();
		return crop;
	}

	@Test
	public void launcherGalleryOpensCropWithPickedPhoto() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Charm_Start_Activity.class.getName(), launch.getComponent().getClassName());
		Activity start = Robolectric.buildActivity(Charm_Start_Activity.class, launch).setup().get();
		// The launcher intent must name the start screen, and its Gallery button leads to the crop
		// screen.
		Bitmap shown = shown(pickAndCrop(start, R.id.gallery, photoFile(200, 100)), R.id.crop_image);
		assertEquals(200, shown.getWidth());
		// This pixel proves the file reached the crop screen unchanged.
		assertEquals(Color.rgb(30, 40, 0), shown.getPixel(30, 40));
	}

	@Test
	public void editorGalleryOpensCropWithNewPhoto() throws IOException {
		// The crop screen shows the newly picked 120 × 90 file, not the editor's current photo.
		Activity crop = pickAndCrop(editor(photo(200, 100)), R.id.gal, photoFile(120, 90));
		assertEquals(90, shown(crop, R.id.crop_image).getHeight());
	}

	@Test
	public void cropKeepsMarkedAreaOrWholePhoto() throws IOException {
		Charm_Utils.pth = photoFile(200, 100).getPath();
		Charm_Image_crop crop = crop(new Intent());
		ImageView view = crop.findViewById(R.id.crop_image);
		// A tap marks a zero-size area, which counts as empty, so the whole photo is kept.
		touch(view, 100, 100);
		crop.findViewById(R.id.done).performClick();
		assertEquals(200, Charm_Utils.bits.getWidth());
		assertEquals(100, Charm_Utils.bits.getHeight());

		// Photo points are mapped into view coordinates, so the drag marks photo columns 50–149
		// and rows 20–69.
		float[] p = { 50, 20, 150, 70 };
		view.getImageMatrix().mapPoints(p);
		touch(view, p[0], p[1], p[2], p[3]);
		crop.findViewById(R.id.done).performClick();
		// The kept part is 100 × 50 pixels.
		assertEquals(100, Charm_Utils.bits.getWidth());
		// Its corner colours confirm where it was cut: (50, 20) at its start and (149, 69) at its
		// end.
		assertEquals(Color.rgb(50, 20, 0), Charm_Utils.bits.getPixel(0, 0));
		assertEquals(Color.rgb(149, 69, 0), Charm_Utils.bits.getPixel(99, 49));
		assertEquals(Charm_EditActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
		assertTrue(crop.isFinishing());
	}

	@Test
	public void editorFitsPhotoToEditingAreaAfterLayoutWait() {
		// the last photo, on a landscape screen, is too tall once fitted to the width
		for (int[] size : new int[][] { { 200, 100 }, { 100, 400 }, { 300, 310 }, { 300, 290 } }) {
			// The qualifier stays in force for the rest of the test, so landscape is turned on
			// only for the last size.
			if (size[1] == 290) {
				RuntimeEnvironment.setQualifiers("+land");
			}
			Charm_Utils.bits = photo(size[0], size[1]);
			Activity editor = Robolectric.buildActivity(Charm_EditActivity.class).setup().get();
			idle();
			View area = editor.findViewById(R.id.root);
			int width = area.getWidth(), height = area.getHeight();
			// Before the delay passes, the photo view has no drawable.
			assertNull(((ImageView) editor.findViewById(R.id.imgView)).getDrawable());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Bitmap shown = shown(editor, R.id.imgView);
			// A fitted photo lies inside the area and touches one pair of its edges.
			assertTrue(shown.getWidth() <= width && shown.getHeight() <= height);
			assertTrue(shown.getWidth() == width || shown.getHeight() == height);
			// The aspect ratio must hold within rounding. For example, 200 × 100 fitted to a width
			// of 400 should be 200 high, and 400·100 − 200·200 = 0, within the limit 300.
			assertTrue(Math.abs(shown.getWidth() * size[1] - shown.getHeight() * size[0]) <= size[0] + size[1]);
			// After fitting, the editing area's height matches the shown photo.
			assertEquals(shown.getHeight(), area.getHeight());
		}
	}

	@Test
	public void stickerAndEmojiStripsAddSelectedSticker() throws Exception {
		Activity editor = editor(photo(200, 100));
		View laySticker = editor.findViewById(R.id.lay_sticker), layEmoji = editor.findViewById(R.id.lay_emoji);
		// The sticker button shows the sticker strip.
		editor.findViewById(R.id.sticker).performClick();
		assertEquals(View.VISIBLE, laySticker.getVisibility());
		Charm_StickerViews first = addSticker(editor, R.id.HorizontalListView1, 1);
		assertShows("my_stickers", 1, first);
		// A new sticker starts selected.
		assertTrue(selected(first));

		View strip = editor.findViewById(R.id.HorizontalListView1);
		// The strip is expected to hold seven cells, each a sixth of its width.
		int cell = strip.getWidth() / 6;
		// The drag is two cells leftward, but the scroll is clamped at 7·cell − width, about one
		// cell.
		touch(strip, 2f * cell, 10, 0, 10);
		assertEquals(7 * cell - strip.getWidth(), strip.getScrollX());
		// addSticker subtracts the scroll, so cell 3 is still hit after scrolling.
		assertShows("my_stickers", 3, addSticker(editor, R.id.HorizontalListView1, 3));

		// The emoji button swaps the visible panel.
		editor.findViewById(R.id.emoji).performClick();
		assertEquals(View.INVISIBLE, laySticker.getVisibility());
		assertEquals(View.VISIBLE, layEmoji.getVisibility());
		Charm_StickerViews emoji = addSticker(editor, R.id.HorizontalListView2, 0);
		assertShows("emoji", 0, emoji);
		assertTrue(selected(emoji));
		// Adding the emoji deselects the earlier sticker.
		assertFalse(selected(first));
	}

	@Test
	public void stickerSelectMoveResizeRotateDelete() throws Exception {
		Activity editor = editor(photo(300, 300));
		ViewGroup area = editor.findViewById(R.id.root);
		Charm_StickerViews a = addSticker(editor, R.id.HorizontalListView1, 0);
		// cx and cy are 80 px left of the sticker's centre, where sticker a is dragged to.
		float cx = a.getWidth() / 2f - 80, cy = a.getHeight() / 2f;
		touch(area, cx + 80, cy, cx, cy);
		// Adding b leaves a unselected.
		Charm_StickerViews b = addSticker(editor, R.id.HorizontalListView1, 1);
		assertFalse(selected(a));

		// Tapping a's centre selects a and shows the opacity panel.
		touch(area, cx, cy);
		assertTrue(selected(a));
		assertFalse(selected(b));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_seek).getVisibility());

		// the resize handle, at the bottom-right corner, dragged to twice its distance, a quarter turn on
		touch(area, cx + 32, cy + 32, cx - 64, cy + 64);
		// Worked numbers: the handle's offset from the centre goes from (32, 32) to (−64, 64).
		// That doubles the distance from 32√2 to 64√2 and turns the angle from 45° to 135°. The
		// bottom-right corner ends under the finger, and the top-left corner ends opposite it at
		// (cx + 64, cy − 64).
		float[] p = a.corners();
		assertEquals(cx - 64, p[4], 0.5);
		assertEquals(cy + 64, p[5], 0.5);
		assertEquals(cx + 64, p[0], 0.5);
		assertEquals(cy - 64, p[1], 0.5);

		// Pressing the moved top-left handle deletes a.
		touch(area, p[0], p[1]);
		// Two children remain, and b is the second.
		assertEquals(2, area.getChildCount());
		assertEquals(b, area.getChildAt(1));
	}

	@Test
	public void opacityBarSetsSelectedStickerAlpha() throws Exception {
		Activity editor = editor(photo(200, 100));
		Charm_StickerViews sticker = addSticker(editor, R.id.HorizontalListView1, 0);
		// Tapping the sticker's centre selects it.
		touch(editor.findViewById(R.id.root), sticker.getWidth() / 2f, sticker.getHeight() / 2f);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_seek).getVisibility());
		((SeekBar) editor.findViewById(R.id.seek_opacity)).setProgress(40);
		// Progress 40 is expected to give alpha 0.4.
		assertEquals(0.4f, sticker.getAlpha(), 0.001);
	}

	@Test
	public void tapOnEditingAreaDeselectsAndHidesPanels() throws Exception {
		Activity editor = editor(photo(200, 100));
		editor.findViewById(R.id.sticker).performClick();
		Charm_StickerViews sticker = addSticker(editor, R.id.HorizontalListView1, 0);
		// (2, 2) is off the centred sticker, so the touch reaches the area, which hides the panel
		// and clears the selection.
		touch(editor.findViewById(R.id.root), 2, 2);
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.lay_sticker).getVisibility());
		assertFalse(selected(sticker));
	}

	@Test
	public void saveWritesJpegAndShareSendsIt() throws Exception {
		// A plain gray photo makes the sticker's pixels and any saved handles easy to tell apart.
		Bitmap gray = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		gray.eraseColor(Color.GRAY);
		Activity editor = editor(gray);
		Charm_StickerViews sticker = addSticker(editor, R.id.HorizontalListView1, 0);
		float[] p = sticker.corners();
		// Saving happens while the sticker is still selected.
		editor.findViewById(R.id.save).performClick();
		assertEquals("Image Saved in Photo Editor", ShadowToast.getTextOfLatestToast());

		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(Charm_ShareImageActivity.class.getName(), next.getComponent().getClassName());
		File saved = new File(next.getStringExtra("ImagePath"));
		// The file goes in the Photo Editor folder under external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Editor"), saved.getParentFile());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		// The saved image has the same width as the sticker view.
		assertEquals(sticker.getWidth(), jpeg.getWidth());
		assertShows("my_stickers", 0, sticker);
		// JPEG is lossy, so colours are compared loosely.
		assertNear(pixel(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f), jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
		// The top-left corner is gray in the file, so the delete handle shown on screen was not
		// saved.
		assertNear(Color.GRAY, jpeg.getPixel((int) p[0], (int) p[1]));

		// The share screen is built from the intent the editor started.
		Activity share = Robolectric.buildActivity(Charm_ShareImageActivity.class, next).setup().get();
		assertEquals(jpeg.getWidth(), shown(share, R.id.share_image).getWidth());
		share.findViewById(R.id.share).performClick();
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveWithoutFolderShowsError() {
		Activity editor = editor(photo(200, 100));
		// delete() succeeds only on an existing empty folder, so the folder exists before this;
		// removing it makes the save fail.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Photo Editor").delete());
		editor.findViewById(R.id.save).performClick();
		assertEquals("Error in Image Saved ", ShadowToast.getTextOfLatestToast());
		// A failed save starts no share screen.
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void backReturnsToStartScreen() {
		Activity editor = editor(photo(200, 100));
		// Back finishes the editor and starts the start screen.
		editor.findViewById(R.id.btnback).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Charm_Start_Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}
}
