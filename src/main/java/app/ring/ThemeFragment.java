/*
 * Lets the user pick a background picture from the device's image folders. onCreateView asks for
 * the media read permission if needed. Either way loadBuckets then fills the spinner with one
 * entry per folder. Picking a folder points images at that folder's list and refreshes the grid,
 * which ImageAdapter draws from images. Tapping a picture, or the clear button, goes through
 * saveWallpaper. It stores the path, posts a WallpaperEvent and redraws this screen's background.
 */
package app.ring;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import app.data.ImageBucketLoader;
import app.media.AlarmScheduler;
import app.media.PermissionUtil;
import app.media.PrefsHelper;
import app.media.EventBusHolder;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.Event.WallpaperEvent;
import me.alvanor.loudalarmclock.bean.ImageBucket;
import me.alvanor.loudalarmclock.bean.ImageItem;

/**
 * Picks the background picture from the device's images, one folder at a time. The chosen path is
 * saved as "wallpaper_path"; clearing it brings back the theme colour.
 */
public class ThemeFragment extends BaseFragment {
    private ViewGroup background;
    private Spinner bucketSpinner;
    /**
     * Both lists start empty, so before loading the grid has no items and shows its empty view.
     */
    private List<ImageBucket> buckets = new ArrayList<>();
    /**
     * Replaced by the selected folder's own list, not a copy. ImageAdapter and the click handler
     * both read this field.
     */
    private List<ImageItem> images = new ArrayList<>();
    private ImageAdapter imageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        background = view.findViewById(R.id.background);
        AlarmScheduler.applyTheme(background, getActivity());
        bucketSpinner = view.findViewById(R.id.spinner_bucket);
        GridView imageGrid = view.findViewById(R.id.gv_image);
        imageGrid.setEmptyView(view.findViewById(R.id.empty_view));
        imageAdapter = new ImageAdapter();
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes the folder that is shown now, because images is swapped on
                // every spinner selection.
                saveWallpaper(images.get(position).getImagePath());
            }
        });
        bucketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The spinner reports its first selection after loadBuckets sets the adapter. That
                // is how the first folder reaches the grid without a tap.
                images = buckets.get(position).bucketList;
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view.findViewById(R.id.btn_clear_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWallpaper(null);
            }
        });
        // READ_MEDIA_IMAGES from Android 13 (TIRAMISU) on; READ_EXTERNAL_STORAGE below that.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (PermissionUtil.isPermissionMissing(permission)) {
            // The answer comes to onRequestPermissionsResult, which loads whether or not the
            // permission was granted.
            requestPermissions(new String[]{permission}, 1);
        } else {
            loadBuckets();
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without the permission the query finds nothing, and the empty text shows.
        loadBuckets();
    }

    private void loadBuckets() {
        buckets = ImageBucketLoader.getInstance(getActivity()).getBuckets();
        List<String> names = new ArrayList<>();
        for (ImageBucket bucket : buckets) {
            // Example: a folder named "Camera" holding 12 pictures is listed as "Camera (12)".
            names.add(bucket.bucketName + " (" + bucket.count + ")");
        }
        ArrayAdapter<String> bucketAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
        bucketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bucketSpinner.setAdapter(bucketAdapter);
    }

    /**
     * A null path removes the saved picture.
     */
    private void saveWallpaper(String path) {
        // Written before the event is posted, so a subscriber that reads "wallpaper_path" gets the
        // new value.
        PrefsHelper.putString("wallpaper_path", path);
        EventBusHolder.getInstance().post(new WallpaperEvent());
        AlarmScheduler.applyTheme(background, getActivity());
    }

    /**
     * An inner class, so each call reads the fragment's current images field. Swapping the list
     * and calling notifyDataSetChanged is enough to show another folder.
     */
    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView is always a view this method returned before, so it is an ImageView.
            // Only new views get the crop scale and the fixed row height.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.theme_image_height)));
            }
            // Glide is tied to the fragment's lifecycle. A load into a reused view replaces the
            // request that view had before.
            Glide.with(ThemeFragment.this).load(new File(images.get(position).getImagePath())).into(imageView);
            return imageView;
        }
    }
}
