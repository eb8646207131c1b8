package unnamed;

import java.util.function.Function;

/** Creates the empty DownloadState for a pack id that has none yet. */
public final class LoadStateFactory implements Function<Object, DownloadState> {
  public LoadStateFactory(int kind) {
  }

  @Override
  public DownloadState apply(Object key) {
    return new DownloadState();
  }
}
