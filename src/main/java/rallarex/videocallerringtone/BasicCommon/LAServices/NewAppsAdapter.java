/*
 * Binds rows of a RecyclerView to the static list NewAppsFragment.apps, which also gives the item
 * count. Each bind sets the name and description, a random star image and a local placeholder
 * icon. It then starts an asynchronous icon load whose result is kept only if the row still waits
 * for the same address. Tapping a row opens the app's store page through the package name stored
 * on the row layout's tag.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selnenia.customfont.CustomFontTextView;

import java.util.Random;

import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * Lists NewAppsFragment.apps, one row per app, each with a random star image and a remote icon.
 */
public class NewAppsAdapter extends RecyclerView.Adapter {
    /**
     * Replaced with the parent's context in createHolder; it is used for placeholder loading,
     * scaling and starting the store activity.
     */
    Context context;
    /**
     * Cast from the constructor's context, so that context has to be an Activity; its Application
     * is cast to MyApp to get displayOptions.
     */
    Activity activity;

    public NewAppsAdapter(Context context) {
        this.context = context;
        activity = (Activity)context;
    }

    /**
     * context is replaced with the parent's context here.
     */
    public NewAppViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_adapter_new_apps, parent, false);
        NewAppViewHolder vh = new NewAppViewHolder(itemView);

        return vh;
    }

    public void bindHolder(final NewAppViewHolder holder, int position) {


        // Logs the name and position at error level on every bind.
        Log.e("name n pos ",NewAppsFragment.apps.get(position).getName()+" : "+position);

        holder.name.setText(NewAppsFragment.apps.get(position).getName());
        holder.desc.setText(NewAppsFragment.apps.get(position).getShortDescription());
        Random r=new Random();
        // A new Random on each bind means a recycled row can show a different star image each time
        // it is rebound; the image does not come from the app's data.
        holder.rate.setImageResource(AdConstants.starIcons[r.nextInt(AdConstants.starIcons.length)]);
        // The placeholder goes in first, so a recycled row does not show the previous app's icon
        // while the new one loads.
        holder.icon.setImageBitmap(BitmapUtils.scaleToScreen(BitmapUtils.loadBitmap(context, AdConstants.imageFolder + AdConstants.topBg),context,1080));


        String imagePath = "http://apps.example/APICall/GetImageData.aspx?ImageName=" + NewAppsFragment.apps.get(position).getIcon() + "&Type=Exit";
        // The row keeps the address it waits for, so a late icon of an earlier bind is dropped.
        holder.icon.setTag(imagePath);
        ImageLoader.getInstance().loadImage(imagePath, ((MyApp) activity.getApplication()).displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                if (loadedImage != null && s.equals(holder.icon.getTag())) {

                    // The loaded bitmap is scaled against 720 as it is, without first copying it.
                    loadedImage= BitmapUtils.scaleToScreen(loadedImage,context,720);
                    holder.icon.setImageBitmap(loadedImage);
                }
            }
        });

        holder.layout.setTag(NewAppsFragment.apps.get(position).getPackage());
        // A new listener is made per bind. It reads the tag at click time, so it opens the package
        // of the row's latest bind.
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

    public class NewAppViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        ImageView rate;
        CustomFontTextView name, desc;
        RelativeLayout layout;

        public NewAppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_new_app_icon);
            rate = (ImageView) view.findViewById(R.id.img_new_app_rate);
            name = (CustomFontTextView) view.findViewById(R.id.txt_new_app_name);
            desc = (CustomFontTextView) view.findViewById(R.id.txt_new_app_desc);
            layout=(RelativeLayout) view.findViewById(R.id.rl_new_app_single_main);
        }
    }

    @Override
    public int getItemCount() {
        return NewAppsFragment.apps.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates NewAppViewHolder instances.
        bindHolder((NewAppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
