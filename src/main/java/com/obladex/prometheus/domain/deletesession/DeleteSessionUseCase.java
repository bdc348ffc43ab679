/*
 * Use case contract that splits session deletion into a local step and a remote step.
 */
package com.obladex.prometheus.domain.deletesession;

import com.obladex.prometheus.domain.UseCase;

public interface DeleteSessionUseCase extends UseCase {
    void deleteFromLocal();
    void deleteFromRemote();
}
