package com.drasalor.lago.lfc.imagename;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.imagename.tools.Renamer;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the renaming of the components and the corresponding images.
 */
class ComponentNaming {
	/** SQLAccess in the current thread. */
	private final SQLAccess sqlAcc;

	/** Name of current user. */
	private final String userName;

	/** Component name template. */
	private final String template;

	/** Token parser to determine the component name. */
	private TokenParser parser;

	/** Callback of data load. */
	private ImageNamingDataProvider dataProvider;

	/** List of all components, which belong to the same page as the current element. */
	private List<KomData> components = new ArrayList<KomData>();

	/** Locale to format the component name. */
	private final Locale locale;

	/** Catalog variant of standard component. */
	private final KavKeyObj defaultCatVariant;

	/** Maximum size of the cache. */
	private static final int cacheSize = 50;

	/** Cache for all created renamer for the all element variants. */
	private LinkedHashMap<String, Renamer> renamerCache;

	/** Condition for renaming specific components. */
	private final ComponentFilter cmpFilter;

	/** Condition if to rename only the new elements. */
	private final boolean isRenameNewEle;

	/** Condition if the corresponding images are renamed. */
	private final boolean isRenameImg;

	/** Maximum component name length. */
	private final int maxNameLength;

	/** Maximum length of the counter appended to the name. */
	private final int maxCounterLength = 5;

	/** Minimum length of component name template. */
	private final int minTemplateName = 5;

	/**
	 * Creates an instance to rename several elements.
	 *
	 * @param sqlAcc
	 *            SQL database
	 * @param userName
	 *            name of current user
	 * @param template
	 *            component name template
	 * @param parser
	 *            parser token of the name template
	 * @param dataProvider
	 *            callback of data load
	 * @param defaultCatVariant
	 *            catalog variant of standard component
	 * @param cmpFilter
	 *            condition for renaming specific component
	 * @param isRenameNewEle
	 *            condition if to rename only the new elements
	 * @param isRenameImg
	 *            condition if the corresponding images are renamed
	 * @param locale
	 *            locale to format the component name
	 */
	public ComponentNaming(SQLAccess sqlAcc, String userName, String template, TokenParser parser,
			ImageNamingDataProvider dataProvider, KavKeyObj defaultCatVariant, ComponentFilter cmpFilter,
			boolean isRenameNewEle, boolean isRenameImg, Locale locale) {
		this.sqlAcc = sqlAcc;
		this.userName = userName;
		this.template = template;
		this.parser = parser;
		this.dataProvider = dataProvider;
		this.locale = locale;
		this.defaultCatVariant = defaultCatVariant;
		this.cmpFilter = cmpFilter;
		this.isRenameNewEle = isRenameNewEle;
		this.isRenameImg = isRenameImg;

		// The same new name is written to both the component and its image, so the limit is the
		// smaller of the two field lengths. For example, lengths 40 and 30 give a limit of 30.
		maxNameLength = KomData.getKomFieldLength(9) <= BldData.getBldFieldLength(4) ? KomData
				.getKomFieldLength(9) : BldData.getBldFieldLength(4);

		initRenamerCache();
	}

	/**
	 * Initialize the renamer cache.
	 */
	private void initRenamerCache() {
		// This map keeps insertion order, so eviction drops the renamer created first, not the one
		// used least recently.
		renamerCache = new LinkedHashMap<String, Renamer>() {
			private static final long serialVersionUID = 3675735459063251529L;

			protected boolean removeEldestEntry(Map.Entry<String, Renamer> eldest) {
				// An entry is evicted once the size exceeds cacheSize, so at most 50 renamers are
				// kept.
				if (size() > cacheSize) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Renames all components, which matches to the conditions within filter. and the related images.
	 *
	 * @param elements
	 *            list with all elements
	 * @param date
	 *            date for updating the "someone who did last change" fields of the database objects
	 *
	 * @return SyncData synchronize data
	 * @throws ComoException
	 */
	public SynchronizeChangeLog rename(List<ImageNamingElement> elements, Date date) throws ComoException {
		// The elements list must not be empty, because the components are loaded from the first
		// element's page before the loop.
		SynchronizeChangeLog result = new SynchronizeChangeLog();
		boolean isStandardCatVarFound = false;
		boolean updateGlobalComponents = false;
		// the components are loaded from the page of the first element only
		determineAllComponents(elements.get(0).getElementKey().getProkeyi());

		// The components list is cleared and refilled, never replaced, so a page without
		// components gives an empty change log.
		if (components == null || components.isEmpty()) {
			return result;
		}

		int eleSize = elements.size();
		for (int i = 0; i < eleSize; i++) {
			ImageNamingElement element = elements.get(i);

			// Only the first element with the standard catalog variant also renames global
			// components, so they are renamed once per call.
			if (!isStandardCatVarFound && element.getElementKey().getProkavkeyi() == defaultCatVariant.getKavkeyi()) {
				isStandardCatVarFound = true;
				updateGlobalComponents = true;
			}

			result.add(renameCmpAndImg(element, updateGlobalComponents, true, date));
			// This is reset so that later elements rename only the components specific to their
			// own variant.
			updateGlobalComponents = false;
		}

		/*
		 * if no element with standard catalog variant is found we need to rename the global components. They are renamed by the first page.
		 */
		if (!isStandardCatVarFound) {
			// Global components only. Local components were already handled in the loop.
			result.add(renameCmpAndImg(elements.get(0), true, false, date));

		}

		return result;
	}

	/**
	 * Renames the components and the related images.
	 *
	 * @param element
	 *            d2-element
	 * @param renameGlobalCmp
	 *            true, if to include standard components, otherwise false
	 * @param renameLocalCmp
	 *            true, if to include component which is specific to the element catalog variant, otherwise false
	 * @param date
	 *            date to update the data of components and the image
	 *
	 * @return SyncData synchronize data
	 * @throws ComoException
	 */
	private SynchronizeChangeLog renameCmpAndImg(ImageNamingElement element, boolean renameGlobalCmp,
			boolean renameLocalCmp, Date date) throws ComoException {
		SynchronizeChangeLog result = new SynchronizeChangeLog();

		KomData[] componentsOfEle = getComponents(element, renameLocalCmp, renameGlobalCmp);
		if (componentsOfEle == null || componentsOfEle.length == 0) {
			return result;
		}

		KomKeyObj cmpKey;
		String newName = "";
		for (int i = 0; i < componentsOfEle.length; i++) {
			if (cmpFilter.mayRenameCmp(componentsOfEle[i])) {
				cmpKey = componentsOfEle[i].createKeyObj();
				// The name is computed even when components are not renamed, because the image
				// renaming below uses it.
				newName = getName(element.getElementKey(), componentsOfEle[i], componentsOfEle, date);

				/*
				 * only if new name differs from the current component name the component is updated
				 */
				if (cmpFilter.isRenameCmp() && !newName.equalsIgnoreCase(componentsOfEle[i].getKombezc())) {
					KomKeyObj key = update(cmpKey, newName);
					result.getUpdCmpKeys().add(key);
				}

				if (isRenameImg) {
					// The image is updated whether or not the component name changed. It is
					// addressed through the component's komlf1i.
					BldKeyObj key = updateImg(new BldKeyObj(componentsOfEle[i].getKomlf1i()), newName);
					result.getUpdBldKeys().add(key);
				}
			}
		}

		return result;
	}

	/**
	 * Calculates the component name.
	 *
	 * @param elementKey
	 *            contains key of element which is currently renamed
	 * @param cmpToRename
	 *            components which is currently renamed
	 * @param componentsOfEle
	 *            components defined on the same page as the element
	 * @param date
	 *            date to be used for placeholder
	 *
	 * @return the component name
	 * @throws ComoException
	 */
	private String getName(ProKeyObj elementKey, KomData cmpToRename, KomData[] componentsOfEle, Date date)
			throws ComoException {

		// A fresh context is built for each component, and the element's page data is loaded again
		// each time.
		Context context = new Context(new DefaultContextRevisor(), dataProvider, date, locale);
		context.setPro((ProData) dataProvider.load(elementKey));
		context.setKom(cmpToRename);
		String cmpTemplate = parser.parse(context, template);

		// Renamers are keyed by the parsed template, so components that produce the same template
		// share one renamer.
		Renamer renamer = getRenamer(cmpTemplate, componentsOfEle);
		KomKeyObj komkey = cmpToRename.createKeyObj();
		return renamer.rename(komkey.getKomkeyi(), cmpToRename.getKombezc());
	}

	/**
	 * Creates a new renamer or gives an existing renamer from cache, searches for a unique name template.
	 *
	 * @param template
	 *            template of the component name
	 * @param componentsOfEle
	 *            components defined on the same page as the element
	 * @return Renamer to use.
	 * 
	 * @throws ComoException
	 */
	private Renamer getRenamer(String template, KomData[] componentsOfEle) throws ComoException {
		String currentTemplate = template;

		// The name must leave room for the counter plus one character. With a limit of 30 and a
		// 28-character template, 28+5+1=34 exceeds 30, so the template is cut to 24. A limit below
		// 6 makes substring throw.
		if (maxNameLength - (template.length() + maxCounterLength + 1) < 0) {
			currentTemplate = template.substring(0, maxNameLength - (maxCounterLength + 1));
		}

		Renamer renamer = renamerCache.get(currentTemplate);
		if (null == renamer) {
			// A new renamer is seeded with every component on the page. A cached renamer keeps the
			// seed from when it was created.
			renamer = new Renamer(currentTemplate, maxNameLength, maxCounterLength);
			renamerCache.put(currentTemplate, renamer);

			if (componentsOfEle.length != 0) {
				int size = componentsOfEle.length;
				KomKeyObj komkey;
				for (int i = 0; i < size; i++) {
					komkey = componentsOfEle[i].createKeyObj();
					renamer.add(komkey.getKomkeyi(), componentsOfEle[i].getKombezc());
				}
			}

			return renamer;
		} else if (!renamer.isFull()) {
			return renamer;
		} else if (currentTemplate.length() - 1 >= minTemplateName) {
			currentTemplate = currentTemplate.substring(0, currentTemplate.length() - 1);
			return getRenamer(currentTemplate, componentsOfEle);
		} else {
			throw new ComoException("Any unique name is available for this tempalte: " + template,
					ErrorType.CONTAINER_FULL_ERROR);
		}
	}

	/**
	 * Loads all components and stores to the member for processing in next page.
	 *
	 * @param prokeyi
	 *            identifier of the page to be processed
	 * 
	 * @return List with components
	 * @throws ComoException
	 */
	private List<KomData> determineAllComponents(int prokeyi) throws ComoException {
		// The shared list is cleared, so only the components of this page remain. The same list
		// object stays in use.
		components.clear();

		String baseCmd = "SELECT %A FROM %T WHERE komprokeyi = :1 ";
		baseCmd = DataHandler.parseSQL(new KomData(), baseCmd, null, null, true, -1);
		sqlAcc.compile(baseCmd);
		sqlAcc.bind(0, prokeyi);
		sqlAcc.execute();

		KomData komData = new KomData();
		// fetchRow refills the same KomData for every row, so each row is cloned. Without the
		// clone, every entry would be the same object.
		while (DataHandler.fetchRow(komData, sqlAcc, null)) {
			components.add(komData.clone());
		}
		return components;
	}

	/**
	 * Determine which components may be renamed based on the page. Includes standard components and/or components, which are specific to the element
	 * catalog variant.
	 *
	 * @param element
	 *            which is currently processed
	 * @param local
	 *            true, if to include component which is specific to the element catalog variant, otherwise false
	 * @param global
	 *            true, if to include standard components, otherwise false
	 *
	 * @return array with components
	 * @throws ComoException
	 */
	private KomData[] getComponents(ImageNamingElement element, boolean local, boolean global) throws ComoException {
		// With new-only renaming, an element with a non-empty identifier gives null, which the
		// caller treats as nothing to rename. A null identifier counts as new.
		if (isRenameNewEle && element.getElementIdentifikator() != null && element.getElementIdentifikator().length() > 0) {
			return null;
		}

		List<KomData> componentsOfElement = new ArrayList<KomData>();
		int size = components.size();
		KomData cmp = new KomData();

		for (int i = 0; i < size; i++) {
			cmp = components.get(i);

			// A komkavkeyi of 0 marks a global component. Local components must match the
			// element's variant. Each component is added at most once.
			if ((local && cmp.getKomkavkeyi() == element.getElementVariant())
					|| (global && cmp.getKomkavkeyi() == 0)) {
				componentsOfElement.add(cmp);
			}

		}
		return componentsOfElement.toArray(new KomData[componentsOfElement.size()]);
	}

	/**
	 * Updates the component.
	 *
	 * @param key
	 * @param value
	 *
	 * @return komkey of updated component
	 * @throws ComoException
	 */
	private KomKeyObj update(KomKeyObj key, String value) throws ComoException {
		if (Logger.APPLICATION.isInfo()) {
			String info = "Renaming component " + key.toString() + " to " + value;
			Logger.APPLICATION.info(info);
		}

		// The timestamp comes from the database clock, not from the date passed to rename.
		Date date = sqlAcc.getCurrentDate();
		// Each rename increments komvnrs by one. The row is matched on both key and catalog
		// variant.
		String baseCmd = "UPDATE kom SET  kombezc= :1," + "   komvnrs = (komvnrs + 1), "
				+ "komnlbc = :2 , " + " komdlad = :3  WHERE komkeyi = :4 AND "
				+ "  komkavkeyi = :5";
		sqlAcc.compile(baseCmd);
		sqlAcc.bind(0, value);
		sqlAcc.bind(1, userName);
		sqlAcc.bind(2, date);
		sqlAcc.bind(3, key.getKomkeyi());
		sqlAcc.bind(4, key.getKomkavkeyi());
		sqlAcc.execute();
		// The given key is returned unchanged, whether or not a row was updated.
		return key;
	}

	/**
	 * Updates the image.
	 *
	 * @param key
	 * @param value
	 * 
	 * @return bldkey of updated image.
	 * @throws ComoException
	 */
	private BldKeyObj updateImg(BldKeyObj key, String value) throws ComoException {

		if (Logger.APPLICATION.isInfo()) {
			String info = "Renaming image " + key.toString() + " to " + value;
			Logger.APPLICATION.info(info);
		}

		// The timestamp comes from the database clock, not from the caller's date.
		Date date = sqlAcc.getCurrentDate();
		String baseCmd = "UPDATE bld SET  bldbezc= :1, " + "  bldnlbc = :2 , " + " blddlad = :3  WHERE bldkeyi = :4 ";
		sqlAcc.compile(baseCmd);
		sqlAcc.bind(0, value);
		sqlAcc.bind(1, userName);
		sqlAcc.bind(2, date);
		sqlAcc.bind(3, key.getBldkeyi());
		sqlAcc.execute();
		return key;
	}

}
