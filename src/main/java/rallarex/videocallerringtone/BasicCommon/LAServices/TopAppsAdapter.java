/*
 * Fills a RecyclerView with one row per entry of SplashActivity.ratedApps, read by position. Each
 * bind shows a shortened download count, a random star image and a local placeholder banner at
 * once. It then asks Universal Image Loader for the remote banner and swaps in a rounded copy only
 * if the row still waits for that address. Tapping a row opens the app's store page by package
 * name, with a web page as fallback. The constructor's context must be an Activity, because its
 * Application supplies the loader's display options.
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

import java.text.DecimalFormat;
import java.util.Random;

import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * Assumes SplashActivity.ratedApps is filled and not null for as long as this adapter is attached,
 * since both the item count and every bind read it by position.
 */
public class TopAppsAdapter extends RecyclerView.Adapter {
    Context context;
    Activity activity;

    public TopAppsAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException for a non-Activity context; activity is kept only to
        // reach MyApp's displayOptions.
        activity=(Activity)context;
    }
    // Shortens a download count to K, M or B
    private String formatCount(int count) {
        try {
            String formattedCount;
            if (count < 1000) {
                formattedCount = "" + count;
            } else if (count >= 1000 && count < 1000000) {
                // DecimalFormat follows the default locale, so the decimal mark may be a comma.
                formattedCount = new DecimalFormat("#.#").format((float) count / 1000) + "K";
            } else if (count >= 1000000 && count < 1000000000) {
                formattedCount = new DecimalFormat("#.#").format((float) count / 1000000) + "M";
            } else {
                // The largest int, 2147483647, prints as 2.1B.
                formattedCount = new DecimalFormat("#.#").format((float) count / 1000000000) + "B";

            }
            return formattedCount;
        }catch (Exception e){
            return count+"";
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public TopAppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the constructor's one, so later binds use it to load
        // bitmaps and start activities.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.ad_adapter_top_appss, parent, false);
        return new TopAppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TopAppViewHolder) holder, position);
    }

    public void bindViewHolder(final TopAppViewHolder holder, final int position) {
        // getDownload must hold plain digits; otherwise parseInt throws NumberFormatException, and
        // nothing here catches it.
        int downloadCount=Integer.parseInt(SplashActivity.ratedApps.get(position).getDownload());
        holder.downloadCount.setText(formatCount(downloadCount));
        // A new Random is made per bind, so a row's stars can change each time it is rebound.
        holder.rateImage.setImageResource(AdConstants.starIcons[new Random().nextInt(AdConstants.starIcons.length)]);
        Bitmap image = BitmapUtils.loadBitmap(context, AdConstants.imageFolder + AdConstants.hotBg);
        //Resize the Bitmap
        image = BitmapUtils.scaleToScreen(image, context, 1080);

        // The local image shows until the remote banner arrives, and it stays if the load fails.
        holder.banner.setImageBitmap(image);
        String url = "http://images.example/APICall/GetImageData.aspx?ImageName=" + SplashActivity.ratedApps.get(position).getBanner() + "&Type=Exit";
        // The row keeps the address it waits for, so a late image of an earlier bind is dropped.
        holder.banner.setTag(url);
        ImageLoader.getInstance().loadImage(url,((MyApp) activity.getApplication()).displayOptions,new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A null bitmap leaves the placeholder in place. The tag check skips results for
                // an address this row no longer waits for.
                if (bitmap != null && s.equals(holder.banner.getTag())) {
                    Bitmap scaled = BitmapUtils.scaleToScreen(bitmap, context, 720);
                    holder.banner.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(context, scaled, 7, scaled.getWidth(), scaled.getHeight(), true, true, false, false));
                }
            }
        });

        // The package name is stored on the view, so the click listener reads it from the tapped
        // view instead of keeping a position.
        holder.mainLayout.setTag(SplashActivity.ratedApps.get(position).getPackage());
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = view.getTag().toString();
                try {
                    // The market scheme needs a store app. Without one, ActivityNotFoundException
                    // is thrown and the same page is opened over http instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public int getItemCount() {
        return SplashActivity.ratedApps.size();
    }

    /**
     * Looks up the four child views once, so later binds reuse them.
     */
    public class TopAppViewHolder extends RecyclerView.ViewHolder {
        ImageView banner,rateImage;
        TextView downloadCount;
        LinearLayout mainLayout;

        public TopAppViewHolder(View itemView) {
            super(itemView);
            banner = (ImageView) itemView.findViewById(R.id.img_top_app_banner);
            rateImage = (ImageView) itemView.findViewById(R.id.img_top_app_rate);
            downloadCount = (TextView) itemView.findViewById(R.id.txt_top_app_download_count);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.ll_top_app_main);
        }
    }
}
