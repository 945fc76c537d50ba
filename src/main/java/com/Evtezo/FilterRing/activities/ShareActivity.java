/*
 * Displays a saved photo whose uri arrives as the intent data and offers it to other apps through
 * a send chooser; start is the entry point that packs the uri the same way.
 */
package com.Evtezo.FilterRing.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.Evtezo.FilterRing.R;
import com.Evtezo.FilterRing.gallery.BitmapLoader;

/**
 * Shows a saved photo, given as the intent's data, and shares it with other apps.
 */
public class ShareActivity extends AppCompatActivity {

    public static void start(Context context, Uri photoUri) {
        context.startActivity(new Intent(context, ShareActivity.class).setData(photoUri));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView photo = findViewById(R.id.image);
        // The same intent data feeds both this preview and the shared stream in onShareClick.
        photo.setImageBitmap(BitmapLoader.loadBitmap(this, getIntent().getData()));
    }

    public void onShareClick(View view) {
        // The uri goes out as EXTRA_STREAM under a wildcard image type.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, getIntent().getData());
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
