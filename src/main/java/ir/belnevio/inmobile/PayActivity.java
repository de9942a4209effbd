package ir.belnevio.inmobile;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.wang.avi.AVLoadingIndicatorView;

import im.delight.android.webview.AdvancedWebView;

import io.fabric.sdk.android.Fabric;

/**
 * Loads the payment page for UserID in a web view. Ten seconds after the verify page finishes
 * loading, it opens LoginActivity, unless the screen has closed by then.
 */
public class PayActivity extends TemplateActivity implements AdvancedWebView.Listener {
    public static int point;
    public static int flagurl;
    private AdvancedWebView webView;
    private AVLoadingIndicatorView progressBar;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Fabric.with(this, new Crashlytics());

        webView = findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.setListener(this, this);
        webView.loadUrl("https://shop.example/ic/price_app.php?userid=" + UserID);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first and closes the activity only when there is no
        // history left.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
        // The match is exact apart from letter case, so a verify URL with a query string or a
        // trailing slash does not start the timer. Each matching load starts the 10000 ms timer
        // again.
        if (url.equalsIgnoreCase("https://shop.example/ic/verify_app.php")) {
            if (timer != null)
                timer.cancel();
            timer = new CountDownTimer(10000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {

                    Intent i = new Intent(PayActivity.this, LoginActivity.class);
                    startActivity(i, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle());

                    finish();
                }
            }.start();


        }
        // Hidden after every finished page, whether or not it matched the verify URL.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
