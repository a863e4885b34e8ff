/*
 * Holds an image for sharing, its image URL, a QR code URL and a flag for whether the QR code is
 * long term. The Bitmap field is transient, so writeObject and readObject carry it through Java
 * serialization themselves as a length-prefixed PNG byte block after the default fields.
 */
package com.melrifen.app.model.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 分享图片数据
 *
 */
public class ShareImageData implements Serializable {

    private transient Bitmap bitmap;
    private String imageUrl;
    private String qrCodeUrl;
    private boolean isQrCodeLongTerm;

    public ShareImageData(Bitmap bitmap, String imageUrl, String qrCodeUrl, boolean isQrCodeLongTerm) {
        this.bitmap = bitmap;
        this.imageUrl = imageUrl;
        this.qrCodeUrl = qrCodeUrl;
        this.isQrCodeLongTerm = isQrCodeLongTerm;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public boolean isQrCodeLongTerm() {
        return isQrCodeLongTerm;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setQrCodeLongTerm(boolean qrCodeLongTerm) {
        isQrCodeLongTerm = qrCodeLongTerm;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    /**
     * Writes -1 as the length when there is no bitmap, which readObject takes as leave bitmap
     * null; otherwise the PNG bytes follow their length, so a 2048-byte image writes 2048 then
     * those 2048 bytes. Quality 100 is ignored for lossless PNG.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        if (bitmap == null) {
            out.writeInt(-1);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        byte[] data = bytes.toByteArray();
        out.writeInt(data.length);
        out.write(data);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int length = in.readInt();
        if (length < 0) {
            return;
        }
        // readFully waits for exactly length bytes and throws EOFException on a short stream
        // instead of decoding a cut image.
        byte[] data = new byte[length];
        in.readFully(data);
        bitmap = BitmapFactory.decodeByteArray(data, 0, length);
    }

    /**
     * Prints only whether a bitmap is present, not its content.
     */
    @Override
    public String toString() {
        return "ShareImageData{" +
                "bitmap =" + (bitmap != null) +
                ", imageUrl='" + imageUrl + '\'' +
                ", qrCodeUrl='" + qrCodeUrl + '\'' +
                ", isQrCodeLongTerm=" + isQrCodeLongTerm +
                '}';
    }
}
