/*
 * An in-memory OutputStream that stores bytes in a list of chunks that grow in size, instead of
 * copying one array each time it grows. buffer is the chunk being filled, baseOffset is the total
 * length of the chunks before it, and count is the total number of bytes written, so count -
 * baseOffset is the next write position inside buffer. toByteArray joins the chunks into exactly
 * count bytes. Both writes and toByteArray synchronize on the instance.
 */
package app.io;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class ChunkedByteStream extends OutputStream {

    public static final byte[] EMPTY_BYTES = new byte[0];

    public final ArrayList<byte[]> buffers = new ArrayList<>();

    public byte[] buffer;
    public int bufferIndex;
    public int baseOffset;
    public int count;


    public ChunkedByteStream() {
        synchronized (this) {
            addBuffer(1024);
        }
    }

    public final void addBuffer(int size) {
        // If a later chunk is already allocated it is reused; otherwise a new one is appended.
        if (bufferIndex < (buffers.size() - 1)) {
            baseOffset += buffer.length;
            bufferIndex++;
            buffer = buffers.get(bufferIndex);
        } else {
            int newbufSize = size;
            if (buffer == null) {
                baseOffset = 0;
            } else {
                // The new chunk is twice the last one or the shortfall past baseOffset, whichever
                // is larger; after the first 1024 bytes, writing byte 1025 gives max(2048, 1025 -
                // 0) = 2048 and moves baseOffset to 1024.
                newbufSize = Math.max(buffer.length << 1, size - baseOffset);
                baseOffset += buffer.length;
            }
            bufferIndex++;
            buffer = new byte[newbufSize];
            buffers.add(buffer);
        }
    }

    public final synchronized byte[] toByteArray() {
        // An empty stream returns the shared empty array instead of allocating one.
        if (count == 0) {
            return EMPTY_BYTES;
        }

        final byte[] buf = new byte[count];
        int copied = 0;
        int remain = count;
        for (byte[] b : buffers) {
            // The last chunk is only partly full, so copying stops after remain bytes.
            int cp = Math.min(b.length, remain);
            System.arraycopy(b, 0, buf, copied, cp);
            copied += cp;
            remain -= cp;
            if (remain == 0) {
                break;
            }
        }
        return buf;
    }

    /**
     * Does nothing, so the stream can still be written to and read after close.
     */
    @Override
    public final void close() {

    }

    @Deprecated
    public final String toString() {
        // Bytes are decoded with the platform default charset.
        return new String(toByteArray(), Charset.defaultCharset());
    }

    @Override
    public final synchronized void write(int data) {
        int newcount = count + 1;
        int remaining = count - baseOffset;
        // The current chunk is full, so writing continues at index 0 of a new chunk.
        if (remaining == buffer.length) {
            // add a new buffer
            addBuffer(newcount);
            remaining = 0;
        }

        buffer[remaining] = (byte) data;
        count = newcount;
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        // The last test catches int overflow when off + len wraps negative.
        if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        synchronized (this) {
            int newcount = count + len;
            int left = len;
            int remaining = count - baseOffset;
            while (left > 0) {
                // Copies as much as fits in the rest of the current chunk.
                int copied = Math.min(left, buffer.length - remaining);
                // off + len - left is the offset of the first source byte not yet copied.
                System.arraycopy(b, off + len - left, buffer, remaining, copied);
                left -= copied;
                if (left > 0) {
                    // add a new buffer
                    addBuffer(newcount);
                    remaining = 0;
                }
            }
            // count is updated only after every byte has been placed, since baseOffset and the
            // chunk positions are derived from it.
            count = newcount;
        }
    }
}
