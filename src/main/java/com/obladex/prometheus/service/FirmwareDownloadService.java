package com.obladex.prometheus.service;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.FirmwareRequest;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.enums.DownloadFirmwareMessageOptions;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.VersionComparator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the latest firmware of a device model, keeps the file of each downloaded
 * version in the app's files, and answers the OTA checks of the sync and link flows. A handler,
 * when set, gets one DownloadFirmwareMessageOptions code per check.
 */
public class FirmwareDownloadService {
    private static final String TAG = FirmwareDownloadService.class.getSimpleName();
    private static final String FIRMWARE_FOLDER = "firmwares";

    /**
     * The latest firmware the server named; empty until a check has answered.
     */
    public static FirmwareRequest.Firmware latestFirmware = new FirmwareRequest.Firmware();

    private static FirmwareDownloadService sInstance;

    private Handler mDownloadFirmwareHandler;
    private volatile boolean mCheckingFirmware;

    public static synchronized FirmwareDownloadService sharedInstance() {
        if (sInstance == null) {
            sInstance = new FirmwareDownloadService();
        }
        return sInstance;
    }

    public void setDownloadFirmwareHandler(Handler handler) {
        mDownloadFirmwareHandler = handler;
    }

    public boolean isCheckingFirmware() {
        return mCheckingFirmware;
    }

    /**
     * Asks for the latest firmware of the model; its file is downloaded when it is not stored yet.
     */
    public void start(String modelNumber) {
        mCheckingFirmware = true;
        APIClient.CommonAPI.downloadLatestFirmware(new RequestListener<FirmwareRequest>() {
            @Override
            public void onResponse(FirmwareRequest response) {
                if (response.firmware == null || TextUtils.isEmpty(response.firmware.versionNumber)) {
                    MLog.i(TAG, "No firmware named by the server");
                    finish(DownloadFirmwareMessageOptions.DOWNLOAD_FAILED);
                    return;
                }
                latestFirmware = response.firmware;
                if (isFirmwareReady(latestFirmware.versionNumber)) {
                    finish(DownloadFirmwareMessageOptions.FIRMWARE_WAS_CHECKED);
                } else {
                    download(latestFirmware);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.e(TAG, "Checking the latest firmware failed: " + error);
                finish(DownloadFirmwareMessageOptions.NETWORK_ERROR);
            }
        }, modelNumber);
    }

    /**
     * The special firmware of the serial-number fix is a version the server named as latest; its
     * file is fetched again when it is missing.
     */
    public void downloadSpecialFirmware() {
        if (!TextUtils.isEmpty(latestFirmware.versionNumber) && !isFirmwareReady(latestFirmware.versionNumber)) {
            mCheckingFirmware = true;
            download(latestFirmware);
        }
    }

    public void deleteFirmware(String version) {
        File file = getFirmwareFile(version);
        if (file.exists() && !file.delete()) {
            MLog.w(TAG, "Could not delete firmware " + version);
        }
    }

    private void download(final FirmwareRequest.Firmware firmware) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                File file = getFirmwareFile(firmware.versionNumber);
                File partFile = new File(file.getPath() + ".part");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(firmware.downloadUrl).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(partFile);
                        try {
                            copy(in, out);
                        } finally {
                            in.close();
                            out.close();
                        }
                        saved = partFile.renameTo(file);
                    }
                } catch (IOException e) {
                    MLog.e(TAG, "Downloading firmware " + firmware.versionNumber + " failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    partFile.delete();
                }
                finish(saved ? DownloadFirmwareMessageOptions.DOWNLOAD_SUCCESS
                        : DownloadFirmwareMessageOptions.DOWNLOAD_FAILED);
            }
        }, "firmware_download").start();
    }

    private void finish(int message) {
        mCheckingFirmware = false;
        if (mDownloadFirmwareHandler != null) {
            mDownloadFirmwareHandler.sendEmptyMessage(message);
        }
    }

    public static String getVersionNumber() {
        return latestFirmware.versionNumber;
    }

    public static String getLatestFirmwareModelNumber() {
        return latestFirmware.modelNumber;
    }

    public static boolean isDifferentVersionNumber(String deviceVersion) {
        return !TextUtils.isEmpty(latestFirmware.versionNumber)
                && !latestFirmware.versionNumber.equals(deviceVersion);
    }

    public static boolean isSameModelNumber(String modelNumber) {
        return !TextUtils.isEmpty(modelNumber) && modelNumber.equals(latestFirmware.modelNumber);
    }

    public static boolean isTheSameTypeOfFirmware(String modelNumber) {
        return isSameModelNumber(modelNumber);
    }

    /**
     * True when the latest firmware is newer than the device's.
     */
    public static boolean shouldUpgradeFirmware(String deviceVersion) {
        return VersionComparator.getInstance().isNewVersion(latestFirmware.versionNumber, deviceVersion);
    }

    public static boolean isLatestFirmwareFileExist() {
        return isFirmwareReady();
    }

    public static boolean isFirmwareReady() {
        return isFirmwareReady(latestFirmware.versionNumber);
    }

    public static boolean isFirmwareReady(String version) {
        return !TextUtils.isEmpty(version) && getFirmwareFile(version).exists();
    }

    public static byte[] getFirmwareData() {
        return getLatestFirmwareData();
    }

    public static byte[] getLatestFirmwareData() {
        return getFirmwareData(latestFirmware.versionNumber);
    }

    /**
     * The stored file of that version, or null when there is none.
     */
    public static byte[] getFirmwareData(String version) {
        if (!isFirmwareReady(version)) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(getFirmwareFile(version));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            return out.toByteArray();
        } catch (IOException e) {
            MLog.e(TAG, "Reading firmware " + version + " failed: " + e);
            return null;
        }
    }

    private static File getFirmwareFile(String version) {
        File folder = new File(PrometheusApplication.getContext().getFilesDir(), FIRMWARE_FOLDER);
        folder.mkdirs();
        return new File(folder, version + ".bin");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
