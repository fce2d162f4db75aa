/*
 * Turns rows of the kom table into ComponentTO transfer objects for an element and a set of
 * variant keys, adds readable names and optional extra fields, and can sort the result.
 * getComponents queries kom in batches of IN clauses, and each batch reuses the one SQLAccess in
 * sequence. fillComponents maps every row and resolves variant, category, element, page and
 * template through loaders. sort then orders the array with a locale-aware comparator. All lookups
 * go through caches held by the instance and never cleared here, so later calls on the same loader
 * reuse rows loaded by earlier ones.
 */
package com.drasalor.webservices.common.lfc.components;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.PlaceholderMarkUpdaterFactory;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.text.TextDecoder;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.extenders.CompSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.webservices.common.lfc.components.resources.ComponentsResources;
import com.drasalor.webservices.common.transfers.objects.ComponentTO;
import com.drasalor.webservices.common.utils.Utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ComponentsLoader {

	/**
	 * The single SQL connection used for the kom queries, the DataSetLoader, the element and
	 * document loaders and the placeholder data provider.
	 */
	private final SQLAccess sqlAcc;
	private final DataSetLoader loader;
	private final Locale locale;

	/**
	 * Variant names keyed by kav key; an entry is stored only when both the kav row and its kvt
	 * row were found.
	 */
	private final Map<KavKeyObj, String> map_KavKey_VariantName = new HashMap<KavKeyObj, String>();
	/**
	 * Category names keyed by rak key; missing categories are not stored, so they are looked up
	 * again each time.
	 */
	private final Map<RakKeyObj, String> map_RakKey_CategoryName = new HashMap<RakKeyObj, String>();
	/**
	 * Shared row cache keyed by data set key, filled by load(), fillElementName, fillPage and the
	 * template lookup in fillComponents.
	 */
	private final Map<DataSetKey, AbstractDataSet> cache = new HashMap<DataSetKey, AbstractDataSet>();

	public ComponentsLoader(SQLAccess sqlAcc, Locale locale) {
		super();
		this.sqlAcc = sqlAcc;
		this.loader = new DataSetLoader(this.sqlAcc);
		this.locale = locale;
	}

	/**
	 * Compares the text form of one ComponentTO field with a CMComparator built on the locale's
	 * Collator. Numbers such as keys and sequence numbers are turned into strings first, so they
	 * are ordered as text rather than by value.
	 */
	private class ComponentsComparator implements Comparator<ComponentTO> {

		private final short sortField;
		private final boolean desc;
		private final CMComparator comparator;

		public ComponentsComparator(short sortField, boolean sortDescending) {
			super();
			this.sortField = sortField;
			this.desc = sortDescending;

			comparator = new CMComparator(Collator.getInstance(locale));
		}

		@Override
		public int compare(ComponentTO o1, ComponentTO o2) {

			int result = 0;

			// Sort codes with no case here (0, 7, 9, 13 and others) leave result at 0. Arrays.sort
			// on objects is stable, so the input order is kept. Codes 10 and 11 both sort on the
			// combined print/internet string.
			switch (sortField) {
			case 1:
				result = comparator.compare("" + o1.getComponentKey(), "" + o2.getComponentKey());
				break;
			case 2:
				result = comparator.compare("" + o1.getComponentTypeStr(), "" + o2.getComponentTypeStr());
				break;
			case 3:
				result = comparator.compare(o1.getChangeDateStr(), o2.getChangeDateStr());
				break;
			case 4:
				result = comparator.compare("" + o1.getSequenceNumber(), "" + o2.getSequenceNumber());
				break;
			case 5:
				result = comparator.compare(o1.getName(), o2.getName());
				break;
			case 6:
				result = comparator.compare(o1.getCategoryName(), o2.getCategoryName());
				break;
			case 8:
				result = comparator.compare(o1.getVariantName(), o2.getVariantName());
				break;
			case 10:
			case 11:
				result = comparator.compare(o1.getIsPrintInternetStr(), o2.getIsPrintInternetStr());
				break;
			case 12:
				result = comparator.compare(o1.getLastUser(), o2.getLastUser());
				break;

			default:
				break;
			}

			// Descending order simply negates the ascending result.
			if (desc)
				result = result * (-1);

			return result;
		}
	};

	/**
	 * Returns the components of one element whose variant is in variantKeys, plus the global
	 * components with variant 0. The SQL ORDER BY only shapes the fetch order. The array is sorted
	 * again in Java after filling, so the comparator decides the final order.
	 */
	public ComponentTO[] getComponents(int elementKey, int[] variantKeys, ComponentTableRowFieldsEnum[] compFields,
			short sortField, boolean sortDescending) throws ComoException {

		// SqlTools splits the variant keys into one or more IN-clause strings; null entries are
		// skipped.
		String[] inClauses = SqlTools.getInClauses(variantKeys);

		List<KomData> komList = new ArrayList<KomData>();
		// Global rows (komkavkeyi = 0) are added only to the first non-null batch, so they are not
		// fetched once per batch.
		boolean addGlobal = true;

		for (String inClause : inClauses) {
			if (inClause != null) {
				String command = "SELECT %A FROM kom WHERE komprokeyi = :1 AND  ( "
						+ (addGlobal ? "komkavkeyi = 0 OR" : "") + " komkavkeyi IN $KAVKEYS$ ) ";

				// A sortField of 0 means no ORDER BY clause.
				if (sortField != 0) {
					command += " ORDER BY " + CompSortItemDataExt.GetSortFieldName(sortField);
					if (sortDescending)
						command += " DESC";
				}

				addGlobal = false;
				command = StringTools.searchAndReplace(command, "$KAVKEYS$", inClause);

				// DataHandler prepares the statement against the KomData layout before compiling;
				// the element key is bound to :1 at index 0.
				command = DataHandler.parseSQL(new KomData(), command, null, null, false);
				sqlAcc.compile(command);
				sqlAcc.bind(0, elementKey);
				sqlAcc.execute();

				// fetchRow fills the same object for each row, so it is cloned into the list and
				// replaced before the next fetch.
				KomData komData = new KomData();
				while (DataHandler.fetchRow(komData, sqlAcc, null)) {
					komList.add(komData.clone());
					komData = new KomData();
				}
			}
		}

		ComponentTO[] components = fillComponents(komList, compFields);
		components = sort(components, sortField, sortDescending);

		return components;
	}

	/**
	 * Sorts the given array in place and returns that same array.
	 */
	private ComponentTO[] sort(ComponentTO[] components, short sortField, boolean sortDescending) {

		Comparator<ComponentTO> comparator = new ComponentsComparator(sortField, sortDescending);
		Arrays.sort(components, comparator);

		return components;
	}

	/**
	 * Loads the given kom rows through loadSorted and fills them with placement text, last user
	 * and template name. No Java sort is applied afterwards.
	 */
	public ComponentTO[] getComponents(KomKeyObj[] komKeys) throws ComoException {
		KomData[] komData = loader.loadSorted(komKeys, KomData.class);
		ComponentTableRowFieldsEnum[] compFields = { ComponentTableRowFieldsEnum.CompSortKeyPlacementFlag,
				ComponentTableRowFieldsEnum.CompSortKeyLastUser, ComponentTableRowFieldsEnum.CompSortKeyKyp };
		return fillComponents(Arrays.asList(komData), compFields);
	}

	/**
	 * Base fields are always set. Each entry in compFields adds one extra field, and a null or
	 * empty array adds none. Results keep the order of komList.
	 */
	public ComponentTO[] fillComponents(List<KomData> komList, ComponentTableRowFieldsEnum[] compFields)
			throws ComoException {

		List<ComponentTO> componentTOs = new ArrayList<ComponentTO>();
		ComponentTO compTO;

		for (KomData k : komList) {
			compTO = new ComponentTO();
			compTO.setComponentKey(k.getKomkeyi());
			compTO.setVariantKey(k.getKomkavkeyi());
			compTO.setDocumentKey(k.getKomdokkeyi());
			compTO.setElementKey(k.getKomprokeyi());
			String dateStr = CMDate.getInstance().datetimeToString(k.getKomdlad());
			compTO.setChangeDateStr(dateStr);
			compTO.setName(k.getKombezc());
			compTO.setPlacementFlag(k.getKomplas());
			compTO.setComponentType(k.getKomtyps());
			compTO.setComponentTypeStr(getComponentType(k));

			fillVariantName(k, compTO);

			compTO.setCategory(k.getKomrakkeyi());
			fillCategoryName(k, compTO);

			compTO.setLf1i(k.getKomlf1i());
			compTO.setLf2i(k.getKomlf2i());
			compTO.setLf3i(k.getKomlf3i());
			compTO.setLf4i(k.getKomlf4i());

			compTO.setKomVersionNumber(k.getKomvnrs());

			fillElementName(compTO, k);

			fillPage(compTO, k);

			// Internet counts only for the value 1, print only for the value 0.
			compTO.setInternet(false);
			if (k.getKomifls() == 1)
				compTO.setInternet(true);

			compTO.setPrint(false);
			if (k.getKompfls() == 0)
				compTO.setPrint(true);

			if (compFields != null && compFields.length > 0) {

				for (ComponentTableRowFieldsEnum field : compFields) {

					// The template is looked up by kyp key plus the kvt key of the component's
					// variant. Example: kav 5 with kavkvtkeyi 3 and kyp 7 tries (7,3) first and
					// then (7,0). A global component keeps kvtKey 0 and tries only (7,0).
					if (field.equals(ComponentTableRowFieldsEnum.CompSortKeyKyp)) {

						int kvtKey = 0;

						if (k.getKomkavkeyi() != 0) {
							KavKeyObj kavKey = new KavKeyObj(k.getKomkavkeyi());

							// The kav row is read from the shared cache and stored there on a
							// miss, so components of the same variant load it only once.
							AbstractDataSet kavData = cache.get(kavKey);
							if (null == kavData) {
								kavData = loader.load(kavKey);
								if (null != kavData) {
									cache.put(kavKey, (KavData) kavData);
								}
							}

							if (null != kavData) {
								kvtKey = ((KavData) kavData).getKavkvtkeyi();
							}
						}

						KypKeyObj kypKey = new KypKeyObj(k.getKomkypkeyi(), kvtKey);
						AbstractDataSet kypData = cache.get(kypKey);

						if (null == kypData) {
							kypData = loader.load(kypKey);
							if (null != kypData) {
								cache.put(kypKey, (KypData) kypData);
							}
							/*
							 * no template for the variant: fall back to the
							 * global template
							 */
							if ((null == kypData) && kypKey.getKypkvtkeyi() != 0) {
								kypKey = new KypKeyObj(kypKey.getKypkeyi(), 0);
								kypData = cache.get(kypKey);
								if (null == kypData) {
									kypData = loader.load(kypKey);
								}
								if (null != kypData) {
									cache.put(kypKey, (KypData) kypData);
								}

							}
						}

						if (null != kypData)
							compTO.setTemplateName(((KypData) kypData).getKypbezc());
					} else if (field.equals(ComponentTableRowFieldsEnum.CompSortKeyPlacementFlag)) {
						String placementStr = "";

						// A status matching none of the three cases leaves the placement text
						// empty.
						switch (ComponentPlacementStatusEnum.getEnum(k.getKomplas())) {
						case NotPlacedInvalid:
							placementStr = ResourceMgr.getInstance(locale).getText(
									CommonResourcesResId.Cmp_NotPlacedInvalid);
							break;
						case Placed:
							placementStr = ResourceMgr.getInstance(locale).getText(CommonResourcesResId.Cmp_Placed);
							break;
						case NotPlacedValid:
							placementStr = ResourceMgr.getInstance(locale).getText(
									CommonResourcesResId.Cmp_NotPlacedValid);
							break;
						default:
							break;
						}

						compTO.setPlacementFlagStr(placementStr);
					} else if (field.equals(ComponentTableRowFieldsEnum.CompSortKeyThumbnail)) {

						fillThumbnail(k, compTO);

					} else if (field.equals(ComponentTableRowFieldsEnum.CompSortKeyLastUser)) {
						compTO.setLastUser(k.getKomnlbc());
					} else if (field.equals(ComponentTableRowFieldsEnum.CompSortKeyType)) {

						compTO.setComponentType(k.getKomtyps());
						String typeStr = getComponentType(k);
						compTO.setComponentTypeStr(typeStr);

					} else if (field.equals(ComponentTableRowFieldsEnum.CompSortKeyIsInternet)
							|| field.equals(ComponentTableRowFieldsEnum.CompSortKeyIsPrint)) {
						// Builds "Print", "Internet", "Print + Internet" or an empty string from
						// the same flag rules as the base fields. Print is only ever set to true
						// here; the base loop has already set it to false where it applies.
						compTO.setInternet(false);
						String printInternetStr = "";
						if (k.getKompfls() == 0) {
							compTO.setPrint(true);
							printInternetStr = "Print";
						}
						if (k.getKomifls() == 1) {
							compTO.setInternet(true);
							if (printInternetStr.length() > 0)
								printInternetStr += " + Internet";
							else
								printInternetStr += "Internet";
						}
						compTO.setIsPrintInternetStr(printInternetStr);
					} else if (field.equals(ComponentTableRowFieldsEnum.CompSortKeyFirstStory)) {
						compTO.setFirstStory(getText(k));
					}
				}
			}

			componentTOs.add(compTO);
		}

		return componentTOs.toArray(new ComponentTO[componentTOs.size()]);
	}

	/*
	 * Text of all stories of the component, with placeholders evaluated
	 */
	private String getText(KomData cmp) throws ComoException {
		// The placeholder context is given the component, its element row and its last user, and
		// it uses the JVM default locale, not the loader's locale.
		StringBuilder componentText = new StringBuilder();
		Date currentDate = sqlAcc.getCurrentDate();

		ProData element = (ProData) load(new ProKeyObj(cmp.getKomprokeyi(), cmp.getKomkavkeyi()));
		BnuData user = (BnuData) load(new BnuKeyObj(cmp.getKomnlbc()));

		IErrorHandler errorHandler = new DefaultErrorHandler();
		PlaceholderDataProviderCursorFactory dataProvider = new PlaceholderDataProviderCursorFactory(sqlAcc);
		TextTools textTools = new TextTools();

		Context context = new Context(new DefaultContextRevisor(), dataProvider, currentDate, Locale.getDefault());
		context.setPro(element);
		context.setKom(cmp);
		context.setBnu(user);

		IAccessor ccfg = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		// The text that stands in for placeholders with no value comes from global central config.
		// A missing or blank setting becomes "-".
		String plchReplacement = ccfg.getValue("LAGO", "Placeholder", "EmptyString");
		if (plchReplacement != null)
			plchReplacement = plchReplacement.trim();
		if (plchReplacement == null || plchReplacement.isEmpty())
			plchReplacement = "-";

		IPlaceholderMarkUpdater plchUpdater = PlaceholderMarkUpdaterFactory.createMarkUpdater(dataProvider,
				new DefaultFormatter(), errorHandler, 
				PlaceholderEvaluator.newEvaluator(errorHandler, plchReplacement, false));

		TextDecoder txtDecoder = new TextDecoder.Violating("");
		IxLayObj blob = textTools.createLayoutObject();
		// The blob is keyed by component key, the kom blob type and the variant key. Without a
		// blob row the method returns an empty string.
		BloKeyObj bloKey = new BloKeyObj(cmp.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value, cmp.getKomkavkeyi());
		BloData data = (BloData) load(bloKey);

		if (data == null)
			return "";

		blob.setContent(data.getBloblob());

		// Each story is evaluated on its own. If one fails, the error is logged, a fixed message
		// is appended in its place, and the remaining stories are still processed.
		for (int i = 0; i < blob.getTextCount(); i++) {
			try {
				IxStory ixStory = blob.getText(i);
				plchUpdater.updatePlaceholders(context, ixStory);
				componentText.append(ixStory.getText());
			} catch (ComoException e) {
				Logger.APPLICATION.log(e);
				componentText.append("Error during placeholders evaluation");
			}
		}

		// The joined text is cleaned by the decoder, and carriage returns are turned into
		// newlines.
		return txtDecoder.makeClean(componentText.toString()).replace('\r', '\n');
	}

	/**
	 * Resolves the element name through load(), keyed by element and variant. If that yields
	 * nothing, it falls back to ElementLoader by element key alone and caches that row under the
	 * variant-specific key.
	 */
	private void fillElementName(ComponentTO compTO, KomData komData) throws ComoException {
		ElementLoader eleLoader = new ElementLoader(sqlAcc);

		// look up in the cache first
		ProKeyObj proKey = new ProKeyObj(komData.getKomprokeyi(), komData.getKomkavkeyi());
		ProData proData = (ProData) load(proKey);
		if (null == proData) {
			proData = eleLoader.getElementRow(komData.getKomprokeyi());
			if (proData != null) {
				cache.put(proKey, proData);
			}
		}
		if (null != proData)
			compTO.setElementName(proData.getProbezc());
	}

	private void fillPage(ComponentTO compTO, KomData komData) throws ComoException {
		DocumentLoader docLoader = new DocumentLoader(sqlAcc);

		// look up in the cache first
		DokKeyObj dokKey = new DokKeyObj(komData.getKomdokkeyi(), 0);
		DokData dokData = (DokData) cache.get(dokKey);
		if (null == dokData) {
			dokData = docLoader.getDocumentRow(komData.getKomdokkeyi());
			if (dokData != null) {
				cache.put(dokKey, dokData);
			}
		}
		if (null != dokData) {
			// The page is the document's getDoksnei plus the component's getKomsnrs. For example,
			// 4 plus 2 gives page 6. Without a document row the page is left unset.
			int page = dokData.getDoksnei() + komData.getKomsnrs();
			compTO.setPage(page);
		}
	}

	/*
	 * Loads a data set, using the cache
	 */
	public DataSet load(DataSetKey key) throws ComoException {
		DataSet data = (DataSet) cache.get(key);
		if (null == data) {
			data = loader.load(key);
			cache.put(key, data);
		}
		return data;
	}

	/**
	 * Maps the component type to a localized string from ComponentsResources; types not listed
	 * here give an empty string.
	 */
	private String getComponentType(KomData k) {
		String typeStr = "";
		ComponentTypeEnum typeEnum = ComponentTypeEnum.getEnum(k.getKomtyps());
		if (typeEnum.equals(ComponentTypeEnum.TYPE_FTBOX)) {
			typeStr = Utils.getResourceString(ComponentsResources.class, locale, "typeFtBox");
		} else if (typeEnum.equals(ComponentTypeEnum.TYPE_INTERNET)) {
			typeStr = Utils.getResourceString(ComponentsResources.class, locale, "typeInternet");
		} else if (typeEnum.equals(ComponentTypeEnum.TYPE_LAO)) {
			typeStr = Utils.getResourceString(ComponentsResources.class, locale, "typeLayout");
		} else if (typeEnum.equals(ComponentTypeEnum.TYPE_LOGO)) {
			typeStr = Utils.getResourceString(ComponentsResources.class, locale, "typeLogo");
		} else if (typeEnum.equals(ComponentTypeEnum.TYPE_PICT)) {
			typeStr = Utils.getResourceString(ComponentsResources.class, locale, "typePict");
		} else if (typeEnum.equals(ComponentTypeEnum.TYPE_TABLE)) {
			typeStr = Utils.getResourceString(ComponentsResources.class, locale, "typeTable");
		} else if (typeEnum.equals(ComponentTypeEnum.TYPE_TABLE_FORMAT)) {
			typeStr = Utils.getResourceString(ComponentsResources.class, locale, "typeFormat");
		} else if (typeEnum.equals(ComponentTypeEnum.TYPE_TEXT)) {
			typeStr = Utils.getResourceString(ComponentsResources.class, locale, "typeText");
		}
		return typeStr;
	}

	private void fillVariantName(KomData k, ComponentTO compTO) throws ComoException {
		// Global components get the fixed text "global", with no lookup.
		if (k.getKomkavkeyi() == 0) {
			compTO.setVariantName("global");
			return;
		}

		KavKeyObj kavKey = new KavKeyObj(k.getKomkavkeyi());
		String variantName = map_KavKey_VariantName.get(kavKey);

		// The name comes from the kvt row reached through the kav row. If either row is missing,
		// the name stays null and nothing is cached, so the next call tries again.
		if (null == variantName) {
			KavData kavData = (KavData) loader.load(kavKey);
			if (null != kavData) {
				KvtKeyObj kvtKey = new KvtKeyObj(kavData.getKavkvtkeyi());

				KvtData kvtData = (KvtData) loader.load(kvtKey);
				if (null != kvtData) {
					variantName = kvtData.getKvtbezc();
					map_KavKey_VariantName.put(kavKey, variantName);
				}
			}
		}
		compTO.setVariantName(variantName);
	}

	/**
	 * No special case for category 0: the rak lookup is attempted, and the name is null if no row
	 * is found.
	 */
	private void fillCategoryName(KomData k, ComponentTO compTO) throws ComoException {

		RakKeyObj rakKey = new RakKeyObj(k.getKomrakkeyi());
		String categoryName = map_RakKey_CategoryName.get(rakKey);

		if (null == categoryName) {
			RakData rakData = (RakData) loader.load(rakKey);
			if (null != rakData) {
				categoryName = rakData.getRakbezc();
				map_RakKey_CategoryName.put(rakKey, categoryName);
			}
		}

		compTO.setCategoryName(categoryName);
	}

	/**
	 * Tries three thumbnail sources in order and stops at the first non-empty blob. First comes
	 * the component's own thumbnail for its variant, then the template thumbnail for the variant's
	 * kvt key, and last the template thumbnail without that key. A row with a null or zero-length
	 * blob counts as missing.
	 */
	private void fillThumbnail(KomData k, ComponentTO compTO) throws ComoException {
		ThnKeyObj thumbKey = new ThnKeyObj(k.getKomkeyi(), ThumbtypEnum.THN_KOM.value, k.getKomkavkeyi());
		ThnData thnData = (ThnData) loader.load(thumbKey);

		if (thnData == null || thnData.getThnthnb() == null || thnData.getThnthnb().length == 0) {
			ThnKeyObj thumbKey2 = getThumbnailKeyFromTemplate(k.createKeyObj(), true);
			thnData = (ThnData) loader.load(thumbKey2);
		}

		if (thnData == null || thnData.getThnthnb() == null || thnData.getThnthnb().length == 0) {
			ThnKeyObj thumbKey2 = getThumbnailKeyFromTemplate(k.createKeyObj(), false);
			thnData = (ThnData) loader.load(thumbKey2);
		}

		if (thnData != null && thnData.getThnthnb() != null && thnData.getThnthnb().length != 0) {
			compTO.setThumbnailBlob(MediaTools.createThumbnailDataStream(thnData));
		} else {
			return;
		}
	}

	/**
	 * Reloads the kom row and derives a template thumbnail key from its type. Logos use the logo
	 * component's lvakeyi. Pictures use the bidkeyi of the bld row named by komlf1i and never take
	 * the kvt lookup. Text and all other types use the kyp key.
	 */
	private ThnKeyObj getThumbnailKeyFromTemplate(KomKeyObj key, boolean withKvtLookUp) throws ComoException {
		KomData komData = (KomData) loader.load(key);
		ThnKeyObj thumbKey = new ThnKeyObj();

		boolean kvtLookUp = true;

		switch (ComponentTypeEnum.getEnum(komData.getKomtyps())) {
		case TYPE_LOGO:
			thumbKey.setThntyps(ThumbtypEnum.THN_PRINTLOGO.value);
			thumbKey.setThnobjkeyi(KomDataExt.getLogoComponentData(komData).lvakeyi);
			break;
		case TYPE_PICT:
			// If the bld row is missing, the object key is left at the ThnKeyObj default while the
			// type is still set.
			BldData bldData = (BldData) loader.load(new BldKeyObj(komData.getKomlf1i()));
			if (null != bldData)
				thumbKey.setThnobjkeyi(bldData.getBldbidkeyi());
			thumbKey.setThntyps(ThumbtypEnum.THN_BLD.value);
			kvtLookUp = false;
			break;
		case TYPE_TEXT:
			thumbKey.setThntyps(ThumbtypEnum.THN_KYP.value);
			thumbKey.setThnobjkeyi(komData.getKomkypkeyi());
			break;

		default:
			thumbKey.setThntyps(ThumbtypEnum.THN_KYP.value);
			thumbKey.setThnobjkeyi(komData.getKomkypkeyi());
			break;
		}

		// The variant part is set only for non-picture types when a kvt lookup is requested, the
		// component has a variant, and its kav row exists; otherwise the ThnKeyObj default is
		// kept.
		if (withKvtLookUp && kvtLookUp) {
			if (komData.getKomkavkeyi() != 0) {
				KavData kavData = (KavData) loader.load(new KavKeyObj(komData.getKomkavkeyi()));
				if (null != kavData)
					thumbKey.setThnkavkeyi(kavData.getKavkvtkeyi());
			}
		}

		return thumbKey;
	}

}
