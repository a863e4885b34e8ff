/*
 * Subclasses Glide's ByteBuffer GIF decoder without changing anything. The only constructor passes
 * the context, header parsers, bitmap pool and array pool straight to the parent, so decoding
 * behaves exactly like Glide's own decoder.
 */
package com.melrifen.imageloader.glide.gifdecoder;

import android.content.Context;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.List;

/**
 * Glide 的 ByteBuffer GIF 解码器
 */
public class ByteBufferGifDecoder extends com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder {

    public ByteBufferGifDecoder(Context context, List<ImageHeaderParser> parsers, BitmapPool bitmapPool, ArrayPool arrayPool) {
        super(context, parsers, bitmapPool, arrayPool);
    }
}
