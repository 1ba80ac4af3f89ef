/*
 * Robolectric tests of the sign-in flow against a local Twitter server, which is started before
 * and stopped after each test. They check that signing in stores the account as the only active
 * one, that a rejected verifier cancels and an unreachable server toasts and finishes, and how
 * LoginActivity's menu and back key behave. The store field opens the same account database the
 * app writes, so results are read straight from it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.os.Process;
import android.view.Menu;
import android.view.Window;

import com.pellaria.twittervoice.Activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import app.model.Account;
import app.service.AccountDatabase;
import limitless.android.twittervoice.R;
import stub.twitter.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    TwitterServer server;
    /**
     * Built at construction from the Robolectric application, so each test gets a database handle
     * bound to that test's fresh application.
     */
    AccountDatabase store = new AccountDatabase(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        server = Await.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInStoresTheAccountAsTheOnlyActiveOne() throws Exception {
        Account alice = Await.signIn("alice");
        Account bob = Await.signIn("bob");
        // After two sign-ins, the active account must be the latest one, bob.
        Account active = store.getActiveAccount();
        assertEquals("bob", active.screenName);
        assertEquals(bob.id, active.id);
        assertEquals("app-consumer-key", active.consumerKey);
        // The database is opened before it is queried, because the query reads store.database
        // directly.
        store.openReadableDatabase();
        // Only one row may have isMain=1 after two different users sign in.
        assertEquals(1, DatabaseUtils.queryNumEntries(store.database, store.tableName, "isMain=1"));
        // Signing in as alice a second time returns the id stored the first time.
        assertEquals(alice.id, Await.signIn("alice").id);
    }

    @Test
    public void aRejectedVerifierCancelsAndAFailedRequestTokenToastsAndFinishes() throws Exception {
        LoginActivity login = Await.openSignIn(null);
        String location = Await.submitSignIn(Await.page(login), "alice");
        // Inserting "x" right after "oauth_verifier=" changes the verifier value, so the server
        // rejects it. The activity then ends RESULT_CANCELED and stores no account.
        Await.callBack(login, location.replace("oauth_verifier=", "oauth_verifier=x"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals(0, store.getAccountCount());

        // With the server stopped, the request-token step fails as soon as the activity starts,
        // and the activity toasts login_failed and finishes.
        server.stop();
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Await.until(offline::isFinishing);
        assertEquals(offline.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshLoadsANewPageBackStepsBackThenExitsAndExitFinishes() throws Exception {
        LoginActivity login = Await.openSignIn(null);
        String first = Await.page(login);
        Menu menu = shadowOf(login).getOptionsMenu();
        // The first menu item reloads the sign-in page. The wait needs a URL different from the
        // first one, so it times out if the same page is reloaded.
        login.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        Await.until(() -> !first.equals(Await.page(login)));

        // When the WebView can go back, back steps back once and leaves the process alive. When it
        // cannot, back kills the process, as ShadowProcess records.
        shadowOf(login.binding.webView).setCanGoBack(true);
        login.onBackPressed();
        assertEquals(1, shadowOf(login.binding.webView).getGoBackInvocations());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(login.binding.webView).setCanGoBack(false);
        login.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The second menu item finishes the activity.
        login.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(1));
        assertTrue(login.isFinishing());
    }
}
