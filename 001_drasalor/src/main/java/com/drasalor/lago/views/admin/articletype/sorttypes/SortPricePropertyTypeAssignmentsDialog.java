/*
 * Configures the shared SortDialog to reorder the price property types assigned directly to one
 * article type. The order is saved as numbers on the matching PozData assignment records.
 * getAllItems loads the field definitions, keeps the top-level ones that are not inherited, and
 * records how many are inherited as a shift value for the base class. saveNumberOrder takes each
 * price property type assigned to the selected article type and collects its records whose master
 * is an article type. It also maps the reordered list by property type key. It passes both maps to
 * saveNumberOrderImpl, which numbers the records and writes them all in one update.
 */
package com.drasalor.lago.views.admin.articletype.sorttypes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.lago.views.admin.articletype.dataloaders.ArticleTypePricePropsDataLoader;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnEnum;
import com.drasalor.lago.views.common.SortDialog;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SortPricePropertyTypeAssignmentsDialog extends SortDialog<FieldDefModel, ArticleTypePricePropsDataLoader> {

  private final KtyKeyObj catalogType;
  /**
   * Number of inherited field definitions found by the last getAllItems call. getItemShiftValue
   * returns it for every item.
   */
  private int itemShiftValue = 0;

  public SortPricePropertyTypeAssignmentsDialog(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, KtyKeyObj catalogType) {
    super(cursorFactory, masterAccessor);
    this.catalogType = catalogType;

    tableConfigID = "sortPoz";
    mainTextResId = PropertiesResId.SortAssignedPricePropertiesDlgDesc;
    sortDialogTitleResId = PropertiesResId.SortAssignedPricePropertiesDlgTitle;
    progressTextResId = PropertiesResId.SortAssignedPricePropertiesWillBeSaved;
    startIndexBy = 1;
  }

  @Override
  protected StructuredDataInfo createStructuredDataInfo(ArticleTypePricePropsDataLoader dataLoader) {
    return dataLoader.getStructuredDataInfo();
  }

  @Override
  protected void saveNumberOrder(ArticleTypePricePropsDataLoader dataLoader, List<FieldDefModel> listOrder) throws ComoException {
    LinkedHashMap<PtyKeyObj, FieldDefModel> fieldDefsMap = new LinkedHashMap<>();
    LinkedHashMap<PtyKeyObj, List<PozData>> ptyMap = new LinkedHashMap<>();
    // The article type comes from the loader's current selection and is looked up within the
    // catalog type given to the constructor.
    AtyKeyObj atyKey = new AtyKeyObj(dataLoader.getSelectedArticleTypeId().intValue());
    ArticleType artType = masterAccessor.getMasterDataAccessor().getArticleTypes(catalogType).getArticleType(atyKey);
    GenericPropertyTypeAccessor genPropAcc = masterAccessor.getMasterDataAccessor().getGenericPropertyTypes(catalogType);

    ArrayList<PtyKeyObj> assignedPropTypeKeys = new ArrayList<PtyKeyObj>();

    // If the article type is not found, the key list stays empty, so ptyMap stays empty and no
    // record gets a number.
    if(artType != null) {
      Collections.addAll(assignedPropTypeKeys, artType.getGenericPricePropertyTypeKeys().toArray(PtyKeyObj[]::new));
    }

    for(PtyKeyObj ptyKey: assignedPropTypeKeys) {
      GenericPropertyType pty = genPropAcc.getPropertyType(ptyKey);
      // Only records whose master type is ArticleType are kept, so records for other master kinds
      // keep their numbers.
      List<PozData> filtredPozDatas = pty.getPozDataList().stream()
                                      .filter(pozData -> pozData.getPozmtys() == GenericPropertyMasterEnum.ArticleType.value)
                                      .toList();
      ptyMap.put(ptyKey, filtredPozDatas);
    }

    // The LinkedHashMap keeps the order of listOrder. Entries without a positive property type id
    // are dropped. A repeated id replaces the earlier value but keeps the first position.
    listOrder.stream()
    .filter(fieldDef -> fieldDef.getPtyId() > 0)
    .forEach(fieldDef -> {
      PtyKeyObj ptyKey = new PtyKeyObj(fieldDef.getPtyId());
      fieldDefsMap.put(ptyKey, fieldDef);
    });

    saveNumberOrderImpl(fieldDefsMap, ptyMap);
  }


  private void saveNumberOrderImpl(Map<PtyKeyObj, FieldDefModel> fieldDefsMap, Map<PtyKeyObj, List<PozData>> ptyMap) throws ComoException {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      ArrayList<PozData> pozDataToUpdate = new ArrayList<>();
      short shift = 0;

      // The loop follows list order, so the shift builds up from the top of the list down.
      for (FieldDefModel fieldDefModel : fieldDefsMap.values()) {
        PtyKeyObj ptyKey = new PtyKeyObj(fieldDefModel.getPtyId());
        List<PozData> pozDatas = ptyMap.get(ptyKey);

        // Field definitions whose type is not assigned to the article type have no entry here and
        // are skipped.
        if(pozDatas != null) {
          // Example: A has field number 1 and three matching records, so they get 1, 2 and 3, and
          // shift becomes 2. B has field number 2 and one record, which then gets 4, so no two
          // numbers are the same.
          short num = (short) (shift + fieldDefModel.getFieldNumber());
          List<PozData> filterdPozDatas = pozDatas.stream()
                                          .filter(poz -> poz.getPozobjkeyi() == fieldDefModel.getMasterId())
                                          .toList();

          for(PozData pozData : filterdPozDatas) {
            pozData.setPoznums(num++);
            pozDataToUpdate.add(pozData);
          }

          if(filterdPozDatas.size() > 1)
            shift += filterdPozDatas.size()-1;
        }
      }

      // All renumbered records are written in one updatePricePropertyTypes call while the cursor
      // from the try-with-resources is still open.
      ArticleTypeUpdater atUpdater = new ArticleTypeUpdater(sqlAccess, masterAccessor.getMasterDataAccessor());
      atUpdater.updatePricePropertyTypes(pozDataToUpdate);
    }
  }

  @Override
  protected List<FieldDefModel> getAllItems(ArticleTypePricePropsDataLoader dataLoader) throws ComoException {
    List<FieldDefModel> allItems = dataLoader.loadRowDatas(FieldDefColumnEnum.FieldNumber.id);

    // The count covers all loaded rows, including child rows, and is taken before the filtering
    // below.
    itemShiftValue = (int) allItems.stream().filter(FieldDefModel::isInherited).count();

    // Inherited rows and child rows are left out, so only the article type's own top-level
    // assignments can be moved.
    List<FieldDefModel> topLevelItems = allItems.stream()
                                        .filter(item -> StringUtils.isBlank(item.getParentKey()))
                                        .filter(item -> !item.isInherited())
                                        .toList();

    updateItemsOrder(topLevelItems);
    // Returned as a new ArrayList because the list from Stream.toList cannot be modified.
    return new ArrayList<FieldDefModel>(topLevelItems);
  }

  @Override
  protected void setItemOrder(FieldDefModel item, int orderNumber) {
    // This number is the base to which saveNumberOrderImpl later adds its running shift.
    item.setFieldNumber(orderNumber);
  }

  @Override
  protected int getItemShiftValue(FieldDefModel item) {
    // The item is ignored, so every item gets the same shift.
    return itemShiftValue;
  }

  @Override
  protected boolean mayReorder(DragNDropItem targetData, DragNDropItem sourceData) {

    // Reordering needs a field definition as the target and a non-empty dragged list. A source
    // that is not a list counts as empty.
    FieldDefModel targetField = targetData.getValue() instanceof FieldDefModel fdm ? fdm : null;
    List<FieldDefModel> sourceField = sourceData.getValue() instanceof List<?> fdms ? (List<FieldDefModel>)fdms : Collections.emptyList();

    return targetField != null
           && !sourceField.isEmpty();
  }
}
