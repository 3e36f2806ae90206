package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api: names an API that a client is built with.
 */
public final class Api {
}
