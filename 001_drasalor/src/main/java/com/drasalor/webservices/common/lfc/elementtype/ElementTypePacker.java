package com.drasalor.webservices.common.lfc.elementtype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private helper used by ElementTypesLoader
 *
 */
class ElementTypePacker {

	public ElementTypePacker() {
	}

	/**
	 * Fill a list of ElementTypeTO objects with data from the ElementType objects
	 * 
	 * @param eleTypes the list of ElementTypes
	 * @return a list of ElementTypeTO objects
	 * @throws ComoException
	 */
	public List<ElementTypeTO> fillElementTypeContext(List<ElementType> eleTypes) throws ComoException {
		List<ElementTypeTO> list = null;

		list = new ArrayList<ElementTypeTO>();
		// Keeps the input order, so a sorted input list gives a sorted result.
		for (int i = 0; i < eleTypes.size(); i++) {
			list.add(fillElementTypeContext(eleTypes.get(i)));
		}
		return list;
	}

	/**
	 * Fill an ElementTypeTO object with data from the given ElementType
	 * 
	 * @param eleType the element type
	 * @return the filled ElementTypeTO object
	 * @throws ComoException
	 */
	public ElementTypeTO fillElementTypeContext(ElementType eleType) throws ComoException {

		ElementTypeTO typeTO = null;

		typeTO = new ElementTypeTO();

		// Copies only key, name and catalog type key from the element type data record.
		typeTO.setKey(eleType.getElementTypeData().getEtykeyi());
		typeTO.setName(eleType.getElementTypeData().getEtybezc());
		typeTO.setCatalogTypeKey(eleType.getElementTypeData().getEtyktykeyi());

		return typeTO;
	}
}
