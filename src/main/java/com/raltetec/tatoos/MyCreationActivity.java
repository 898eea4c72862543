/*
 * Lists the images in the media-store bucket named after the app, newest DATE_ADDED first, and
 * shows them in a three-column grid built in code, with thumbnails loaded by Glide. Each onCreate
 * rebuilds the static AnimalPhotoEditorApplication.savedImageUris from the query. The grid's
 * adapter reads that same list. A tap starts ImageSliderView with the tapped index as the
 * "position" extra, so the index refers to an entry of the shared list.
 */
package com.raltetec.tatoos;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.raltetec.animalfacemaker.R;

import java.util.ArrayList;

/**
 * My creations: the app's saved images from the media store, newest first, in a grid. A tap opens
 * ImageSliderView at that position.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new list on every onCreate. If the query finds no rows or returns no cursor, the list
        // stays empty rather than null.
        AnimalPhotoEditorApplication.savedImageUris = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{getString(R.string.app_name)},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // try-with-resources skips close on a null resource, so a query that returns no cursor
            // (no media provider) just leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                // The projection has only _ID, so column 0 is the row id. For example, id 5 gives
                // the Uri EXTERNAL_CONTENT_URI/5.
                AnimalPhotoEditorApplication.savedImageUris.add(ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // Resource id 0 is never inflated because getView is overridden and builds its own view.
        grid.setAdapter(new ArrayAdapter<Uri>(this, 0, AnimalPhotoEditorApplication.savedImageUris) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because this adapter only ever returns ImageViews for recycling.
                ImageView thumb = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                // Each cell fills its column's width and is 300 px high, and centerCrop fits the
                // picture into that box.
                thumb.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                Glide.with(thumb).load(getItem(position)).centerCrop().into(thumb);
                return thumb;
            }
        });
        // The grid position equals the index in savedImageUris, because the adapter was built over
        // that list.
        grid.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, ImageSliderView.class).putExtra("position", position)));
        setContentView(grid);
    }
}
