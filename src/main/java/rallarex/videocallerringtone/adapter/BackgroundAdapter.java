/*
 * Builds grid cells for a fixed array of resource ids and caches each video's frame by position,
 * so a frame is extracted once per adapter rather than on every scroll. getView checks the
 * resource type before the cache, so drawables never use it.
 */
package rallarex.videocallerringtone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * One grid cell per resource id: a drawable is shown as it is, a raw video by its first frame,
 * or by its position number on a plain cell when no frame can be had.
 */
public class BackgroundAdapter extends BaseAdapter {
    Context context;
    int[] ids;
    /**
     * One slot per id; null means either not tried yet or no frame found, so a video without a
     * frame is tried again each time its cell is shown.
     */
    Bitmap[] frames;

    public BackgroundAdapter(Context context, int[] ids) {
        this.context = context;
        this.ids = ids;
        this.frames = new Bitmap[ids.length];
    }

    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public Object getItem(int position) {
        return ids[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Bitmap loadFrame(int id) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The id is turned into an android.resource URI, which is how the retriever reads a
            // raw resource of this package.
            retriever.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + id));
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Any exception from release is swallowed so the frame or null chosen above is
                // still returned.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_background, parent, false);
        }
        ImageView imgBg = (ImageView) convertView.findViewById(R.id.img_bg);
        TextView txtNumber = (TextView) convertView.findViewById(R.id.txt_bg_number);
        int id = ids[position];
        // getResourceTypeName gives the type part of the id, such as "drawable" or "raw"; anything
        // not a drawable is treated as a video.
        if ("drawable".equals(context.getResources().getResourceTypeName(id))) {
            imgBg.setImageResource(id);
            // Cells are recycled, so each branch sets the number's visibility either way;
            // otherwise a reused cell could keep an old number over its picture.
            txtNumber.setVisibility(View.GONE);
            return convertView;
        }
        if (frames[position] == null) {
            frames[position] = loadFrame(id);
        }
        if (frames[position] != null) {
            imgBg.setImageBitmap(frames[position]);
            txtNumber.setVisibility(View.GONE);
        } else {
            imgBg.setImageDrawable(null);
            txtNumber.setText(String.valueOf(position));
            txtNumber.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
