/*
 * Declares one operation that takes lists of activity and sleep session requests to export
 * together.
 */
package com.obladex.prometheus.service;

import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.SleepSessionRequest;

import java.util.List;

public interface ExportDataService {
    public void startExporting(final List<ActivitySessionRequest> activityRequests,
                               final List<SleepSessionRequest> sleepRequests);
}
