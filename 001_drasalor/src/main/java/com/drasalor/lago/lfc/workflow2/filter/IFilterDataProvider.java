/*
 * Abstracts the data the filter builder needs, so criteria can be built without a database.
 * Implementations supply the user, the context objects, the rights, and job and workflow object
 * lookups by key.
 */
package com.drasalor.lago.lfc.workflow2.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;

public interface IFilterDataProvider {

    List<TypedKey> getContextObjects();

    RightsChecker getRightsChecker();

    String getUserName();

    /**
     * Returns one AufData per loaded job; the builder reads each job's workflow key from it.
     */
    AufData[] getJobs(final AufKeyObj[] jobKeys) throws ComoException;

    List<WobKeyObj> getWorkflowObjects(List<TypedKey> objects) throws ComoException;
}
