/*
 * Builds the crash reporting stack from an app object: it derives app data from the package name,
 * then creates the API client and the exception controller. It returns null if the core
 * initializer cannot start. Otherwise it fetches settings through a single-thread startup executor
 * and prepares the controller with them. Finishing startup, and starting the controller when
 * preparation allowed it, are then queued on that same executor.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class CrashlyticsInitializer {

	public static CrashlyticsInitializer create(CoreApp coreApp, IdProvider idProvider, final RecordStore recordStore, MessageChannel messageChannel) {
		Context app = coreApp.getApplicationContext();
        final String appIdentifier = app.getPackageName();
        
        AppData appData = new AppData(app, appIdentifier, idProvider);
        final ApiClient apiClient = new ApiClient(coreApp);
        // A null record store is replaced by a no-op one, so the controller always receives a
        // store.
        final RecordStore store = recordStore != null ? recordStore : new NoOpRecordStore();
        
        final CoreInitializer coreInitializer = new CoreInitializer(coreApp, app, appData, apiClient);
        final ExceptionController controller = new ExceptionController(coreApp, appData, store, apiClient, messageChannel);
                
        if(!coreInitializer.canStart()) {
        	LogManager.getLogger().log("Unable to start Crashlytics.");
            return null;
        } else {
            final ExecutorService executor = ExecutorsFactory.buildSingleThreadExecutor("com.google.firebase.crashlytics.startup");
            final SettingsData settingsData = coreInitializer.retrieveSettings(app, coreApp, executor);
                        
            // Read before queuing so the task can capture the decision as a final local.
            final boolean shouldInit = controller.prepare(settingsData);                        
            
            // The remaining startup work runs on the startup executor.
            TaskUtils.call(executor, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    coreInitializer.completeStartup(executor, settingsData);
                    if(shouldInit) {
                        controller.start(settingsData);
                    }

                    return null;
                }
            });
            
            return new CrashlyticsInitializer(controller);
        }
	}

	public CrashlyticsInitializer(ExceptionController controller) {
	}
	
}
