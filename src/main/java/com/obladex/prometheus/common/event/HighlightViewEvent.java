/*
 * Carries one step number, which reads 0 until setStep is called.
 */
package com.obladex.prometheus.common.event;

public class HighlightViewEvent {

    private int step;

    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
