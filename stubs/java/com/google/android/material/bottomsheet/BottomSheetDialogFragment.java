package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for Material's BottomSheetDialogFragment: show() opens a dialog at the bottom of the
 * screen and fills it through onCreateView(); dismiss() closes it.
 */
public class BottomSheetDialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    public Dialog mDialog;
    public FragmentManager mFragmentManager;
    /** True once the dialog is gone and its views with it. */
    public boolean mViewDestroyed;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void show(FragmentManager manager, String tag) {
        mFragmentManager = manager;
        host = manager.activity;
        mViewDestroyed = false;
        // A plain Dialog here, not a bottom sheet dialog.
        mDialog = new Dialog(host);
        // The dialog's decor is made first: making it later, in setContentView, would set the window
        // back to wrap content. A sheet spans the width at the bottom, with no dialog frame and its
        // insets around it, unless onCreateView() sets otherwise.
        mDialog.getWindow().getDecorView();
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // onCreateView runs synchronously inside show() with no container or saved state, unlike
        // Material's version, which shows through a fragment transaction.
        View view = onCreateView(LayoutInflater.from(host), null, null);
        if (view != null) mDialog.setContentView(view);
        mDialog.setOnDismissListener(this);
        if (!mViewDestroyed) mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) mDialog.dismiss();
        else dismissInternal(false, false);
    }

    /** Ends a dismiss: the dialog goes and the fragment leaves its manager. */
    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (mViewDestroyed) return;
        mViewDestroyed = true;
        mFragmentManager = null;
        if (!fromOnDismiss && mDialog.isShowing()) mDialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!mViewDestroyed) dismissInternal(true, true);
    }
}
