/*
 * Builds and runs an OK/Cancel dialog for creating or editing a correction mark, using the
 * property editors already held in a group of the shared CorrectionDataModel. show lays those
 * properties out in two fixed-width columns, fills the template choices and default texts for a
 * new mark, opens the popup and registers as model listener. After that, every model change
 * re-checks whether OK may be enabled. click ends the dialog: it locks some fields, runs the save
 * action on OK, unregisters, clears the popup and passes the button on to the close listener. The
 * static helpers map a correction type to the resource ids used for its name, description and
 * template lists.
 */
package com.drasalor.lago.views.proof.correctiondocument.correctionmark;

import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionPropertyId;
import com.drasalor.lago.lfc.interaction.correction.EditCorrectionPropertyId;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog.IButtonClickListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enumsvirtual.CorrectionsVirtualResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.resources.util.VirtualBlockTextId;
import com.drasalor.lago.views.IObservableView;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentsDataProvider;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance serves one correction type and wrapper context; it listens both to the dialog
 * buttons and to model changes while the popup is open.
 */
public class EditCorrectionMarkDialog implements IButtonClickListener, IPEModelListener {

  /**
   * The dialog width 840 is the sum of the two column widths, 530 + 290. The height 455 fits every
   * row and shrinks by one row height for each row that is hidden.
   */
  private static final int MAIN_GROUP_WIDTH = 840;
  private static final int MAIN_GROUP_HEIGHT = 455;

  /**
   * Left column label 160 plus control 360 gives 520, which fits in the 530 column width.
   */
  private static final int FIRST_COLUMN_WIDTH = 530;
  private static final int FIRST_COLUMN_LABEL = 160;
  private static final int FIRST_COLUMN_CONTROL = 360;
  /**
   * Right column label 100 plus control 180 gives 280, which fits in the 290 column width.
   */
  private static final int SECOND_COLUMN_WIDTH = 290;
  private static final int SECOND_COLUMN_LABEL = 100;
  private static final int SECOND_COLUMN_CONTROL = 180;
  /**
   * Height of one single-line row; the multi-line height below is used only for the Info field.
   */
  private static final int COLUMN_CONTROL_HEIGTH = 28;
  private static final int COLUMN_MULTI_LINE_CONTROL_HEIGTH = 200;

  private final CorrPropertyIdWrapper wrapper;
  private final CorrectionDataModel model;
  private final CorrDocumentController controller;
  private final CorrTypeEnum type;
  private final CorrDocumentsDataProvider dataProvider;
  private final IButtonClickListener editDialogCloseListener;

  /**
   * Non-null only while the dialog is open. show returns early when it is set, and click clears it
   * so the dialog can be shown again.
   */
  private IPopupWindowView<IObservableView<?>> popup = null;
  /**
   * Wrapped id of the model group that holds the dialog properties, set in show and again in
   * click; refreshButtonStates reads it.
   */
  private String groupId;
  private final ResourceMgr resourceMgr;
  /**
   * Set by show when the ShortName property is a typed string editor; the template listener writes
   * through it.
   */
  ITypedPropertyData<String> shortName = null;

  /**
   * The resource manager is fetched once from the data provider and used for every text lookup in
   * show.
   */
  public EditCorrectionMarkDialog(CorrectionDataModel model, CorrPropertyIdWrapper wrapper, CorrTypeEnum type,
      CorrDocumentsDataProvider dataProvider, CorrDocumentController controller, IButtonClickListener editDialogCloseListener) {
    this.wrapper = wrapper;
    this.model = model;
    this.type = type;
    this.dataProvider = dataProvider;
    this.editDialogCloseListener = editDialogCloseListener;
    this.controller = controller;
    resourceMgr = this.dataProvider.getResourceMgr();
  }

  /**
   * Opening is a no-op while a popup from an earlier call is still open. optionalInitialInfoText
   * is used only for a new mark that gets no template list.
   */
  public void show(boolean isNew, String optionalInitialInfoText) {
    if (this.popup != null) {
      return;
    }
    final BlockTextId corrNameTxtId = getCorrectionNameId(type);
    // Types without a name mapping get an empty name instead of a lookup.
    final String corrName = corrNameTxtId != null ? resourceMgr.getText(corrNameTxtId) : "";

    // The same logical group name resolves to the group of this wrapper's context, so separate
    // contexts do not share dialog properties.
    this.groupId = this.wrapper.wrapGroupId("EditDialogGroup");
    PropertiesGroup group = model.getGroup(groupId);
    IPropertyData elements = model.getPropertyData(EditCorrectionPropertyId.Element);
    // Whether the Element row shows; it decides one row of dialog height below.
    boolean isElement = elements != null && elements.isVisible();
    VirtualBlockTextId titleTemplateId = getCorrectionTitleTemplateId(type);
    VirtualBlockTextId descriptionTemplateId = getCorrectionDescriptionTemplateId(type);
    List<String> titleTemplate = resourceMgr.getTexts(titleTemplateId);
    List<String> descriptionTemplate = resourceMgr.getTexts(descriptionTemplateId);
    // Title and description entries are paired by index, so pruning runs only when both lists are
    // the same non-empty length. It walks backwards so a removal does not shift indexes not yet
    // checked. For example, titles [A, null, C] and descriptions [a, b, c] both lose index 1 and
    // become [A, C] and [a, c]; lists of unequal length are left as they are.
    if (!titleTemplate.isEmpty() && titleTemplate.size() == descriptionTemplate.size()) {
      for (int i = titleTemplate.size() - 1; i >= 0; i--) {
        if (titleTemplate.get(i) == null || descriptionTemplate.get(i) == null) {
          titleTemplate.remove(i);
          descriptionTemplate.remove(i);
        }
      }

    }

    // The template chooser is shown only when creating a mark and at least one title remains after
    // pruning; it stays null if the property is absent or not a popup editor.
    Optional<IPropertyData> prop = group.getProperty(EditCorrectionPropertyId.Template);
    IPopupPropertyData<String> template;
    if (prop.isPresent() && prop.get() instanceof IPopupPropertyData) {
      template = (IPopupPropertyData<String>) prop.get();
      template.setVisible(isNew && !titleTemplate.isEmpty());
    }
    else {
      template = null;
    }

    PropertiesGroup mainGroup = new PropertiesGroup("EditCorrMarkMainGroup");
    mainGroup.setLayoutGroup(true);
    mainGroup.setHorizontalVertical(false);
    mainGroup.setUseSpacingBetweenItems(true);
    mainGroup.setWidth(MAIN_GROUP_WIDTH);
    // For example, editing (not new) with the Element row hidden gives 455 - 28 - 28 = 399.
    int height = MAIN_GROUP_HEIGHT;
    if (!isNew) {
      height -= COLUMN_CONTROL_HEIGTH;
    }
    if (!isElement) {
      height -= COLUMN_CONTROL_HEIGTH;
    }
    mainGroup.setHeight(height);

    // Left column: the editable fields, added in display order.
    PropertiesGroup leftGroup = new PropertiesGroup("EditCorrMarkLeftGroup");
    leftGroup.setLayoutGroup(true);
    leftGroup.setHorizontalVertical(true);
    leftGroup.setUseSpacingBetweenItems(true);
    leftGroup.setWidth(FIRST_COLUMN_WIDTH);
    mainGroup.addGroup(leftGroup);
    // Properties missing from the model group are skipped by putInGroupConfigSize, so absent rows
    // take no space.
    putInGroupConfigSize(leftGroup, group.getProperty(EditCorrectionPropertyId.ShortName), FIRST_COLUMN_LABEL, FIRST_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, false);
    putInGroupConfigSize(leftGroup, group.getProperty(EditCorrectionPropertyId.Template), FIRST_COLUMN_LABEL, FIRST_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, false);
    putInGroupConfigSize(leftGroup, group.getProperty(EditCorrectionPropertyId.Info), FIRST_COLUMN_LABEL, FIRST_COLUMN_CONTROL,
        COLUMN_MULTI_LINE_CONTROL_HEIGTH, false);
    putInGroupConfigSize(leftGroup, group.getProperty(EditCorrectionPropertyId.MarkerType), FIRST_COLUMN_LABEL, FIRST_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, false);
    putInGroupConfigSize(leftGroup, group.getProperty(EditCorrectionPropertyId.Element), FIRST_COLUMN_LABEL, FIRST_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, false);
    putInGroupConfigSize(leftGroup, group.getProperty(EditCorrectionPropertyId.GlobalCheckbox), FIRST_COLUMN_LABEL, FIRST_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, false);
    putInGroupConfigSize(leftGroup, group.getProperty(EditCorrectionPropertyId.ProcessedCheckbox), FIRST_COLUMN_LABEL, FIRST_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, false);

    // Right column: number and audit fields, all added read-only.
    PropertiesGroup rightGroup = new PropertiesGroup("EditCorrMarkRightGroup");
    rightGroup.setLayoutGroup(true);
    rightGroup.setHorizontalVertical(true);
    rightGroup.setUseSpacingBetweenItems(true);
    rightGroup.setWidth(SECOND_COLUMN_WIDTH);
    mainGroup.addGroup(rightGroup);
    putInGroupConfigSize(rightGroup, group.getProperty(EditCorrectionPropertyId.NumberLabel), SECOND_COLUMN_LABEL, SECOND_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, true);
    putInGroupConfigSize(rightGroup, group.getProperty(EditCorrectionPropertyId.CreatedBy), SECOND_COLUMN_LABEL, SECOND_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, true);
    putInGroupConfigSize(rightGroup, group.getProperty(EditCorrectionPropertyId.CreatedOn), SECOND_COLUMN_LABEL, SECOND_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, true);
    putInGroupConfigSize(rightGroup, group.getProperty(EditCorrectionPropertyId.ChangedOn), SECOND_COLUMN_LABEL, SECOND_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, true);
    putInGroupConfigSize(rightGroup, group.getProperty(EditCorrectionPropertyId.ProcessedBy), SECOND_COLUMN_LABEL, SECOND_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, true);
    putInGroupConfigSize(rightGroup, group.getProperty(EditCorrectionPropertyId.ProcessedOn), SECOND_COLUMN_LABEL, SECOND_COLUMN_CONTROL,
        COLUMN_CONTROL_HEIGTH, true);

    // Keyboard focus goes to the short name field when it is a typed editor.
    prop = group.getProperty(EditCorrectionPropertyId.ShortName);
    if (prop.isPresent() && prop.get() instanceof ITypedPropertyData) {
      shortName = (ITypedPropertyData<String>) prop.get();
      shortName.setFocus(true);
    }

    final String title = dataProvider
        .getLocalized(isNew ? CorrectionsResId.CreateCorrectionDocumentTitle : CorrectionsResId.EditCorrectionDocumentTitle);
    // This instance is passed as the button listener, so OK or Cancel reaches click. The model
    // listener is added only after the popup exists, because modelChanged enables buttons on it.
    this.popup = controller.getSimpleDialog().showCustomDialog(title, mainGroup, AbstractSimpleDialog.OK_CANCEL, this);
    this.model.addModelListener(this);

    // Only a new mark gets prefilled values; an existing mark keeps its stored short name and
    // info.
    if (isNew) {
      ITypedPropertyData<String> info;
      prop = group.getProperty(EditCorrectionPropertyId.Info);
      if (prop.isPresent() && prop.get() instanceof ITypedPropertyData) {
        info = (ITypedPropertyData<String>) prop.get();
      }
      else {
        info = null;
      }
      // The template path needs the short name, a visible template chooser and a typed Info field.
      // Otherwise only the optional initial info text is applied.
      if (shortName != null && template != null && template.isVisible() && info != null) {

        BlockTextId corrNameDescriptionId = getCorrectionDescriptionId(type);
        // With no description mapping for the type, the Default option carries an empty
        // description.
        String corrNameDescription = corrNameDescriptionId != null ? this.dataProvider.getLocalized(corrNameDescriptionId) : "";
        this.shortName.setValue(corrName);
        List<IPropertyOption<String>> propOptions = new ArrayList<>();
        // Option 0 is always Default, whose data is the type description. The pruned
        // title/description pairs follow in order, each with the title as text and the description
        // as data.
        propOptions.add(new PropertyOption(resourceMgr.getText(CorrectionsResId.Default), corrNameDescription));
        for (int i = 0; i < titleTemplate.size(); i++) {
          propOptions.add(new PropertyOption(titleTemplate.get(i), descriptionTemplate.get(i)));
        }
        template.setPropertyOptions(propOptions);
        // When the chosen value changes, the option whose data equals the new value supplies the
        // short name (its text) and the info (its data). Options are matched by data, so when two
        // options share a description the first one wins.
        template.addPropertyChangeListener(event -> {
          if (event.isValueChanged()) {
            shortName.setValue(template.getPropertyOptions().stream().filter(opt -> opt.getData().equals(template.getValue())).findFirst().get()
                .getText());
            info.setValue(template.getPropertyOptions().stream().filter(opt -> opt.getData().equals(template.getValue())).findFirst().get()
                .getData());
          }
        });
        // Preselects Default by its data, the type description; the short name was already set to
        // the type name above.
        template.setValue(propOptions.get(0).getData());
      }
      else if (info != null) {
        // isNoneBlank with one argument is true only when the text is non-null and not blank, so
        // null or whitespace leaves Info untouched.
        if (StringUtils.isNoneBlank(optionalInitialInfoText)) {
          info.setValue(optionalInitialInfoText);
        }
      }

    }

    // Sets the initial OK state from the values filled in above.
    refreshButtonStates();

  }

  /**
   * Applies size and mode to one property and adds it to the layout group; a null group or an
   * absent property adds nothing. The Element property keeps its own read-only state, and a height
   * of -1 makes the height undefined instead of fixed.
   */
  private void putInGroupConfigSize(PropertiesGroup group, Optional<IPropertyData> prop, int labelWidth, int controlWidth, int controlHeight,
      boolean readOnly) {
    if (group != null && prop.isPresent()) {
      IPropertyData peData = prop.get();

      peData.setLabelWidth(labelWidth);
      peData.setWidth(controlWidth);
      peData.setNeverLightWay(true);
      if (!EditCorrectionPropertyId.Element.equals(peData.getId())) {
        peData.setReadOnly(readOnly);
      }
      if (controlHeight != -1) {
        peData.setHeight(controlHeight);
      }
      else {
        peData.setHeightUndefined();
      }
      group.addPropertyData(peData);
    }
  }

  /**
   * OK is enabled only when the edit flag is true, the marker context is complete and no property
   * in the dialog group is invalid; Cancel is not touched here.
   */
  private void refreshButtonStates() {
    boolean canSave = getCanEditCorrectionFlag(groupId) && isContextValid() && isValid(groupId);
    this.popup.setEnabled(IPEDialog.ButtonId.OK, canSave);
  }

  /**
   * Any property whose validation state is INVALID makes the group invalid; a group with no
   * properties counts as valid.
   */
  private boolean isValid(String groupId) {
    PropertiesGroup group = model.getGroup(groupId);
    IPropertyData peData = group.getProperties().stream()
        .filter(data -> IValidationResult.State.INVALID.equals(data.getValidationResult().getState())).findFirst().orElse(null);
    return peData == null;

  }

  /**
   * True only when the group has an EditFlag property whose value is Boolean.TRUE; a missing
   * property or a null or false value gives false.
   */
  private boolean getCanEditCorrectionFlag(String groupId) {
    PropertiesGroup group = model.getGroup(groupId);
    IPropertyData peData = group.getProperties().stream().filter(data -> EditCorrectionPropertyId.EditFlag.equals(data.getId())).findFirst()
        .orElse(null);
    return peData != null && Boolean.TRUE.equals(peData.getValue());
  }

  /**
   * Marker type 1 passes on its own. Marker type 2 also needs an Element chooser with at least one
   * option and a selected value. A missing marker type or any other value fails. For example, type
   * 2 with an empty option list gives false.
   */
  private boolean isContextValid() {
    IPopupPropertyData<ProData> elementCombobox = (IPopupPropertyData<ProData>) model.getPropertyData(EditCorrectionPropertyId.Element);
    IPopupPropertyData<Integer> markerType = (IPopupPropertyData<Integer>) model.getPropertyData(EditCorrectionPropertyId.MarkerType);

    return markerType != null && (Integer.valueOf(1).equals(markerType.getValue()) || (Integer.valueOf(2).equals(markerType.getValue()) && elementCombobox != null
        && !elementCombobox.getPropertyOptions().isEmpty() && elementCombobox.getValue() != null));
  }

  /**
   * Runs for both buttons: the steps before the OK check apply to Cancel as well.
   */
  @Override
  public void click(IPEDialog.ButtonId type) {
    // The group id is recomputed from the wrapper, so this does not depend on show having set it.
    groupId = wrapper.wrapGroupId("EditDialogGroup");
    PropertiesGroup group = model.getGroup(groupId);

    // After any button, ShortName, Info and both checkboxes are made read-only in the shared model
    // group; the other properties keep their state.
    for (@SuppressWarnings("rawtypes")
    IPropertyData property : group.getProperties()) {
      EditCorrectionPropertyId propertyId = EditCorrectionPropertyId.getEnum(property.getId().toString());
      if (EditCorrectionPropertyId.ShortName.equals(propertyId) || EditCorrectionPropertyId.Info.equals(propertyId)
          || EditCorrectionPropertyId.GlobalCheckbox.equals(propertyId) || EditCorrectionPropertyId.ProcessedCheckbox.equals(propertyId)) {

        property.setReadOnly(true);
      }
    }

    // The called-from-dialog flag is on only while the save action runs. The corrections list is
    // then written back unchanged through setValue before the flag is cleared.
    if (IPEDialog.ButtonId.OK.equals(type)) {
      model.setCalledFromDialog(true);
      model.handleGroupAction(wrapper.wrapGroupId("CorrectionGroup"), "saveEditedCorrectionAction", "");
      ITypedPropertyData<List<CorrectionStubTO>> corrections = (ITypedPropertyData<List<CorrectionStubTO>>) model
          .getPropertyData(wrapper.wrap(CorrectionPropertyId.Corrections));
      List<CorrectionStubTO> tos = corrections.getValue();
      corrections.setValue(tos);
      model.setCalledFromDialog(false);
    }

    // The dialog stops reacting to model changes, popup is cleared so show can open again, and
    // only then is the button forwarded to the close listener.
    model.removeModelListener(this);
    this.popup = null;
    if (this.editDialogCloseListener != null) {
      this.editDialogCloseListener.click(type);
    }

  }

  /**
   * Every model change re-checks the OK button, because edits in any field can change validity or
   * the marker context.
   */
  @Override
  public void modelChanged(ModelChangeEvent event) {
    refreshButtonStates();

  }

  /**
   * CorrectionsResId<br>
   * Pobiera info do wypełnienia pola Name dla danego typu korekty
   * 
   * @param type
   *          - typ korekty
   * @return CorrectionsResId.CorrTypeXXX
   */
  public static BlockTextId getCorrectionNameId(CorrTypeEnum type) {
    // Types without a case return null; show then uses an empty name.
    CorrectionsResId id;
    switch (type) {
    case ARROW:
      id = CorrectionsResId.CorrTypeArrow;
      break;
    case COMMON:
      id = CorrectionsResId.CorrTypeCommon;
      break;
    case GRAPHIC:
      id = CorrectionsResId.CorrTypeGraphic;
      break;
    case TEXT:
      id = CorrectionsResId.CorrTypeText;
      break;
    case BUYER:
      id = CorrectionsResId.CorrTypeBuyer;
      break;
    case RECT:
      id = CorrectionsResId.CorrTypeRect;
      break;
    case ELLIPSE:
      id = CorrectionsResId.CorrTypeEllipse;
      break;
    case DOCUMENT_COMMENT:
      id = CorrectionsResId.CorrTypeDocumentComment;
      break;
    case FREE_DRAW:
      id = CorrectionsResId.CorrTypeFreeDraw;
      break;
    case HIGHLIGHT:
      id = CorrectionsResId.CorrTypeTextHighlight;
      break;
    case STRIKEOUT:
      id = CorrectionsResId.CorrTypeTextStrikethrough;
      break;
    default:
      id = null;
    }
    return id;
  }

  /**
   * CorrectionsResId<br>
   * Pobiera info do wypełnienia pola Description dla danego typu korekty
   * 
   * @param type
   *          - typ korekty
   * @return CorrectionsResId.CorrTypeXXXDescription
   */
  public static BlockTextId getCorrectionDescriptionId(CorrTypeEnum type) {
    // Types without a case return null; show then gives the Default template option an empty
    // description.
    CorrectionsResId id;
    switch (type) {
    case ARROW:
      id = CorrectionsResId.CorrTypeArrowDescription;
      break;
    case COMMON:
      id = CorrectionsResId.CorrTypeCommonDescription;
      break;
    case GRAPHIC:
      id = CorrectionsResId.CorrTypeGraphicDescription;
      break;
    case TEXT:
      id = CorrectionsResId.CorrTypeTextDescription;
      break;
    case BUYER:
      id = CorrectionsResId.CorrTypeBuyerDescription;
      break;
    case RECT:
      id = CorrectionsResId.CorrTypeRectDescription;
      break;
    case ELLIPSE:
      id = CorrectionsResId.CorrTypeEllipseDescription;
      break;
    case DOCUMENT_COMMENT:
      id = CorrectionsResId.CorrTypeDocumentCommentDescription;
      break;
    case FREE_DRAW:
      id = CorrectionsResId.CorrTypeFreeDrawDescription;
      break;
    case HIGHLIGHT:
      id = CorrectionsResId.CorrTypeTextHighlightDescription;
      break;
    case STRIKEOUT:
      id = CorrectionsResId.CorrTypeTextStrikethroughDescription;
      break;
    default:
      id = null;
    }
    return id;
  }

  /**
   * Pobiera info do wypełnienia listy Template dla danego typu korekty
   * 
   * @param type
   *          - typ korekty
   * @return CorrectionsVirtualResId.CorrTypeXXX
   */
  public static VirtualBlockTextId getCorrectionTitleTemplateId(CorrTypeEnum type) {
    // Types without a case return null, and show passes that id straight to the resource manager.
    CorrectionsVirtualResId id;
    switch (type) {
    case ARROW:
      id = CorrectionsVirtualResId.CorrTypeArrow;
      break;
    case COMMON:
      id = CorrectionsVirtualResId.CorrTypeCommon;
      break;
    case GRAPHIC:
      id = CorrectionsVirtualResId.CorrTypeGraphic;
      break;
    case TEXT:
      id = CorrectionsVirtualResId.CorrTypeText;
      break;
    case BUYER:
      id = CorrectionsVirtualResId.CorrTypeBuyer;
      break;
    case RECT:
      id = CorrectionsVirtualResId.CorrTypeRect;
      break;
    case ELLIPSE:
      id = CorrectionsVirtualResId.CorrTypeEllipse;
      break;
    case DOCUMENT_COMMENT:
      id = CorrectionsVirtualResId.CorrTypeDocumentComment;
      break;
    case FREE_DRAW:
      id = CorrectionsVirtualResId.CorrTypeFreeDraw;
      break;
    case HIGHLIGHT:
      id = CorrectionsVirtualResId.CorrTypeTextHighlight;
      break;
    case STRIKEOUT:
      id = CorrectionsVirtualResId.CorrTypeTextStrikethrough;
      break;

    default:
      id = null;
    }
    return id;
  }

  /**
   * Pobiera info do wypełnienia listy Description dla danego typu korekty
   * 
   * @param type
   *          - typ korekty
   * @return CorrectionsVirtualResId.CorrTypeXXXDescription
   */
  public static VirtualBlockTextId getCorrectionDescriptionTemplateId(CorrTypeEnum type) {
    // Must cover the same types as getCorrectionTitleTemplateId, because show pairs the two lists
    // by index and prunes them only when their sizes match.
    CorrectionsVirtualResId id;
    switch (type) {
    case ARROW:
      id = CorrectionsVirtualResId.CorrTypeArrowDescription;
      break;
    case COMMON:
      id = CorrectionsVirtualResId.CorrTypeCommonDescription;
      break;
    case GRAPHIC:
      id = CorrectionsVirtualResId.CorrTypeGraphicDescription;
      break;
    case TEXT:
      id = CorrectionsVirtualResId.CorrTypeTextDescription;
      break;
    case BUYER:
      id = CorrectionsVirtualResId.CorrTypeBuyerDescription;
      break;
    case RECT:
      id = CorrectionsVirtualResId.CorrTypeRectDescription;
      break;
    case ELLIPSE:
      id = CorrectionsVirtualResId.CorrTypeEllipseDescription;
      break;
    case DOCUMENT_COMMENT:
      id = CorrectionsVirtualResId.CorrTypeDocumentCommentDescription;
      break;
    case FREE_DRAW:
      id = CorrectionsVirtualResId.CorrTypeFreeDrawDescription;
      break;
    case HIGHLIGHT:
      id = CorrectionsVirtualResId.CorrTypeTextHighlightDescription;
      break;
    case STRIKEOUT:
      id = CorrectionsVirtualResId.CorrTypeTextStrikethroughDescription;
      break;
    default:
      id = null;
    }
    return id;
  }

}
