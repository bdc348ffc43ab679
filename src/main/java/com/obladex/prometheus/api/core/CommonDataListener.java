package com.obladex.prometheus.api.core;

import java.util.List;

/**
 * @Filepath com.obladex.prometheus.api.core.CommonDataListener.java
 */
public interface CommonDataListener {
    // Notification that the data at the given key paths changed
    public void notifiedWithChangeOnKeyPath(List<String> dataArray);
}
