/*
 * Declares what the generic property editor needs from its data source. That covers property type
 * lookups, loads of generic, asset, element and price validity properties, single-row insert and
 * update, the database date, and access to the placeholder data provider. Three methods have
 * defaults that return empty lists, so an implementation that does not override them reports no
 * data instead of failing.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LprData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public interface IGenericPropertiesDataProvider extends IUncheckedDataSetLoader{

   List<PtyData> getAssignedGenericPropertyTypes(int ktykeyi, GenericPropertyMasterEnum masterType, int masterKey);
   
   /**
    * The default gives the immutable empty list from Collections.emptyList.
    * GenericPropertiesDataProviderLFC overrides it.
    */
   default List<PtyData> getAssignedPropertyTypes(KtyKeyObj ktyKey, List<PtyKeyObj> ptyKeys) throws ComoException{
      return Collections.emptyList();
   }
   
   List<PtyData> getGenericPropertyTypes(int ktykeyi, GenericPropertyOwnerEnum objectType);
   
   List<BflData> getAssetProperties(List<BldKeyObj> assetKeys) throws ComoException;
   
   List<BftData> getAssetPropertyTypes(List<BldKeyObj> assetKeys, boolean overlapTypes) throws ComoException;
   
   
   /**
    * Covers a single object; getBulkGenericProperties below covers many objects of one owner type
    * in one call.
    */
   List<PflData> getGenericProperties(int objectKey, GenericPropertyOwnerEnum type, 
         int variantKey, int secondaryKey);
   
   List<PflData> getBulkGenericProperties(GenericPropertyOwnerEnum type, TypedKey[] objectKeys);
   
   PflKeyObj insertGenericProperty(PflData pflData);
   
   void updateGenericProperty(PflData pflData);
   
   Date getCurrentDbDate();
   
   IPlaceholderDataProvider getPlaceholderDataProvider();

   List<PflData> getElementProperties(List<ProKeyObj> list, PtyKeyObj propertyTypeKey);
   
   /**
    * The default returns an immutable empty list from List.of.
    */
   default List<PvfData> getPriceValidityProperties(List<PrvKeyObj> prvKeys) throws ComoException{
      return List.of();
   }
   
   /**
    * The default returns an immutable empty list from List.of, so callers get no listing
    * properties unless an implementation overrides it.
    */
   default List<LprData> getArticleListingProperties(List<LisKeyObj> lisKeys) throws ComoException{
      return List.of();
   }
   
   
}
