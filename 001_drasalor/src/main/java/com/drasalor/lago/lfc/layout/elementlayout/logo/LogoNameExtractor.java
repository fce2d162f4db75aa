/*
 * Builds, for a list of element keys, the logo names that each requested field contributes,
 * grouped by element key. Depending on the exact class of the field's associated data set, the
 * value is read from the element itself, from its assigned articles, from article properties of
 * one type, or from generic properties whose value may first be replaced by a script result. Each
 * value is split on the separator, and every non-empty trimmed token becomes a LogoName under its
 * element key. Article assignments are loaded once per call into elementArticleMap, shared by the
 * article and property fields, and cleared at the end; the public method is synchronized because
 * of that shared state.
 */
package com.drasalor.lago.lfc.layout.elementlayout.logo;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.layout.elementlayout.RasterComponentGenerationField;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.property.generic.GenericProperty;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Extracts the RKP and KYP information for one or more layout placeholders
 * in one or more pro assigned as layout component. RKP and KYP can be stored
 * in most elements which are potential layout components.
 * 
 */
public class LogoNameExtractor {
	
	private final KtyKeyObj ktyKey;
	private final ILogoNameExtractorLoader loader;
	private final ILayoutModelDataProvider provider;
	private final String tokenSeparator;
	/**
	 * True once prepareArticles has filled elementArticleMap during the current getLogoNames call,
	 * so later article or property fields of the same call reuse the assignments instead of
	 * loading them again.
	 */
	private boolean articlesLoaded;
	/**
	 * Element key to assigned article keys, filled in sorted assignment order; both keys take the
	 * assignment's kavkeyi.
	 */
	private final ListMap<ProKeyObj, ArtKeyObj> elementArticleMap;
	private final ScriptInterpreter scriptInterpreter;

	public LogoNameExtractor(KtyKeyObj ktyKey, ILogoNameExtractorLoader loader, ILayoutModelDataProvider provider, ScriptInterpreter scriptInterpreter, String tokenSeparator) {
		this.ktyKey = ktyKey;
		this.loader = loader;
		this.provider = provider;
		// Quoted so String.split in addFields matches the separator literally, e.g. "." splits on
		// dots rather than on any character.
		this.tokenSeparator = Pattern.quote(tokenSeparator);
		this.elementArticleMap = new ListMap<ProKeyObj, ArtKeyObj>();
		this.scriptInterpreter = scriptInterpreter;
	}

	/**
	 * Finds the RKP and KYP information for all given fields in the given
	 * elements.
	 * 
	 * @param elementKeys
	 *            keys of pro whose RKP and KYP values should be loaded.
	 * @param fieldNames
	 *            all RKP and KYP field information which should be loaded for
	 *            each pro.
	 * @return at least one logo with RKP and KYP information for each pro keys
	 *         in parameter elementKeys. It is possible that some pro are not
	 *         present in the map because there are no logos for this pro at
	 *         all.
	 */
	public synchronized ListMap<ProKeyObj, LogoName> getLogoNames(List<ProKeyObj> elementKeys, List<RasterComponentGenerationField> fieldNames) throws ComoException {
		ListMap<ProKeyObj, LogoName> logos = new ListMap<ProKeyObj, LogoName>();

		// Nothing is loaded when either list is empty; the caller gets an empty map.
		if (elementKeys.isEmpty() || fieldNames.isEmpty()) {
			return logos;
		}
		// Makes the first article or property field of this call load assignments for these keys
		// rather than rely on an earlier call.
		articlesLoaded = false;

		ProKeyObj[] keys = elementKeys.toArray(new ProKeyObj[elementKeys.size()]);

		for (RasterComponentGenerationField field : fieldNames) {

			// The comparison uses the exact class, so subclasses do not match and fields with any
			// other associated type add nothing; the order of fieldNames decides the order of
			// logos per element.
			if (field.getAssociatedDataSet().getClass() == ProData.class) {
				addElementFields(keys, field, logos);

			} else if (field.getAssociatedDataSet().getClass() == ArtData.class) {
				addArticleFields(keys, field, logos);

			} else if (field.getAssociatedDataSet().getClass() == FtyKeyObj.class) {
				addPropertyFields(keys, field, logos);

			} else if (field.getAssociatedDataSet().getClass() == PtyKeyObj.class) {
				addGenericPropertyFields(keys, field, logos);

			}
		}
		// Runs only on normal completion; an exception from a field skips it.
		clearArticles();

		return logos;
	}

	private void addElementFields(ProKeyObj[] elementKeys, RasterComponentGenerationField field, ListMap<ProKeyObj, LogoName> logos) throws ComoException {
		// Logos are keyed by each loaded element's own key from createKeyObj, not by the requested
		// key.
		for (ProData element : loader.getElements(elementKeys)) {

			addFields(logos, element.createKeyObj(), field, element);

		}
	}

	private void clearArticles() {
		articlesLoaded = false;
		elementArticleMap.clear();
	}

	private void prepareArticles(ProKeyObj[] elementKeys) throws ComoException {
		if (articlesLoaded) {
			return;
		}

		List<AezData> assignments = new ArrayList<AezData>(Arrays.asList(loader.getAssignedArticles(elementKeys)));
		// Sorting before filling the map makes each element's article list, and so its logo order,
		// follow the comparator's ordering.
		Collections.sort(assignments, DataSetComparator.createComparator(new AezData(), 4));

		for (AezData aez : assignments) {
			elementArticleMap.add(new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi()), new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()));
		}

		articlesLoaded = true;
	}

	private void addArticleFields(ProKeyObj[] elementKeys, RasterComponentGenerationField field, ListMap<ProKeyObj, LogoName> logos) throws ComoException {
		prepareArticles(elementKeys);

		Set<ArtKeyObj> articleKeys = new HashSet<ArtKeyObj>();

		// A set, so an article assigned to several elements is loaded only once.
		for (ProKeyObj elementKey : elementArticleMap.keySet()) {
			articleKeys.addAll(elementArticleMap.get(elementKey));
		}
		Map<ArtKeyObj, ArtData> articleMap = new HashMap<ArtKeyObj, ArtData>();
		for (ArtData article : loader.getArticles(articleKeys.toArray(new ArtKeyObj[articleKeys.size()]))) {
			articleMap.put(article.createKeyObj(), article);
		}

		// Walks the requested keys in caller order; articles the loader did not return are
		// skipped.
		for (ProKeyObj elementKey : elementKeys) {
			for (ArtKeyObj articleKey : elementArticleMap.get(elementKey)) {
				ArtData article = articleMap.get(articleKey);
				if (article != null) {
					addFields(logos, elementKey, field, article);
				}
			}
		}
	}

	private void addPropertyFields(ProKeyObj[] elementKeys, RasterComponentGenerationField field, ListMap<ProKeyObj, LogoName> logos) throws ComoException {
		prepareArticles(elementKeys);

		Set<ArtKeyObj> articleKeys = new HashSet<ArtKeyObj>();

		for (ProKeyObj elementKey : elementArticleMap.keySet()) {
			articleKeys.addAll(elementArticleMap.get(elementKey));
		}

		// With no assignments the property loader is not called with an empty key array.
		if (articleKeys.isEmpty()) {
			return;
		}

		List<AflData> properties = new ArrayList<AflData>(Arrays.asList(loader.getProperties(articleKeys.toArray(new ArtKeyObj[articleKeys.size()]), (FtyKeyObj) field.getAssociatedDataSet())));
		Collections.sort(properties, DataSetComparator.createComparator(new AflData(), 4));
		ListMap<ArtKeyObj, AflData> articlePropertyMap = new ListMap<ArtKeyObj, AflData>();

		for (AflData property : properties) {
			// Grouping key is built from aflartkeyi and aflkavkeyi so it equals the ArtKeyObj
			// stored in elementArticleMap.
			articlePropertyMap.add(new ArtKeyObj(property.getAflartkeyi(), property.getAflkavkeyi()), property);
		}
		// A property of an article shared by several elements yields tokens under each of those
		// elements.
		for (ProKeyObj elementKey : elementKeys) {
			for (ArtKeyObj articleKey : elementArticleMap.get(elementKey)) {
				for (AflData property : articlePropertyMap.get(articleKey)) {
					addFields(logos, elementKey, field, property);
				}
			}
		}
	}

	/**
	 * adds the generic properties that are used as names for logos
	 * @param field - the field definition (rak, rkp, kyp)
	 */
	private void addGenericPropertyFields(ProKeyObj[] elementKeys, RasterComponentGenerationField field, ListMap<ProKeyObj, LogoName> logos) throws ComoException {
		// Generic properties are loaded directly by element key; article assignments are not
		// needed here.
		List<PflData> properties = new ArrayList<PflData>(Arrays.asList(loader.getGenericProperties(elementKeys, (PtyKeyObj) field.getAssociatedDataSet())));
		IPlaceholderDataProvider placeholderDataProvider = scriptInterpreter.getPlaceholderDataProvider();
		Calendar calendar = Calendar.getInstance();
		
		// One Context, with the current time and default locale, serves all rows; only its pro is
		// replaced per row.
		Context context = new Context(new DefaultContextRevisor(), placeholderDataProvider, calendar.getTime(), Locale.getDefault());
		
		for (PflData pflData : properties) {
			// The element key comes from the property row, so rows for any element the loader
			// returns are added under that element.
			ProKeyObj elementKey = new ProKeyObj(pflData.getPflobjkeyi(), pflData.getPflvarkeyi());
			ProData proData = provider.getElement(elementKey);
			context.setPro(proData);
			
			GenericProperty genericProperty = new GenericProperty();
			genericProperty.setValue(pflData);
			PtyKeyObj ptyKey = new PtyKeyObj(pflData.getPflptykeyi());
			genericProperty.setType(placeholderDataProvider.getGenericPropertyType(ktyKey, ptyKey));
			
			// The script is taken from field 5 of the property's type.
			ILagoField lagoField = genericProperty.getType().getField(5);
			
			CompiledScript script = lagoField.getCompiledScript();
			// A real script's non-null result overwrites the stored pflfldc value before
			// tokenizing; a null result keeps the stored value.
			if(script != null && !script.isNoScript()) {
				context.setScriptField(script.fieldName);
				scriptInterpreter.setScript(script);
				
				try {
					String scriptResult = scriptInterpreter.getResult(context);
					if(scriptResult != null) {
						pflData.setPflfldc(scriptResult);
					}
				} catch (ComoException e) {
					// A failing script sets the value to an empty string instead of aborting the
					// whole extraction.
					pflData.setPflfldc("");
				}
			}
			addFields(logos, elementKey, field, pflData);
		}
		
	}
	
	private void addFields(ListMap<ProKeyObj, LogoName> logos, ProKeyObj elementKey, RasterComponentGenerationField field, DataSet data) {
		// Example with separator ";": " A; ;B " splits into " A", " ", "B ", which trim to "A", ""
		// and "B", so only A and B are added.
		String[] tokens = data.getString(field.getFieldIndex()).split(tokenSeparator);
		for (String token : tokens) {

			token = token.trim();
			if (token.length() > 0) {

				// Each LogoName carries the token plus the field's rak, rkp and kyp keys; repeated
				// tokens are not removed.
				logos.add(elementKey, new LogoName(token, field.getRakKey(), field.getRkpKey(), field.getKypKey()));
			}
		}
	}


}
