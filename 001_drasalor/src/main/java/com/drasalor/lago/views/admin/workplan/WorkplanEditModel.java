/*
 * Builds the property-editor model behind the workplan edit view and saves the edited values
 * through the workplan handler. The constructor builds a general group with name, project type
 * popup, read-only in-use flag and do-not-use flag. When the clusters feature is visible it also
 * builds a clusters table group. Read-only states depend on the user's global right, whether the
 * workplan is in use, and whether its project type is among those the handler lists. saveChanges
 * puts the field values onto a copy, then either copies an existing workplan under the new name or
 * saves the copy with its clusters and a global flag.
 */
package com.drasalor.lago.views.admin.workplan;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.catalogtype.handler.IProjectTypeHandler;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.workflow.jobtemplates.CommonJobTemplateModelConfigItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * This model is required for the edit view of the workplan overview.
 *
 */
public class WorkplanEditModel extends AdminEditModel {
    /**
     * Returned unchanged by getModelConfigurationId.
     */
    public final ConfigurableUiItem modelId;

    /** The id of the workplan clusters group. */
    public static final String BRIDGE_GROUP_WORKPLAN_CLUSTERS_ID = "BRIDGE_GROUP_WORKPLAN_CLUSTERS_ID";

    private final IWorkplanHandler workplanHandler;
    /**
     * The workplan being edited; saveChanges puts the field values onto a copy of it and never
     * onto this instance, while createGeneralGroup does write the computed in-use flag into it.
     */
    private final WorkplanModel workplanModel;

    private IPropertyData<String> nameProp;
    private IPopupPropertyData<KtyKeyObj> projectTypeProp;
    private IPropertyData<Boolean> inUseProp;
    private IPropertyData<Boolean> doNotUseProp;

    private final IProjectTypeHandler projectTypeHandler;
    private final RightsChecker rightsChecker;
    /**
     * Project type the editor was opened for; it is the fallback project type for new workplans
     * and is passed to the handler as context just before a save.
     */
    private final int currentProjectTypeId;
    private final boolean userGlobal;
    private final ViewModel moduleView;

    /**
     * Ids from determineProjectTypes; only used to check whether the edited workplan's project
     * type is among them, which makes name and do-not-use editable.
     */
    private List<Integer> projectTypeIds;

    private final boolean update;
    private ITablePropertyData<ClusterData> clusters;

    /**
     * Sentinel key -1 carried by the second project type option; saveChanges compares the selected
     * value with it by equals to decide whether the workplan is saved as global.
     */
    private final static KtyKeyObj ALL_PROJECT_TYPES = new KtyKeyObj(-1);

    /**
     *
     * @param workplanModel the workplan whose data are edited.
     * @param workplanHandler the workplan handler.
     * @param projectTypeHandler the project type handler.
     * @param locale the locale to be used for translations.
     * @param rightsChecker contains information about the user's rights.
     * @param update whether an existing workplan is updated or a new one being created.
     * @param projectTypeId the project type id in the context of which the workplan editor is invoked.
     * @param view the workplan view that has been selected.
     */
    public WorkplanEditModel( WorkplanModel workplanModel, IWorkplanHandler workplanHandler,
        final IProjectTypeHandler projectTypeHandler, Locale locale, RightsChecker rightsChecker,
        IMasterDataAccessor masterDataAccessor, boolean update, int projectTypeId, ViewModel view,
        ConfigurableUiItem modelId ) {

        super( locale );
        this.workplanModel = workplanModel;
        this.workplanHandler = workplanHandler;
        this.projectTypeHandler = projectTypeHandler;
        this.currentProjectTypeId = projectTypeId;
        this.rightsChecker = rightsChecker;
        this.update = update;
        this.userGlobal = workplanHandler.isUserGlobal();
        this.moduleView = view;
        this.modelId = modelId;

        createGeneralGroup();
        createAndAttachFieldLengthValidators( Arrays.asList( WorkplanField.values() ) );

        // Without the feature, clusters stays null; saveChanges checks the same flag before
        // reading it.
        if( isClustersEnabled() ) {
            createClustersGroup();
        }

    }

    private boolean isClustersEnabled() {
        return LagoFeature.CLUSTERS.isVisible();
    }

    /**
     * Round-trips through the AbpData data set and back, handing the clusters to dataSetToModel
     * separately.
     */
    public static WorkplanModel createCopy( WorkplanModel orig ) {
        AbpData abpData = WorkplanConverter.modelToDataSet( orig );
        return WorkplanConverter.dataSetToModel( abpData, orig.getClusters() );
    }

    /** Create a clone with an empty name */
    public static WorkplanModel createDuplicate( WorkplanModel orig ) {
        WorkplanModel duplicate = createCopy( orig );
        // Id 0 makes createGeneralGroup treat the duplicate as new: never in use, with name and
        // do-not-use editable.
        duplicate.setId( 0 );
        // The empty name fails the mandatory validator until the user enters one.
        duplicate.setName( "" );
        return duplicate;
    }

    private void createClustersGroup() {
        PropertiesGroup group = new BridgePropertiesGroup(
            BRIDGE_GROUP_WORKPLAN_CLUSTERS_ID,
            resourceMgr.getText( ConfigurableUiItem.BRIDGE_GROUP_WORKPLANS_DOCUMENT_CLUSTERS.getBlockTextId() ) );
        addPropertiesGroup( group );

        clusters = createTablePropertyDataForINamedModel( WorkplanField.CLUSTER_ASSIGNMENTS );

        try {
            List<CltData> allClusters = workplanHandler.getAvailableClusters();
            // Each cluster becomes a row whose key is its numeric key as a string, sorted by name
            // ignoring case, so "beta" and "Alpha" are listed as "Alpha", "beta".
            List<ClusterData> availableClusters = allClusters.stream()
                    .map( data -> new ClusterData( data.getCltkeyi(), data.getCltbezc() ))
                    .sorted( ( o1, o2 ) -> o1.getName().compareToIgnoreCase( o2.getName() ) )
                    .toList();
            clusters.setRowData( availableClusters );

            CltKeyObj[] assignedClusters = workplanModel.getClusters();
            // A workplan with no cluster array is shown with no clusters selected.
            if( assignedClusters == null ) {
                assignedClusters = new CltKeyObj[0];
            }

            // The selection is the list of key strings matching ClusterData.getKey, so a CltKeyObj
            // with key 7 selects row "7".
            List<String> assignedClusterKeys = Stream.of( assignedClusters )
                    .map( key -> String.valueOf( key.getCltkeyi() ) )
                    .toList();
            clusters.setValue( assignedClusterKeys );
        } catch( ComoException e ) {
            // A failure loading clusters is logged and aborts construction of the model with an
            // unchecked exception.
            Logger.APPLICATION.error( e.getMessage(), e );
            throw new RuntimeException( e );
        }

        addToGroup( BRIDGE_GROUP_WORKPLAN_CLUSTERS_ID, clusters );
    }

    @Override
    public Object saveChanges( ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer ) throws ComoException {
        WorkplanModel workplanModelCompare = WorkplanConverter.createCopy( workplanModel );
        transferInputValuesToModel( workplanModelCompare );
        try {
            WorkplanModel model = null;
            // A non-zero original id takes the copy path: the handler copies the source workplan
            // under the entered name, and the new key becomes the model id. The cluster selection
            // and project type choice are not passed on this path.
            if( workplanModel.getOriginalId() != 0 ) {
                // Copy and rename:
                AbpKeyObj srcAbpKey = new AbpKeyObj( workplanModel.getOriginalId() );
                AbpData dstAbpData = new AbpData();
                dstAbpData.setAbpbezc( workplanModelCompare.getName() );

                AbpKeyObj dstAbpKey = workplanHandler.copy( srcAbpKey, dstAbpData );
                model = workplanModelCompare;
                model.setId( dstAbpKey.getAbpkeyi() );
            } else {
                if( isClustersEnabled() ) {
                    // Selected key strings are parsed back to integers; a null or empty selection
                    // yields an empty array, not null.
                    List<CltKeyObj> cltKeys = clusters.getValue() == null || clusters.getValue().isEmpty() ? Collections.emptyList()
                            : clusters.getValue().stream()
                            .map( val -> new CltKeyObj( Integer.valueOf( val ) ) )
                            .toList();
                    workplanModelCompare.setClusters( cltKeys.toArray( CltKeyObj[]::new ) );
                }
                KtyKeyObj ktyKey = projectTypeProp.getValue();
                // Global only when the selected option is ALL_PROJECT_TYPES; a null selection
                // counts as not global.
                boolean projectTypeGlobal = ktyKey != null && ktyKey.equals( WorkplanEditModel.ALL_PROJECT_TYPES );

                ((WorkplanHandler) workplanHandler).setContextProjectTypeId( currentProjectTypeId );
                model = workplanHandler.save( workplanModelCompare, projectTypeGlobal, update, userGlobal );
            }
            // The returned model gets name, in-use and do-not-use from the fields again, plus the
            // project type name for its own project type id.
            transferInputValuesToFinalModel( model );
            // The saved id as a string is the result handed back to the caller.
            return String.valueOf( model.getId() );
        } catch( ComoException e ) {
            // A uniqueness violation is turned into a localized message naming the conflicting
            // workplan, keeping the original exception as cause. Any other failure is logged and
            // wrapped unchecked.
            if( e.hasCauseOfType( ErrorType.DATABASE_UNIQUENESS_VIOLATION ) ) {
                String msg = resourceMgr.getText( AdminViewResId.Workplan_NameConflict );
                String userMsg = CMMessageFormat.format( msg, workplanModelCompare.getName() );
                throw new ComoException( userMsg, ErrorType.DATABASE_UNIQUENESS_VIOLATION, e );
            } else {
                Logger.APPLICATION.error( e.getMessage(), e );
                throw new RuntimeException( e );
            }
        }
    }

    public WorkplanModel getWorkplanModel() {
        return workplanModel;
    }

    /**
     * Creates the general group.
     */
    private void createGeneralGroup() {
        try {
            // This local manager for the editor's locale shadows the inherited resourceMgr; the
            // anonymous option below uses this local one.
            ResourceMgr resourceMgr = ResourceMgr.getInstance( locale );

            PropertiesGroup generalGroup = new BridgePropertiesGroup( CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_BASIC_FIELDS.getId(),
                resourceMgr.getText( CommonStringsResId.CommonStrings_general ), null );
            addPropertiesGroup( generalGroup );

            final String generalGroupId = generalGroup.getObjectId();

            // When updating, the workplan keeps its own project type; a new one takes the project
            // type the editor was opened for.
            final int projectTypeId = update ? workplanModel.getProjectTypeId() : currentProjectTypeId;

            boolean workplanIsInUse = workplanHandler.isWorkplanUsedByWorkflowObject( workplanModel.getId() );
            boolean newWorkplan = workplanModel.getId() == 0L;
            // A new workplan (id 0) is never in use, whatever the handler answered; the result is
            // also stored on workplanModel.
            workplanIsInUse = newWorkplan ? false : workplanIsInUse;
            workplanModel.setInUse( workplanIsInUse );

            projectTypeIds = getProjectTypeIds( workplanHandler.determineProjectTypes() );
            boolean projectTypeIsContained = projectTypeIds.contains( projectTypeId );

            nameProp = createStringPropertyData( WorkplanField.NAME );
            nameProp.addValidator( new MandatoryValidator<>( locale ) );
            nameProp.setValue( workplanModel.getName() );
            addToGroup( generalGroupId, nameProp );

            projectTypeProp = propertyFactory.createPopupPropertyData( WorkplanField.PROJECT_TYPE,
                KtyKeyObj.class );
            projectTypeProp.setDefaultName( this.resourceMgr.getText( WorkplanField.PROJECT_TYPE.getResId() ) );
            List<IPropertyOption<KtyKeyObj>> options = new ArrayList<>();
            {
                // First option: the concrete project type. Its text falls back to
                // currentProjectTypeId when projectTypeId is 0, but its data stays
                // KtyKeyObj(projectTypeId), so for 0 it carries key 0.
                options.add( new IPropertyOption<KtyKeyObj>() {

                    @Override
                    public String getText() {
                        return WorkplanConverter
                            .getProjectTypeNameForId( projectTypeId == 0 ? currentProjectTypeId : projectTypeId );
                    }

                    @Override
                    public KtyKeyObj getData() {
                        return new KtyKeyObj( projectTypeId );
                    }
                } );
            }
            // Second option: all project types, carrying the ALL_PROJECT_TYPES sentinel.
            options.add( new IPropertyOption<KtyKeyObj>() {

                @Override
                public String getText() {
                    return resourceMgr.getText( CommonResourcesResId.AllChanges );
                }

                @Override
                public KtyKeyObj getData() {
                    return ALL_PROJECT_TYPES;
                }
            } );

            projectTypeProp.setPropertyOptions( options );
            // Project type 0 preselects the "all" option and any other id the concrete one; an
            // update of a workplan with project type 0 therefore opens with "all" selected.
            boolean isGlobalWorkflow = projectTypeId == 0;
            if( isGlobalWorkflow ) {
                projectTypeProp.setValue( options.get( 1 ).getData() );
            } else {
                projectTypeProp.setValue( options.get( 0 ).getData() );
            }
            // Only provisional; setInputFieldsToEnabled below sets the final read-only state of
            // this popup.
            projectTypeProp.setReadOnly( false );
            addToGroup( generalGroupId, projectTypeProp );

            inUseProp = createBooleanPropertyData( WorkplanField.IN_USE );
            inUseProp.setValue( workplanIsInUse );
            // In-use is computed, never edited, so saveChanges always carries the value set above.
            inUseProp.setReadOnly( true );
            addToGroup( generalGroupId, inUseProp );

            doNotUseProp = createBooleanPropertyData( WorkplanField.DO_NOT_USE_ANYMORE );
            doNotUseProp.setValue( workplanModel.isDontUse() );
            addToGroup( generalGroupId, doNotUseProp );

            // Must run after all properties exist, since it sets read-only on each of them.
            setInputFieldsToEnabled( userGlobal, workplanIsInUse, projectTypeIsContained, newWorkplan );
        } catch( ComoException e ) {
            // Any handler failure while building the group is logged and makes the constructor
            // throw unchecked.
            Logger.APPLICATION.error( e.getMessage(), e );
            throw new RuntimeException( e );
        }
    }

    private void setInputFieldsToEnabled( boolean userGlobal, boolean inUse, boolean projectTypeTheSame,
        boolean newWorkplan ) {

        // For example, a non-global user editing an existing workplan whose project type is not
        // listed gets name and do-not-use read-only. The project type popup is editable only for
        // global users, and only while the workplan is not in use.
        final boolean allowed = userGlobal || projectTypeTheSame || newWorkplan;
        final boolean globalWorkplanPropAllowed = userGlobal && !inUse;
        projectTypeProp.setReadOnly( !globalWorkplanPropAllowed );
        nameProp.setReadOnly( !allowed );
        doNotUseProp.setReadOnly( !allowed );
    }

    private void transferInputValuesToFinalModel( WorkplanModel model ) {
        // A null name is stored as an empty string.
        model.setName( nameProp.getValue() == null ? "" : nameProp.getValue() );
        WorkplanConverter.setProjectTypeIdAndName( model, model.getProjectTypeId() );
        model.setInUse( inUseProp.getValue() );
        model.setDontUse( doNotUseProp.getValue() );
    }

    private void transferInputValuesToModel( WorkplanModel model ) {
        model.setName( nameProp.getValue() == null ? "" : nameProp.getValue() );
        ProjectTypeModel projectType;
        try {
            // A failed lookup is treated like an unknown type, and either case shows "-" as the
            // project type name.
            projectType = projectTypeHandler.getById( model.getProjectTypeId() );
        } catch( ComoException e ) {
            projectType = null;
        }
        model.setProjectType( projectType == null ? "-" : projectType.getName() );
        // The copy is always marked non-global here; the global choice reaches the handler only as
        // the projectTypeGlobal argument of save.
        boolean projectTypeGlobal = false;
        model.setGlobalWorkplan( projectTypeGlobal );

        model.setInUse( inUseProp.getValue() );
        model.setDontUse( doNotUseProp.getValue() );
    }

    private List<Integer> getProjectTypeIds( List<ProjectTypeModel> projectTypes ) {
        // No project types yields an empty list, so no project type counts as contained.
        return projectTypes.isEmpty() ? Collections.emptyList()
            : projectTypes.stream().mapToInt( ProjectTypeModel::getId ).boxed().toList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConfigurableUiItem getModelConfigurationId() {
        return modelId;
    }

    /**
     * Read-only row of the clusters table: key is the cluster key as a decimal string, and
     * renaming throws UnsupportedOperationException.
     */
    private final class ClusterData implements INamedModel {

        private final String key;
        private final String name;

        public ClusterData( final int keyAsInteger, final String name ) {
            this.key = String.valueOf( keyAsInteger );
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

        @Override
        public void setName( String name ) {
            throw new UnsupportedOperationException( "The changing of cluster name is not supported here." );
        }
    }

}
