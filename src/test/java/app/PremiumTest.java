/*
 * Robolectric tests of the premium state that the app keeps as the "premiumVersion" boolean in its
 * shared preferences. They check how that flag controls the banner and dialog ads in MainActivity,
 * how the billing client's test hook sets it, what ProActivity's buttons do, and that an
 * interstitial is withheld while recording. Each test idles the main looper after an action,
 * because the preference writes and ad callbacks land as posted tasks. adShown reads the latest
 * Robolectric alert dialog, which is the ad dialog these tests look for.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pellaria.twittervoice.ApplicationLoader;
import com.pellaria.twittervoice.Activity.LoginActivity;
import com.pellaria.twittervoice.Activity.MainActivity;
import com.pellaria.twittervoice.Activity.ProActivity;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.service.DeliverTask;
import app.ui.action.RecordingStateCallback;
import app.ui.Utils;
import limitless.android.twittervoice.R;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    ApplicationLoader app;
    SharedPreferences preferences;

    @Before
    public void start() {
        app = (ApplicationLoader) RuntimeEnvironment.getApplication();
        preferences = app.getSharedPreferences("twitter.voice.sharedpreferences", 0);
        // Runs tasks posted during application start, so the preferences are settled before a test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the package's launcher intent resolves to MainActivity, then builds the
        // activity from that same intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static boolean adShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // True only when the newest alert dialog is showing and its message reads exactly "Ad".
        // contentEquals compares the CharSequence text without converting it to a String.
        return dialog != null && dialog.isShowing()
                && "Ad".contentEquals(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void freshInstallIsNotPremiumAndShowsAds() {
        // The default of true means this passes only when false is actually stored, not when the
        // key is absent.
        assertFalse(preferences.getBoolean("premiumVersion", true));
        MainActivity main = launch();
        // A fresh install has no account, so launching immediately starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, main.binding.adView.getVisibility());
        assertEquals("Ad", main.binding.adView.getText().toString());
        assertTrue(adShown());
    }

    @Test
    public void paidSubscriptionMakesPremiumAndStopsAds() {
        app.billingClient.markPaidForTest("per_mounth");
        // The flag is written from a posted callback, so the looper must run before it is read.
        // The default of false then proves that true was stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getBoolean("premiumVersion", false));
        MainActivity main = launch();
        assertEquals(View.GONE, main.binding.adView.getVisibility());
        assertFalse(adShown());
    }

    @Test
    public void proActivityPurchaseEndsUnpaidAndItsButtonsClose() {
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        pro.binding.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the positive button leaves "per_mounth" unpaid. The default of true on the next
        // line requires the flag to be stored as false.
        assertFalse(app.billingClient.j("per_mounth"));
        assertFalse(preferences.getBoolean("premiumVersion", true));
        assertFalse(pro.isFinishing());
        pro.binding.negativeButton.performClick();
        assertTrue(pro.isFinishing());
        // A second instance is built because the first is already finishing, so only a fresh
        // activity can prove that the close button finishes it.
        ProActivity other = Robolectric.buildActivity(ProActivity.class).setup().get();
        other.findViewById(R.id.imageButton_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void interstitialShowsOnceLoadedUnlessRecording() {
        // Premium is set first so that launch shows no ad dialog of its own. A null latest dialog
        // later then reflects only the interstitial.
        preferences.edit().putBoolean("premiumVersion", true).apply();
        MainActivity main = launch();
        main.recordState = MainActivity.RecordState.RECORDING;
        InterstitialAd ad = new InterstitialAd(main);
        ad.loadAd(Utils.newAdRequest());
        // The listener is attached after loadAd but before the looper runs, so the load result is
        // still delivered to it.
        ad.setAdListener(new DeliverTask(new RecordingStateCallback(main), ad));
        shadowOf(Looper.getMainLooper()).idle();
        // While RECORDING, the loaded interstitial produces no dialog. After the state returns to
        // IDLE, a second load shows it.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.recordState = MainActivity.RecordState.IDLE;
        ad.loadAd(Utils.newAdRequest());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adShown());
    }
}
