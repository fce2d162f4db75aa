/*
 * Supplies the filter builder's data from a database connection, a rights checker, a user key and
 * a fixed list of context objects. Every value is fixed at construction; jobs and workflow objects
 * are loaded on each call through loaders that use the same SQLAccess.
 */
package com.drasalor.lago.lfc.workflow2.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.List;

public class FilterDataProvider implements IFilterDataProvider {

    private final List<TypedKey> contextObjectsKeys;

    private final SQLAccess sqlAccess;

    private final RightsChecker rightsChecker;

    private final BnuKeyObj user;

    public FilterDataProvider(SQLAccess sqlAccess, RightsChecker rightsChecker, BnuKeyObj user, List<TypedKey> contextObjectsKeys) {
        this.sqlAccess = sqlAccess;
        this.rightsChecker = rightsChecker;
        this.user = user;
        // A null list is replaced by an empty one, so getContextObjects never returns null and
        // callers can iterate it directly.
        this.contextObjectsKeys = contextObjectsKeys == null ? new ArrayList<>() : contextObjectsKeys;
    }

    @Override
    public List<TypedKey> getContextObjects() {
        return contextObjectsKeys;
    }

    @Override
    public AufData[] getJobs(final AufKeyObj[] jobKeys) throws ComoException {
        // A new loader is created for each call; it loads all requested job rows by key.
        final DataSetLoader loader = new DataSetLoader(sqlAccess);
        return loader.loadAll(jobKeys, AufData.class);
    }

    @Override
    public RightsChecker getRightsChecker() {
        return rightsChecker;
    }

    @Override
    public String getUserName() {
        // Only the user's name is exposed; it is the value the builder puts into recipient and
        // submitted-by items.
        return user.getBnunamc();
    }

    @Override
    public List<WobKeyObj> getWorkflowObjects(List<TypedKey> objects) throws ComoException {
        // A null loader result becomes a new empty ArrayList, so a caller can append to it;
        // otherwise the primary keys of the loaded rows are returned.
        WobData[] workflowObjects = WorkflowObjectLoader.getWorkflowObjects(objects.toArray(new TypedKey[objects.size()]), sqlAccess);
        if (workflowObjects == null) {
            return new ArrayList<>();
        }
        return DataSetHelper.getPrimaryKeyList(workflowObjects);
    }
}
