/*
 * Writes folio versions (pav rows) and their links to chapters (kpz), documents (pag) and cxEpaper
 * order rows (cxo) through one shared SQLAccess. Callers create or update folio versions, assign
 * or unassign documents, copy or number pagination, and erase versions. Erasing also removes the
 * dependent pag, cxo and kpz rows. Reads go through a FolioReader that is created lazily on the
 * same SQLAccess. Only copyPagination and erase open their own transaction; every other method
 * runs in whatever transaction the caller holds on the SQLAccess.
 */
package com.drasalor.lago.lfc.document.folio;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.IndexedHashMap;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.automatjobs.AutoJobInfoBuilder;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.cxepaper.CxEpaperExportOrderEraser;
import com.drasalor.lago.lfc.filter.DocumentFilterSQL;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.CxoData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FolioData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KpzData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.FolioFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FolioWriter
{
	private static final String SQL_COPY_PAGINATION = "INSERT INTO %T ( %I ) SELECT %A FROM %T WHERE pagpavkeyi = :2";
	/**
	 * Same template as the pagination copy, applied to the cxo table and filtered on the source
	 * folio's cxopavkeyi.
	 */
	private static final String SQL_COPY_CXEP_ORDER = "INSERT INTO %T ( %I ) SELECT %A FROM %T WHERE cxopavkeyi = :2";
	/**
	 * %DOKIN% and %PAVIN% are replaced with ready-made IN lists. Only rows with chapter key 0 are
	 * removed, so chapter-level pag rows stay.
	 */
	private static final String SQL_UNASSIGN_DOK =
		"DELETE FROM pag WHERE pagdokkeyi IN %DOKIN% "
		+ " AND pagpavkeyi IN %PAVIN% AND pagkavkeyi = 0 ";
	/**
	 * Removes cxo rows of the given folios whose cxosnri lies inside the doksnei..doksnli range of
	 * any listed document.
	 */
	private static final String SQL_UNASSIGN_DOKCXO =
		"DELETE FROM cxo WHERE cxopavkeyi IN %PAVIN% AND "
			+ "EXISTS ( SELECT 1 FROM dok WHERE dokkeyi IN %DOKIN% AND "
				+ "doksnei <= cxo.cxosnri AND doksnli >= cxo.cxosnri )";
	/**
	 * Completed by appending an InClauseCreator clause on pagpavkeyi.
	 */
	private static final String SQL_DEL_PAGINATION = "DELETE FROM pag WHERE ";
	private static final String SQL_DEL_FOLIO = "DELETE FROM pav WHERE ";
	@JUnitSQL(params = {})
	private static final String SQL_RESET_KAVPAV =
		"DELETE FROM kpz WHERE kpzpavkeyi > 0 AND NOT EXISTS (SELECT 1 FROM pav WHERE pavkeyi = kpzpavkeyi)";
	private SQLAccess sqlAcc;
	/**
	 * Created on first use by getFolioReader and shares this writer's SQLAccess.
	 */
	private FolioReader folioReader;

	private FolioReader getFolioReader()
	{
		if (null == folioReader)
			folioReader = new FolioReader(sqlAcc);
		return folioReader;
	}

	public FolioWriter(SQLAccess mySqlAcc)
	{
		SafeGuard.notNull(mySqlAcc, "SQLAccess instance missing");
		this.sqlAcc = mySqlAcc;
		this.folioReader = null;
	}

	/**
	 * Inserts each version as a new row after zeroing its key. The same array is returned, with
	 * the objects as DataHandler.insRow left them. Any failure is wrapped as
	 * SERVICES_INTERNAL_ERROR, and rows inserted before the failure are not undone here.
	 */
	public PavData[] addFolioVersions(PavData[] folioVersions) throws ComoException
	{
		try
		{
			for (PavData folioVersion : folioVersions)
			{
				folioVersion.setPavkeyi(0);
				DataHandler.insRow(folioVersion, sqlAcc, true);
			}
		}
		catch (Exception e)
		{
			throw new ComoException(
				"Could not add folio version to database",
				ErrorType.SERVICES_INTERNAL_ERROR,
				e);
		}
		return folioVersions;
	}

	/**
	 * Update a folio version with its chapters assignments
	 *
	 * @param pavData the folio version
	 * @param kavKeys the assigned chapters
	 * @throws ComoException
	 */
	public void updateFolioVersion(PavData pavData,
																 Collection<KavKeyObj> kavKeys)
		throws ComoException
	{
		try
		{
			// One timestamp is read up front so that every kpz row written in this call gets the
			// same kpzdlad.
			Date currentDate = sqlAcc.getCurrentDate();
			DataHandler.updRow(pavData, sqlAcc);
			// The chapter assignment is replaced wholesale: all kpz rows of this folio are
			// deleted, then one row is inserted per given chapter. An empty collection therefore
			// leaves the folio with no chapters.
			DataSetUtils.delete(KpzData.class)
									.bind(new KpzData.Builder()
														 .setKpzpavkeyi(pavData.getPavkeyi()).build())
									.execute(sqlAcc);
			for (KavKeyObj kavKey : kavKeys)
			{
				KpzData kpzData = new KpzData();
				kpzData.setKpzpavkeyi(pavData.getPavkeyi());
				kpzData.setKpzkavkeyi(kavKey.getKavkeyi());
				kpzData.setKpzdlad(currentDate);
				DataHandler.insRow(kpzData, sqlAcc, false, true);
			}
		}
		catch (Exception e)
		{
			throw new ComoException(
				"Could not update folio version to database",
				ErrorType.SERVICES_INTERNAL_ERROR,
				e);
		}
	}

	/**
	 * Inserts a new folio version and links it to the given chapters. The kpz rows read the key
	 * from folioVersion after the insert, so they depend on insRow writing the new key back into
	 * the object.
	 */
	public PavData addFolioVersions(PavData folioVersion,
																	Collection<KavKeyObj> kavKeys) throws ComoException
	{
		try
		{
			Date currentDate = sqlAcc.getCurrentDate();
			folioVersion.setPavkeyi(0);
			DataHandler.insRow(folioVersion, sqlAcc, true);

			for (KavKeyObj kavKey : kavKeys)
			{
				KpzData kpzData = new KpzData();
				kpzData.setKpzpavkeyi(folioVersion.getPavkeyi());
				kpzData.setKpzkavkeyi(kavKey.getKavkeyi());
				kpzData.setKpzdlad(currentDate);
				DataHandler.insRow(kpzData, sqlAcc, false);
			}
		}
		catch (Exception e)
		{
			throw new ComoException(
				"Could not add folio version to database",
				ErrorType.SERVICES_INTERNAL_ERROR,
				e);
		}

		return folioVersion;
	}

	/**
	 * Updates each row by its key; a null element would reach DataHandler.updRow unchecked.
	 */
	public void update(PavData[] pavData) throws ComoException
	{
		SafeGuard.notNull(pavData, "Folio Version missing");

		for (int i = 0; i < pavData.length; i++)
		{
			DataHandler.updRow(pavData[i], sqlAcc);
		}
	}

	public void update(List<PagData> pagDatas) throws ComoException
	{
		SafeGuard.notNull(pagDatas, "Pagina datas may not be null!");

		for (PagData pagData : pagDatas)
		{
			DataHandler.updRow(pagData, sqlAcc);
		}
	}

	/**
	 * Expands the cross product of documents and folios into PagData rows with chapter key 0, then
	 * writes them through assignDocuments(PagData[]), which updates existing rows and inserts
	 * missing ones.
	 */
	public PagData[] assignDocuments(DokKeyObj[] dokkeys, PavKeyObj[] folios) throws ComoException
	{
		SafeGuard.notNull(dokkeys, "Document key missing");
		SafeGuard.notNull(folios, "Folio Version key missing");

		PagKeyObj[] pagkeys = createFolioAssignmentKeys(dokkeys, folios);
		PagData[] pagdata = new PagData[pagkeys.length];

		for (int i = 0; i < pagkeys.length; i++)
		{
			pagdata[i] = new PagData();
			pagdata[i].setPagpavkeyi(pagkeys[i].getPagpavkeyi());
			pagdata[i].setPagkavkeyi(pagkeys[i].getPagkavkeyi());
			pagdata[i].setPagdokkeyi(pagkeys[i].getPagdokkeyi());
		}

		return assignDocuments(pagdata);
	}

	/**
	 * Null input yields an empty array. Duplicate document keys are collapsed in first-seen order,
	 * and the result is grouped by folio. Example: documents [5, 7, 5] and folios [A, B] give
	 * dokkeyis [5, 7] and four keys in the order A5, A7, B5, B7.
	 */
	public static PagKeyObj[] createFolioAssignmentKeys(DokKeyObj[] dokkeys, PavKeyObj[] folios)
	{
		if (null == dokkeys || null == folios)
			return new PagKeyObj[0];

		List<Integer> dokkeyis = new ArrayList<Integer>();
		for (int i = 0; i < dokkeys.length; i++)
		{
			Integer dokkeyi = Integer.valueOf(dokkeys[i].getDokkeyi());
			if (!dokkeyis.contains(dokkeyi))
				dokkeyis.add(dokkeyi);
		}

		PagKeyObj[] pagkeys = new PagKeyObj[dokkeyis.size() * folios.length];
		for (int f = 0; f < folios.length; f++)
		{
			int folioOffset = f * dokkeyis.size();
			for (int d = 0; d < dokkeyis.size(); d++)
			{
				PagKeyObj pagkey = new PagKeyObj();
				pagkey.setPagpavkeyi(folios[f].getPavkeyi());
				// Only 'root/variant' Folio's contain DokKeyObj.
				pagkey.setPagkavkeyi(0);
				pagkey.setPagdokkeyi(dokkeyis.get(d).intValue());
				pagkeys[folioOffset + d] = pagkey;
			}
		}
		return pagkeys;
	}

	/**
	 * Upserts pag rows. Existing keys are looked up in batches of 1000, matching rows are updated
	 * one by one, and all new rows are inserted in one batch. Every element's chapter key is
	 * forced to 0, and the caller's objects are modified and returned.
	 */
	public PagData[] assignDocuments(PagData[] pagData) throws ComoException
	{
		SafeGuard.notNull(pagData, "Pag keys missing");
		
		Set<PagKeyObj> existingPagKeys = new HashSet<>();
		
		// Lookup keys are built with chapter key 0, so they match the keys that createKeyObj
		// yields once the loop below zeroes pagkavkeyi.
		for (List<PagKeyObj> pagKeys : DataSetTools.split(Arrays.stream(pagData).map(p -> new PagKeyObj(p.getPagdokkeyi(),0, p.getPagpavkeyi())).toList(), 1000)) {
			existingPagKeys.addAll(DataSetTools.getRows(sqlAcc, PagKeyObj.class, pagKeys));
		}
		
		List<PagData> newPagDatas = new ArrayList<>();
		
		for (int i = 0; i < pagData.length; i++)
		{
			// This must run before createKeyObj so the key compares equal to the keys fetched
			// above.
			pagData[i].setPagkavkeyi(0);
			
			if (existingPagKeys.contains(pagData[i].createKeyObj())) {
				DataHandler.updRow(pagData[i], sqlAcc);
			}
			else {
				newPagDatas.add(pagData[i]);
			}
		}
		if (!newPagDatas.isEmpty())
			DataSetTools.insRows(sqlAcc, newPagDatas);
		
		return pagData;
	}
	
	/**
	 * Inserts one pag key (chapter 0) per document without checking for existing rows. An empty
	 * collection writes nothing and returns an empty list.
	 */
	public List<PagKeyObj> createFolioAssignmentKeys(Collection<Integer> dokkeys, PavKeyObj pavKey) throws ComoException {
		List<PagKeyObj> pagkeys = dokkeys.stream().map(d -> new PagKeyObj(d, 0, pavKey.getPavkeyi())).toList();
		if (!pagkeys.isEmpty())
			DataSetTools.insRows(sqlAcc, pagkeys);
		return pagkeys;
	}
	
	
	/**
	 * Makes the folio's pag rows match the given document set exactly. Missing keys are inserted,
	 * and keys of documents outside the set are deleted. Existing rows are read for the whole
	 * folio, including any with a non-zero chapter key.
	 */
	public void updateFolioAssignmentKeys(Collection<Integer> dokkeys, PavKeyObj pavKey) throws ComoException {
		
		List<PagKeyObj> existingPagkeys = DataSetUtils.select(PagKeyObj.class).bind(new PagData.Builder().setPagpavkeyi(pavKey.getPavkeyi()).build()).execute(sqlAcc);
		List<PagKeyObj> insertPagKeys = new ArrayList<>(dokkeys.stream().map(d -> new PagKeyObj(d, 0, pavKey.getPavkeyi())).toList());
		
		if (!insertPagKeys.isEmpty()) {
			// This relies on PagKeyObj equality, so documents that already have a chapter-0 row
			// are not inserted again.
			insertPagKeys.removeAll(existingPagkeys);
			if (!insertPagKeys.isEmpty())
				DataSetTools.insRows(sqlAcc, insertPagKeys);
		}
		
		List<PagKeyObj> deletePagkeys = existingPagkeys.stream().filter(p -> !dokkeys.contains(p.getPagdokkeyi())).toList();
		
		if (!deletePagkeys.isEmpty())
			DataSetTools.delRows(sqlAcc, deletePagkeys);
		
		
	}
	
	
	/**
	 * Copies the source folio's pag and cxo rows onto the target folio in one transaction. It
	 * returns only the number of pag rows copied, and rolls back both inserts on any failure.
	 */
	public int copyPagination(PavKeyObj sourceFolio, PavKeyObj targetFolio) throws ComoException
	{
		CMTransaction transaction = sqlAcc.newTransaction();

		try
		{
			transaction.beginWork();

			// Replacing the pag.pagpavkeyi reference turns that column into parameter :1, so the
			// copied rows carry the target key bound below rather than the source key.
			sqlAcc.compile(DataHandler.parseSQL(new PagData(), SQL_COPY_PAGINATION)
																.replace("pag.pagpavkeyi", ":1"));
			sqlAcc.bind(0, targetFolio.getPavkeyi());
			sqlAcc.bind(1, sourceFolio.getPavkeyi());
			sqlAcc.execute();
			int count = sqlAcc.getCount();

			sqlAcc.compile(DataHandler.parseSQL(new CxoData(), SQL_COPY_CXEP_ORDER)
																.replace("cxo.cxopavkeyi", ":1"));
			sqlAcc.bind(0, targetFolio.getPavkeyi());
			sqlAcc.bind(1, sourceFolio.getPavkeyi());
			sqlAcc.execute();

			transaction.commit();
			return count;
		}
		catch (Exception e)
		{
			transaction.rollBack();
			throw new ComoException("Could not copy folio version in database",
															ErrorType.SERVICES_INTERNAL_ERROR,
															e);
		}
	}

	/**
	 * Deletes chapter-0 pag rows and the matching cxo rows for every document/folio combination.
	 * Both key sets are split into IN-clause chunks, and each pair of chunks runs both deletes.
	 * For example, 2 folio chunks and 3 document chunks give 6 pag and 6 cxo statements.
	 */
	public void unassignDocuments(DokKeyObj[] dokKeys, PavKeyObj[] pavKeys) throws ComoException
	{
		SafeGuard.notNull(dokKeys, "Document key missing");
		SafeGuard.notNull(pavKeys, "Folio Version key missing");

		String[] pavInClauses = SqlTools.getInClauses(pavKeys,
															new SqlTools.DataSetKeyDescriptor(
																PavKeyObj.class));
		IntArray dokKeyArr = new IntArray();
		for (DokKeyObj dokKey : dokKeys)
			dokKeyArr.add(dokKey.getDokkeyi());

		String[] dokInClauses = SqlTools.getInClauses(dokKeyArr);

		try
		{
			for (int pIdx = 0; pIdx < pavInClauses.length; pIdx++)
			{
				String delPavSql = SQL_UNASSIGN_DOK.replace("%PAVIN%", pavInClauses[pIdx]);
				String delCxoSql = SQL_UNASSIGN_DOKCXO.replace("%PAVIN%", pavInClauses[pIdx]);
				for (int dIdx = 0; dIdx < dokInClauses.length; dIdx++)
				{
					sqlAcc.compile(delPavSql.replace("%DOKIN%", dokInClauses[dIdx]));
					sqlAcc.execute();

					sqlAcc.compile(delCxoSql.replace("%DOKIN%", dokInClauses[dIdx]));
					sqlAcc.execute();
				}
			}
		}
		catch (Exception e)
		{
			throw new ComoException("FolioUpdater.unassign: Could not delete array",
															ErrorType.DATABASE_EXECUTE_FAILED,
															e);
		}
	}

	/**
	 * Deletes row by row. Each key's chapter is set to 0 on the caller's object before the delete,
	 * and then the cxo rows in that document's number range are removed for that folio.
	 */
	public void unassignDocuments(PagKeyObj[] pagKeys) throws ComoException
	{
		SafeGuard.notNull(pagKeys, "Pag keys missing");

		for (int i = 0; i < pagKeys.length; i++)
		{
			pagKeys[i].setPagkavkeyi(0);
			DataHandler.delRow(pagKeys[i], sqlAcc);
			sqlAcc.compile(
				"DELETE FROM cxo WHERE cxopavkeyi = :1 AND EXISTS ( SELECT 1 FROM dok WHERE dokkeyi = :2 AND doksnei <= cxo.cxosnri AND doksnli >= cxo.cxosnri )");
			sqlAcc.bind(0, pagKeys[i].getPagpavkeyi());
			sqlAcc.bind(1, pagKeys[i].getPagdokkeyi());
			sqlAcc.execute();
		}

	}

	/**
	 * Compiles the update once and rebinds it per document, resetting prefix, postfix and start
	 * page to their empty values.
	 */
	public void clearPagination(int[] dokkeyis, PavKeyObj pavkey) throws ComoException
	{
		try
		{
			sqlAcc.compile(
				"UPDATE pag SET pagprec='', pagposc='', pagpags=0 WHERE pagpavkeyi = :1 AND pagdokkeyi=:2");

			for (int i = 0; i < dokkeyis.length; i++)
			{
				sqlAcc.bind(0, pavkey.getPavkeyi());
				sqlAcc.bind(1, dokkeyis[i]);
				sqlAcc.execute();
			}
		}
		catch (Exception e)
		{
			throw new ComoException("Could not clear pagination",
															ErrorType.SERVICES_INTERNAL_ERROR,
															e);
		}
	}

	/**
	 * Numbers the documents consecutively from firstPage, in the order they are given. A firstPage
	 * of 0 skips the overlap check and writes page 0 to every document. Example: a first document
	 * spanning doksnei 3 to doksnli 6 (4 pages) starts at page 10, so the next document starts at
	 * 14.
	 */
	public void setPagination(int[] dokkeys,
														PavKeyObj pavkey,
														int firstPage,
														String prefix,
														String postfix)
		throws ComoException
	{

		int[] oldPages = new int[dokkeys.length];
		// A map keyed by document key; mayApplyPagination looks up each requested document in it.
		IndexedHashMap<Integer, FolioData> pagination = getFolioReader().getFolioDataMap(pavkey);

		boolean erasePagination = (firstPage == 0);
		boolean ok = erasePagination ||
			mayApplyPagination(pagination, dokkeys, firstPage, prefix, postfix);
		if (!ok)
		{
			throw new ComoException("Could not repaginate documents",
															ErrorType.PAGINA_ALREADY_EXISTS);
		}

		try
		{
			int i = 0;
			PagData pagData = null;
			boolean reloadPagination = false;
			for (int dokkey : dokkeys)
			{
				FolioData docPagination = pagination.get(dokkey);
				// Documents with no pag row for this folio get one inserted first, because the
				// numbering pass below only updates existing rows.
				if (docPagination == null)
				{
					oldPages[i] = 0;
					pagData = new PagData();
					pagData.setPagdokkeyi(dokkey);
					pagData.setPagpavkeyi(pavkey.getPavkeyi());
					DataHandler.insRow(pagData, sqlAcc, false);
					reloadPagination = true;
				}
				else
				{
					oldPages[i] = docPagination.getPagdata().getPagpags();
				}
				i++;
			}
			if (reloadPagination)
			{
				// The reload is needed because the numbering loop reads each document's page span
				// from the map, including documents inserted just above.
				pagination = getFolioReader().getFolioDataMap(pavkey);
			}

			// A single PagData is reused for all updates. In erase mode, prefix and postfix are
			// never set on it.
			pagData = new PagData();
			if (!erasePagination)
			{
				pagData.setPagprec(prefix);
				pagData.setPagposc(postfix);
			}

			pagData.setPagpavkeyi(pavkey.getPavkeyi());
			// The page counter is a short, matching what setPagpags accepts, so the running total
			// wraps past the short range.
			short currentPage = (short) firstPage;
			for (int dokkey : dokkeys)
			{
				pagData.setPagdokkeyi(dokkey);
				pagData.setPagpags(currentPage);
				DataHandler.updRow(pagData, sqlAcc);
				FolioData docPagination = pagination.get(dokkey);
				if (!erasePagination)
					currentPage += docPagination.getDoksnli() - docPagination.getDoksnei() + 1;
			}
		}
		catch (Exception e)
		{
			throw new ComoException("Could not set pagination",
															ErrorType.SERVICES_INTERNAL_ERROR,
															e);
		}

	}

	/**
	 * Returns false when the new range firstPage..lastPage overlaps the range of another
	 * already-numbered document with the same prefix and postfix. Documents with page 0 and
	 * documents being renumbered are ignored. Example: an existing document at page 5 spanning 3
	 * pages covers 5..7, so a new range 7..8 conflicts.
	 */
	private static boolean mayApplyPagination(IndexedHashMap<Integer,
																													 FolioData> pagination,
																						int[] dokkeys,
																						int firstPage,
																						String prefix,
																						String postfix)
	{
		int pageCount = getPageCount(pagination, dokkeys);
		int lastPage = getLastPage(firstPage, pageCount);

		for (int i = 0; i < pagination.size(); i++)
		{
			FolioData folioData = pagination.getValue(i);
			if (folioData.getPagdata().getPagpags() == 0)
			{
				// no pagination setting
				continue;
			}

			boolean isToBePaginated = isToBePaginated(dokkeys, folioData);
			if (isToBePaginated)
			{
				// is to be paginated
				continue;
			}

			int curLastPage = folioData.getPagdata().getPagpags() +
				folioData.getDoksnli() -
				folioData.getDoksnei();
			int curFirstPage = folioData.getPagdata().getPagpags();
			if (firstPage <= curLastPage &&
				lastPage >= curFirstPage &&
				prefix.equals(folioData.getPagdata().getPagprec()) &&
				postfix.equals(folioData.getPagdata().getPagposc()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The result is clamped at 0. For example, firstPage 0 with pageCount 0 gives -1, which is
	 * raised to 0.
	 */
	private static int getLastPage(int firstPage, int pageCount)
	{
		int lastPage = firstPage + pageCount - 1;
		if (lastPage < 0)
			lastPage = 0;
		return lastPage;
	}

	/**
	 * Sums the inclusive page spans (doksnli - doksnei + 1) of the requested documents. Each key
	 * is looked up in the pagination map.
	 */
	private static int getPageCount(IndexedHashMap<Integer, FolioData> pagination, int[] dokkeys)
	{
		int pageCount = 0;
		for (int dokkey : dokkeys)
		{
			FolioData docPagination = pagination.get(dokkey);
			int curPageCount = docPagination.getDoksnli() - docPagination.getDoksnei() + 1;
			pageCount += curPageCount;
		}
		return pageCount;
	}

	/**
	 * A linear scan of the requested keys for the given row's document key.
	 */
	private static boolean isToBePaginated(int[] dokkeys, FolioData folioData)
	{
		boolean isToBePaginated = false;
		int curDocKey = folioData.getPagdata().getPagdokkeyi();
		for (int dokkey : dokkeys)
		{
			if (dokkey == curDocKey)
			{
				isToBePaginated = true;
				break;
			}
		}
		return isToBePaginated;
	}

	/**
	 * Delete folio versions, or any {@link PavData}, which are given in the parameter
	 *
	 * @param keys
	 * @return true if any data was deleted, false otherwise
	 * @throws ComoException
	 */
	public boolean erase(PavKeyObj[] keys) throws ComoException
	{
		// A null array fails the guard, while an empty array returns false before touching the
		// database.
		SafeGuard.notNull(keys, "erase keys[] are null");

		if (0 == keys.length)
			return false;

		boolean change = false;

		// Versions whose name is in the automatic-job default folio set are dropped, so they are
		// never erased. If every key is filtered out, the method returns false.
		List<PavKeyObj> pavKeys = filterStandardFolios(keys);
		if (!pavKeys.isEmpty())
		{
			InClauseCreator clausePag = new InClauseCreator("pagpavkeyi");
			InClauseCreator clausePav = new InClauseCreator("pavkeyi");

			for (int i = 0; i < pavKeys.size(); i++)
			{
				clausePag.addkey(pavKeys.get(i).getPavkeyi());
				clausePav.addkey(pavKeys.get(i).getPavkeyi());
			}

			// Deletion order matters: pag, then cxo, then pav, then orphaned kpz rows. The kpz
			// cleanup finds orphans only once the pav rows are gone. Any failure rolls back all
			// four steps.
			CMTransaction transaction = sqlAcc.newTransaction();
			try
			{
				transaction.beginWork();
				sqlAcc.compile(SQL_DEL_PAGINATION + clausePag.getClause());
				sqlAcc.execute();
				change |= (0 < sqlAcc.getCount());

				// Delete relating cxEpaper order data
				change |= (0 < new CxEpaperExportOrderEraser(sqlAcc).deleteForFolioVersions(pavKeys));

				sqlAcc.compile(SQL_DEL_FOLIO + clausePav.getClause());
				sqlAcc.execute();
				change |= (0 < sqlAcc.getCount());

				sqlAcc.compile(SQL_RESET_KAVPAV);
				sqlAcc.execute();

				transaction.commit();
			}
			catch (Exception e)
			{
				transaction.rollBack();
				throw new ComoException("Eraser.erase[]: Could not delete array",
																ErrorType.DATABASE_EXECUTE_FAILED,
																e);
			}
		}
		return change;
	}

	/**
	 * Loads the full PavData rows for the keys and keeps the keys of those whose pavbezc is not a
	 * default folio name.
	 */
	private List<PavKeyObj> filterStandardFolios(PavKeyObj[] keys) throws ComoException
	{
		PavData[] pavDatas = new DataSetLoader(sqlAcc).loadAll(keys, PavData.class);
		Set<String> defaultFolioNames = AutoJobInfoBuilder.getDefaultFolios();
		return Arrays.stream(pavDatas)
			.filter(p -> !defaultFolioNames.contains(p.getPavbezc()))
			.map(PavData::createKeyObj)
			.toList();
	}

	/**
	 * On folio absolved by {@link PavKeyObj} this method removes all associations to {@link PagData} which
	 * are not associated with a {@link DokData} in this folios context based on it's belonging katalog, which in
	 * turn must be equal to the associated context
	 *
	 * @param folio the folio with the current folio relations will be analysed
	 * @return Returns the unassigned {@link PagKeyObj} array
	 */
	public PagKeyObj[] maintainVariantSpecificFolios(PavKeyObj folio) throws ComoException
	{
		// First construct relating {@link PavData} object
		PavData pavdata = getFolioReader().getFolioVersion(folio);

		// When the folio is "global", no specific analysis is performed
		if ((null == pavdata) || FolioFlags.isGlobal(pavdata.getPavflgi()))
			return new PagKeyObj[0];

		// The filter yields the documents valid for the folio's catalog and this folio. The query
		// below selects this folio's pag rows whose document is not among them.
		DocumentFilterSQL validDocs = new DocumentFilterSQL(WhereClauseGenerator.isOracle(sqlAcc),
																												sqlAcc.getDb().getUpperFunc());
		String validDocsSQL =
			validDocs.getSQLString(new KatKeyObj(pavdata.getPavkatkeyi()), null, folio, null, null,
														 null);

		// Collect docs which are invalid either due to a different document variant context or dok-pav relation
		// no longer valid ...
		String sql =
			"SELECT pagpavkeyi, pagkavkeyi, pagdokkeyi FROM pag WHERE pagpavkeyi = :1 AND pagdokkeyi NOT IN "
				+ "(SELECT dokkeyi FROM (" + validDocsSQL + ") tmp1 )";
		sqlAcc.compile(sql);
		sqlAcc.bind(0, folio.getPavkeyi());

		sqlAcc.execute();

		PagKeyObj pagkey = new PagKeyObj();
		// The fetch loop sets exactly three key fields, so this check fails fast if PagKeyObj
		// gains or loses key columns.
		SafeGuard.isTrue(3 == pagkey.getKeyList().length, "PagKeyObj has changed");

		ArrayList<PagKeyObj> arrList = new ArrayList<PagKeyObj>();
		while (sqlAcc.fetch())
		{
			pagkey = new PagKeyObj();
			DataHandler.getRow(pagkey, sqlAcc, 0);
			pagkey.setPagpavkeyi(sqlAcc.getLongValue(0));
			pagkey.setPagkavkeyi(sqlAcc.getLongValue(1));
			pagkey.setPagdokkeyi(sqlAcc.getLongValue(2));

			arrList.add(pagkey);
		}

		// ... resolve unassignment
		PagKeyObj[] pags;
		// Matching rows are unassigned through unassignDocuments(PagKeyObj[]), which also removes
		// their cxo rows. When no row matches, null is returned instead of an empty array.
		if (!arrList.isEmpty())
		{
			pags = arrList.toArray((new PagKeyObj[arrList.size()]));
			unassignDocuments(pags);
		}
		else
		{
			pags = null;
		}

		return pags;
	}
}
