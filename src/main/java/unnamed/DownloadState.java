package unnamed;

/**
 * Progress of one pack download. The fields are volatile because the download thread writes them
 * while a status thread reads them.
 */
public final class DownloadState {
  public volatile boolean busy;
  public volatile String errorMessage = "";
  public volatile long bytesDone, totalBytes;
}
