/*
 * Supplies document rows to a structured-data table: for a sort column it decides which document
 * keys make up the table, and for a batch of row keys it loads the documents and turns them into
 * transfer objects with preview and thumbnail URLs. Most of the IDataLoader contract (column info,
 * row keys, sorting, comparators) is forwarded to a DocumentsDataLoader2 built in the constructor.
 * That delegate also holds the initialization data, catalog and catalog variant keys that both
 * loading methods read back. preloadRowDatas registers the sort column with the delegate and
 * returns the row iterator, while loadRowDatas fills rows for keys made of a document key and a
 * catalog variant key. Each loading method opens its own database cursor and closes it before
 * returning.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.filter.DocumentFilter;
import com.drasalor.lago.lfc.filter.DocumentFilterSQL;
import com.drasalor.lago.lfc.filter.SearchHelper;
import com.drasalor.lago.lfc.filter.operatorSupport.WhereClauseGenerator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.preview.PreviewUrlBuilder;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.ThrKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.preview.DocumentPreviewLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.moduleconfig.merchplanning.ModuleMerchPlanningConfigLoader;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.model.document.Dokument;
import com.drasalor.webservices.common.model.document.Dokumente;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleMerchPlanningConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DocumentsDataLoader implements IDataLoader<StructuredDataTO>
{
	
	final static String dir_all_documents = "All_documents";

	public static final int documentsProPage = 50;

	/**
	 * Session handed to SearchfolderLoader whenever search folder or threading group contents are
	 * read.
	 */
	private final ExtendableSession session;

	/**
	 * The accessor currently in use to get the master data.
	 */
	private final IMasterDataAccessor accessor;

	/**
	 * The directory for temporary files for the current user.
	 */
	private final String userTempDir;

	/**
	 * Source of database cursors; every use opens one in try-with-resources so it is closed even
	 * when a ComoException escapes, and getSqlCmd opens a second one while the cursor of
	 * preloadRowDatas is still open.
	 */
	private final CMCursorFactory cursorFactory;

	/**
	 * Used both to limit search-criteria results and to create the document rights checker from
	 * which the SQL rights clause is built.
	 */
	private final RightsChecker rightsChecker;

	/**
	 * When true, getSqlCmd builds its query through the compression variant of the SQL generator,
	 * and this branch is checked before any search folder or threading group key.
	 */
	private final boolean compressed;

	/**
	 * Delegate that does most of the work and keeps the table state; it is only assigned in the
	 * constructor.
	 */
	private DocumentsDataLoader2 documentDataLoader;

	private final IMasterAccessor masterAccessor;

	/**
	 * Name of the user current at construction time, later used to build the rights clause.
	 */
	private final String userName;

	public DocumentsDataLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, ExtendableSession session, RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor, String userTempDir,
		DocumentTableInitializationTO initialitationTO, boolean compressed)
	{
		// The delegate is created before any field of this object is set, so the static column
		// helper receives the constructor arguments directly instead of reading fields.
		this.documentDataLoader = new DocumentsDataLoader2(cursorFactory, masterAccessor, userTempDir, initialitationTO, compressed, DocumentPreviewLoader.DEFAULT_REST_SERVICE_URL, LagoSession.getCurrent().getUser(),
			getVisibleColumns(cursorFactory, masterDataAccessor, initialitationTO, LagoSession.getCurrent().getUser().getName()));

		this.masterAccessor = masterAccessor;
		this.userTempDir = userTempDir;
		this.accessor = masterDataAccessor;
		this.session = session;
		this.cursorFactory = cursorFactory;
		this.rightsChecker = rightsChecker;
		this.compressed = compressed;
		this.userName = LagoSession.getCurrent().getUser().getName();
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo()
	{
		return documentDataLoader.getStructuredDataInfo();
	}

	/**
	 * Returns extra visible columns only in merch planning view mode, built from the
	 * comma-separated article field names in the user's planning config; for example
	 * "doksnei,dokvf1c" gives WPFROM then USERFIELD1.
	 */
	private static DocumentTableColumn[] getVisibleColumns(CMCursorFactory cursorFactory, IMasterDataAccessor accessor, DocumentTableInitializationTO to, String userName)
	{
		if (to.isMpPlanningViewMode())
		{
			try
			{
				List<DocumentTableColumn> visible = new ArrayList<DocumentTableColumn>();

				ModuleMerchPlanningConfigLoader mpLoader = new ModuleMerchPlanningConfigLoader(accessor.getGlobalCentralConfigAccessor(), cursorFactory);
				ModuleMerchPlanningConfigTO confTO = mpLoader.getConfig(userName);
				String visiTmp = confTO.getPlanningViewArticleFields();

				// A null value or one of two characters or fewer counts as empty and falls through
				// to the default columns.
				if (visiTmp != null && visiTmp.length() > 2)
				{
					String[] visiFields = StringTools.stringToArray(visiTmp, ",");
					// The outer loop runs over the configured names, so the result keeps their
					// order; a name that matches no column is dropped and a name listed twice adds
					// its column twice.
					for (String v : visiFields)
					{
						for (DocumentTableColumn col : DocumentTableColumn.values())
						{
							if (	col.equals(DocumentTableColumn.CATALOGVARIANT) && v.equals("dokkavkeyi") ||
									col.equals(DocumentTableColumn.WPFROM) && v.equals("doksnei") ||
									col.equals(DocumentTableColumn.WPTO) && v.equals("doksnli") ||
									col.equals(DocumentTableColumn.PAG_FROM) && v.equals("pagfrom") ||
									col.equals(DocumentTableColumn.PAG_TO) && v.equals("pagto") ||
									col.equals(DocumentTableColumn.DEFAULTTEMPLATE) && v.equals("dokvgbkeyi") ||
									col.equals(DocumentTableColumn.SECTION) && v.equals("dokstrkeyi") ||
									col.equals(DocumentTableColumn.USERFIELD1) && v.equals("dokvf1c") ||
									col.equals(DocumentTableColumn.USERFIELD2) && v.equals("dokvf2c") ||
									col.equals(DocumentTableColumn.USERFIELD3) && v.equals("dokvf3c") ||
									col.equals(DocumentTableColumn.USERFIELD4) && v.equals("dokvf4c") ||
									col.equals(DocumentTableColumn.USERFIELD5) && v.equals("dokvf5c") ||
									col.equals(DocumentTableColumn.USERFIELD6) && v.equals("dokvf6c") ||
									col.equals(DocumentTableColumn.USERFIELD7) && v.equals("dokvf7c") ||
									col.equals(DocumentTableColumn.USERFIELD8) && v.equals("dokvf8c") ||
									col.equals(DocumentTableColumn.USERFIELD9) && v.equals("dokvf9c") ||
									col.equals(DocumentTableColumn.USERFIELD10) && v.equals("dokvf10c"))
								visible.add(col);
						}
					}
				}

				// An empty or unmatched configuration falls back to from-page, to-page and default
				// template columns.
				if (visible.isEmpty())
				{
					visible.add(DocumentTableColumn.WPFROM);
					visible.add(DocumentTableColumn.WPTO);
					visible.add(DocumentTableColumn.DEFAULTTEMPLATE);
				}

				return visible.toArray(new DocumentTableColumn[0]);
			}
			catch (ComoException e)
			{
				// A failed config read yields no extra columns at all, unlike an empty config,
				// which yields the three defaults.
				return new DocumentTableColumn[0];
			}
		}

		// Outside planning view mode no extra columns are shown.
		return new DocumentTableColumn[0];
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider()
	{
		return this.documentDataLoader.getColumnValueProvider();
	}

	@Override
	public int getRowKeyLength()
	{
		return this.documentDataLoader.getRowKeyLength();
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData)
	{
		return this.documentDataLoader.getRowKey(rowData);
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId)
	{
		DocumentTableInitializationTO initTO = this.documentDataLoader.getInitializationTO();
		DocumentTableColumn tableColumn = DocumentTableColumn.getEnum(sortColumnId);
		// Records the sort column with the delegate before any rows are produced, whichever branch
		// below is taken.
		this.documentDataLoader.putToMapOfSortableColumnsForUser(tableColumn);
		DocTableRowFieldsEnum sortColumn = tranlateEnum(tableColumn);
		
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			DataSetLoader loader = new DataSetLoader(sqlAccess);
			SearchAndThreadFolderConfigTO searchConfigTO = this.documentDataLoader.getSearchFolderConfigTO();
			// A search folder config carrying criteria wins over everything else; it is decoded
			// and run against the catalog variant keys, applying the case-insensitivity flag and
			// the rights checker.
			if (searchConfigTO != null && searchConfigTO.criterias != null)
			{
				SearchConfig searchConfig = SearchfolderSerialisation.decode(searchConfigTO);
				DokKeyObj[] dokKeys = SearchHelper.getDocumentResult(sqlAccess, searchConfig, null, this.documentDataLoader.getCtalogVariantKeys(), null, this.documentDataLoader.getSearchFolderConfigTO().ignorecase, null, rightsChecker);

				DokData[] dokData = loader.loadAll(dokKeys, DokData.class);
				return this.documentDataLoader.getDocumentKeyIterator(dokData,tableColumn);
			}
			else if (initTO.getThreadingGroupKey() > 0 || initTO.getSearchFolderKey() > 0)
			{
				SearchfolderLoader searchFolder = new SearchfolderLoader(cursorFactory, masterAccessor, session);
				DokKeyObj[] dokKeys = null;
				// Within this branch a non-zero threading group key takes precedence over the
				// search folder key.
				if (initTO.getThreadingGroupKey() != 0)
					dokKeys = (DokKeyObj[]) searchFolder.getGroupContentKeys(initTO.getThreadingRequestId(), new ThrKeyObj(initTO.getThreadingGroupKey()), null);
				else
					dokKeys = (DokKeyObj[]) searchFolder.getContentKeys(new HirKeyObj(initTO.getSearchFolderKey(), 0), this.documentDataLoader.getCtalogVariantKeys(), null);

				// Keeps only keys whose catalog variant is one of the table's variants; with
				// variants {5, 7}, keys with variants 5, 6 and 7 reduce to those with 5 and 7, and
				// the break stops a key being added twice.
				List<DokKeyObj> dokKeysKavMatch = new ArrayList<>();
				for (DokKeyObj p : dokKeys)
				{
					for (KavKeyObj k : this.documentDataLoader.getCtalogVariantKeys())
					{
						if (p.getDokkavkeyi() == k.getKavkeyi())
						{
							dokKeysKavMatch.add(p);
							break;
						}
					}
				}

				DokData[] dokData = loader.loadAll(dokKeysKavMatch.toArray(new DokKeyObj[0]), DokData.class);
				return this.documentDataLoader.getDocumentKeyIterator(dokData,tableColumn);
			}
			else if (initTO.getDokkeyis().length > 0)
			{
				List<DokKeyObj> dokKeys = new ArrayList<>();
				// Keys and variant keys are paired by index, so getDokkavkeyis must hold at least
				// as many entries as getDokkeyis or an ArrayIndexOutOfBoundsException is thrown.
				for (int i = 0; i < initTO.getDokkeyis().length; i++)
					dokKeys.add(new DokKeyObj(initTO.getDokkeyis()[i], initTO.getDokkavkeyis()[i]));

				DokData[] dokData = loader.loadAll(dokKeys.toArray(new DokKeyObj[0]), DokData.class);
				return this.documentDataLoader.getDocumentKeyIterator(dokData,tableColumn);
			}
			else
			{
				// Reached only when no criteria, no positive folder or group key and no explicit
				// keys are given, so the query covers the catalog itself.
				String sqlCmd = getSqlCmd(sortColumn);
				return this.documentDataLoader.getSqlCmdIterator(tableColumn, sqlCmd);
			}
		}
		catch (ComoException e)
		{
			// Failures are logged and the table receives an empty iterator rather than an
			// exception.
			Logger.APPLICATION.error(e);
		}
		return Collections.<StructuredDataTO> emptyList().iterator();
	}

	/**
	 * Builds the SQL text for the whole-catalog case, choosing between the compression query, the
	 * plain catalog query and a query over folder or group contents, then appends the user's
	 * rights restriction.
	 */
	private String getSqlCmd(DocTableRowFieldsEnum sortColumn) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{

			DocumentTableInitializationTO initTO = this.documentDataLoader.getInitializationTO();

			// Wraps each raw variant key of the initialization data so the SQL generator and
			// folder loader can take them.
			KavKeyObj[] kavs = new KavKeyObj[initTO.getVariantKeys().length];
			for (int i = 0; i < initTO.getVariantKeys().length; i++)
			{
				kavs[i] = new KavKeyObj(initTO.getVariantKeys()[i]);
			}

			// The sort column's document field id is passed to the generator as an additional
			// field.
			SortItemData additionalField = new SortItemData();
			additionalField.setField(sortColumn.sortDocFieldId.value);

			DocumentFilterSQL sqlCreator = new DocumentFilterSQL(WhereClauseGenerator.isOracle(sqlAccess), sqlAccess.getDb().getUpperFunc());
			new DocumentFilter(sqlAccess);

			DocumentRightsChecker documentRightsChecker = this.rightsChecker.createDocumentRightsChecker();
			// Built before the branches so that every query variant gets the same rights
			// restriction.
			String rightsClause = DocumentFilter.getRightsClause(this.userName, documentRightsChecker.maySeeAllDocuments(), documentRightsChecker.maySeeAllDocumentsInCatalogsNotInWork());

			String sqlString = null;

			if (compressed)
			{
				// A pagina version key of 0 means no version was chosen, so null is passed instead
				// of a key object.
				sqlString = sqlCreator.getSQLStringForCompression(new KatKeyObj(initTO.getCatalogKey()),
					kavs,
					initTO.getPaginaVersionKey() == 0 ? null : new PavKeyObj(initTO.getPaginaVersionKey()),
					additionalField,
					null);
			}
			else if (initTO.getSearchFolderKey() == 0 && initTO.getThreadingGroupKey() == 0)
			{
				sqlString = sqlCreator.getSQLString(new KatKeyObj(initTO.getCatalogKey()),
					kavs,
					initTO.getPaginaVersionKey() == 0 ? null : new PavKeyObj(initTO.getPaginaVersionKey()),
					additionalField,
					null,
					null);
			}
			else
			{
				// Search folder or threading group
				SearchfolderLoader searchFolder = new SearchfolderLoader(cursorFactory, masterAccessor, session);
				DokKeyObj[] docKeys = null;
				if (initTO.getThreadingGroupKey() != 0)
					docKeys = (DokKeyObj[]) searchFolder.getGroupContentKeys(initTO.getThreadingRequestId(), new ThrKeyObj(initTO.getThreadingGroupKey()), null);
				else
					docKeys = (DokKeyObj[]) searchFolder.getContentKeys(new HirKeyObj(initTO.getSearchFolderKey(), 0), kavs, null);

				sqlString = sqlCreator.getSQLString(docKeys, null, null);
			}

			// The rights clause is wrapped in parentheses so any OR inside it cannot combine with
			// the conditions already in the query; a null clause leaves the query unchanged.
			return rightsClause != null ? sqlString + " AND (" + rightsClause + ")" : sqlString;
		}
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys)
	{
		// Loads full document rows for the given keys and attaches preview URL, thumbnail URL and
		// ADC text to each.
		DocumentTableInitializationTO initTO = this.documentDataLoader.getInitializationTO();
		List<DokKeyObj> docKeyList = new ArrayList<>();
		for (IEntryKey entryKey : entryKeys)
			docKeyList.add(new DokKeyObj(entryKey.getKeyPart(0), entryKey.getKeyPart(1)));

		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			KatKeyObj katKey = new KatKeyObj(initTO.getCatalogKey());
			// Equivalency accessor for this catalog, used only to fetch the ADC text of each
			// document below.
			DocEquivalencyAccessor docEquiAcc = new DocEquivalencyAccessor(new DocEquivalencyModel(sqlAccess), katKey, (short) 0);
			DocumentsLoader2 documentsLoader2 = new DocumentsLoader2(cursorFactory, accessor, userTempDir);
			DocumentPreviewLoader previewLoader = DocumentPreviewLoader.createDefault(sqlAccess);
			PreviewUrlBuilder thumbnailLoader = PreviewUrlBuilder.getInstance();

			DokKeyObj[] docKeys = docKeyList.toArray(new DokKeyObj[docKeyList.size()]);
			Dokumente documents = documentsLoader2.getDocuments(initTO.getPaginaVersionKey() == 0 ? null : new PavKeyObj(initTO.getPaginaVersionKey()), docKeys, null);
			List<StructuredDataTO> structuredDataTOs = new ArrayList<>();
			// A null result from the documents loader gives an empty list, not an error.
			if (documents != null)
			{
				// The same file-name map feeds both URL lookups, so preview and thumbnail batches
				// cover exactly the loaded documents.
				Map<DokKeyObj, String> documentFileNames = new HashMap<>();
				for (Dokument dokument : documents.getDocuments())
				{
					String downloadFileName = DocumentsDataLoader2.makeDocumentFileName(this.documentDataLoader.getCatalog().getKatbezc(),
						String.valueOf(dokument.getWpFrom()),
						String.valueOf(dokument.getWpTo()),
						dokument.getCatVariant());
					documentFileNames.put(new DokKeyObj(dokument.getKey(), dokument.getKavKey()), downloadFileName);
				}

				// URLs are fetched in one batch per kind rather than per document.
				Map<DokKeyObj, String> previewURLs = previewLoader.getPreviewUrls(documentFileNames, masterAccessor.getPwCrypt());
				Map<DokKeyObj, String> thumbnailURLs = thumbnailLoader.getThumbnailUrls(sqlAccess, documentFileNames);
				for (Dokument dokument : documents.getDocuments())
				{
					DokKeyObj docKey = new DokKeyObj(dokument.getKey(), dokument.getKavKey());
					// Each URL is looked up with a new key built from the same two values; when a
					// map has no entry for the document, null is passed on for that URL.
					structuredDataTOs.add(convert2TO(dokument, previewURLs.get(docKey), thumbnailURLs.get(docKey), this.documentDataLoader.getADCTextForDocuments(docEquiAcc, docKey), this.documentDataLoader.getVisibleColumns(), initTO.isUsePreviewURL()));
				}
			}
			return structuredDataTOs;
		}
		catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			// Unlike preloadRowDatas, a failure here is logged and rethrown unchecked, so the
			// caller sees the error rather than an empty page.
			throw new RuntimeException(e);
		}
	}

	@Override
	public SortKey getInitialSorting()
	{
		return this.documentDataLoader.getInitialSorting();
	}

	@Override
	public void setInitialSorting(SortKey sortKey)
	{
		this.documentDataLoader.setInitialSorting(sortKey);
	}

	@Override
	public Comparator<String> getColumnValueComparator(final String columnId, final boolean descending)
	{
		return this.documentDataLoader.getColumnValueComparator(columnId, descending);
	}

	/**
	 * Maps a table column to its row field enum by delegating to DocumentsDataLoader2.
	 */
	public static DocTableRowFieldsEnum tranlateEnum(DocumentTableColumn tableColumn)
	{
		return DocumentsDataLoader2.tranlateEnum(tableColumn);
	}
	
	/**
	 * Converts one document through DocumentsDataLoader2 with its last two arguments left null,
	 * then lets handleThumbnailPreview set the thumbnail and preview on the result according to
	 * usePreviewURL.
	 */
	public static StructuredDataTO convert2TO(Dokument dokument, String previewUrl, String thumbnailURL, String advertisingCirclesText, DocumentTableColumn[] visiCols, boolean usePreviewURL)
	{
		StructuredDataTO to = DocumentsDataLoader2.convert2TO(dokument, previewUrl, thumbnailURL, advertisingCirclesText, visiCols, null, null);
		DocumentsDataLoader2.handleThumbnailPreview(to, previewUrl, thumbnailURL, usePreviewURL);

		return to;
	}

}
