package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker (the analytics service is not served by the registry and
 * is not rebuilt here). It keeps the hits it is sent in memory, tagged with the current screen name.
 */
public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(hit);
        kept.put("screen", screenName);
        hits.add(kept);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
