/*
 * Static helpers used across the package: null checks that throw NullPointerException, Java-style
 * hash codes for longs, booleans and byte arrays, UTF-8 decoding, and merging one message into
 * another through its builder. A static block runs once when the class loads and checks read
 * bounds over the zero-length EMPTY_BYTES.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class Bytes {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static <T> T checkNotNull(T o) {
        if (o == null) {
            throw new NullPointerException();
        }
        return o;
    }

    public static <T> T checkNotNull(T o, String message) {
        if (o == null) {
            throw new NullPointerException(message);
        }
        return o;
    }

    /**
     * Folds the high 32 bits into the low 32 with XOR before the int cast, so 1L << 32 hashes to 1
     * rather than 0.
     */
    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }

    public static int hashBoolean(boolean b) {
        return b ? 1231 : 1237;
    }

    public static String bytesToUtf8(byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    /**
     * Both arguments must be ProtoMessage instances or a ClassCastException is thrown; obj2 is
     * merged over a builder obtained from obj, and the built result is returned.
     */
    public static Object mergeMessages(Object obj, Object obj2) {
        ProtoMessage message = (ProtoMessage) obj;
        ProtoMessage other = (ProtoMessage) obj2;
        MessageBuilder builder = message.toBuilder();
        return ((BaseMessageBuilder) builder).mergeFrom(other).build();
    }

    /**
     * The array length is the seed, and a result of 0 is mapped to 1 so the hash is never zero. An
     * empty array gives seed 0, no loop steps, 0, and so returns 1.
     */
    public static int hashBytes(byte[] bytes) {
        int length = bytes.length;
        int hashBytesWithSeed = hashBytesWithSeed(length, bytes, 0, length);
        if (hashBytesWithSeed == 0) {
            return 1;
        }
        return hashBytesWithSeed;
    }


    /**
     * Computes h = h * 31 + b over bytes[offset, offset + len); bytes are signed, so high bytes
     * subtract. Seed 1 with the single byte 2 gives 33.
     */
    public static int hashBytesWithSeed(int seed, byte[] bytes, int offset, int len) {
        int i = seed;
        for (int i2 = offset; i2 < offset + len; i2++) {
            i = (i * 31) + bytes[i2];
        }
        return i;
    }


    public final static byte[] EMPTY_BYTES = new byte[0];

    static {
        Charset.forName("ISO-8859-1");
        ByteBuffer.wrap(EMPTY_BYTES);
        // Bounds check for reading over the empty buffer
        int length = EMPTY_BYTES.length;
        int limit = length + 0;
        limitCheck: {
            BufferFormatException error;
            if (length >= 0) {
                if (0 - 0 + length <= Integer.MAX_VALUE) {
                    int end = limit + 0 + 0;
                    break limitCheck;
                }
                try {
                    throw BufferFormatException.truncatedMessage();
                } catch (BufferFormatException e) {
                    error = e;
                }
            } else {
                try {
                    throw BufferFormatException.negativeSize();
                } catch (BufferFormatException e) {
                    error = e;
                }
            }
            throw new IllegalArgumentException(error);
        }
    }
}
