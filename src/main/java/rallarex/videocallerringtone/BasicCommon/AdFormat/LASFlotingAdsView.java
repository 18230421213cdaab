/*
 * Builds a draggable floating ad bubble over the screen. showAdGroup picks a random app from a
 * SplashActivity list and loads its icon asynchronously. When the icon arrives, showAd draws it
 * onto a background image, adds a hidden remove button at the bottom centre and adds the ad image.
 * The touch listener moves the image by changing its layout margins from the ACTION_DOWN position.
 * Holding for 600 ms shows the remove button, and releasing over it hides the whole view. A short,
 * still tap opens the store page. Any other release clamps the vertical position and slides the
 * image to the nearer side with a decaying bounce. The view needs an Activity context whose
 * Application is MyApp.
 */
package rallarex.videocallerringtone.BasicCommon.AdFormat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renbetix.model.AppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

import rallarex.videocallerringtone.BasicCommon.LAServices.BitmapUtils;
import rallarex.videocallerringtone.BasicCommon.LAServices.MyApp;
import rallarex.videocallerringtone.BasicCommon.LAServices.SplashActivity;
import rallarex.videoringtone.callerid.videocallerid.R;

public class LASFlotingAdsView extends RelativeLayout {
	ImageView adImageView,removeButton;
	Bitmap adBitmap, removeBitmap, removeSelectedBitmap;
	ArrayList<AppInfo> adItems;
	String packageName;
	/**
	 * The start margins and touchDownX/touchDownY are recorded on ACTION_DOWN. MOVE and UP compute
	 * their offsets from these values.
	 */
	private int startLeftMargin;
	private int startTopMargin;
	private int touchDownX;
	private int touchDownY;
	/**
	 * Filled with the display size in showAd and zero until then. The snapping, the remove zone
	 * and the vertical clamping all read it.
	 */
	private Point screenSize = new Point();
	private boolean leftSide = true;
	private String label = "";
	int currentAdIndex = 0;
	Context context;
	Random random = new Random();


	public LASFlotingAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ads_remove);
		removeSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ads_remove_selected);
	}

	/**
	 * Damped cosine: amplitude × e^(−0.055t) × cos(0.08t), where the callers pass t in 5 ms steps.
	 * At t=0 it returns the full amplitude. The first zero crossing is near t=19.6 (about 98 ms).
	 * At t=100 (500 ms) the envelope is about 0.004 of the amplitude.
	 */
	private double computeBounce(long elapsedTime, long amplitude) {
		// modulate the amplitude down quickly
		// add bounces back towards the desired stop position as amplitude decreases

		double w = elapsedTime * 0.08;
		double cosW = Math.cos(w);
		double expT = Math.exp(-0.055 * elapsedTime);
		return amplitude * expT * cosW;
	}

	private Bitmap composeAdBitmap(Bitmap iconBitmap) {
		// The result has the background's size. The icon is forced to 100x100 px, scaled by
		// BitmapUtils and centred. For example, a 200x200 background with a 120x120 icon puts the
		// icon at (40, 40).
		Bitmap bitmapAdsbg = BitmapFactory.decodeResource(context.getResources(), R.drawable.ad_floting_bg);
		Bitmap composedBitmap = Bitmap.createBitmap(bitmapAdsbg.getWidth(), bitmapAdsbg.getHeight(), Bitmap.Config.ARGB_8888);
		//Scaled Bitmap
		iconBitmap = Bitmap.createScaledBitmap(iconBitmap, 100, 100, true);
		Bitmap screenIcon = BitmapUtils.scaleToScreen(iconBitmap, context, 1080);

		Canvas canvas = new Canvas(composedBitmap);
		canvas.drawBitmap(bitmapAdsbg, 0, 0, null);
		canvas.drawBitmap(screenIcon, ((bitmapAdsbg.getWidth() / 2) - (screenIcon.getWidth() / 2)), (bitmapAdsbg.getHeight() / 2) - (screenIcon.getHeight() / 2), null);
		canvas.save();
		Log.e("size", "" + bitmapAdsbg.getWidth() + ", " + bitmapAdsbg.getHeight() + " : " + composedBitmap.getWidth() + ", " + composedBitmap.getHeight());
		return composedBitmap;
	}

	/**
	 * Compares the given x with half the screen width, and a tie goes left. With a width of 1080,
	 * x=540 slides left and x=541 slides right.
	 */
	private void snapToSide(int centerX) {
		if (centerX <= (screenSize.x / 2)) {
			leftSide = true;
			slideToLeft(centerX);
		} else {
			leftSide = false;
			slideToRight(centerX);
		}
	}

	/**
	 * @ slide to left
	 * @param centerX
	 */

	private void slideToLeft(final int centerX) {
		// The bounce amplitude is the distance from the touch point to the right edge. For
		// example, a width of 1080 and centerX=300 give 780, so the margin starts near −780 and
		// oscillates toward 0.
		final int adjCenterX = screenSize.x - centerX;
		// Runs for 500 ms with a tick every 5 ms. (500 − millisUntilFinished) / 5 turns each tick
		// into a step count from 0 to about 100 for computeBounce.
		new CountDownTimer(500, 5) {
			// Captures the image's own LayoutParams object once and mutates it on every tick.
			// updateViewLayout then reapplies it.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adImageView.getLayoutParams();

			public void onTick(long millisUntilFinished) {
				long elapsed = (500 - millisUntilFinished) / 5;

				double bounce = computeBounce(elapsed, adjCenterX);

				lp.leftMargin = 0 - (int) bounce;
				updateViewLayout(adImageView, lp);
			}

			public void onFinish() {
				// The bounce never reaches exactly zero, so the finish sets the final margin
				// directly.
				lp.leftMargin = 0;
				updateViewLayout(adImageView, lp);
			}
		}.start();
	}



	/**
	 * @ slide to right
	 * @param centerX
	 */

	private void slideToRight(final int centerX) {
		// The margin starts near screen width + centerX − bitmap width and settles at screen width
		// − bitmap width, which puts the image flush with the right edge.
		new CountDownTimer(500, 5) { // 500 ms, tick every 5 ms
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adImageView
					.getLayoutParams();

			public void onTick(long millisUntilFinished) {
				long elapsed = ((500 - millisUntilFinished) / 5);

				double bounce = computeBounce(elapsed, centerX);

				lp.leftMargin = screenSize.x + (int) bounce
						- adBitmap.getWidth();
				updateViewLayout(adImageView, lp);
			}

			public void onFinish() {
				// Uses the view's measured width here, where the ticks use the bitmap width.
				lp.leftMargin = screenSize.x - adImageView.getWidth();
				updateViewLayout(adImageView, lp);
			}
		}.start();
	}

	/**
	 * Approximates the status bar as 25 dp, rounded up. At density 2.625 this gives ceil(65.625) =
	 * 66 px.
	 */
	private int getStatusBarHeight() {
		return (int) Math.ceil(25 * context.getApplicationContext()
				.getResources().getDisplayMetrics().density);
	}

	/**
	 * Uses the same group mapping as the banner: groups 1 to 5 pick their own list, and any other
	 * group, or a null or empty list, uses allApps. Each call that loads an icon runs showAd
	 * again, which adds another remove button and another ad image to this layout.
	 */
	public void showAdGroup(int group){
		if(SplashActivity.hasApps()){
			this.setVisibility(VISIBLE);
			adItems = (group == 1)? SplashActivity.featuredApps :
					(group == 2) ? SplashActivity.newApps :
							(group == 3) ? SplashActivity.ratedApps :
									(group == 4) ? SplashActivity.exitApps :
											(group == 5) ? SplashActivity.exploreApps :
													SplashActivity.allApps;
			//if AdList is EmptyList then Default List loaded.
			if(adItems == null || adItems.size() == 0)
				adItems = SplashActivity.allApps;
			// The listener reads currentAdIndex when the load completes, not when it starts.
			currentAdIndex = random.nextInt(adItems.size());
			String iconName = "http://images.example/APICall/GetImageData.aspx?ImageName=" + adItems.get(currentAdIndex).getIcon() + "&Type=Exit";
			ImageLoader.getInstance().loadImage(iconName, ((MyApp) ((Activity) context).getApplication()).displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String string, View view, Bitmap bitmap) {
					if(bitmap != null)
						showAd(bitmap, adItems.get(currentAdIndex).getPackage(), (Activity)context);
				}
			});
		}
		else
			this.setVisibility(GONE);
	}
	/**
	 * @ show ad - Methods
	 * @param image
	 * @param packageName
	 * @param activity
	 */

	public void showAd(Bitmap image, String packageName , Activity activity) {
		// A null image returns before any view is added.
		if (image == null)
			return;

		adBitmap = composeAdBitmap(image); // set bitmap
		this.packageName = packageName; // set packageName

		// The remove button sits centred 50 px above the bottom and stays hidden until a long
		// press.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 50;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		removeButton = new ImageView(context);
		removeButton.setImageResource(R.drawable.ads_remove);
		addView(removeButton, lp);
		removeButton.setVisibility(View.GONE);

		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The first top offset is half the display width, not half its height.
		lp.topMargin = screenSize.x / 2;
		adImageView = new ImageView(context);
		adImageView.setImageBitmap(adBitmap);
		addView(adImageView, lp);

		adImageView.setOnTouchListener(new OnTouchListener() {

			// This state lives in the listener and persists across the events of one gesture and
			// between gestures.
			long pressTime = 0, releaseTime = 0;
			boolean longPressed = false;
			boolean overRemove = false;
			int layoutHeightRemove = 0, layoutWidthRemove = 0;
			Handler handler = new Handler();
			// Fires 600 ms after ACTION_DOWN unless ACTION_UP removes it first. It turns on remove
			// mode and shows the button.
			Runnable longPressRunnable = new Runnable() {
				@Override
				public void run() {
					longPressed = true;
					removeButton.setVisibility(View.VISIBLE);
				}
			};

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adImageView.getLayoutParams();
				// Raw screen coordinates stay stable while the view moves under the finger, so the
				// drag deltas do not drift.
				int eventX = (int) event.getRawX();
				int eventY = (int) event.getRawY();
				Bitmap changedRemoveIcon;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					pressTime = System.currentTimeMillis();

					// ACTION_MOVE does not cancel this post, so a drag that lasts past 600 ms also
					// enters remove mode.
					handler.postDelayed(longPressRunnable, 600);

					layoutWidthRemove = removeBitmap.getWidth();
					layoutHeightRemove = removeBitmap.getHeight();

					touchDownX = eventX;
					touchDownY = eventY;
					startLeftMargin = lp.leftMargin;
					startTopMargin = lp.topMargin;

					break;
				case MotionEvent.ACTION_MOVE:
					int left = 0;
					int top = 0;
					int rightEdge = 0;
					int leftEdge = 0;
					int bottomEdge = 0;

					int deltaX = eventX - touchDownX;
					int deltaY = eventY - touchDownY;

					left = startLeftMargin + deltaX;
					top = startTopMargin + deltaY;

					if (longPressed) {

						// The remove zone spans ±1.5 × the remove bitmap width around the screen
						// centre and the bottom 1.5 × its height. For example, a 1080x1920 screen
						// with a 100x100 bitmap gives x from 390 to 690 and y ≥ 1770.
						leftEdge = (screenSize.x / 2) - (int) (layoutWidthRemove * 1.5);
						rightEdge = (screenSize.x / 2) + (int) (layoutWidthRemove * 1.5);
						bottomEdge = screenSize.y - (int) (layoutHeightRemove * 1.5);

						if ((eventX >= leftEdge && eventX <= rightEdge) && eventY >= bottomEdge) {
							changedRemoveIcon = removeSelectedBitmap;
							overRemove = true;
							// over the remove area the ad is not moved, only the remove icon is highlighted
							removeButton.setImageBitmap(changedRemoveIcon);
							// Returning early here leaves the ad at its last position while the
							// finger is over the zone.
							return true;
						} else {
							overRemove = false;
							changedRemoveIcon = removeBitmap;
							removeButton.setImageBitmap(changedRemoveIcon);
						}
					}

					lp.leftMargin = left;
					lp.topMargin = top;
					updateViewLayout(adImageView, lp);
					break;
				case MotionEvent.ACTION_UP:
					changedRemoveIcon = removeBitmap;

					longPressed = false;
					removeButton.setVisibility(View.GONE);
					removeButton.getLayoutParams().height = layoutHeightRemove;
					removeButton.getLayoutParams().width = layoutWidthRemove;

					// Cancels a pending long press, so a release within 600 ms never shows the
					// remove button.
					handler.removeCallbacks(longPressRunnable);

				 	// Releasing over the zone hides this whole container and skips both the tap
				 	// check and the snap.
				 	if (overRemove) {
						LASFlotingAdsView.this.setVisibility(View.GONE);
						overRemove = false;
						return true;
					}

					int deltaX1 = eventX - touchDownX;
					int deltaY1 = eventY - touchDownY;

					// Counts as a tap only if the finger moved less than 5 px on each axis and was
					// held less than 300 ms. After opening the store, the code still clamps and
					// snaps.
					if (Math.abs(deltaX1) < 5 && Math.abs(deltaY1) < 5) {
						releaseTime = System.currentTimeMillis();
						if (releaseTime - pressTime < 300) {
							try {
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
							} catch (ActivityNotFoundException e) {
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
							}
						}
					}

					// Clamps the top edge. For example, with a screen height of 1920, a status bar
					// of 66 and a view height of 200, top=1700 gives 1966 > 1920, so top becomes
					// 1654.
					top = startTopMargin + deltaY1;

					if (top < 0) {
						top = 0;
					}

					else {
						if ((getStatusBarHeight() + top + adImageView.getHeight()) > screenSize.y) {
								top = screenSize.y
										- (getStatusBarHeight() + adImageView.getHeight());
						}
					}

					// The clamped top is not applied here. It takes effect on the snap animation's
					// first updateViewLayout, which uses the same params object.
					lp.topMargin = top;

					overRemove = false;

					// Snaps by the raw x of the release, not by the image's centre.
					snapToSide(eventX);

					removeButton.setImageBitmap(changedRemoveIcon);
					break;

				default:
					// Other actions, such as ACTION_CANCEL, are only logged.
					Log.e("Tag", "imgAds.setOnTouchListener  -> event.getAction() : default");
					break;
				}
				// Consuming every event keeps the rest of the gesture coming to this listener.
				return true;
			}
		});
	}
}
