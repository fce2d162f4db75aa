/*
 * Declares what the create-component-from-template view needs from its backing logic. This
 * includes cursor and master-data accessors, document and component template lookups, categories,
 * project variant types and keys, element key search, and target-media and status texts, leading
 * up to addComponent. It also exposes a current ProKeyObj and KatKeyObj through getter and setter
 * pairs, so an implementation keeps that selection between calls.
 */
package com.drasalor.lago.views.pim.element.componenttemplate;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.component.template.ComponentTemplateGlobalLocal;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;

public interface IComponentFromTemplateDataProviderLFC {

  CMCursorFactory getCursorFactory();

  IMasterAccessor getMasterAccessor();

  IMasterDataAccessor getMasterDataAccessor();

  /**
   * Returns the component templates of one document template as a hierarchy container.
   * getRowsFromTableContainer turns such a container into table rows.
   */
  TableHierarchyContainer getComponentTemplates(VgbData aDocTemplate);

  /**
   * Resolves a document template by DokKeyObj. An overload at the end of the interface resolves
   * one from a ProKeyObj and KatKeyObj instead.
   */
  VgbData getDocumentTemplate(DokKeyObj aDockey);

  VgbData getComponentTemplate(KtyKeyObj aKtyKey);

  ProKeyObj getProKey();

  /**
   * No change callback is declared, so getProKey returns whatever the last setProKey call stored.
   */
  void setProKey(ProKeyObj aProkey);

  KatKeyObj getKatKey();

  void setKatKey(KatKeyObj aKatKey);

  KtyKeyObj getProjectTypeKey();

  List<VgbData> getAll(ProKeyObj aProkey) throws ComoException;

  List<VgbData> getDocumentTemplates(KtyKeyObj aProjectTypeKey) throws ComoException;

  String getPreviewUrl(KypKeyObj aKey);

  List<KvtData> getProjectVariantTypes(KtyKeyObj aProjectTypeKey) throws ComoException;

  List<StructuredDataTO> getRowsFromTableContainer(TableHierarchyContainer aTableContainer);

  /**
   * The raw-text methods produce a table row, a KypKeyObj and a KypData for the raw-text choice.
   * That KypData is the input the category, localization and target-media methods taking KypData
   * expect.
   */
  StructuredDataTO createRawText();

  KypKeyObj createRawTextKypKeyObj();

  ComponentTemplateGlobalLocal.ComponentLocalizationType getLocalizationType(KypKeyObj aKey) throws ComoException;

  /**
   * Both this method and getElementVariants map a count to variant keys. This one returns a List,
   * the other an array.
   */
  List<KavKeyObj> getProjectVariantKeys(int aCount);

  KypData createRawTextComponentTemplateData();

  List<RakData> getAllCategories(KtyKeyObj aProjectTypeKey, ComponentTypeEnum aComponentType, boolean isGlobal);

  List<RakData> getCategoriesForComponentTemplate(KypData aRawTextKypData, KtyKeyObj aKtyKey);

  ComponentTemplateGlobalLocal.ComponentLocalizationType getComponentLocalizationType(KypData aRawTextKypData);

  KavKeyObj[] getElementVariants(int aCount);

  /**
   * Search and sort criteria come as arrays, with separate flags for exact matching and ascending
   * order. Two more flags govern assigned-only and override variants. The matching element keys
   * come back as an array.
   */
  ProKeyObj[] getEleKeys(KatKeyObj aKatKey, KavKeyObj[] aVariantKeys, boolean aIncludeOnlyAssignedVariants,
                         SearchItemData[] aSearchItems, boolean aExactSearch, SortItemData[] aSortItems,
                         boolean aAscending, boolean aIncludeOverrideVariants) throws ComoException;

  ComponentTargetMediaEnum getCatalogTargetMediaEnum();

  ComponentTargetMediaEnum getComponentTemplateTargetMediaEnum(KypData aRawTextKypData);

  String getTargetMediaEnumText(ComponentTargetMediaEnum aComponentTargetMediaEnum);

  String getMaintenanceStatusEnumText(MaintenanceStatusEnum aMaintenanceStatusEnum);

  /**
   * Decides for a whole array of elements with one boolean, as determineType does for an array of
   * data-set keys.
   */
  boolean isElementsAllowed(final ProData[] pProData) throws ComoException;

  boolean determineType(final DataSetKey[] pDataSetKeys);

  ClusterHelper createClusterHelper();

  CltKeyObj determineCluster(final List<ProData> pSelectedElements) throws ComoException;

  boolean checkDistinctDocumentTemplate(final ProData element, final KypData pCompTempData) throws ComoException;

  /**
   * Takes a selection index, one element key, an article key, the variant keys, initial component
   * data and a template name. It returns the resulting component keys as a list and declares no
   * checked exception.
   */
  List< KomKeyObj > addComponent(final int pSelInd, final DataSetKey pEleKey, final ArtKeyObj pArtKey,
                                 final KavKeyObj[] pVarKeys, final KomData pInitData, final String aCompTempOtsName);

  VgbData getDocumentTemplate(ProKeyObj aProkey, KatKeyObj aKatKey);

}
