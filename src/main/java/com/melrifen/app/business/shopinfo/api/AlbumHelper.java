/*
 * Looks up a single image in the device MediaStore by its file path and records it in an in-memory
 * map of buckets keyed by bucket id. findImageByPath first reads the whole thumbnail table into
 * thumbnailPaths, keyed by image id, so the new ImageItem can carry its thumbnail path. It then
 * queries images whose DATA column equals the path. A single lazily created instance is shared,
 * and buckets build up across calls; getBuckets exposes that live map. Exceptions are printed and
 * swallowed, so a null result means either no match or a failure.
 */
package com.melrifen.app.business.shopinfo.api;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melrifen.app.model.personal_info.ImageBucket;
import com.melrifen.app.model.personal_info.ImageItem;
import com.melrifen.base.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AlbumHelper {
    /**
     * One shared instance placed at index 0 of every bucket's imageList when the bucket is
     * created, ahead of real images.
     */
    public static final ImageItem placeholderItem = new ImageItem();
    private Context context;
    private ContentResolver contentResolver;

    /**
     * Created lazily with double-checked locking in getInstance, so the Context passed on the
     * first call is the one kept afterwards.
     */
    private static AlbumHelper instance;
    private boolean loaded = false;

    /**
     * Maps an image id, as a string, to its thumbnail file path. It is filled by readThumbnails
     * and never cleared, so later loads add or overwrite entries.
     */
    private HashMap<String, String> thumbnailPaths = new HashMap<>();
    private List<HashMap<String, String>> thumbnailRows = new ArrayList<>();
    /**
     * Buckets keyed by bucket id, kept in insertion order. getBuckets hands out this same map, so
     * callers see images added by later lookups.
     */
    private LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<>();

    private AlbumHelper(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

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

    public LinkedHashMap<String, ImageBucket> getBuckets() {
        return buckets;
    }

    private void loadThumbnails() {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA};
            // All thumbnails are queried with no selection. The finally block closes the cursor
            // even when reading throws.
            cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
            readThumbnails(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    private void readThumbnails(Cursor cursor) {
        // moveToFirst returns false for an empty result, so nothing is read in that case.
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int thumbnailId = cursor.getInt(idIndex);
                int imageId = cursor.getInt(imageIdIndex);
                String thumbnailPath = cursor.getString(dataIndex);
                // Keyed by the image id rather than the thumbnail's own id, so findImageByPath can
                // look it up with the image's _ID. A later row for the same image overwrites the
                // earlier one.
                thumbnailPaths.put("" + imageId, thumbnailPath);
            } while (cursor.moveToNext());
        }
    }

    public ImageItem findImageByPath(String path) {
        long tStart = System.currentTimeMillis();

        ImageItem imageItem = null;
        Cursor cursor = null;
        try {
            // Thumbnails are loaded first so the item built below can get its thumbnail path.
            loadThumbnails();
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // The path is bound as a selection argument for an exact match on DATA, and only the
            // first matching row is used.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, and
                // the catch below turns that into a null result.
                int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int photoNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                int photoTitleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
                int photoSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int picasaIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);

                String id = cursor.getString(photoIDIndex);
                String name = cursor.getString(photoNameIndex);
                String path2 = cursor.getString(photoPathIndex);
                String title = cursor.getString(photoTitleIndex);
                String size = cursor.getString(photoSizeIndex);
                String bucketName = cursor.getString(bucketDisplayNameIndex);
                String bucketId = cursor.getString(bucketIdIndex);
                String picasaId = cursor.getString(picasaIdIndex);

                // A bucket seen for the first time is created with the placeholder already in its
                // list. A new bucket holding this image therefore has imageList [placeholder,
                // image], and count is raised by one for the image only.
                ImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    buckets.put(bucketId, bucket);
                    bucket.id = bucketId;
                    bucket.imageList = new ArrayList<>();
                    bucket.bucketName = bucketName;
                    bucket.imageList.add(placeholderItem);
                }
                bucket.count++;

                ImageItem imageItem1 = new ImageItem();
                imageItem1.imageId = id;
                imageItem1.bucketId = bucketId;
                imageItem1.imagePath = path2;
                imageItem1.thumbnailPath = thumbnailPaths.get(id);
                // Each call appends a new item, so looking up the same path twice adds it to its
                // bucket twice and counts it twice.
                bucket.imageList.add(imageItem1);
                imageItem = imageItem1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        DebugLog.logError("AlbumHelper", "use time: " + (System.currentTimeMillis() - tStart) + " ms");
        return imageItem;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
