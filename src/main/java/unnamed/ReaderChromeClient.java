package unnamed;

import android.webkit.WebChromeClient;

/**
 * The reader's chrome client. The defaults already refuse permissions and new windows.
 */
public final class ReaderChromeClient extends WebChromeClient {
    public ReaderChromeClient(int kind) {
    }
}
