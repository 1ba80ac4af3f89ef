/*
 * Click handler for one photo cell. It passes the attachment at the holder's current adapter
 * position to the adapter's listener, and does nothing when no listener is set.
 */
package app.ui.adapter;

import android.view.View;

public final class PhotoItemClickListener implements View.OnClickListener {
    public final PhotoAdapter.PhotoViewHolder holder;

    @Override
    public final void onClick(View v) {
        PhotoAdapter.PhotoViewHolder holder = this.holder;
        PhotoAdapter adapter = holder.adapter;
        app.service.ResultCallback listener = adapter.listener;
        if (listener != null) {
            listener.onSuccess(adapter.photos.get(holder.getAdapterPosition()));
        }
    }

    public PhotoItemClickListener(PhotoAdapter.PhotoViewHolder holder) {
        this.holder = holder;
    }
}
