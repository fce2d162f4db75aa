/*
 * Builds a property-editor model that shows and saves the user fields and generic properties of
 * one catalog variant type, addressed by a catalog type key and a variant type key. The
 * constructor runs prepare, which finds the matching KvtData row, creates both kinds of property
 * data and puts them into one group. init then fills in their values, and doSaveChanges writes
 * them back, updates the row and stamps TYPES. All three steps share the catalogVariantType
 * dataset, the userfields and props lists, and the same locale, accessor and placeholder provider.
 */
package com.drasalor.lago.lfc.interaction.userfield;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypePropertyId;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypesUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ICatalogVariantTypeResolver;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CatalogsResId;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VarTypeFieldsValueModel extends DefaultRemotePEModelAdapter
{
   /**
    * Remote data provider that also owns a generic-properties provider built on the same cursor
    * factory and placeholder provider, so prepare, init and doSaveChanges all read generic
    * properties through one instance.
    */
   private static class UserfieldsValueDataProvider extends DefaultRemoteDataProvider
   {
      private GenericPropertiesDataProviderLFC genericPropertiesDataProvider;

      public UserfieldsValueDataProvider(CMCursorFactory cursorFactory, IPlaceholderDataProvider placeHolderDataProvider)
      {
         super(cursorFactory);
         genericPropertiesDataProvider = new GenericPropertiesDataProviderLFC(cursorFactory, placeHolderDataProvider);
      }

      public GenericPropertiesDataProviderLFC getGenericPropertiesDataProvider()
      {
         return genericPropertiesDataProvider;
      }

   }

   private final IPlaceholderDataProvider placeHolderDataProvider;

   /**
    * Id of the single property group: prepare registers the group under it and then adds every
    * property under the same id, so both uses must stay equal.
    */
   private static final String GROUP_ID = "foo";

   private UserfieldsValueDataProvider dataProvider;

   /**
    * Generic properties created in prepare; the empty list is only the value until prepare
    * replaces it. init and doSaveChanges iterate this same list, so it must hold the very objects
    * that were added to the group.
    */
   private List<IPropertyData<?>> props = Collections.emptyList();
   /**
    * User field properties created in prepare, kept apart from props because init and
    * doSaveChanges handle them with UserfieldsTool2 instead of GenericPropertiesTool.
    */
   private List<IPropertyData<?>> userfields = Collections.emptyList();

   private KtyKeyObj kty;
   private KvtKeyObj kvt;
   private IMasterDataAccessor accessor;
   private Locale locale;

   /**
    * The variant type row whose user fields are edited. prepare sets it by searching all variant
    * types of kty, and doSaveChanges hands this same object to selRow, the user field saves and
    * updRow.
    */
   @Nullable
   private KvtData catalogVariantType;

   public VarTypeFieldsValueModel(CMCursorFactory cursorFactory, IMasterDataAccessor accessor, Locale locale, int kty, int kvt)
   {
      this.accessor = accessor;
      this.locale = locale;
      this.placeHolderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
      this.dataProvider = new UserfieldsValueDataProvider(cursorFactory, placeHolderDataProvider);
      this.kty = new KtyKeyObj(kty);
      this.kvt = new KvtKeyObj(kvt);
      // prepare runs last because it reads this.kty, dataProvider and placeHolderDataProvider,
      // which must already be assigned above.
      prepare(accessor, locale, this.kty, this.kvt);
   }

   private void prepare(IMasterDataAccessor accessor, Locale locale, KtyKeyObj kty, KvtKeyObj kvt)
   {
      try
      {
         // The group title is the localized user-fields tab text for the given locale.
         addPropertiesGroup(new BridgePropertiesGroup(GROUP_ID, ResourceMgr.getInstance(locale).getText(CatalogsResId.TabUserFields)));
         // The resolver gives the tool each dataset's key through createKeyObj; init and
         // doSaveChanges build an identically configured tool.
         UserfieldsTool2<KvtData> userfieldsTool = UserfieldsTool2.createForLocalObjects(
               accessor, new CatVarTypesUserFieldsDefinitionProvider(locale, accessor, this.kty), IF.getPropertyDataFactory(), locale,
               new ICatalogVariantTypeResolver<KvtData>()
               {

                  @Override
                  public KvtKeyObj getCatalogVariantType(KvtData dataSet)
                  {
                     return dataSet.createKeyObj();
                  }
               }, placeHolderDataProvider);

         // The cursor is used only for the lookup and is closed by try-with-resources before the
         // property objects are built.
         try (SQLAccess sqlAccess = dataProvider.getCursorFactory().getCursor())
         {
            // Loads every variant type of the catalog type and keeps the one whose kvtkeyi equals
            // the requested key; for example, with kvt 7 the row with kvtkeyi 7 is chosen.
            this.catalogVariantType = Iterables.find(Arrays.asList(CatalogVariantTypeLoader.getAllKvts(sqlAccess, kty)), new Predicate<KvtData>()
            {
               @Override
               public boolean apply(KvtData element)
               {
                  return element.getKvtkeyi() == kvt.getKvtkeyi();
               }
            });
         }

         // Only the USERFIELDS id is requested, for a one-element list holding the found variant
         // type.
         userfields = userfieldsTool.createUserfields(Arrays.asList(CatVarTypePropertyId.USERFIELDS),
               Arrays.asList(catalogVariantType));

         GenericPropertiesTool genPropTool = new GenericPropertiesTool(dataProvider.getGenericPropertiesDataProvider(),
               IF.getPropertyDataFactory(), accessor, locale);
         // Generic properties are keyed by a TypedKey made of the variant type key, 0 and the
         // CatalogVariantType owner value; doSaveChanges builds the same key, so the two must
         // change together.
         props = genPropTool.createGenericProperties(kty.getKtykeyi(), null, 0, GenericPropertyOwnerEnum.CatalogVariantType,
               new TypedKey[] { new TypedKey(kvt.getKvtkeyi(), 0, GenericPropertyOwnerEnum.CatalogVariantType.value) }, null, false);

         // User fields come first and generic properties second, which sets their order in the
         // group.
         List<IPropertyData<?>> properties = com.drasalor.common.tools.collections.Lists.flatten(Lists.newArrayList(userfields, props));

         for (IPropertyData<?> d : properties)
         {
            addToGroup(GROUP_ID, d);
         }
      }
      catch (ComoException e)
      {
         // The ComoException is wrapped so it can leave the constructor, which declares no checked
         // exceptions.
         throw new RuntimeException(e);
      }

   }

   /**
    * Fills the property objects created in prepare with current values: user fields from
    * catalogVariantType, and generic properties from the PflData rows loaded for this variant type
    * key. A fresh tool is built here with the same arguments as in prepare.
    */
   @Override
   public void init()
   {
      UserfieldsTool2<KvtData> userfieldsTool = UserfieldsTool2.createForLocalObjects(accessor,
            new CatVarTypesUserFieldsDefinitionProvider(locale, accessor, kty), IF.getPropertyDataFactory(), locale,
            new ICatalogVariantTypeResolver<KvtData>()
            {
               @Override
               public KvtKeyObj getCatalogVariantType(KvtData dataSet)
               {
                  return dataSet.createKeyObj();
               }
            }, placeHolderDataProvider);

      for (IPropertyData<?> date : userfields)
      {
         userfieldsTool.initUserfieldProperty(Arrays.asList(catalogVariantType), date);
      }

      GenericPropertiesTool genPropTool = new GenericPropertiesTool(dataProvider.getGenericPropertiesDataProvider(),
            IF.getPropertyDataFactory(), accessor, locale);
      // The rows are read once and shared by every generic property in the loop below.
      List<PflData> genericProperties = dataProvider.getGenericPropertiesDataProvider().getGenericProperties(kvt.getKvtkeyi(),
            GenericPropertyOwnerEnum.CatalogVariantType, 0, 0);
      for (IPropertyData<?> data : props)
      {
         genPropTool.initGenericProperty(genericProperties, data, null);

      }
   }

   /**
    * Writes the edited values back in a fixed order: catalogVariantType goes to selRow, each user
    * field is saved into it, the generic properties are saved under the same TypedKey used in
    * prepare, and updRow and the TYPES stamp then run on a second cursor. Any ComoException
    * becomes a RuntimeException. The returned new Object is a non-null result with no content.
    */
   @Override
   @Nullable
   protected Object doSaveChanges(@Nullable ICMProgressMonitor progressMonitor, @Nullable IPEModel.AnswerOption answer)
   {
      try (SQLAccess sqlAccess = dataProvider.getCursorFactory().getCursor())
      {
         // Runs before the user field values are stored into catalogVariantType, so those stored
         // values are what updRow writes further down.
         DataHandler.selRow(catalogVariantType, sqlAccess);
      }
      catch (ComoException e)
      {
         throw new RuntimeException(e);
      }
      UserfieldsTool2<KvtData> userfieldsTool = UserfieldsTool2.createForLocalObjects(accessor,
            new CatVarTypesUserFieldsDefinitionProvider(locale, accessor, kty), IF.getPropertyDataFactory(), locale,
            new ICatalogVariantTypeResolver<KvtData>()
            {
               @Override
               public KvtKeyObj getCatalogVariantType(KvtData dataSet)
               {
                  return dataSet.createKeyObj();
               }
            }, placeHolderDataProvider);

      // Each user field is saved against a one-element list holding catalogVariantType.
      Lists.foreach(userfields, new Procedure<IPropertyData<?>>()
      {

         @Override
         public void apply(IPropertyData<?> in)
         {
            userfieldsTool.saveUserFieldProperty(in, Lists.newArrayList(catalogVariantType));
         }

      });


      GenericPropertiesTool genPropTool = new GenericPropertiesTool(dataProvider.getGenericPropertiesDataProvider(),
            IF.getPropertyDataFactory(), accessor, locale);

      genPropTool.saveGenericProperties(props, GenericPropertyOwnerEnum.CatalogVariantType, new TypedKey[] { new TypedKey(kvt.getKvtkeyi(), 0,
            GenericPropertyOwnerEnum.CatalogVariantType.value) }, null);

      try (SQLAccess sqlAccess = dataProvider.getCursorFactory().getCursor())
      {

         DataHandler.updRow(catalogVariantType, sqlAccess);
         // Stamping uses the same cursor and runs right after the row update.
         new StampTools(sqlAccess).stampAll(StampId.TYPES);
      }
      catch (ComoException e)
      {
         throw new RuntimeException(e);
      }
      return new Object();
   }
}
