package unnamed;

import android.content.Context;

import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.model.Pedometer;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
	private static final String TAG = "";
	private static volatile DeviceManager instance;
	private List<DeviceListener> deviceListeners = new ArrayList<DeviceManager.DeviceListener>();
	private List<ProgressListener> progressListeners = new ArrayList<ProgressListener>();
	private DeviceProfile currentDevice;
	
	public interface DeviceListener {
		void onDeviceAdded(DeviceProfile device);
		void onDeviceSwitched(DeviceProfile fromDevice, DeviceProfile toDevice);
		void onDeviceRemoved(DeviceProfile device);
	}
	
	public interface ProgressListener {
		void onProgress(int progress);
	}
	
	public DeviceManager() {
	}
	
	public void addDeviceListener(DeviceListener listener) {
		deviceListeners.add(listener);
	}

	public void removeDeviceListener(DeviceListener listener) {
		deviceListeners.remove(listener);
	}

	public void notifyDeviceAdded(DeviceProfile device) {
		RemoteLogger.logDebug(TAG, "notifyDeviceAdded: " + describeDevice(device));
		for (DeviceListener listener : deviceListeners) {
			listener.onDeviceAdded(device);
		}
	}

	public void notifyDeviceSwitched(DeviceProfile fromDevice, DeviceProfile toDevice) {
		RemoteLogger.logDebug(TAG, "notifyDeviceSwitched: from " + describeDevice(fromDevice) + ""
				+ describeDevice(toDevice));
		for (DeviceListener listener : deviceListeners) {
			listener.onDeviceSwitched(fromDevice, toDevice);
		}
	}

	public void notifyDeviceRemoved(DeviceProfile device) {
		RemoteLogger.logDebug(TAG, "notifyDeviceRemoved: " + describeDevice(device));
		for (DeviceListener listener : deviceListeners) {
			listener.onDeviceRemoved(device);
		}
	}

	public final String describeDevice(DeviceProfile device) {
		return device == null ? "Standalone" : device.getName();
	}
	
	public static DeviceManager getInstance() {
		if (instance == null) {
			synchronized (DeviceManager.class) {
				if (instance == null) {
					instance = new DeviceManager();
				}
			}
		}
		return instance;
	}
	
	public void initialize(Context context) {
	}
	
	public DeviceProfile getConnectedDevice() {
		Pedometer connectedPedometer = PedometerRepository.getInstance().findActivePedometer(false);
		if (connectedPedometer != null) {
			return createDevice(connectedPedometer);
		}
		return null;
	}
	
	public DeviceProfile findDeviceBySerial(String serialNumber) {
		Pedometer foundPedometer = PedometerRepository.getInstance().getPedometerBySerial(serialNumber);
		if (foundPedometer != null) {
			return createDevice(foundPedometer);
		}
		return null;
	}
	
	public DeviceProfile createDevice(Pedometer pedometer) {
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
	
	public DeviceProfile createDeviceForSerial(String serialNumber) {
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
	
	public DeviceProfile getCurrentDevice() {
		return currentDevice;
	}
	
	public void setCurrentDevice(DeviceProfile currentDevice) {
		this.currentDevice = currentDevice;
	}
	
	public boolean isDeviceLinked(DeviceProfile device) {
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
