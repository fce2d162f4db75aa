/*
 * Backs a property-editor form that creates or edits a single season record (SaiData) of one
 * catalog type. Each constructor builds a Context, which loads the record or starts a blank one
 * and fetches the clusters the rights checker reports as accessible. It then calls
 * initPropertyDatas, which creates the validated name field and, when clusters are on, a cluster
 * list field. init copies the stored values into the fields and clears the dirty flag. saveChanges
 * writes the name onto a copy of the record, creates or updates it, and then stores cluster
 * assignments. New versus edit mode depends only on whether campaignKey is null.
 */
package com.drasalor.lago.lfc.interaction.campaign;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.campaign.dataprovider.ISeasonModelDataProvider;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.SeasonsDetailsResId;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class EditSeasonModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

    /**
     * Leaves campaignKey null, so isNew() is true and Context starts from an empty SaiData instead
     * of loading one.
     */
    public static EditSeasonModel createForNewSeason(ISeasonModelDataProvider dataProvider,
            Locale locale,
            KtyKeyObj catalogType, boolean isClusterOn) {
        EditSeasonModel retval = new EditSeasonModel(dataProvider, locale, catalogType, isClusterOn);
        return retval;
    }

    /**
     * Context loads the record for campaignKey, and initPropertyDatas makes every field read-only
     * when the key is nonzero and the user may not edit that campaign.
     */
    public static EditSeasonModel createForEditSeason(ISeasonModelDataProvider dataProvider,
            Locale locale,
            KtyKeyObj catalogType, boolean isClusterOn, SaiKeyObj campaignKey) {
        EditSeasonModel retval = new EditSeasonModel(dataProvider, locale, catalogType, isClusterOn, campaignKey);
        return retval;
    }


    /**
     * Shared by field setup, option building and saving: it holds the record being edited and a
     * cluster snapshot taken once at construction, so getClusterOptions and getUsedSeasonNames
     * work on the same list.
     */
    private static class Context {

        final SaiData saiData;
        final KtyKeyObj ktykey;
        final ISeasonModelDataProvider dataProvider;
        final RightsChecker rightsChecker;
        final CltData[] clusters;


        /**
         * In new mode saikey is ignored and the fresh SaiData gets only the catalog type key;
         * otherwise the loaded object is cast to SaiData.
         */
        Context(SaiKeyObj saikey, KtyKeyObj ktykey, ISeasonModelDataProvider dataProvider, boolean isNewMode) {
            this.ktykey = ktykey;
            this.dataProvider = dataProvider;
            this.rightsChecker = this.dataProvider.getRightsChecker();
            if (isNewMode) {
                this.saiData = new SaiData();
                this.saiData.setSaiktykeyi(this.ktykey.getKtykeyi());
            }
            else {
                this.saiData = (SaiData) this.dataProvider.load(saikey);
            }

            CltKeyObj[] cluKeys = this.rightsChecker.getAccessibleClusters();
            // A null or empty accessible-cluster result becomes an empty array, so callers can
            // loop over clusters without a null check.
            if (cluKeys != null && cluKeys.length > 0) {
                this.clusters = this.dataProvider.loadAll(cluKeys, CltData.class);
            }
            else {
                this.clusters = new CltData[0];
            }
        }
    }

    private final Locale locale;
    private ITypedPropertyData<String> nameData;
    // used when cluster active
    private IListPropertyData<CltKeyObj> clusterData = null;
    private final IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();
    private final ISeasonModelDataProvider dataProvider;
    private final Context context;
    /**
     * Controls whether the cluster field exists, whether used names are looked up per cluster, and
     * whether assignments are saved.
     */
    private boolean isClustersOn;
    private SaiKeyObj campaignKey;
    private KtyKeyObj catalogType;
    private final ResourceMgr resourceMgr;

    private final PropertyOptionComparator propertyOptionsComparator;

    private final RightsChecker rightsChecker;

    /**
     * Every field that initPropertyDatas reads (locale, rightsChecker, context, comparator) must
     * be assigned before the last line runs.
     */
    private EditSeasonModel(
            ISeasonModelDataProvider dataProvider,
            Locale locale,
            KtyKeyObj catalogType, boolean isClustersOn) {

        this.locale = locale;
        this.catalogType = catalogType;
        this.dataProvider = dataProvider;
        this.isClustersOn = isClustersOn;
        this.resourceMgr = ResourceMgr.getInstance(this.locale);
        this.rightsChecker = this.dataProvider.getRightsChecker();
        this.propertyOptionsComparator =
                new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));
        this.campaignKey = null;
        // campaignKey was just set to null, so this always builds Context in new mode.
        this.context = new Context(this.campaignKey, this.catalogType, dataProvider, this.campaignKey == null);
        this.initPropertyDatas();
    }

    private EditSeasonModel(
            ISeasonModelDataProvider dataProvider,
            Locale locale,
            KtyKeyObj catalogType,
            boolean isClustersOn,
            SaiKeyObj campaignKey) {

        this.locale = locale;
        this.catalogType = catalogType;
        this.campaignKey = campaignKey;
        this.dataProvider = dataProvider;
        this.isClustersOn = isClustersOn;
        this.resourceMgr = ResourceMgr.getInstance(this.locale);
        this.rightsChecker = this.dataProvider.getRightsChecker();
        this.propertyOptionsComparator =
                new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));

        this.context = new Context(this.campaignKey, this.catalogType, dataProvider, this.campaignKey == null);
        this.initPropertyDatas();
    }

    /**
     * The uniqueness validator needs the used names, which come from context.clusters, so it can
     * only be built after Context exists.
     */
    private void initPropertyDatas() {
        this.nameData = this.propertyDataFactory.createTextData(SeasonPropertyId.SeasonName);
        this.nameData.addValidator(new MandatoryValidator<String>(this.locale));
        // The maximum length comes from SaiData's own field-length lookup rather than a local
        // constant.
        this.nameData.addValidator(MaxLengthValidator.createValidator(this.locale,
                SaiData.getSaiFieldLength(2)));

        String[] usedNames = this.getUsedSeasonNames();

        NameUniquenessValidator uniqunessValidator;
        // In edit mode the used names are passed through asFilteredSet together with the record's
        // current name before the validator is built; new mode uses the raw list.
        if (!this.isNew()) {
            uniqunessValidator = NameUniquenessValidator.createValidator(this.locale,
                    NameUniquenessValidator.asFilteredSet(usedNames, this.context.saiData.getSaibezc()));
        }
        else {
            uniqunessValidator = NameUniquenessValidator.createValidator(this.locale, usedNames);
        }

        this.nameData.addValidator(uniqunessValidator);

        // general group
        this.addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(this.locale));
        this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.nameData);

        // The cluster field is added to the same group id as the name field, so both appear in the
        // general group.
        if (this.isClustersOn) {
            this.clusterData = this.propertyDataFactory.createListPropertyData(SeasonPropertyId.Clusters,
                    CltKeyObj.class);
            this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.clusterData);
        }

        // Read-only applies only to existing seasons with a nonzero key, so new seasons always
        // stay editable; every field also gets its localized default name.
        for (IPropertyId propertyId : this.getAllProperties()) {
            IPropertyData<?> propertyData = this.getPropertyData(propertyId);
            // existing seasons are read only unless the user may edit them
            if (this.campaignKey != null && this.campaignKey.getSaikeyi() != 0) {
                propertyData.setReadOnly(!this.rightsChecker.mayEditCampaign(this.campaignKey));
            }
            propertyData.setDefaultName(this.getDefaultDataName(propertyId));
        }
    }

    /**
     * Maps a property id to its label resource; a null lookup gives an empty string, while any
     * constant not handled in the switch gives null.
     */
    private String getDefaultDataName(IPropertyId id) {
        SeasonPropertyId propertyId = SeasonPropertyId.valueOf(id.getPropertyId());
        if (propertyId == null) {
            return "";
        }

        switch (propertyId) {
            case SeasonName:
                return this.resourceMgr.getText(SeasonsDetailsResId.SeasonName_Column);
            case Clusters:
                return this.resourceMgr.getText(SeasonsDetailsResId.ClusterName);
            default:
                return null;
        }
    }

    /**
     * Returns the accessible clusters as options sorted by name; if the user may
     * see all clusters, a "none" option is put first.
     */
    public List<PropertyOption<CltKeyObj>> getClusterOptions() {
        CltData[] clusters = this.context.clusters;

        List<PropertyOption<CltKeyObj>> options = new ArrayList<>();

        for (CltData cluData : clusters) {
            options.add(new PropertyOption<CltKeyObj>(cluData.getCltbezc(), cluData.createKeyObj()));
        }
        // Sorting happens before the "none" entry is inserted, so collation never moves it away
        // from index 0.
        Collections.sort(options, this.propertyOptionsComparator);
        if (this.rightsChecker.maySeeAllClusters()) {
            // Example: accessible clusters "B" and "A" for a user who may see all clusters give
            // [None (key 0), A, B]; without that right the list is [A, B].
            options.add(0, new PropertyOption<CltKeyObj>(this.resourceMgr.getText(CommonResourcesResId.None),
                    new CltKeyObj(0)));
        }
        return options;
    }

    /**
     * With clusters off the provider receives null keys; with clusters on it receives the keys of
     * the accessible clusters, which is an empty array when none are accessible.
     */
    public String[] getUsedSeasonNames() {
        CltKeyObj[] cluKeys = null;
        if (this.isClustersOn) {
            CltData[] clusters = this.context.clusters;
            cluKeys = new CltKeyObj[clusters.length];

            for (int i = 0; i < clusters.length; i++) {
                cluKeys[i] = clusters[i].createKeyObj();
            }
        }


        List<String> campaignNames = this.dataProvider.getAllUsedSeasonsNamesOfCatalogType(this.catalogType, cluKeys);
        return campaignNames.toArray(new String[campaignNames.size()]);
    }

    @Override
    public Integer saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {

        // The name is written onto a clone, so the record held in context is not modified by
        // saving.
        SaiData retval = this.context.saiData.clone();
        retval.setSaibezc(this.nameData.getValue());

        if (!this.isNew()) {
            this.dataProvider.update(retval);
        }
        else {
            this.dataProvider.create(retval);
        }

        // Assignments are written after create or update, using the key read from the saved copy,
        // and the same key is returned to the caller.
        if (this.isClustersOn) {
            if (this.clusterData != null) {
                List<CltKeyObj> assignedCltKeys = this.clusterData.getValue();
                this.dataProvider.setClusterAssignementToSeason(
                        new TypedKey[]{new TypedKey(retval.getSaikeyi(), 0, LagoDbObjType.DBOBJTYPE_SAI)},
                        assignedCltKeys.toArray(new CltKeyObj[assignedCltKeys.size()]));
            }
        }

        return retval.getSaikeyi();
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        Collection<? extends IPropertyId> superProperties = super.getAllProperties();
        List<IPropertyId> returnList = new ArrayList<IPropertyId>();
        for (IPropertyId propertyId : superProperties) {
            returnList.add(propertyId);
        }
        return returnList;
    }

    @Override
    public void init() {
        // Seeds the fields from the record; clearing dirty at the end keeps this loading from
        // counting as a user change.
        this.nameData.setValue(this.context.saiData.getSaibezc());

        if (this.isClustersOn) {
            List<CltKeyObj> initialValue = new ArrayList<>();
            List<PropertyOption<CltKeyObj>> clusterOptions = this.getClusterOptions();
            // Options are set before the value so that the preselected key is one of the offered
            // options.
            this.clusterData.setPropertyOptions(clusterOptions);
            // A stored season loads its saved assignments. A new one preselects the first option:
            // "None" if the user may see all clusters, otherwise the first accessible cluster by
            // name. With no options the selection stays empty.
            if (this.context.saiData.getSaikeyi() > 0) {
                initialValue = this.dataProvider.getClusterAssignements(this.context.saiData.createKeyObj());
            }
            else if (!clusterOptions.isEmpty()) {
                initialValue.add(clusterOptions.get(0).getData());
            }
            this.clusterData.setValue(initialValue);
        }

        this.dirty = false;
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // No property change causes other properties to be resubmitted.
        return Collections.emptyList();
    }

    /**
     * Depends only on campaignKey; a non-null key counts as edit mode even when its value is 0.
     */
    private boolean isNew() {
        return this.campaignKey == null;
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return ConfigurableUiItem.SUBGROUP_PIM_CAMPAIGNS_BRIDGE;
    }
}
