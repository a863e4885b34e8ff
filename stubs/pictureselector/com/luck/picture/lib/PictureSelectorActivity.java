// Stand-in for the PictureSelector fork's picker screen. Gallery mode: a grid of the device's
// images and/or videos (MediaStore, newest first; videos limited to the set duration); taps select
// up to maxSelectNum images and maxSelectVideoNum videos; "完成" returns them. Camera mode: takes
// one photo (or video) with the camera app and returns it. Picked images above
// minimumCompressSize KB are compressed when asked.
package com.luck.picture.lib;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import top.zibin.luban.Luban;

public class PictureSelectorActivity extends PictureBaseActivity {
    private static final int COLUMNS = 4;

    private PictureSelectionConfig config;
    private final List<LocalMedia> medias = new ArrayList<>();
    private final List<Long> dates = new ArrayList<>();
    private final ArrayList<LocalMedia> selected = new ArrayList<>();
    private TextView doneView;
    private MediaAdapter adapter;
    private Uri cameraUri;
    private boolean cameraVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra(PictureConfig.EXTRA_CONFIG);
        config = extra instanceof PictureSelectionConfig ? (PictureSelectionConfig) extra : new PictureSelectionConfig();
        if (config.camera) {
            if (savedInstanceState == null) {
                startCamera(config.mimeType == PictureConfig.TYPE_VIDEO);
            }
            return;
        }
        for (LocalMedia media : config.selectionMedias) {
            if (media != null && media.getPath() != null) {
                selected.add(media);
            }
        }
        buildGallery();
        // The media store is queried at once on the main thread and no storage permission is
        // requested, unlike PictureSelector, which asks for storage permission and loads media in
        // the background; a refused read is caught in query and leaves the grid empty.
        loadMedia();
        updateDone();
    }

    private void buildGallery() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * density);
        bar.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(this);
        back.setText("取消");
        back.setTextColor(Color.rgb(51, 51, 51));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(back);
        TextView title = new TextView(this);
        title.setText(config.mimeType == PictureConfig.TYPE_VIDEO ? "选择视频" : "相机胶卷");
        title.setTextColor(Color.rgb(51, 51, 51));
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        doneView = new TextView(this);
        doneView.setTextColor(Color.rgb(254, 85, 86));
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(new ArrayList<>(selected));
            }
        });
        bar.addView(doneView);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The grid holds only media, with no camera tile and no album chooser, unlike
        // PictureSelector's picker, which can show both.
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing((int) (2 * density));
        grid.setVerticalSpacing((int) (2 * density));
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void loadMedia() {
        medias.clear();
        dates.clear();
        if (config.mimeType != PictureConfig.TYPE_VIDEO) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (config.mimeType == PictureConfig.TYPE_ALL || config.mimeType == PictureConfig.TYPE_VIDEO) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        final List<LocalMedia> sorted = new ArrayList<>(medias);
        final List<Long> sortedDates = new ArrayList<>(dates);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < sorted.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Long.compare(sortedDates.get(b), sortedDates.get(a));
            }
        });
        medias.clear();
        for (int index : order) {
            medias.add(sorted.get(index));
        }
        adapter.notifyDataSetChanged();
    }

    private void query(Uri uri, boolean video) {
        String[] columns = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, columns, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                long duration = video ? cursor.getLong(5) : 0;
                if (video && !durationAllowed(duration)) {
                    continue;
                }
                String type = cursor.getString(1);
                if (type == null) {
                    type = video ? PictureMimeType.createVideoType(path) : PictureMimeType.createImageType(path);
                }
                LocalMedia media = new LocalMedia(path, duration,
                        video ? PictureConfig.TYPE_VIDEO : PictureConfig.TYPE_IMAGE, type);
                media.setWidth(cursor.getInt(3));
                media.setHeight(cursor.getInt(4));
                medias.add(media);
                dates.add(cursor.getLong(2));
            }
        } catch (RuntimeException e) {
            // no readable media store: nothing to offer
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean durationAllowed(long durationMs) {
        if (config.videoMaxSecond > 0 && durationMs > config.videoMaxSecond * 1000L) {
            return false;
        }
        return config.videoMinSecond <= 0 || durationMs >= config.videoMinSecond * 1000L;
    }

    private int indexOfSelected(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (path.equals(selected.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(LocalMedia media) {
        int index = indexOfSelected(media.getPath());
        if (index >= 0) {
            selected.remove(index);
        } else {
            boolean video = PictureMimeType.isVideo(media.getPictureType());
            int count = 0;
            for (LocalMedia m : selected) {
                if (PictureMimeType.isVideo(m.getPictureType()) == video) {
                    count++;
                }
            }
            int max = video ? config.maxVideoSelectNum : config.maxSelectNum;
            if (count >= max) {
                Toast.makeText(this, video ? "你最多可以选择" + max + "个视频" : "你最多可以选择" + max + "张图片",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(media);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        doneView.setText(selected.isEmpty() ? "请选择" : "已完成(" + selected.size() + ")");
        doneView.setEnabled(!selected.isEmpty());
    }

    private void startCamera(boolean video) {
        cameraVideo = video;
        // The capture is written to a new media-store entry, so config.outputCameraPath and
        // config.suffixType are ignored here, unlike PictureSelector, which names the camera file
        // with that directory and suffix.
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        try {
            cameraUri = getContentResolver().insert(collection, values);
        } catch (RuntimeException e) {
            cameraUri = null;
        }
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraUri == null || intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        if (video && config.recordVideoSecond > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.recordVideoSecond);
        }
        startActivityForResult(intent, PictureConfig.REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PictureConfig.REQUEST_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK || cameraUri == null) {
            if (config.camera) {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        String path = null;
        Cursor cursor = getContentResolver().query(cameraUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LocalMedia media = new LocalMedia(path,
                cameraVideo ? PictureMimeType.getLocalVideoDuration(path) : 0,
                cameraVideo ? PictureConfig.TYPE_VIDEO : PictureConfig.TYPE_IMAGE,
                cameraVideo ? PictureMimeType.createVideoType(path) : PictureMimeType.createImageType(path));
        ArrayList<LocalMedia> result = new ArrayList<>(selected);
        result.add(media);
        finishWith(result);
    }

    private void finishWith(ArrayList<LocalMedia> result) {
        if (config.isCompress) {
            for (LocalMedia media : result) {
                compress(media);
            }
        }
        setResult(RESULT_OK, PictureSelector.putIntentResult(result));
        finish();
    }

    private void compress(LocalMedia media) {
        if (media.isCompressed() || PictureMimeType.isVideo(media.getPictureType()) || media.getPath() == null) {
            return;
        }
        try {
            // Compression runs synchronously inside finishWith, on the main thread, before the
            // result is set, unlike PictureSelector, which compresses in the background behind a
            // loading dialog.
            Luban.Builder builder = Luban.with(this).ignoreBy(config.minimumCompressSize).load(new File(media.getPath()));
            if (config.compressSavePath != null) {
                builder.setTargetDir(config.compressSavePath);
            }
            List<File> files = builder.get();
            if (!files.isEmpty()) {
                media.setCompressPath(files.get(0).getAbsolutePath());
                media.setCompressed(true);
            }
        } catch (IOException e) {
            // the original is used
        }
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public Object getItem(int position) {
            return medias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = (parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels) / COLUMNS;
            final LocalMedia media = medias.get(position);
            FrameLayout tile = new FrameLayout(PictureSelectorActivity.this);
            tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(PictureSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.rgb(221, 221, 221));
            // Image thumbnails are decoded synchronously for each tile, tiles are never reused,
            // and videos get only the grey background, unlike PictureSelector, which loads grid
            // images and video frames with Glide.
            if (!PictureMimeType.isVideo(media.getPictureType())) {
                image.setImageBitmap(thumbnail(media.getPath(), size));
            }
            tile.addView(image);
            if (PictureMimeType.isVideo(media.getPictureType())) {
                TextView duration = new TextView(PictureSelectorActivity.this);
                long seconds = media.getDuration() / 1000;
                duration.setText(String.format("▶ %02d:%02d", seconds / 60, seconds % 60));
                duration.setTextColor(Color.WHITE);
                tile.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            }
            int index = indexOfSelected(media.getPath());
            TextView mark = new TextView(PictureSelectorActivity.this);
            mark.setText(index >= 0 ? String.valueOf(index + 1) : "");
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(Color.WHITE);
            mark.setBackgroundColor(index >= 0 ? Color.rgb(254, 85, 86) : Color.argb(96, 0, 0, 0));
            tile.addView(mark, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(media);
                }
            });
            return tile;
        }
    }

    private static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
