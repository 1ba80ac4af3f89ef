/*
 * RecyclerView adapter with one row per Account, showing its avatar, its name, its "@"-prefixed
 * screen name, and a marker view that appears only for the main account. Each row's view holder
 * finds its child views once and attaches an AccountItemClickListener. That listener passes the
 * account at the row's current position to listener. accounts may be null, which counts as an
 * empty list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Account;
import app.service.ResultCallback;
import app.ui.binding.HeaderBinding;
import app.ui.Utils;

import com.google.android.material.textview.MaterialTextView;

import java.util.List;

import limitless.android.twittervoice.R;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {
    /**
     * Used both to inflate rows and to load avatars.
     */
    public Context context;
    /**
     * AccountItemClickListener checks this for null, so with no listener, taps do nothing.
     */
    public ResultCallback<Account> listener;
    public List<Account> accounts;

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null accounts list throws NullPointerException on size(), which is caught here and
        // reported as 0 rows.
        try {
            return accounts.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so the click listener can reach listener and accounts from the holder alone.
         */
        public final AccountAdapter adapter = AccountAdapter.this;
        public HeaderBinding views;

        public AccountViewHolder(final View view) {
            super(view);
            // Each failing branch sets missingId to the view just looked up, in the order avatar,
            // name, screen name, main marker, so the throw names the first one missing.
            int missingId = R.id.imageView_avatar;
            ImageView avatarView = (ImageView) view.findViewById(R.id.imageView_avatar);
            if (avatarView != null) {
                // The row layout's root must be a LinearLayout, or this cast throws
                // ClassCastException.
                LinearLayout layout = (LinearLayout) view;
                MaterialTextView nameView = (MaterialTextView) view.findViewById(R.id.textView_name);
                if (nameView != null) {
                    MaterialTextView screenNameView = (MaterialTextView) view.findViewById(R.id.textView_screenName);
                    if (screenNameView != null) {
                        View mainView = view.findViewById(R.id.view_main);
                        if (mainView != null) {
                            // The same layout is passed twice. onBindViewHolder reads the
                            // binding's imageView, titleText, subtitleText and divider, which are
                            // the avatar, name, screen name and main marker.
                            this.views = new HeaderBinding(layout, avatarView, layout, nameView, screenNameView, mainView);
                            layout.setOnClickListener(new AccountItemClickListener(this));
                            return;
                        }
                        missingId = R.id.view_main;
                    } else {
                        missingId = R.id.textView_screenName;
                    }
                } else {
                    missingId = R.id.textView_name;
                }
            }
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    public AccountAdapter(Context context, List<Account> accounts, ResultCallback<Account> listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        // Indexing is direct, so rows only exist when accounts is non-null, as getItemCount
        // guarantees.
        Account account = this.accounts.get(position);
        Utils.loadImage(this.context, account.profile, holder.views.imageView, true);
        holder.views.titleText.setText(account.name);
        holder.views.subtitleText.setText("@");
        // The "@" is set first and the screen name appended, so "alice" shows as "@alice".
        holder.views.subtitleText.append(account.screenName);
        // GONE rather than INVISIBLE, so the marker takes no space on accounts that are not main.
        holder.views.divider.setVisibility(account.isMain ? View.VISIBLE : View.GONE);
    }
}
