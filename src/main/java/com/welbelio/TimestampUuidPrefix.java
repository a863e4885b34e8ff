/*
 * Prepends a stamp of the current local time and a random UUID, each followed by a space, to a
 * byte payload, as one step built on a following ChainedTransform.
 */
package com.welbelio;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class TimestampUuidPrefix
        extends ChainedTransform {

    public TimestampUuidPrefix(ChainedTransform next) {
        super(next);
    }

    @Override
    protected final byte[] prependStamp(byte[] payload) {
        StringBuffer stamp = new StringBuffer();
        stamp.append(new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()));
        stamp.append(" ");
        stamp.append(UUID.randomUUID().toString());
        stamp.append(" ");
        // Timestamp (15) + space + UUID (36) + space must give exactly 53 characters
        if (stamp.length() != 53) {
            // On any other length the payload is dropped and an empty array returned.
            return new byte[0];
        }

        byte[] prefix = TextCodec.encode(stamp.toString());
        // Encoded prefix comes first, then the payload; a 53-byte prefix and 10-byte payload give
        // 63 bytes.
        byte[] result = new byte[prefix.length + payload.length];
        System.arraycopy(prefix, 0, result, 0, prefix.length);
        System.arraycopy(payload, 0, result, prefix.length, payload.length);
        return result;
    }
}
