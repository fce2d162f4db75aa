/*
 * Implements the workplan lookups, holding a DbTemplate built from the cursor factory given at
 * construction.
 */
package com.drasalor.lago.lfc.workflowadmin.handler;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflowadmin.model.WorkplanModel;
import com.drasalor.lago.views.common.DbTemplate;

import java.util.ArrayList;
import java.util.List;

public class WorkplanHandler implements IWorkplanHandler {

    /**
     * Created once per handler from the constructor's cursor factory and never reassigned.
     */
    private final DbTemplate dbTemplate;

    /**
     * The cursor factory itself is not stored; only the DbTemplate wrapping it is kept.
     */
    public WorkplanHandler(CMCursorFactory cursorFactory) {
        this.dbTemplate = new DbTemplate(cursorFactory);
    }

    @Override
    public WorkplanModel getById(int key) throws ComoException {
        return null;
    }

    @Override
    public List<WorkplanModel> getWorkplans() throws ComoException {
        ArrayList<WorkplanModel> rv = new ArrayList<WorkplanModel>();

        return rv;
    }

}
