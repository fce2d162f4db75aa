/*
 * Builds the property-editor model for creating or editing one placement rule. It has a basic
 * group with a name and a script content field and, when the CLUSTERS feature is visible, a table
 * of clusters to select. Both constructors build the groups at once from the given PruData and the
 * IEditPlacementRulesDataProvider, then attach length validators for every PlacementRulesField.
 * saveChanges copies the edited name and script into a clone of the rule. It updates the rule when
 * its key is positive and otherwise creates it under hirKey. It then writes the cluster
 * assignments, unless that would drop a cluster in usedClusterKeys while the rule is in use. It
 * returns the rule key as a string.
 */
package com.drasalor.lago.views.admin.placementrules;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MinLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ScriptContentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptContentDataHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptSyntaxChecker;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptUtils;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.PlacementRulesViewResId;
import com.drasalor.lago.resources.enums.ValidatorsResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.workplan.WorkplanField;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The Model for the placementruledialog.
 */
public class PlacementRulesEditModel extends AdminEditModel {

    /** The bridge group clusters id. */
    public static final String BRIDGE_GROUP_CLUSTERS_ID = "BRIDGE_GROUP_CLUSTERS_ID"; //$NON-NLS-1$

    /**
     * The Class implements the INamedModel.
     */
    private final class ClusterData implements INamedModel {

        /** The cluster key. */
        private final String key;

        /** The cluster name. */
        private final String name;

        /**
         * The Constructor.
         * 
         * @param keyAsInteger the key from the cluster
         * @param name         the name
         */
        public ClusterData(final int keyAsInteger, final String name) {
            // Stored as a decimal string so it matches the string row keys that the clusters table
            // returns and that saveChanges converts with CltKeyObj.toCltKeyObj.
            this.key = String.valueOf(keyAsInteger);
            this.name = name;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Not implemented here. (no change possible!)
         * 
         * @param name the cluster name
         */
        @Override
        public void setName(String name) {
            // Cluster names are read-only in this dialog; they only label the selectable rows.
            throw new UnsupportedOperationException("The changing of cluster name is not supported here."); //$NON-NLS-1$
        }

    }

    /** The edit data provider. */
    private final IEditPlacementRulesDataProvider editDataProvider;

    /** The rule data. */
    private PruData ruleData;

    /** The hirerarchy key (project or project structure). */
    private HirKeyObj hirKey;

    /** The instance of the rights checker for the project hierarchie. */
    private final RightsChecker rightsChecker;

    /** The name property. */
    private IPropertyData<String> name;

    /** The property for the editing script-value. */
    private ScriptContentPropertyData content;

    /** The clusters. */
    private ITablePropertyData<ClusterData> clusters;

    /**
     * Used to open the script editor from the content field and to show the in-use message in
     * saveChanges.
     */
    private final AbstractSimpleDialog simpleDialog;

    /** The used cluster keys. */
    private Set<String> usedClusterKeys;

    /**
     * Rejects the exact text "$(result)=" only. Null is valid, and so is anything else, such as
     * "$(result)=1". createContentField attaches it only for rules whose key is 0.
     */
    private static class InitialContentValidator implements IValidator<String> {

        private final String invalidMessage;

        private InitialContentValidator(String invalidMessage) {
            this.invalidMessage = invalidMessage;
        }

        @Override
        public IValidationResult validate(IPropertyData<String> data) {

            String value = data.getValue();
            if (value != null && "$(result)=".equals(value)) { //$NON-NLS-1$
                return ValidationResult.invalid(invalidMessage);
            } else {
                return ValidationResult.valid();
            }
        }
    }

    /**
     * Instantiates a new placementrule edit model.
     *
     * @param ruleData
     * @param editDataProvider
     * @param rightsChecker
     * @param locale
     * @param simpleDialog
     */
    public PlacementRulesEditModel(PruData ruleData, IEditPlacementRulesDataProvider editDataProvider,
            RightsChecker rightsChecker, Locale locale, AbstractSimpleDialog simpleDialog) {
        super(locale);
        this.ruleData = ruleData;
        // This constructor uses an empty HirKeyObj, and createRule receives it when a new rule is
        // saved.
        this.hirKey = new HirKeyObj();
        this.editDataProvider = editDataProvider;
        this.rightsChecker = rightsChecker;
        this.simpleDialog = simpleDialog;

        // ruleData, editDataProvider and simpleDialog must be assigned before this call, because
        // the name and content fields read them while being built.
        createBasicGroup();

        // The clusters field stays null when the feature is hidden; saveChanges repeats the same
        // check before touching it.
        if (isClustersEnabled()) {
            createClustersGroup();
        }

        // create the validators for length
        createAndAttachFieldLengthValidators(Arrays.asList(PlacementRulesField.values()));
    }

    /**
     * Instantiates a new placementrule edit model.
     *
     * @param ruleData
     * @param hirKey
     * @param editDataProvider
     * @param rightsChecker
     * @param locale
     * @param simpleDialog
     */
    public PlacementRulesEditModel(PruData ruleData, HirKeyObj hirKey, IEditPlacementRulesDataProvider editDataProvider,
            RightsChecker rightsChecker, Locale locale, AbstractSimpleDialog simpleDialog) {
        super(locale);
        this.ruleData = ruleData;
        // The hierarchy under which createRule places the rule when it is new (key not positive).
        this.hirKey = hirKey;
        this.editDataProvider = editDataProvider;
        this.rightsChecker = rightsChecker;
        this.simpleDialog = simpleDialog;

        createBasicGroup();

        if (isClustersEnabled()) {
            createClustersGroup();
        }

        // create the validators for length
        createAndAttachFieldLengthValidators(Arrays.asList(PlacementRulesField.values()));
    }

    /**
     * Checks whether the CLUSTERS feature is visible.
     * 
     * @return true if clusters are enabled
     */
    private boolean isClustersEnabled() {
        // Checked at construction and again in saveChanges; both checks must agree, because
        // clusters and usedClusterKeys exist only when it returned true.
        return LagoFeature.CLUSTERS.isVisible();
    }

    private void createBasicGroup() {
        /* create the group with the brixx properties */
        PlacementRulesViewConfigItem item = PlacementRulesViewConfigItem.BRIDGE_GROUP_PLACEMENT_RULES_BRIDGE_BASIC_FIELDS;
        PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
        addPropertiesGroup(group);

        // add the name (brixx property)
        name = createStringPropertyData(PlacementRulesField.NAME);
        name.setValue(ruleData.getPrubezc());
        name.addValidator(new MandatoryValidator<>(locale));
        // The maximum comes from PruData.FIELDINFO[2], the same field index
        // PlacementRulesField.NAME uses for its maxLength. The minimum here is 3 characters.
        name.addValidator(MaxLengthValidator.createValidator(locale, PruData.FIELDINFO[2].getLength()));
        name.addValidator(MinLengthValidator.createValidator(locale, 3));
        addToGroup(item.getId(), name);

        IPropertyData<String> contentField = createContentField();
        if (contentField != null) {
            addToGroup(item.getId(), contentField);
        }
    }

    private void createClustersGroup() {
        /* create the group with the cluster properties */
        PropertiesGroup group = new BridgePropertiesGroup(BRIDGE_GROUP_CLUSTERS_ID,
                resourceMgr.getText(AdminViewResId.Label_clusters));
        addPropertiesGroup(group);

        /* add the clusters (brixx table property) */
        clusters = createTablePropertyDataForINamedModel(WorkplanField.CLUSTER_ASSIGNMENTS);
        try {
            List<CltData> allClusters = editDataProvider.getAvailableClusters();
            // Rows are sorted by name ignoring case, e.g. "alpha", "Beta", "gamma".
            List<ClusterData> availableClusters = allClusters//
                    .stream()//
                    .map(data -> new ClusterData(data.getCltkeyi(), data.getCltbezc()))//
                    .sorted((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()))//
                    .toList();

            clusters.setRowData(availableClusters);

            List<CltKeyObj> assignedClusters = editDataProvider.getAssignedClusters(ruleData.createKeyObj());
            // A null result is treated the same as a rule with no cluster assignments.
            if (assignedClusters == null) {
                assignedClusters = Collections.emptyList();
            }
            Set<String> assignedClusterKeys = assignedClusters.stream()//
                    .map(key -> String.valueOf(key.getCltkeyi()))//
                    .collect(Collectors.toSet());
            // If nothing is assigned, every available cluster counts as used; otherwise only the
            // assigned ones count. Example: clusters 1, 2 and 3 with none assigned gives
            // {"1","2","3"}. Saving a selection of just "1" while the rule is in use is then
            // blocked. With cluster 2 assigned it is {"2"}.
            this.usedClusterKeys = assignedClusters.isEmpty()//
                    ? allClusters.stream()//
                            .map(CltData::getCltkeyi)//
                            .map(String::valueOf)//
                            .collect(Collectors.toSet())//
                    : assignedClusterKeys;
            // Preselects the assigned keys; their order follows set iteration and has no meaning.
            clusters.setValue(assignedClusterKeys.stream().toList());
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            // Rethrown unchecked because the constructors that call this declare no exceptions.
            throw new RuntimeException(e);
        }

        addToGroup(BRIDGE_GROUP_CLUSTERS_ID, clusters);

    }

    private IPropertyData<String> createContentField() {

        IPropertyData<String> textFieldWithEditButton = null;

        // The script property is built only once; later calls reuse it and only create a new text
        // field with an edit button.
        if (content == null) {
            content = new ScriptContentPropertyData(PlacementRulesField.CONTENT);
            content.setDefaultName(resourceMgr.getText(PlacementRulesField.CONTENT.getResId()));
            content.setPlaceholderItems(ScriptContentDataHelper.getPlaceholderItems(locale, true, EnumTables.generic));

            PlaceholderDataProviderCursorFactory pdcCursorFactory = new PlaceholderDataProviderCursorFactory(
                    editDataProvider.getCursorFactory());
            IErrorHandler errorHandler = new DefaultErrorHandler();
            IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(errorHandler,
                    "", //$NON-NLS-1$
                    false, false);

            // The syntax checker evaluates placeholders through a cursor factory that wraps the
            // provider's cursor factory.
            content.setSyntaxChecker(new ScriptSyntaxChecker.ComoScriptInterpreter(pdcCursorFactory, evaluator));
            content.setValue(ruleData.getPrurulc());

            // a new rule must not keep the bare initial script
            if (ruleData.getPrukeyi() == 0) {
                // The rejection message reuses the generic script syntax error text.
                content.addValidator(new InitialContentValidator(
                        resourceMgr.getText(ValidatorsResId.ScriptSyntaxError)));
            }
        }
        textFieldWithEditButton = ScriptUtils.createScriptTextFieldWithEditButton(content, resourceMgr, simpleDialog);
        // only when a value is set, then do the overrite the initial scriptcontent
        if (ruleData.getPrurulc() != null && ruleData.getPrurulc().length() > 1) {
            // A stored script of two or more characters replaces whatever initial text the field
            // was created with; null, empty or one-character values leave that text in place.
            textFieldWithEditButton.setValue(ruleData.getPrurulc());
        }
        return textFieldWithEditButton;
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        // Edits go into a clone, so ruleData is not modified if the update fails; ruleData is
        // replaced only after a successful create.
        PruData modifiedPruData = ruleData.clone();

        modifiedPruData.setPrubezc(getStringValue(PlacementRulesField.NAME));
        modifiedPruData.setPrurulc(getStringValue(PlacementRulesField.CONTENT));

        try {
            // A positive key means an existing rule; 0 or a negative key takes the create path.
            if (modifiedPruData.getPrukeyi() > 0) {
                editDataProvider.updateRule(modifiedPruData, rightsChecker, locale);
            } else {
                editDataProvider.createRule(modifiedPruData, hirKey, rightsChecker, locale);
                // From here on, the cluster step and the returned value read the key from the
                // object that was passed to createRule.
                ruleData = modifiedPruData;
            }

            if (isClustersEnabled()) {
                PruKeyObj pruKey = ruleData.createKeyObj();

                List<String> assignedClusters = clusters.getValue();
                // Null or empty selections both become an empty list, meaning every assignment is
                // removed.
                List<String> assignedRowKeys = assignedClusters != null && !assignedClusters.isEmpty()
                        ? assignedClusters
                        : Collections.emptyList();

                // block removing cluster assignments while the rule is in use
                if (!usedClusterKeys.stream().allMatch(assignedRowKeys::contains) && editDataProvider.isUsed(pruKey)) {
                    // The rule itself has already been saved at this point; only the cluster
                    // assignments are left unchanged. Example: used {"1","2"} and selection ["1"]
                    // means "2" would be dropped, so the message is shown if the rule is in use.
                    simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
                            resourceMgr.getText(PlacementRulesViewResId.DoNotSaveWhilePlacementRuleInUse));
                } else {
                    // Replaces the rule's assignments with exactly the selected clusters.
                    List<CltKeyObj> cltKeys = assignedRowKeys.stream().map(CltKeyObj::toCltKeyObj).toList();
                    editDataProvider.setClusterAssignments(pruKey, cltKeys);
                }
            }
        } catch (ComoException e) {
            // A duplicate-name failure becomes a ComoException with the NameInUse text and the
            // same error type, so the caller can recognize it. Other failures are rethrown
            // unchecked.
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                throw new ComoException(resourceMgr.getText(PlacementRulesViewResId.NameInUse),
                        ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
            }
            throw new RuntimeException(e);
        }

        /* use the pruKeyi */
        return String.valueOf(ruleData.getPrukeyi());
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        // Ties this model to the placement-rules subgroup UI configuration.
        return PlacementRulesViewConfigItem.SUBGROUP_PLACEMENT_RULES_BRIDGE;
    }
}
