/*
 * Admin view that lists the categories under a parent key in a master table and builds edit models
 * for new, edit and copy actions through the category handler. The constructor passes the category
 * data loader and copy-enabled settings to the base view, hands the project type id to the handler
 * when it accepts one, and then fills the table. Deletion asks for confirmation first, then lets
 * the handler refuse before deleting and refreshing. Master data change events are forwarded to
 * entity editor listeners as integer keys parsed from row keys, and setSelected turns a key back
 * into a row key.
 */
package com.drasalor.lago.views.admin.category;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.category.handler.ICategoryHandler;
import com.drasalor.lago.lfc.category.model.CategoryConverter;
import com.drasalor.lago.lfc.category.model.CategoryModel;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import jakarta.validation.constraints.NotNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CategoryModuleView extends AdminModuleView<CategoryModel> implements ProjectTypeContextAware, LinkedWithNavigationTree<RakKeyObj>,
                                                                               IEntityEditor<RakKeyObj>
{
  /**
   * Its id is given to the base view at construction, and getUiConfig returns it.
   */
  private static final IConfigurableUiItem CURRENT_UI_CONFIG = CategoryModuleViewConfigItem.VIEW_CATEGORIES;

  public static final IConfigurableUiItem TOOLBAR_CONFIG_ID = CategoryModuleViewConfigItem.SUBGROUP_CATEGORIES_TOOLBAR;

  /**
   * Not final because setContextProjectTypeId replaces it later; that path updates only this field
   * and refreshes, and does not pass the new id to the handler.
   */
  private int contextProjectTypeId;

  private final ICategoryHandler categoryHandler;

  /**
   * Listeners registered here are called from fireMasterDataChangeEvent.
   */
  private final ListenerSupport<IEntityEditorListener<RakKeyObj>> listenerSupport;

  public CategoryModuleView(Locale locale, RakKeyObj parentRakKey, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor,
                            int contextProjectTypeId)
  {
    // The loader is chosen by the parent key, so the table holds only that parent's categories,
    // and the copy action is switched on in the settings.
    super(dataProvider.getCategoryDataLoader(parentRakKey), locale, CURRENT_UI_CONFIG.getId(),
          configurationAccessor, new DefaultSaveResultAdapter(),
          StandardModuleViewSettings.newSettings()
                                    .setSupportsCopyAction(true), dataProvider);
    this.categoryHandler = dataProvider.getCategoryHandler();
    this.listenerSupport = new ListenerSupport<>();
    this.contextProjectTypeId = contextProjectTypeId;
    // A handler that does not implement the interface never gets the project type; the id then
    // stays on this view only.
    if (categoryHandler instanceof ProjectTypeContextAware)
    {
      ((ProjectTypeContextAware)categoryHandler).setContextProjectTypeId(contextProjectTypeId);
    }
    // The table is filled once here, after the handler has been set up.
    fillTable();
  }

  @Override
  protected void fillTable()
  {
    final CategoryDataLoader categoryDataLoader = castDataLoaderToCategoryDataLoader();
    // A loader of any other type cannot supply the row data accessor, so construction fails here.
    if (categoryDataLoader == null)
    {
      throw new IllegalStateException("Failed to cast DataLoader to CategoryDataLoader.");
    }
    StructuredDataInfoTO structuredDataInfoTO = getDataLoader()
                                                                .getStructuredDataInfo()
                                                                .asTO();
    ITablePropertyData<CategoryModel> tablePropertyData =
                                                        FACTORY.createTablePropertyData(generateMasterDataPropertyId(),
                                                                               categoryDataLoader.getRowDataAccessor(),
                                                                               structuredDataInfoTO, "Empty");
    // The table takes the whole width and height of its area.
    tablePropertyData.setPercentWidth(100);
    tablePropertyData.setPercentHeight(100);
    setMasterData(tablePropertyData, getDataLoader());
  }

  private CategoryDataLoader castDataLoaderToCategoryDataLoader()
  {
    CategoryDataLoader categoryLoader = (getDataLoader() instanceof CategoryDataLoader) ? (CategoryDataLoader)getDataLoader() : null;
    SafeGuard.notNull(categoryLoader, "CatgeoryLoader has to be not null.");
    return categoryLoader;
  }

  @Override
  public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection)
  {
    // When a row is selected, the new category takes that row's parent id and component type, so
    // it becomes a sibling of the selection; with no selection, the handler's defaults stay.
    CategoryModel category = categoryHandler.create();
    final CategoryModel selectedCategory = getSelectedModel(masterSelection);
    if (selectedCategory != null)
    {
      category.setParentId(selectedCategory.getParentId());
      category.setComponentType(selectedCategory.getComponentType());
    } 
    return new CategoryEditModel(category, categoryHandler, locale);
  }

  @Override
  public void delete(List<String> masterSelection) throws ComoException
  {
    final CategoryModel category = getSelectedModel(masterSelection);
    // With no selection, delete does nothing and shows no dialog.
    if (category == null)
    {
      return;
    }
    // deleteModel runs only if the user confirms.
    runWithConfirmMsg(AdminViewResId.Category_ConfirmDeleteMsg, () -> deleteModel(category));
  }

  private void deleteModel(CategoryModel category)
  {
    int categoryId = category.getId();
    try
    {
      String delMsg = categoryHandler.mayDeleteCategory(categoryId);
      // A non-empty message means the handler refuses the deletion: the message is shown and
      // nothing is deleted or refreshed.
      if(!StringTools.isEmpty(delMsg))
      {
        AbstractSimpleDialog.getInstance().showMessage("", delMsg);
        return;
      }
      categoryHandler.delete(categoryId);
      refreshAfterDelete(categoryId);
    }
    catch (ComoException e)
    {
      // The checked exception is rethrown unchecked so it can leave the confirm callback.
      throw new RuntimeException(e);
    }
  }

  @Override
  protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects)
  {
    CategoryModel category = getSelectedModel(editedMasterObjects);
    if (category != null)
    {
      return new CategoryEditModel(category, categoryHandler, locale);
    }
    // With no selection, no editing model is created.
    return null;
  }
  
  @Override
  public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection)
  {
    CategoryModel category = getSelectedModel(masterSelection);
    if (category != null)
    {
      // The edit model wraps the result of createDuplicate, not the selected model itself.
      CategoryModel duplicate = CategoryConverter.createDuplicate(category);
      return new CategoryEditModel(duplicate, categoryHandler, locale);
    }
    return null;
  }

  @Override
  public int getContextProjectTypeId()
  {
    return contextProjectTypeId;
  }

  @Override
  public void setContextProjectTypeId(int projectTypeId)
  {
    this.contextProjectTypeId = projectTypeId;
    // The master data is reloaded so the table matches the new project type.
    refreshMasterData();
  }

  @Override
  protected IConfigurableUiItem getUiConfig()
  {
    return CURRENT_UI_CONFIG;
  }

  @Override
  public void addEntityEditorListener(IEntityEditorListener<RakKeyObj> listener)
  {
    listenerSupport.addListener(listener);
  }

  @Override
  public void removeEntityEditorListener(IEntityEditorListener<RakKeyObj> listener)
  {
    listenerSupport.removeListener(listener);
  }

  @Override
  public void clearSelection()
  {
    // An empty row key list clears the selection.
    masterData.setValue(Collections.emptyList());
  }

  @Override
  public void setSelected(RakKeyObj item)
  {
    // The row key is the decimal string of the key, so key 42 becomes "42";
    // getCategoryKeyFromRowKeys does the reverse.
    masterData.setValue(Arrays.asList(String.valueOf(item.getRakkeyi())));
  }

  private RakKeyObj getCategoryKeyFromRowKeys(@NotNull String rowKey)
  {
    SafeGuard.notNull(rowKey);
    // A row key that is not a number makes parseInt throw NumberFormatException.
    return new RakKeyObj(Integer.parseInt(rowKey));
  }

  @Override
  protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows)
  {
    // The base view handles the event before any entity editor listener is called.
    super.fireMasterDataChangeEvent(type, changedRows);
    // A null or empty list of changed rows notifies no listener.
    if (changedRows != null && !changedRows.isEmpty())
    {
      // only the first changed row is reported to the entity editor listeners
      RakKeyObj rakKey = getCategoryKeyFromRowKeys(changedRows.get(0));
      // Any other change type reaches no listener.
      if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED)
      {
        listenerSupport.forEach(l -> l.entityAdded(rakKey));
      }
      else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED)
      {
        listenerSupport.forEach(l -> l.entityUpdated(rakKey));
      }
      else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED)
      {
        listenerSupport.forEach(l -> l.entityDeleted(rakKey));
      }
    }
  }

  @Override
  public IConfigurableUiItem getToolbarConfigurationId()
  {
    return TOOLBAR_CONFIG_ID;
  }
}
