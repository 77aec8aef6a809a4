package ch.post.it.epof.android.client.base;

/**
 * enum of supported e-post platforms: Dev, Integration, Production
 */
public enum EpofPlatform {
    /**
     * EpofApplication.getPlatform returns one of these values, taken from
     * EpofConfiguration.PLATFORM.
     */
    DEV,
    INT,
    PROD
}
