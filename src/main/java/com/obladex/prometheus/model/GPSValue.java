package com.obladex.prometheus.model;

public class GPSValue {
}
