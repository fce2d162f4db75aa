/*
 * Workflow object model for the whiteboard bridge: both constructors pass their arguments
 * unchanged to WobModel. The only override reports WhiteboardCertDocumentBridgeModel.MODEL_ID as
 * its configuration id, which is also the prefix of the action ids built by the bridge config item
 * classes.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.workflow.IEditWobDataProvider;
import com.drasalor.lago.lfc.interaction.workflow.WobModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;
import java.util.Locale;

public class WhiteboardWobBridgeModel extends WobModel {

	/**
	 * Passes the objects to edit, locale, property data factory and catalog context straight on to
	 * WobModel.
	 */
	public WhiteboardWobBridgeModel(IEditWobDataProvider dataProvider, List<TypedKey> objectsToEdit, Locale locale,
			IPropertyDataFactory propertyDataFactory, KatKeyObj catalogContext) {
		super(dataProvider, objectsToEdit, locale, propertyDataFactory, catalogContext);
	}

	/**
	 * Passes a workflow object type, a template key and variant keys to WobModel instead of a list
	 * of objects.
	 */
	public WhiteboardWobBridgeModel(IEditWobDataProvider dataProvider, WorkflowObjType type, TypedKey workflowTemplate, List<KavKeyObj> variantKeys, Locale locale, IPropertyDataFactory propertyDataFactory, KatKeyObj context) {
		super(dataProvider, type, workflowTemplate, variantKeys, locale, propertyDataFactory, context);
	}

	/**
	 * Returns the certificate document bridge id rather than an id of its own, so this model
	 * shares that configuration id.
	 */
	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return WhiteboardCertDocumentBridgeModel.MODEL_ID;
	}

}
