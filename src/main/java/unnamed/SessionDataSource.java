/*
 * Asynchronously loads session data, optionally forcing a refresh, and supplies an id.
 */
package unnamed;

public interface SessionDataSource {
    Task<SessionData> loadSessions(boolean forceRefresh);

    Task<String> getId();
}
