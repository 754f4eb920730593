// Stand-in for the AppLovin MAX ad SDK (com.applovin:applovin-sdk, an ad service; plain stand-in):
// why an ad failed to load.
package com.applovin.mediation;

public class MaxError {

    /** The SDK's "no fill" code: the stand-in serves no ads. */
    public static final int NO_FILL = 204;

    private final int code;

    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // There is no getCode or getMessage here, unlike the SDK's MaxError.
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
