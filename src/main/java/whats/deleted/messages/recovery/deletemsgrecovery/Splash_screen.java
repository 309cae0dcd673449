/*
 * Splash screen that plays a scale animation and, three seconds later, routes the user based on
 * two stored flags. Without the agreed flag it opens permissionActivity plainly. With that flag
 * but without the apps-added flag, it opens permissionActivity with toshow set to 1. With both
 * flags it opens MainActivity, and every branch finishes the splash so Back never returns to it.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Splash_screen extends AppCompatActivity {


    /**
     * Each flag lives in a SharedPreferences file named by the same string resource as its key,
     * and reads as false until something writes it.
     */
    private boolean is_user_agree(){
        return
                getSharedPreferences(getString(R.string.agreed),Context.MODE_PRIVATE).getBoolean(getString(R.string.agreed),false);
    }
    private boolean is_app_added(){
        return
                getSharedPreferences(getString(R.string.apps_added),Context.MODE_PRIVATE).getBoolean(getString(R.string.apps_added),false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        Log.i("splashlog","Start");

        try{
            ImageView imageView=findViewById(R.id.one);
            Animation animation= AnimationUtils.loadAnimation(this,R.anim.scale_one);
            // AnticipateInterpolator makes the scale pull back briefly before moving forward.
            animation.setInterpolator(new AnticipateInterpolator());
            imageView.startAnimation(animation);


            // The flags are read when the 3000 ms delay expires, not at creation, so a value
            // written during the wait is seen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user left with back during the wait.
                    if (isFinishing()) return;
                    if(is_user_agree()){
                        if(is_app_added()){
                            startActivity(new Intent(Splash_screen.this,MainActivity.class));
                            finish();
                        }else {
                            startActivity(new Intent(Splash_screen.this,permissionActivity.class).putExtra("toshow",1));
                            finish();
                        }

                    }else {
                        startActivity(new Intent(Splash_screen.this,permissionActivity.class));
                        finish();
                    }
                }
            },3000);

        }catch (Exception e){e.printStackTrace();}



    }


}
