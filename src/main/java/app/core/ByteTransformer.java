package app.core;

/**
 * Transforms a segment of a byte array.
 */
public interface ByteTransformer {
    /**
     * offset and length pick the segment inside buffer, and the result is returned as a new byte
     * array.
     */
    public byte[] transform(byte[] buffer, int offset, int length);
}
