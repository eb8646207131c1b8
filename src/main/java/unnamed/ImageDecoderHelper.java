package unnamed;

import android.graphics.ImageDecoder;

public final class ImageDecoderHelper {
  /** The shared decoder default: decode into software memory. */
  public static void applyDefaults(ImageDecoder decoder) {
    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
  }
}
