package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult, which is not served as a package. Only the
 * code that LoginActivity compares against is here.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
}
