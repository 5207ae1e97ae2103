/*
 * Carries a LoginApi reference that is set and read later, as used by TokenAuthenticator.
 */
package tech.bravotec.vidya.requests.helpers;

import tech.bravotec.vidya.requests.LoginApi;

public class MyServiceHolder {

    LoginApi myService = null;

    public LoginApi get() {
        return myService;
    }

    public void set(LoginApi myService) {
        this.myService = myService;
    }
}
