package com.Ralvato.Mae.rangersphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Shared static state: the picked photo and the bitmap that the editor opens.
 */
public class Charm_Utils {
	/**
	 * These fields live only as long as the process and are shared by every screen.
	 */
	public static Bitmap bits = null;
	public static String pth = null;
	public static Uri selectedImageUri = null;

	/**
	 * Resolves the picked image to a file path through the MediaStore DATA column. The path and
	 * Uri are stored here for the crop screen to read.
	 */
	static void onGalleryResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		// A wrong request code, a cancel, or missing data all do nothing.
		if (requestCode == Charm_EditActivity.RESULT_FROM_GALLERY) {
			if (resultCode == Activity.RESULT_OK) {
				if (null != data) {

					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Only the DATA column is asked for. Its index is then found by name, and only
					// the first row is read.
					Cursor cursor = activity.getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					Charm_Utils.pth = cursor.getString(columnIndex);
					Charm_Utils.selectedImageUri = selectedImage;

					Intent intent = new Intent(activity,
							Charm_Image_crop.class);
					intent.putExtra("isFromMain", true);
					intent.putExtra("camera", "gallery");
					activity.startActivity(intent);

				}
			}
		}
	}
}
