/*
 * Static help screen titled with the helptext string, plus a 50 dp ad slot in banner_container. On
 * each resume it renders the shared native banner from MainActivity when that ad is loaded and
 * valid. Otherwise it builds a fallback AdView banner once, guarded by bannerloading. The fallback
 * is destroyed in onDestroy, and Up behaves like Back.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeBannerAdView;

public class Useful_tips extends AppCompatActivity {




    /**
     * Set on the first fallback request and never reset, so repeated resumes do not create more
     * AdView instances.
     */
    private boolean bannerloading=false;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useful_tips);
        try{
            // getSupportActionBar returns null when the theme has no action bar; the surrounding
            // catch keeps that from crashing the screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getString(R.string.helptext));



        }catch (Exception e){
            e.printStackTrace();
        }

    }




    private  void facebook_banner_ad(){

        // The AdView is created even if the container is missing, but it is only loaded and
        // attached when banner_container exists; an error hides the whole container.
        adView=new AdView(this,getString(R.string.facebbok_startbanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout linearlayout=findViewById(R.id.banner_container);
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                Log.i("error",adError.getErrorMessage());
                linearlayout.setVisibility(View.GONE);
            }

        });
        if(linearlayout!=null){
            adView.loadAd();
            linearlayout.addView(adView);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The default back handling finishes the activity, so Up acts the same as Back.
        super.onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fb_native_banner();
    }

    private  void fb_native_banner(){
        // Checked on every resume; a native banner that loaded later replaces the fallback,
        // because the container is cleared before rendering.
        if(MainActivity._facebook_native_banner!=null && MainActivity._facebook_native_banner.isAdLoaded() && !MainActivity._facebook_native_banner.isAdInvalidated() ){

            LinearLayout linearLayout=findViewById(R.id.banner_container);
            if(linearLayout!=null){
                linearLayout.removeAllViews();
                View view=  NativeBannerAdView.render(this,MainActivity._facebook_native_banner,NativeBannerAdView.Type.HEIGHT_50);
                linearLayout.addView(view);
                // A failed fallback may have hidden the slot.
                linearLayout.setVisibility(View.VISIBLE);
            }
        }else if(!bannerloading){
            bannerloading=true;
            facebook_banner_ad();
        }
    }
}
