/*
 * RecyclerView adapter for the photo grid. Each cell is a single ImageView that loads one
 * MediaAttachment's uri, and a tap passes that attachment to listener through
 * PhotoItemClickListener. The list is replaced from outside by AccountsLoadedConsumer, which then
 * sends the change notification.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaAttachment;
import app.service.ResultCallback;
import app.ui.Utils;

import java.util.List;

import limitless.android.twittervoice.R;

/**
 * photos stays null until a load result arrives, and getItemCount() reports 0 until then.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    public final Context context;
    /**
     * Set by PhotoPickerDialogFragment after construction; while it is null, taps are ignored.
     */
    public ResultCallback<MediaAttachment> listener;
    public List<MediaAttachment> photos;

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public int getItemCount() {
        if (this.photos == null) {
            return 0;
        }
        return this.photos.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final PhotoAdapter adapter = PhotoAdapter.this;
        public final ImageView imageView;

        public PhotoViewHolder(View view) {
            super(view);
            // The root of item_photo must itself be an ImageView, or this cast throws
            // ClassCastException.
            this.imageView = (ImageView) view;
            this.imageView.setOnClickListener(new PhotoItemClickListener(this));
        }
    }

    public PhotoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Only called for positions below getItemCount, so photos is non-null here.
        MediaAttachment photo = this.photos.get(position);
        Utils.loadImage(this.context, photo.uri, holder.imageView, false);
    }
}
