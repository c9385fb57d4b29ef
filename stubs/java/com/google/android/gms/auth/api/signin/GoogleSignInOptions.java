// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions (not on
// Maven Central): the options type ClientFactory's Google sign-in client (type 6) is built with.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
}
