package com.drasalor.webservices.common.lfc.docpages;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.TripleKey;
import com.drasalor.webservices.common.model.docpages.DocPage;
import com.drasalor.webservices.common.model.docpages.DocPages;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads document pages
 */
public class DocPagesLoader {
	
	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;
	private final IFieldsResourcesAccessor fieldsResourcesAccessor;
	/**
	 * Subfolder name shared with DocPagesPreLoader; paged reads only find the files if both sides
	 * use this same name.
	 */
	static final String dir_all_docpages = "All_docpages";
	/**
	 * Page size used both to pick the paged file and the page inside it; changing it alters which
	 * file a page number maps to.
	 */
	public static final int docpagesProPage = 50;
	/**
	 * Creates a new instance of the document pages loading class
	 * @param sqlAccess The sql access to the database
	 * @param masterAccessor The current access to the master data
	 */
	public DocPagesLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		try {
			// The checked failure is turned into a RuntimeException, so construction fails
			// outright when the field resources can't be read.
			this.fieldsResourcesAccessor = this.masterAccessor.getMasterDataAccessor().getFieldsResourcesAccessor();
		}
		catch(ComoException e) {
			throw new RuntimeException("Can't load the fields resources", e);
		}
	}
	
	private DpgKeyObj[] collectDpgKeys(Entry[] entries) {
		DpgKeyObj[] dpgKeys = null;
		dpgKeys = new DpgKeyObj[entries.length];
		for(int i=0;i<entries.length;i++) {
			Entry entry = entries[i];
			// The cast holds only for entries created by DocPagesEntryCreator, which always uses a
			// TripleKey.
			TripleKey key = (TripleKey)entry.getKey();
			// key3 is narrowed back to short; the preloader reads it with getShortValue, so stored
			// values fit.
			dpgKeys[i] = new DpgKeyObj(key.getKey(),key.getKey2(),(short)key.getKey3());
		}
		return dpgKeys;
	}
	/**
	 * Gets a page of document pages.
	 * The pages are filtered and sorted before paging.
	 * The filtering and sorting is done by an earlier search operation
	 * @param requestUID The ID of the request for this function call
	 * @param pageNumber The page to load 
	 * @param fillFields Fields which should be filled. 
	 * Optimization method to limit the amount of data fetched when loading a document.
	 * Can be NULL or empty.
	 * @return {@link DocPages} of a certain paged array. NULL if no document page was found.
	 * @throws ComoException Standard exception
	 */
	public DocPages getDocPagesPaged(int requestUID, int pageNumber, DpgTableRowFieldsEnum[] fillFields) throws ComoException {
		String fileName = null;
		Entry[] entries = null;
		DpgKeyObj[] dpgKeys = null;
		DocPages docPages = null;
		int relativePageNumber = 0;
		
		// Page number within the file that holds the requested page.
		relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, docpagesProPage);
		fileName = LoaderTools.getPagedFileName(this.masterAccessor.getUserTempDirectory(), dir_all_docpages, 
				docpagesProPage, requestUID, pageNumber);
		// The default creator is used since the field types are not needed for key extraction.
		entries =LoaderTools.loadEntries(fileName, relativePageNumber, new DocPagesEntryCreator(), docpagesProPage);
		dpgKeys = this.collectDpgKeys(entries);
		
		docPages = this.getDocPages(dpgKeys, fillFields);
		return docPages;
	}
	/**
	 * Gets document pages for the given document page keys.
	 * @param dpgKeys The keys of the document pages to load
	 * @param fillFields Fields which should be filled. 
	 * Optimization method to limit the amount of data fetched when loading a document.
	 * Can be NULL or empty.
	 * @return {@link DocPages} holding the loaded pages. NULL if no document page was found.
	 * @throws ComoException Standard exception
	 */
	public DocPages getDocPages(DpgKeyObj[] dpgKeys, DpgTableRowFieldsEnum[] fillFields)
		throws ComoException {
		DpgData[] dpgDatas = null;
		DocPage[] docPagesArray = null;
		DocPages docPages = null;
		DocPagesPacker packer = null;
		DataSetLoader loader = null;
		
		loader = new DataSetLoader(this.sqlAccess);
		packer = new DocPagesPacker(this.sqlAccess,this.masterAccessor.getMasterDataAccessor(),
										this.masterAccessor.getLocale(),null);
		// A null result skips packing, and the method then returns null.
		dpgDatas = loader.loadSorted(dpgKeys, DpgData.class);
		if(dpgDatas!=null)
			docPagesArray = packer.fillDocPagesContext(dpgDatas, fillFields);
		// Null or empty results give a null DocPages, never an empty container.
		if(docPagesArray!=null && docPagesArray.length>0) {
			docPages = new DocPages();
			docPages.setDocPages(docPagesArray);
			
		}
		return docPages;
	}
	
	/**
	 * Gets the document page user fields of a catalog type.
	 * @param catTypeKey The catalog type key.
	 * @param includeUndefined TRUE if empty user fields should be created for undefined fields
	 * @return Array of {@link UserFieldTO}. Empty if the catalog type was not found
	 * @throws ComoException Standard exception
	 */
	public UserFieldTO[] getUserFields(KtyKeyObj catTypeKey,Boolean includeUndefined)
					throws ComoException {
		List<UserFieldTO> fields = null;
		CatalogType type = null;
		
		fields = new ArrayList<>();
		// An unknown catalog type leaves the list empty, so an empty array is returned.
		type = this.masterAccessor.getMasterDataAccessor().getCatalogType(catTypeKey);
		if(type!=null) {
			UserFieldTools userFieldTools = null;
			
			userFieldTools = new UserFieldTools(this.sqlAccess,this.masterAccessor.getMasterDataAccessor(),
					this.masterAccessor.getLocale());
			
			// User field ids 21 to 25 are added in ascending order, which is the order of the
			// returned array.
			this.addUserFieldImpl(type, 21, userFieldTools, fields,includeUndefined);
			this.addUserFieldImpl(type, 22, userFieldTools, fields,includeUndefined);
			this.addUserFieldImpl(type, 23, userFieldTools, fields,includeUndefined);
			this.addUserFieldImpl(type, 24, userFieldTools, fields,includeUndefined);
			this.addUserFieldImpl(type, 25, userFieldTools, fields,includeUndefined);
			
			
		}
		return fields.toArray(new UserFieldTO[fields.size()]);
	}
	/**
	 * Adds a new user field to the array
	 * @param type The catalog type to get the label from 
	 * @param idx The index of the field
	 * @param tools The user field tools in order not to create them for each access
	 * @param array The array which will be filled with the user field
	 * @throws ComoException Standard exception
	 */
	private void addUserFieldImpl(CatalogType type,int idx, 
			UserFieldTools tools,List<UserFieldTO> array,Boolean includeUndefined)
			throws ComoException {
		UserFieldTO userField = null;
		ILagoField lagoField = null;
		
		lagoField = type.getPageFields().getField(idx);
		// includeUndefined is unboxed here, so it must not be null whenever a field is undefined.
		if(lagoField==null && includeUndefined)
			lagoField = this.createEmptyUserField(idx);
		if(lagoField!=null) {
			// idx-21 gives the zero-based user field position, for example 23 gives 2.
			userField = tools.getUserField(lagoField, idx-21, idx,null);
			// The label is looked up per catalog type by the field's database model name, in the
			// current locale.
			userField.setLocalizedName(this.fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType,
					type.getCatalogTypeDataKey().getKtykeyi(), userField.getRealDBModelName(), this.masterAccessor.getLocale()));
			array.add(userField);
		}
	}
	/**
	 * Creates an empty user field in order to create an empty label for the end user in the UI
	 * @param fieldId The user field id (idx)
	 * @return {@link ILagoField} with empty parameters. NULL if the {@param fieldId} is not an userfield id.
	 */
	private ILagoField createEmptyUserField(int fieldId) {
		AbstractLagoField retField = null;
		int flags = 0;
		
		// Only ids 21 to 25 are user fields; any other id returns null.
		if(fieldId<21 || fieldId>25)
			return retField;
		
		flags = LagoFieldFlags.setEditable(flags);
		flags = LagoFieldFlags.setNotPlaceholder(flags);
		// Placeholder field carrying only the page column name, so the UI can show an empty,
		// editable label.
		retField = new AbstractLagoField("unused",FieldTypesEnum.FIELDTYPE_UNUSED,0,0,
				flags,(short)0,"",
				DpgData.getDpgFieldName(fieldId),"",
				FieldScopeEnum.SCOPE_VARIANT);
		return retField;
	}
	
}
