/*
 * Stand-in for Segment's Google Analytics integration (Google's analytics SDK is not to be had
 * here). Its factory creates no integration, so events are forwarded to nothing but Segment.
 */
package com.segment.analytics.android.integrations.google.analytics;

import com.segment.analytics.Analytics;
import com.segment.analytics.ValueMap;
import com.segment.analytics.integrations.Integration;

public class GoogleAnalyticsIntegration {
    public static final Integration.Factory FACTORY = new Integration.Factory() {
        @Override
        public Integration<?> create(ValueMap settings, Analytics analytics) {
            return null;
        }

        @Override
        public String key() {
            return "Google Analytics";
        }
    };
}
