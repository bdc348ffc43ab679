/*
 * Declares an empty class with no fields or methods.
 */
package com.obladex.prometheus.ui.home.uidata;

public class MonthlyGraphData {
}
