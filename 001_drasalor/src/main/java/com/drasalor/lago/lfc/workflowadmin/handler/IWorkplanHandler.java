/*
 * Declares workplan model lookups: one by integer key, one returning the full list; both may throw
 * ComoException.
 */
package com.drasalor.lago.lfc.workflowadmin.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflowadmin.model.WorkplanModel;

import java.util.List;

public interface IWorkplanHandler {
    WorkplanModel getById(int key) throws ComoException;
    List<WorkplanModel> getWorkplans() throws ComoException;
}
