/*
 * Looks up one image on external storage by its file path through the MediaStore and turns the row
 * into an ImageItem, filing it under an ImageBucket keyed by bucket id. Each lookup first reloads
 * the thumbnail table into an image-id-to-path map so the item can carry its thumbnail path. Both
 * maps live on a process-wide singleton and grow across calls. getBuckets hands out the live
 * bucket map, which PhotoManager reads when it recounts selections.
 */
package com.melrifen.app.business.shopinfo.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.melrifen.app.model.personal_info.ImageBucket;
import com.melrifen.app.model.personal_info.ImageItem;
import com.melrifen.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver resolver;
    /**
     * Maps an image id, as a decimal string, to its thumbnail file path. It is filled by
     * readThumbnails and read when an ImageItem is built; entries are added or overwritten but
     * never removed.
     */
    private HashMap<String, String> thumbnailPaths = new HashMap<String, String>();
    /**
     * Shared empty item placed first in every new bucket's list, so real images in a bucket start
     * at index 1.
     */
    public static final ImageItem placeholder = new ImageItem();
    /**
     * Insertion-ordered, so buckets come back in the order their first image was found.
     */
    private LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();

    private AlbumHelper(Context context) {
        new ArrayList<ImageBucket>();
        resolver = context.getContentResolver();
    }

    /**
     * Double-checked creation: only the first caller's context is used, and only its
     * ContentResolver is kept.
     */
    public static AlbumHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AlbumHelper.class) {
                if (instance == null) {
                    instance = new AlbumHelper(context);
                }
            }
        }
        return instance;
    }

    private void loadThumbnails() {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{Thumbnails._ID,
                    Thumbnails.IMAGE_ID, Thumbnails.DATA};

            cursor = resolver.query(Thumbnails.EXTERNAL_CONTENT_URI, projection,
                    null, null, null);
            // A null cursor from the query throws inside readThumbnails and is caught below,
            // leaving the map as it was.
            readThumbnails(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Walks every thumbnail row and records image id to thumbnail path; when several thumbnails
     * share an image id, the last row read wins. Keys are built with "" + imgid so they match the
     * string _ID read in findImageByPath, e.g. image id 42 is stored under "42".
     */
    private void readThumbnails(Cursor cursor) {
        int idIndex;
        int imgIndex;
        int dataIndex;
        int imgid;
        String imgpath;

        // moveToFirst returns false on an empty table, so column indexes are looked up only when a
        // row exists.
        if (cursor.moveToFirst()) {
            idIndex = cursor.getColumnIndex(Thumbnails._ID);
            imgIndex = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
            dataIndex = cursor.getColumnIndex(Thumbnails.DATA);
            do {
                int thumbid = cursor.getInt(idIndex);
                imgid = cursor.getInt(imgIndex);
                imgpath = cursor.getString(dataIndex);
                thumbnailPaths.put("" + imgid, imgpath);
            } while (cursor.moveToNext());
        }
    }

    public LinkedHashMap<String, ImageBucket> getBuckets() {
        return buckets;
    }

    /**
     * Returns a new ImageItem for the first MediaStore image whose DATA column equals path, or
     * null when no row matches or any step throws. On success the item is also appended to its
     * bucket, which is created on first sight. Each successful call, even for a path seen before,
     * adds one more item and one more count.
     */
    public ImageItem findImageByPath(String path) {
        long a = System.currentTimeMillis();
        ImageItem imageItem = null;
        Cursor cur = null;
        try {
            // Thumbnails are reloaded on every call so that an image indexed since the last lookup
            // can find its thumbnail path.
            loadThumbnails();
            final String[] columns = {ImageColumns._ID,
                    ImageColumns.BUCKET_ID, ImageColumns.PICASA_ID,
                    ImageColumns.DATA, ImageColumns.DISPLAY_NAME,
                    ImageColumns.TITLE, ImageColumns.SIZE,
                    ImageColumns.BUCKET_DISPLAY_NAME};

            // Exact match on the stored file path; only the first returned row is read below.
            cur = resolver.query(Media.EXTERNAL_CONTENT_URI, columns, ImageColumns.DATA + "=?", new String[]{path}, null);

            if (cur.moveToFirst()) {
                // getColumnIndexOrThrow throws if a column is absent, and the catch turns that
                // into a null result.
                int photoIDIndex = cur.getColumnIndexOrThrow(ImageColumns._ID);
                int photoPathIndex = cur.getColumnIndexOrThrow(ImageColumns.DATA);
                int photoNameIndex = cur.getColumnIndexOrThrow(ImageColumns.DISPLAY_NAME);
                int photoTitleIndex = cur.getColumnIndexOrThrow(ImageColumns.TITLE);
                int photoSizeIndex = cur.getColumnIndexOrThrow(ImageColumns.SIZE);
                int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(ImageColumns.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = cur.getColumnIndexOrThrow(ImageColumns.BUCKET_ID);
                int picasaIdIndex = cur.getColumnIndexOrThrow(ImageColumns.PICASA_ID);
                String _id = cur.getString(photoIDIndex);
                String name = cur.getString(photoNameIndex);
                String thumbnailPath = cur.getString(photoPathIndex);
                String title = cur.getString(photoTitleIndex);
                String size = cur.getString(photoSizeIndex);
                String bucketName = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);
                String picasaId = cur.getString(picasaIdIndex);
                // A new bucket starts with the placeholder as entry 0 before its first real image
                // is added.
                ImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    buckets.put(bucketId, bucket);
                    bucket.id = bucketId;
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucket.bucketName = bucketName;
                    bucket.imageList.add(placeholder);
                }
                bucket.count++;
                imageItem = new ImageItem();
                imageItem.imageId = _id;
                imageItem.bucketId = bucketId;
                imageItem.imagePath = thumbnailPath;
                // Null when no thumbnail row exists for this image id.
                imageItem.thumbnailPath = thumbnailPaths.get(_id);
                bucket.imageList.add(imageItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reset so that a failure after the item was created still returns null.
            imageItem = null;
        } finally {
            closeCursor(cur);
        }

        // Logs the elapsed milliseconds for the whole lookup, thumbnail reload included.
        LogUtil.error("AlbumHelper", "use time: " + (System.currentTimeMillis() - a) + " ms");
        return imageItem;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
