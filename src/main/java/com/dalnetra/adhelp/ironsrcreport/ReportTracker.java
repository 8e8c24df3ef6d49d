/*
 * Sends each tracked event to ReportUtil as a map of the stored placement id under "pid" and the
 * event name under "event"; until setId runs, pid is null.
 */
package com.dalnetra.adhelp.ironsrcreport;

import com.dalnetra.interactionlib.tools.ReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports events through the interaction SDK under one placement id.
 */
public class ReportTracker {
    private static String sId;

    public static void setId(String id) {
        sId = id;
    }

    public static void track(String event) {
        Map<String, Object> params = new HashMap<>();
        params.put("pid", sId);
        params.put("event", event);
        ReportUtil.getInstance().reportAct(params);
    }
}
