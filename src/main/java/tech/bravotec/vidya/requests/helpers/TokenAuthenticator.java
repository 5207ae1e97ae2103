/*
 * Implements an OkHttp authenticator that, on a 401, asks the LoginApi held by a MyServiceHolder
 * for a new access token. It stores the token and retries the failed request with it. It returns
 * null, so OkHttp gives up, when there is no holder or the refresh gives no body.
 */
package tech.bravotec.vidya.requests.helpers;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Route;

import tech.bravotec.vidya.requests.responses.TokenResponse;
import tech.bravotec.vidya.utils.PreferencesManager;

public class TokenAuthenticator implements Authenticator {

    private MyServiceHolder myServiceHolder;

    private Context context;

    public TokenAuthenticator(MyServiceHolder myServiceHolder) {
        this.myServiceHolder = myServiceHolder;
    }

    @Override
    public Request authenticate(Route route, okhttp3.Response response) throws IOException {


        // Without a holder there is no service to refresh through, so the 401 is passed back
        // unchanged.
        if (myServiceHolder == null) {
            return null;
        }

        // The refresh call runs synchronously on the OkHttp thread handling the 401, using the
        // stored refresh token.
        retrofit2.Response<TokenResponse> resp = myServiceHolder.get()
                .requestAccessToken(PreferencesManager
                        .getInstance().getRefreshToken())
                .execute();

        // A non-success refresh has a null body, so it falls through to returning null.
        if (resp != null && resp.body() != null) {
            String newAccess = resp.body().getAccess();
            Log.d("apple", "authenticate: " + (newAccess != null));
            Log.d("apple", "authenticate:2 " + (PreferencesManager
                    .getInstance().getAccessToken() != null));

            // The new token is saved before the retry so later requests read it too.
            PreferencesManager.getInstance().setAccessToken(newAccess);

            Log.d("apple", "authenticate:3 " + (PreferencesManager
                    .getInstance().getAccessToken() != null));

            // header() replaces any existing Authorization value instead of adding a second one.
            return response.request().newBuilder()
                    .header("Authorization", "Bearer " + newAccess)
                    .build();
        }

        return null;

    }
}
