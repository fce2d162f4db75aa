package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;

import java.util.List;

/**
 * Groups elements by page number and raster field number, as found on the document page that
 * matches each element's raster field and page range.
 */
public class ElementRasterFieldsAssignments {

	private final MDocument document;
	private List<MElement> elements;

	/** X is pageNumber, Y rasterFieldNumber, the elements to have an assignment to a rasterfield. */
	private ListMap<Key, MElement> rasterFields;

	public ElementRasterFieldsAssignments(MDocument document, List<MElement> elements) {
		this.document = document;
		this.elements = elements;
		this.rasterFields = new ListMap<Key, MElement>();

		init();
	}

	/**
	 * fills rasterFields with the Elements from elements, that have same rasterFieldNum than in the document.
	 */
	private void init() {
		// Elements are added in list order, so each group keeps the input order.
		elements.forEach(this::addElement);
	}

	/**
	 * sucht im Dokument auf der Seite des Seitenranges des Elements, auf dem Rasterfeld nach einem Assignment, falls es eins gibt,
	 * dann wird das Element rasterFields hinzugefuegt. Mehrere Rasterfelder eines Elements, zB durch mehrere Seiten verursacht, gibt
	 * dabei immer nur ein Eintrag.
	 * 
	 */
	private void addElement(MElement mElement) {

			int rasterFieldNumber = mElement.getRasterFieldNumber();
			// Only one page is looked up per element, so an element spanning several pages lands
			// in at most one group. Elements with no matching page are left out.
			Integer pageNumberOrNull = document.getPageNumber(rasterFieldNumber, mElement.getPageRange());
			if (pageNumberOrNull == null) {
				return;
			}
			int pageNumber = pageNumberOrNull;

			MRasterField[] fields = document.getRasterFields(pageNumber);
			for (int i = 0; i < fields.length; i++) {
				MRasterField mfield = fields[i];
				Key field = new Key(pageNumber, mfield.getRasterFieldNumber());
				// The first field on the page with the element's raster field number wins, and the
				// element is added only once.
				if (mfield.getRasterFieldNumber() == rasterFieldNumber) {
					rasterFields.add(field, mElement);
					return;
				}
			}
		}


	/** returns all elements, that have an assignment to this rasterfield */
	public List<MElement> getElements(int pageNumber, MRasterField rasterField) {
		return getElements(pageNumber, rasterField.getRasterFieldNumber());
	}

	/**
	 * May return null rather than an empty list when no element is assigned, so callers must
	 * check. getElementsNumber maps that case to 0.
	 */
	public List<MElement> getElements(int pageNumber, int rasterFieldNumber) {
		Key key = new Key(pageNumber, rasterFieldNumber);
		List<MElement> list = rasterFields.get(key);
		return list;
	}

	/** returns the number of elements, that have an assignment to this rasterfield */
	public int getElementsNumber(int pageNumber, MRasterField rasterField) {
		Key key = new Key(pageNumber, rasterField.getRasterFieldNumber());
		List<MElement> list = rasterFields.get(key);
		if(list == null) {
			return 0;
		}
		return list.size();
	}

	public MDocument getDocument() {
		return document;
	}

	/**
	 * Equality and hash use only page number and raster field number.
	 */
	final class Key {
		final int pageNumber;
		final int rasterField;

		public Key(int pageNumber, int field) {
			super();
			this.pageNumber = pageNumber;
			this.rasterField = field;
		}

		int getField() {
			return rasterField;
		}

		int getPageNumber() {
			return pageNumber;
		}

		@Override
		public int hashCode() {
			final int PRIME = 31;
			int result = 1;
			result = PRIME * result + pageNumber;
			result = PRIME * result + rasterField;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Key other = (Key) obj;
			if (pageNumber != other.pageNumber)
				return false;
			if (rasterField != other.rasterField)
				return false;
			return true;
		}

	}
}
