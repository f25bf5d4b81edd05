// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication is not served by any registry
// here): the app only declares fields of this type (always null), so the stand-in is the bare type.
package com.google.firebase.auth;

public class FirebaseAuth {

    private FirebaseAuth() {
    }
}
