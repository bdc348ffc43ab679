/*
 * Abstract base that drives device linking for the onboarding wizard and relays link events to
 * registered listeners. Subclasses supply navigation, toolbar and progress-bar updates, settings
 * storage and the context. Callers set a device, then call startLinking, which clears earlier scan
 * state and hands mLinkClient to the CommunicateManager singleton. That client records scanned
 * items and Ota progress, and on the link result either marks the flow ready or exits setup. It
 * then notifies every registered LinkFlowListener. Listeners are walked over a copy of the list,
 * so a listener may add or remove itself from inside a callback without breaking the loop.
 */
package com.obladex.prometheus.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.ble.LinkCommunicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.onboarding.linking.TutorialSettingConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class SetupWizardController {

    /**
     * Null means no device is set; isStandalone then reports true and startLinking throws.
     */
    protected Device mDevice;

    private LinkCommunicator.ScannedItem mCandidateDevice;

    /**
     * Filled by onDeviceScanned and cleared by each startLinking; getScannedItems hands out this
     * same list, not a copy.
     */
    private List<LinkCommunicator.ScannedItem> mScannedItems = new ArrayList<>();

    /**
     * addLinkFlowListener keeps this list free of duplicates, so each listener is notified once
     * per event.
     */
    private List<LinkFlowListener> mLinkFlowListeners = new ArrayList<>();

    /**
     * Set only when a link result of 0 arrives; nothing in this class resets it to false,
     * including startLinking.
     */
    private boolean mReadyToGo;

    /**
     * Percent value, reset to 0 by startLinking, scaled from fractional updates and forced to 100
     * when the Ota step is skipped.
     */
    private int mOtaProgress;

    public abstract void exitSetup(int exitCode);

    public abstract void requestUpdateToolbar(ToolbarConfiguration toolbarConfig);

    public abstract void navigateBack();

    public abstract void navigateTo(SetupWizardFragment fragment, Bundle args, boolean shouldSaveCurrentFragmentState);

    public abstract void navigateToActivity(Intent intent, int requestCode);

    public abstract void requestUpdateProgressBar(ProgressBarConfiguration progressBarConfig);

    public abstract void saveSetting(List<TutorialSettingConfiguration> settingList);

    public abstract Context getContext();

    public void setDevice(Device device) {
        mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setCandidateSdkDevice(LinkCommunicator.ScannedItem candidateDevice) {
        mCandidateDevice = candidateDevice;
    }

    public LinkCommunicator.ScannedItem getCandidateDevice() {
        return mCandidateDevice;
    }

    /**
     * The scan state is reset before the null check, so a call without a device still clears
     * earlier results before it throws.
     */
    public void startLinking() {
        mCandidateDevice = null;
        mScannedItems.clear();
        mOtaProgress = 0;

        if (mDevice == null) {
            throw new IllegalStateException("Please setDevice before linking");
        }

        CommunicateManager.getInstance().startLinkDevice(mDevice, mLinkClient);
    }

    public void addLinkFlowListener(LinkFlowListener listener) {
        if (!mLinkFlowListeners.contains(listener)) {
            mLinkFlowListeners.add(listener);
        }
    }

    public void removeLinkFlowListener(LinkFlowListener listener) {
        if (mLinkFlowListeners.contains(listener)) {
            mLinkFlowListeners.remove(listener);
        }
    }

    public LinkCommunicator.LinkClient getLinkClient() {
        return mLinkClient;
    }

    public List<LinkCommunicator.ScannedItem> getScannedItems() {
        return mScannedItems;
    }

    public int getOtaProgress() {
        return mOtaProgress;
    }

    public boolean isReadyToGo() {
        return mReadyToGo;
    }

    public boolean isStandalone() {
        return getDevice() == null;
    }

    /**
     * True only when the current profile's device status is 0 and the pedometer service reports
     * that no device was ever linked.
     */
    public boolean isUserNotFullySetup() {
        return ProfileService.getInstance().getCurrentProfile().getDeviceStatus() == 0 &&
                PedometerService.getInstance().hasNeverLinkDevice();
    }

    /**
     * Single callback instance given to CommunicateManager. Each method updates this controller's
     * state before notifying listeners, so a listener that reads the getters sees the new values.
     */
    protected LinkCommunicator.LinkClient mLinkClient = new LinkCommunicator.LinkClient() {

        @Override
        public void onDeviceScanned(LinkCommunicator.ScannedItem item) {
            mScannedItems.add(item);

            List<LinkFlowListener> listenerList = new ArrayList<>(mLinkFlowListeners);
            for (LinkFlowListener listener : listenerList) {
                listener.onDeviceScanned(item);
            }
        }

        @Override
        public void onRetryScanning(int scanRetryAttempts) {

            List<LinkFlowListener> listenerList = new ArrayList<>(mLinkFlowListeners);
            for (LinkFlowListener listener : listenerList) {
                listener.onRetryScanning(scanRetryAttempts);
            }
        }

        @Override
        public void onScanningFinish() {

            List<LinkFlowListener> listenerList = new ArrayList<>(mLinkFlowListeners);
            for (LinkFlowListener listener : listenerList) {
                listener.onScanningFinish();
            }
        }

        @Override
        public void onOtaSkip() {
            mOtaProgress = 100;

            List<LinkFlowListener> listenerList = new ArrayList<>(mLinkFlowListeners);
            for (LinkFlowListener listener : listenerList) {
                listener.onOtaSkip();
            }
        }

        @Override
        public void onOtaStart() {
            List<LinkFlowListener> listenerList = new ArrayList<>(mLinkFlowListeners);
            for (LinkFlowListener listener : listenerList) {
                listener.onOtaStart();
            }
        }

        @Override
        public void onOtaProgressUpdate(float progress) {
            // A fraction is scaled to percent and truncated toward zero; for example 0.456 becomes
            // 45, and 1.0 becomes 100.
            mOtaProgress = (int) (progress * 100);

            List<LinkFlowListener> listenerList = new ArrayList<>(mLinkFlowListeners);
            for (LinkFlowListener listener : listenerList) {
                listener.onOtaProgressUpdate(progress);
            }
        }

        @Override
        public void onOtaEnd(boolean success) {

            List<LinkFlowListener> listenerList = new ArrayList<>(mLinkFlowListeners);
            for (LinkFlowListener listener : listenerList) {
                listener.onOtaEnd(success);
            }
        }

        @Override
        public void onLinkResult(int errorCode) {
            // Error code 0 means success and sets mReadyToGo; any other code calls exitSetup with
            // that code before listeners hear the result.
            if (errorCode == 0) {
                mReadyToGo = true;
            } else {
                exitSetup(errorCode);
            }

            List<LinkFlowListener> listenerList = new ArrayList<>(mLinkFlowListeners);
            for (LinkFlowListener listener : listenerList) {
                listener.onLinkResult(errorCode);
            }
        }
    };

    /**
     * Every callback has an empty body, so a subclass overrides only the events it needs.
     */
    public static abstract class LinkFlowListener {
        public void onDeviceScanned(LinkCommunicator.ScannedItem item) {}

        public void onRetryScanning(int scanRetryAttempts) {}

        public void onScanningFinish() {}

        public void onOtaSkip() {}

        public void onOtaStart() {}

        public void onOtaProgressUpdate(float progress) {}

        public void onOtaEnd(boolean success) {}

        public void onLinkResult(int errorCode) {}
    }
}
