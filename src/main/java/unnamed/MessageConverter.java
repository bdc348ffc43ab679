/*
 * Contract turning a BatchRequest into a SyncResult and mapping DataCache values.
 */
package unnamed;

public interface MessageConverter {
    SyncResult buildMessage(BatchRequest request);
    DataCache parseMessage(DataCache cache);
}
