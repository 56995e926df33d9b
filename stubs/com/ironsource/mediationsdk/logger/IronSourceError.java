// Stand-in for IronSource's error report.
package com.ironsource.mediationsdk.logger;

/**
 * Holds no error code or message, unlike the real class.
 */
public class IronSourceError {
}
