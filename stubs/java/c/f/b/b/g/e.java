package c.f.b.b.g;

import android.app.Activity;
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

import b.m.a.i;

/**
 * Stand-in for Material's bottom-sheet dialog fragment: Y() shows a dialog at the bottom of the
 * screen and fills it through D(); Z() dismisses it.
 */
public class e extends Fragment implements DialogInterface.OnDismissListener {
    public Dialog b0;
    public i s;
    /** True once the dialog is gone and its views with it. */
    public boolean c0;

    public View D(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public final Activity e() {
        return host;
    }

    public void Y(i manager, String tag) {
        s = manager;
        host = manager.activity;
        c0 = false;
        b0 = new Dialog(host);
        // The dialog's decor is made first: making it later, in setContentView, would set the window
        // back to wrap content. A sheet spans the width at the bottom, with no dialog frame and its
        // insets around it, unless D() sets otherwise.
        b0.getWindow().getDecorView();
        b0.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        b0.getWindow().setGravity(Gravity.BOTTOM);
        b0.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = D(LayoutInflater.from(host), null, null);
        if (view != null) b0.setContentView(view);
        b0.setOnDismissListener(this);
        if (!c0) b0.show();
    }

    public void Z() {
        if (b0.isShowing()) b0.dismiss();
        else X(false, false);
    }

    /** Ends a dismiss: the dialog goes and the fragment leaves its manager. */
    public void X(boolean allowStateLoss, boolean fromOnDismiss) {
        if (c0) return;
        c0 = true;
        s = null;
        if (!fromOnDismiss && b0.isShowing()) b0.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!c0) X(true, true);
    }
}
