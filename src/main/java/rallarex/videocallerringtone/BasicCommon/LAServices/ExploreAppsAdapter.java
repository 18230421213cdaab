/*
 * RecyclerView adapter that shows one row per entry of the static sharedApps list. Binding sets
 * the app name and first shows a placeholder bitmap. It then requests the icon through Universal
 * Image Loader and swaps it in only if the row still expects that address. A tap on a row opens
 * the store page for that entry's package.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selnenia.customfont.CustomFontTextView;

import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * Row count and row contents both read Photovidzone_ExploreAppsAct.sharedApps, so it must be set
 * before this adapter is attached.
 */
public class ExploreAppsAdapter extends RecyclerView.Adapter<ExploreAppsAdapter.ExploreAppViewHolder> {

	Context context;
	Activity activity;
	
	/**
	 * The context must be an Activity: it is cast here, and its Application is later cast to MyApp
	 * to read the image display options.
	 */
	public ExploreAppsAdapter(Context c)
	{
		context=c;
		activity = (Activity)c;
	}
	
	public ExploreAppViewHolder  onCreateViewHolder(ViewGroup parent, int i)
	{
		// Replaces the stored context with the parent's; the bind code uses it for bitmap loading,
		// scaling and starting the store intent.
		context=parent.getContext();
		View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_adapter_explore_apps, parent, false);
		ExploreAppViewHolder holder=new ExploreAppViewHolder(v);
		return holder;
	}
	public void onBindViewHolder(final ExploreAppViewHolder holder,int pos)
	{
		holder.nameView.setText(Photovidzone_ExploreAppsAct.sharedApps.get(pos).getName());
		// placeholder image until the icon is downloaded
		Bitmap bitmapImage = BitmapUtils.loadBitmap(context,
				AdConstants.imageFolder + AdConstants.topBg);

		Bitmap resized = BitmapUtils.scaleToScreen(bitmapImage, context, 1080);

		holder.iconView.setImageBitmap(resized);
		// The icon address joins the entry's icon name with a fixed Type of Exit; the same string
		// is the tag compared in the load callback.
		String url="http://ads.example/APICall/GetImageData.aspx?ImageName="+Photovidzone_ExploreAppsAct.sharedApps.get(pos).getIcon()+"&Type=Exit";
		// The row keeps the address it waits for, so a late icon of an earlier bind is dropped.
		holder.iconView.setTag(url);
	
		
		ImageLoader.getInstance().loadImage(url, ((MyApp) activity.getApplication()).displayOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				 
				// Only a non-null bitmap whose URI still equals the row's tag is shown, scaled
				// against a reference width of 720 rather than the 1080 used for the placeholder.
				if (loadedImage != null && imageUri.equals(holder.iconView.getTag())) {
					Bitmap resized = BitmapUtils.scaleToScreen(loadedImage, context, 720);

					holder.iconView.setImageBitmap(resized);

				} 
			} 
							
		});
		
		// The package name is kept on the row's tag, so the listener reads whichever entry was
		// bound last instead of a captured position.
		holder.container.setTag(Photovidzone_ExploreAppsAct.sharedApps.get(pos).getPackage());
		holder.container.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String appPackageName = v.getTag().toString(); 
				// Tries the market: scheme first; if no activity handles it, it falls back to the
				// web store page for the same package.
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					context.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
			}});
	}
	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}
	@Override
	public int getItemCount() {
		// The count is read from sharedApps on every call, so it always follows the list that
		// field currently points to.
		return Photovidzone_ExploreAppsAct.sharedApps.size();
	}
	
	public class ExploreAppViewHolder extends RecyclerView.ViewHolder 
	{
		ImageView iconView;
		CustomFontTextView nameView;
		RelativeLayout container;
		public ExploreAppViewHolder(View view)
		{
			super(view);
			iconView=(ImageView)view.findViewById(R.id.img_explore_app_icon);
			nameView=(CustomFontTextView)view.findViewById(R.id.txt_explore_app_name);
			container=(RelativeLayout)view.findViewById(R.id.rl_explore_app_single_main);
		}
	}
	
}
