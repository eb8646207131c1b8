/*
 * Adapts a SeekableStream to MediaDataSource, remembering the offset after the last read so that
 * sequential reads need no seek. A position of -1 marks the stream as failed or exhausted. The
 * reported size of -1 means the length is unknown.
 */
package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;
import java.io.InputStream;

public final class StreamDataSource extends MediaDataSource {
    public final SeekableStream stream;
    public long position;

    public StreamDataSource(SeekableStream stream) {
        this.stream = stream;
    }

    @Override
    public final long getSize() {
        return -1;
    }

    @Override
    public final int readAt(long pos, byte[] buffer, int offset, int size) {
        int bytesRead;
        SeekableStream seekableStream = this.stream;
        InputStream inputStream = seekableStream.source;
        if (size == 0) {
            return 0;
        }
        try {
            if (pos < 0) {
                return -1;
            }
            long current = this.position;
            if (current != pos) {
                // Seeking past the buffered data is treated as end of stream
                if (current >= 0 && pos >= inputStream.available() + current) {
                    return -1;
                }
                seekableStream.seek(pos);
                this.position = pos;
            }
            int available = inputStream.available();
            // Reads are capped at what available() reports, so a request for 4096 bytes with 1000
            // available reads at most 1000.
            if (size > available) {
                size = inputStream.available();
            }
            bytesRead = seekableStream.read(buffer, offset, size);
            if (bytesRead < 0) {
                this.position = -1;
                return -1;
            }
        } catch (IOException e) {
            this.position = -1;
            return -1;
        }
        // Advancing the remembered offset lets a following call at pos plus bytesRead skip the
        // seek.
        this.position += bytesRead;
        return bytesRead;
    }

    @Override
    public final void close() {
    }
}
