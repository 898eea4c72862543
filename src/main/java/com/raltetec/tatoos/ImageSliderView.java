/*
 * Shows the shared saved-image URI list in a swipeable pager, opening at the "position" intent
 * extra, with four share icons, a delete menu item and a banner ad. Every share and delete acts on
 * the URI at the pager's current index. The adapter wraps the same list object, so a removal from
 * the list followed by notifyDataSetChanged rebuilds the pages. Back, home, an invalid delete and
 * deleting the last image all finish this screen and start MyCreationActivity.
 */
package com.raltetec.tatoos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.raltetec.animalfacemaker.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class ImageSliderView extends AppCompatActivity implements View.OnClickListener {
    ImageView whatsappIcon;
    ImageView shareIcon;
    ImageView instagramIcon;
    ImageView facebookIcon;
    /**
     * Kept as a field so the negative button handler can dismiss it.
     */
    AlertDialog deleteDialog;

    // Views
    private ViewPager viewPager;
    /**
     * Stays null when the shared list is null or empty, because no adapter is built then.
     */
    private SliderAdapter pagerAdapter;
    private TextView noImageText;
    /**
     * Page index to open on; 0 unless the launching intent supplies "position".
     */
    private int startPosition = 0;
    /**
     * Written by onClick and read right after by shareToSelectedApp; an empty string matches no
     * case, so nothing is shared.
     */
    String selectedApp = "";


    /**
     * The positive button also closes the dialog on its own, so this only runs the deletion.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteCurrentImage();
    }

    private void onDeleteCancelled(DialogInterface dialog, int which) {
        deleteDialog.dismiss();
    }

    /**
     * Each case sends the URI at the current pager index as EXTRA_STREAM; the three app cases use
     * setPackage to pin one target app, so if that app is absent startActivity throws
     * ActivityNotFoundException, which the catch turns into a "No App Found" toast.
     */
    private void shareToSelectedApp() {
        switch (selectedApp) {
            case "WhatsApp":
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/gif");
                    shareIntent
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            AnimalPhotoEditorApplication.savedImageUris
                                    .get(viewPager.getCurrentItem()));
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case "instagram":
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent
                            .putExtra(Intent.EXTRA_STREAM,
                                    AnimalPhotoEditorApplication.savedImageUris.get(viewPager.getCurrentItem()));
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case "Facebook":
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent
                            .putExtra(Intent.EXTRA_STREAM,
                                    AnimalPhotoEditorApplication.savedImageUris.get(viewPager.getCurrentItem()));
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG)
                            .show();
                }

                break;
            // No package is set here, so a chooser lists every app that handles the send; the
            // extra text carries a store page address built from this app's package name.
            case "share":
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/png");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "GIF");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM,
                            AnimalPhotoEditorApplication.savedImageUris.get(viewPager.getCurrentItem()));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id="
                                    + getPackageName());
                    startActivity(Intent.createChooser(sharingIntent, "Email:"));
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG)
                            .show();
                }

                break;

        }

    }

    /**
     * Deletes the row behind the current URI through the ContentResolver; only a count of exactly
     * 1 counts as success, and a count of 0, any other count or a thrown exception such as
     * SecurityException all show the file-not-found toast.
     */
    public void deleteCurrentImage() {
        try {
            int deletedrow = getApplicationContext().getContentResolver().delete(
                    AnimalPhotoEditorApplication.savedImageUris.get(viewPager.getCurrentItem()),
                    null, null);
            if (deletedrow == 1) {
                // Passing an int picks ArrayList.remove(int index), not remove(Object), so the
                // entry at the pager position is dropped; notifyDataSetChanged then rebuilds all
                // pages because getItemPosition returns POSITION_NONE.
                AnimalPhotoEditorApplication.savedImageUris.remove(viewPager.getCurrentItem());
                pagerAdapter.notifyDataSetChanged();
                // With nothing left to show, the screen closes and the creations list opens; the
                // success toast below is still shown because there is no return.
                if (AnimalPhotoEditorApplication.savedImageUris.size() == 0) {
                    finish();
                    startActivity(new Intent(this, MyCreationActivity.class));
                }

                Toast.makeText(getApplicationContext(), getString(R.string.deleted_msg),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.filenotfound),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e1) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.filenotfound),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Starts MyCreationActivity explicitly instead of relying on the back stack, so back always
     * lands on the creations list.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, MyCreationActivity.class));
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Any other view id leaves selectedApp unchanged, so the share below uses whatever target
        // was last chosen.
        switch (v.getId()) {
            case R.id.iv_share:
                selectedApp = "share";
                break;
            case R.id.iv_whatsapp:
                selectedApp = "WhatsApp";
                break;
            case R.id.iv_insta:
                selectedApp = "instagram";
                break;
            case R.id.iv_facebook:
                selectedApp = "Facebook";
                break;
        }
        shareToSelectedApp();

    }

    // Main View Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in this method, or those lookups
        // return null.
        setContentView(R.layout.activity_image_slider_view);
        Toolbar toolbar = findViewById(
                R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getIntent() != null) {
            startPosition = getIntent().getIntExtra("position", 0);
        }
        viewPager = findViewById(R.id.pager);
        noImageText = findViewById(R.id.txtnotavailable);
        // Builds the adapter only for a non-empty list; otherwise the pager stays empty.
        if (AnimalPhotoEditorApplication.savedImageUris != null && AnimalPhotoEditorApplication.savedImageUris.size() > 0) {
            pagerAdapter = new SliderAdapter(ImageSliderView.this, AnimalPhotoEditorApplication.savedImageUris);
            viewPager.setAdapter(pagerAdapter);
            // Must come after setAdapter; ViewPager clamps an out-of-range start position to the
            // last page.
            viewPager.setCurrentItem(startPosition);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        whatsappIcon = findViewById(R.id.iv_whatsapp);
        shareIcon = findViewById(R.id.iv_share);
        instagramIcon = findViewById(R.id.iv_insta);
        facebookIcon = findViewById(R.id.iv_facebook);

        // All four icons share this activity as listener, and onClick tells them apart by view id.
        shareIcon.setOnClickListener(this);
        whatsappIcon.setOnClickListener(this);
        instagramIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // Returning true makes the inflated share menu visible.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Asks the runtime for a collection once the pager's pages and images are released;
            // the runtime may ignore the request.
            Runtime.getRuntime().gc();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                startActivity(new Intent(this, MyCreationActivity.class));
                break;
            case R.id.nav_delete:
                if (AnimalPhotoEditorApplication.savedImageUris != null
                        && AnimalPhotoEditorApplication.savedImageUris.size() > viewPager.getCurrentItem()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            ImageSliderView.this);

                    builder.setMessage(R.string.delete_alert);

                    builder.setPositiveButton(
                            R.string.yes,
                            (dialog, which) -> onDeleteConfirmed(dialog, which));
                    builder.setNegativeButton(
                            R.string.no,
                            (dialog, which) -> onDeleteCancelled(dialog, which));
                    // The dialog reference is stored before show so onDeleteCancelled can reach
                    // it.
                    deleteDialog = builder.create();
                    deleteDialog.show();
                } else {
                    onBackPressed();
                }
        }

        // Returns the base class result, so every item, including the ones handled above, also
        // reaches the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Slider Adapter

    /**
     * PageAdapter
     */
    public class SliderAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * The same list object as AnimalPhotoEditorApplication.savedImageUris, so getCount
         * reflects removals made by deleteCurrentImage.
         */
        private ArrayList images;

        private SliderAdapter(Context context, ArrayList images) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added by hand below, because ViewPager needs this
            // root both added to the container and returned as the page key.
            View itemView = inflater.inflate(R.layout.item_imageslide, container, false);
            ImageView imageView = itemView.findViewById(R.id.imageView);
            ProgressBar progressbar = itemView.findViewById(R.id.progressbarReload);
            // Glide loads the URI asynchronously; both callbacks hide the spinner, and returning
            // false lets Glide still set the image or its error drawable on the target.
            Glide.with(context).load(images.get(position)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressbar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressbar.setVisibility(View.GONE);
                    return false;
                }

            }).into(imageView);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone forces a full rebuild on each data change, so a deleted
            // image's page is not left on screen.
            return PagerAdapter.POSITION_NONE;

        }

        // Removes the page view from the container
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires item_imageslide's root to be a RelativeLayout; any other root type
            // throws ClassCastException here.
            container.removeView((RelativeLayout) object);
        }
    }


}
