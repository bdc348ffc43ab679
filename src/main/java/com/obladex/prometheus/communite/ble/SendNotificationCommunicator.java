/*
 * Sends one call, text or app notification to the linked device once it is connected, with no
 * connection animation. createSession reads the notification type and an optional Contact or
 * required AppNotification from the start arguments and picks the CommunicateMode. setStartParams
 * then reads useHand from the device's notification config. getStateAfterConnected chooses the
 * sending state by type. Each state sends either a hand command or notification, whose call
 * depends on whether the pedometer is a command or mini type, or a plain notification. It then
 * stops with 0 on success or a state-specific code on failure, timeout or disconnect.
 */
package com.obladex.prometheus.communite.ble;

import android.content.Context;

import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.appnotifications.AppNotification;
import com.obladex.prometheus.service.appnotifications.Contact;
import com.obladex.prometheus.service.appnotifications.LedColor;

public class SendNotificationCommunicator extends LinkedCommunicator<SendNotificationCommunicator.SendNotificationSession> {

    /**
     * These values are also the first argument each sending state passes to sendAppHandCommand: 0
     * for call, 1 for text, 2 for app.
     */
    public static final int NOTIFICATION_TYPE_CALL = 0;
    public static final int NOTIFICATION_TYPE_TEXT = 1;
    public static final int NOTIFICATION_TYPE_APP = 2;

    /**
     * createSession fills the type, notification and contact fields; useHand is set in
     * setStartParams.
     */
    static class SendNotificationSession extends LinkedSession {
        int notificationType;
        AppNotification appNotification;
        boolean useHand;
        Contact hitContact;

        SendNotificationSession(CommunicateMode mode) {
            super(mode);
        }

        @Override
        public void setStartParams(Object... objects) {
            super.setStartParams(objects);
            // Runs after the base class has stored the Device, which getDevice() needs here.
            useHand = getDevice().getNotificationConfig().useHand();
        }
    }

    public SendNotificationCommunicator(Context context) {
        super(context);
    }

    @Override
    protected boolean shouldPlayAnimationAfterConnected() {
        // No connection animation is played, so sending starts as soon as the device is connected.
        return false;
    }

    @Override
    protected BleState getStateAfterConnected() {

        switch (mCurrentSession.notificationType) {
            case NOTIFICATION_TYPE_CALL:
                return new SendingCallNotificationState();
            case NOTIFICATION_TYPE_TEXT:
                return new SendingTextNotificationState();
            case NOTIFICATION_TYPE_APP:
                return new SendingAppNotificationState();
        }

        // createSession already rejects any type other than these three.
        throw new IllegalArgumentException("Invalid notification type: " + mCurrentSession.notificationType);
    }

    /**
     * Expects start arguments (device, type, extra). objects[1] must be an Integer type, and
     * objects[2] is an optional Contact for call and text but a required AppNotification for app.
     * For example, (device, 2, notification) gives a SEND_APP_NOTIFICATION session, while (device,
     * 0) gives a call session with a null contact.
     */
    @Override
    protected SendNotificationSession createSession(Object... objects) {
        if (objects.length < 2 || !(objects[1] instanceof Integer)) {
            throw new RuntimeException("Please specify a notification type in parameters");
        }

        int notificationType = (Integer) objects[1];

        CommunicateMode mode;
        AppNotification appNotification = null;
        Contact hitContact = null;
        switch (notificationType) {

            case NOTIFICATION_TYPE_CALL:
                mode = CommunicateMode.SEND_CALL_NOTIFICATION;
                // A missing or non-Contact third argument leaves hitContact null, which later
                // means a hand degree of -1.
                if(objects.length >= 3 && objects[2] instanceof Contact){
                    hitContact = (Contact) objects[2];
                }
                break;
            case NOTIFICATION_TYPE_TEXT:
                mode = CommunicateMode.SEND_TEXT_NOTIFICATION;
                if(objects.length >= 3 && objects[2] instanceof Contact){
                    hitContact = (Contact) objects[2];
                }
                break;

            case NOTIFICATION_TYPE_APP:
                mode = CommunicateMode.SEND_APP_NOTIFICATION;
                if (objects.length < 3 || !(objects[2] instanceof AppNotification)) {
                    throw new RuntimeException("Please specify an app notification in parameters");
                }
                appNotification = (AppNotification) objects[2];
                break;

            default:
                throw new IllegalArgumentException("Invalid notification type: " + notificationType);
        }

        SendNotificationSession session = new SendNotificationSession(mode);
        session.notificationType = notificationType;
        session.appNotification = appNotification;
        session.hitContact = hitContact;
        return session;
    }

    /**
     * With hands enabled, command-type and mini pedometers get sendAppHandCommand with a degree
     * derived from the notification color, passing 121 or -1 last. Other pedometers get
     * sendAppHandNotification. Without hands, the color is sent as an LED byte together with the
     * notification sequence.
     */
    class SendingAppNotificationState extends BleState {
        @Override
        public boolean onEnter() {
            if (mCurrentSession.useHand) {
                Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
                if (pedometer.isCommand()) {
                    int degree = mCurrentSession.getDevice().getNotificationConfig().contactIndicator2HandDegree(mCurrentSession.appNotification.color);
                    mBleAdapter.sendAppHandCommand(2, degree, 121);
                } else if (pedometer.isMini()) {
                    int degree = mCurrentSession.getDevice().getNotificationConfig().contactIndicator2HandDegree(mCurrentSession.appNotification.color);
                    mBleAdapter.sendAppHandCommand(2, degree, -1);
                } else {
                    mBleAdapter.sendAppHandNotification(-1, mCurrentSession.appNotification.color);
                }
            } else {
                mBleAdapter.sendAppNotification(LedColor.getLedByte(mCurrentSession.appNotification.color), mCurrentSession.appNotification.sequence);
            }
            return true;
        }

        @Override
        public boolean handleOnSendAppNotificationCompleted(boolean succeeded) {
            // Both completion callbacks lead to onSent, because either the LED path or the hand
            // path may have been used.
            onSent(succeeded);
            return true;
        }

        @Override
        public boolean handleOnSendHandNotificationCompleted(boolean succeeded) {
            onSent(succeeded);
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            // Timeout stops with 189, a failed send with 181, a disconnect with 601, and success
            // with 0.
            stop(189);
            return true;
        }

        private void onSent(boolean succeeded) {
            stop(succeeded ? 0 : 181);
        }
    }

    /**
     * Same flow as the app state, but the degree comes from the matched contact's id and stays -1
     * when no contact was given. Devices without hands get sendTextNotification.
     */
    class SendingTextNotificationState extends BleState {
        @Override
        public boolean onEnter() {
            if (mCurrentSession.useHand) {
                int degree = -1;
                Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
                if(mCurrentSession.hitContact != null) {
                    degree = mCurrentSession.getDevice().getNotificationConfig().contactIndicator2HandDegree(mCurrentSession.hitContact.contactId);
                }
                if (pedometer.isCommand()) {
                     mBleAdapter.sendAppHandCommand(1, degree, 121);
                } else if (pedometer.isMini()) {
                      mBleAdapter.sendAppHandCommand(1, degree, -1);
                } else {
                    mBleAdapter.sendTextHandNotification(degree);
                }
            } else {
                mBleAdapter.sendTextNotification();
            }
            return true;
        }

        @Override
        public boolean handleOnSendTextNotificationCompleted(boolean succeeded) {
            onSent(succeeded);
            return true;
        }

        @Override
        public boolean handleOnSendHandNotificationCompleted(boolean succeeded) {
            onSent(succeeded);
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            // Timeout stops with 179, a failed send with 171, a disconnect with 601, and success
            // with 0.
            stop(179);
            return true;
        }

        private void onSent(boolean succeeded) {
            stop(succeeded ? 0 : 171);
        }
    }

    /**
     * Same flow as the text state, using 0 as the command's first argument. Devices without hands
     * get sendCallNotification.
     */
    class SendingCallNotificationState extends BleState {

        @Override
        public boolean onEnter() {
            if (mCurrentSession.useHand) {
                int degree = -1;
                Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
                if(mCurrentSession.hitContact != null) {
                    degree = mCurrentSession.getDevice().getNotificationConfig().contactIndicator2HandDegree(mCurrentSession.hitContact.contactId);
                }
                if (pedometer.isCommand()) {
                    mBleAdapter.sendAppHandCommand(0, degree, 121);
                } else if (pedometer.isMini()) {
                    mBleAdapter.sendAppHandCommand(0, degree, -1);
                } else {
                    mBleAdapter.sendCallHandNotification(degree);
                }
            } else {
                mBleAdapter.sendCallNotification();
            }
            return true;
        }

        @Override
        public boolean handleOnSendCallNotificationCompleted(boolean succeeded) {
            onSent(succeeded);
            return true;
        }

        @Override
        public boolean handleOnSendHandNotificationCompleted(boolean succeeded) {
            onSent(succeeded);
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            // Timeout stops with 169, a failed send with 161, a disconnect with 601, and success
            // with 0.
            stop(169);
            return true;
        }

        private void onSent(boolean succeeded) {
            stop(succeeded ? 0 : 161);
        }
    }
}
