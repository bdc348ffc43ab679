/*
 * Four log levels, each mapped to a lower-case name in a static map filled when the enum loads;
 * toName looks up that name.
 */
package com.obladex.prometheus.service;

import java.util.HashMap;
import java.util.Map;

public enum LogLevel {
    DEBUG,NOTICE,WARNING,FATAL;
    private static Map<LogLevel,String> nameMap = new HashMap<LogLevel, String>();
    static {
        nameMap.put(DEBUG,"debug");
        nameMap.put(NOTICE,"notice");
        nameMap.put(WARNING,"warning");
        nameMap.put(FATAL,"fatal");
    }

    public String toName(){
        return nameMap.get(this);
    }
}
