/*
 * Turns keyboard statistics into named events with a key-value payload and passes them straight to
 * the telemetry proxy, keeping no state of its own.
 */
package com.touchtype.keyboard;

import com.touchtype.telemetry.TelemetryServiceProxy;

import java.util.Map;

/**
 * Hands keyboard telemetry events to the telemetry service proxy.
 */
public class TelemetryWrapper {
    private final TelemetryServiceProxy mTelemetryProxy;

    public TelemetryWrapper(TelemetryServiceProxy telemetryProxy) {
        mTelemetryProxy = telemetryProxy;
    }

    /**
     * Sends how many terms were typed in the given language.
     */
    public void sendTermsPerLanguageEvent(String language, int termCount) {
        // Map.of rejects null keys and values, so a null language throws NullPointerException here
        // and no event is sent; termCount is boxed to an Integer.
        mTelemetryProxy.sendEvent("TermsPerLanguage", Map.of("language", language, "termCount", termCount));
    }
}
