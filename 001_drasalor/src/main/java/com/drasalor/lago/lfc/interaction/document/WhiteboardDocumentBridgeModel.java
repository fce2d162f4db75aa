/*
 * Document model for the whiteboard that can be built either to edit existing documents or in
 * new-document mode. In both cases the superclass is created without its own workflow model, and a
 * whiteboard workflow bridge model is attached afterwards, only when the data provider has
 * workflow enabled. Its configuration id is shared with the certificate bridge model.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class WhiteboardDocumentBridgeModel extends DocumentModel
{

  public WhiteboardDocumentBridgeModel(IEditDocDataProvider dataProvider, Locale locale,
      Collection<DokKeyObj> docsToEdit, KatKeyObj catalogKey, PavKeyObj folioKey,
      boolean showAssignedElements)
  {
    // Init doc logic model without wob
    super(dataProvider, locale, docsToEdit, catalogKey, folioKey, showAssignedElements, false);
    // Each original document's primary key becomes a key typed as a document object; these keys
    // identify the workflow objects.
    final TypedKey[] typedKeys = TypedKey
        .createTypedKeys(
            DataSetHelper.getPrimaryKeyArr(getOriginalDocuments(), DokKeyObj.class),
            LagoDbObjType.DBOBJTYPE_DOK);

    if (dataProvider.isWorkflowEnabled())
    {
      // The catalog key comes from the first original document rather than from the catalogKey
      // argument, so with workflow enabled at least one document must be given, or get(0) fails.
      setWobModel(new WhiteboardWobBridgeModel(dataProvider.getEditWobDataProvider(),
          Arrays.asList(typedKeys), locale, IF.getPropertyDataFactory(),
          new KatKeyObj(getOriginalDocuments().get(0).getDokkatkeyi())));
    }

  }

  public WhiteboardDocumentBridgeModel(IEditDocDataProvider dataProvider, Locale locale,
      KatKeyObj catalog, KavKeyObj[] defaultVariants, StrKeyObj sectionPreselection,
      DokKeyObj template) throws ComoException
  {
    // New-document mode bundles the catalog, default variants, section preselection and template
    // into the settings object.
    super(dataProvider, locale, new DocumentModel.NewModeSettings(catalog, defaultVariants,
        sectionPreselection, template), false);

    if (dataProvider.isWorkflowEnabled())
    {
      List<KavKeyObj> kavkeys = new ArrayList<KavKeyObj>();
      // The keys of the variants that the superclass resolved go to the workflow model.
      for (KavData kavData : getVariants())
        kavkeys.add(kavData.createKeyObj());
      // Without a template document the workflow model gets a null object key and is identified by
      // its object type, variants and catalog.
      setWobModel(new WhiteboardWobBridgeModel(dataProvider.getEditWobDataProvider(),
          WorkflowObjType.DBOBJTYPE_DOK,
          getTemplateDocument() != null ? TypedKey.createKey(getTemplateDocument().createKeyObj())
              : null, kavkeys, locale, IF.getPropertyDataFactory(), catalog));
    }
  }

  @Override
  public IConfigurableUiItem getModelConfigurationId()
  {
    // Uses the same configuration id as the certificate bridge model, so both share one
    // configuration.
    return WhiteboardCertDocumentBridgeModel.MODEL_ID;
  }

}
