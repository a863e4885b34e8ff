// Stand-in for Firebase's FirebaseInstanceId. Without Google Play services no token is issued:
// getToken returns null, as Firebase does before a token exists.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
