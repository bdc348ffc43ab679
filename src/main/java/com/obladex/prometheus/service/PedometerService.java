/*
 * Reads and writes pedometer rows through an ORMLite DAO and forwards device create, update and
 * status calls to the device API. The current device is picked among rows flagged isCurrent: first
 * one that is valid and exists on the server, else the first whose server id is not mocked, else,
 * if asked, a new unlinked placeholder that is saved before it is returned. saveDevicesFromServer
 * reconciles the local table with a list from the server, deleting, updating or inserting rows and
 * replacing their alarms. The "UNLINKED-UUID" serial marks the placeholder, and several queries
 * filter it out.
 */
package com.obladex.prometheus.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.database.AlarmQueryManager;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.Pedometer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Center which control the device
 */
public class PedometerService {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PedometerService sInstance;

    private DatabaseHelper helper;
    private Pedometer mVaporPedometer;

    private PedometerService() {
        helper = DatabaseHelper.getHelper();
    }

    public static PedometerService getInstance() {
        if (sInstance == null) {
            synchronized (PedometerService.class) {
                if (sInstance == null) {
                    sInstance = new PedometerService();
                }
            }
        }
        return sInstance;
    }

    /**
     * 根据现在数据库的设备来定义，这里的当前设备是，local有，且server选中，
     * 且有server id的设备。
     */
    @NonNull
    public Pedometer getCurrentDevice() {
        return this.getCurrentDevice(true);
    }

    /**
     * With createIfNotExist false this returns null when no current row matches; the no-argument
     * overload passes true and so never returns null.
     */
    public Pedometer getCurrentDevice(boolean createIfNotExist) {
        Pedometer p = null;
        List<Pedometer> devices = getDevices(true);
        if (devices.size() != 0) {
            // find out current device from the current devices.
            for (Pedometer pedometer : devices) {
                // First pass: the strongest match, a device both valid and known to the server.
                if (pedometer.isValid() && pedometer.existsInServer()) {
                    return pedometer;
                }
            }
            // 遍历完都没有找到满足以上三个条件，一次满足的设备进行返回。
            for (Pedometer pedometer : devices) {
                // Second pass: any current device whose server id is not mocked, even if it is not
                // valid.
                if (!pedometer.isServerIdMocked()) {
                    return pedometer;
                }
            }
        }
        // 如果没有找到合法的device，据读取状态返回当前设备，初始化状态为true。
        if (createIfNotExist) {
            // Reached when there are no current rows or none passes either check; the placeholder
            // is stored before it is returned.
            p = Pedometer.createUnlinkedCurrentDevice();
            saveOrUpdateDevice(p);
        }
        return p;
    }

    /**
     * True when the current device is a valid one that the server knows, that is, linked to the
     * user. Nothing is created when there is none.
     */
    public boolean isCurrentDeviceValid() {
        Pedometer pedometer = getCurrentDevice(false);
        // Both checks run again because getCurrentDevice(false) can return a device from the
        // second pass that is not valid.
        return pedometer != null && pedometer.isValid() && pedometer.existsInServer();
    }

    @NonNull
    public List<Pedometer> getAllValidDevicesExistsInServer() {
        List<Pedometer> pedometers = null;
        try {
            QueryBuilder<Pedometer, Integer> queryBuilder = (QueryBuilder) helper.getDao(Pedometer.class).queryBuilder();
            // Keeps rows with a server id and drops the placeholder; on SQLException the list is
            // empty, never null.
            queryBuilder.where().isNotNull("serverId").and().ne("serialNumberString", "UNLINKED-UUID");
            pedometers = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "Query database error!", e);
            e.printStackTrace();
        }
        if (pedometers == null) {
            pedometers = new ArrayList<>();
        }
        return pedometers;
    }

    public List<Pedometer> getAllRealDevices() {
        List<Pedometer> pedometers = null;
        try {
            QueryBuilder<Pedometer, Integer> queryBuilder = (QueryBuilder) helper.getDao(Pedometer.class).queryBuilder();
            // Unlike getAllValidDevicesExistsInServer, this returns null when the query fails.
            queryBuilder.where().ne("serialNumberString", "UNLINKED-UUID");
            pedometers = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "Query database error!", e);
            e.printStackTrace();
        }
        return pedometers;
    }

    public List<Pedometer> getAllDevices() {
        List<Pedometer> pedometers = null;
        try {
            // No filter, so the placeholder is included; null on query failure.
            QueryBuilder<Pedometer, Integer> queryBuilder = (QueryBuilder) helper.getDao(Pedometer.class).queryBuilder();
            pedometers = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "Query database error!", e);
            e.printStackTrace();
        }
        return pedometers;
    }

    /**
     * 千万要注意，不要在ui线程中调用该方法那
     */
    public List<Pedometer> getDevices(boolean isCurrent) {
        List<Pedometer> pedometers = null;
        try {
            QueryBuilder<Pedometer, Integer> queryBuilder = (QueryBuilder) helper.getDao(Pedometer.class).queryBuilder();
            // Returns an empty list, never null, on failure or no match.
            queryBuilder.where().eq("isCurrent", isCurrent);
            pedometers = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "Query database error!", e);
            e.printStackTrace();
        }
        if (pedometers == null) {
            pedometers = new ArrayList<>();
        }
        return pedometers;
    }

    @Nullable
    public Pedometer getDevice(String deviceSerialNumber) {
        List<Pedometer> pedometers = null;
        try {
            QueryBuilder<Pedometer, Integer> queryBuilder = (QueryBuilder) helper.getDao(Pedometer.class).queryBuilder();
            // When several rows share the serial the first one returned is used; null when none
            // match or the query fails.
            queryBuilder.where().eq("serialNumberString", deviceSerialNumber);
            pedometers = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "Query database error!", e);
            e.printStackTrace();
        }
        if (pedometers != null && pedometers.size() > 0) {
            return pedometers.get(0);
        }
        return null;
    }

    public void updateDeviceToServer(RequestListener<PedometerRequest> pedometerListener, Map<String, Object> changedValue) {
        APIClient.DeviceApi.updatePedometer(pedometerListener, changedValue);
    }

    public void createOrUpdateCurrentDeviceToServer(RequestListener<PedometerRequest> pedometerListener) {
        // getCurrentDevice may create and save a placeholder, which is then sent to the server.
        Pedometer pedometer = getCurrentDevice();
        APIClient.DeviceApi.createOrUpdatePedometer(pedometer, pedometerListener);
    }

    public void createDeviceToServer(Pedometer pedometer, RequestListener<PedometerRequest> pedometerListener) {
        APIClient.DeviceApi.createOrUpdatePedometer(pedometer, pedometerListener);
    }

    public void changeCurrentDeviceToServer(Pedometer currentPedometer, RequestListener<DevicesRequest> devicesListener) throws JSONException {
        APIClient.DeviceApi.changeDeviceStatus(currentPedometer, devicesListener);
    }

    public void saveFirmwareVersionOfCurrentDevice(String firmwareVersion) {
        // If there is no current device, the firmware version is written to a newly created
        // placeholder row.
        Pedometer pedometer = getCurrentDevice();
        pedometer.setFirmwareRevisionString(firmwareVersion);
        saveOrUpdateDevice(pedometer);
    }

    public void saveDeviceAfterSignIn(List<Pedometer> devices) {
        for (Pedometer pedometer : devices) {
            // Saves each device and its alarms without removing rows already stored, unlike
            // saveDevicesFromServer.
            helper.save(pedometer);
            List<Alarm> alarms = pedometer.getAlarms();
            if (alarms != null) {
                AlarmQueryManager.getInstance().batchSaveAlarms(alarms);
            }
        }
    }

    /**
     * update the local devices data
     */
    public void saveDevicesFromServer(List<Pedometer> devices) {
        // firstly, detect the need to del which device
        List<Pedometer> localDevices = (List<Pedometer>) QueryManager.getInstance().queryAllDataWithType(Pedometer.class);
        if (localDevices != null) {
            int index;
            // The alarm change notice is sent once for every local row, whether it was deleted or
            // updated.
            for (Pedometer local : localDevices) {
                // Matched by List.indexOf, so by Pedometer.equals. Matched server entries are
                // removed from the caller's list, which is changed in place, so the last loop
                // inserts only new devices. Example: local A and B, server B' and C: A is deleted
                // with its alarms, B takes B' values and its alarms are replaced, B' is removed,
                // and C is inserted.
                index = devices.indexOf(local);
                if (index < 0) {
                    // can't find in new server devices, so delete
                    deleteDevice(local);
                    // Alarms are removed by server id, so a deleted local row without one leaves
                    // no alarms to clear.
                    if (!TextUtils.isEmpty(local.getServerId())) {
                        AlarmQueryManager.getInstance().deleteAlarmsByPedometerServerId(local.getServerId());
                    }
                } else {
                    // need to updated the local device information
                    local.updatePedometerValuesFromPedometer(devices.get(index));
                    // The local object is updated and saved, so it keeps its local identity
                    // instead of being replaced by the server object.
                    helper.save(local);
                    // Old alarms are cleared before the new ones are saved so none are duplicated.
                    AlarmQueryManager.getInstance().deleteAlarmsByPedometerServerId(local.getServerId());
                    List<Alarm> alarms = local.getAlarms();
                    if (alarms != null) {
                        AlarmQueryManager.getInstance().batchSaveAlarms(alarms);
                    }
                    // remove has existed
                    devices.remove(index);
                }
                // after the local device changed, refresh the alarm data.
                AlarmManager.getInstance().notifyAlarmChanged();
            }
        }
        // save the server devices that are not stored locally yet
        for (Pedometer pedometer : devices) {
            // Only server devices that matched no local row remain here.
            helper.save(pedometer);
            List<Alarm> alarms = pedometer.getAlarms();
            if (alarms != null) {
                AlarmQueryManager.getInstance().batchSaveAlarms(alarms);
            }
        }
    }

    public void saveOrUpdateDevice(Pedometer pedometer) {
        helper.save(pedometer);
    }

    public void deleteDevice(Pedometer pedometer) {
        helper.delete(pedometer);
    }

    /**
     * check out whether the user has or had link any pedometer device before.
     * @return false means has link device, else means never link.
     */
    public boolean hasNeverLinkDevice() {
        // True when there are no rows, the query fails, or no row has a non-empty server id; the
        // placeholder alone counts as never linked when it has no server id.
        List<Pedometer> devices = getAllDevices();
        if (!CollectionUtils.isEmpty(devices)) {
            for (Pedometer pedometer : devices) {
                if (!TextUtils.isEmpty(pedometer.getServerId())) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
    public boolean isUnlinkPedometer(Pedometer pedometer) {
        // Exact, case-sensitive match on the placeholder serial.
        return pedometer.getSerialNumberString().equals("UNLINKED-UUID");
    }

}
