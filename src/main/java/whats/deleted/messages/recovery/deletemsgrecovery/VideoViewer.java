/*
 * Plays the video whose path arrives in the intent extra "file", with standard playback controls,
 * and shows a banner ad in a container below it. onCreate sets up the toolbar, starts playback,
 * and then loads the ad into the shared container. The ad listeners later hide that container if
 * loading fails, or tint it once an ad arrives. onPause pauses the video and onDestroy releases
 * the ad view. Each of those checks its field for null, because the field may not have been set
 * yet.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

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

public class VideoViewer extends AppCompatActivity {
	
	/**
	 * Holds whichever ad view is loaded. The ad listeners set it to GONE on error and give it the
	 * ad background colour on success.
	 */
	private LinearLayout _container;
	private AdView _adView;
	
	private VideoView  _videoview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_viewer);
		// The toolbar must be installed as the action bar here, because actionbar() calls
		// getSupportActionBar on it next.
		setSupportActionBar(findViewById(R.id.toolbar));
		actionbar();
		
		// The container is looked up before any ad code runs, because bannerad and both ad
		// listeners write to it.
		_container = findViewById(R.id.banner_container);
		play_video(getIntent().getStringExtra("file"));
		bannerad();
	}
	private void actionbar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
		// setStatusBarColor exists only from API 21 onward, which is why the version check is
		// needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.BLACK);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ad view is non-null only if bannerad got as far as creating it.
		if (_adView != null) _adView.destroy();
	}

	@Override
	public  boolean onSupportNavigateUp() {
		// The up arrow simply finishes this activity instead of navigating to a declared parent.
		finish();
		return super.onSupportNavigateUp();
	}
	private void play_video(String file){
		_videoview = findViewById(R.id.videoview);
		MediaController mediaController = new MediaController(this);
		_videoview.setMediaController(mediaController);
		// Anchoring attaches the controller's play and seek bar to the video view.
		mediaController.setAnchorView(_videoview);
		_videoview.setVideoPath(file);
		
		// Playback starts on its own once the player reports the source prepared, so the user does
		// not have to press play.
		_videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				_videoview.start();
			}
		});
	}
	
	private NativeBannerAd _small_native;
	private void banner(){
		Log.i("permissiontags","loading native");
		_small_native = new NativeBannerAd(this, getString(R.string.small_native));
		_small_native.loadAd();
		_small_native.setAdListener(new NativeAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				_container.setVisibility(View.GONE);
				Log.i("permissiontags","error");
			}
			
			@Override
			public void onAdClicked(Ad ad) {
			
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				try {
					Log.i("permissiontags","loaded");
					// Renders the loaded native banner as a 50-high view. It then replaces
					// whatever the container held before, so only one ad is shown.
					View view = NativeBannerAdView.render(VideoViewer.this, _small_native, NativeBannerAdView.Type.HEIGHT_50);
					_container.removeAllViews();
					_container.addView(view);
					_container.setBackgroundColor(getResources().getColor(R.color.adcolor));
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onLoggingImpression(Ad ad) {
			
			}
			
			@Override
			public void onMediaDownloaded(Ad ad) {
			
			}
		});
	}
	
	private void bannerad() {
		try {
			Log.i("permissiontags","loading banner");
			_adView = new AdView(VideoViewer.this, getString(R.string.facebbok_startbanner), AdSize.BANNER_HEIGHT_50);
			// Clears anything already in the container so this banner is its only child.
			_container.removeAllViews();
			_container.addView(_adView);
			_adView.setAdListener(new AdListener() {
				@Override
				public void onError(final Ad ad, final AdError adError) {
					_container.setVisibility(View.GONE);
				}
	
				@Override
				public void onAdLoaded(final Ad ad) {
					_container.setBackgroundColor(getResources().getColor(R.color.adcolor));
				}
	
				@Override
				public void onAdClicked(final Ad ad) {
				}
	
				@Override
				public void onLoggingImpression(final Ad ad) {
				}
			});
			_adView.loadAd();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Guards against a pause that arrives before play_video has looked up the view.
		if (null != _videoview){
			_videoview.pause();
		}
	}
}
