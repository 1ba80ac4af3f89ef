/*
 * Loads device images from MediaStore on a background thread and shows them in a three-column grid
 * inside a fully expanded bottom sheet. onCreateView builds the views and checks the storage
 * permission. It then wires sheetCallback, the grid and the adapter's tap listener, and starts
 * photoLoader, whose result AccountsLoadedConsumer puts into the adapter on the main thread.
 * Dragging the sheet to hidden also closes the dialog through sheetCallback.
 */
package app.tweet.compose;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaAttachment;
import app.service.ResultCallback;
import app.ui.adapter.PhotoAdapter;
import app.ui.binding.ListBinding;
import app.ui.Utils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import limitless.android.twittervoice.R;

/**
 * Bottom sheet of device images, newest first. A tap hands the MediaAttachment to
 * photoSelectedListener and then calls dismiss().
 */
public class PhotoPickerDialogFragment extends BottomSheetDialogFragment {
    /**
     * Taken in onCreateView from the parent of the layout; the parent is the bottom sheet view
     * that wraps the layout once the dialog has its content.
     */
    public BottomSheetBehavior behavior;
    public ListBinding views;

    public BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View view, float slideOffset) {
        }

        // Reaching STATE_HIDDEN calls dismiss(). Slide offsets are ignored.
        @Override
        public void onStateChanged(View view, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                PhotoPickerDialogFragment.this.dismiss();
            }
        }
    };
    public PhotoAdapter adapter;
    /**
     * Runs on an io thread and needs getActivity() to be non-null while it runs. It queries all
     * image columns sorted by date_added DESC and returns null when the cursor is null or empty.
     */
    public Callable<List<MediaAttachment>> photoLoader = new Callable() {
        @Override
        public Object call() {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = PhotoPickerDialogFragment.this.getActivity().getContentResolver().query(uri, null, null, null, "date_added DESC");
            ArrayList<MediaAttachment> mediaList = null;
            if (cursor != null) {
                // Both the empty and the unpositionable cases close the cursor and leave mediaList
                // null.
                if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                    cursor.close();
                } else {
                    mediaList = new ArrayList();

                    // Each _id is read as an int and widened to long for the URI. For example, id
                    // 57 gives EXTERNAL_CONTENT_URI with /57 appended.
                    int idIndex = cursor.getColumnIndex("_id");
                    cursor.moveToFirst();
                    do {
                        int id = cursor.getInt(idIndex);
                        Uri photoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (long) id);
                        mediaList.add(new MediaAttachment(id, photoUri));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            return mediaList;
        }
    };
    /**
     * Called without a null check from the adapter's listener, so it must be set before the user
     * taps a photo.
     */
    public ResultCallback<MediaAttachment> photoSelectedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_photos, container, false);
        // As in the other dialogs, missingId always names the view being looked up, so the
        // exception reports the first one not found.
        int missingId = R.id.progressBar;
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if (progressBar != null) {
            missingId = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            if (recyclerView != null) {
                // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
                FrameLayout layout = (FrameLayout) view;
                views = new ListBinding(layout, progressBar, recyclerView);
                mDialog.setContentView(layout);
                // BottomSheetBehavior.from throws IllegalArgumentException unless the parent
                // carries a BottomSheetBehavior, which holds only after mDialog.setContentView.
                behavior = BottomSheetBehavior.from((View) views.container.getParent());
                adapter = new PhotoAdapter(getContext());
                // If isPermissionMissing returns true for WRITE_EXTERNAL_STORAGE, dismiss() is called and no images are
                // loaded.
                if (Utils.isPermissionMissing(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    dismiss();
                } else {
                    // STATE_EXPANDED opens the sheet at full height rather than at its peek
                    // height.
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    behavior.addBottomSheetCallback(sheetCallback);
                    // Three columns; orientation 1 is RecyclerView.VERTICAL, and the layout is not
                    // reversed.
                    views.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, 1, false));
                    views.recyclerView.setAdapter(adapter);
                    adapter.listener = new ResultCallback() {
                        @Override
                        public void onSuccess(Object value) {
                            MediaAttachment photo = (MediaAttachment) value;
                            PhotoPickerDialogFragment.this.photoSelectedListener.onSuccess(photo);
                            PhotoPickerDialogFragment.this.dismiss();
                        }

                        @Override
                        public void onFailure(Exception error) {
                        }
                    };
                    // Run photoLoader on the io scheduler and hand its result to AccountsLoadedConsumer on the main
                    // thread; a null result completes empty and reaches the consumer as null
                    AccountsLoadedConsumer loadedConsumer = new AccountsLoadedConsumer(this);
                    // An exception from the query goes to RxJavaPlugins.onError rather than to the
                    // consumer, so the progress bar is not hidden in that case.
                    Maybe.fromCallable(photoLoader)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                            .subscribe(loadedConsumer, RxJavaPlugins::onError, () -> loadedConsumer.accept(null));
                }
                // Returns null in both branches, because the layout was already passed to
                // mDialog.setContentView.
                return null;
            }
        }
        // Only reached when the progress bar or the recycler view is missing from the layout.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public PhotoPickerDialogFragment(ResultCallback<MediaAttachment> photoSelectedListener) {
        this.photoSelectedListener = photoSelectedListener;
    }
}
