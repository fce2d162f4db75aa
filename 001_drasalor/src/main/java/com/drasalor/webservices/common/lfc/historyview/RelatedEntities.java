package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.tools.collections.CartesianProductUtil;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.IDataSetFetcher;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.selectors.AezDataSelector;
import com.drasalor.lago.model.selectors.AflDataSelector;
import com.drasalor.lago.model.selectors.ArtDataSelector;
import com.drasalor.lago.model.selectors.BozDataSelector;
import com.drasalor.lago.model.selectors.PflDataSelector;
import com.drasalor.lago.model.selectors.ProDataSelector;
import com.drasalor.lago.model.selectors.PrsDataSelector;
import com.drasalor.webservices.common.lfc.historyview.data.HisDataSet;
import com.drasalor.webservices.common.transfers.objects.structureddata.HistoryTableInitTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class RelatedEntities {

	private HistoryTableInitTO initTO;
	private List<DataRow> dataRows;
	private CMCursorFactory cursorFactory;

	// Should be used only if really needed!
	private static final boolean checkForDataTypesNeeded = false;

	public static final String ELE_PFL_MARKER = PflData.TABLEINFO.getTable() + "_ele";
	public static final String PRICE_PFL_MARKER = PflData.TABLEINFO.getTable() + "_price";

	public RelatedEntities(CMCursorFactory cursorFactory, HistoryTableInitTO initTO, List<DataRow> dataRows) {
		this.cursorFactory = cursorFactory;
		this.initTO = initTO;
		this.dataRows = dataRows;
	}

	/**
	 * Rebuilds the row list so that every row carries exactly one combination of related records
	 * from the tables named in the merge data. With no merge data the rows are returned unchanged;
	 * otherwise a row whose expansion yields null is dropped from the result.
	 */
	public List<DataRow> addMergeDataAndExpand() {

		// The merge data is a single string, so the table checks below are substring tests. The
		// element marker contains the PFL table name, so it also satisfies any check for that
		// name.
		if (this.initTO.getMergeData() != null && !this.initTO.getMergeData().isEmpty()) {

			// Base-Table = Merge-Table: We have exactly one datarow for every mergerow
			// So e.g, if PrsData is base, then every DataRow has its own PrsData
			// Otherwise, we have a "proper" MasterDetail relation, so the same master-DataRow can have several
			// detailtable-rows
			// in this case, we must expand the dataRows

			List<DataRow> dataRowsNew = new ArrayList<>();

			for (int i = 0; i < this.dataRows.size(); i++) {

				DataRow row = this.dataRows.get(i);

				// List with zero or more AbstractDataTypes that later comprise the
				// 'foreign rows' (Merge Rows)
				// For this row
				List<AbstractDataSet> allMergeRowsForCurRow = new ArrayList<>();

				// We should prevent duplicates among related data...
				// e.g. if PflData is related to ArtData, the very same data may be also related to
				// FuhData, PfuData... In this case, the 'goup by'-identifier would be different
				// so the system cannot detect it
				Set<ArtData> artDatas = this.addArticleRelationData(row, allMergeRowsForCurRow);
				this.addPriceRelationData(row, allMergeRowsForCurRow, artDatas);
				this.addPropertyRelationData(row, allMergeRowsForCurRow, artDatas);
				this.addElementRelationData(row, allMergeRowsForCurRow,
						this.initTO.getMergeData().contains(ELE_PFL_MARKER), artDatas);

				// The type check is always off here, so an empty list of related records keeps the
				// row as it is instead of dropping it.
				List<DataRow> expanded = expandRelationData(row, allMergeRowsForCurRow, this.initTO.getMergeData(),
						false);

				if (expanded == null) {
					row = null;
				} else {

					// row = MUST NOT be re-assigned! RowSelection of ScreenTable may not get lost
					// either, row MUST be only used as basis for cloning!!!

					for (int j = 0; j < expanded.size(); j++) {
						// Each expanded row is stored as returned by the expansion, so the original
						// row object stays in the new list.
						dataRowsNew.add(expanded.get(j));
					}
				}

			}

			this.dataRows = dataRowsNew;
		}

		return this.dataRows;
	}

	/**
	 * Data rows need to be unique in all merge tables. Therefore expand data rows accordingly.
	 */
	public static List<DataRow> expandRelationData(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow,
			String dataTypesNeeded, boolean checkForDataTypesNeed) {

		List<DataRow> expanded = null;

		if (!allMergeRowsForCurRow.isEmpty()) {

			// Group by dataTypes
			ListMap<String, AbstractDataSet> typesData = new ListMap<>();
			for (AbstractDataSet data : allMergeRowsForCurRow) {
				// Groups by table name. Each group becomes one factor of the Cartesian product.
				typesData.add(data.getTabName(), data);
			}

			// Point is that we do not know how many elements there are for one article
			// So, we always assume 1:n-Relations, therefore searching n:n here would not make sense

			// The crucial part is building the Carthesian product,
			// where uniqueness of AbstractDataTypes is one additional constraint
			// in the predicate
			// Empty DataTypes should be removed because we build cartesian product of non-empty DataTypes

			if (checkForDataTypesNeed && StringTools.stringToArray(dataTypesNeeded).length != typesData.keySet().size()) {

				return null;

			} else {

				List<Set<AbstractDataSet>> allData = new ArrayList<>();

				for (String type : typesData.keySet()) {
					// Article and element properties are not combined. They are appended in full
					// to every resulting row below, so each row gets all of them.
					if (!type.equals(AflData.TABLEINFO.getTable()) && !type.equals(PflData.TABLEINFO.getTable())) {
						// A HashSet drops records that are equal, so the same record fetched by
						// two routes counts only once in the product.
						allData.add(new HashSet<>(typesData.get(type)));
					}
				}

				// Rejects a combination if it holds a price whose article is not one of the
				// combination's articles. Example: articles {10}, price article keys {10, 11}
				// gives 11 left over, so the combination is rejected. With no article in the
				// combination, every price is accepted.
				Predicate<List<AbstractDataSet>> acceptFunction = (list) -> {
					// Check, if every DataType is unique:

					// Article variants do not have the same AbstractDataType but the same ArtKey
					// Therefore we create the set of Articles here for uniqueness test

					List<Integer> prsArtKeys = new ArrayList<>(
							list.stream().filter(prs -> prs instanceof PrsData).mapToInt(prs -> ((PrsData) prs).getPrsartkeyi()).boxed().distinct().sorted().toList()
					);

					List<Integer> artKeys = new ArrayList<>(
							list.stream().filter(art -> art instanceof ArtData).mapToInt(art -> ((ArtData) art).getArtkeyi()).boxed().distinct().sorted().toList()
					);

						if (!artKeys.isEmpty()) {
							prsArtKeys.removeAll(artKeys);
							if (!prsArtKeys.isEmpty()) {
								return false;
							}
						}
						
					return true;
				};

				Set<List<AbstractDataSet>> cartesianProduct = CartesianProductUtil.cartesianProduct(allData,
						acceptFunction);

				// For each element of the CartesianProduct, we have exactly one TableSection
				// So, we may create one DataRow for every element of Cartesian Product

				// We now have iterated already through ROW-LEVEL of the Screentable
				// row = MUST NOT be re-assigned! RowSelection of ScreenTable may get lost
				// therefore row MUST only used as basis for cloning!!!

				int i = 0;
				for (List<AbstractDataSet> itemsForRow : cartesianProduct) {

					List<AbstractDataSet> itemsForRowCloned = new ArrayList<>();

					for (AbstractDataSet item : itemsForRow) {
						// Every combination gets its own copies of the data sets, so rows never
						// share merge-row instances.
						itemsForRowCloned.add(item.clone());
					}

					// The first combination is stored on the passed row itself, which keeps that
					// row object in the result. Only later combinations use clones of it.
					if (i == 0) {
						row.setMergeRows(itemsForRowCloned);
						expanded = new ArrayList<>();
						expanded.add(row);
					} else {
						// Well, this is not a simple clone!
						// clone() of RowClasses also clones the mergerows of the original object
						DataRow rowNew = row.clone();
						rowNew.setMergeRows(itemsForRowCloned);
						expanded.add(rowNew);
					}

					i++;
				}

			}

			// Add Article Properties to every row

			List<AbstractDataSet> articleProperties = typesData.get(AflData.TABLEINFO.getTable());

			if (expanded != null) {
				for (DataRow e : expanded) {
					e.addMergeRows(articleProperties);
				}
			}

			// Add Element Properties to every row

			List<AbstractDataSet> elementProperties = typesData.get(PflData.TABLEINFO.getTable());

			if (expanded != null) {
				for (DataRow e : expanded) {
					e.addMergeRows(elementProperties);
				}
			}

		} else if (!checkForDataTypesNeed) {
			// Well, NOT check for DataTypesNeed means
			// Well, I need no expansion.

			// You can let me pass through, because the problem with the expansion of the
			// data rows could similtaneously lead to a missing expansion of the block rows
			// As soon as we can check precicely that we for sure retrieved all merged tables,
			// we can remove this expansion...
			// row = MUST NOT be re-assigned! RowSelection of ScreenTable may get lost
			// therefore row MUST only used as basis for cloning!!!

			return List.of(row);

		}

		return expanded;

	}

	/**
	 * When prices are requested, the source is the first history type present, in the order AEZ,
	 * PRO, ART, AFL. Otherwise prices are still loaded for each collected article, and the product
	 * filter then pairs them with their articles.
	 */
	private void addPriceRelationData(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow, Set<ArtData> artDatas) {

		if (this.initTO.getMergeData().contains(PrsData.TABLEINFO.getTable())) {

			if (row.getHisAezData() instanceof HisDataSet) {
				getPriceByAez(row, allMergeRowsForCurRow);
			} else if (row.getHisProData() instanceof HisDataSet) {
				getPriceByPro(row, allMergeRowsForCurRow);
			} else if (row.getHisArtData() instanceof HisDataSet) {
				getPriceByArt(row, allMergeRowsForCurRow, ((ArtData) row.getHisArtData().getData()).createKeyObj());
			} else if (row.getHisAflData() != null) {
				getPriceByArt(row, allMergeRowsForCurRow,
						new ArtKeyObj(row.getHisAflData().getAflData().getAflartkeyi(),
								row.getHisAflData().getAflData().getAflkavkeyi()));
			}
		} else if (!artDatas.isEmpty()) {
			for (ArtData artData : artDatas) { // We need only get PRS-Data, if we have no price-data yet
				getPriceByArt(row, allMergeRowsForCurRow, artData.createKeyObj());
			}
		}
	}

	/**
	 * Returns the articles found for this row, for use by the later steps. Requesting ART takes
	 * precedence over BLD. Under ART, the results from PRO, AFL and PRS history are combined.
	 */
	private Set<ArtData> addArticleRelationData(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow) {
		Set<ArtData> result = new HashSet<>();
		if (this.initTO.getMergeData().contains(ArtData.TABLEINFO.getTable())) {
			result.addAll(getArticleByPro(row, allMergeRowsForCurRow));
			result.addAll(getArticleByAfl(row, allMergeRowsForCurRow));
			result.addAll(getArticleByPrs(row, allMergeRowsForCurRow));
		} else if (this.initTO.getMergeData().contains(BldData.TABLEINFO.getTable())) {
			result.addAll(getArticleByBld(row, allMergeRowsForCurRow));
		} else if (this.initTO.getMergeData().contains(BflData.TABLEINFO.getTable())) {
		}
		return result;
	}

	/**
	 * Loads article properties when AFL is requested. The source is the first history type present
	 * in the order ART, AEZ, PRO; the collected articles are used only when none of these is
	 * present.
	 */
	private void addPropertyRelationData(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow,
			Set<ArtData> artDatas) {

		if (this.initTO.getMergeData().contains(AflData.TABLEINFO.getTable())) {

			if (row.getHisArtData() instanceof HisDataSet) {
				getAflByArt(allMergeRowsForCurRow, row.getHisArtData().getBaseData().createKeyObj());
			} else if (row.getHisAezData() instanceof HisDataSet) {
				AezData aezData = (AezData) row.getHisAezData().getData();
				if (aezData != null) {
					getAflByArt(allMergeRowsForCurRow,
							new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi()));
				}
			} else if (row.getHisProData() instanceof HisDataSet) {
				ProData proData = (ProData) row.getHisProData().getData();
				if (proData != null) {
					try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
						AflDataSelector aflSelector = new AflDataSelector(List.of(proData.createKeyObj()));
						IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, AflData.class, aflSelector);
						List<AflData> aflDatas = fetcher.fetchRows(AflData.class);
						for (int i = 0; i < aflDatas.size(); i++) {
							AflData aflData = aflDatas.get(i);
							allMergeRowsForCurRow.add(aflData);
						}
					} catch (ComoException e) {
						Logger.APPLICATION.error(e.getLocalizedMessage());
						throw new ComoRuntimeException(e);
					}
				}
			} else if (!artDatas.isEmpty()) {
				// Problem: if artData-rows are different only by validDates,
				// we would retrieve AFL-rows twice...
				for (ArtData artData : artDatas) {
					// The same AFL rows can be added once per article here. They end up in a
					// single list on every row, and that list is not deduplicated.
					getAflByArt(allMergeRowsForCurRow, artData.createKeyObj());
				}
			}

		}

	}

	/**
	 * One query per article key. Any ComoException is logged and rethrown unchecked, which aborts
	 * the whole expansion.
	 */
	private void getAflByArt(List<AbstractDataSet> allMergeRowsForCurRow, ArtKeyObj artKey) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			AflDataSelector aflSelector = new AflDataSelector(List.of(artKey));
			List<AflData> aflDatas = DataSetTools.getRows(sqlAcc, AflData.class, aflSelector);
			for (int i = 0; i < aflDatas.size(); i++) {
				AflData aflData = aflDatas.get(i);
				allMergeRowsForCurRow.add(aflData);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage());
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * The element marker first adds the element that owns an element-type PFL row. Elements then
	 * come from history when PRO is requested; otherwise they come from the collected articles,
	 * always with their element properties.
	 */
	private void addElementRelationData(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow,
			boolean addElementProperties, Set<ArtData> artDatas) {

		if (this.initTO.getMergeData().contains(ELE_PFL_MARKER)) {

			if (row.getHisPflData() != null) {

				PflData pfl = row.getHisPflData().getBaseData();
				if (pfl.getPfltyps() == GenericPropertyOwnerEnum.Element.value) {

					ProKeyObj proKey = new ProKeyObj(pfl.getPflobjkeyi(), pfl.getPflvarkeyi());
					try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
						DataSetLoader loader = new DataSetLoader(sqlAcc);
						ProData proData = (ProData) loader.load(proKey);
						// Skips the element if an equal record was already collected for this row.
						if (proData != null && !allMergeRowsForCurRow.contains(proData)) {
							allMergeRowsForCurRow.add(proData);
						}
					} catch (ComoException e) {
						Logger.APPLICATION.error(e.getLocalizedMessage());
						throw new ComoRuntimeException(e);
					}
				}

			}
		}

		if (this.initTO.getMergeData().contains(ProData.TABLEINFO.getTable())) {
			getFromHistoryData(row, allMergeRowsForCurRow, addElementProperties);
		} else if (!artDatas.isEmpty()) {
			for (ArtData artData : artDatas) {
				getElementByArt(row, allMergeRowsForCurRow, artData.createKeyObj(), true);
			}
		}
	}

	/**
	 * addElementProperties only controls whether PFL rows are fetched. With only PRO history and
	 * the flag off, nothing is added.
	 */
	private void getFromHistoryData(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow,
			boolean addElementProperties) {

		// Elements are taken from the first available kind of history data

		if (row.getHisAezData() instanceof HisDataSet) {
			getElementByAez(row, allMergeRowsForCurRow, addElementProperties);
		} else if (row.getHisArtData() instanceof HisDataSet) {
			getElementByArt(row, allMergeRowsForCurRow, ((ArtData) row.getHisArtData().getData()).createKeyObj(),
					addElementProperties);
		} else if (row.getHisAflData() != null) {
			getElementByArt(row, allMergeRowsForCurRow,
					new ArtKeyObj(row.getHisAflData().getAflData().getAflartkeyi(),
							row.getHisAflData().getAflData().getAflkavkeyi()),
					addElementProperties);
		} else if (addElementProperties && row.getHisProData() instanceof HisDataSet) {
			getElementPfls(allMergeRowsForCurRow, row.getHisProData().getBaseData().createKeyObj());
		}

	}

	private void getElementPfls(List<AbstractDataSet> allMergeRowsForCurRow, ProKeyObj proKey) {
		if (proKey != null) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				PflDataSelector pflSelector = new PflDataSelector(List.of(proKey), GenericPropertyOwnerEnum.Element);
				IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, PflData.class, pflSelector);
				allMergeRowsForCurRow.addAll(fetcher.fetchRows(PflData.class));
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getLocalizedMessage());
				throw new ComoRuntimeException(e);
			}
		}
	}

	/**
	 * Resolves elements through the AEZ link rows of the article, then loads all of them in one
	 * query on the same cursor.
	 */
	private void getElementByArt(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow, ArtKeyObj artKey,
			boolean addElementProperties) {

		if (artKey != null) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				AezDataSelector aezSelector = new AezDataSelector(List.of(artKey));
				IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, AezData.class, aezSelector);
				List<AezData> aezDatas = fetcher.fetchRows(AezData.class);
				if (aezDatas != null && !aezDatas.isEmpty()) {
					// Duplicate AEZ links collapse to one key. Example: (pro 5, kav 1), (pro 5,
					// kav 1), (pro 7, kav 1) gives keys 5/1 and 7/1.
					List<ProKeyObj> proKeys = aezDatas.stream()
							.map(aez -> new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi())).distinct().toList();
					ProDataSelector proSelector = new ProDataSelector(proKeys);
					fetcher = DataSetTools.fetchRows(sqlAcc, ProData.class, proSelector);
					List<ProData> proDatas = fetcher.fetchRows(ProData.class);
					for (int i = 0; i < proDatas.size(); i++) {
						ProData proData = proDatas.get(i);
						allMergeRowsForCurRow.add(proData);
					}
					// And finally, the element-properties for the proDatas
					if (addElementProperties) {
						// Skips the PFL query when no element was found.
						if (!proDatas.isEmpty()) {
							PflDataSelector pflSelector = new PflDataSelector(
									proDatas.stream().map(pro -> pro.createKeyObj()).collect(Collectors.toList()),
									GenericPropertyOwnerEnum.Element);
							fetcher = DataSetTools.fetchRows(sqlAcc, PflData.class, pflSelector);
							allMergeRowsForCurRow.addAll(fetcher.fetchRows(PflData.class));
						}
					}
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getLocalizedMessage());
				throw new ComoRuntimeException(e);
			}
		}
	}

	private void getElementByAez(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow,
			boolean addElementProperties) {
		// Loads exactly the one element named by the AEZ row of the history; a missing AEZ record
		// adds nothing.
		AezData aezData = (AezData) row.getHisAezData().getData();
		if (aezData != null) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				ProKeyObj proKey = new ProKeyObj(aezData.getAezprokeyi(), aezData.getAezkavkeyi());
				ProDataSelector proSelector = new ProDataSelector(List.of(proKey));
				IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, ProData.class, proSelector);
				List<ProData> proDatas = fetcher.fetchRows(ProData.class);
				for (int i = 0; i < proDatas.size(); i++) {
					ProData proData = proDatas.get(i);
					allMergeRowsForCurRow.add(proData);
				}
				// And finally, the element-properties for the proDatas
				if (addElementProperties) {
					if (!proDatas.isEmpty()) {
						PflDataSelector pflSelector = new PflDataSelector(
								proDatas.stream().map(pro -> pro.createKeyObj()).collect(Collectors.toList()),
								GenericPropertyOwnerEnum.Element);
						fetcher = DataSetTools.fetchRows(sqlAcc, PflData.class, pflSelector);
						allMergeRowsForCurRow.addAll(fetcher.fetchRows(PflData.class));
					}
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getLocalizedMessage());
				throw new ComoRuntimeException(e);
			}
		}
	}

	private List<ArtData> getArticleByPro(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow) {
		List<ArtData> result = new ArrayList<>();
		if (row.getHisProData() instanceof HisDataSet) {
			ProData proData = (ProData) row.getHisProData().getData();
			if (proData != null) {
				try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
					ArtDataSelector artSelector = new ArtDataSelector(List.of(proData.createKeyObj()));
					IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, ArtData.class, artSelector);
					List<ArtData> artDatas = fetcher.fetchRows(ArtData.class);
					for (int i = 0; i < artDatas.size(); i++) {
						ArtData artData = artDatas.get(i);
						result.add(artData);
						allMergeRowsForCurRow.add(artData);
					}
				} catch (ComoException e) {
					Logger.APPLICATION.error(e.getLocalizedMessage());
					throw new ComoRuntimeException(e);
				}
			}
		}
		return result;
	}

	private List<ArtData> getArticleByAfl(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow) {
		List<ArtData> result = new ArrayList<>();
		if (row.getHisAflData() != null) {
			AflData aflData = row.getHisAflData().getAflData();
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				DataSetLoader loader = new DataSetLoader(sqlAcc);
				ArtData artData = (ArtData) loader
						.load(new ArtKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi()));
				if (artData != null) {
					result.add(artData);
					allMergeRowsForCurRow.add(artData);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getLocalizedMessage());
				throw new ComoRuntimeException(e);
			}
		}
		return result;
	}

	private List<ArtData> getArticleByPrs(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow) {
		List<ArtData> result = new ArrayList<>();
		if (row.getHisPrsData() != null) {
			PrsData prsData = row.getHisPrsData().getPrsData();
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				DataSetLoader loader = new DataSetLoader(sqlAcc);
				ArtData artData = (ArtData) loader
						.load(new ArtKeyObj(prsData.getPrsartkeyi(), prsData.getPrskavkeyi()));
				if (artData != null) {
					result.add(artData);
					allMergeRowsForCurRow.add(artData);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getLocalizedMessage());
				throw new ComoRuntimeException(e);
			}
		}
		return result;
	}

	/**
	 * Articles of the BLD row are found through its article-type BOZ links. Each link adds all
	 * article variants within the catalog of the init data.
	 */
	private List<ArtData> getArticleByBld(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow) {
		List<ArtData> result = new ArrayList<>();
		if (row.getHisBldData() != null) {
			BldData bldData = row.getHisBldData().getBaseData();
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				BozDataSelector bozSelector = new BozDataSelector(List.of(bldData.createKeyObj()),
						BoztypEnum.BOZ_ARTICLE);
				IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, BozData.class, bozSelector);
				List<BozData> bozDatas = fetcher.fetchRows(BozData.class);
				for (int i = 0; i < bozDatas.size(); i++) {
					// Every loader uses the same cursor, which stays open until all links are
					// processed.
					ArticleLoader artLoader = new ArticleLoader(sqlAcc);
					Collection<ArtData> artDatas = artLoader.getAllArticleVariants(
							List.of(Integer.valueOf(bozDatas.get(i).getBozobjkeyi())),
							new KatKeyObj(this.initTO.getKatKey()));
					if (artDatas != null) {
						result.addAll(artDatas);
						allMergeRowsForCurRow.addAll(artDatas);
					}
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getLocalizedMessage());
				throw new ComoRuntimeException(e);
			}
		}
		return result;
	}

	private void getPriceByPro(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow) {
		ProData proData = row.getHisProData().getBaseData();
		if (proData != null) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				PrsDataSelector prsSelector = new PrsDataSelector(List.of(proData.createKeyObj()));
				IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, PrsData.class, prsSelector);
				List<PrsData> prsDatas = fetcher.fetchRows(PrsData.class);
				for (int i = 0; i < prsDatas.size(); i++) {
					PrsData prsData = prsDatas.get(i);
					allMergeRowsForCurRow.add(prsData);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getLocalizedMessage());
				throw new ComoRuntimeException(e);
			}
		}
	}

	private void getPriceByArt(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow, ArtKeyObj artKey) {
		if (artKey != null) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				getPriceByArtImpl(allMergeRowsForCurRow, artKey, sqlAcc);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getLocalizedMessage());
				throw new ComoRuntimeException(e);
			}
		}
	}

	private void getPriceByAez(DataRow row, List<AbstractDataSet> allMergeRowsForCurRow) {
		AezData aezData = (AezData) row.getHisAezData().getData();
		if (aezData != null) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				getPriceByArtImpl(allMergeRowsForCurRow, new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi()),
						sqlAcc);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getLocalizedMessage());
				throw new ComoRuntimeException(e);
			}
		}
	}

	/**
	 * Uses the caller's cursor and leaves closing it to the caller; ComoException is passed on for
	 * the caller to wrap.
	 */
	private void getPriceByArtImpl(List<AbstractDataSet> allMergeRowsForCurRow, ArtKeyObj artKey, SQLAccess sqlAcc)
			throws ComoException {
		PrsDataSelector prsSelector = new PrsDataSelector(List.of(artKey));
		IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, PrsData.class, prsSelector);
		List<PrsData> prsDatas = fetcher.fetchRows(PrsData.class);
		for (int i = 0; i < prsDatas.size(); i++) {
			PrsData prsData = prsDatas.get(i);
			allMergeRowsForCurRow.add(prsData);
		}
	}

}
