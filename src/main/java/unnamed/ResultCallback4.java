/*
 * Callback with four hooks, each receiving one untyped data object.
 */
package unnamed;

public interface ResultCallback4 {
	void onPrepare(Object data);

	void onResult(Object data);

	void onFailure(Object data);

	void onFinish(Object data);
}
