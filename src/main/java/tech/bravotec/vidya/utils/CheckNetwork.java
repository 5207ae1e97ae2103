/*
 * Reports whether the device has an active network carried over Wi-Fi or cellular, choosing the
 * check by Android version; a missing connectivity service or no active network gives false.
 */
package tech.bravotec.vidya.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class CheckNetwork {

    private static final String TAG = CheckNetwork.class.getSimpleName();

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {

            // Below API 23 the older NetworkInfo path also requires isConnected(), whereas the
            // newer branch only inspects the transports of the active network.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    return activeNetwork.isConnected() && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                            activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) ;
                }

            } else {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {

                    NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                    // Ethernet and any other transport yield false here, as they do in the older
                    // branch.
                    return nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
        }

        return false;
    }
}
