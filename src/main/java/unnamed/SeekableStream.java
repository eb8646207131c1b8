package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that can go back to any position. source must support mark (for example a
 * ByteArrayInputStream or BufferedInputStream); its start is marked here.
 */
public final class SeekableStream {
  public final InputStream source;

  public SeekableStream(InputStream source) {
    this.source = source;
    source.mark(Integer.MAX_VALUE);
  }

  /** Goes back to the start, then skips to pos; EOFException if skipping stalls. */
  public void seek(long pos) throws IOException {
    source.reset();
    long remaining = pos;
    while (remaining > 0) {
      long skipped = source.skip(remaining);
      if (skipped <= 0) {
        throw new EOFException();
      }
      remaining -= skipped;
    }
  }

  public int read(byte[] buffer, int offset, int length) throws IOException {
    return source.read(buffer, offset, length);
  }
}
