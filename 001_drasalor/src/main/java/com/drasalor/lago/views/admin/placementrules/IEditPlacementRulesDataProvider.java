/*
 * The contract for storing placement rules and for reading and writing their cluster assignments.
 * Every data method can throw ComoException.
 */
package com.drasalor.lago.views.admin.placementrules;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;

import java.util.List;
import java.util.Locale;

public interface IEditPlacementRulesDataProvider {
    public void deleteRule(PruKeyObj ruleKey, RightsChecker rightsChecker) throws ComoException;
    /**
     * Returns the key of the rule that was created; hirKey names the folder the rule is filed
     * under.
     */
    public PruKeyObj createRule(PruData ruleData, HirKeyObj hirKey, RightsChecker rightsChecker, Locale locale) throws ComoException;
    public void updateRule(PruData ruleData, RightsChecker rightsChecker, Locale locale) throws ComoException;
    public List<CltKeyObj> getAssignedClusters(PruKeyObj ruleKey) throws ComoException;
    public List<CltData> getAvailableClusters() throws ComoException;
    public void setClusterAssignments(PruKeyObj ruleKey, List<CltKeyObj> clusterKeys) throws ComoException;
    public boolean isUsed(PruKeyObj ruleKey) throws ComoException;
    /**
     * Gives callers the cursor factory the provider uses for its own queries.
     */
    CMCursorFactory getCursorFactory();
}
