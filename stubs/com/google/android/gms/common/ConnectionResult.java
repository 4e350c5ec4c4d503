/*
 * Stand-in for Google Play services' ConnectionResult (the Play services app can't run here): the
 * reason a connection failed, which never happens here.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
