package unnamed;

import android.net.ConnectivityManager;

/**
 * A network callback that keeps the manager it was registered with, so it can be unregistered.
 */
public class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public ConnectivityManager connectivityManager;
}
