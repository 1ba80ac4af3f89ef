/*
 * Takes the photo list that PhotoPickerDialogFragment loads in the background, puts it into the
 * fragment's PhotoAdapter and hides the progress bar. A null list is replaced by an empty one
 * first.
 */
package app.tweet.compose;

import android.view.View;

import app.model.MediaAttachment;
import app.ui.adapter.PhotoAdapter;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public final class AccountsLoadedConsumer implements Consumer<List<MediaAttachment>> {
    public final PhotoPickerDialogFragment fragment;

    @Override
    public final void accept(List<MediaAttachment> photos) {
        PhotoAdapter adapter;
        PhotoPickerDialogFragment fragment = this.fragment;
        adapter = fragment.adapter;
        adapter.photos = photos;
        if (photos == null) {
            adapter.photos = new ArrayList<>();
        }
        // Calling notifyChanged on the adapter's observable is what notifyDataSetChanged does, so
        // every cell is rebound.
        adapter.mObservable.notifyChanged();
        fragment.views.progressBar.setVisibility(View.INVISIBLE);
    }

    public AccountsLoadedConsumer(PhotoPickerDialogFragment fragment) {
        this.fragment = fragment;
    }
}
