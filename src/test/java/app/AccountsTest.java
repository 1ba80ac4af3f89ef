/*
 * Robolectric tests of account handling on MainActivity, each run against a TwitterServer started
 * before the test and stopped after it. Accounts are put in the store through Await.signIn, then
 * the screen is built with start and driven by clicking its floating buttons. Sign-ins started
 * from the screen are finished by signInFor, which runs LoginActivity for the captured intent and
 * feeds its result back to MainActivity. The premium flag is written straight to shared
 * preferences before the screen or dialog reads it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellaria.twittervoice.Activity.LoginActivity;
import com.pellaria.twittervoice.Activity.MainActivity;
import com.pellaria.twittervoice.Activity.ProActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.Account;
import app.service.AccountDatabase;
import limitless.android.twittervoice.R;
import stub.twitter.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    TwitterServer server;
    /**
     * A second handle on the same application's account store, used to check what the screen
     * changed.
     */
    AccountDatabase store = new AccountDatabase(RuntimeEnvironment.getApplication());
    MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = Await.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void start() {
        // setup runs create, start and resume, so onCreate's sign-in request or account display
        // has happened on return.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String shown() {
        // Action bar title followed by the "@name" text, for example "alice @alice".
        return main.getActionBar().getTitle() + " " + ((TextView) main.findViewById(R.id.textView_title)).getText();
    }

    Dialog accounts() {
        main.findViewById(R.id.fab_accounts).performClick();
        return ShadowDialog.getLatestDialog();
    }

    IntentForResult add(Dialog dialog) {
        dialog.findViewById(R.id.button_add).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    static void premium(boolean paid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("twitter.voice.sharedpreferences", 0).edit()
                .putBoolean("premiumVersion", paid).commit();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mainSignsInFirstClosingWhenCancelledThenShowsTheActiveAccount() throws Exception {
        start();
        // With an empty store, the first start asks for a sign-in; cancelling it must finish the
        // screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        start();
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        signInFor(login, "alice");
        assertEquals("alice @alice", shown());
        // A new screen over the now non-empty store shows the stored account without asking again.
        start();
        assertEquals("alice @alice", shown());
    }

    @Test
    public void accountsDialogListsEveryAccountAndATapMakesOneActive() throws Exception {
        Account alice = Await.signIn("alice");
        Await.signIn("bob");
        start();
        Dialog dialog = accounts();
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        View aliceRow = rows.getChildAt(0);
        assertEquals("@alice", ((TextView) aliceRow.findViewById(R.id.textView_screenName)).getText().toString());
        // The last signed-in account, bob, is the active one, so only its row shows the view_main
        // marker.
        assertEquals(View.GONE, aliceRow.findViewById(R.id.view_main).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.view_main).getVisibility());
        // The accounts dialog must be narrower than the screen's window.
        assertTrue(dialog.getWindow().getDecorView().getWidth() < main.getWindow().getDecorView().getWidth());
        int[] avatarColors = new int[2];
        for (int i = 0; i < 2; i++) {
            ImageView avatar = rows.getChildAt(i).findViewById(R.id.imageView_avatar);
            // Avatars load on a background thread, so the test waits for each drawable before
            // reading a pixel.
            Await.until(() -> avatar.getDrawable() != null);
            avatarColors[i] = ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0);
        }
        assertNotEquals(avatarColors[0], avatarColors[1]);

        // Tapping alice's row closes the dialog, updates the screen and makes alice active in the
        // store.
        aliceRow.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("alice @alice", shown());
        assertEquals(alice.id, store.getActiveAccount().id);
    }

    @Test
    public void addWithPremiumShowsANewAccountAndRefusesAStoredOne() throws Exception {
        Await.signIn("alice");
        premium(true);
        start();
        Dialog dialog = accounts();
        IntentForResult login = add(dialog);
        // Adding from the dialog uses request code 201, not the first sign-in's 200.
        assertEquals(201, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        signInFor(login, "bob");
        assertFalse(dialog.isShowing());
        assertEquals("bob @bob", shown());

        dialog = accounts();
        // Signing in an account that is already stored shows account_exist and keeps the dialog
        // open.
        signInFor(add(dialog), "alice");
        assertEquals(main.getString(R.string.account_exist), toast());
        assertTrue(dialog.isShowing());
    }

    void signInFor(IntentForResult login, String screenName) throws Exception {
        LoginActivity done = Await.signIn(login.intent, screenName);
        shadowOf(main).receiveResult(login.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void aCancelledSignInOrANewAccountClosesTheDialogAndWithoutPremiumAddOpensPro() throws Exception {
        Await.signIn("alice");
        premium(true);
        start();
        // Signed in after the screen started, so bob is active in the store while the screen still
        // shows alice.
        Await.signIn("bob");
        Dialog dialog = accounts();
        shadowOf(main).receiveResult(add(dialog).intent, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.login_failed), toast());
        assertFalse(dialog.isShowing());

        dialog = accounts();
        Account carol = new Account();
        carol.id = 7;
        assertEquals("alice @alice", shown());
        // carol is never stored; the screen still refreshes from the store and so shows bob.
        shadowOf(main).receiveResult(add(dialog).intent, Activity.RESULT_OK, new Intent().putExtra("loginAccount", carol));
        assertFalse(dialog.isShowing());
        assertEquals("bob @bob", shown());

        // Without premium, add opens ProActivity instead of the sign-in and closes the dialog.
        premium(false);
        dialog = accounts();
        dialog.findViewById(R.id.button_add).performClick();
        assertEquals(ProActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteRemovesTheCurrentAccountThenShowsAStoredOneOrCloses() throws Exception {
        Await.signIn("alice");
        Await.signIn("bob");
        start();
        // Deleting the active bob leaves alice, who is then shown; deleting alice empties the
        // store and finishes the screen.
        delete();
        assertEquals(1, store.getAccountCount());
        assertEquals("alice @alice", shown());
        delete();
        assertEquals(0, store.getAccountCount());
        assertTrue(main.isFinishing());
    }

    void delete() {
        main.findViewById(R.id.fab_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks posted by the delete handling before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followThanksForAKnownUserAndShowsTheErrorForAnUnknownOne() throws Exception {
        Account alice = Await.signIn("alice");
        start();
        main.findViewById(R.id.fab_follow).performClick();
        // The follow result arrives asynchronously as a toast; for an unknown user it carries the
        // server's error text.
        Await.until(() -> toast() != null);
        assertTrue(toast(), toast().contains("Cannot find specified user."));

        // Signing in the follow target makes it a known user and the active account, so alice is
        // made active again before following.
        Await.signIn(main.getString(R.string.follow_screen_name));
        store.setActiveAccount(alice.id);
        main.findViewById(R.id.fab_follow).performClick();
        Await.until(() -> main.getString(R.string.thank_you).equals(toast()));
    }
}
