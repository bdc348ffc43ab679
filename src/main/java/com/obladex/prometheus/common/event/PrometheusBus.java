package com.obladex.prometheus.common.event;

import com.squareup.otto.Bus;

/**
 * Otto's default constructor enforces the main thread, so posting or registering from another
 * thread throws. Events are routed by their class.
 */
public class PrometheusBus extends Bus {

    //Prefer to use one instance of event bus in whole project.
    public static final PrometheusBus main = new PrometheusBus();
}
