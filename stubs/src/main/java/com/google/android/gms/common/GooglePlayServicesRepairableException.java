// Stand-in for Google Play services (common): thrown where the services need an update.
package com.google.android.gms.common;

/**
 * No status code or repair intent here, unlike Play services' exception.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
