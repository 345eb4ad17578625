/*
 * Opens the system image picker and hands every result to Charm_Utils.onGalleryResult, which
 * stores the picked path and opens the crop screen.
 */
package com.Ralvato.Mae.rangersphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The start screen: its Gallery button picks a photo, which goes to the crop screen.
 */
public class Charm_Start_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mae_activity_start);
		findViewById(R.id.gallery).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				i.setType("image/*");
				// The request code is Charm_EditActivity's constant. onGalleryResult checks for
				// it, so this screen and the editor share one result handler.
				startActivityForResult(i, Charm_EditActivity.RESULT_FROM_GALLERY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on unfiltered. The helper itself ignores other request codes, results
		// that are not RESULT_OK, and null data.
		Charm_Utils.onGalleryResult(this, requestCode, resultCode, data);
	}
}
