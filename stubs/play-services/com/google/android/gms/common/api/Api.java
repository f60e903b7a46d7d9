// Stand-in for Play services' Api (no Play services app runs here).
package com.google.android.gms.common.api;

public class Api {
}
