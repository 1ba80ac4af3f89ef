/*
 * Shows a bottom sheet card that lists the accounts stored in AccountDatabase, with an add button,
 * and reports the account the user picks or adds to selectionListener. onCreateView reads every
 * account row into Account objects and hands them to AccountAdapter. Tapping a row goes through
 * accountSelectedListener, which marks that account active and closes the sheet. The add button
 * starts LoginActivity for result when the premiumVersion preference is set, and opens ProActivity
 * otherwise. The login result comes back to onActivityResult, which rejects an id found in more
 * than one row before passing the account on.
 */
package app.tweet.compose;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Account;
import app.service.AccountDatabase;
import app.service.ResultCallback;
import app.service.ValueCallback;
import app.ui.adapter.AccountAdapter;
import app.ui.binding.CardBinding;
import app.ui.Utils;

import androidx.fragment.app.FragmentManager;

import com.pellaria.twittervoice.Activity.LoginActivity;
import com.pellaria.twittervoice.Activity.ProActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import limitless.android.twittervoice.R;

public class AccountsDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set to 0 in the static block and used as the getSharedPreferences mode in onClick, where 0
     * is Context.MODE_PRIVATE.
     */
    public static final int defaultFlags;

    /**
     * Receives both tapped accounts and newly logged-in accounts. accountSelectedListener calls it
     * without a null check, so row taps need it set.
     */
    public ValueCallback<Account> selectionListener;
    public AccountAdapter adapter;
    /**
     * Holds the card root, the add button (actionButton), the progress bar and the recycler view;
     * it is built in onCreateView once all three children are found.
     */
    public CardBinding views;
    /**
     * The store marks the account active before selectionListener sees it, so the listener runs
     * with the store already updated. accountStore exists only after onCreateView() has run.
     */
    public ResultCallback<Account> accountSelectedListener = new ResultCallback() {
        @Override
        public void onSuccess(Object value) {
            Account account = (Account) value;
            AccountsDialogFragment.this.accountStore.setActiveAccount(account.id);
            AccountsDialogFragment.this.selectionListener.onResult(account);
            AccountsDialogFragment.this.dismiss();
        }

        // A failure from the adapter is ignored, and the sheet stays open.
        @Override
        public void onFailure(Exception error) {
        }
    };
    /**
     * Each query here opens it for reading first, and builds its SQL from the store's tableName
     * and column-name fields.
     */
    public AccountDatabase accountStore;

    static {
        defaultFlags = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 201: result of the login screen started from onClick
        if (requestCode == 201) {
            // A resultCode of 0 is Activity.RESULT_CANCELED. A cancelled login or missing data
            // shows login_failed and then still reaches dismiss() below.
            if (resultCode == 0 || data == null) {
                Utils.showToast(getContext(), R.string.login_failed);
            } else {
                // Any code other than -1 (RESULT_OK) returns without calling dismiss().
                if (resultCode != -1) {
                    return;
                }
                // getParcelableExtra gives null when the extra is absent, which the next check
                // catches.
                Account account = (Account) data.getParcelableExtra("loginAccount");
                // A result without a loginAccount extra also returns before dismiss().
                if (account == null) {
                    return;
                }

                AccountDatabase accountStore = this.accountStore;
                long id = account.id;
                // Looks up rows with the same id. LoginActivity has already stored the account, so it
                // existed before only when a second row has its id too, hence LIMIT 2.
                accountStore.openReadableDatabase();
                // For id 42 the SQL becomes SELECT * FROM <table> WHERE <idColumn>=42 LIMIT 2. A
                // count of 2 marks a duplicate, and a count of 1 is only the row the login just
                // stored.
                Cursor cursor = accountStore.database.rawQuery("SELECT * FROM " + accountStore.tableName + " WHERE "
                        + accountStore.idColumn + "=" + id + " LIMIT 2", null);
                boolean accountExists = false;
                if (cursor != null) {
                    if (cursor.getCount() > 1) {
                        accountExists = true;
                    }
                    cursor.close();
                }
                // A duplicate is reported and returns before either the listener or dismiss() runs.
                if (accountExists) {
                    Utils.showToast(getContext(), R.string.account_exist);
                    return;
                }
                // Unlike accountSelectedListener, this path tolerates a null listener and still
                // dismisses.
                if (this.selectionListener != null) {
                    this.selectionListener.onResult(account);
                }
            }
            // Reached after the login_failed toast or after the listener has run, but not after
            // the early returns above.
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the card is not added to container; it is given to the dialog
        // below instead.
        View view = inflater.inflate(R.layout.dialog_accounts, container, false);
        // missingId is updated just before each lookup, so the exception at the end names the
        // first view not found. For example, if the progress bar is absent, missingId is still
        // R.id.progressBar when the throw runs.
        int missingId = R.id.button_add;
        MaterialButton addButton = (MaterialButton) view.findViewById(R.id.button_add);
        if (addButton != null) {
            missingId = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            if (progressBar != null) {
                missingId = R.id.recyclerView;
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                if (recyclerView != null) {
                    // The layout's root must be a CardView, or this cast throws
                    // ClassCastException.
                    CardView card = (CardView) view;
                    views = new CardBinding(card, addButton, progressBar, recyclerView);
                    mDialog.setContentView(card);
                    // A ColorDrawable of color 0 is fully transparent, so the window draws no
                    // background of its own behind the card.
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window width follows the
                    // card's width.
                    mDialog.getWindow().getAttributes().width = -2;

                    Context context = getContext();
                    // The store is created here, so onActivityResult() and accountSelectedListener depend on onCreateView()
                    // having run first.
                    this.accountStore = new AccountDatabase(context);
                    Context adapterContext = getContext();
                    AccountDatabase accountStore = this.accountStore;
                    accountStore.openReadableDatabase();
                    // Reads every row in table order; each row becomes one Account.
                    Cursor cursor = accountStore.database.rawQuery("SELECT * FROM " + accountStore.tableName, null);
                    ArrayList<Account> accounts;
                    if (cursor != null) {
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            accounts = new ArrayList<>();
                            // Column indices are looked up once, before the loop. getColumnIndex
                            // returns -1 for a column the table lacks.
                            int accessTokenIndex = cursor.getColumnIndex(accountStore.accessTokenColumn);
                            int nameIndex = cursor.getColumnIndex(accountStore.nameColumn);
                            int idIndex = cursor.getColumnIndex(accountStore.idColumn);
                            int screenNameIndex = cursor.getColumnIndex(accountStore.screenNameColumn);
                            int secretTokenIndex = cursor.getColumnIndex(accountStore.secretTokenColumn);
                            int profileIndex = cursor.getColumnIndex(accountStore.profileColumn);
                            int isMainIndex = cursor.getColumnIndex(accountStore.isMainColumn);
                            int headerIndex = cursor.getColumnIndex(accountStore.headerColumn);
                            int bioIndex = cursor.getColumnIndex(accountStore.bioColumn);
                            int consumerKeyIndex = cursor.getColumnIndex(accountStore.consumerKeyColumn);
                            int consumerSecretIndex = cursor.getColumnIndex(accountStore.consumerSecretColumn);
                            // This is a do-while because moveToFirst has already placed the cursor
                            // on the first row; a plain while would skip that row.
                            do {
                                String accessToken = cursor.getString(accessTokenIndex);
                                String name = cursor.getString(nameIndex);
                                String screenName = cursor.getString(screenNameIndex);
                                long id = cursor.getLong(idIndex);
                                String secretToken = cursor.getString(secretTokenIndex);
                                String profile = cursor.getString(profileIndex);
                                // isMain is true only when the stored integer is exactly 1.
                                boolean isMain = cursor.getInt(isMainIndex) == 1;
                                String header = cursor.getString(headerIndex);
                                String bio = cursor.getString(bioIndex);
                                String consumerKey = cursor.getString(consumerKeyIndex);
                                String consumerSecret = cursor.getString(consumerSecretIndex);
                                accounts.add(new Account(accessToken, name, screenName, id, secretToken, profile, isMain,
                                        header, bio, consumerKey, consumerSecret));
                            } while (cursor.moveToNext());
                            cursor.close();
                        } else {
                            // An empty table or a null cursor leaves accounts null, which
                            // AccountAdapter.getItemCount() reports as zero rows.
                            cursor.close();
                            accounts = null;
                        }
                    } else {
                        accounts = null;
                    }
                    // Passing accountSelectedListener routes row taps through the active-account
                    // update and dismiss().
                    adapter = new AccountAdapter(adapterContext, accounts, accountSelectedListener);
                    // The add button is the only view wired to onClick.
                    views.actionButton.setOnClickListener(this);
                    views.recyclerView.setAdapter(adapter);

                    // Returns null instead of the inflated view, because the card was already
                    // passed to mDialog.setContentView.
                    return null;
                }
            }
        }
        // Only reached when one of the three child views is missing. getResourceName gives the
        // full package:type/name form of the ID.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Adding an account requires the premiumVersion preference. Without it, ProActivity is started
     * and dismiss() is called.
     */
    @Override
    public void onClick(View v) {
        // Only the add button is handled; clicks from any other view do nothing.
        if (v.getId() == R.id.button_add) {
            // When premiumVersion has never been written, it reads as false, so the ProActivity
            // branch runs.
            if (getContext().getSharedPreferences("twitter.voice.sharedpreferences", defaultFlags).getBoolean("premiumVersion", false)) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                // Throws IllegalStateException if mFragmentManager is null, before the login screen can be
                // started for result 201.
                FragmentManager fragmentManager = this.mFragmentManager;
                if (fragmentManager == null) {
                    throw new IllegalStateException("Fragment " + this + " not attached to Activity");
                }
                // The result comes back to this fragment's onActivityResult with request code 201.
                fragmentManager.launchStartActivityForResult(this, intent, 201, null);
            } else {
                Context context = getContext();
                // If the fragment has no context, ProActivity is not started, but dismiss() still
                // runs.
                if (context != null) {
                    Utils.startActivity(context, new Intent(context, ProActivity.class));
                }
                dismiss();
            }
        }
    }

    /**
     * The listener given here receives accounts from both row taps and completed logins.
     */
    public AccountsDialogFragment(ValueCallback<Account> selectionListener) {
        this.selectionListener = selectionListener;
    }
}
