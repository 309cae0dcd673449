/*
 * Zoomable viewer for an image file whose path arrives in the "file" extra, with a 50 dp ad strip
 * in banner_container. Each resume first tries to reuse the native banner held in
 * MainActivity._facebook_native_banner. If that ad is absent, not loaded or invalidated, a
 * standard AdView banner is created once as a fallback and kept until onDestroy destroys it. The
 * bannerloading flag keeps repeated resumes from building further fallback banners.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.ortiz.touchview.TouchImageView;

import java.io.File;

public class PictureViewer extends AppCompatActivity {
    private NativeBannerAd _small_native;
    private AdView _adView;
    private LinearLayout _container;

    /**
     * Set when the first fallback banner is requested and never cleared here, so at most one
     * AdView is built per activity instance.
     */
    private boolean bannerloading=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_viewer);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs after setSupportActionBar, so getSupportActionBar returns the toolbar just
        // installed.
        actionbar();
        _container=findViewById(R.id.banner_container);

        // The "file" extra is used as a filesystem path; a missing extra gives null, and the File
        // constructor throws on null.
        touch_image(getIntent().getStringExtra("file"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        fb_native_banner();
    }

    private  void fb_native_banner(){
        // The shared ad is re-checked on every resume, so a native banner that became ready after
        // this screen opened takes over the slot on a later resume.
        if(MainActivity._facebook_native_banner!=null && MainActivity._facebook_native_banner.isAdLoaded() && !MainActivity._facebook_native_banner.isAdInvalidated() ){
            // Clears whatever the slot holds, including a fallback AdView, before the shared
            // native banner is rendered into it.
            _container.removeAllViews();
            View view= NativeBannerAdView.render(this,MainActivity._facebook_native_banner,NativeBannerAdView.Type.HEIGHT_50);
            _container.addView(view);
            // A failed fallback may have hidden the slot.
            _container.setVisibility(View.VISIBLE);
        }else if(!bannerloading){
            bannerloading=true;
            bannerad();
        }
    }

    private void actionbar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // Setting the status bar color needs Lollipop or newer.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // _adView is non-null only if the fallback path ran.
        if (_adView != null) _adView.destroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void touch_image(String file){

        TouchImageView touchImageView=findViewById(R.id.image);
        touchImageView.setImageURI(Uri.fromFile(new File(file)));
    }

    private void banner(){
        Log.i("permissiontags","loading native");
        _small_native=new NativeBannerAd(this,getString(R.string.small_native));
        _small_native.loadAd();
        _small_native.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                _container.setVisibility(View.GONE);
                Log.i("permissiontags","error");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try{
                    Log.i("permissiontags","loaded");
                    View adview= NativeBannerAdView.render(PictureViewer.this,_small_native,NativeBannerAdView.Type.HEIGHT_50);
                    _container.removeAllViews();
                    _container.addView(adview);
                    _container.setBackgroundColor(getResources().getColor(R.color.adcolor));
                }catch (Exception e){e.printStackTrace();}


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
    }

    private void bannerad(){
        try {
            Log.i("permissiontags","loading banner");
            // The fallback banner is attached to the container before it loads, so it fills the
            // slot once ready; on error the whole slot is hidden, which the native path later
            // reverses.
            _adView = new AdView(this, getString(R.string.facebbok_startbanner), AdSize.BANNER_HEIGHT_50);


            _container.removeAllViews();
            _container.addView(_adView);



            _adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    _container.setVisibility(View.GONE);

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad background color is applied only after a successful load, so an empty
                    // slot is not tinted.
                    _container.setBackgroundColor(getResources().getColor(R.color.adcolor));


                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            _adView.loadAd();
        }catch (Exception e){e.printStackTrace();}



    }
}
