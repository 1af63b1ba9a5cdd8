// Stand-in for the support library's FragmentActivity, on the tests' class path only.
package android.support.v4.app;

/**
 * zxing-android-embedded 3.6.0's IntentIntegrator passes a support Fragment's activity where an Activity goes. A
 * device's verifier lets that pass unseen; the JVM's loads the type to check it and refuses IntentIntegrator without
 * it. The app never uses it: this only lets the scanner's result be read under Robolectric.
 */
public class FragmentActivity extends android.app.Activity {
}
