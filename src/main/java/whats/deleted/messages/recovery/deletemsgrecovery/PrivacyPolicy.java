/*
 * Shows the privacy policy page from the pri_url string resource in a WebView, with a spinner
 * while a page loads. The layout, WebView and Up arrow are set up in a task delayed by 500 ms, so
 * the screen is empty until then. Up just finishes the activity.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setContentView(R.layout.activity_privacy_policy);
                WebView webView=findViewById(R.id.webView);
                ProgressBar progressBar=findViewById(R.id.progress_circular);
                // onPageStarted and onPageFinished fire for each navigation, so the spinner
                // reappears when a link inside the page is followed and hides again when it
                // completes.
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                webView.setWebChromeClient(new WebChromeClient());
                webView.loadUrl(getString(R.string.pri_url));
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            }
        },500);


    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return super.onSupportNavigateUp();
    }
}
