/*
 * Sends a tap event for the connected device, using the current authorization token, and reports
 * success or failure to a StreamingCallback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.app.PrometheusApplication;

public class TapEventReporter implements Actor
{
	@Override
	public void sendTapEvent(Context context, int event, String tapStyle, final StreamingCallback emitter) {
		String accessToken = PrometheusApi.getInstance().getAuthorization();
		DeviceProfile device = DeviceManager.getInstance().getConnectedDevice();

		// Without a token or a connected device nothing is sent; failure is posted to the main
		// handler, so the callback runs later rather than within this call.
		if (TextUtils.isEmpty(accessToken) || device == null) {
			notifyFailed(emitter);
			return;
		}
		String eventDetail = "";
		// Codes 1 to 4 map to single, double, triple and long; any other code sends an empty
		// detail.
		if (event == 1) {
			eventDetail = "single";
		} else if (event == 2) {
			eventDetail = "double";
		} else if (event == 3) {
			eventDetail = "triple";
		} else if (event == 4) {
			eventDetail = "long";
		}
		TapEventRequests.sendTapEvent(accessToken, device.getSerialNumber(), device.getDeviceModel(), eventDetail,
				new ResponseListener<IftttRequest>() {
					@Override
					public void onResponse(IftttRequest response) {
						emitter.onSuccess();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						emitter.onFailed();
					}
				});
	}

	public final void notifyFailed(final StreamingCallback emitter) {
		PrometheusApplication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				emitter.onFailed();
			}
		});
	}
}
