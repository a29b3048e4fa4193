package com.touchtype.keyboard.c;

import com.touchtype.telemetry.TelemetryServiceProxy;

import java.util.Map;

/**
 * Hands keyboard telemetry events to the telemetry service proxy.
 */
public class cx {
    private final TelemetryServiceProxy mTelemetryProxy;

    public cx(TelemetryServiceProxy telemetryProxy) {
        mTelemetryProxy = telemetryProxy;
    }

    /**
     * Sends how many terms were typed in the given language.
     */
    public void a(String language, int termCount) {
        mTelemetryProxy.sendEvent("TermsPerLanguage", Map.of("language", language, "termCount", termCount));
    }
}
