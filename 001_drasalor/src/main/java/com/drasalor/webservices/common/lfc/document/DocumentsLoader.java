/*
 * Loads the documents shown in a document table and lists the user-defined document fields of a
 * catalog type. A paged request reads one page of entries from a per-request file in the user's
 * temp directory and turns each entry's double key into a document key. It then passes those keys
 * to the key-based getDocuments. That method loads the document data, optionally keeps only
 * documents whose variant belongs to a context folio, and packs them with a DocumentsPacker bound
 * to the catalog type of the first document's catalog. getUserFields walks document field slots 14
 * to 23 and builds one transfer object per defined field, or per placeholder on request, each with
 * a localized name.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.extloaders.UserAssignmentsLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DoubleKey;
import com.drasalor.webservices.common.model.document.Dokument;
import com.drasalor.webservices.common.model.document.Dokumente;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentsLoader 
{
	private final SQLAccess sqlAccess;
	private final IDataSetLoader loader;
	private final IMasterAccessor masterAccessor;
	private final IFieldsResourcesAccessor fieldsResourcesAccessor;
	
	/**
	 * Name segment that the paged getDocuments passes to LoaderTools.getPagedFileName to find the
	 * entry file of the all-documents list.
	 */
	final static String dir_all_documents = "All_documents";
	
	/**
	 * Page size; the relative page number, the paged file name and the number of entries read all
	 * use it, so they must agree.
	 */
	public static final int documentsProPage = 50;
	
	public DocumentsLoader(SQLAccess sqlAccess, IDataSetLoader loader, IMasterAccessor masterAccessor)
	{
		this.sqlAccess = sqlAccess;
		this.loader = loader;
		this.masterAccessor = masterAccessor;
		
		try 
		{
			// Resolved once here and kept in a final field; a ComoException becomes unchecked, so
			// no instance exists without the accessor.
			fieldsResourcesAccessor = this.masterAccessor.getMasterDataAccessor().getFieldsResourcesAccessor();
		}
		catch (ComoException e) 
		{
			throw new ComoRuntimeException("Can't load the fields resources", e);
		}
	}
	
	/*****************************************************************************************/
	/* Methoden											   									     */
	/*****************************************************************************************/

	private DokKeyObj[] collectDokKeys(Entry[] entries)
	{
		DokKeyObj[] dokKeys = null;
		
		dokKeys = new DokKeyObj[entries.length];
		for (int i = 0; i < entries.length; i++)
		{
			Entry entry = entries[i];
			// Every entry key must be a DoubleKey, otherwise this throws ClassCastException;
			// entries must not be null, and an empty array yields an empty key array.
			DoubleKey key = (DoubleKey)entry.getKey();

			// Keeps positions: dokKeys[i] is built from the two parts of entries[i]'s key.
			dokKeys[i] = new DokKeyObj(key.getKey(), key.getKey2());
		}
		
		return dokKeys;
	}
	
	public Dokumente getDocuments(int requestUID, int pageNumber, DocTableRowFieldsEnum[] fillFields, UserAssignmentsLoader userAssignmentsLoader) throws ComoException
	{
		String fileName = null;
		Entry[] entries = null;
		DokKeyObj[] dokKeys = null;
		Dokumente documents = null;
		int relativePageNumber = 0;
		
		// Turns the absolute page number into a page index within the paged file chosen on the
		// next line; both steps use the same page size.
		relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, documentsProPage);
		
		fileName = LoaderTools.getPagedFileName(masterAccessor.getUserTempDirectory(), dir_all_documents, documentsProPage, requestUID, pageNumber);
		entries = LoaderTools.loadEntries(fileName, relativePageNumber, new DocumentEntryCreator(), documentsProPage);
		dokKeys = collectDokKeys(entries);
		
		// A null context folio means no variant filtering is done; the result is null when no
		// documents come back.
		documents = getDocuments(null, dokKeys, fillFields, userAssignmentsLoader);
		
		return documents;
	}
	
	public Dokumente getDocuments(PavKeyObj contextPavKey, DokKeyObj[] dokKeys, DocTableRowFieldsEnum[] fillFields, UserAssignmentsLoader userAssignmentsLoader) throws ComoException
	{
		Dokument[] documentArray = null;
		DokData[] dokDatas = loader.loadSorted(dokKeys, DokData.class);
		final FolioReader reader = new FolioReader(sqlAccess);
		KavKeyObj[] kavsOfPav = null;
		
		//before getting the variants, we check if a Pav was passed as the context
		//because the list of allowed variants depends on the Pav
		//if there is no Pav passed, no variant filtering is required and all 
		//variants are allowed
		if(contextPavKey != null) {
			kavsOfPav = reader.getCatalogVariantsOfFolio(contextPavKey);
		}
		
		// With no loaded document data, packing is skipped and the method returns null, not an
		// empty Dokumente.
		if (dokDatas != null && dokDatas.length > 0)
		{
			
			documentArray = getDocumentContext(contextPavKey, fillFields, userAssignmentsLoader, dokDatas, kavsOfPav);

		}
		
		Dokumente documents = null;
		// Callers must handle null: it is returned both when nothing was loaded and when the
		// packer produced no documents.
		if(documentArray != null && documentArray.length > 0) {
			documents = new Dokumente();
			documents.setDocuments(documentArray);
		}
		
		return documents;
	}

	//uses the dokDatas if no variants are allowed or packs the dokDatas belonging to allowed variants
	private Dokument[] getDocumentContext(PavKeyObj contextPavKey, DocTableRowFieldsEnum[] fillFields,
			UserAssignmentsLoader userAssignmentsLoader, DokData[] dokDatas,
			KavKeyObj[] kavsOfPav) throws ComoException {
		// Only the first document's catalog decides the catalog type, so every document in the
		// batch is packed against that one type; the caller guarantees dokDatas is non-empty.
		KatData katData = (KatData)loader.load(new KatKeyObj(dokDatas[0].getDokkatkeyi()));
		DocumentsPacker packer = new DocumentsPacker(loader, new KtyKeyObj(katData.getKatktykeyi()));
		
		List<DokData> dokDatasOfPav = new ArrayList<DokData>();
		
		// Output is grouped by variant in kavsOfPav order, then by dokDatas order; for variants
		// [7, 3] and documents with variants 3, 7, 3 the list becomes doc(7), first doc(3), second
		// doc(3). A variant key listed twice adds its documents twice. A null or empty variant
		// array keeps all documents, but a non-empty one with no matches passes an empty array to
		// the packer.
		if(kavsOfPav != null) {
			//iterate over allowed variants, to select the dokDatas, which are allowed
			Arrays.stream(kavsOfPav)
			.forEach(
				kav -> Arrays.stream(dokDatas)
			 	//convert stream to stream containing only dokDatas belonging to this variant
				.filter(dok -> dok.getDokkavkeyi() == kav.getKavkeyi())
				 //add all matching dokDatas to the list
				.forEach(dokDatasOfPav::add)
			);
		}
		
		//if a variant filtering was done, use the list of filtered dokDatas, otherwise use the 
		//initially passed dokDatas
		 Dokument[] documentArray = packer.fillDocumentContext(contextPavKey, kavsOfPav == null || kavsOfPav.length == 0 ? dokDatas :
		 	dokDatasOfPav.toArray(DokData[]::new), fillFields, userAssignmentsLoader);
		return documentArray;
	}
	
	public UserFieldTO[] getUserFields(KtyKeyObj catTypeKey, Boolean includeUndefined) throws ComoException
	{
		List<UserFieldTO> fields = new ArrayList<>();
		// An unknown catalog type returns an empty array, not null.
		CatalogType type = masterAccessor.getMasterDataAccessor().getCatalogType(catTypeKey);
		
		if (type != null)
		{
			UserFieldTools userFieldTools = null;
			userFieldTools = new UserFieldTools(sqlAccess,masterAccessor.getMasterDataAccessor(), masterAccessor.getLocale());
			// The ten slots 14 to 23 are visited in fixed order, so output order follows the slot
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
	
	private void addUserFieldImpl(CatalogType type, int idx, UserFieldTools tools, List<UserFieldTO> array, Boolean includeUndefined) throws ComoException
	{
		UserFieldTO userField = null;
		ILagoField lagoField = null;
		
		// A null field marks an undefined slot for this catalog type.
		lagoField = type.getDocumentFields().getField(idx);
		
		//Create an empty user field if the field is unused
		if(lagoField == null && includeUndefined){
			// includeUndefined is unboxed only when the slot is undefined; then it must not be
			// null.
			lagoField = createEmptyUserField(idx);
		}
		if(lagoField != null){
			// Second argument is the zero-based position among the ten slots; slot 17 gives
			// position 3.
			userField = tools.getUserField(lagoField, idx - 14, idx, null);
			// The displayed name is looked up by catalog type key and the field's real DB model
			// name in the master locale.
			userField.setLocalizedName(fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType, type.getCatalogTypeDataKey().getKtykeyi(), userField.getRealDBModelName(), masterAccessor.getLocale()));
			array.add(userField);
		}
	}

	private ILagoField createEmptyUserField(int fieldId){
		AbstractLagoField retField = null;
		int flags = 0;
		
		// Outside 14 to 23 this returns null, which makes addUserFieldImpl skip the slot.
		if(fieldId < 14 || fieldId > 23){
			return retField;
		}
		// Starts from no flags and sets only the editable and not-placeholder bits; the column
		// name comes from DokData.getDokFieldName for the slot.
		flags = LagoFieldFlags.setEditable(flags);
		flags = LagoFieldFlags.setNotPlaceholder(flags);
		retField = new AbstractLagoField("unused", FieldTypesEnum.FIELDTYPE_UNUSED, 0, 0, flags, (short)0, "", DokData.getDokFieldName(fieldId), "", FieldScopeEnum.SCOPE_VARIANT);
		
		return retField;
	}

}
