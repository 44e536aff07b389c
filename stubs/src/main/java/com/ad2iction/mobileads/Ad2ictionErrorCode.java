// Stand-in for the Ad2iction ad SDK (an ad service that no registry serves): its error codes.
package com.ad2iction.mobileads;

public enum Ad2ictionErrorCode { NO_FILL, NETWORK_ERROR }
