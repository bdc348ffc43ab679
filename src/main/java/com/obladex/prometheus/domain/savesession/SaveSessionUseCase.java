/*
 * Save-session use case that adds a change check, a duration check and the upload step to UseCase.
 */
package com.obladex.prometheus.domain.savesession;

import com.obladex.prometheus.domain.UseCase;

public interface SaveSessionUseCase extends UseCase {
    public boolean checkDuration();
    public boolean checkChanged();
    public void uploadToServer();
}
