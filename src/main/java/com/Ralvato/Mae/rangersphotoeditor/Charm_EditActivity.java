/*
 * Shows the bitmap held in Charm_Utils.bits and lets the user lay sticker and emoji images from
 * the app's assets over it, then save the result. Two horizontal lists, each with an adapter over
 * list1 or list2, show thumbnails through the Universal Image Loader. Tapping an item decodes that
 * asset and wraps it in a new Charm_StickerViews inside FrameEditor. StickerView tracks the one
 * sticker in edit mode, which the opacity seek bar changes. Saving captures FrameEditor as a JPEG
 * in a folder named after the app on external storage and opens the share screen with the file's
 * path.
 */
package com.Ralvato.Mae.rangersphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Charm_EditActivity extends Activity {

	/**
	 * Requested in onCreate so it may have loaded by the time the user saves or goes back; both
	 * paths show it only if isLoaded() is true.
	 */
	InterstitialAd entryInterstitialAd;

	byte[] img = null;
	Bitmap Scaled = null;
	boolean isImageEffectable = false;
	private ImageLoader imageLoader;
	String[] names, folders, folders2;
	/**
	 * The sticker now in edit mode: null until the first sticker is added, then replaced by
	 * setCurrentEdit and onEdit; the seek bar and the save and frame taps act on it.
	 */
	private Charm_StickerViews StickerView;

	/**
	 * Every sticker view now in the frame; a sticker's delete callback removes it from here and
	 * from FrameEditor together.
	 */
	private ArrayList<View> Views;
	FlowerCrownAdapter adapter;
	FlowerCrownAdapter2 adapter2;
	ArrayList<Charm_FrameCrown> list1 = new ArrayList<Charm_FrameCrown>();
	ArrayList<Charm_FrameCrown> list2 = new ArrayList<Charm_FrameCrown>();
	FrameLayout frm_color, frm_font;
	ImageView frameImage;
	/**
	 * Folder returned by createFolders, where saveImage writes each JPEG.
	 */
	private File mGalleryFolder;
	SeekBar seekbar_opacity;

	Charm_HorizontalListView HoriList, HoriList2;
	FrameLayout FrameEditor;
	PopupMenu menu;
	LinearLayout lay_emoji, lay_sticker, lay_seek;
	private ImageView galleryImage;
	ImageButton save, addtxt, framebtn, cancel, ok_done, btnsave, btn_font;
	ImageButton emoji, gal, back, sticker, buttonLoadImage;
	EditText edit;
	Bitmap mybits;
	DisplayImageOptions optsThumb, optsFull;
	PopupWindow pwindo;
	Uri selectedImageUri, mImageUri;
	/**
	 * RESULT_FROM_GALLERY is the request code the gallery button passes to startActivityForResult.
	 */
	public static final int RESULT_FROM_STICKER = 2,
			RESULT_FROM_GALLERY = 4;

	public static int selectedPos = 0;
	int h, w;
	String send1, applicationName;
	Bitmap bitmap;
	DisplayMetrics metrics;

	private static String FOLDER_NAME = "";
	int selected = 0;
	Bitmap bmp;

	Bitmap croppedImage;
	Bitmap txtbit;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mae_activity_edit);
		entryInterstitialAd = new InterstitialAd(Charm_EditActivity.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Views = new ArrayList<View>();
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		h = metrics.heightPixels;
		w = metrics.widthPixels;

		applicationName = getResources().getString(R.string.app_name);
		FOLDER_NAME = "" + applicationName;
		mGalleryFolder = createFolders();

		// Must be set before this activity starts, since its width and height are read below and
		// bitmapResize scales it.
		mybits = Charm_Utils.bits;

		lay_emoji = (LinearLayout) findViewById(R.id.lay_emoji);
		lay_seek = (LinearLayout) findViewById(R.id.lay_seek);
		lay_sticker = (LinearLayout) findViewById(R.id.lay_sticker);
		seekbar_opacity = (SeekBar) findViewById(R.id.seek_opacity);
		btnsave = (ImageButton) findViewById(R.id.save);
		sticker = (ImageButton) findViewById(R.id.sticker);
		gal = (ImageButton) findViewById(R.id.gal);
		emoji = (ImageButton) findViewById(R.id.emoji);
		back = (ImageButton) findViewById(R.id.btnback);
		FrameEditor = (FrameLayout) findViewById(R.id.root);
		galleryImage = (ImageView) findViewById(R.id.imgView);
		int width = mybits.getWidth();
		int height = mybits.getHeight();

		// Wait for the editor layout to be measured before fitting the image into it
		Handler handler = new Handler();
		// The runnable gives FrameEditor exactly the scaled bitmap's size, centred in its
		// RelativeLayout parent, so the stickers (added with MATCH_PARENT) and the capture in
		// getFrameBitmap cover the photo and nothing around it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(this);
				Bitmap resizedBitmap = bitmapResize();

				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
						resizedBitmap.getWidth(), resizedBitmap.getHeight());
				relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

				FrameEditor.setLayoutParams(relativeParams);

				galleryImage.setLayoutParams(new FrameLayout.LayoutParams(
						resizedBitmap.getWidth(), resizedBitmap.getHeight()));
				galleryImage.setImageBitmap(resizedBitmap);
				// FIT_XY does not distort here because the view was just given the bitmap's own
				// size.
				galleryImage.setScaleType(ScaleType.FIT_XY);
			}
		}, 1000);
		// Configures the shared loader before the adapters are set, so their getView calls use
		// this configuration.
		initImageLoader();

		imageLoader = ImageLoader.getInstance();

		try {
			folders = getAssets().list("my_stickers");
		} catch (IOException e) {
		}
		list1.clear();
		names = getNames("my_stickers");
		for (String name : names) {
			list1.add(new Charm_FrameCrown("assets://" + name, true));
		}
		File stickerDir = new File(getFilesDir(), "my_stickers");
		if (!stickerDir.exists()) {

			stickerDir.mkdirs();
		}
		try {
			folders2 = getAssets().list("emoji");
		} catch (IOException e) {
		}
		list2.clear();
		names = getNames("emoji");
		for (String name : names) {
			list2.add(new Charm_FrameCrown("assets://" + name, true));
		}
		File emojiDir = new File(getFilesDir(), "emoji");
		if (!emojiDir.exists()) {

			emojiDir.mkdirs();
		}
		HoriList = (Charm_HorizontalListView) findViewById(R.id.HorizontalListView1);
		adapter = new FlowerCrownAdapter(this);
		HoriList.setAdapter(adapter);
		HoriList2 = (Charm_HorizontalListView) findViewById(R.id.HorizontalListView2);
		adapter2 = new FlowerCrownAdapter2(this);
		HoriList2.setAdapter(adapter2);

		HoriList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Charm_FrameCrown item = list1.get(position);

				File myDirectory = new File(item.FramePath);

				String Result = myDirectory.getName();
				// If opening or decoding throws, the exception is swallowed and bmp keeps whatever
				// it held before.
				try {
					bmp = getBitmapFromAsset("my_stickers", Result);
				} catch (Exception e) {
				}

				addStickerTime(bmp);
			}

		});
		HoriList2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Same path as the sticker list, but over list2 and the "emoji" folder.
				Charm_FrameCrown item = list2.get(position);

				File myDirectory = new File(item.FramePath);

				String Result = myDirectory.getName();
				try {
					bmp = getBitmapFromAsset("emoji", Result);

				} catch (Exception e) {
				}

				addStickerTime(bmp);
			}

		});

		seekbar_opacity.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Maps progress to alpha by dividing by 100, e.g. 50 gives 0.5; only the sticker
				// now in edit mode changes.
				StickerView.setAlpha((float) progress / 100);
			}
		});

		btnsave.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				// Takes the selected sticker out of edit mode before the frame is captured, so no
				// sticker is captured in edit mode.
				if (StickerView != null) {
					StickerView.setInEdit(false);
				}

				if (saveImage()) {
					Toast.makeText(getApplicationContext(),
							"Image Saved in " + applicationName,
							Toast.LENGTH_SHORT).show();
					Intent shareIntent = new Intent(Charm_EditActivity.this,
							Charm_ShareImageActivity.class);
					// send1 holds the path saveImage just wrote.
					shareIntent.putExtra("ImagePath", "" + send1);
					startActivity(shareIntent);

					if (entryInterstitialAd.isLoaded()) {
						entryInterstitialAd.show();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Error in Image Saved ", Toast.LENGTH_SHORT).show();
				}

			}
		});

		sticker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sticker, emoji and opacity panels take turns: each button shows one and
				// hides the other two.
				lay_emoji.setVisibility(View.INVISIBLE);
				lay_seek.setVisibility(View.INVISIBLE);
				lay_sticker.setVisibility(View.VISIBLE);
			}
		});

		emoji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lay_sticker.setVisibility(View.INVISIBLE);
				lay_seek.setVisibility(View.INVISIBLE);
				lay_emoji.setVisibility(View.VISIBLE);
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		gal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked image comes back through onActivityResult, which passes it to
				// Charm_Utils.onGalleryResult.
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				i.setType("image/*");
				startActivityForResult(i, RESULT_FROM_GALLERY);
			}
		});

		// Tapping the frame itself deselects the current sticker and hides all three panels.
		FrameEditor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StickerView != null) {
					StickerView.setInEdit(false);
				}
				lay_sticker.setVisibility(View.INVISIBLE);
				lay_emoji.setVisibility(View.INVISIBLE);
				lay_seek.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Lists the asset names in folder and prefixes each with "folder/", e.g. a file x.png in
	 * "emoji" becomes "emoji/x.png".
	 */
	private String[] getNames(String folder) {
		String[] names = null;
		try {
			names = getAssets().list(folder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < names.length; ++i) {
			names[i] = folder + "/" + names[i];
		}
		return names;
	}

	/**
	 * Opens folder/strName from assets and decodes it at full size; BitmapFactory.decodeStream
	 * returns null when the data cannot be decoded.
	 */
	private Bitmap getBitmapFromAsset(String folder, String strName)
			throws IOException {
		AssetManager assetManager = getAssets();

		InputStream istr = assetManager.open(folder + "/" + strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();

		return bitmap;
	}

	/**
	 * The gallery's result goes to the crop screen, as it does from the start screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Charm_Utils.onGalleryResult(this, requestCode, resultCode, data);
	}

	/**
	 * Returns <external storage>/<app name>, creating it if needed, and uses the external storage
	 * root when there is no base directory or mkdirs fails.
	 */
	private File createFolders() {
		File baseDir;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment.getExternalStorageDirectory();
		}

		File aviaryFolder;

		if (baseDir == null) {
			aviaryFolder = Environment.getExternalStorageDirectory();
		} else {
			aviaryFolder = new File(baseDir, applicationName);
			if (!aviaryFolder.exists())
				if (!aviaryFolder.mkdirs()) {
					aviaryFolder = Environment.getExternalStorageDirectory();
				}
		}
		return aviaryFolder;
	}

	/**
	 * Writes the frame capture as a JPEG at quality 70 named "cameff_" plus the current time in
	 * milliseconds, stores its path in send1 and mImageUri, and returns false on any exception. If
	 * the gallery folder is missing, photo stays null, the resulting exception is caught, and the
	 * method returns false.
	 */
	private boolean saveImage() {

		boolean result;

		File photo = null;
		if (this.mGalleryFolder != null && this.mGalleryFolder.exists())

			photo = new File(this.mGalleryFolder, "cameff_"
					+ System.currentTimeMillis() + ".jpg");

		FileOutputStream fos = null;
		try {
			Bitmap selectedImage = getFrameBitmap();
			mImageUri = Uri.parse("file://" + photo.getPath());
			send1 = photo.getPath();

			isImageEffectable = false;
			fos = new FileOutputStream(photo);
			selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();

			// Asks the media scanner to index the new file as image/jpeg so gallery apps can list
			// it.
			MediaScannerConnection.scanFile(this,
					new String[] { photo.getAbsolutePath() },
					new String[] { "image/jpeg" }, null);
			result = true;

		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Captures FrameEditor, photo plus stickers, at the frame's size, which after the layout step
	 * in onCreate equals the scaled photo. The result is taken through Bitmap.createBitmap before
	 * destroyDrawingCache releases the cache.
	 */
	public Bitmap getFrameBitmap() {
		FrameEditor.postInvalidate();
		FrameEditor.setDrawingCacheEnabled(true);
		FrameEditor.buildDrawingCache();

		Bitmap bm = Bitmap.createBitmap(FrameEditor.getDrawingCache());

		FrameEditor.destroyDrawingCache();
		return bm;
	}

	/**
	 * Finishes this screen and returns to the start screen; CLEAR_TOP removes any activities above
	 * it if it is already in the task.
	 */
	@Override
	public void onBackPressed() {

		finish();
		Intent newIntent = new Intent(Charm_EditActivity.this,
				Charm_Start_Activity.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(newIntent);
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}

	}

	/**
	 * Aspect-fits mybits into FrameEditor's current size, so it must run after the frame has been
	 * laid out. Integer division truncates; e.g. a frame of 800x1000 and an image of 1000x1100
	 * take the portrait branch: height 1000, width 1000*1000/1100 = 909, which exceeds 800, so
	 * height becomes 1000*800/909 = 880 and width 800.
	 */
	public Bitmap bitmapResize()

	{

		int layoutwidth = FrameEditor.getWidth();
		int layoutheight = FrameEditor.getHeight();

		int imagewidth, imageheight;
		int newwidth = 0;
		int newheight = 0;

		/* getting image width & image height */

		imagewidth = mybits.getWidth();
		imageheight = mybits.getHeight();

		/*
		 * condition check for scale image in layout. Image scale after image
		 * rescale perfectly in layout.
		 */

		/* condition for portrait & landscape image */

		if (imagewidth >= imageheight) {
			newwidth = layoutwidth;
			newheight = (newwidth * imageheight) / imagewidth;

			if (newheight > layoutheight) {
				newwidth = (layoutheight * newwidth) / newheight;
				newheight = layoutheight;
			}

		} else {
			// Tall images first fill the height; if the width then overflows, both sides shrink to
			// fit the width.
			newheight = layoutheight;
			newwidth = (newheight * imagewidth) / imageheight;

			if (newwidth > layoutwidth) {
				newheight = (newheight * layoutwidth) / newwidth;
				newwidth = layoutwidth;
			}

		}

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(mybits, newwidth,
				newheight, true);

		return scaledBitmap;

	}

	/**
	 * Wraps b in a full-frame sticker view, adds it to the frame and to Views, and makes it the
	 * one in edit mode.
	 */
	private void addStickerTime(Bitmap b) {
		final Charm_StickerViews stickerViewT = new Charm_StickerViews(this);
		stickerViewT.setImageBitmap(b);
		stickerViewT
				.setOperationListener(new Charm_StickerViews.OperationListener() {
					@Override
					public void onDeleteClick() {
						// Delete removes the view from both Views and the frame, so the two stay
						// in step.
						Views.remove(stickerViewT);
						FrameEditor.removeView(stickerViewT);
					}

					@Override
					public void onEdit(Charm_StickerViews stickerView) {
						StickerView.setInEdit(false);
						StickerView = stickerView;
						StickerView.setInEdit(true);
					}

					@Override
					public void onTop(Charm_StickerViews stickerView) {
						lay_sticker.setVisibility(View.INVISIBLE);
						lay_emoji.setVisibility(View.INVISIBLE);
						lay_seek.setVisibility(View.VISIBLE);
					}
				});

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		FrameEditor.addView(stickerViewT, lp);
		Views.add(stickerViewT);
		setCurrentEdit(stickerViewT);

	}

	/**
	 * Keeps a single sticker in edit mode by turning off the previous one before switching.
	 */
	private void setCurrentEdit(Charm_StickerViews stickerView) {
		if (StickerView != null) {
			StickerView.setInEdit(false);
		}

		StickerView = stickerView;

		stickerView.setInEdit(true);
	}

	/**
	 * optsFull loads images with no scaling, while optsThumb, the default, scales them to the
	 * target view; both cache on disk and use ARGB_4444. WeakMemoryCache lets the garbage
	 * collector reclaim cached bitmaps.
	 */
	private void initImageLoader() {
		optsFull = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(0)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				// default ARGB_8888
				.build();

		optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				// default ARGB_8888
				.build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(optsThumb).memoryCache(
				new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Cells are square at a sixth of the screen width, e.g. 1080 px gives 180x180. Every item
	 * added in onCreate has IsAvailable true, so the full options are the ones used.
	 */
	private class FlowerCrownAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		public Activity activity;
		int width, height;

		public FlowerCrownAdapter(Activity act) {
			this.activity = act;

			inflater = LayoutInflater.from(activity);

			inflater = act.getLayoutInflater();

			DisplayMetrics displayMetrics = act.getResources()
					.getDisplayMetrics();

			int screen_width = displayMetrics.widthPixels;

			width = screen_width / 6;
			height = width;
		}

		public int getCount() {
			return list1.size();

		}

		public Object getItem(int position) {
			return list1.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a cell only when none is recycled and keeps its views in a tagged ViewHolder,
		 * so reused cells skip findViewById.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.mae_sub_lay, null);

				convertView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
				holder.ll_border = (LinearLayout) convertView
						.findViewById(R.id.ll_border);

				holder.iv = (ImageView) convertView
						.findViewById(R.id.ivpip_tiny);
				holder.iv.setScaleType(ScaleType.CENTER_INSIDE);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Charm_FrameCrown item = list1.get(position);

			if (item.IsAvailable) {
				imageLoader.displayImage(item.FramePath, holder.iv, optsFull);
			} else {
				imageLoader.displayImage(item.FramePath, holder.iv, optsThumb);
			}

			return convertView;
		}

		public class ViewHolder {

			LinearLayout ll_border;
			ImageView iv;

		}

	}

	/**
	 * Same as FlowerCrownAdapter, but backed by list2, the emoji list.
	 */
	private class FlowerCrownAdapter2 extends BaseAdapter {
		private LayoutInflater inflater = null;
		public Activity activity;
		int width, height;

		public FlowerCrownAdapter2(Activity act) {
			this.activity = act;

			inflater = LayoutInflater.from(activity);

			inflater = act.getLayoutInflater();

			DisplayMetrics displayMetrics = act.getResources()
					.getDisplayMetrics();

			int screen_width = displayMetrics.widthPixels;

			width = screen_width / 6;
			height = width;
		}

		public int getCount() {
			return list2.size();

		}

		public Object getItem(int position) {
			return list2.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.mae_sub_lay, null);

				convertView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
				holder.ll_border = (LinearLayout) convertView
						.findViewById(R.id.ll_border);

				holder.iv = (ImageView) convertView
						.findViewById(R.id.ivpip_tiny);
				holder.iv.setScaleType(ScaleType.CENTER_INSIDE);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Charm_FrameCrown item = list2.get(position);

			if (item.IsAvailable) {
				imageLoader.displayImage(item.FramePath, holder.iv, optsFull);
			} else {
				imageLoader.displayImage(item.FramePath, holder.iv, optsThumb);
			}

			return convertView;
		}

		public class ViewHolder {

			LinearLayout ll_border;
			ImageView iv;

		}

	}
}
