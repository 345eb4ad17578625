/*
 * Reads the image path from the ImagePath extra once, in onCreate, and decodes that file for
 * display. The Share button sends a chooser wrapping an ACTION_SEND whose stream is a file Uri of
 * the same path.
 */
package com.Ralvato.Mae.rangersphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved image named by the ImagePath extra; Share sends that file.
 */
public class Charm_ShareImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mae_activity_share);
		// path is final so that the click listener below can capture it.
		final String path = getIntent().getStringExtra("ImagePath");
		((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(path));

		findViewById(R.id.share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				// The MIME type is fixed here and is not read from the file.
				share.setType("image/jpeg");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				startActivity(Intent.createChooser(share, "Share image"));
			}
		});
	}
}
