package com.obladex.prometheus.common.event;

/**
 * A flag.
 * */
public class SearchLocalEvent {
}
