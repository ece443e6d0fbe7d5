// Stand-in for a Google Play services API token (e.g. LocationServices.API), which no registry
// serves: the stand-in APIs need no setup, so it carries nothing.
package com.google.android.gms.common.api;

public final class Api {
}
