/*
 * Constants for the in-app promotion screens: a base address, an image folder, file names for
 * background and category images, and arrays of drawable ids for star ratings and gradients.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import rallarex.videoringtone.callerid.videocallerid.R;

public class AdConstants {
    public static String baseUrl = "http://app-ads.example/";
    /**
     * TopAppsAdapter puts this folder in front of hotBg to build the path it passes to
     * BitmapUtils.loadBitmap.
     */
    public static String imageFolder = "AppAd/";
    public static String bannerBg = "ad_banner_bg"+".png";
    public static String iconBg = "ad_icon_bg"+".png";
    public static String hotBg = "ad_hot_bg"+".png";
    public static String topBg = "ad_top_bg"+".png";
    public static String gamingImage = "gaming"+".jpg";
    public static String audioVideoImage = "audio_and_video"+".jpg";
    public static String photographyImage = "photography"+".jpg";
    public static String toolsImage = "tools"+".jpg";

    /**
     * TopAppsAdapter picks one of these at random on each bind, so the shown rating does not come
     * from any app data.
     */
    public static int[] starIcons = new int[]{R.drawable.ad_ic_four_star, R.drawable.ad_ic_fh_star, R.drawable.ad_ic_five_star};

    public static int[] gradientIcons = new int[]{R.drawable.ad_gredient_1, R.drawable.ad_gredient_2, R.drawable.ad_gredient_3,
            R.drawable.ad_gredient_4, R.drawable.ad_gredient_5, R.drawable.ad_gredient_6, R.drawable.ad_gredient_7, R.drawable.ad_gredient_8, R.drawable.ad_gredient_9};
}
