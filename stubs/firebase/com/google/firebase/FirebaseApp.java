// Stand-in for Firebase's FirebaseApp. Google Play services and a Firebase project are not on this
// machine, so no app can be initialized: initializeApp returns null, as Firebase does when it finds
// no default options.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
