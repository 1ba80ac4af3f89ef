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
    public final List<c_2> callbacks = new ArrayList<>();
    public int state = STATE_EXPANDED;

    public BottomSheetBehavior(View sheet) {
        this.sheet = sheet;
    }

    /** The behavior of the given sheet view, made on first use. */
    public static BottomSheetBehavior H(View sheet) {
        return SHEETS.computeIfAbsent(sheet, BottomSheetBehavior::new);
    }

    private static final Map<View, BottomSheetBehavior> SHEETS = new WeakHashMap<>();

    /** Sets the state: 3 expanded shows the sheet, 5 hidden hides it. */
    public void M(int newState) {
        if (newState == state) return;
        state = newState;
        sheet.setVisibility(newState == STATE_HIDDEN ? View.GONE : View.VISIBLE);
        for (c_2 callback : new ArrayList<>(callbacks)) callback.b(sheet, newState);
    }

    public void B(c_2 callback) {
        callbacks.add(callback);
    }

    /** Told of the sheet's slides and state changes. */
    public abstract static class c_2 {
        public abstract void a(View bottomSheet, float slideOffset);

        public abstract void b(View bottomSheet, int newState);
    }
}
