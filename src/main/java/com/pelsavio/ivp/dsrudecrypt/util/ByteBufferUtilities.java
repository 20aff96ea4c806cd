package com.pelsavio.ivp.dsrudecrypt.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Utilities for reading and writing a ByteBuffer as a stream.
 */
public class ByteBufferUtilities {

    /**
     * Shouldn't be instantiated.
     */
    private ByteBufferUtilities() {
    }

    /**
     * @param buffer
     *            The buffer to read, from its position on.
     * @return A stream reading the buffer's remaining bytes.
     */
    public static InputStream newInputStream(final ByteBuffer buffer) {
        return new InputStream() {
            @Override
            public int read() {
                return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
            }

            @Override
            public int read(final byte[] bytes, final int off, final int len) {
                if (len == 0) {
                    return 0;
                }
                if (!buffer.hasRemaining()) {
                    return -1;
                }
                final int count = Math.min(len, buffer.remaining());
                buffer.get(bytes, off, count);
                return count;
            }
        };
    }

    /**
     * @param buffer
     *            The buffer to write into, from its position on.
     * @return A stream writing into the buffer.
     */
    public static OutputStream newOutputStream(final ByteBuffer buffer) {
        return new OutputStream() {
            @Override
            public void write(final int b) {
                buffer.put((byte) b);
            }

            @Override
            public void write(final byte[] bytes, final int off, final int len) {
                buffer.put(bytes, off, len);
            }
        };
    }

    /**
     * @param buffer
     *            A buffer that has been written into.
     * @return A copy of the bytes written, from 0 to the buffer's position.
     */
    public static byte[] splice(final ByteBuffer buffer) {
        return Arrays.copyOf(buffer.array(), buffer.position());
    }
}
