// Stand-in for Google Play services (common): thrown where the services are missing.
package com.google.android.gms.common;

/**
 * No error code here; Play services' exception carries one.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
