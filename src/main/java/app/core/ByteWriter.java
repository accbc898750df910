package app.core;

/**
 * Abstract base class for byte array writers,
 * used with {@link ProtoStream}.
 */
public abstract class ByteWriter {
    /**
     * Store {@code length} raw bytes into the store, starting at {@code offset}
     *
     * @param value the byte array to read bytes from
     * @param offset offset of the first byte to read
     * @param length number of bytes to read
     * @throws ProtoStream.ParseException if the bytes cannot be written
     */
    public abstract void write(byte[] value, int offset, int length)
        throws ProtoStream.ParseException;
}
