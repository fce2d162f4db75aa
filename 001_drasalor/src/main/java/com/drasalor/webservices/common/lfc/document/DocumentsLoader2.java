/*
 * Loads the documents shown in a document table and lists the user-defined document fields of a
 * catalog type, drawing on a cursor factory, a master data accessor and a user temp directory.
 * Each public query opens its own SQLAccess cursor in try-with-resources, so the cursor is closed
 * when the call returns or throws. A paged request reads one page of entries from a per-request
 * file and turns each entry's double key into a document key. The key-based getDocuments loads
 * documents through DocumentLoader and packs them against the catalog type of the first document's
 * catalog. getUserFields walks slots 14 to 23 with the locale of the current LagoSession.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.extloaders.UserAssignmentsLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DoubleKey;
import com.drasalor.webservices.common.model.document.Dokument;
import com.drasalor.webservices.common.model.document.Dokumente;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;

import java.util.ArrayList;
import java.util.List;

public class DocumentsLoader2 {
	/**
	 * Resolved once in the constructor; its failure is rethrown as a plain RuntimeException.
	 */
	private final IFieldsResourcesAccessor fieldsResourcesAccessor;

	final static String dir_all_documents = "All_documents";

	public static final int documentsProPage = 50;

	private IMasterDataAccessor masterDataAccessor;
	/**
	 * Base directory in which the paged entry files are looked up.
	 */
	private String userTempDir;

	/**
	 * Source of a fresh cursor for each query; the dataset loader below also draws on it.
	 */
	private final CMCursorFactory cursorFactory;

	private final IDataSetLoader loader;

	public DocumentsLoader2(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, String userTempDir) {
		this.cursorFactory = cursorFactory;
		// Each instance gets its own Cache, kept for the lifetime of this object and shared by all
		// its calls.
		this.loader = new CachingUncheckedDataSetLoader(cursorFactory, new Cache());
		this.masterDataAccessor = masterDataAccessor;
		this.userTempDir = userTempDir;

		try {
			this.fieldsResourcesAccessor = this.masterDataAccessor.getFieldsResourcesAccessor();
		}
		catch (ComoException e) {
			throw new RuntimeException("Can't load the fields resources", e);
		}
	}

	/*****************************************************************************************/
	/* Methoden */
	/*****************************************************************************************/

	private DokKeyObj[] collectDokKeys(Entry[] entries) {
		DokKeyObj[] dokKeys = null;

		dokKeys = new DokKeyObj[entries.length];
		for (int i = 0; i < entries.length; i++) {
			Entry entry = entries[i];
			// Every entry key must be a DoubleKey, otherwise this throws ClassCastException;
			// dokKeys[i] matches entries[i].
			DoubleKey key = (DoubleKey) entry.getKey();

			dokKeys[i] = new DokKeyObj(key.getKey(), key.getKey2());
		}

		return dokKeys;
	}

	public Dokumente getDocuments(int requestUID, int pageNumber, DocTableRowFieldsEnum[] fillFields) throws ComoException {
		String fileName = null;
		Entry[] entries = null;
		DokKeyObj[] dokKeys = null;
		Dokumente documents = null;
		int relativePageNumber = 0;

		// Turns the absolute page into an index within the paged file picked next; both use the
		// same page size.
		relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, documentsProPage);

		fileName = LoaderTools.getPagedFileName(userTempDir, dir_all_documents, documentsProPage, requestUID,
				pageNumber);
		entries = LoaderTools.loadEntries(fileName, relativePageNumber, new DocumentEntryCreator(),
				documentsProPage);
		dokKeys = collectDokKeys(entries);

		// No context folio and no user assignments loader are passed on for paged requests.
		documents = getDocuments(null, dokKeys, fillFields, null);

		return documents;
	}

	public Dokumente getDocuments(PavKeyObj contextPavKey, DokKeyObj[] dokKeys, DocTableRowFieldsEnum[] fillFields)
			throws ComoException {
		// Overload for callers without a user assignments loader.
		return getDocuments(contextPavKey, dokKeys, fillFields, null);
	}

	public Dokumente getDocuments(PavKeyObj contextPavKey, DokKeyObj[] dokKeys, DocTableRowFieldsEnum[] fillFields,
			UserAssignmentsLoader userAssignmentsLoader) throws ComoException {
		DokData[] dokDatas = null;
		Dokument[] documentArray = null;
		Dokumente documents = null;
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

			DocumentLoader documentLoader = new DocumentLoader(sqlAcc);
			// Documents are read on this call's cursor, while catalog data below comes through the
			// instance's dataset loader.
			dokDatas = documentLoader.loadHeadOfContentDoks(dokKeys, true);

			if (dokDatas != null && dokDatas.length > 0) {
				// Only the first document's catalog decides the catalog type used for every
				// document in the batch.
				KatData katData = (KatData) loader.load(new KatKeyObj(dokDatas[0].getDokkatkeyi()));
				final KtyKeyObj catalogType = new KtyKeyObj(katData.getKatktykeyi());
				final DocumentsPacker packer = new DocumentsPacker(loader, catalogType);
				// contextPavKey goes straight to the packer; no variant filtering happens here.
				documentArray = packer.fillDocumentContext(contextPavKey, dokDatas, fillFields, userAssignmentsLoader);
			}
			// Null is returned both when nothing was loaded and when packing produced no
			// documents.
			if (documentArray != null && documentArray.length > 0) {
				documents = new Dokumente();
				documents.setDocuments(documentArray);
			}
			return documents;
		}
	}

	public UserFieldTO[] getUserFields(KtyKeyObj catTypeKey, Boolean includeUndefined) throws ComoException {
		List<UserFieldTO> fields = null;
		CatalogType type = null;

		fields = new ArrayList<>();
		// Fetched before the cursor opens; an unknown type still opens and closes a cursor and
		// returns an empty array.
		type = masterDataAccessor.getCatalogType(catTypeKey);

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			if (type != null) {
				UserFieldTools userFieldTools = null;
				// The locale comes from the current LagoSession, the same source the localized
				// name lookup uses.
				userFieldTools = new UserFieldTools(sqlAcc, masterDataAccessor, LagoSession.getCurrent().getLocale());
				// Slots 14 to 23 are visited in fixed order, so output order follows the slot
				// number.
				addUserFieldImpl(type, 14, userFieldTools, fields, includeUndefined);
				addUserFieldImpl(type, 15, userFieldTools, fields, includeUndefined);
				addUserFieldImpl(type, 16, userFieldTools, fields, includeUndefined);
				addUserFieldImpl(type, 17, userFieldTools, fields, includeUndefined);
				addUserFieldImpl(type, 18, userFieldTools, fields, includeUndefined);
				addUserFieldImpl(type, 19, userFieldTools, fields, includeUndefined);
				addUserFieldImpl(type, 20, userFieldTools, fields, includeUndefined);
				addUserFieldImpl(type, 21, userFieldTools, fields, includeUndefined);
				addUserFieldImpl(type, 22, userFieldTools, fields, includeUndefined);
				addUserFieldImpl(type, 23, userFieldTools, fields, includeUndefined);
			}

			return fields.toArray(new UserFieldTO[fields.size()]);
		}
	}

	
	private void addUserFieldImpl(CatalogType type, int idx, UserFieldTools tools, List<UserFieldTO> array,
			Boolean includeUndefined) throws ComoException {
		UserFieldTO userField = null;
		ILagoField lagoField = null;

		lagoField = type.getDocumentFields().getField(idx);

		// Create an empty user field if the field is unused
		if (lagoField == null && includeUndefined) {
			// includeUndefined is unboxed only for an undefined slot and must then not be null.
			lagoField = createEmptyUserField(idx);
		}
		if (lagoField != null) {
			// Zero-based position among the ten slots, then the slot itself; slot 20 gives
			// position 6.
			userField = tools.getUserField(lagoField, idx - 14, idx, null);
			userField.setLocalizedName(fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType,
					type.getCatalogTypeDataKey().getKtykeyi(), userField.getRealDBModelName(),
					LagoSession.getCurrent().getLocale()));
			array.add(userField);
		}
	}

	private ILagoField createEmptyUserField(int fieldId) {
		AbstractLagoField retField = null;
		int flags = 0;

		// Out-of-range slots yield null, which addUserFieldImpl skips.
		if (fieldId < 14 || fieldId > 23) {
			return retField;
		}
		// Only the editable and not-placeholder bits are set on an empty flag word.
		flags = LagoFieldFlags.setEditable(flags);
		flags = LagoFieldFlags.setNotPlaceholder(flags);
		retField = new AbstractLagoField("unused", FieldTypesEnum.FIELDTYPE_UNUSED, 0, 0, flags, (short) 0, "",
				DokData.getDokFieldName(fieldId), "", FieldScopeEnum.SCOPE_VARIANT);
		return retField;
	}

}
