/*
 * Builds a one-column tree of rows for a search or thread folder, read from the folder's hierarchy
 * record. The constructor loads that record once, keeps the variants of its catalog that the
 * rights checker allows, and decides from the record whether the folder is threading. getDataPaged
 * then follows that flag: threading folders list threading groups, while other folders list child
 * hierarchy nodes. Threading row keys join the thread key and the Base64 of the Java-serialized
 * group criteria with "###", and a parent key sent back is split to recover the thread key.
 * Non-threading row keys are plain hierarchy keys, parsed back as integers.
 */
package com.drasalor.webservices.common.lfc.searchfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.ThrKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;
import com.drasalor.webservices.common.transfers.objects.ThreadingGroupTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * This class generalizes an access pattern applied by several loaders to retrieve subcollections of LaGo entries and store them into StructuredDataTOs.
 */
public class SearchAndThreadFolderSelectionDataLoader implements IFileWritingDataLoader<StructuredDataTO> {

	private final CMCursorFactory cursorFactory;

	private final HirKeyObj masterHirKey;
	private final boolean isThreading;
	private KavKeyObj[] kavKeys;

	private IMasterAccessor masterAccessor;
	private ExtendableSession session;

    public SearchAndThreadFolderSelectionDataLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, SearchfolderTO initializationTO, ExtendableSession session) {
		this.kavKeys = new KavKeyObj[0];

		this.cursorFactory = cursorFactory;
		// The folder's hierarchy key is built from the transfer object's key with 0 as its second
		// part, and is the root for both tree modes.
		this.masterHirKey = new HirKeyObj(initializationTO.key, 0);
		this.masterAccessor = masterAccessor;
		this.session = session;

		// Constructors cannot throw the checked ComoException, so it is logged and rethrown
		// unchecked, and no half-built loader escapes.
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				final IDataSetLoader loader = new DataSetLoader(sqlAcc);
				// The loaded dataset is cast to HirData, so the key must point to a hierarchy
				// record.
				final HirData hirData = (HirData) loader.load(this.masterHirKey);
				final KatKeyObj katKey = new KatKeyObj(hirData.getHirmaskeyi());
				final CatalogVariantFilter filter = new CatalogVariantFilter(sqlAcc);
				// Only variants of the folder's own catalog, from its hirmaskeyi field, are
				// fetched; the filter's other criteria are null.
				final KavKeyObj[] kavkeys = filter.getCatVarKeys(new KatKeyObj[]{katKey}, null, null, null);
				this.kavKeys = masterAccessor.getRightsChecker().getAccessibleKavs(kavkeys);

				// Set inside the try so the final field is assigned on the only path that finishes
				// construction.
				this.isThreading = SearchFolderUtil.isThreading(hirData);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId, boolean descending) throws ComoException {
		List<StructuredDataTO> retval = new ArrayList<StructuredDataTO>();

		// The cursor is opened in both modes but used only by the hierarchy loader of the
		// non-threading branch.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			if (this.isThreading) {

				// A new folder loader is built for each page request from the shared factory,
				// accessor and session.
				final SearchfolderLoader loader = new SearchfolderLoader(this.cursorFactory, this.masterAccessor, this.session);

				List<ThreadingGroupTO> groups;
				if (null != parentKey) {
					// Only the part before "###" is read; for a parent key of the form
					// "42###<encoded criteria>" the groups under thread 42 are loaded, and a
					// non-numeric prefix raises NumberFormatException.
					final String[] keyParts = parentKey.split("###");
					final ThrKeyObj thrKey = new ThrKeyObj(Integer.parseInt(keyParts[0]));
					groups = loader.getGroupsSub(this.masterHirKey.getHirkeyi(), thrKey);
				} else {
					// Without a parent key the top-level groups of the folder are loaded.
					groups = loader.getGroups(this.masterHirKey, null, this.masterHirKey.getHirkeyi());
				}

				for (ThreadingGroupTO threadingGroupTO : groups) {
					try {
						List<SearchItemData> groupContentCriterias = loader.getGroupContentCriterias(threadingGroupTO.requestId, new ThrKeyObj(threadingGroupTO.thrkey));

						StructuredDataTO dataTo = new StructuredDataTO();
						// The group's criteria list is serialized with Java object serialization
						// so the row key carries everything needed to query that group.
						try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
								ObjectOutputStream os = new ObjectOutputStream(bos);) {
							os.writeObject(groupContentCriterias);
							dataTo.setKey(String.valueOf(threadingGroupTO.thrkey) + "###" + CMBase64.encode(bos.toByteArray()));
						}

						dataTo.setColumnData(new String[] { threadingGroupTO.name });
						// Threading rows get an empty parent key at top level, whether parentKey
						// is null or empty.
						dataTo.setParentKey(StringUtils.isEmpty(parentKey) ? "" : parentKey);
						dataTo.setMayHaveChildren(true);
						retval.add(dataTo);
					} catch (Exception e) {
						// Any failure, including from serialization or criteria loading, aborts
						// the whole page as an unchecked exception.
						throw new RuntimeException(e);
					}
				}

			} else {
				HirKeyObj hirKey = this.masterHirKey;
				if (null != parentKey) {
					// In non-threading mode the parent key is the child hierarchy key sent as a
					// row key on an earlier page.
					hirKey = new HirKeyObj(Integer.parseInt(parentKey), 0);
				}
				HirLoader hirLoader = new HirLoader(sqlAcc);
				// Children of exactly one parent node are loaded; each becomes a row keyed by its
				// hierarchy key and labelled with its hirbezc text.
				HirData[] childrenForParents = hirLoader.getChildrenForParents(new HirKeyObj[] { hirKey });
				for (HirData hirData : childrenForParents) {
					StructuredDataTO dataTo = new StructuredDataTO();
					dataTo.setKey(String.valueOf(hirData.getHirkeyi()));
					dataTo.setColumnData(new String[] { hirData.getHirbezc() });
					dataTo.setMayHaveChildren(true);
					retval.add(dataTo);
				}
			}
		}

		// Null entries are dropped, and Stream.toList returns an unmodifiable list.
		return retval.stream().filter(Objects::nonNull).toList();
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
		// The single "name" column matches the one-element column data set on every row.
		structuredData.setColumnIds(new String[] { "name" });
		structuredData.setDefaultColumnNames(new String[] { "name" });
		structuredData.setTreeStructure(true);
		structuredData.setShowHeaders(false);

		return structuredData;
	}

	@Override
	public List<StructuredDataTO> loadRows(List<String> rowKeys) throws ComoException {
		return null;
	}

	@Override
	public IEntryCreator getEntryCreator() {
		return null;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// Column ids come from getStructuredDataInfoTo, so both stay in step; the locale is taken
		// from the current session at call time.
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), LagoSession.getCurrent().getLocale());
	}
}
