/*
 * Declares listing and deleting persistence entries by a resource id prefix, and creating an entry
 * from a create model.
 */
package com.drasalor.lago.link.v3.service.persistence;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.persistence.PersistenceApiModel;
import com.drasalor.lago.link.v3.model.persistence.PersistenceCreateApiModel;

import java.util.List;

public interface IPersistenceServiceV3 {
    List<PersistenceApiModel> getAll(
            String resourceIdPrefix,
            ResultModeEnum resultMode);

    void deleteAll(String resourceIdPrefix);

    void create(PersistenceCreateApiModel model);
}
