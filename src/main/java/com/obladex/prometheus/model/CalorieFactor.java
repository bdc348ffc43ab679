package com.obladex.prometheus.model;

public class CalorieFactor {
}
