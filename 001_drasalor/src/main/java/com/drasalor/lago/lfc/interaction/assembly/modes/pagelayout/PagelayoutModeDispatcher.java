/*
 * Fills the page-layout mode's result tables from the model's data provider and keeps their
 * selection and preview entries in line with the editing context. Each table is rebuilt through
 * the inherited refreshTable under its own group id. The page-layout and element-layout refreshes
 * then pass a null key to their selection step, which removes a preview still registered in that
 * group when the key decodes to nothing. Context callbacks either rebuild tables (document
 * template) or only set the selected rows (department, page). propertyChanged turns a row
 * selection in the page-layout or element-layout table into a preview entry in the same group.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.pagelayout;

import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PagelayoutModeDispatcher extends AbstractModeDispatcher {

  public static final AssemblyMode ASSEMBLY_MODE = AssemblyMode.PAGE_LAYOUT;

  /**
   * Group ids under which the tables are registered; the RAS and RAF groups also receive the
   * preview entries added by the selection methods.
   */
  public static final String GROUPID_RESULT_RAS = "SearchResultRas";
  public static final String GROUPID_RESULT_RAF = "SearchResultRaF";
  public static final String GROUPID_RESULT_DEP = "SearchResultDep";
  public static final String GROUPID_RESULT_MASTER_PAGES = "MasterPagesGroup";

  public static final String GROUPID_RESULT_GRIDS = "GridsGroup";

  public PagelayoutModeDispatcher(final LayoutAssemblyInteractionModel assemblyInteractionModel) {
    super(assemblyInteractionModel);
  }

  @Override
  public void init() {
    // Builds all five tables; departments are built only while their feature is visible, see
    // performDepartmentsRefresh.
    performPageLayoutRefresh();
    performElementLayoutRefresh();
    performDepartmentsRefresh();
    performMasterPagesRefresh();
    performGridsRefresh();
  }

  @Override
  public void documentTemplateContextChangedImpl(final VgbData currentDocumentTemplate) {
    // Departments are not rebuilt here because their list comes from getDepartments(), which takes
    // no template; grids take no template either, yet are rebuilt with the rest.
    performPageLayoutRefresh();
    performElementLayoutRefresh();

    performMasterPagesRefresh();
    performGridsRefresh();
  }

  @Override
  public void departmentContextChangedImpl(final DepKeyObj currentDepartment) {
    // Marks the current department as the table's only selected row, or clears the selection with
    // null. Nothing happens when no department table is registered, which can occur because
    // performDepartmentsRefresh only asks for one while the DEPARTMENTS feature is visible.
    final IPropertyData<?> propertyData = this.model.getPropertyData(AssemblyPagelayoutPropertyId.ID_RESULT_DEPARTMENTS);
    if (null != propertyData) {
      final ITablePropertyData<?> table = (ITablePropertyData<?>) propertyData;
      table.setValue(null == currentDepartment ? null
          : Arrays.asList(AssemblyInteractionModelTools.encodeDepartmentKey(new DepKeyObj(currentDepartment.getDepkeyi()))));
    }
  }

  /**
   * When the key decodes to a raster page, builds a preview from its URL, an empty property map
   * and the localized title (default "Preview"). When it does not decode, any preview still
   * registered for page layouts is removed from the RAS group.
   */
  private void performPageLayoutSelection(final String encodedKey) {
    final RasKeyObj rasKey = AssemblyInteractionModelTools.decodeRasterPageKey(encodedKey);
    if (null != rasKey) {
      final Map<String, String> properties = new HashMap<>();
      final String previewUrl = this.model.getDataProvider().getPreviewUrl(rasKey);
      final IPreviewPropertyData previewData = this.contentToPreview(
          this.model.getDataProvider().getResourceText(AssemblyBridgeResId.Title_Preview, "Preview"), previewUrl, properties,
          AssemblyPagelayoutPropertyId.ID_PREVIEW_PAGELAYOUT, TypedKey.createKey(rasKey), true);
      // Adds the preview to the group only if none is registered yet, so repeated selections do
      // not put a second preview entry into the RAS group.
      if (null == this.model.getPropertyData(AssemblyPagelayoutPropertyId.ID_PREVIEW_PAGELAYOUT)) {
        this.model.addToGroup(PagelayoutModeDispatcher.GROUPID_RESULT_RAS, previewData);
      }
    } else if (null != this.model.getPropertyData(AssemblyPagelayoutPropertyId.ID_PREVIEW_PAGELAYOUT)/* valid "old" preview will be removed */) {
      this.model.removeFromGroup(PagelayoutModeDispatcher.GROUPID_RESULT_RAS,
          this.model.getPropertyData(AssemblyPagelayoutPropertyId.ID_PREVIEW_PAGELAYOUT));
    }
  }

  /**
   * Same flow as performPageLayoutSelection, for element layouts: the decoded key feeds the
   * ID_PREVIEW_ELEMENTLAYOUT entry in the RAF group, and a key that decodes to nothing removes
   * that entry.
   */
  private void performElementLayoutSelection(final String encodedKey) {
    final RafKeyObj rafKey = AssemblyInteractionModelTools.decodeRasterElementKey(encodedKey);
    if (null != rafKey) {
      final Map<String, String> properties = new HashMap<>();
      final String previewUrl = this.model.getDataProvider().getPreviewUrl(rafKey);
      final IPreviewPropertyData previewData = this
          .contentToPreview(
              this.model.getDataProvider().getResourceText(AssemblyBridgeResId.Title_Preview, "Preview"), previewUrl, properties,
              AssemblyPagelayoutPropertyId.ID_PREVIEW_ELEMENTLAYOUT, TypedKey.createKey(rafKey), true);
      if (null == this.model.getPropertyData(AssemblyPagelayoutPropertyId.ID_PREVIEW_ELEMENTLAYOUT)) {
        this.model.addToGroup(PagelayoutModeDispatcher.GROUPID_RESULT_RAF, previewData);
      }
    } else if (null != this.model.getPropertyData(AssemblyPagelayoutPropertyId.ID_PREVIEW_ELEMENTLAYOUT)/*
    * valid "old" preview will be
    * removed
    */) {
      this.model.removeFromGroup(PagelayoutModeDispatcher.GROUPID_RESULT_RAF,
          this.model.getPropertyData(AssemblyPagelayoutPropertyId.ID_PREVIEW_ELEMENTLAYOUT));
    }
  }

  /**
   * Rebuilds the element-layout table for the current document template, then runs the selection
   * step with a null key so that no preview from the previous table remains.
   */
  private void performElementLayoutRefresh() {
    refreshTable(PagelayoutModeDispatcher.GROUPID_RESULT_RAF, null, AssemblyBridgeResId.GroupTitle_ElementLayoutResult,
        AssemblyPagelayoutPropertyId.ID_RESULT_ELEMENTLAYOUTS,
        this.model.getDataProvider().getElementLayouts(this.model.getCurrentDocumentTemplate()),
        AssemblyBridgeResId.Text_NoElementLayoutFound, true, false, true, true);
    performElementLayoutSelection(null);
  }

  /**
   * Rebuilds the page-layout table for the current document template, then runs the selection step
   * with a null key so that no preview from the previous table remains.
   */
  private void performPageLayoutRefresh() {
    refreshTable(PagelayoutModeDispatcher.GROUPID_RESULT_RAS, null, AssemblyBridgeResId.GroupTitle_RasterPagesResult,
        AssemblyPagelayoutPropertyId.ID_RESULT_PAGELAYOUTS,
        this.model.getDataProvider().getPageLayouts(this.model.getCurrentDocumentTemplate()),
        AssemblyBridgeResId.Text_NoRasterPagesFound, true, false, true, true);
    performPageLayoutSelection(null);
  }

  /**
   * The department table is only requested when the DEPARTMENTS feature is visible; otherwise no
   * table is asked for and departmentContextChangedImpl may find nothing to select.
   */
  private void performDepartmentsRefresh() {
    if (LagoFeature.DEPARTMENTS.isVisible()) {
      refreshTable(PagelayoutModeDispatcher.GROUPID_RESULT_DEP, null, AssemblyBridgeResId.GroupTitle_DepartmentsResult,
          AssemblyPagelayoutPropertyId.ID_RESULT_DEPARTMENTS, this.model.getDataProvider().getDepartments(),
          AssemblyBridgeResId.Text_NoDepartmentsFound, true, false, false, true, true);
    }
  }

  /**
   * Loads the page only for a non-null key; a null key leaves page null, which clears the
   * selection in both the master-page and grid tables.
   */
  @Override
  public void pageContextChangedImpl(final DpgKeyObj currentPageKey) {
    DpgData page = null;
    if (null != currentPageKey) {
      page = this.model.getDataProvider().getPage(currentPageKey);
    }
    selectCurrentMasterPage(page);
    selectCurrentGrid(page);
  }

  /**
   * Selects the master page that the page refers to through getDpgmpgkeyi, or clears the selection
   * when there is no page. A missing master-page table is skipped.
   */
  private void selectCurrentMasterPage(final DpgData page) {
    MpgKeyObj currentMasterPageKey = null;
    final IPropertyData<?> propertyData = this.model.getPropertyData(AssemblyPagelayoutPropertyId.ID_RESULT_MASTER_PAGES);
    if (null != page) {
      currentMasterPageKey = new MpgKeyObj(page.getDpgmpgkeyi());
    }
    if (null != propertyData) {
      final ITablePropertyData<?> table = (ITablePropertyData<?>) propertyData;
      table.setValue(null == currentMasterPageKey ? null
          : Arrays.asList(AssemblyInteractionModelTools.encodeMasterPageKey(currentMasterPageKey)));
    }

  }

  /**
   * Selects the grid that the page refers to through getDpggrdkeyi, or clears the selection when
   * there is no page. A missing grid table is skipped.
   */
  private void selectCurrentGrid(final DpgData page) {

    GrdKeyObj currentGridKey = null;
    final IPropertyData<?> propertyData = this.model.getPropertyData(AssemblyPagelayoutPropertyId.ID_RESULT_GRIDS);
    if (null != page) {

      currentGridKey = new GrdKeyObj(page.getDpggrdkeyi());
    }
    if (null != propertyData) {
      final ITablePropertyData<?> table = (ITablePropertyData<?>) propertyData;
      table.setValue(null == currentGridKey ? null
          : Arrays.asList(AssemblyInteractionModelTools.encodeGridKey(currentGridKey)));
    }

  }

  /**
   * getCurrentDocumentTemplate() must return a template here, because createKeyObj is called on it
   * without a null check; init and the template-change callback both reach this line.
   */
  private void performMasterPagesRefresh() {
    refreshTable(PagelayoutModeDispatcher.GROUPID_RESULT_MASTER_PAGES, null, AssemblyBridgeResId.GroupTitle_MasterPagesResult,
        AssemblyPagelayoutPropertyId.ID_RESULT_MASTER_PAGES,
        this.model.getDataProvider().getMasterPages(this.model.getCurrentDocumentTemplate().createKeyObj()),
        AssemblyBridgeResId.Text_MasterPagesFound, true, false, false, true, true);

  }

  /**
   * Grids are listed independently of any template or page; the page callback only changes which
   * grid row is selected.
   */
  private void performGridsRefresh() {
    refreshTable(PagelayoutModeDispatcher.GROUPID_RESULT_GRIDS, null, AssemblyBridgeResId.GroupTitle_GridsResult,
        AssemblyPagelayoutPropertyId.ID_RESULT_GRIDS, this.model.getDataProvider().getGrids(),
        AssemblyBridgeResId.Text_NoGridsFound, true, false, false, true, true);

  }

  /**
   * Acts only on ids of this enum whose entry is registered and holds a non-null value, so a
   * cleared selection leaves the current preview in place. The two layout tables are cast to table
   * data and their first selected row key drives the preview. All other ids fall through to the
   * empty default.
   */
  @Override
  public void propertyChanged(final PEPropertyChangeEvent event) {
    final IPropertyData<?> propertyData = this.model.getPropertyData(event.getSourceId());
    if ((event.getSourceId() instanceof AssemblyPagelayoutPropertyId) && (null != propertyData)
        && (null != propertyData.getValue())) {
      switch ((AssemblyPagelayoutPropertyId) event.getSourceId()) {
        case ID_RESULT_PAGELAYOUTS:
          performPageLayoutSelection(getFirstSelectedRowKey((ITablePropertyData<?>) propertyData));
          break;
        case ID_RESULT_ELEMENTLAYOUTS:
          performElementLayoutSelection(getFirstSelectedRowKey((ITablePropertyData<?>) propertyData));
          break;
        default:
      }
    }
  }

  /**
   * No reaction to model changes in this mode.
   */
  @Override
  public void modelChanged(final ModelChangeEvent event) {
  }
}
