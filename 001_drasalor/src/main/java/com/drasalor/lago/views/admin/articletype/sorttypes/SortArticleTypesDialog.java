/*
 * Configures the shared SortDialog to reorder article types that have the same parent, and saves
 * the new order. getAllItems loads the siblings of the given article type. It falls back to the
 * root items when the key is missing or not positive, or when the type has no parent. It then
 * stores a clone of each item's data before numbering the items. setItemOrder writes each position
 * into the item's data. saveNumberOrder matches the table rows against the stored clones by key
 * and updates each article type through ArticleTypeUpdater, so getAllItems must run before
 * saveNumberOrder.
 */
package com.drasalor.lago.views.admin.articletype.sorttypes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.admin.articletype.ArticleTypeTreeNavItem;
import com.drasalor.lago.views.admin.articletype.ArticleTypeTreeNavItemAccessor;
import com.drasalor.lago.views.common.SortDialog;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;
import java.util.Optional;

public class SortArticleTypesDialog extends SortDialog<ArticleTypeTreeNavItem, ArticleTypeTreeNavItemAccessor> {

  private final AtyKeyObj atyKey;
  /**
   * Filled by getAllItems with the data as it was loaded, so that saveNumberOrder can pass both
   * the old and new values to the updater.
   */
  private List<AtyData> initialAtyDatas = null;

  public SortArticleTypesDialog(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, AtyKeyObj atyKey) {
    super(cursorFactory, masterAccessor);
    this.atyKey = atyKey;
    tableConfigID = "sortAty";
    width = 600;
    mainTextResId = TasksResId.SortArticleTypesDlgDesc;
    sortDialogTitleResId = ActionsResId.SortArticleTypes;
    progressTextResId = TasksResId.SortArticleTypesWillBeSaved;
    startIndexBy = 1;
  }

  /**
   * Ignores listOrder and reads the current rows directly from the table.
   */
  @Override
  protected void saveNumberOrder(ArticleTypeTreeNavItemAccessor dataLoader, List<ArticleTypeTreeNavItem> listOrder) throws ComoException {
    try( SQLAccess sqlAccess = cursorFactory.getCursor()) {

      // compare the article type data as loaded with the data after reordering in the table
      List<AtyData> currentAtyDatas = table.getRowData().stream()
                                      .map(item -> item.getArticleType().getArticleTypeData().clone())
                                      .toList();

      ArticleTypeUpdater atUpdater = new ArticleTypeUpdater(sqlAccess, masterAccessor.getMasterDataAccessor());

      for(AtyData atyData : currentAtyDatas ) {
        // Rows are matched by atykeyi. A row with no loaded counterpart is skipped, and each
        // matched row is written with the third argument set to true.
        Optional<AtyData> oldAtyDataOp = initialAtyDatas.stream()
                                         .filter(oldData -> oldData.getAtykeyi() == atyData.getAtykeyi())
                                         .findFirst();

        if(oldAtyDataOp.isPresent())
            atUpdater.updateArticleType(atyData, oldAtyDataOp.get(), true);
      }
    } catch (Exception e) {
      String context = AbstractStandardModuleView.getSimpleName(this);
      String errorMsg = context + " - Cannot save ATY order by children of:" + atyKey;
      DefaultPEModel.logAndThrowRTException(errorMsg, e);
    }
  }

  @Override
  protected List<ArticleTypeTreeNavItem> getAllItems(ArticleTypeTreeNavItemAccessor dataLoader) throws ComoException {
    List<ArticleTypeTreeNavItem> items;

    // A null or non-positive key means no article type is selected, so the root level is sorted.
    if(atyKey != null && atyKey.getAtykeyi() > 0) {
      ArticleType articleType = dataLoader.getArticleType(atyKey);
      // An article type that has a parent is sorted among that parent's children. If the type has
      // no parent or the loader does not find it, the root items are used instead.
      if(articleType != null && articleType.getParent() != null)
        items = dataLoader.getChildren(articleType.getParent().getArticleTypeDataKey());
      else
        items = dataLoader.getRootItems();
    }
    else
      items = dataLoader.getRootItems();

    // The snapshot is taken before updateItemsOrder, so it keeps the numbers as they were loaded
    // rather than the new ones.
    initialAtyDatas = items.stream()
                      .map(item -> item.getArticleType().getArticleTypeData().clone())
                      .toList();
    updateItemsOrder(items);
    return items;
  }

  @Override
  protected void setItemOrder(ArticleTypeTreeNavItem item, int orderNumber) {
    // Null items are ignored. The number is cast to short, so values above 32767 wrap around to
    // negative.
    if(item != null)
      item.getArticleType().getArticleTypeData().setAtynums((short)orderNumber);
  }

  @Override
  protected boolean mayReorder(DragNDropItem targetData, DragNDropItem sourceData) {
    // Only an empty dragged list is refused. A value that is not a list is allowed, and the target
    // is not checked.
    if (sourceData.getValue() instanceof List<?> sourceDataLst) {
      List<ITransferObject> draggedItems = (List<ITransferObject>) sourceDataLst;
      if (draggedItems.isEmpty())
        return false;
    }

    return true;
  }
}
