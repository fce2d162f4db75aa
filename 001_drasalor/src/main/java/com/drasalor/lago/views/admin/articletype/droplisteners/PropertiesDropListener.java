/*
 * Handles a drop onto an article-properties aspect row by assigning the dropped property types to
 * that row's category. handleDrop looks up both drag UUIDs in the shared DragNDropManager, checks
 * what the target and source hold, and turns the source into a list. extractRootFieldDefModels
 * keeps only top-level field definitions that have a property type id. getFtyKeys widens each of
 * them to its parents and children within the catalog type given to the constructor.
 * assignToCategory writes the de-duplicated keys through PropertyCategoryUpdater and then runs the
 * refresh callback.
 */
package com.drasalor.lago.views.admin.articletype.droplisteners;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeAspect;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryUpdater;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.admin.articletype.aspect.AspectRow;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class PropertiesDropListener implements IIFDropListener {

  private final CMCursorFactory cursorFactory;
  /**
   * Callback that runs only after a category assignment has been written, so the view reloads the
   * new state.
   */
  private final Runnable refreshView;
  /**
   * Catalog type key that getFtyKeys uses to read property types from master data.
   */
  private final KtyKeyObj ktyKey;
  private final IMasterAccessor masterAccessor;

  public PropertiesDropListener(CMCursorFactory cursorFactory, Runnable refreshView, KtyKeyObj ktyKey, IMasterAccessor masterAccessor) {
    this.cursorFactory = cursorFactory;
    this.refreshView = refreshView;
    this.ktyKey = ktyKey;
    this.masterAccessor = masterAccessor;
  }

  @Override
  public void handleDrop(UUID target, UUID source) {
    // Either lookup can give null for an unknown UUID, and the condition below then turns the drop
    // into a no-op.
    DragNDropItem targetData = DragNDropManager.getInstance().getDragNDropData(target);
    DragNDropItem sourceData = DragNDropManager.getInstance().getDragNDropData(source);

    // The drop is accepted only onto an article-properties aspect row with a positive category id.
    // The source must hold either a list or a single object. Any other combination is ignored
    // without any message.
    if(
      targetData != null
      && sourceData != null
      && targetData.getValueType() == PropertyValueTypeEnum.OBJECT
      && targetData.getValue() instanceof AspectRow aspect
      && ArticleTypeAspect.ARTICLE_PROPS.equals(aspect.getAspect())
      && aspect.getCategoryId().intValue() > 0
      && (
            sourceData.getValueType() == PropertyValueTypeEnum.LIST && sourceData.getValue() instanceof List
            ||
            sourceData.getValueType() == PropertyValueTypeEnum.OBJECT
          )
      )
    {
      // The category key is built from the row's category id, with the second part fixed at 0.
      HirKeyObj category = new HirKeyObj(aspect.getCategoryId().intValue(), 0);
      List<Object> dropDatas = null;

      // A LIST source is used as it is, through an unchecked cast. A single OBJECT is wrapped in a
      // new list so that both cases share one path.
      if(sourceData.getValueType() == PropertyValueTypeEnum.LIST)
        dropDatas = (List<Object>) sourceData.getValue();
      else {
        // a single dropped item
        dropDatas = new ArrayList<Object>();
        dropDatas.add(sourceData.getValue());
      }

      List<FieldDefModel> rootFieldDefModels = extractRootFieldDefModels(dropDatas);
      assignToCategory(rootFieldDefModels, category);
    }
  }

  private void assignToCategory(List<FieldDefModel> rootFieldDefModels, HirKeyObj category) {
    // If nothing is left, for example when only child fields or non-field objects were dropped,
    // the method returns without opening a cursor or refreshing the view.
    if(!rootFieldDefModels.isEmpty()) {
      ArrayList<FtyKeyObj> ftyKeys = new ArrayList<>();
      rootFieldDefModels.stream().forEach(fieldDefModel -> {
        // Each dropped property expands to its parents, itself and its children. Two dropped
        // siblings with the same parent therefore add that parent key twice. A failed lookup adds
        // nothing.
        List<FtyKeyObj> keys = getFtyKeys(new FtyKeyObj(fieldDefModel.getFtyId()));
        ftyKeys.addAll(keys);
      });

      try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
        // distinct() removes repeats by FtyKeyObj equality and keeps the first-seen order, so in
        // the sibling example the shared parent is assigned only once.
        List<FtyKeyObj> uniqueFtyKeys = ftyKeys.stream().distinct().toList();
        PropertyCategoryUpdater updater = new PropertyCategoryUpdater(sqlAccess);
        updater.assignToCategory(uniqueFtyKeys, category);

        // This runs only after the updater returns, inside the try-with-resources, so a failed
        // write never refreshes the view.
        refreshView.run();
      } catch (ComoException e) {
        DefaultPEModel.logAndThrowRTException("Cannot assigtn article type property to category!", e);
      }
    }
  }

  /**
   * Keeps field definitions with a positive property type id and a blank parent key, which are the
   * top-level ones. Other elements are skipped, and a null list gives an empty result.
   */
  private List<FieldDefModel> extractRootFieldDefModels(List<?> dropDatas) {
    if(dropDatas != null)
      return dropDatas.stream()
             .filter(FieldDefModel.class::isInstance)
             .map(FieldDefModel.class::cast)
             .filter(fieldDefModel -> fieldDefModel.getFtyId() > 0 && StringUtils.isBlank(fieldDefModel.getParentKey()))
             .toList();
    else
      return Collections.emptyList();
  }

  /**
   * Returns the keys with parents first, then the given key, then its children. On a ComoException
   * it logs the error and returns an empty list, so one bad key does not stop the rest of the
   * drop.
   */
  private List<FtyKeyObj> getFtyKeys(FtyKeyObj ftyKey) {
    try {
      // Property types are read again on every call, from the master data of the constructor's
      // catalog type.
      final PropertyTypeAccessor propertyTypeAccessor = masterAccessor.getMasterDataAccessor().getPropertyTypes(ktyKey);
      final PropertyType propertyType = propertyTypeAccessor.getPropertyType(ftyKey);

      List<FtyKeyObj> result = new ArrayList<FtyKeyObj>();
      result.addAll(propertyType.getAllParents().stream().map(PropertyType::getPropertyTypeDataKey).toList());
      result.add(ftyKey);
      result.addAll(propertyType.getAllChildren().stream().map(PropertyType::getPropertyTypeDataKey).toList());

      return result;
    } catch (ComoException e) {
      Logger.APPLICATION.log("Cannot get property type for key: " + ftyKey);
      Logger.APPLICATION.log(e);
      return List.of();
    }
  }
}
