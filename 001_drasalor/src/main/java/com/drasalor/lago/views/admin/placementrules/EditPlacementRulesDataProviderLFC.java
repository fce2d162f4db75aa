/*
 * Stores and reads placement rules and their cluster and folder assignments. Each method opens its
 * own cursor in try-with-resources, so every cursor is closed when the method ends, even on
 * exceptions. Cluster methods first check whether the CLUSTERS feature is visible. The
 * RightsChecker passed to the constructor decides which clusters getAvailableClusters returns.
 */
package com.drasalor.lago.views.admin.placementrules;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.cluster.ClusterDAO;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzRemover;
import com.drasalor.lago.lfc.pru_rules.RuleEraser;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.datasets.RozData;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EditPlacementRulesDataProviderLFC implements IEditPlacementRulesDataProvider {

    private CMCursorFactory cursorFactory;
    /**
     * The rights checker from the constructor, used to choose which clusters are listed.
     */
    private RightsChecker rightsChecker;

    public EditPlacementRulesDataProviderLFC(CMCursorFactory cursorFactory, RightsChecker rightsChecker) {
        this.cursorFactory = cursorFactory;
        this.rightsChecker = rightsChecker;
    }

    @Override
    public void deleteRule(PruKeyObj ruleKey, RightsChecker rightsChecker) throws ComoException {
        // Erases the rule, then removes its placement-rule-folder hierarchy assignments by the
        // rule's integer key, both on the same cursor.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final RuleEraser ruleEraser = new RuleEraser(sqlAccess);
            ruleEraser.eraseRule(ruleKey);
            final OhzRemover ohzRemover = new OhzRemover(sqlAccess);
            ohzRemover.deleteAllForObject(ruleKey.getPrukeyi(), HirAssignmentTypeEnum.ASSIGNMENT_COMP_PLACEMENT_RULE_FOLDER);
        }
    }

    @Override
    public PruKeyObj createRule(PruData ruleData, HirKeyObj hirKey, RightsChecker rightsChecker, Locale locale) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The rule's key is read from ruleData after this insert, so the assignment and the
            // returned key use whatever ruleData holds once the row is inserted.
            DataHandler.insRow(ruleData, sqlAccess, true);
            // A hierarchy key of 0 skips the folder assignment, so the rule is stored without a
            // folder.
            if(hirKey.getHirkeyi()!= 0){
                final OhzData ohzData = new OhzData();
                ohzData.setOhzhirkeyi(hirKey.getHirkeyi());
                ohzData.setOhzobjkeyi(ruleData.getPrukeyi());
                ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_COMP_PLACEMENT_RULE_FOLDER.value);
                final OhzCreator ohzCreator = new OhzCreator(sqlAccess);
                ohzCreator.addOhz(ohzData,true);
            }
            return ruleData.createKeyObj();
        }
    }

    @Override
    public void updateRule(PruData ruleData, RightsChecker rightsChecker, Locale locale) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            DataHandler.updRow(ruleData, sqlAccess);
        }
    }

    @Override
    public List<CltKeyObj> getAssignedClusters(PruKeyObj ruleKey) throws ComoException {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()){
            // Selects the cluster keys linked to the rule through assignment rows of the
            // PlacementRules type.
            return DataSetUtils.select(CltKeyObj.class)
                    .bind(ruleKey)
                    .bind(new OczData.Builder().setOcztyps(ObjectClusterAssignments.PlacementRules.value).build())
                    .bind(CltData.class)
                    .execute(sqlAccess);
        }
    }

    @Override
    public List<CltData> getAvailableClusters() throws ComoException {
        // With clusters hidden, an empty list is returned and no cursor is opened.
        if(!LagoFeature.CLUSTERS.isVisible()){
            return Collections.emptyList();
        }
        final CltData[] kaps;
        try(SQLAccess sqlAccess = cursorFactory.getCursor()){
            // Users allowed to see every cluster get all of them; others get only the clusters the
            // checker lists as accessible.
            if(rightsChecker.maySeeAllClusters()){
                kaps = ClusterDAO.getAllClusters(sqlAccess);
            } else {
                kaps = new DataSetLoader(sqlAccess).loadAll(rightsChecker.getAccessibleClusters(), CltData.class);
            }
        }
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        return Arrays.asList(kaps);
    }

    @Override
    public void setClusterAssignments(PruKeyObj ruleKey, List<CltKeyObj> clusterKeys) throws ComoException {
        // With clusters hidden, nothing is stored and no error is raised.
        if( LagoFeature.CLUSTERS.isVisible()) {
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                final ClusterAssignments helper = new ClusterAssignments(sqlAccess);
                // The single rule key is wrapped in a one-element array so it can go through the
                // bulk assignment helper.
                helper.setClusterAssignments(TypedKey.createKeys(new DataSetKey[]{ruleKey}), clusterKeys.toArray(CltKeyObj[]::new));
            }
        }
    }

    @Override
    public boolean isUsed(PruKeyObj ruleKey) throws ComoException {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()){
            // True when at least one RozData row is bound to the rule's key.
            return DataSetUtils.exists(RozData.class)
                    .bind(RozData.class)
                    .bind(ruleKey)
                    .execute(sqlAccess);
        }
    }

    @Override
    public CMCursorFactory getCursorFactory() {
        return cursorFactory;
    }
}
