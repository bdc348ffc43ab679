/*
 * A ShineDevice that holds a settable serial string, reports a model number chosen by its device
 * type and always shows the gray Shine image.
 */
package com.obladex.prometheus.model;

import com.obladex.prometheus.R;
import com.obladex.prometheus.device.ShineDevice;

public class SimulatedDevice extends ShineDevice {
    String simulatedSN;
    private int deviceType = 0;
    private final String FLASH_MODEL_NUMBER = "FL.2.0";

    public SimulatedDevice(){

    }

    public void setSimulatedSN(String simulatedSN) {
        this.simulatedSN = simulatedSN;
    }

    public String getSimulatedSN() {

        return simulatedSN;
    }

    @Override
    public String getModelNumber(){
        // Type 1 maps to the shine string and 6 to the flash model string; any other value,
        // including the initial 0, gives null.
        String modelNumber = null;
        switch (deviceType){
            case 0:
                modelNumber = null;
                break;
            case 1:
                modelNumber = "shine";
                break;
            case 6:
                modelNumber = FLASH_MODEL_NUMBER;
                break;
        }
        return modelNumber;
    }

    @Override
    public int getImage() {
        return R.drawable.ic_device_shine_gray;
    }
}
