/*
 * Full-screen viewer for one image: it inflates its layout and builds an ItemBinding from the
 * close button, image view and title. It loads the PHOTO_URL extra into the image and finishes
 * when the close button is tapped.
 */
package com.pellaria.twittervoice.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.action.BaseActivity;
import app.ui.action.FinishClickListener;
import app.ui.binding.ItemBinding;
import app.ui.Utils;

import limitless.android.twittervoice.R;

/**
 * Shows the image file named by the PHOTO_URL extra; the close button finishes.
 */
public class PhotoViewActivity extends BaseActivity {
    public ItemBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_photo_view, null, false);
        binding = new ItemBinding((LinearLayout) root, root.findViewById(R.id.imageButton_close),
                root.findViewById(R.id.imageView_photo), root.findViewById(R.id.textView_title));
        setContentView(binding.root);
        // Without the extra the string is null and loadImage does nothing, leaving the view empty.
        Utils.loadImage(this, getIntent().getStringExtra("PHOTO_URL"), binding.imageView, false);
        binding.imageButton.setOnClickListener(new FinishClickListener(this));
    }
}
