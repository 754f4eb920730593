/*
 * Groups one image folder's items for the image picker as a plain field holder, with no methods of
 * its own.
 */
package me.alvanor.loudalarmclock.bean;

import java.util.List;

/**
 * The images of one folder, or the combined bucket of recent images. ImageBucketLoader fills the
 * fields directly.
 */
public class ImageBucket {
    /**
     * Number of images in the bucket; starts at 0 until the loader counts them.
     */
    public int count = 0;
    public String bucketName;
    public String bucketId;
    public List<ImageItem> bucketList;
}
