/*
 * Shows a page in a WebView with JavaScript enabled. The URL and title come from intent extras,
 * and the exit menu returns to MainActivity.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class NotificationActivity extends BaseActivity {

    private String title = "";
    private String webViewUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        menu();

        Bundle extras = getIntent().getExtras();

        // Without extras both fields stay ""; with extras, a missing key yields null from
        // getString.
        if (extras != null) {
            webViewUrl = extras.getString("webViewUrl_value");
            title = extras.getString("title_value");
        }

        viewTitlesActivity( title );

        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // URL Load
        webView.loadUrl(webViewUrl);
    }

    public void buttonClicked(View v) {

        Globals.chartView = false;
        v.startAnimation(new AlphaAnimation(1f, 0.5f));
        // Only exitMenu is handled; other ids just get the fade animation and the chartView reset.
        switch (v.getId()) {
            case R.id.exitMenu:
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                break;
        }

    }

}
