/*
 * Opens external contact channels for the tapped view. Profiles open in the Instagram app,
 * Telegram and website links open in whatever app handles them, and email addresses open in a mail
 * chooser.
 */
package parseh.com.conference;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        menu();
        viewTitlesActivity(getResources().getString(R.string.help_title));

        TextView text = findViewById(R.id.contactTelegram);

    }

    /**
     * Each tapped id either starts its own intent at once or sets url. url stays empty for the
     * Instagram, email and unknown ids, so only the link cases reach the generic view intent at
     * the end.
     */
    public void clickToLink(View view) {
        String url = "";

        switch (view.getId()) {
            case R.id.contactInstagramP:
                goToInstagram("http://instagram.com/_u/betapress01", "http://instagram.com/betapress01");
                break;
            case R.id.contactInstagram:
                goToInstagram("http://instagram.com/_u/alphaacademy", "http://instagram.com/alphaacademy");
                break;
            case R.id.contactTelegramP:
                url = "https://telegram.me/betapress01";
                break;
            case R.id.contactTelegram:
                url = "https://telegram.me/alphaacademytraining";
                break;
            case R.id.contactSiteP:
                url = "https://beta-press.example";
                break;
            case R.id.contactSite:
                url = "https://alpha-academy.example";
                break;
            case R.id.contactEmailP:
                openEmail("info@beta-press.example");
                break;
            case R.id.contactEmail:
                openEmail("info@alpha-academy.example");
                break;


        }

        if (!url.isEmpty())
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * First tries the app-specific link, restricted to the Instagram package. If no app handles
     * it, ActivityNotFoundException is caught and the plain web link opens instead.
     */
    private void goToInstagram(String profileLink, String shortLink) {
        Uri uri = Uri.parse(profileLink);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");
        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shortLink)));
        }
    }

    private void openEmail(String emailTo) {

        // SENDTO with a mailto URI limits the handlers to email apps. The subject is prefilled
        // with a fixed placeholder, and the user picks an app from a chooser.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailTo, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        startActivity(Intent.createChooser(emailIntent, null));
    }

}
