package com.obladex.prometheus.model;

public class TagEvent {
}
