package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.SynchronizeDocumentsAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISaveableModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * View model of the layout view that keeps one assembly model per layout mode and exactly one
 * active assembly model. It also enables, selects and shows the mode-dependent actions and passes
 * the raster field and element selection on to the assembly models.
 */
public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

  private KtyKeyObj catalogTypeKey;
  final ILayoutInteractionModelDataProvider dataProvider;

  // used to manage switching between modes
  public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap =
      new EnumMap<>(LayoutMode.class);

  /**
   * Marker for the currently active assembly model. The assembly models of the layout modes are
   * stored within the assemblyModelsMap
   */
  public AssemblyInteractionModel activeAssemblyModel = null;

  public final DetailsModelListener detailModelLstener = new DetailsModelListener();

  private AssemblyInteractionModel assemblyInteractionModelBackup;

  public PreferencesHolder preferencesHolder;

  public LayoutMode selectedLayoutMode;

  public ISaveableModel.ISaveableModelListener saveNeededChangeListerner;

  private String selectionContextRasterFieldId = null;

  public List<ArtKeyObj> selectedArticlesOfRasterfield;

  /**
   * Initialize the {@link LayoutMode layout mode}.
   * <br>A mode that is not visible switches to raster mode and only updates the push away raster
   * fields action.
   *
   * @param mode the mode to enable
   */
  public void enableMode(final LayoutMode mode) {
    this.selectedLayoutMode = mode;
    // For an invisible mode, selectedLayoutMode keeps that mode while the layout mode becomes
    // RASTER. The early return skips the assembly switch and all other action updates.
    if(mode.isVisible() == false)
    {
      setLayoutMode(LayoutMode.RASTER);
      IPropertiesGroupAction pushAction = this.getActionById("AdjustRasterFields");
      final LayoutInteractionModelBuilder limBuilder = this.getModelBuilder();
      SelectionContext selectionContext = getSelectionContext();
      Set<PrelayoutRasterField> prelayoutRasterFields = selectionContext.getPrelayoutObjects(PrelayoutRasterField.class);
      if (pushAction == null)
      {
        pushAction = limBuilder.buildPushAwayRasterFieldsAction();
      }
      pushAction.setVisible(getLayoutMode().equals(LayoutMode.RASTER));
      // The action is enabled only when exactly one raster field is selected.
      pushAction.setEnabled(!(prelayoutRasterFields.size() != 1));
      return;
    }
    switchAssemblyBridge(this.assemblyModelsMap.get(mode));
    // Clear the articles list for all modes other than Assignment and Data Edit
    if (!(LayoutMode.ASSIGNMENT.equals(mode)) && !(LayoutMode.DATA_EDIT.equals(mode)))
      this.selectedArticlesOfRasterfield = new ArrayList<>();
    // manage actions based on specific layout mode; visibility and availability
    // VisibilityActionGroup
    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_COMPONENTS_VISIBILITY,
        isModeInList(mode, LayoutMode.LAYOUT),
        isModeInList(mode, LayoutMode.LAYOUT) && !getPrelayoutSettings().isRasterFieldLayoutMode());

    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_ELEMENTS_VISIBILITY,
        isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.LAYOUT, LayoutMode.DATA_EDIT));

    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_ELEMENTS_AREA_VISIBILITY,
        isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.LAYOUT, LayoutMode.DATA_EDIT));

    final boolean allowRasterFields = isRasterFieldsAllowed(mode);

    // In RASTER the raster field toggle is forced on. In the other modes it keeps its current
    // selection.
    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY,
        isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.LAYOUT, LayoutMode.DATA_EDIT),
        isModeInList(mode, LayoutMode.RASTER) ||
            isActionSelected("VisibilityActionGroup",
                LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY));

    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY,
        isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.LAYOUT, LayoutMode.DATA_EDIT));

    // Switchouts follow isRasterFieldsAllowed. For example, they are enabled in LAYOUT only when
    // raster field layout mode is active.
    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_SWITCHOUTS_VISIBILITY,
        allowRasterFields);

    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY,
        isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.LAYOUT));

    // refresh buttons
    refreshButtonStates();
  }

  public boolean isRasterFieldsAllowed(final LayoutMode mode) {
    // && binds tighter than ||, so the raster field layout setting only matters for LAYOUT.
    return isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.DATA_EDIT)
        || getPrelayoutSettings().isRasterFieldLayoutMode() && isModeInList(mode, LayoutMode.LAYOUT);
  }


  /**
   * Determines if given mode is in list of modes
   */
  public static boolean isModeInList(final LayoutMode modeToCheck, final LayoutMode... modes) {
    // With no modes given the result is false. A null modeToCheck matches only a null entry.
    return Arrays.asList(modes).contains(modeToCheck);
  }


  /**
   * Switches to a synchronize documents assembly model for the first focused document and keeps
   * the currently active assembly model as backup.
   */
  private void showSynchronizeDocumentsDialog() {
    // If this runs while a synchronize model is already active, that model overwrites the backup.
    // get(0) throws when no document is focused. Which document counts as "first" follows the
    // iteration order of the focused key collection.
    this.assemblyInteractionModelBackup = this.activeAssemblyModel;
    final SynchronizeDocumentsAssemblyInteractionModel assemblyModel =
        new SynchronizeDocumentsAssemblyInteractionModel(this.dataProvider.getAssemblyInteractionDataProvider(),
            this.preferencesHolder, this.catalogTypeKey, getKatKey(),
            (DokKeyObj) new ArrayList<>(getSelectionContext().getFocusedDocumentKeys()).get(0));
    this.switchAssemblyBridge(assemblyModel);
    this.setDirtyState(true);
  }

  /**
   * Switches back to the backed up assembly model, if there is one, and clears the backup.
   */
  public void restoreBackupAssemblyModel() {
    // Without a backup this does nothing, so a second call after a restore is harmless.
    if (null != this.assemblyInteractionModelBackup) {
      this.switchAssemblyBridge(this.assemblyInteractionModelBackup);
      this.assemblyInteractionModelBackup = null;
    }
  }

  public void switchAssemblyBridge(final AssemblyInteractionModel assemblyInteractionModel)
       {
    SafeGuard.notNull(assemblyInteractionModel, "The assembly model must not be null!");

    // Switching to the model that is already active is a no-op, so it is not hidden and shown
    // again.
    if (assemblyInteractionModel == this.activeAssemblyModel) {
      return;
    }

    // The old model is detached before the swap so that it no longer reports detail or save-needed
    // changes.
    if (this.activeAssemblyModel != null) {
      this.activeAssemblyModel.hide();
      this.activeAssemblyModel.removeModelListener(this.detailModelLstener);
      if (this.activeAssemblyModel instanceof ISaveableModel) {
        ((ISaveableModel) this.activeAssemblyModel)
            .removeSaveableModelListener(this.saveNeededChangeListerner);
      }
    }

    final List<ModelChangeEvent> changeEvents = new ArrayList<>();

    this.traverse("AssemblyViewGroup", (IFrameworkObject in) -> _lambda$switchAssemblyBridge$0(changeEvents, in));
    // Fire the collected change events in reverse order
    for (int i = changeEvents.size() - 1; i >= 0; i--) {
      fireModelChangedEvent(changeEvents.get(i));
    }

    this.activeAssemblyModel = assemblyInteractionModel;
    this.activeAssemblyModel.show();
    configureAssemblyModels(true, false);
    this.activeAssemblyModel.configure(this.configuration, this.uicModel, false, true, false);

    this.traverse("AssemblyViewGroup", (IFrameworkObject in) -> _lambda$switchAssemblyBridge$1(in));

    // Listeners are attached only after show and configure, so events raised during configuration
    // do not reach them.
    this.activeAssemblyModel.addModelListener(this.detailModelLstener);
    if (this.activeAssemblyModel instanceof ISaveableModel) {
      ((ISaveableModel) this.activeAssemblyModel)
          .addSaveableModelListener(this.saveNeededChangeListerner);
    }
    if (this.activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
      ((LayoutAssemblyInteractionModel)this.activeAssemblyModel).
          setLayoutModelToolbar(this.getToolBarActionSets());
    }
  }

  /**
   * Convenient forwarding for {@link #manageAction(String, String, boolean, boolean, List)}
   * without additional menu options
   *
   * @see #manageAction(String, String, boolean, boolean, List)
   */
  public void manageAction(final String groupId, final String actionId, final boolean isEnabled, final boolean isSelected) {
    // A null options list leaves the action's existing additional options untouched.
    this.manageAction(groupId, actionId, isEnabled, isSelected, null);
  }

  /**
   * Sets the enabled, selected and optionally the additionalMenuOptions state of given action
   *
   * @param groupId
   * @param actionId
   * @param isEnabled
   * @param isSelected
   * @param options
   */
  private void manageAction(final String groupId, final String actionId, final boolean isEnabled, final boolean isSelected,
                            final List<IMenuOption> options) {
    final PropertiesGroup group = this.getGroup(groupId);
    if (null != group) {
      final IPropertiesGroupAction action = group.getActionByID(actionId);
      if (null != action) {
        action.setEnabled(isEnabled);
        // The selected state is applied only to toggle actions. Other actions ignore isSelected.
        if (action.isToggle()) {
          action.setSelected(isSelected);
        }
        if (null != options) {
          action.setAdditionalOptions(options);
        }
      }
    }
  }

  /**
   * Convenient forwarding for {@link #changeActionTooltip(String, String, String)}
   *
   * @param groupId
   * @param actionId
   * @param toolTip
   */
  private void changeActionTooltip(final String groupId, final String actionId, final BlockTextId toolTip) {
    this.changeActionTooltip(groupId, actionId, this.dataProvider.getResourceText(toolTip));
  }

  /**
   * Sets the given {@code toolTip} to the action indicated by {@code actionId} in the group
   * specified by {@code groupId}
   *
   * @param groupId
   * @param actionId
   * @param toolTip
   */
  private void changeActionTooltip(final String groupId, final String actionId, final String toolTip) {
    final PropertiesGroup group = this.getGroup(groupId);

    if (null != group) {
      final IPropertiesGroupAction action = group.getActionByID(actionId);

      if (null != action) {
        action.setToolTip(toolTip);
      }
    }
  }

  @Override
  public void manageAction(final String groupId, final String actionId, final boolean isEnabled) {
    this.manageAction(groupId, actionId, isEnabled, null);
  }

  /**
   * Sets the enabled state and the additionalMenuOptions of specified action
   *
   * @param groupId
   * @param actionId
   * @param isEnabled
   * @param options
   */
  public void manageAction(final String groupId, final String actionId, final boolean isEnabled, final List<IMenuOption> options) {
    final PropertiesGroup group = this.getGroup(groupId);
    if (null != group) {
      final IPropertiesGroupAction action = group.getActionByID(actionId);
      if (null != action) {
        action.setEnabled(isEnabled);
        if (null != options) {
          action.setAdditionalOptions(options);
        }
      }
    }
  }

  /**
   * Manage enabled and visible state of specified action
   * <br>With a {@code toolbarGroupId}, only affects the first action with the given
   * {@code actionId} in the first action set of the {@code toolbarGroupId} toolbar that belongs to
   * {@code groupId}
   *
   * @param toolbarGroupId
   * @param groupId
   * @param actionId
   * @param isEnabled
   * @param options
   * @param isVisible
   */
  public void manageAction(final String toolbarGroupId, final String groupId, final String actionId, final boolean isEnabled,
                           final List<IMenuOption> options, final boolean isVisible) {
    // The enabled state is always set on the group's action. With a toolbar group, visibility and
    // enabled state go to the matching toolbar action only. Without one, visibility goes to the
    // group's action.
    this.manageAction(groupId, actionId, isEnabled, options);
    if (!StringUtils.isEmpty(toolbarGroupId)) {
      PropertiesGroup toolbarGroup = this.getGroup(toolbarGroupId);
      if (toolbarGroup != null) {

        // we can assume we are processing a toolbar
        final List<PropertiesGroupActionSet> actionSets = toolbarGroup.getActionSets();

        if (actionSets != null) {
          // only use the first action set with the same objectID
          final PropertiesGroupActionSet actionSet = actionSets.stream().filter(as -> as.getObjectId().equals(groupId))
              .findFirst()
              .orElse(null);

          if (actionSet != null) {
            // only use the first action with the same action id
            IPropertiesGroupAction action = actionSet.getAction(actionId);

            if (action != null) {
              action.setVisible(isVisible);
              action.setEnabled(isEnabled);
            }
          }

        }
      }
    } else {
      final PropertiesGroup group = this.getGroup(groupId);
      if (group != null) {
        final IPropertiesGroupAction action = group.getActionByID(actionId);
        if (action != null) {
          action.setVisible(isVisible);
        }
      }
    }
  }

  /**
   * Convenience method to execute an action without applying the MenuOption (explicitely)
   *
   * @param groupId
   * @param actionId
   * @throws ComoException
   */
  public void performGroupAction(final String groupId, final String actionId) throws ComoException {
    final PropertiesGroup group = this.getGroup(groupId);
    if (null != group) {
      final IPropertiesGroupAction action = group.getActionByID(actionId);
      if (null != action) {
        // The action is marked selected before it is handled, and no menu option is passed.
        action.setSelected(true);
        this.handleGroupAction(groupId, actionId, null);
      }
    }
  }

  protected void setAssemblyElementRasterFieldContext(final List<PrelayoutRasterField> rasterfields, final List<PrelayoutElement> elements,
                                                      final List<PrelayoutComponent> components) {
    String selectedRasterFieldId = "";
    // The id stays "" unless exactly one raster field is selected. With two selected raster
    // fields, their elements are still collected, but every assembly model gets its context
    // cleared.
    if (rasterfields.size() == 1) {
      final PrelayoutRasterField rasterField = rasterfields.get(0);
      selectedRasterFieldId = rasterField.getUniqueId();
    }
    // This is a fresh list that the next two calls extend in place. Raster field elements come
    // first, then the selected elements, then the parents of the selected components. Only the
    // last two steps skip keys that are already present.
    final List<ProKeyObj> elementsOfRasterFields = this.getElementsOfRasterFields(rasterfields);
    this.addLeftOutElementsOfRasterFields(elements, elementsOfRasterFields);
    this.addLeftOutElementsInComponentContext(components, elementsOfRasterFields);
    this.performAssemblyModelContextChange(selectedRasterFieldId, elementsOfRasterFields);
    // This is stored after the context change, so isLayoutModelContextChanged compares against the
    // previous selection.
    this.selectionContextRasterFieldId = selectedRasterFieldId;
  }

  protected void performAssemblyModelContextChange(final String selectedRasterFieldId, final List<ProKeyObj> elementsOfRasterFields,
                                                   final List<LayoutAssemblyInteractionModel> dirtyAssemblyModels, final boolean isOkButtonPressed) {
    // Nothing happens, not even a context change, unless OK was pressed and a list was given. A
    // failed save is logged and the remaining models are still saved. The context change still
    // follows.
    if ((isOkButtonPressed) && (dirtyAssemblyModels != null)) {
      for (final LayoutAssemblyInteractionModel assemblyModel : dirtyAssemblyModels) {
        try {
          assemblyModel.saveChanges(null, null);
          assemblyModel.handleRefreshedContent(true);
        } catch (final ComoException ce) {
          Logger.APPLICATION.error(ce);
        }
      }
      this.performAssemblyModelContextChange(selectedRasterFieldId, elementsOfRasterFields);
    }
  }

  protected void performAssemblyModelContextChange(final String rasterFieldId, final List<ProKeyObj> proKeys) {
    // Only the mode models in assemblyModelsMap receive the context. A synchronize documents model
    // set via showSynchronizeDocumentsDialog is not updated here.
    final Collection<LayoutAssemblyInteractionModel> assemblyModels = this.assemblyModelsMap.values();
    if (!this.isLayoutModelContextChanged(rasterFieldId, proKeys)) {
      return;
    }
    // Null and "" both clear the raster field, element and article context of every mode model,
    // not only the active one.
    if ((rasterFieldId == null) || rasterFieldId.isEmpty()) {
      for (final LayoutAssemblyInteractionModel assemblyInteractionModel : assemblyModels) {
        assemblyInteractionModel.setRasterfieldContext("");
        assemblyInteractionModel.setElementContext(Collections.emptyList());
        assemblyInteractionModel.setArticleContext(Collections.emptyList());
      }
    } else {
      for (final LayoutAssemblyInteractionModel assemblyInteractionModel : assemblyModels) {
        assemblyInteractionModel.setRasterfieldContext(rasterFieldId, proKeys);
        assemblyInteractionModel.setElementContext(proKeys);

        // In data edit mode, set the article context and refresh the bridge fields
        if (assemblyInteractionModel.getAssemblyMode() == AssemblyMode.DATA_EDIT) {
          if (proKeys.isEmpty()) {
            assemblyInteractionModel.setArticleContext(Collections.emptyList());
          } else {
            // Only the first element key supplies the article context. With several elements, the
            // articles of the others are not shown.
            final ProKeyObj proKey = proKeys.get(0);
            final List<ArtKeyObj> articleContext = this.getArticlesOfElement(proKey.getProkeyi());
            assemblyInteractionModel.setArticleContext(articleContext);
          }

          final Optional<AbstractModeDispatcher> optDispatcher = assemblyInteractionModel.getCurrentModeDispatcher();
          if (optDispatcher.isPresent()) {
            // The cast assumes that a model in DATA_EDIT assembly mode always runs a
            // DataEditDispatcher. Any other dispatcher fails with a ClassCastException.
            final DataEditDispatcher dataEditDispatcher = (DataEditDispatcher) optDispatcher.get();
            dataEditDispatcher.handleBridgeFieldsState();
          }
        }
      }
    }
  }

  protected boolean isLayoutModelContextChanged(final String rasterFieldId, final List<ProKeyObj> proKeys) {
    final boolean proKeysChanged =
        (this.getCurrentAssemblyModel() != null) && !this.getCurrentAssemblyModel().getCurrentElementKeys().equals(proKeys);
    // The context counts as changed when the raster field id goes from null to set or back, when
    // its text differs, or when the active model's element keys differ from proKeys. The third
    // clause never passes null to contentEquals, because the first clause already caught that
    // case. With no active assembly model, element changes are ignored.
    return ((rasterFieldId != null) && (this.selectionContextRasterFieldId == null)) || ((rasterFieldId == null) && (this.selectionContextRasterFieldId != null))
        || ((rasterFieldId != null) && !rasterFieldId.contentEquals(this.selectionContextRasterFieldId)) || proKeysChanged;
  }

  /**
   * This adds the parent element key of each component to elementKeys, which must therefore be
   * modifiable. The given component list is returned unchanged.
   */
  protected List<PrelayoutComponent> addLeftOutElementsInComponentContext(final List<PrelayoutComponent> prelayoutComponents, final List<ProKeyObj> elementKeys) {
    if ((prelayoutComponents != null) && (elementKeys != null)) {
      for (final PrelayoutComponent component : prelayoutComponents) {
        final PrelayoutElement prelayoutElement = component.getParent();
        final ProKeyObj proKey = prelayoutElement.getKey();
        if (!elementKeys.contains(proKey)) {
          elementKeys.add(proKey);
        }
      }
    }
    return prelayoutComponents;
  }

  /**
   * This adds each element's key to elementKeys unless it is already there. If either list is
   * null, nothing is added.
   */
  protected List<PrelayoutElement> addLeftOutElementsOfRasterFields(final List<PrelayoutElement> prelayoutElements, final List<ProKeyObj> elementKeys) {
    if ((prelayoutElements != null) && (elementKeys != null)) {
      for (final PrelayoutElement element : prelayoutElements) {
        final ProKeyObj proKey = element.getKey();
        if (!elementKeys.contains(proKey)) {
          elementKeys.add(proKey);
        }
      }
    }
    return prelayoutElements;
  }

  protected List<ProKeyObj> getElementsOfRasterFields(final List<PrelayoutRasterField> rasterfields) {
    final List<ProKeyObj> elementsOfRasterfield = new ArrayList<>();
    if (rasterfields != null) {
      for (final PrelayoutRasterField rasterField : rasterfields) {
        final List<ProKeyObj> assignedElements = this.getElementsOfRasterField(rasterField);
        elementsOfRasterfield.addAll(assignedElements);
      }
    }
    return elementsOfRasterfield;
  }

  /**
   * A null raster field contributes an empty list.
   */
  protected List<ProKeyObj> getElementsOfRasterField(final PrelayoutRasterField rasterfield) {
    if (rasterfield != null) {
      return rasterfield.getAssignedElements();
    }
    return new ArrayList<>();
  }

  public AssemblyInteractionModel getCurrentAssemblyModel() {
    return this.activeAssemblyModel;
  }
}
