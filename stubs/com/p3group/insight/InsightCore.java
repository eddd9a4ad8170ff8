// Stand-in for an outside network-insight SDK: keeps its switches; measures nothing.
package com.p3group.insight;

import android.content.Context;

public class InsightCore {
    private static boolean initialized, connectivityTest, coverageMapper, voiceService, appUsage, trafficAnalyzer;

    public static void init(Context context, Object config) {
        initialized = config != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean getConnectivityTestEnabled() {
        return connectivityTest;
    }

    public static void setConnectivityTestEnabled(boolean enabled) {
        connectivityTest = enabled;
    }

    public static boolean getCoverageMapperServiceEnabled() {
        return coverageMapper;
    }

    public static void setCoverageMapperServiceEnabled(boolean enabled) {
        coverageMapper = enabled;
    }

    public static boolean getVoiceServiceEnabled() {
        return voiceService;
    }

    public static void setVoiceServiceEnabled(boolean enabled) {
        voiceService = enabled;
    }

    public static boolean getAppUsageServiceEnabled() {
        return appUsage;
    }

    public static void setAppUsageServiceEnabled(boolean enabled) {
        appUsage = enabled;
    }

    public static boolean getTrafficAnalyzerEnabled() {
        return trafficAnalyzer;
    }

    public static void setTrafficAnalyzerEnabled(boolean enabled) {
        trafficAnalyzer = enabled;
    }
}
