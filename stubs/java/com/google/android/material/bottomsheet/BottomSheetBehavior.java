package com.google.android.material.bottomsheet;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Material's BottomSheetBehavior: the state of the sheet holding a dialog's content.
 * Hiding the sheet hides its view and tells the callbacks.
 */
public class BottomSheetBehavior {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HIDDEN = 5;

    public final View sheet;
    public final List<BottomSheetCallback> callbacks = new ArrayList<>();
    public int state = STATE_EXPANDED;

    public BottomSheetBehavior(View sheet) {
        this.sheet = sheet;
    }

    /** The behavior of the given sheet view, made on first use. */
    public static BottomSheetBehavior from(View sheet) {
        // Any view gets a behavior here; Material's from() throws unless the view sits in a
        // CoordinatorLayout with a bottom sheet behavior.
        return SHEETS.computeIfAbsent(sheet, BottomSheetBehavior::new);
    }

    private static final Map<View, BottomSheetBehavior> SHEETS = new WeakHashMap<>();

    /** Sets the state: expanded shows the sheet, hidden hides it. */
    public void setState(int newState) {
        if (newState == state) return;
        state = newState;
        sheet.setVisibility(newState == STATE_HIDDEN ? View.GONE : View.VISIBLE);
        // Changes are immediate: onSlide is never called here.
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) callback.onStateChanged(sheet, newState);
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    /** Told of the sheet's slides and state changes. */
    public abstract static class BottomSheetCallback {
        public abstract void onSlide(View bottomSheet, float slideOffset);

        public abstract void onStateChanged(View bottomSheet, int newState);
    }
}
