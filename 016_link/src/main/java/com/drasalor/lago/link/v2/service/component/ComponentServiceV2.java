/*
 * Creates and deletes an asset's components from a named document template and a component
 * template under it. Both public methods resolve the two templates by name, then pass the
 * requested element ids through collectElements, which can add split elements found in the pro
 * table and removes duplicates. Creation builds one component per element key and returns the
 * first created row of each as an API model. Deletion finds the asset's matching component keys
 * and erases all their variants in one transaction. Each call uses one cursor and wraps
 * ComoException in LinkException.
 */
package com.drasalor.lago.link.v2.service.component;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.lfc.component.ComponentName;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v2.model.component.AssetComponentsDeleteApiModel;
import com.drasalor.lago.link.v2.model.component.ComponentApiModel;
import com.drasalor.lago.link.v2.model.component.ComponentApiModelConverter;
import com.drasalor.lago.link.v2.model.component.ComponentsByTemplateCreateApiModel;
import com.drasalor.lago.link.v2.model.element.ElementIdApiModel;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * Service class for components.
 *
 */
@Service
public class ComponentServiceV2 implements IComponentServiceV2 {

  /**
   * Source of the SQLAccess cursor that each public method opens in try-with-resources, so the
   * cursor is closed on every exit path.
   */
  @Autowired
  public CMDataSourceAwareCursorFactory cursors;
  /**
   * Gives ComponentCreator2 the global central configuration and is handed to the API-model
   * converter for each created component.
   */
  @Autowired
  public MasterDataCache masterDataCache;
  
  /** Splitted elements statement.*/
  private static final String getSplittedElemenets = 
      "SELECT DISTINCT (prokeyi) FROM pro WHERE %KEYS%";
  
  /** get components for asset query.*/
  private static final String getAssetComponents =
      "SELECT DISTINCT(komkeyi) FROM kom, bvw " +
      "WHERE komkypkeyi = :1 " + 
      " AND %KEYS% AND komkeyi = bvwobjkeyi AND komkavkeyi = bvwkavkeyi AND bvwkavkeyi = 0 " +
      "AND bvwtyps = 0 AND bvwbldkeyi = :2";

  @Override
  public List<ComponentApiModel> createComponentsByTemplate(ComponentsByTemplateCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      VgbData vgbData = new VgbData();
      KypData kypData = new KypData();
      KomData komData = new KomData();
      KomData[] createdKomDatas = null;
      List<KomData> createdComponents = new ArrayList<KomData>();
      
      vgbData.setVgbbezc(model.getDocumentTemplateName());
      // The dataset with only the name set acts as the lookup filter, and null means no row
      // matched. The IllegalArgumentException raised for that case is not a ComoException, so it
      // leaves the method unwrapped.
      vgbData = DataSetTools.getRow(sqlAccess, VgbData.class, new AbstractDataSet[]{vgbData});
      
      if  (vgbData == null) {
        throw new IllegalArgumentException(String.format("The document template with name '%s' not found", model.getDocumentTemplateName()));  
      }
      
      kypData.setKypbezc(model.getComponentTemplateName());
      // The component template is matched by name within the found document template only, so the
      // same name under another document template is never picked.
      kypData.setKypvgbkeyi(vgbData.getVgbkeyi());
      
      kypData = DataSetTools.getRow(sqlAccess, KypData.class, new AbstractDataSet[]{kypData});
      
      if  (kypData == null) {
        throw new IllegalArgumentException(String.format("The component template with name '%s' not found", model.getComponentTemplateName()));  
      }
      
      // komData is reused for every element. Only the name and the rak key are overwritten inside
      // the loop, so this template key stays set for each created component.
      komData.setKomkypkeyi(kypData.getKypkeyi());
      
      // Keys come back without duplicates, so an element id given twice yields one component.
      List<Integer> proKeys = collectElements(sqlAccess, model.getElementIds(), model.getIncludeSplittedElements());
      
      for (Integer proKey : proKeys) {
        ComponentName cmpName = new ComponentName(sqlAccess, proKey);
        
        // A non-empty caller-supplied name is the base for determineName. Otherwise the template's
        // own name is used: with no name given and template name "X", each element gets a name
        // derived from "X".
        if (model.getComponentName() != null && !model.getComponentName().isEmpty()) {
          komData.setKombezc(cmpName.determineName(0, model.getComponentName())); 
        } else {
          komData.setKombezc(cmpName.determineName(0, kypData.getKypbezc()));  
        }
        
        komData.setKomrakkeyi(kypData.getKyprakkeyi());
        
        // The authenticated principal's name is passed as the creating user, and the new content
        // is tied to the asset before insert is called.
        ComponentCreator2 creator = new ComponentCreator2(sqlAccess, 
            SecurityContextHolder.getContext().getAuthentication().getName(), 
            proKey, kypData.createKeyObj(), null, komData,
            masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor());
        
        creator.setContentBldKey(new BldKeyObj(model.getAssetId()));
        
        createdKomDatas = creator.insert();
        
        // An empty result aborts the whole call. Components already inserted for earlier element
        // keys in this loop are not removed here.
        if (createdKomDatas == null || createdKomDatas.length == 0) {
          throw new LinkException("Not possible to create a component");
        }
        
        // Only the first KomData returned by each insert is collected and returned.
        createdComponents.add(createdKomDatas[0]);
      }      
      
      return createdComponents.stream()
                .map(data -> ComponentApiModelConverter.toApiModel(data, masterDataCache))
                .collect(Collectors.toList());
    } catch (ComoException e) {
      throw new LinkException("Error creating a component", e);
    }
  }
  
  /**
   * Returns element keys with duplicates removed. The order is unspecified because the keys pass
   * through a HashSet.
   */
  private List<Integer> collectElements(final SQLAccess pSqlAccess, final List<ElementIdApiModel> pElementIds,
      final Boolean pIncludeSplitted) throws ComoException {
    Set<Integer> retKeys = new HashSet<Integer>();

    List<Integer> proKeys = pElementIds.stream()
                                       .map(elem -> elem.getElementId())
                                       .collect(Collectors.toList());

    proKeys.forEach(id -> retKeys.add(id));

    // A null flag counts as false, so split elements are only looked up on an explicit true.
    if (pIncludeSplitted != null && pIncludeSplitted) {
    InClauseCreator inClause = new InClauseCreator("prospli");
    proKeys.forEach(id -> inClause.addkey(id));
    
    // Selects pro rows whose prospli is one of the requested ids. Each row's key is added next to
    // the requested ids themselves.
    pSqlAccess.compile(ComponentServiceV2.getSplittedElemenets.replaceAll("%KEYS%", inClause.getClause()));
    pSqlAccess.execute();
    
    while (pSqlAccess.fetch()) {
        retKeys.add(pSqlAccess.getLongValue(0));
      }
    } else {
      retKeys.addAll(proKeys);
    }
    
    return new ArrayList<Integer>(retKeys);
  }

  @Override
  public void deleteAssetComponents(final AssetComponentsDeleteApiModel pApiModel) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      VgbData vgbData = new VgbData();
      KypData kypData = new KypData();
      KomData komData = new KomData();
      
      vgbData.setVgbbezc(pApiModel.getDocumentTemplateName());
      vgbData = DataSetTools.getRow(sqlAccess, VgbData.class, new AbstractDataSet[]{vgbData});
      
      if  (vgbData == null) {
        throw new IllegalArgumentException(String.format("The document template with name '%s' not found", pApiModel.getDocumentTemplateName()));  
      }
      
      kypData.setKypbezc(pApiModel.getComponentTemplateName());
      kypData.setKypvgbkeyi(vgbData.getVgbkeyi());
      
      kypData = DataSetTools.getRow(sqlAccess, KypData.class, new AbstractDataSet[]{kypData});
      
      if  (kypData == null) {
        throw new IllegalArgumentException(String.format("The component template with name '%s' not found", pApiModel.getComponentTemplateName()));  
      }
      
      komData.setKomkypkeyi(kypData.getKypkeyi());
      
      List<Integer> proKeys = collectElements(sqlAccess, pApiModel.getElementIds(), pApiModel.getIncludeSplittedElements());
      
      // Components are matched on their element key, with the template key bound to :1 and the
      // asset to :2. The query keeps only bvw rows for that asset whose kav key and type are both
      // 0.
      InClauseCreator inClause = new InClauseCreator("komprokeyi");
      proKeys.forEach(id -> inClause.addkey(id));
      
      sqlAccess.compile(ComponentServiceV2.getAssetComponents.replaceAll("%KEYS%", inClause.getClause()));
      sqlAccess.bind(0, kypData.getKypkeyi());
      // The asset id must be non-null, because intValue unboxes it.
      sqlAccess.bind(1, pApiModel.getAssetId().intValue());
      
      sqlAccess.execute();
      
      List<Integer> komKeys = new ArrayList<Integer>();
      
      while (sqlAccess.fetch()) {
        komKeys.add(Integer.valueOf(sqlAccess.getLongValue(0)));
      }
      
      // The count and the request as JSON are logged before anything is erased, so the entry
      // exists even when the erase later fails.
      StringBuilder builder = new StringBuilder(getClass().getSimpleName());
      builder.append("[deleteAssetComponents] - found ");
      builder.append(komKeys.size());
      builder.append(" components for delete.");
      builder.append(" Parameters : ");
      builder.append(CommonTools.convertObjectToJsonString(pApiModel));
      
      Logger.APPLICATION.log(builder.toString());
      
      // Every found component is erased inside one transaction. On any Throwable the partial work
      // is rolled back and the original error is rethrown. An empty key list simply commits an
      // empty transaction.
      CMTransaction transaction = sqlAccess.newTransaction();
      
      try {        
        transaction.beginWork();
        ComponentEraser eraser = new ComponentEraser(sqlAccess);
        
        for (Integer komKey : komKeys) { 
          eraser.eraseAllVariantsDB(komKey);        
        }
        
        transaction.commit();
      } catch (Throwable e) {
        transaction.rollBack();
        throw e;
      }
    } catch (ComoException e) {
      // Wraps ComoException, including one rethrown after rollback, in LinkException.
      throw new LinkException("Error deleting an asset component", e);
    }
  }
}
