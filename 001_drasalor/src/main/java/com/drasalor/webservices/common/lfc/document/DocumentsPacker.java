/*
 * Turns loaded document data sets into Dokument objects, one per input entry and in the same
 * order. The requested row fields are mapped to accessor field ids, and the created-corr-doc field
 * is always added last. A single DocumentFieldAccessor built over all the data then returns one
 * value set per document, which fillDocument copies into the matching Dokument by index. The key
 * and variant key are copied straight from the data sets.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.webservices.common.lfc.accessors.document.DocumentFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.document.DocumentFieldAccessor.DocFieldId;
import com.drasalor.webservices.common.lfc.accessors.document.DocumentFieldAccessorData;
import com.drasalor.webservices.common.lfc.extloaders.UserAssignmentsLoader;
import com.drasalor.webservices.common.model.document.Dokument;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs document data sets into <code>Dokument</code> model objects.
 */
class DocumentsPacker {
	/**
	 * Passed to every DocumentFieldAccessor this packer creates, along with the catalog type
	 * below.
	 */
	private final IDataSetLoader loader;
	private final KtyKeyObj catalogType;

	/**
	 * Creates a new instance.
	 * 
	 * @param loader the data loader.
	 * @param catalogType the catalog type.
	 */
	public DocumentsPacker(IDataSetLoader loader, KtyKeyObj catalogType) {
		this.loader = loader;
		this.catalogType = catalogType;
	}

	/**
	 * Fills the context of the given document array with the specific fields from the given data.
	 * 
	 * @param contextPavKey the context folio key or <code>null</code>.
	 * @param datas the documents data array to fill (based on).
	 * @param fillFields which fields are for output required, based on <code>DocTableRowFieldsEnum</code>.
	 * @param userAssignmentsLoader an external loader for user assignments.
	 * @return the filled document array.
	 * @throws ComoException in error case.
	 */
	public Dokument[] fillDocumentContext(PavKeyObj contextPavKey, DokData[] datas, DocTableRowFieldsEnum[] fillFields, 
			UserAssignmentsLoader userAssignmentsLoader) throws ComoException {
		Dokument[] docsArray = null;
		DocumentFieldAccessor accessor = null;
		DocFieldId[] docFields = null;
		DocumentFieldAccessorData[] filledFieldsDatas = null;

		// The result array has the same length as datas, so datas must not be null; an empty array
		// gives an empty result.
		docsArray = new Dokument[datas.length];
		for (int i = 0; i < datas.length; i++) {
			docsArray[i] = new Dokument();
		}
		// A null or empty field selection means every DocTableRowFieldsEnum value is filled.
		if (fillFields == null || fillFields.length == 0) {
			fillFields = DocTableRowFieldsEnum.values();
		}
		// The accessor covers all documents at once. Its getFields result is indexed like datas,
		// so filledFieldsDatas[j] belongs to docsArray[j].
		accessor = new DocumentFieldAccessor(loader, contextPavKey, catalogType, datas, null, userAssignmentsLoader);
		
		docFields = FieldsMapper.getDocumentFieldIds(fillFields);
		
		// The corr-doc id is forced in as the last id whether or not the caller asked for it.
		docFields = addCorrDocField(docFields);
			
		filledFieldsDatas = accessor.getFields(docFields);
		// Copy the filled field values into the documents
		for (int i = 0; i < docFields.length; i++) {
			// The outer loop runs over fields and the inner one over documents, so each field is
			// copied into every document before the next field is handled.
			for (int j = 0; j < docsArray.length; j++) {
				fillDocument(docsArray[j], filledFieldsDatas[j], docFields[i]);
			}
		}
		// last action for CorrDoc
		filledFieldsDatas = accessor.getFields(docFields);
		// Get Corr-Doc Key for all documents
		for (int j = 0; j < docsArray.length; j++) {
			// The fields are read a second time, and the corr-doc values from that later result
			// overwrite the ones set in the loop above.
			fillDocument(docsArray[j], filledFieldsDatas[j], DocFieldId.CREATEDCORRDOC);
		}

		// The key and variant key come from the raw data rather than the accessor. They are set
		// last, so no accessor value can replace them.
		if (datas.length > 0) {
			fillStandardFields(docsArray, datas);
		}

		return docsArray;
	}

	/**
	 * Drops every CREATEDCORRDOC entry and appends exactly one at the end. For example,
	 * [USERFIELD1, CREATEDCORRDOC, SECTION] becomes [USERFIELD1, SECTION, CREATEDCORRDOC], and a
	 * null input gives [CREATEDCORRDOC].
	 */
	private DocFieldId[] addCorrDocField(DocFieldId[] fields) {
		List<DocFieldId> retList = null;
		
		retList = new ArrayList<>();
		for (int i = 0; fields != null && i < fields.length; i++) {
			if (!fields[i].equals(DocFieldId.CREATEDCORRDOC)) {
				retList.add(fields[i]);
			}
		}
		retList.add(DocFieldId.CREATEDCORRDOC);
		
		return retList.toArray(new DocFieldId[retList.size()]);
	}

	private void fillStandardFields(Dokument[] docsArray, DokData[] datas) {
		for (int i = 0; i < datas.length; i++) {
			Dokument document = docsArray[i];
			document.setKey(datas[i].getDokkeyi());
			document.setKavKey(datas[i].getDokkavkeyi());
		}
	}

	/**
	 * Copies only the property that belongs to fieldId from the accessor values into the document,
	 * so any other properties keep what was set before.
	 */
	private void fillDocument(Dokument doc, DocumentFieldAccessorData value, DocFieldId fieldId) {
		switch (fieldId) {
		case USERFIELD1:
			doc.setUserField1(value.getUserField1());
			break;
		case USERFIELD2:
			doc.setUserField2(value.getUserField2());
			break;
		case USERFIELD3:
			doc.setUserField3(value.getUserField3());
			break;
		case USERFIELD4:
			doc.setUserField4(value.getUserField4());
			break;
		case USERFIELD5:
			doc.setUserField5(value.getUserField5());
			break;
		case USERFIELD6:
			doc.setUserField6(value.getUserField6());
			break;
		case USERFIELD7:
			doc.setUserField7(value.getUserField7());
			break;
		case USERFIELD8:
			doc.setUserField8(value.getUserField8());
			break;
		case USERFIELD9:
			doc.setUserField9(value.getUserField9());
			break;
		case USERFIELD10:
			doc.setUserField10(value.getUserField10());
			break;
		case PAGEFIELD1:
			doc.setPageUserField1(value.getPageField1());
			break;
		case PAGEFIELD2:
			doc.setPageUserField2(value.getPageField2());
			break;
		case PAGEFIELD3:
			doc.setPageUserField3(value.getPageField3());
			break;
		case PAGEFIELD4:
			doc.setPageUserField4(value.getPageField4());
			break;
		case PAGEFIELD5:
			doc.setPageUserField5(value.getPageField5());
			break;
		case PAG_TO:
			doc.setPaginaTo(value.getPpTo());
			break;
		case PAG_FROM:
			doc.setPaginaFrom(value.getPpFrom());
			break;
		case DOCUMENTINFO:
			doc.setInfo(value.getInfo());
			break;
		case RESPONSIBLE:
			doc.setResponsible(value.getResponsible());
			break;
		case ASSIGNMENTS:
			doc.setAssignments(value.getAssignments());
			break;
		// This single id fills two properties: the created corr-doc value and the has-corr-doc
		// flag.
		case CREATEDCORRDOC:
			doc.setCreatedCorrDoc(value.getCreatedCorrDoc());
			doc.setCorrDocs(value.isHasCorrDoc());
			break;		
		case EQUIVLIST:
			doc.setEquivalencyList(value.getEquivalenceList());
			break;
		case CATALOGVARIANT:
			doc.setCatVariant(value.getCatalogVariant());
			break;
		case DEFAULTTEMPLATE:
			doc.setDefTemplate(value.getDefaultTemplate());
			break;
		case SECTION:
			doc.setSection(value.getSection());
			break;
		case WORKPLAN_STATUS:
			doc.setState(value.getState());
			break;
		case WORKPLAN:
			doc.setWorkPlan(value.getWorkplan());
			break;
		case SKIPPEDSTATUSES:
			doc.setSkippedStatuses(value.getSkippedStatuses());
			break;
		case TIMEPLAN:
			doc.setTimePlan(value.getTimeplan());
			break;
		case WPFROM:
			doc.setWpFrom(value.getWpFrom());
			break;
		case WPTO:
			doc.setWpTo(value.getWpTo());
			break;
		case CATALOG:
			doc.setCatalogKey(value.getCatalogKey());
			break;
		case LOCKING_USER:
			doc.setLockingUser(value.getLockingUser());
			break;
		// Any id without a case here is ignored, so the document property for it is not set.
		default:
			break;
		}
	}
}
