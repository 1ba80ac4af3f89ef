/*
 * Test helpers that drive sign-in end to end against a local Twitter server. They poll a condition
 * while running the Robolectric main looper, so background results and the callbacks they post can
 * both land. A sign-in opens LoginActivity and waits for its WebView to load the sign-in page. It
 * then submits that page's form over real HTTP for a screen name and hands the 302 redirect back
 * to the activity's WebView client. The two signIn overloads chain openSignIn, submitSignIn and
 * callBack in that order. Each step needs the page address or redirect the step before it
 * produced.
 */
package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pellaria.twittervoice.Activity.LoginActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import app.model.Account;
import stub.twitter.TwitterServer;
import twitter4j.conf.ConfigurationContext;

/** Test helpers: wait for background work while the main looper runs, and sign in as a user would. */
public final class Await {

    /**
     * Polls for up to 60 seconds. A failed condition is followed by the timeout check, one idle
     * pass of the main looper and a 10 ms sleep, so a condition that is already true returns at
     * once without idling.
     */
    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            // fail throws AssertionError, which ends the loop and the test that called it.
            if (System.currentTimeMillis() > deadline) fail("timed out");
            // Runs the tasks already posted to the main looper, such as callbacks posted by
            // background work, before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the sleep is turned into a test failure rather than ignored,
                // so the wait never silently stops early.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the stand-in server and points twitter4j at it. twitter4j keeps the sign-in page address
     * it read first (its sign-in URLs come from its one shared configuration), so a later server takes
     * that address's port.
     */
    public static TwitterServer startServer() throws IOException {
        // The system property decides between the two cases: when it is absent, port 0 is passed.
        // Otherwise the port is parsed from twitter4j's configured authentication URL, so a URL on
        // port 5123 gives 5123.
        int port = System.getProperty("twitter4j.oauth.authenticationURL") == null ? 0
                : URI.create(ConfigurationContext.getInstance().getOAuthAuthenticationURL()).getPort();
        TwitterServer server = TwitterServer.start(port);
        server.pointTwitter4j();
        return server;
    }

    /** The address the sign-in page's form sends the browser to for this screen name. */
    public static String submitSignIn(String pageUrl, String screenName) throws Exception {
        // The screen name is appended raw after "&", so pageUrl must already carry a query string
        // and the name must need no URL encoding.
        HttpURLConnection form = (HttpURLConnection) new URL(pageUrl + "&screen_name=" + screenName).openConnection();
        // Redirects are not followed, so the 302 itself is read and its Location is returned
        // instead of being fetched.
        form.setInstanceFollowRedirects(false);
        // getResponseCode sends the request. Any status other than 302 yields null, which callBack
        // then hands on unchanged.
        return form.getResponseCode() == 302 ? form.getHeaderField("Location") : null;
    }

    /** Starts LoginActivity (with intent, or plain when null) and waits for its sign-in page. */
    public static LoginActivity openSignIn(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The page is loaded asynchronously after setup(), so this waits until the WebView has
        // recorded a loaded URL.
        until(() -> page(login) != null);
        return login;
    }

    /** The page the sign-in's WebView loaded last. */
    public static String page(LoginActivity login) {
        return shadowOf(login.binding.webView).getLastLoadedUrl();
    }

    /** Hands the sign-in's WebView client the page's redirect, as the WebView does, and waits for the screen to finish. */
    public static void callBack(LoginActivity login, String location) {
        // Calls the client directly with the redirect, which stands in for the WebView's own
        // navigation. The wait after it times out if the activity never finishes.
        login.webViewClient.shouldOverrideUrlLoading(login.binding.webView, location);
        until(login::isFinishing);
    }

    /** Signs in through LoginActivity started with intent (or plain when null) and returns it finished. */
    public static LoginActivity signIn(Intent intent, String screenName) throws Exception {
        LoginActivity login = openSignIn(intent);
        callBack(login, submitSignIn(page(login), screenName));
        return login;
    }

    /** Signs in through LoginActivity and returns the account it hands back with RESULT_OK. */
    public static Account signIn(String screenName) throws Exception {
        LoginActivity login = signIn(null, screenName);
        Intent result = shadowOf(login).getResultIntent();
        // Returns null unless there is a result intent and the result code is RESULT_OK, so a
        // cancelled sign-in reads as no account.
        return result == null || shadowOf(login).getResultCode() != Activity.RESULT_OK ? null
                : result.getParcelableExtra("loginAccount");
    }
}
