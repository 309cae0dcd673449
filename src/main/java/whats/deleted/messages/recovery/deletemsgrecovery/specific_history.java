/*
 * Shows the saved message history for one chat, whose name and "pname" arrive as intent extras.
 * The list is loaded on a worker thread and handed to history_adapter on the main thread. Back
 * navigation goes through a rating check: until a SharedPreferences flag is set, pressing back
 * opens a five-star dialog instead of leaving, and choosing any star or the close icon sets that
 * flag. On every resume the bottom banner slot is filled either with the native banner held in
 * MainActivity's static field or, at most once per activity instance, with a standard banner whose
 * load failure hides the slot.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

public class specific_history extends AppCompatActivity {


    //    banner view loaded
    private boolean bannerloading = false;
    /**
     * Created only in facebook_banner_ad; onDestroy releases it when it exists.
     */
    private AdView adView;


//    back press dialog

    private void custom_dialog_box() {
        // A new dialog is built on each guarded back press. It is not cancelable, so the back key
        // and outside taps cannot dismiss it and the user must pick a star or the close icon.
        Dialog _dialog = new Dialog(this);
        // Because a parent is passed, the inflated layout is attached to this new LinearLayout and
        // that wrapper is returned, so the dialog content and the findViewById lookups below go
        // through the wrapper.
        final View view = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.stylish_dialog, new LinearLayout(specific_history.this));

        _dialog.setContentView(view);
        _dialog.setCancelable(false);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        animation.setInterpolator(new DecelerateInterpolator());

        // The transparent window background lets only the layout's own drawn shape show;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(_dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        _dialog.show();
        // Started after show() so the content is already attached when the scale animation runs.
        view.startAnimation(animation);


        final ImageView star1, star2, star3, star4, star5;

        star1 = view.findViewById(R.id.star1);
        star2 = view.findViewById(R.id.star2);
        star3 = view.findViewById(R.id.star3);
        star4 = view.findViewById(R.id.star4);
        star5 = view.findViewById(R.id.star5);

        ImageView close = view.findViewById(R.id.close);

        // Closing still records the flag, so the next visit's back press exits directly, and it
        // finishes the activity at once.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialog.cancel();
                user_rated();
                specific_history.this.finish();
            }
        });


        // Stars one to three only record the flag and show a thank-you toast; stars four and five
        // also open the store page.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thanks_giving(_dialog);
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thanks_giving(_dialog);
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thanks_giving(_dialog);
            }
        });


        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                store_rating(_dialog);
            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                store_rating(_dialog);
            }
        });

    }


    /**
     * On a first visit no flag is stored, so back opens the rating dialog. Once any choice has
     * written the flag, super.onBackPressed runs the default back handling and skips this class's
     * override.
     */
    private void back_pressed_activities() {
        if (!check_rating()) {
            custom_dialog_box();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Records the flag before closing the dialog so the prompt does not come back; the activity
     * stays open.
     */
    private void thanks_giving(Dialog dialog) {
        user_rated();
        dialog.cancel();
        Toast.makeText(specific_history.this, "Thanks for your interest in this app",
                Toast.LENGTH_SHORT).show();
    }


    /**
     * The store link is the store_url string with this app's package name appended. The flag is
     * written before leaving so the prompt is not shown again.
     */
    private void store_rating(Dialog dialog) {
        user_rated();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String package_name = getPackageName();
        intent.setData(Uri.parse(getString(R.string.store_url) + package_name));
        startActivity(intent);
        dialog.cancel();
    }


    /**
     * The preference file and the key are both named by the R.string.rating resource; apply()
     * writes the value in the background.
     */
    private void user_rated() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.rating), MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(getString(R.string.rating), true);
        editor.apply();
    }


    /**
     * Reads the literal key "rating" from that same file. It defaults to false, so the dialog
     * keeps appearing until a true value is found there.
     */
    private boolean check_rating() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.rating), MODE_PRIVATE);
        return preferences.getBoolean("rating", false);
    }


    private void fb_native_banner(){

        // The shared native banner is used only if it exists, has finished loading and has not
        // been invalidated; otherwise the fallback banner path runs.
        if(MainActivity._facebook_native_banner != null && MainActivity._facebook_native_banner.isAdLoaded() && !MainActivity._facebook_native_banner.isAdInvalidated()){
            LinearLayout linearLayout = findViewById(R.id.banner_container);
            // Clearing first keeps repeated resumes from stacking copies of the rendered banner.
            linearLayout.removeAllViews();
            View view = NativeBannerAdView.render(this, MainActivity._facebook_native_banner, NativeBannerAdView.Type.HEIGHT_50);

            linearLayout.addView(view);
            // A failed fallback may have hidden the slot.
            linearLayout.setVisibility(View.VISIBLE);
        }else{
            // The flag is never reset, so each activity instance adds at most one fallback AdView
            // even though onResume runs many times.
            if(!bannerloading){
                bannerloading = true;
                facebook_banner_ad();
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a native banner that finished loading while this screen was in
        // the background can replace the fallback.
        fb_native_banner();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specific_history);


        try {
            String name = getIntent().getStringExtra("name");
            String p_name = getIntent().getStringExtra("pname");

            TextView textView = findViewById(R.id.name);


            // With no name extra only an error toast appears; load_messages never runs, so the
            // progress bar stays visible.
            if (name != null) {
                textView.setText(name);
                load_messages(name, p_name);

            } else {
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }

            findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar arrow calls the framework's back handling directly and so
                    // bypasses the rating dialog.
                    specific_history.super.onBackPressed();
                }
            });


            findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(specific_history.this);
                    builder.setTitle("HELP!").setMessage("👉 Long tap on the messages for more option." +
                            "\n👉 Click copy to copy message" +
                            "\n👉 Click delete to delete the message" +
                            "\n👉 \ufe0fPlease note that, you can not undelete after deleting a message" +
                            "\n👉 Click cancel to close the option.").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    Dialog dialog = builder.create();
                    // Failure to set the custom background is only logged, and the dialog still
                    // shows with its default look.
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.ic_ehehlpdialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.show();
                }
            });
        }catch (Exception e){
        }
    }






    /**
     * The query through all_data_2 runs on a plain background thread. The result is posted to the
     * main looper because views may only be touched on the UI thread.
     */
    private void load_messages(final String name, final String _p_name) {

        // thread method

        new Thread(new Runnable() {
            @Override
            public void run() {

                all_data_2 _data = new all_data_2(specific_history.this);

                final List<msg_model> models = _data.getMsg(name, _p_name);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        RecyclerView recyclerView = findViewById(R.id.recyclerView);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(specific_history.this);
                        // Stacking from the end pins the list to its last items, so they show
                        // first without scrolling.
                        linearLayoutManager.setStackFromEnd(true);
                        recyclerView.setLayoutManager(linearLayoutManager);

                        // Re-read from the intent; these match the name and _p_name passed into
                        // this method.
                        String _name = getIntent().getStringExtra("name");
                        String _pname = getIntent().getStringExtra("pname");

                        history_adapter adapter = new history_adapter(specific_history.this, models, _name, _pname);
                        recyclerView.setAdapter(adapter);
                    }
                });
            }
        }).start();


    }

    @Override
    public void onBackPressed() {
        back_pressed_activities();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
    }


    /**
     * Loads messages by the name alone through all_data and fills the same views as load_messages.
     * It holds the activity through a WeakReference so a pending task does not keep it alive.
     */
    private static class loadMsg extends AsyncTask<String, Void, List<msg_model>> {

        WeakReference<specific_history> mwr;

        private loadMsg(WeakReference<specific_history> wr) {
            this.mwr = wr;
        }

        @Override
        protected List<msg_model> doInBackground(String... strings) {
            // A missing name yields null, and onPostExecute then leaves the screen untouched.
            if (strings != null && strings.length > 0 && strings[0] != null) {
                all_data _data = new all_data(mwr.get().getApplicationContext());
                return _data.getMsg(strings[0]);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<msg_model> msg_models) {
            super.onPostExecute(msg_models);
            if (msg_models != null) {
                // Any failure here is caught and logged, including the NullPointerException thrown
                // when the weak reference has been cleared.
                try {
                    mwr.get().findViewById(R.id.progressBar).setVisibility(View.GONE);
                    RecyclerView recyclerView = mwr.get().findViewById(R.id.recyclerView);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mwr.get().getApplicationContext());
                    linearLayoutManager.setStackFromEnd(true);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    String name = mwr.get().getIntent().getStringExtra("name");
                    String p_name = mwr.get().getIntent().getStringExtra("pname");
                    history_adapter adapter = new history_adapter(mwr.get().getApplicationContext(), msg_models, name, p_name);
                    recyclerView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }




//     facebook banner ads

    private void facebook_banner_ad() {
        // A 50dp standard banner is added to the slot before it loads, so the slot holds it while
        // the request is pending.
        adView = new AdView(this, getString(R.string.facebbok_startbanner), AdSize.BANNER_HEIGHT_50);

        LinearLayout linearLayout = findViewById(R.id.banner_container);

        linearLayout.addView(adView);


        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                Log.i("error", adError.getErrorMessage());
                // On failure the whole slot is hidden; fb_native_banner makes it visible again
                // when it later renders a loaded native banner.
                linearLayout.setVisibility(View.GONE);
            }
        });
        adView.loadAd();
    }





    //     facebook native banner ads

    private void integrate_facebook_ads() {

        // Replaces the static native banner shared through MainActivity, then starts loading. The
        // listener is attached right after loadAd.
        MainActivity._facebook_native_banner = new NativeBannerAd(this, getString(R.string.facebook_native_banner_ad_id));
        MainActivity._facebook_native_banner.loadAd();
        MainActivity._facebook_native_banner.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("ads_deb", adError.getErrorMessage());
                LinearLayout linearLayout = findViewById(R.id.banner_container);
                linearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i("ads_deb", "ad loaded");
                // A successful load renders the ad straight into the banner slot.
                ad_facebook_ad_to_view();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        });
    }


    /**
     * Renders the shared native banner at 100dp height with a blue title and button and white
     * button text. It is appended without clearing the slot, so it sits after any view already
     * there.
     */
    private void ad_facebook_ad_to_view() {


        NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes();
        nativeAdViewAttributes.setTitleTextColor(Color.parseColor("#006FAA"));
        nativeAdViewAttributes.setButtonColor(Color.parseColor("#006FAA"));
        nativeAdViewAttributes.setButtonBorderColor(Color.parseColor("#006FAA"));
        nativeAdViewAttributes.setButtonTextColor(Color.WHITE);


        View adView = NativeBannerAdView.render(this, MainActivity._facebook_native_banner, NativeBannerAdView.Type.HEIGHT_100, nativeAdViewAttributes);
        LinearLayout linearLayout = findViewById(R.id.banner_container);

        linearLayout.addView(adView);
    }

}
