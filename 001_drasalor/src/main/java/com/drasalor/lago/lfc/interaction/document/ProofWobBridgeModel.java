/*
 * Workflow object model that adds one thing to WobModel: a configuration item chosen by the caller
 * and reported by getModelConfigurationId. Each of the two constructors passes its other arguments
 * straight to the matching WobModel constructor and then stores the item.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.workflow.IEditWobDataProvider;
import com.drasalor.lago.lfc.interaction.workflow.WobModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;
import java.util.Locale;

public class ProofWobBridgeModel extends WobModel {
	/**
	 * This is an instance field despite its constant-style name, so separate instances can report
	 * different items.
	 */
	public final IConfigurableUiItem MODEL_ID;
	
	public ProofWobBridgeModel(final IEditWobDataProvider wobProvider, final List<TypedKey> originalObjects,
			final Locale locale, IPropertyDataFactory dataFactory, final KatKeyObj drasalorCatalog, final IConfigurableUiItem modelId) {
		super(wobProvider, originalObjects, locale, dataFactory, drasalorCatalog);
		this.MODEL_ID = modelId;
	}

	/**
	 * This constructor takes the concrete ConfigurableUiItem type, while the one above accepts any
	 * IConfigurableUiItem.
	 */
	public ProofWobBridgeModel(final IEditWobDataProvider wobProvider, final WorkflowObjType type,
			final TypedKey templateObjKey, final List<KavKeyObj> kavKeys, final Locale locale,
			IPropertyDataFactory dataFactory, KatKeyObj drasalorCatalog, final ConfigurableUiItem modelId) {
		super(wobProvider, type, templateObjKey, kavKeys, locale, dataFactory, drasalorCatalog);
		this.MODEL_ID = modelId;
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return MODEL_ID;
	}
}
