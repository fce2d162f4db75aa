/*
 * Collects page numbers per pavKey and page ranges per dokKey during one catalog import, then
 * checks them and writes them to the database. startCatalog clears all state and loads the page
 * range of every dok row of the catalog into dokHash. setPagina is then called per entry; the
 * first call for a pavKey loads that pavKey's name and stored rows, and later calls record new or
 * changed page numbers. endCatalog comes last: it rejects each changed pavKey whose sorted pages
 * overlap, then writes updates (only when doUpdate is set) before inserts.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.lago.model.datasets.PagData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PagHandler {
	final private static String emptyStr = "";
	
	/**
	 * Inclusive page range of one document, keyed by dokKey; getPageCount gives 2 for pageFrom 3
	 * and pageTo 4.
	 */
	private static class DokPages implements CMHashable {
		private int dokKey;
		private int pageFrom;
		private int pageTo;
		
		DokPages(int dokKey, int pageFrom, int pageTo) {
			this.dokKey = dokKey;
			this.pageFrom = pageFrom;
			this.pageTo = pageTo;
		}
		
		void setPages(int pageFrom, int pageTo) {
			this.pageFrom = pageFrom;
			this.pageTo = pageTo;
		}
		
		int getPageCount() {
			return pageTo - pageFrom + 1;
		}
		
		public int getCMHash() {
			return dokKey;
		}
	}
	
	/**
	 * One page entry with a write state: entries loaded from the database start unchanged, created
	 * ones start new. The key is the dok key, so each dokKey has one entry per PaginationData.
	 */
	private static class DokPagination implements CMHashable, Comparable<DokPagination> {
		private static final int pagUnchanged = 0;
		private static final int pagNew       = 1;
		private static final int pagChanged   = 2;
		
		private PagData pagData;
		private int state;
		
		private DokPagination(PagData pagData) {
			// loadData refills a single PagData for every fetched row, which is why this stores
			// pagData.clone() rather than the passed object.
			this.pagData = pagData.clone();
			this.state = pagUnchanged;
		}
		
		private DokPagination(int pavKey, int dokKey, short pagina) {
			this.pagData = new PagData();
			this.pagData.setPagpavkeyi(pavKey);
			this.pagData.setPagdokkeyi(dokKey);
			this.pagData.setPagpags(pagina);
			this.state = pagNew;
		}
		
		/**
		 * The state changes only when the value differs, and a new entry stays new, so it is
		 * inserted rather than updated.
		 */
		private void setPagina(short pagina) {
			if (pagina != pagData.getPagpags()) {
				pagData.setPagpags(pagina);
				if (this.state == pagUnchanged) {
					this.state = pagChanged;
				}
			}
		}
		
		private boolean isNew() {
			return (state == pagNew);
		}
		
		/**
		 * True for both new and changed entries, so a PaginationData holding only new entries
		 * still counts as changed in endCatalog.
		 */
		private boolean isChanged() {
			return (state != pagUnchanged);
		}
		
		private int getPagina() {
			return pagData.getPagpags();
		}
		
		public int getCMHash() {
			return pagData.getPagdokkeyi();
		}
		
		/**
		 * Sorts ascending by page number, which endCatalog's overlap check relies on.
		 */
		public int compareTo(DokPagination dokPagination) {
			return pagData.getPagpags() - dokPagination.pagData.getPagpags();
		}
	}
	
	/**
	 * All page entries of one pavKey, plus its name for log messages; the name stays empty when no
	 * pav row matches.
	 */
	private static class PaginationData implements CMHashable {
		private int pavKey;
		private String name;
		private CMHash<DokPagination> pagHash;
		
		private PaginationData(int pavKey) {
			this.pavKey = pavKey;
			this.name = emptyStr;
			this.pagHash = new CMHash<DokPagination>();
		}
		
		private String getName() {
			return name;
		}
		
		private boolean isChanged() {
			Iterator<DokPagination> pagIter = pagHash.getIterator();
			while (pagIter.hasNext()) {
				if (pagIter.next().isChanged()) {
					return true;
				}
			}
			return false;
		}
		
		List<DokPagination> getList() {
			List<DokPagination> pagList = new ArrayList<DokPagination>();
			Iterator<DokPagination> pagIter = pagHash.getIterator();
			while (pagIter.hasNext()) {
				pagList.add(pagIter.next());
			}
			Collections.sort(pagList);
			return pagList;
		}
		
		/**
		 * Reads the name first and ends that select before compiling the row query on the same
		 * cursor. The finally block ends the select even when a fetch throws.
		 */
		private void loadData(SQLAccess sqlAcc) throws ComoException {
			PagData pagData = new PagData();
			String sqlCmd;
			sqlCmd = DataHandler.parseSQL(pagData, "SELECT %A FROM %T WHERE pagpavkeyi = :1", null, null, false);
			pagHash.clear();
			try {
				sqlAcc.compile("SELECT pavbezc from pav WHERE pavkeyi = :1");
				sqlAcc.bind(0, pavKey);
				sqlAcc.execute();
				if (sqlAcc.fetch()) {
					name = sqlAcc.getStringValue(0);
				}
				sqlAcc.endSelect();
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, pavKey);
				sqlAcc.execute();
				while (DataHandler.fetchRow(pagData, sqlAcc, null)) {
					DokPagination dokPagination = new DokPagination(pagData);
					pagHash.addUni(dokPagination);
				}
			} finally {
				sqlAcc.endSelect();
			}
		}

		/**
		 * Used when the entry is not expected to exist yet: a missing dokKey gets a new entry for
		 * insert, and an existing one is changed only when doUpdate is set.
		 */
		private void setPagina(int dokKey, short pagina, boolean doUpdate) {
			DokPagination dokPagination = pagHash.find(dokKey);
			if (dokPagination == null) {
				dokPagination = new DokPagination(pavKey, dokKey, pagina);
				pagHash.add(dokPagination);
			} else if (doUpdate) {
				dokPagination.setPagina(pagina);
			}
		}

		/**
		 * Used for entries expected to exist. A stored entry is left alone unless doUpdate is set,
		 * but an entry created in this run is always updated. A missing entry is built through the
		 * loading constructor, so it starts unchanged and only becomes changed (then updated,
		 * never inserted) if pagina differs from the fresh PagData's page value.
		 */
		private void putPagina(int dokKey, short pagina, boolean doUpdate) {
			DokPagination dokPagination = pagHash.find(dokKey);
			if (dokPagination != null && !doUpdate && !dokPagination.isNew()) {
				return;
			}
			if (dokPagination == null) {
				PagData pagData = new PagData();
				pagData.setPagpavkeyi(pavKey);
				pagData.setPagdokkeyi(dokKey);
				dokPagination = new DokPagination(pagData);
				pagHash.addUni(dokPagination);
			}
			dokPagination.setPagina(pagina);
		}
		
		private int doInserts(SQLAccess sqlAcc) throws ComoException {
			int count = 0;
			Iterator<DokPagination> pagIter = pagHash.getIterator();
			while (pagIter.hasNext()) {
				DokPagination dokPagination = pagIter.next();
				if (dokPagination.state == DokPagination.pagNew) {
					DataHandler.insRow(dokPagination.pagData, sqlAcc,false);
					++count;
				}
			}
			return count;
		}
		
		private int doUpdates(SQLAccess sqlAcc) throws ComoException {
			int count = 0;
			Iterator<DokPagination> pagIter = pagHash.getIterator();	
			while (pagIter.hasNext()) {
				DokPagination dokPagination = pagIter.next();
				if (dokPagination.state == DokPagination.pagChanged) {
					DataHandler.updRow(dokPagination.pagData, sqlAcc);
					++count;
				}
			}
			return count;
		}
		
		public int getCMHash() {
			return pavKey;
		}
	}
	
	private SQLAccess sqlAcc;
	private boolean doUpdate;
	private CMHash<DokPages> dokHash;
	private CMHash<PaginationData> pavHash;
	private int insertCount;
	private int updateCount;
	
	/**
	 * doUpdate decides whether existing entries may be overwritten and whether endCatalog writes
	 * updates at all.
	 */
	PagHandler(SQLAccess sqlAcc, boolean doUpdate) {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("Database cursor must not be null");
		}
		this.sqlAcc = sqlAcc;
		this.doUpdate = doUpdate;
		this.pavHash = new CMHash<PaginationData>();
		this.dokHash = new CMHash<DokPages>();
		this.insertCount = 0;
		this.updateCount = 0;
	}
	
	void setDokPages(int dokKey, int pageFrom, int pageTo) {
		DokPages dokPages = dokHash.find(dokKey);
		if (dokPages == null) {
			dokPages = new DokPages(dokKey, pageFrom, pageTo);
			dokHash.add(dokPages);
		} else {
			dokPages.setPages(pageFrom, pageTo);
		}
	}
	
	/**
	 * For a multi-page document the page must have the same parity as its first page. For example,
	 * with pageFrom 3 and pageTo 4, pagina 6 gives 1 versus 0 and returns false, while pagina 5
	 * returns true. An unknown dokKey, a pagina of 0 or less, or a single-page document is always
	 * allowed.
	 */
	boolean maySetPagina(int dokKey, short pagina) {
		DokPages dokPages = dokHash.find(dokKey);
		if (dokPages != null && pagina > 0) {
			if (dokPages.getPageCount() > 1) {
				if ((dokPages.pageFrom & 1) != (pagina & 1)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * The first call for a pavKey registers it before loading, so later calls reuse the loaded
	 * data. exists selects putPagina, otherwise setPagina is used.
	 */
	void setPagina(int pavKey, int dokKey, short pagina, boolean exists) throws ComoException {
		PaginationData paginationData = pavHash.find(pavKey);
		if (paginationData == null) {
			paginationData = new PaginationData(pavKey);
			pavHash.add(paginationData);
			paginationData.loadData(sqlAcc);
		}
		if (exists) {
			paginationData.putPagina(dokKey, pagina, doUpdate);
		} else {
			paginationData.setPagina(dokKey, pagina, doUpdate);
		}
	}
	
	/**
	 * With a catalog key of 0, dokHash stays empty, so maySetPagina allows every page and
	 * endCatalog treats each entry as one page long.
	 */
	void startCatalog(StdImportCommon importCommon) throws ComoException {
		dokHash.clear();
		pavHash.clear();
		insertCount = 0;
		updateCount = 0;
		if (importCommon.getKatKey() != 0) {
			try {
				sqlAcc.compile("SELECT DISTINCT dokkeyi, doksnei, doksnli FROM dok WHERE dokkatkeyi = :1");
				sqlAcc.bind(0, importCommon.getKatKey());
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					int dokKey = sqlAcc.getLongValue(0);
					int pageFrom = sqlAcc.getLongValue(1);
					int pageTo = sqlAcc.getLongValue(2);
					DokPages dokPages = new DokPages(dokKey, pageFrom, pageTo);
					dokHash.add(dokPages);
				}
			} finally {
				sqlAcc.endSelect();
			}
		}
	}
	
	/**
	 * The overlap check walks the sorted pages and needs each page to be at least the previous
	 * page plus that page's count. For example, page 10 of a 2-page document requires the next
	 * page to be at least 12; page 11 gives 10 + 2 > 11, which is an overlap. Entries with page 0
	 * are skipped. An invalid pavKey is dropped as a whole, and none of its entries are written.
	 */
	void endCatalog(StdImportCommon importCommon) throws ComoException {
		Iterator<PaginationData> paginationIter = pavHash.getIterator();
		List<PaginationData> paginationList = new ArrayList<PaginationData>();
		insertCount = 0;
		updateCount = 0;
		while (paginationIter.hasNext()) {
			PaginationData paginationData = paginationIter.next();
			if (!paginationData.isChanged()) {
				continue;
			}
			List<DokPagination> paginaList = paginationData.getList();
			DokPages dokPages = null;
			int prevPage = 0;
			int pagCount = 1;
			boolean valid = true;
			for (int idx = 0; idx < paginaList.size(); ++idx) {
				DokPagination dokPagination = paginaList.get(idx);
				if (dokPagination.getPagina() == 0) {
					continue;
				}
				// The range looked up here serves both the error message and the pagCount used for
				// the next entry; unknown documents count as one page.
				dokPages = dokHash.find(dokPagination.getCMHash());
				if (prevPage + pagCount > dokPagination.getPagina()) {
					valid = false;
					String msg = "Folio version \"" + paginationData.getName() + "\" overlap at page " + dokPagination.getPagina();
					if (dokPages != null) {
						msg += "(doksnei=" + dokPages.pageFrom + ")";
					}
					importCommon.logError(msg, "PagHandler", false);
				}
				prevPage = dokPagination.getPagina();
				if (dokPages != null) {
					pagCount = dokPages.getPageCount();
				} else {
					pagCount = 1;
				}
			}
			if (valid) {
				paginationList.add(paginationData);
			} else {
				String msg = "Folio version \"" + paginationData.getName() + "\" not saved";
				importCommon.logMessage(msg, "PagHandler");
			}
		}
		// Updates run before inserts and only when doUpdate is set. insertCount and updateCount
		// therefore reflect only this endCatalog call.
		if (doUpdate) {
			for (int idx = 0; idx < paginationList.size(); ++idx) {
				PaginationData paginationData = paginationList.get(idx);
				updateCount += paginationData.doUpdates(sqlAcc);
			}
		}
		for (int idx = 0; idx < paginationList.size(); ++idx) {
			PaginationData paginationData = paginationList.get(idx);
			insertCount += paginationData.doInserts(sqlAcc);
		}
	}
	
	int insertCount() {
		return insertCount;
	}
	
	int updateCount() {
		return updateCount;
	}
}
