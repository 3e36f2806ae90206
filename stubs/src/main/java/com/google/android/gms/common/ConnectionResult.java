package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult, the reason a client did not connect. The
 * stand-in's connection does not fail, so nothing here makes one.
 */
public class ConnectionResult {
}
