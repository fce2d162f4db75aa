/*
 * Ties a whiteboard document model and a full edit-document model together so that one property
 * editor can edit a set of documents with their certificates and workflow state. The constructor
 * builds both inner models, and the edit model is initialised at once; init() then sets the
 * read-only state of the workflow properties from the edit model's workflow model. Configuration
 * is passed on to the document model, while saving and the dirty check cover both the inherited
 * state and the edit model.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Collection;

public class WhiteboardCertDocumentBridgeModel extends DocumentCertModel
{

  public static final IConfigurableUiItem MODEL_ID = WhiteboardCertDocumentBridgeModelConfigItem.MODEL_ID;

  /**
   * Second model over the same documents and catalog, built for the Whiteboard view; saving, the
   * dirty check, workflow rights and the refresh of originals all go through it.
   */
  private final EditDocumentModel        editDocModel;

  public WhiteboardCertDocumentBridgeModel(IEditDocDataProvider dataProvider, KatKeyObj catalogKey,
      Collection<DokKeyObj> docsToEdit, IMasterAccessor masterAcessor, CMCursorFactory cursorFactory)
  {
    super(dataProvider.getSquinchModelDbAccLfc(), masterAcessor.getLocale(), docsToEdit);
    // The document model gets a null folio key and does not show assigned elements.
    setDocumentModel(new WhiteboardDocumentBridgeModel(dataProvider, masterAcessor
        .getLocale(), docsToEdit, catalogKey, null, false));
    editDocModel = new EditDocumentModel(dataProvider, masterAcessor.getLocale(), docsToEdit,
        catalogKey, null, false, true, LAGOViewsEnum.Whiteboard, false);
    // Initialised here rather than in init(), because init() already reads its workflow model.
    editDocModel.init();
  }

  /**
   * Only the edit model's originals are refreshed; the document model's are left as they are.
   */
  public void refreshOriginalDocuments()
  {
    editDocModel.refreshOriginalDocuments();
  }

  @Override
  public void init()
  {
    super.init();

    // Set read-only state of the workflow status properties
    final PropertiesGroup wobGroup = this.getGroup("ID_GROUP_WORKFLOW");
    // Only the Status and SkippedStatuses properties of the workflow group are touched; every
    // other property keeps its read-only flag.
    for (IPropertyData d : wobGroup.getProperties()) if (EditWobPropertyId.Status.id.equals(d
        .getId().getPropertyId()))
    {
      // Status becomes read-only only when skipped-status data may be enabled and the workflow
      // model denies editing this property; in every other case it stays editable.
      d.setReadOnly(editDocModel.getEditWobModel().mayEnableSkipedStatusesData()
          && !editDocModel.getEditWobModel().mayEdit(d));
      continue;
    }
    else if (EditWobPropertyId.SkippedStatuses.id.equals(d.getId().getPropertyId()))
    {
      // SkippedStatuses is read-only exactly when the workflow model denies editing it.
      d.setReadOnly(!editDocModel.getEditWobModel().mayEdit(d));
    }
    final EditWobModel wobModel = editDocModel.getEditWobModel();
    // The editability check runs last, after both flags are set, and only when a workflow model
    // exists.
    if (wobModel != null) wobModel.checkEditability();
  }

  @Override
  public IConfigurableUiItem getModelConfigurationId()
  {
    return MODEL_ID;
  }

  @Override
  public void configure(final IModelConfiguration configuration, final UicConfigModel uicModel,
      boolean allowOverrideChildren)
  {
    super.configure(configuration, uicModel, allowOverrideChildren);
    // The inner document model is configured with the same settings but may never override its
    // children.
    getDocumentModel().configure(configuration, uicModel, false);
  }

  @Override
  public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
      throws ComoException
  {
    // The flag is cleared before either save runs.
    dirty = false;
    // The document model is saved first, and its result is dropped; the caller receives the edit
    // model's result.
    getDocumentModel().saveChanges(progressMonitor, answer);
    return editDocModel.saveChanges(progressMonitor, answer);
  }

  @Override
  public boolean isDirty()
  {
    // Changes in either the inherited state or the edit model count as unsaved.
    return super.isDirty() || editDocModel.isDirty();
  }

}
