package app.ui.adapter;

import android.view.View;

public final class AccountItemClickListener implements View.OnClickListener {
    public final AccountAdapter.AccountViewHolder holder;

    @Override
    public final void onClick(View v) {
        AccountAdapter.AccountViewHolder holder = this.holder;
        AccountAdapter adapter = holder.adapter;
        app.service.ResultCallback listener = adapter.listener;
        if (listener != null) {
            // The index comes from holder.getAdapterPosition() at click time, not at bind time. Clicks do nothing
            // without a listener.
            listener.onSuccess(adapter.accounts.get(holder.getAdapterPosition()));
        }
    }

    public AccountItemClickListener(AccountAdapter.AccountViewHolder holder) {
        this.holder = holder;
    }
}
