package app.tweet.compose;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import limitless.android.twittervoice.R;

/**
 * Bottom sheet of device images, newest first. A tap hands the MediaAttachment to
 * photoSelectedListener and then calls Z().
 */
public class PhotoPickerDialogFragment extends c.f.b.b.g.e {
    public BottomSheetBehavior behavior;
    public ListBinding views;

    public BottomSheetBehavior.c_2 sheetCallback = new BottomSheetBehavior.c_2() {
        @Override
        public void a(View view, float slideOffset) {
        }

        // Reaching STATE_HIDDEN calls Z(). Slide offsets are ignored.
        @Override
        public void b(View view, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                PhotoPickerDialogFragment.this.Z();
            }
        }
    };
    public PhotoAdapter adapter;
    /**
     * Runs on loadScheduler. Returns null when the cursor is null or empty, and
     * AccountsLoadedConsumer turns that into an empty list.
     */
    public Callable<List<MediaAttachment>> photoLoader = new Callable() {
        @Override
        public Object call() {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Sorting by date_added descending puts the newest image first.
            Cursor cursor = PhotoPickerDialogFragment.this.e().getContentResolver().query(uri, null, null, null, "date_added DESC");
            ArrayList<MediaAttachment> mediaList = null;
            if (cursor != null) {
                if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                    cursor.close();
                } else {
                    mediaList = new ArrayList();

                    int idIndex = cursor.getColumnIndex("_id");
                    cursor.moveToFirst();
                    do {
                        int id = cursor.getInt(idIndex);
                        // Each uri is the images collection uri with the row's _id appended, e.g.
                        // id 42 becomes ".../images/media/42".
                        Uri photoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (long) id);
                        mediaList.add(new MediaAttachment(idIndex, photoUri));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            return mediaList;
        }
    };
    public ResultCallback<MediaAttachment> photoSelectedListener;

    @Override
    public View D(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_photos, container, false);
        int missingId = R.id.progressBar;
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if (progressBar != null) {
            missingId = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            if (recyclerView != null) {
                FrameLayout layout = (FrameLayout) view;
                views = new ListBinding(layout, progressBar, recyclerView);
                b0.setContentView(layout);
                behavior = BottomSheetBehavior.H((View) views.container.getParent());
                adapter = new PhotoAdapter(i());
                // If g0 returns true for WRITE_EXTERNAL_STORAGE, Z() is called and no images are
                // loaded.
                if (b.i.b.c_2.g0(i(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Z();
                } else {
                    behavior.M(3);
                    behavior.B(sheetCallback);
                    // The grid has 3 columns, orientation 1 (VERTICAL), and no reversed layout.
                    views.recyclerView.setLayoutManager(new GridLayoutManager(i(), 3, 1, false));
                    views.recyclerView.setAdapter(adapter);
                    // The listener is set before loading starts, so any tap on a loaded photo
                    // reaches photoSelectedListener.
                    adapter.listener = new ResultCallback() {
                        @Override
                        public void onSuccess(Object value) {
                            MediaAttachment photo = (MediaAttachment) value;
                            PhotoPickerDialogFragment.this.photoSelectedListener.onSuccess(photo);
                            PhotoPickerDialogFragment.this.Z();
                        }

                        @Override
                        public void onFailure(Exception error) {
                        }
                    };
                    // Run photoLoader on one scheduler and hand its result to AccountsLoadedConsumer on another
                    Callable<List<MediaAttachment>> photoLoader = this.photoLoader;
                    Objects.requireNonNull(photoLoader, "callable is null");
                    d.a.a.f.d.a.a_2 loadSource = new d.a.a.f.d.a.a_2<>(photoLoader);
                    d.a.a.b.a_2 loadScheduler = d.a.a.h.a_2.a;
                    Objects.requireNonNull(loadScheduler, "scheduler is null");
                    d.a.a.b.a_2 resultScheduler = d.a.a.a.a.b_2.a;
                    Objects.requireNonNull(resultScheduler, "scheduler == null");
                    AccountsLoadedConsumer loadedConsumer = new AccountsLoadedConsumer(this);
                    d.a.a.e.a_2 errorConsumer = d.a.a.f.b.a_2.b;
                    d.a.a.f.c.a_2 resultObserver = new d.a.a.f.c.a_2<>(loadedConsumer, errorConsumer);
                    // NullPointerExceptions are rethrown unchanged. Any other Throwable goes to
                    // c.f.b.b.a_2.u and is rethrown as a NullPointerException with the original as
                    // its cause.
                    try {
                        d.a.a.f.d.a.b_2 deliveringObserver = new d.a.a.f.d.a.b_2<>(resultObserver, resultScheduler);
                        try {
                            d.a.a.f.d.a.c_2 loadingObserver = new d.a.a.f.d.a.c_2<>(deliveringObserver, loadSource);
                            // The downstream observer receives loadingObserver before the work is
                            // scheduled. The scheduled task is then stored into loadingObserver.c.
                            deliveringObserver.b(loadingObserver);
                            d.a.a.c.b_2 scheduledTask = loadScheduler.b(loadingObserver);
                            d.a.a.f.a.a_2.e(loadingObserver.c, scheduledTask);
                        } catch (NullPointerException error) {
                            throw error;
                        } catch (Throwable error) {
                            c.f.b.b.a_2.u(error);
                            NullPointerException wrapped = new NullPointerException("subscribeActual failed");
                            wrapped.initCause(error);
                            throw wrapped;
                        }
                    } catch (NullPointerException error) {
                        throw error;
                    } catch (Throwable error) {
                        c.f.b.b.a_2.u(error);
                        NullPointerException wrapped = new NullPointerException("subscribeActual failed");
                        wrapped.initCause(error);
                        throw wrapped;
                    }
                }
                // Returns null in both branches, because the layout was already passed to
                // b0.setContentView.
                return null;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public PhotoPickerDialogFragment(ResultCallback<MediaAttachment> photoSelectedListener) {
        this.photoSelectedListener = photoSelectedListener;
    }
}
