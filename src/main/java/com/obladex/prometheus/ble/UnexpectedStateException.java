/*
 * Checked exception with no fields or message of its own.
 */
package com.obladex.prometheus.ble;

public class UnexpectedStateException extends Exception {
    
	private static final long serialVersionUID = 1L;

}
