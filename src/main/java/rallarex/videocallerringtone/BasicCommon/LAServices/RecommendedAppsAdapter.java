/*
 * Fills grid cells from the static list SplashActivity.newApps, which FeaturedAppsFragment seeds
 * before it attaches this adapter. Each bind shows the name and a local placeholder, then loads
 * the remote icon asynchronously and applies it only if the cell's tag still holds that address.
 * Tapping a cell opens its store page, trying the market scheme first and falling back to the web
 * store.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * Grid of SplashActivity.newApps, showing each app's name and remote icon. Tapping a cell
 * opens its store page.
 */
public class RecommendedAppsAdapter extends RecyclerView.Adapter {
    /**
     * Starts as the constructor's context; createHolder later replaces it with the parent's
     * context.
     */
    Context context;
    /**
     * The constructor's context is cast to Activity, whose Application is cast to MyApp for the
     * image display options.
     */
    Activity activity;

    public RecommendedAppsAdapter(Context context) {
        this.context = context;
        activity = (Activity)context;
    }

    /**
     * context is swapped for the parent's context, which the click handlers later use.
     */
    public RecommendedViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_adapter_recommanded_apps, parent, false);
        RecommendedViewHolder vh = new RecommendedViewHolder(itemView);

        return vh;
    }

    public void bindHolder(final RecommendedViewHolder holder, int position) {
        holder.name.setText(SplashActivity.newApps.get(position).getName());
        // The placeholder is set on every bind, so a recycled cell drops the previous app's icon
        // until the new load finishes.
        holder.icon.setImageBitmap(BitmapUtils.scaleToScreen(BitmapUtils.loadBitmap(context, AdConstants.imageFolder + AdConstants.topBg),context,1080));


        String imagePath = "http://apps.example/APICall/GetImageData.aspx?ImageName=" + SplashActivity.newApps.get(position).getIcon() + "&Type=Exit";
        // The cell keeps the address it waits for, so a late icon of an earlier bind is dropped.
        holder.icon.setTag(imagePath);
        ImageLoader.getInstance().loadImage(imagePath, ((MyApp) activity.getApplication()).displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                if (loadedImage != null && s.equals(holder.icon.getTag())) {

                    // The loaded bitmap is scaled against 720 without a copy and replaces the
                    // placeholder.
                    loadedImage = BitmapUtils.scaleToScreen(loadedImage,context,720);
                    holder.icon.setImageBitmap(loadedImage);
                }
            }
        });
        holder.layout.setTag(SplashActivity.newApps.get(position).getPackage());
        // The listener reads the tag when clicked, so it follows the package of the cell's latest
        // bind.
        holder.layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = view.getTag().toString();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

    }



    public class RecommendedViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        LinearLayout layout;

        public RecommendedViewHolder(View view) {
            super(view);



            icon = (ImageView) view.findViewById(R.id.img_recomm_app_icon);
            name = (TextView) view.findViewById(R.id.txt_recomm_app_name);
            layout=(LinearLayout) view.findViewById(R.id.ll_recomm_app_main);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so adding to newApps changes what the grid
        // expects on its next layout.
        return SplashActivity.newApps.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders.
        bindHolder((RecommendedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


}
