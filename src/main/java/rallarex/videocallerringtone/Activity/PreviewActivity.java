/*
 * Plays the selected ringtone video on a loop, full screen without a title bar, and shows the
 * saved caller photo over it. The video comes from a bundled resource chosen by index, or from a
 * file path. Playback stops when the screen is destroyed.
 */
package rallarex.videocallerringtone.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.VideoView;

import rallarex.videocallerringtone.util.AppSettings;
import rallarex.videocallerringtone.util.LetterIcons;
import rallarex.videocallerringtone.util.PhotoLoader;
import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * The caller screen as a caller will see it: the chosen video looping behind a sample caller and
 * the saved photo. The chosen index comes from settings (BgselectActivity's "abc" extra holds the
 * same value).
 */
public class PreviewActivity extends Activity {
    AppSettings settings;
    VideoView videoView;
    ImageView mImgPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);
        settings = AppSettings.getInstance(this);

        videoView = (VideoView) findViewById(R.id.videoView);
        // Looping is set once the player is prepared, so the preview restarts at the end instead
        // of stopping.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        if (settings.isResource()) {
            // The theme index must lie within LetterIcons.extraIcons, or this line throws.
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + LetterIcons.extraIcons[settings.getThemeSelected()]));
        } else {
            videoView.setVideoPath(settings.getVideoPath());
        }
        videoView.start();

        mImgPhoto = (ImageView) findViewById(R.id.img_caller_photo);
        String photo = settings.getPhoto();
        // An empty string means no photo was saved, and the layout's own image stays. A null here
        // would throw.
        if (!photo.isEmpty()) {
            Bitmap photoForContactCard = PhotoLoader.decodeBase64Bitmap(photo);
            mImgPhoto.setImageBitmap(photoForContactCard);
        }
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
