/*
 * Subscription screen: it inflates its layout and builds a DialogBinding from the subscribe,
 * cancel and close buttons and the toolbar. A subscribe tap is handed to the application's
 * billingClient along with this activity and the product id string.
 */
package com.pellaria.twittervoice.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.action.BaseActivity;
import app.ui.binding.DialogBinding;

import com.pellaria.twittervoice.ApplicationLoader;

import limitless.android.twittervoice.R;

/**
 * Offers the monthly subscription: the positive button starts its purchase, the others close.
 */
public class ProActivity extends BaseActivity {
    public DialogBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_pro, null, false);
        binding = new DialogBinding((LinearLayout) root, root.findViewById(R.id.button_subscribe),
                root.findViewById(R.id.button_cancel), root.findViewById(R.id.imageButton_close), root.findViewById(R.id.toolbar));
        setContentView(binding.root);
        setSupportActionBar(binding.toolbar);
        // The cast requires the app's Application class to be ApplicationLoader.
        binding.positiveButton.setOnClickListener(v -> ((ApplicationLoader) getApplication()).billingClient.o(this, "per_mounth"));
        binding.negativeButton.setOnClickListener(v -> finish());
        // Looked up by id again rather than through the binding; either way, the close button
        // finishes like cancel.
        root.findViewById(R.id.imageButton_close).setOnClickListener(v -> finish());
    }
}
