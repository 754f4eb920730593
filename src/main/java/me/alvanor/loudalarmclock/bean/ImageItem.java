/*
 * Holds one image's id and path for a bucket's list; only the path can be read back.
 */
package me.alvanor.loudalarmclock.bean;

/**
 * One image of a bucket: its MediaStore id and file path.
 */
public class ImageItem {
    private String imageId;
    private String imagePath;

    /**
     * The id can be set but has no getter here.
     */
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
