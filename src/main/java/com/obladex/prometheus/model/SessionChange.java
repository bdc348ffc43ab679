package com.obladex.prometheus.model;

/**
 * One change of activity type inside a session of the timeline; TimeLineData keeps and copies the
 * list of them as the server sent it.
 */
public class SessionChange {
}
