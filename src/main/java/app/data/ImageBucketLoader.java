/*
 * Groups the device's external-storage images into folders for a picker. getBuckets calls
 * loadImages, which rebuilds the shared buckets map and the combined allImages bucket from one
 * MediaStore query sorted newest-modified first. getBuckets then returns the folders sorted by
 * name, with the combined bucket at the front. Each image goes into its folder keyed by BUCKET_ID,
 * and the first 50 rows also go into the combined bucket. Folder names that match a few well-known
 * names are replaced with string resources.
 */
package app.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.Logger;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.ImageBucket;
import me.alvanor.loudalarmclock.bean.ImageItem;

public class ImageBucketLoader {
    private static ImageBucketLoader instance;
    private ContentResolver resolver;
    private Context context;
    /**
     * Keyed by BUCKET_ID, and cleared and refilled on every getBuckets call, so results reflect
     * the current media store.
     */
    private HashMap<String, ImageBucket> buckets = new HashMap();
    private ImageBucket allImages;

    private ImageBucketLoader(Context context){
        this.resolver = context.getContentResolver();
        this.context = context;
    }

    public static ImageBucketLoader getInstance(Context context){
        if (instance == null){
            // Keeps the application context so the long-lived instance does not hold on to the
            // caller's context.
            instance = new ImageBucketLoader(context.getApplicationContext());
        }
        return instance;
    }

    public List<ImageBucket> getBuckets(){
        loadImages();
        List<ImageBucket> list = new ArrayList<>();
        Iterator<Map.Entry<String,ImageBucket>> it = buckets.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<String,ImageBucket> entry = it.next();
            list.add(entry.getValue());
        }
        // The combined bucket is added only when at least one folder was found, so an empty or
        // failed query returns an empty list.
        if (list.size() > 0){
            Collections.sort(list, new BucketNameComparator());
            list.add(0,allImages);
        }
        return list;
    }

    private void loadImages(){
        buckets.clear();
        allImages = new ImageBucket();
        allImages.bucketList = new ArrayList<>();
        allImages.bucketName = context.getString(R.string.image_bucket_all);
        final String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = null;
        try{
            // Sorting by DATE_MODIFIED descending puts the newest images first, which lets the
            // 50-item cap below keep the most recent ones.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null && cursor.moveToFirst()){
                int idIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int displayIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int allCount = 0;
                do{
                    final String imageId = cursor.getString(idIdx);
                    final String imagePath = cursor.getString(dataIdx);
                    final String bucketName = cursor.getString(displayIdx);
                    final String bucketId = cursor.getString(bucketIdIdx);
                    String localizedBucketName = localizeBucketName(bucketName);
                    ImageBucket bucket = buckets.get(bucketId);
                    if (bucket == null){
                        bucket = new ImageBucket();
                        buckets.put(bucketId, bucket);
                        bucket.bucketList = new ArrayList();
                        // A folder's name comes from the first row seen for its id.
                        bucket.bucketName = localizedBucketName;
                        bucket.bucketId = bucketId;
                    }
                    bucket.count++;
                    ImageItem item = new ImageItem();
                    item.setImageId(imageId);
                    item.setImagePath(imagePath);
                    // Every image lands in its own folder, whatever the 50 cap.
                    bucket.bucketList.add(item);
                    // the combined bucket only holds the 50 most recently modified images
                    if (allCount < 50){
                        allImages.count++;
                        // The combined bucket gets its own ImageItem copies rather than sharing
                        // the folder's objects.
                        ImageItem allItem = new ImageItem();
                        allItem.setImageId(imageId);
                        allItem.setImagePath(imagePath);
                        allImages.bucketList.add(allItem);
                        allCount++;
                    }
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            // Errors are only logged; rows read before the failure stay in the maps and are still
            // returned.
            Logger.error(e.toString());
        }finally{
            if (cursor != null){
                cursor.close();
            }
        }
    }

    private String localizeBucketName(String bucketName){
        String localized = bucketName;
        // Null or empty names are returned unchanged. Matching is case-insensitive, so camera and
        // CAMERA both map to the camera label, and any other name is kept as is.
        if (TextUtils.isEmpty(localized)){
            return localized;
        }
        if (localized.equalsIgnoreCase("Camera")){
            localized = context.getString(R.string.image_bucket_camera);
        }else if (localized.equalsIgnoreCase("Screenshots")){
            localized = context.getString(R.string.image_bucket_screenshots);
        }else if (localized.equalsIgnoreCase("Weixin")){
            localized = context.getString(R.string.image_bucket_weixin);
        }else if (localized.equalsIgnoreCase("save")){
            localized = context.getString(R.string.image_bucket_save);
        }else if (localized.equalsIgnoreCase("download")){
            localized = context.getString(R.string.image_bucket_download);
        }else if (localized.equalsIgnoreCase("Pictures")){
            localized = context.getString(R.string.image_bucket_pictures);
        }
        return localized;
    }

    class BucketNameComparator implements Comparator<ImageBucket>{
        @Override
        public int compare(ImageBucket b1, ImageBucket b2){
            String name1 = b1.bucketName;
            String name2 = b2.bucketName;
            // Null names sort before any named folder.
            if (name1 == null && name2 == null){
                return 0;
            }
            if (name1 == null){
                return -1;
            }
            if (name2 == null){
                return 1;
            }
            // The arguments are swapped, giving descending case-insensitive order: comparing
            // Camera with Download returns a positive value, so Download is listed first.
            return name2.compareToIgnoreCase(name1);
        }
    }
}
