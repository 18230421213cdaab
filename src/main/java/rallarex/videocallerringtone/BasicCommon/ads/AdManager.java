/*
 * Loads and shows interstitial and banner ads from either Facebook Audience Network or AdMob.
 * Every entry point first checks InstallerChecker and the revenue-ad flag in AdPreferences.
 * loadInterstitial must run for a network before showInterstitial, or show finds no loaded ad.
 * showInterstitial stores the position and either shows a loaded ad or calls the callback at once.
 * When a shown ad closes, its listener reports that stored position and starts loading the next
 * ad. The caller therefore gets onAdDismissed in both cases and can carry on from there.
 */
package rallarex.videocallerringtone.BasicCommon.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import rallarex.videoringtone.callerid.videocallerid.R;

public class AdManager {
    AdCallback callback;
    Context context;
    /**
     * This is the last position passed to showInterstitial; both dismissal listeners report it.
     */
    int position;
    boolean adLoaded=false;
    private com.facebook.ads.InterstitialAd facebookInterstitial=null;
    private InterstitialAd adMobInterstitial=null;

    public AdManager(Context context,AdCallback callback){
        this.callback=callback;
        this.context=context;
    }

    /**
     * adMobInterstitial must already be made by loadInterstitial(false); otherwise this call
     * throws NullPointerException.
     */
    public void loadAdMobInterstitial(){
        AdRequest request=new AdRequest.Builder().build();
        adMobInterstitial.loadAd(request);
    }

    public void showInterstitial(int position,boolean isFaceBookAd){
        this.position=position;
        AdPreferences prefs=AdPreferences.getInstance(context);
        // The checks run on every call, so a preference change takes effect at the next show.
        if(InstallerChecker.checkInstaller(context) && prefs.isRevenueAdEnabled()){
            if(isFaceBookAd) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                    return;
                }
            }else{
                if(adMobInterstitial!=null && adMobInterstitial.isLoaded()){
                    adMobInterstitial.show();
                    return;
                }
            }
        }
        // This is reached when ads are off or the chosen ad is not loaded yet. The callback then
        // fires at once, so the caller still continues.
        callback.onAdDismissed(position);
    }

    public void loadInterstitial(boolean showFaceBookAd){
        AdPreferences prefs=AdPreferences.getInstance(context);
        if(InstallerChecker.checkInstaller(context) && prefs.isRevenueAdEnabled()){
            if(showFaceBookAd) {
                // Each call builds a new ad object that replaces any earlier one, along with that
                // object's listener.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(context, context.getResources().getString(R.string.fb_interstitial_id));
                facebookInterstitial.loadAd();
                try {
                    facebookInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }


                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Reports the stored position, then loads again so a later show has an
                            // ad ready.
                            callback.onAdDismissed(position);
                            facebookInterstitial.loadAd();
                        }
                    });
                }catch (Exception e){
                    Log.e("Ads",e.getMessage());
                }

            }
            else {
                adMobInterstitial = new InterstitialAd(context);
                adMobInterstitial.setAdUnitId(context.getString(R.string.admob_interstitial_id));
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // The reload starts before the callback, so the next ad loads while the
                        // caller moves on.
                        loadAdMobInterstitial();
                        callback.onAdDismissed(position);
                    }
                });
                loadAdMobInterstitial();
            }

        }
    }

    public void showBanner(AdView adView,RelativeLayout layout, boolean showFacebookAd) {
        AdPreferences prefs = AdPreferences.getInstance(context);
        if (InstallerChecker.checkInstaller(context) && prefs.isRevenueAdEnabled()) {
            if (showFacebookAd) {
                // The Facebook banner is added into layout, and the passed AdView is not used on
                // this path.
                com.facebook.ads.AdView fbBanner = new com.facebook.ads.AdView(context, context.getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
                layout.addView(fbBanner);
                fbBanner.loadAd();
            } else {
                AdRequest requestData = new AdRequest.Builder().build();
                adView.loadAd(requestData);
                adView.setVisibility(View.VISIBLE);
                // Only the AdMob view stays visible. The early return keeps the final line from
                // hiding it.
                layout.setVisibility(View.GONE);
                return;
            }
        }else
            layout.setVisibility(View.GONE);
            // Without braces, only the line above belongs to the else. This line also runs after
            // the Facebook branch, hiding the AdMob view while the Facebook banner stays in
            // layout.
            adView.setVisibility(View.GONE);

    }

    /**
     * Gets the position once the ad step ends, whether an ad was closed or skipped.
     */
    public interface AdCallback{
        void onAdDismissed(int position);
    }
}
