package unnamed;

import android.content.Context;

import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.model.Pedometer;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager2 {
	private static final String TAG = "";
	private static volatile DeviceManager2 instance;
	private List<DeviceListener> deviceListeners = new ArrayList<DeviceManager2.DeviceListener>();
	private List<ProgressListener> progressListeners = new ArrayList<ProgressListener>();
	private Device currentDevice;
	
	public interface DeviceListener {
		void onDeviceAdded(Device device);
		void onDeviceSwitched(Device fromDevice, Device toDevice);
		void onDeviceRemoved(Device device);
	}
	
	public interface ProgressListener {
		void onProgress(int progress);
	}
	
	public DeviceManager2() {
	}
	
	public void addDeviceListener(DeviceListener listener) {
		deviceListeners.add(listener);
	}

	public void removeDeviceListener(DeviceListener listener) {
		deviceListeners.remove(listener);
	}

	public void notifyDeviceAdded(Device device) {
		RemoteLogger.logDebug(TAG, "notifyDeviceAdded: " + describeDevice(device));
		for (DeviceListener listener : deviceListeners) {
			listener.onDeviceAdded(device);
		}
	}

	public void notifyDeviceSwitched(Device fromDevice, Device toDevice) {
		RemoteLogger.logDebug(TAG, "notifyDeviceSwitched: from " + describeDevice(fromDevice) + ""
				+ describeDevice(toDevice));
		for (DeviceListener listener : deviceListeners) {
			listener.onDeviceSwitched(fromDevice, toDevice);
		}
	}

	public void notifyDeviceRemoved(Device device) {
		RemoteLogger.logDebug(TAG, "notifyDeviceRemoved: " + describeDevice(device));
		for (DeviceListener listener : deviceListeners) {
			listener.onDeviceRemoved(device);
		}
	}

	public final String describeDevice(Device device) {
		return device == null ? "Standalone" : device.getName();
	}
	
	public static DeviceManager2 getInstance() {
		if (instance == null) {
			synchronized (DeviceManager2.class) {
				if (instance == null) {
					instance = new DeviceManager2();
				}
			}
		}
		return instance;
	}
	
	public void initialize(Context context) {
	}
	
	public Device getConnectedDevice() {
		Pedometer connectedPedometer = PedometerRepository.getInstance().findActivePedometer(false);
		if (connectedPedometer != null) {
			return createDevice(connectedPedometer);
		}
		return null;
	}
	
	public Device findDeviceBySerial(String serialNumber) {
		Pedometer foundPedometer = PedometerRepository.getInstance().getPedometerBySerial(serialNumber);
		if (foundPedometer != null) {
			return createDevice(foundPedometer);
		}
		return null;
	}
	
	public Device createDevice(Pedometer pedometer) {
		if (pedometer == null) {
			return null;
		}
		String serialNumber = pedometer.getSerialNumberString();
		if (pedometer.isFlashLinkButton()) {
			return new FlashLinkDevice(pedometer);
		}
		if (DeviceModelChecks.isF(serialNumber)) {
			return new FlashDeviceProfile(pedometer);
		}
		if (DeviceModelChecks.isSCorSE(serialNumber)) {
			return new SCorSEDevice(pedometer);
		}
		if (DeviceModelChecks.isSV0EZ(serialNumber)) {
			return new SpeedoTracker(pedometer);
		}
		if (DeviceModelChecks.isS2WithSAt3(serialNumber)) {
			return new S2WithSAt3Device(pedometer);
		}
		if (DeviceModelChecks.isS2(serialNumber)) {
			return new Shine2Device(pedometer);
		}
		if (DeviceModelChecks.isB0(serialNumber)) {
			return new RayDevice(pedometer);
		}
		if (pedometer.isPebbleDevice()) {
			return new PebbleDevice(pedometer);
		}
		if (DeviceModelChecks.isW0WExcludingW0W1(serialNumber)) {
			return new PhaseDeviceSpec(pedometer);
		}
		if (DeviceModelChecks.isC0W(serialNumber)) {
			return new C0WDevice(pedometer);
		}
		if (DeviceModelChecks.isW0W1(serialNumber)) {
			return new CommandPhaseDefinition(pedometer);
		}
		if (pedometer.isVaporDevice()) {
			return new VaporDevice(pedometer);
		}
		if (pedometer.isMini()) {
			return new PhaseDevice(pedometer);
		}
		return new DefaultDevice(pedometer);
	}
	
	public Device createDeviceForSerial(String serialNumber) {
		if (DeviceModelChecks.isF(serialNumber)) {
			return new FlashDeviceProfile();
		}
		if (DeviceModelChecks.isSCorSE(serialNumber)) {
			return new SCorSEDevice();
		}
		if (DeviceModelChecks.isSV0EZ(serialNumber)) {
			return new SpeedoTracker();
		}
		if (DeviceModelChecks.isS2WithSAt3(serialNumber)) {
			return new S2WithSAt3Device();
		}
		if (DeviceModelChecks.isS2(serialNumber)) {
			return new Shine2Device();
		}
		if (DeviceModelChecks.isB0(serialNumber)) {
			return new RayDevice();
		}
		if (DeviceModelChecks.isW0WExcludingW0W1(serialNumber)) {
			return new PhaseDeviceSpec();
		}
		if (DeviceModelChecks.isC0W(serialNumber)) {
			return new C0WDevice();
		}
		if (DeviceModelChecks.isW0W1(serialNumber)) {
			return new CommandPhaseDefinition();
		}
		if (DeviceModelChecks.isM0W(serialNumber)) {
			return new PhaseDevice();
		}
		return new DefaultDevice();
	}
	
	public Device getCurrentDevice() {
		return currentDevice;
	}
	
	public void setCurrentDevice(Device currentDevice) {
		this.currentDevice = currentDevice;
	}
	
	public boolean isDeviceLinked(Device device) {
		return PedometerRepository.getInstance().isUnlinkedPedometer(device.getPedometer());
	}
	
	public void addProgressListener(ProgressListener listener) {
		progressListeners.add(listener);
	}
	
	public void removeProgressListener(ProgressListener listener) {
		progressListeners.remove(listener);
	}

	public void notifyProgress(int progress) {
		for (ProgressListener listener : progressListeners) {
			listener.onProgress(progress);
		}
	}
	
	public boolean hasMappedButton(String serialNumber) {
		Button button = ButtonCache.getInstance().getButton(serialNumber);
		
		if (ButtonModeResolver.isMapped(button.getMode())) {
			return true;
		}
		
		if (button.getMapping() != null) {
			if (button.getMapping().getMappingDataList() != null) {
				for (Button.MappingData mappingData:button.getMapping().getMappingDataList()) {
					if (ButtonModeStrings.isMapped(mappingData.getMode())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
