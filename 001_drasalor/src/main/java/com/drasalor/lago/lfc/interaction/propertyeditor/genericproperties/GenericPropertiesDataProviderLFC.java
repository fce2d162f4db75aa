/*
 * Serves the property editor by reading property types from cached master data and by reading or
 * writing property rows through short-lived database cursors. Each database method opens its own
 * SQLAccess from the inherited cursor factory in try-with-resources, hands it to a loader, creator
 * or updater, and closes it before returning. Methods with no throws clause wrap a ComoException
 * in a ComoRuntimeException, and the others let it propagate. Master data and asset datasets come
 * from the placeholder data provider passed to the constructor.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesAccessor;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.price.validity.PriceValidityPropertyLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyCreator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyUpdater;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.selectors.BflDataSelector;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GenericPropertiesDataProviderLFC extends LFCUncheckedDataSetLoader implements IGenericPropertiesDataProvider{

   /**
    * Supplies the master data accessor and loads datasets by key. It is assigned once in the
    * constructor.
    */
   private IPlaceholderDataProvider placeholderDataProvider;

   
   public GenericPropertiesDataProviderLFC(CMCursorFactory cursorFactory, IPlaceholderDataProvider placeholderDataProvider) {
      super(cursorFactory);
      this.placeholderDataProvider = placeholderDataProvider;
   }
   
   
   @Override
   public IPlaceholderDataProvider getPlaceholderDataProvider() {
      return this.placeholderDataProvider;
   }
   
   
   /**
    * Takes the date from a database cursor, not from the local clock.
    */
   @Override
   public Date getCurrentDbDate() {
      try(SQLAccess sqlAcc = cursorFactory.getCursor()){
         return sqlAcc.getCurrentDate();
      }catch (ComoException e) {
         throw new ComoRuntimeException(e);
      }
   }
   
   
   /**
    * Wraps the numeric project type key in a KtyKeyObj and fetches the generic property type
    * accessor for it from master data. It then returns the types that accessor reports for the
    * given master type and key.
    */
   @Override
   public List<PtyData> getAssignedGenericPropertyTypes(int ktykeyi,
         GenericPropertyMasterEnum masterType, int masterKey) {
      try {
         IMasterDataAccessor masterData = this.placeholderDataProvider.getMasterDataAccessor();
         GenericPropertyTypeAccessor ptyAcc = masterData.getGenericPropertyTypes(new KtyKeyObj(ktykeyi));
         return ptyAcc.getPropertyTypesData(masterType, masterKey);
      } catch (ComoException e) {
         throw new ComoRuntimeException(e);
      }
   }
   
   
   /**
    * Follows the same lookup path but selects by owner type. Arrays.asList wraps the array, so the
    * returned list is fixed-size and rejects add or remove.
    */
   @Override
   public List<PtyData> getGenericPropertyTypes(int ktykeyi, GenericPropertyOwnerEnum objectType) {
      try {
         IMasterDataAccessor masterData = this.placeholderDataProvider.getMasterDataAccessor();
         GenericPropertyTypeAccessor ptyAcc = masterData.getGenericPropertyTypes(new KtyKeyObj(ktykeyi));
         return Arrays.asList(ptyAcc.getPropertiesForType(objectType));
      } catch (ComoException e) {
         throw new ComoRuntimeException(e);
      }
   }
   
   
   /**
    * Loads the property rows for one object, variant and secondary key through
    * GenericPropertyLoader on a fresh cursor.
    */
   @Override
   public List<PflData> getGenericProperties(int objectKey, GenericPropertyOwnerEnum type, int variantKey, int secondaryKey) {
      try(SQLAccess sqlAcc = cursorFactory.getCursor()){
         GenericPropertyLoader propLoader = new GenericPropertyLoader(sqlAcc);
         return propLoader.getGenericProperties(objectKey, type, variantKey, secondaryKey);
      }catch(ComoException e) {
         throw new ComoRuntimeException(e);
      }
   }
   
   
   /**
    * Selects BflData rows for the given asset keys through BflDataSelector. A ComoException
    * reaches the caller unwrapped, as the signature declares.
    */
   @Override
   public List<BflData> getAssetProperties(List<BldKeyObj> assetKeys) throws ComoException {
      try(SQLAccess sqlAcc = cursorFactory.getCursor()){
         return DataSetTools.getRows(sqlAcc, BflData.class, new BflDataSelector(assetKeys), new int[0]);
      }
   }
   
   
   /**
    * Returns the asset property type datasets that belong to the types of the given assets.
    */
   @Override
   public List<BftData> getAssetPropertyTypes(List<BldKeyObj> assetKeys, boolean overlap) throws ComoException {
      // An empty key list returns at once, without loading assets or consulting master data.
      if(assetKeys.isEmpty()) {
         return Collections.emptyList();
      }
      List<BldData> bldDatas = this.placeholderDataProvider.load(assetKeys);
      // distinct drops repeated type keys according to BtyKeyObj.equals before the master data
      // lookup, so assets sharing a type are looked up once.
      List<BtyKeyObj> btyKeys = bldDatas.stream().map(bldData -> new BtyKeyObj(bldData.getBldbtykeyi())).distinct().toList();
      IMasterDataAccessor masterDataAccessor = this.placeholderDataProvider.getMasterDataAccessor();
      AssetPropertyTypesAccessor assetPropertyTypesAccessor = masterDataAccessor.getAssetPropertyTypes();
      // When overlap is true, getCommonAssetPropertyTypeKeys is used; otherwise
      // getAssetPropertyTypeKeys is. The chosen keys are then loaded as full BftData through the
      // placeholder provider.
      List<BftKeyObj> bftKeys = overlap ? 
            assetPropertyTypesAccessor.getCommonAssetPropertyTypeKeys(btyKeys) : 
            assetPropertyTypesAccessor.getAssetPropertyTypeKeys(btyKeys);
      return this.placeholderDataProvider.load(bftKeys);
   }
   
   
   /**
    * Loads properties for many typed objects of one owner type in a single loader call on one
    * cursor.
    */
   @Override
   public List<PflData> getBulkGenericProperties(GenericPropertyOwnerEnum type, TypedKey[] objectKeys) {
      try(SQLAccess sqlAcc = cursorFactory.getCursor()){
         GenericPropertyLoader propLoader = new GenericPropertyLoader(sqlAcc);
         return propLoader.getBulkGenericProperties(type, objectKeys);
      }catch(ComoException e) {
         throw new ComoRuntimeException(e);
      }
   }
   
   
   /**
    * Converts the element keys to an array for the loader. The loader's result array is wrapped
    * with Arrays.asList, giving a fixed-size list.
    */
   @Override
   public List<PflData> getElementProperties(List<ProKeyObj> elementKeys, PtyKeyObj propertyTypeKey) {
      try(SQLAccess sqlAcc = cursorFactory.getCursor()){
         GenericPropertyLoader propLoader = new GenericPropertyLoader(sqlAcc);
         return Arrays.asList(propLoader.getGenericProperties(elementKeys.toArray(new ProKeyObj[0]), propertyTypeKey));
      }catch(ComoException e) {
         throw new ComoRuntimeException(e);
      }
   }
   
   
   
   /**
    * Inserts the row through GenericPropertyCreator and returns the key the creator reports for
    * it. The cursor is closed once the call returns.
    */
   @Override
   public PflKeyObj insertGenericProperty(PflData pflData) {
      try(SQLAccess sqlAcc = cursorFactory.getCursor()){
         GenericPropertyCreator creator = new GenericPropertyCreator(sqlAcc);
         return creator.insert(pflData);
      }catch(ComoException e) {
         throw new ComoRuntimeException(e);
      }
   }
   
   
   /**
    * Writes the row through the static GenericPropertyUpdater.update on a cursor of its own,
    * separate from the one any earlier insert used.
    */
   @Override
   public void updateGenericProperty(PflData pflData) {
      try(SQLAccess sqlAcc = cursorFactory.getCursor()){
         GenericPropertyUpdater.update(sqlAcc, pflData);
      }catch(ComoException e) {
         throw new ComoRuntimeException(e);
      }
   }
   
   
   /**
    * Replaces the interface's empty-list default with a real load through
    * PriceValidityPropertyLoader. A ComoException propagates unwrapped.
    */
   @Override
   public List<PvfData> getPriceValidityProperties(List<PrvKeyObj> prvKeys) throws ComoException {
      try(SQLAccess sqlAccess = this.cursorFactory.getCursor()){
         PriceValidityPropertyLoader propertyLoader = new PriceValidityPropertyLoader(sqlAccess);
         return propertyLoader.getProperties(prvKeys);
      }
   }
   
   
   /**
    * Replaces the empty-list default by asking master data for the types matching the given keys
    * within the project type. No cursor is opened here.
    */
   @Override
   public List<PtyData> getAssignedPropertyTypes(KtyKeyObj ktyKey, List<PtyKeyObj> ptyKeys) throws ComoException {
      IMasterDataAccessor masterDataAccessor = this.placeholderDataProvider.getMasterDataAccessor();
      return masterDataAccessor.getPropertyTypesByPropertyTypeKeys(ktyKey, ptyKeys);
   }


   
   
}
