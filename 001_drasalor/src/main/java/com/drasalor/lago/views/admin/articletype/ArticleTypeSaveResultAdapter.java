/*
 * Turns the result of a save into the list of row keys to select afterwards. Article type saves
 * arrive as a list whose first element is an AtyKeyObj; for these the tree navigation is refreshed
 * and the article type id is returned as text. Field definition, hierarchy and other type results
 * map to their own keys, and anything else goes to the inherited adapter.
 */
package com.drasalor.lago.views.admin.articletype;

import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITreeNavPropertyData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.views.admin.fielddef.FieldDefSaveResultAdapter;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;

/**
 * Save Result Adapter for the {@link ArticleTypeModuleView}.
 */
public class ArticleTypeSaveResultAdapter extends FieldDefSaveResultAdapter{

  private final ArticleTypeModuleView view;


  /**
   * Constructor
   *
   * @param view
   *            {@link ArticleTypeModuleView}
   */
  public ArticleTypeSaveResultAdapter(final ArticleTypeModuleView view) {
    // The parent adapter receives null; this adapter keeps its own view reference for the tree
    // refresh.
    super(null);
    this.view = view;
  }

  private boolean selectArticleType(final ITreeNavPropertyData<ArticleTypeTreeNavItem> treeNavPropertyData,
                                            final List<ArticleTypeTreeNavItem> treeNavItems, final int selectedColumn,
                                            final AtyKeyObj atyKey)
  {
    boolean retval = false;
    for (int index = 0; index < treeNavItems.size(); index++)
    {
      final AtyData atyData = treeNavItems.get(index).getArticleType().getArticleTypeData();
      if (atyData.getAtykeyi() == atyKey.getAtykeyi())
      {
        treeNavPropertyData.selectItem(selectedColumn, index);
        retval = true;
        break;
      }
    }
    return retval;
  }


  @Override
  public List<String> adaptResult(final Object saveResult)
  {
    // Case order matters: the guarded list cases are tested before the plain types, and an empty
    // list, or a list with any other first element, falls through to default. Example: a list
    // whose first AtyKeyObj has id 42 refreshes the tree and yields ["42"].
    switch (saveResult)
    {
      case final List<?> saveResultLst
          when ((!saveResultLst.isEmpty()) && (saveResultLst.get(0) instanceof final AtyKeyObj currAtyKey)) ->
      {
        final ITreeNavPropertyData<ArticleTypeTreeNavItem> treeNavPropertyData = this.view.getTreeNavPropertyData();
        // The refresh is skipped when the view has no tree navigation data, but the key is
        // returned either way.
        if (treeNavPropertyData != null)
        {
          treeNavPropertyData.refresh();
        }
        return List.of(Integer.toString(currAtyKey.getAtykeyi()));
      }
      // Only the first element is used, so a list of several FieldDefModels yields a single key.
      case final List<?> saveResultLst
          when ((!saveResultLst.isEmpty())&& (saveResultLst.get(0) instanceof final FieldDefModel fieldDefModel)) ->
      {
        return List.of(fieldDefModel.getRealKey());
      }
      case final HirData hirData -> {
        return List.of(Integer.toString(hirData.getHirkeyi()));
      }
      case final PtyKeyObj ptyKey -> {
        return List.of(Integer.toString(ptyKey.getPtykeyi()));
      }
      case final FtyKeyObj ftyKey -> {
        return List.of(Integer.toString(ftyKey.getFtykeyi()));
      }
      case final FieldDefModel fieldDefModel -> {
        return List.of(fieldDefModel.getRealKey());
      }
      default -> {
        return super.adaptResult(saveResult);
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public List<ITransferObject> getAdditionalInfos(final List<String> rowKeys)
  {
    return null;
  }

}
