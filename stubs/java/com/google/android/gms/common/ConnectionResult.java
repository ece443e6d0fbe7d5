// Stand-in for Google Play services' connection result, which no registry serves: connecting to
// the stand-in services cannot fail, so none is ever made.
package com.google.android.gms.common;

public class ConnectionResult {
}
