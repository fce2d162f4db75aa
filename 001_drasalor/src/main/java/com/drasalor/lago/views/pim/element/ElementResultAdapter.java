package com.drasalor.lago.views.pim.element;

import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.ElementTO;

import java.util.Collections;
import java.util.List;

/**
 * Turns the saved elements (a list of ElementTO) into row keys "elementKey,variantKey". Any other
 * save result gives null.
 */
public class ElementResultAdapter implements ISaveResultAdapter<String> {

	@Override
	public List<String> adaptResult(final Object saveResult) {
		if (saveResult instanceof List<?> list) {
			return list.stream().filter(ElementTO.class::isInstance).map(ElementTO.class::cast)
					.map(element -> element.getElementKey() + "," + element.getVariantKey()).toList();
		}
		return null;
	}

	@Override
	public List<ITransferObject> getAdditionalInfos(final List<String> rowKeys) {
		return Collections.emptyList();
	}
}
