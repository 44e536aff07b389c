// Stand-in for the MoPub SDK (an ad service that no registry serves): the error codes that adapters report.
package com.mopub.mobileads;

/**
 * Only three of MoPub's error codes exist here; the SDK's enum defines many more.
 */
public enum MoPubErrorCode { ADAPTER_CONFIGURATION_ERROR, INTERNAL_ERROR, NETWORK_NO_FILL }
