/*
 * Property-editor model for creating one hierarchy folder or editing one or more existing ones,
 * each stored as a HirData record. The two static factories fill a Context: creation keeps an
 * empty record list and a parent key, while editing loads the chosen records. The constructor then
 * registers the name field, and sometimes a variant field. init later fills the name from the
 * loaded records. saveChanges builds HirData from the fields, passes it to the data provider to
 * insert or update, and reloads the navigation tree at the affected node. Every mode decision
 * rests on whether the Context holds records to edit.
 */
package com.drasalor.lago.lfc.interaction.hierarchy;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.IFieldValueProvider;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.MediaHierarchyResId;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.mam.MAMNavigationNamespaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HierarchyModel extends DefaultPEModel implements IRemotelyAccessedPEModel
{
   public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DAM_ASSETS_BRIDGE;

   private IHierarchyModelDataProvider dataProvider;

   private final IPropertyDataFactory factory = IF.getPropertyDataFactory();

   /**
    * Fixed once by a factory before the model is built. getDialogValues copies the destination and
    * master type from here onto every record it saves.
    */
   private static class Context
   {
      /**
       * An empty list means creation mode. isNewMode, getMode, getTemplateHierarchy and
       * saveChanges all branch on this.
       */
      List<HirData> editHirDatas;

      HirKeyObj parentFolder;

      /**
       * Starts empty. When it has entries, initPropertyDatas adds a variant field, and
       * getDialogValues uses the first entry if a record has no variant key.
       */
      List<KavKeyObj> variants = new ArrayList<>();

      HirDestinationTypeEnum hierarchyDestination;

      HirMasterTypeEnum masterType;
   }

   private Context context;

   private Locale locale;

   private IPropertyData<String> dataName;

   private IListPropertyData<KavKeyObj> dataVariants;

   private RightsChecker rightsChecker;
	
	private final AbstractNavigationHelper navigationHelper;

   /**
    * Every field must be assigned before initPropertyDatas runs, because that call reads locale,
    * rightsChecker and context.
    */
   public HierarchyModel( IHierarchyModelDataProvider dataProvider,
                          Context context,
                          Locale locale,
                          RightsChecker rightsChecker,
						  AbstractNavigationHelper navigationHelper )
   {
      this.context = context;
      this.locale = locale;
      this.dataProvider = dataProvider;
      this.rightsChecker = rightsChecker;
      this.navigationHelper = navigationHelper;
      initPropertyDatas();
   }

   /**
    * @param parent
    *           Can be null, what means the new folder will be added on first
    *           level, if value is not null the parent folder has to exist in DB.
    */
   public static HierarchyModel createCreationModel( HirKeyObj parent,
                                                     IHierarchyModelDataProvider dataProvider,
                                                     Locale locale,
                                                     RightsChecker rightsChecker,
                                                     HirDestinationTypeEnum hierarchyDestination,
                                                     HirMasterTypeEnum masterType,
													 AbstractNavigationHelper navigationHelper )
   {
      // navigationHelper and masterType are not checked here, yet both are used later: masterType
      // in getDialogValues and navigationHelper in saveChanges.
      SafeGuard.notNull( dataProvider );
      SafeGuard.notNull( locale );
      SafeGuard.notNull( rightsChecker );
      SafeGuard.notNull( hierarchyDestination );
      Context context = new Context();
      // The empty list marks the model as a creation model.
      context.editHirDatas = Collections.EMPTY_LIST;
      context.hierarchyDestination = hierarchyDestination;
      // Default parent with key 0. getDialogValues copies its hirkeyi onto the new record, so a
      // null parent or a parent whose hirkeyi is 0 both give parent key 0, the first level.
      context.parentFolder = new HirKeyObj( 0, 0 );
      context.masterType = masterType;
      if ( parent != null && parent.getHirkeyi() != 0 )
      {
         // The parent must exist, since its stored destination type is checked against the
         // requested one.
         HirData parentFolder = dataProvider.load( parent );
         SafeGuard.equal( parentFolder.getHirdtys(),
                          hierarchyDestination.value,
                          "Hierarchy destination type has to match with existing node." );
         // The key is taken from the loaded record, not from the key that was passed in.
         context.parentFolder = parentFolder.createKeyObj();
      }
      return new HierarchyModel( dataProvider, context, locale, rightsChecker, navigationHelper );
   }

   public static HierarchyModel createEditingModel( List<HirKeyObj> folderKeys,
                                                    IHierarchyModelDataProvider dataProvider,
                                                    Locale locale,
                                                    RightsChecker rightsChecker,
													AbstractNavigationHelper navigationHelper )
   {
      SafeGuard.notNull( dataProvider );
      SafeGuard.notNull( locale );
      SafeGuard.notNull( rightsChecker );
      SafeGuard.notNull( folderKeys );
      SafeGuard.notEmptyCollection( folderKeys );
      Context context = new Context();
      // All keys are loaded in one call, and the resulting array backs the edit list.
      HirData[] hirDatas = dataProvider.loadAll( folderKeys.toArray( new HirKeyObj[ 0 ] ), HirData.class );
      context.editHirDatas = Arrays.asList( hirDatas );
      // Destination and master type come from the first record only. On save they are written onto
      // every edited record, so all edited records end up with the first one's values.
      context.hierarchyDestination = HirDestinationTypeEnum.getEnum( context.editHirDatas.get( 0 ).getHirdtys() );
      context.masterType = HirMasterTypeEnum.getEnum( context.editHirDatas.get( 0 ).getHirmtys() );
      return new HierarchyModel( dataProvider, context, locale, rightsChecker, navigationHelper );
   }

   @Override
   public IPEModel.PEModelMode getMode()
   {
      if ( isNewMode() )
      {
         return IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED;
      }
      return IPEModel.PEModelMode.DIRTY_WHEN_CHANGED;
   }

   public boolean isNewMode()
   {
      // Creation mode is exactly the case of no loaded records. The same check appears inline in
      // getTemplateHierarchy.
      return context.editHirDatas.isEmpty();
   }

   private HirData getTemplateHierarchy()
   {
      // In creation mode a blank record stands in, so callers never get null.
      if ( context.editHirDatas.isEmpty() )
      {
         return new HirData();
      }
      return context.editHirDatas.get( 0 );
   }

   private void initPropertyDatas()
   {
      // The general group is registered before any field is added to it by the id
      // "ID_GENERAL_FIELDS_GROUP".
      this.addPropertiesGroup( BridgePropertiesGroup.generalPropertiesGroup( locale ) );
      dataName = factory.createTextData( HierarchyPropertyId.Name );
      dataName.setDefaultName( ResourceMgr.getInstance( locale ).getText( MediaHierarchyResId.HierarchyName ) );
      // Without the right to edit the media hierarchy, the name is shown read-only but still
      // carries the mandatory validator added below.
      if ( !rightsChecker.createImageRightsChecker().mayEditMediaHierarchy() )
      {
         dataName.setReadOnly( true );
      }
      dataName.addValidator( new MandatoryValidator<String>( locale ) );
      this.addToGroup( "ID_GENERAL_FIELDS_GROUP", dataName );

      // Checked once at construction. If context.variants is empty, dataVariants stays null, and
      // getDialogValues checks for that.
      if ( context.variants.size() > 0 )
      {
         dataVariants = factory.createListPropertyData( HierarchyPropertyId.Kavs, KavKeyObj.class );
         this.addToGroup( "ID_GENERAL_FIELDS_GROUP", dataVariants );
      }
   }

   @Override
   public void init()
   {
      // The name fill happens between startCascadingUpdate and stopCascadingUpdate. Each start is
      // matched by a stop, so no later cascade is left open.
      modelListenerSupprt.startCascadingUpdate();
      initNameData();
      modelListenerSupprt.stopCascadingUpdate();
   }

   private void initNameData()
   {
      // DontCareStateHelper evaluates the names (getHirbezc) of all records in the edit list. When
      // it reports true, the field is set to don't-care instead of receiving a value.
      boolean dontCareState = DontCareStateHelper.checkDontCareState( context.editHirDatas,
                                                                      new IFieldValueProvider<HirData>()
                                                                      {
                                                                         @Override
                                                                         public String getValue( HirData anObject )
                                                                         {
                                                                            return anObject.getHirbezc();
                                                                         }
                                                                      } );
      if ( dontCareState )
      {
         dataName.setCurrentlyDontCare( true );
      }
      else if ( isNewMode() )
      {
         // A new folder starts with an empty name, which the mandatory validator then applies to.
         dataName.setValue( "" );
      }
      else
      {
         // Otherwise the name comes from the first edited record.
         String name = getTemplateHierarchy().getHirbezc();
         dataName.setValue( name );
      }
   }

   @Override
   public List<IPropertyId> getPropertiesToSubmitOnChange( IPropertyId changedProperty )
   {
      // Changing a field never asks for any other property to be submitted along with it.
      return Collections.emptyList();
   }

   @Override
   public List<IPropertyId> getAllProperties()
   {
      Collection<? extends IPropertyId> allProps = super.getAllProperties();
      // The inherited collection is copied into a fresh ArrayList, so callers get a list typed as
      // IPropertyId that they can change without touching the model.
      List<IPropertyId> returnList = new ArrayList<>();
      for ( IPropertyId property : allProps )
         returnList.add( property );
      return returnList;
   }

   private List<HirData> getDialogValues( HirData template )
   {
      // A null template gives a fresh record. Otherwise the method works on template.clone(), not
      // on the loaded context record itself.
      HirData retval = template == null ? new HirData() : template.clone();
      List<KavKeyObj> targetVariants = null;
      // A variant chosen in the field wins: the first selected KavKeyObj supplies hirvarkeyi.
      if ( dataVariants != null && !dataVariants.isCurrentlyDontCare() )
      {
         targetVariants = dataVariants.getValue();
         if ( targetVariants != null && targetVariants.size() > 0 )
         {
            retval.setHirvarkeyi( targetVariants.get( 0 ).getKavkeyi() );
         }
      }
      // Fallback, e.g. no variant field, a template hirvarkeyi of 0 and context.variants [kav with
      // key 5]: the record gets hirvarkeyi 5.
      if ( retval.getHirvarkeyi() == 0 && context.variants.size() > 0 )
      {
         retval.setHirvarkeyi( context.variants.get( 0 ).getKavkeyi() );
         targetVariants = new ArrayList<>();
         targetVariants.add( context.variants.get( 0 ) );
      }
      // Every record gets the context's destination and master type, and the dialog name unless
      // the name field is in dont-care state.
      if ( !dataName.isCurrentlyDontCare() )
      {
         // When several edited records have different names, the field is don't-care and each
         // record keeps its own name.
         retval.setHirbezc( dataName.getValue() );
      }
      retval.setHirdtys( context.hierarchyDestination.value );
      retval.setHirmtys( context.masterType.value );
      // The parent key is written only for new records, so editing never changes a record's
      // parent.
      if ( isNewMode() )
      {
         retval.setHirhirkeyi( context.parentFolder.getHirkeyi() );
      }
      // Always a one-element mutable list. saveChanges reads element 0.
      return new ArrayList<>( Arrays.asList( retval ) );
   }

   /**
    * Returns the created or updated records. In creation mode, the dialog values become one new
    * record. In edit mode, each loaded record is merged with the dialog values and updated. In
    * both cases the tree is reloaded at the first record's node id.
    */
   @Override
   public List<?> saveChanges( ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer ) throws ComoException
   {
      List<HirData> addedOrChangedHirData = new ArrayList<>();
      List<HirData> changedHirs = getDialogValues( null );
      if ( isNewMode() )
      {
         List<HirData> createdHirs = dataProvider.addHierarchies( changedHirs );
		 addedOrChangedHirData.addAll( createdHirs );
		 // Expects addHierarchies to return at least one record, because get(0) throws on an empty
		 // list. The second reloadTree argument is false here and true in the edit branch.
		 navigationHelper.reloadTree( MAMNavigationNamespaces.getMediaHierarchyNodeId( createdHirs.get( 0 ).getHirkeyi() ), false );
      }
      else
      {
         List<HirData> editedHierarchies = new ArrayList<>();
         for ( HirData hirData : context.editHirDatas )
         {
            // Each loaded record is passed as the template, so its own fields survive except those
            // the dialog sets.
            editedHierarchies.add( getDialogValues( hirData ).get( 0 ) );
         }
         dataProvider.updateHierarchies( editedHierarchies );
		 addedOrChangedHirData.addAll( editedHierarchies );
		 navigationHelper.reloadTree( MAMNavigationNamespaces.getMediaHierarchyNodeId( editedHierarchies.get( 0 ).getHirkeyi() ), true );
      }

      return addedOrChangedHirData;
   }

   @Override
   public ConfigurableUiItem getModelConfigurationId()
   {
      return MODEL_ID;
   }
}
