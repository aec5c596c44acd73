/*
 * Keeps a live set of the networks that report internet capability. A ConnectivityManager callback
 * registered in the constructor feeds it, and isConnected only checks whether the set is
 * non-empty. The callbacks arrive on a system thread while queries come from others, so every
 * access locks on the set itself. The set starts empty and fills only as onAvailable calls arrive,
 * so isConnected can read false just after construction.
 */
package free.mobilerecharge.com.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches the networks with internet access for the ad code, so isConnected answers without
 * asking ConnectivityManager each time. Made by RewardApplication; destroy forgets the networks
 * seen so far (MainActivity's end), release stops watching (the application's end).
 */
public class AdLoader {

    private ConnectivityManager connectivityManager;
    /**
     * A set rather than a counter: a network reported available twice still counts once, and one
     * onLost removes it.
     */
    private final Set<Network> networks = new HashSet<>();
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            synchronized (networks) {
                networks.add(network);
            }
        }

        @Override
        public void onLost(Network network) {
            synchronized (networks) {
                networks.remove(network);
            }
        }
    };

    public AdLoader(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // Registration starts the callbacks; nothing is added to the set before they come in.
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    /**
     * True while a network with internet access is known to be up.
     */
    public boolean isConnected() {
        synchronized (networks) {
            return !networks.isEmpty();
        }
    }

    public void destroy() {
        synchronized (networks) {
            // Only forgets the known networks. The callback stays registered, so networks that
            // become available afterwards are added again.
            networks.clear();
        }
    }

    public void release() {
        destroy();
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            // Nulling the field makes a second release skip the unregister call.
            connectivityManager = null;
        }
    }
}
