package unnamed;

/**
 * A pending image decode; handle is the native request the image size is reported to.
 */
public final class ImageDecodeRequest {
  public final long handle;

  public ImageDecodeRequest(long handle) {
    this.handle = handle;
  }
}
