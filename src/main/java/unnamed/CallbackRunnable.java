/*
 * Clears the owner's client callback by setting it to null, then tells the client the callback has
 * been cleared.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
   public final CallbackOwner owner;

   public CallbackRunnable(CallbackOwner owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      CallbackClient.setCallback(this.owner.client, (ClientCallback) null);
      CallbackClient.notifyCallbackCleared(this.owner.client);
   }
}
