/*
 * Lets the user take or pick a photo, show it through a mask loaded from Outgoing/circle.png, try
 * sixteen colour effects, and save the result. A camera shot or gallery pick is decoded and passed
 * to showMaskedImage. That method stores the bitmap in the application's shared currentBitmap,
 * builds 80x80 effect previews and fills the effects strip. Tapping a preview runs that effect on
 * a worker thread and replaces currentBitmap with the output. Saving first shows an interstitial,
 * and onAdDismissed then writes the view's bitmap. From a contact it goes to a per-number PNG;
 * otherwise it goes into the app settings and the preview screen opens.
 */
package rallarex.videocallerringtone.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rallarex.videocallerringtone.BasicCommon.LAServices.MyApp;
import rallarex.videocallerringtone.BasicCommon.ads.AdManager;
import rallarex.videocallerringtone.effects.EffectProcessor;
import rallarex.videocallerringtone.util.AppSettings;
import rallarex.videocallerringtone.util.AssetBitmaps;
import rallarex.videocallerringtone.util.PhotoLoader;
import rallarex.videoringtone.callerid.videocallerid.R;

public class SetPhotoActivity extends Activity implements View.OnClickListener, AdManager.AdCallback {

	/**
	 * Request codes used on the permission-result path; onClick and onActivityResult work with the
	 * literal codes 1 (camera) and 2 (gallery) instead.
	 */
	private static final int REQUEST_CODE_TAKE_FROM_CAMERA = 0,
			REQUEST_CODE_SELECT_FROM_GALLERY = 1;
	
	/**
	 * File the camera app writes its full-size shot to; onCreate sets it to temp.jpg on external
	 * storage when that is mounted, else in the app's private files directory.
	 */
	public static File tempPhotoFile;

	int saveState = 0;

	AppSettings imageStore;

	boolean fromContact = false;

	LinearLayout effectsLayout;

	/**
	 * Previews in the same order as the cases in applyEffect, so the position of a preview is also
	 * the effect index its thumbnail triggers.
	 */
	private ArrayList<Bitmap> previewBitmaps = null;

	int effectIndex = 0;
	MaskImageView photoView;

	EffectProcessor effectProcessor;
	ProgressDialog progressDialog;
	Bitmap scaledBitmap;
	int shapeIndex;
	boolean useCamera = false;
	boolean fromMainMenu = false;

	Bitmap maskBitmap;
	String tempFileName = "temp.jpg";
	AdManager adHelper;
	public final int defaultSelection = 1;
	Uri selectedImageUri;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_photo);
		imageStore = AppSettings.getInstance(this);
		// Falls back to internal storage when external storage is not mounted, so the camera path
		// still has a target file.
		tempPhotoFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                new File(Environment.getExternalStorageDirectory(), tempFileName) :
                new File(getFilesDir(), tempFileName);

		// Empty VM policy so file:// URIs can be handed to the camera app
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		effectProcessor = new EffectProcessor();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");

		effectsLayout = (LinearLayout) findViewById(R.id.ll_effects);
		Bundle bEx = getIntent().getExtras();
		if (bEx != null)
			fromContact = bEx.getBoolean("fromContact");

		// number is read only when opened from a contact; saveImage builds the file name from it,
		// and that branch of onAdDismissed is the only caller.
		if (fromContact)
			number = getIntent().getStringExtra("number");

		photoView = (MaskImageView) findViewById(R.id.img_photo);
		// Starts off until a bitmap is shown; showMaskedImage and applyEffect switch it back on.
		photoView.setTransformation(false);
		shapesLayout = (LinearLayout) findViewById(R.id.ll_shapes);

		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_effect).setOnClickListener(this);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		findViewById(R.id.btn_shape).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);

		if (bEx != null)
			fromMainMenu = bEx.getBoolean("isfromMainMenu");

		loadAds();

	}

	/**
	 * Passes this activity as the ad callback, so onAdDismissed runs after the interstitial that
	 * the save button shows. The interstitial is preloaded here so it is ready by then.
	 */
	private void loadAds() {
		adHelper = new AdManager(this, this);

		adHelper.loadInterstitial(false);
		
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		AdView adView = (AdView) findViewById(R.id.adView);

		adHelper.showBanner(adView, adViewContainer, false);
	}

	LinearLayout shapesLayout;

	/**
	 * Rebuilds the strip with one view per preview, tagged with its position. A tap applies that
	 * effect to the current full-size bitmap, which already holds earlier effects, so effects
	 * stack. For example, tapping pink and then black-and-white gives a black-and-white version of
	 * the pink image, not of the original.
	 */
	private void populateEffectThumbnails() {
		effectsLayout.removeAllViewsInLayout();
		for (int i = 0; i < previewBitmaps.size(); i++) {
			View v = getLayoutInflater().inflate(R.layout.layout_single_photo, null);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tag was stored as an Integer in the loop below; toString and parseInt
					// read it back as the effect index.
					int index = Integer.parseInt(view.getTag().toString());
					applyEffect(index, ((MyApp)getApplication()).currentBitmap);
					
				}
			});
			((ImageView) v.findViewById(R.id.img_single)).setImageBitmap(previewBitmaps.get(i));
			v.setTag(i);
			effectsLayout.addView(v);
		}
	}

	/**
	 * The effect runs off the UI thread behind the progress dialog. The UI thread then stores the
	 * output as currentBitmap and redraws it with the current mask. Index 0 returns the input
	 * unchanged.
	 */
	private void applyEffect(final int index, final Bitmap bc) {
		new Thread() {
			Bitmap result;

			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.show();
					}
				});

				Bitmap b = null;
				// These cases must stay in step with the order previews are added in
				// generateThumbnails, because the thumbnail position picks the case.
				switch (index) {
					case 0:
						b = bc;
						break;
					case 1:
						b = effectProcessor.applyPinkEffect(bc);
						break;
					case 2:
						b = effectProcessor.applyToning(bc, 10, 1.5, .60, .12);
						break;
					case 3:
						b = effectProcessor.applyToning(bc, 10, .88, 2.45, 1.43);
						break;
					case 4:
						b = effectProcessor.applyToning(bc, 10, 1.2, .87, 2.1);
						break;
					case 5:
						b = effectProcessor.applyCartoonEffect(bc, 70.0);
						break;
					case 6:
						b = effectProcessor.applyVintageEffect(bc, 80);
						break;
					case 7: // cyan
						b = effectProcessor.applyTint(bc, Color.CYAN);
						break;
					case 8: // yellow
						b = effectProcessor.applyTint(bc, Color.YELLOW);
						break;
					case 9: // green
						b = effectProcessor.applyTint(bc, Color.GREEN);
						break;
					case 10:
						b = effectProcessor.applyChromeEffect(bc);
						break;
					case 11:
						b = effectProcessor.applyColorBalance(bc, 2, 1.8, 3);
						break;
					case 12:
						b = effectProcessor.applyColorBalance(bc, 2, 2.5, 1.8);
						break;
					case 13:
						b = effectProcessor.applyColorBalance(bc, 3, 2, 1.8);
						break;
					case 14:
						b = effectProcessor.applyColorBalance(bc, 2.8, 3, 3);
						break;
					case 15:
						b = effectProcessor.applyBlackWhite(bc);
						break;
				}

				result = b;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((MyApp)getApplication()).currentBitmap = result;
						photoView.setBitmaps(result, maskBitmap);
						
						photoView.setTransformation(true);

						// Drops the thread's own reference once the bitmap has been handed to the
						// application and the view.
						result = null;
						progressDialog.dismiss();
					}
				});
			} 
		}.start();
	}

	/**
	 * For request code 3, both storage permissions default to granted before the results are
	 * copied in. A permission absent from the result arrays therefore counts as granted. Any
	 * denial shows a toast and closes the screen.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 3: {
				// Example: if the result holds only READ_EXTERNAL_STORAGE as granted,
				// WRITE_EXTERNAL_STORAGE keeps its default and the branch below still proceeds.
				Map<String, Integer> perms = new HashMap<String, Integer>();
				// Initial
				perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				// Fill with results

				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					if (!useCamera) {
						Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						i.setType("image/*");
						startActivityForResult(Intent.createChooser(i,"Select File"), REQUEST_CODE_SELECT_FROM_GALLERY);
					} 
					else {
						Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The capture goes to temp.jpg in the external storage root, the same name
						// the camera result path searches for.
						takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
						startActivityForResult(takePicture,REQUEST_CODE_TAKE_FROM_CAMERA);
					}
				} 
				else {
					Toast.makeText(this,"Some Permission is Denied, Please Allow it to start.", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Results other than RESULT_OK, such as a cancelled pick, are ignored and the current image
	 * stays.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			case 1:
				File f = new File(Environment.getExternalStorageDirectory().toString());
				try {
					// Scans the external storage root for temp.jpg. If it is absent, or listing
					// fails and the exception is swallowed, f stays the directory. decodeFile then
					// returns null and showMaskedImage asks for a photo.
					for (File temp : f.listFiles()) {
						if (temp.getName().equals("temp.jpg")) {
							f = temp;
							break;
						}
					}
				} catch (Exception e) {
				}
	 
				try {					

					BitmapFactory.Options ops = new BitmapFactory.Options();
					Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), ops);
					Bitmap mask= AssetBitmaps.loadFromAssets(SetPhotoActivity.this,"Outgoing/circle.png");
					showMaskedImage(bitmap,mask);

					String root = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator+"default";
					// The temp file is deleted only after it has been decoded. A copy of the
					// decoded shot is then written as a full-quality JPEG named by the current
					// time in milliseconds. Write failures are only logged, and the image on
					// screen is kept.
					f.delete();
					File sdImageMainDirectory = new File(root,		String.valueOf(System.currentTimeMillis()) + ".jpg");
					OutputStream fOut = null;
					try {
						fOut = new FileOutputStream(sdImageMainDirectory);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
						fOut.flush();
						fOut.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 2:
				// URI of the picked image; it is turned into a file path because decodeFile reads
				// paths, not content URIs.
				selectedImageUri = imageReturnedIntent.getData();			

				String selectedImagePath = getRealPathFromUri(selectedImageUri,SetPhotoActivity.this);

								
				BitmapFactory.Options options= new BitmapFactory.Options();
				Bitmap bitmap;
				String filePath = selectedImagePath;
					
					bitmap = BitmapFactory.decodeFile(filePath, options);
					Bitmap mask= AssetBitmaps.loadFromAssets(SetPhotoActivity.this,"Outgoing/circle.png");
					showMaskedImage(bitmap,mask);
		
				break;
			
		}
		}
	}
	/**
	 * A null bitmap, from a failed decode, leaves all state as it was. Otherwise currentBitmap
	 * must be set before generateThumbnails, which scales that bitmap, and the strip is filled
	 * after the previews exist.
	 */
	private void showMaskedImage(Bitmap bitmap,Bitmap mask) {
		if (bitmap==null)
		{
		Log.e(" is bitmap ", "null");
		Toast.makeText(SetPhotoActivity.this, "Select Photo first.", Toast.LENGTH_SHORT).show();
		return;			
		}
		else
		{
			Log.e(" is bitmap ", "not null");
		}

		this.maskBitmap= mask;
		Log.e(" mask ", maskBitmap.getWidth()+" , "+maskBitmap.getHeight());
		photoView.setBitmaps(bitmap, maskBitmap);
		photoView.setTransformation(true);
		((MyApp)getApplication()).currentBitmap= bitmap;

		generateThumbnails();
		populateEffectThumbnails();
	}
	
	public String getRealPathFromUri(Uri contentUri, Activity context) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle. The path is read from the
		// first row. Without a cursor, a DATA column or a row (a document or file provider), the
		// URI is returned, which decodeFile cannot open, so the editor asks for a photo again.
		Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
		if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || cursor.getCount() == 0) {
			return contentUri.toString();
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// The row count was checked above, so moveToFirst lands on a row.
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Scales the current bitmap to a fixed 80x80, so a 640x480 photo is stretched into a square.
	 * It then runs every effect on that small copy in applyEffect's case order. Each call replaces
	 * the list, so previews always match the latest photo.
	 */
	public void generateThumbnails() {
		previewBitmaps = null;
		previewBitmaps = new ArrayList<Bitmap>();

		scaledBitmap = Bitmap.createScaledBitmap(((MyApp)getApplication()).currentBitmap, 80, 80, true);
		previewBitmaps.add(scaledBitmap);
		previewBitmaps.add(effectProcessor.applyPinkEffect(scaledBitmap));
		previewBitmaps.add(effectProcessor.applyToning(scaledBitmap, 10, 1.5, .60,.12));
		previewBitmaps.add(effectProcessor.applyToning(scaledBitmap, 10, .88, 2.45,1.43));
		previewBitmaps.add(effectProcessor.applyToning(scaledBitmap, 10, 1.2, .87,2.1));
		previewBitmaps.add(effectProcessor.applyCartoonEffect(scaledBitmap, 70.0));
		previewBitmaps.add(effectProcessor.applyVintageEffect(scaledBitmap, 80));
		previewBitmaps.add(effectProcessor.applyTint(scaledBitmap, Color.CYAN)); // cyan
		previewBitmaps.add(effectProcessor.applyTint(scaledBitmap, Color.YELLOW)); // yellow
		previewBitmaps.add(effectProcessor.applyTint(scaledBitmap, Color.GREEN)); // green
		previewBitmaps.add(effectProcessor.applyChromeEffect(scaledBitmap));
		previewBitmaps.add(effectProcessor.applyColorBalance(scaledBitmap, 2, 1.8, 3));

		previewBitmaps.add(effectProcessor.applyColorBalance(scaledBitmap, 2, 2.5, 1.8));
		previewBitmaps.add(effectProcessor.applyColorBalance(scaledBitmap, 3, 2, 1.8));
		previewBitmaps.add(effectProcessor.applyColorBalance(scaledBitmap, 2.8, 3, 3));
		previewBitmaps.add(effectProcessor.applyBlackWhite(scaledBitmap));
	}

	/**** Managing Onclick event of buttons ******/
	@Override
	public void onClick(View v) {
		// Effect and shape panels toggle only when an image exists, and opening one hides the
		// other. Saving goes through the interstitial; the actual save happens in onAdDismissed.
		switch (v.getId()) {
			case R.id.btn_camera:
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
				// Code 1 is the camera case in onActivityResult; EXTRA_OUTPUT makes the camera
				// write the full-size shot into tempPhotoFile.
				startActivityForResult(camera, 1);
				
				break;
			case R.id.btn_effect:
				findViewById(R.id.scroll_shapes).setVisibility(View.GONE);
				if (((MyApp)getApplication()).currentBitmap != null) {
					findViewById(R.id.scroll_effects).setVisibility(findViewById(R.id.scroll_effects).getVisibility() == View.VISIBLE ? View.GONE: View.VISIBLE);
				} else {
					Toast.makeText(SetPhotoActivity.this, "Please select image first.", Toast.LENGTH_LONG).show();
					Log.e("select image ", "btn_effect");
				}
				break;
			case R.id.btn_gallery:
				Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickPhoto,2);
				
				break;
	
			case R.id.btn_shape:
				findViewById(R.id.scroll_effects).setVisibility(View.GONE);
				if (((MyApp)getApplication()).currentBitmap != null) {
					findViewById(R.id.scroll_shapes).setVisibility(findViewById(R.id.scroll_shapes).getVisibility() == View.VISIBLE ? View.GONE	: View.VISIBLE);
				} else {
					Toast.makeText(SetPhotoActivity.this, "Please select image first.", Toast.LENGTH_LONG).show();
					Log.e("select image ", "btn_shape");
				}
				break;
			case R.id.btn_save:
				saveState = 0;
				// Action code 1 is the only code onAdDismissed acts on.
				adHelper.showInterstitial(1, false);
				break;

		}
	}

	/**
	 * Folder named after the app_name string under the external storage root, created along with
	 * any missing parents; the mkdirs and exists results are not checked.
	 */
	private File getAppDirectory() {
		String root = Environment.getExternalStorageDirectory().toString();
		String path = getString(R.string.app_name);
		File myDir = new File(root + "/" + path + "/");
		myDir.mkdirs();
		myDir.exists();
		return myDir;
	}

	String number;
	String savedPath = "";
	
	/**
	 * Only called on the fromContact path, where number was read from the intent. The name keeps
	 * the digits only, so "+1 (555) 010-9999" gives photo_15550109999.png. The same number
	 * overwrites its file. Returns false, after telling the user, when the file cannot be written.
	 */
	public boolean saveImage(Bitmap finalBitmap, boolean isBackground) {
		File myDir = getAppDirectory();

		String fname;
		if (isBackground) {
			number = number.replaceAll("[^0-9]", "");
			// Background images get a bg_ prefix and no success toast, so they do not clash with
			// the photo_ file for the same number.
			fname = "bg_" + number + ".png";
		} else {
			number = number.replaceAll("[^0-9]", "");
			fname = "photo_" + number + ".png";
		}
		File file = new File(myDir, fname);

		// savedPath is set before writing, so it names the target file even when the write then
		// fails.
		savedPath = file.getAbsolutePath();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			if (!isBackground)
				Toast.makeText(this, "Save Image successfully", Toast.LENGTH_SHORT).show();
			return true;
		} catch (FileNotFoundException e) {
			Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
		}
		Toast.makeText(this, "Could not save the image.", Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * Clearing currentBitmap and finishing happen only after a successful save. Without an image
	 * the screen stays open with a toast. The non-contact path stores shapeIndex and the Base64
	 * image in settings before opening the preview.
	 */
	@Override
	public void onAdDismissed(int actionCode) {
		if (actionCode != 1)
			return;

		if (((MyApp)getApplication()).currentBitmap != null) {
			if (fromContact) 				
			{
				// A failed save keeps the image and the screen, so the edit is not lost.
				if (!saveImage(photoView.getBitmap(), false))
					return;
				((MyApp)getApplication()).currentBitmap=null;
			}
			else
			{
				imageStore.saveShapeIndex(shapeIndex);
				imageStore.setPhoto(PhotoLoader.encodeToBase64(photoView.getBitmap()));
				Toast.makeText(this, "Save Image successfully",	Toast.LENGTH_SHORT).show();
				((MyApp)getApplication()).currentBitmap= null;
				startActivity(new Intent(this, PreviewActivity.class));
			}
			finish();
		}
		else
		{
			Toast.makeText(SetPhotoActivity.this, "Please select image first.", Toast.LENGTH_LONG).show();
			Log.e("select image ", "selectActivity == 0");
		}
	}
}
