package unnamed;

/**
 * 
 * Represents an initializable object.
 */
public abstract class InitializableComponent extends ComponentBase {

	public boolean initialized;

	public InitializableComponent(ComponentContext context) {
		super(context);
		// The host is told of creation from this constructor, before any subclass constructor body
		// runs.
		host.onComponentCreated(this);
	}

	public final void checkInitialized() {
		if (!isInitialized()) {
			throw new IllegalStateException("Not initialized");
		}
	}

	/**
	 * Marks the object initialized unless {@link #canInitialize()} returns true.
	 */
	public final void initialize() {
		if (initialized) {
			throw new IllegalStateException("Can't initialize twice");
		}

		// When canInitialize() is true this returns without setting the flag, so isInitialized()
		// stays false and initialize() may be called again.
		if (canInitialize()) {
			return;
		}

		host.onComponentInitialized();
		initialized = true;
	}

	/**
	 * Initializes the object forcefully. This initialization method calls
	 * {@link #onInitialize()} and does not check for {@link #canInitialize()}.
	 */
	public final void initializeForced() {
		if (initialized) {
			throw new IllegalStateException("Can't initialize twice");
		}

		// onInitialize runs before the flag is set; if it throws, the component stays
		// uninitialized.
		onInitialize();
		host.onComponentInitialized();
		initialized = true;
	}

	public final boolean isInitialized() {
		if (initialized) {
			return true;
		}
		return false;
	}

	/**
	 * Called by {@link #initializeForced()} before the object is marked initialized.
	 */
	public void onInitialize() {}

	public abstract boolean canInitialize();
}
