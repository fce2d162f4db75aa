/*
 * Works out, for an element or an element group, which article, price and property fields tell its
 * assigned articles apart, and turns them into an ElementConfiguration. build passes each assigned
 * article through addElement and addArticle, which fill a per-call BuildData with field
 * descriptions, reference contents and counters. It then drops each field that is not filled in
 * all articles or never varies, sorts the rest into the domain, and adds the stored configuration
 * rows that still match. recommendConfiguration starts from the recommendation-flagged properties
 * and removes entries one at a time while isDistinctConfiguration, through getKey, still finds a
 * unique key per article. Field contents come from getFieldValue, which may run a field's compiled
 * script on the shared ScriptInterpreter.
 */
package com.drasalor.lago.lfc.element.configuration;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.FieldFlags;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PriceFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElementConfigurationBuilder {

	/**
	 * Supplies elements, articles, prices, properties, types and stored configuration rows; every
	 * lookup in this class goes through it.
	 */
	private final IElementConfigurationDataProvider data;
	/**
	 * Shared by all script evaluations; getFieldValue sets the script immediately before asking
	 * for the result.
	 */
	private final ScriptInterpreter scriptInterpreter;
	/**
	 * Picks which of the five assignment flags (1 to 5) marks a property for recommendation; any
	 * other value, including -1, makes isUseInRecommendation read flag 0.
	 */
	private final int eleConfRecAttrUsrFld;

	public ElementConfigurationBuilder(IElementConfigurationDataProvider data, String eleConfRecAttrUsrFld, ScriptInterpreter scriptInterpreter) {
		this.data = data;
		// The first ten characters are skipped without checking what they are, so "AttrUsrFld3"
		// gives 3; null, or a string no longer than the prefix, gives -1, and -1 is also the parse
		// default.
		if(eleConfRecAttrUsrFld != null && eleConfRecAttrUsrFld.length() > "AttrUsrFld".length()) {
			this.eleConfRecAttrUsrFld = NumberTools.parseInt(eleConfRecAttrUsrFld.substring("AttrUsrFld".length()), -1);
		}
		else {
			this.eleConfRecAttrUsrFld = -1;
		}
		this.scriptInterpreter = scriptInterpreter;
	}

	// ------------------------------------------------------------------------

	
	public ElementConfiguration build(final KtyKeyObj catalogTypeKey, final ProKeyObj elementKey, final Context context) throws ComoException {
		// Only standard elements and groups contribute articles; for any other kind, or an unknown
		// key, nothing is collected, so the domain stays empty and no stored row can match.
		final BuildData buildData = new BuildData();
		final ProData element = this.data.getElement(elementKey);
		if(element != null) {
			if(element.getProtyps() == ElementKindEnum.KIND_STANDARD.value) {
				this.addElement(elementKey, buildData, context);
			}
			else if(element.getProtyps() == ElementKindEnum.KIND_GROUP.value) {
				final ProKeyObj[] group = this.data.getElementAssignments(elementKey);
				for(final ProKeyObj groupKey : group) {
					this.addElement(groupKey, buildData, context);
				}
			}
		}
		
		// An article field survives only when every collected article had non-empty content for it
		// and at least two contents differed; with three articles, a seen count of 2 or three
		// identical values blacklists the field.
		for(int i = 0; i < buildData.articleFieldIndexes.length; i++) {
			final int seen = buildData.articleFieldSeen[i];
			if(seen != buildData.articles.size() || !buildData.qualifiedArticleFields.contains(i)) {
				buildData.blacklist.add(ArtData.getArtFieldName(buildData.articleFieldIndexes[i]));
			}
		}
		// Position 3 of articleFieldIndexes holds field index 10, so this blacklists field 10 when
		// its content never varied.
		if(!buildData.qualifiedArticleFields.contains(3)) {
			buildData.blacklist.add(ArtData.getArtFieldName(10));
		}
		// Price position i stands for price field index 5 + i, under the same every-article and
		// must-vary rule as article fields.
		for(int i = 0; i < buildData.priceFieldSeen.length; i++) {
			final int seen = buildData.priceFieldSeen[i];
			if(seen != buildData.articles.size() || !buildData.qualifiedPriceFields.contains(i)) {
				buildData.blacklist.add(PrsData.getPrsFieldName(5 + i));
			}
		}

		// A property is kept only if it was recorded for every article and its content changed
		// between articles.
		for(final String property : buildData.properties.keySet()) {
			final List<ArtKeyObj> articles = buildData.properties.get(property);
			if(articles.size() != buildData.articles.size() || !buildData.qualifiedPropertyFields.contains(property)) {
				buildData.blacklist.add(property);
			}
		}
		
		// Price fields 2 and 4 skip the qualification checks and are added whenever any price
		// record was read; put overwrites any earlier info for the same column.
		if(buildData.priceSeen) {
			for(final int fieldIndex : new int[] {2, 4}) {
				final BlockTextId blockId = PriceFieldTranslator.getDefaultBlockTextId(fieldIndex);
				final String name = ResourceMgr.getInstance(context.getLocale()).getText(blockId);
				final String value = PrsData.getPrsFieldName(fieldIndex);
				final FieldInfo fieldInfo = new FieldInfo(ConfigType.PRICE, fieldIndex, name, value);
				buildData.lookUp.put(value, fieldInfo);
			}
		}

		// Sorting by ConfigType ordinal, then order number, puts recommendation attributes first,
		// then article, attribute and price fields.
		final List<FieldInfo> fieldInfos = new ArrayList<FieldInfo>(buildData.lookUp.values());
		Collections.sort(fieldInfos);

		final List<ConfigEntry> domain = new ArrayList<ConfigEntry>();
		for(final FieldInfo fieldInfo : fieldInfos) {
			// A null value marks an info that addField dropped because its column was blacklisted
			// or named differently by two article types.
			if(fieldInfo.value != null && !buildData.blacklist.contains(fieldInfo.value)) {
				domain.add(new ConfigEntry(getFieldInfoName(fieldInfo), fieldInfo.value, (short) -1, null));
			}
		}
		
		final ElementConfiguration config = new ElementConfiguration(elementKey, domain);
		
		// Stored rows are replayed in provider order; only those whose field is still in lookUp
		// become configured entries, carrying the values of getIcfnums and getIcfdlad.
		for(final IcfData icfData : this.data.getElementConfiguration(elementKey)) {
			String value = icfData.getIcffldc();
			// Property references are stored as name.key; the name is rebuilt from the current
			// property type data, so a row stored as Colour.42 matches the lookUp key Color.42
			// when type 42 is now named Color, and rows whose type no longer exists are skipped.
			final int dotIndex = value.lastIndexOf('.');
			if(dotIndex > -1) {
				final int nFtyKey = NumberTools.parseInt(value.substring(dotIndex + 1));
				final PropertyType fty = this.data.getPropertyType(new FtyKeyObj(nFtyKey));
				if(fty == null) {
					continue;
				}
				final FtyData ftyData = fty.getPropertyTypeData();
				value = ftyData.getFtybezc() + "." + ftyData.getFtykeyi(); 
			}
			final FieldInfo fieldInfo = buildData.lookUp.get(value);
			if(fieldInfo != null) {
				// A null display name falls back to the column value so the entry still has a
				// label.
				if(fieldInfo.name == null) {
					fieldInfo.name = value;
				}
				config.add(new ConfigEntry(getFieldInfoName(fieldInfo), value, icfData.getIcfnums(), icfData.getIcfdlad()));
			}
		}
		
		return config;
	}

	private static String getFieldInfoName(final FieldInfo fieldInfo) {
		// Recommendation attributes get a trailing asterisk, so "Color" becomes "Color*".
		String name = fieldInfo.name;
		if(fieldInfo.type == ConfigType.REC_ATTR) {
			name += "*";
		}
		return name; 
	}

	private void addElement(final ProKeyObj elementKey, final BuildData buildData, final Context context) throws ComoException {
		// The keys of all articles of the element are collected first and passed to getProperties
		// as a preload hint.
		final ArtData[] articles = this.data.getAssignedArticles(elementKey);
		final List<ArtKeyObj> preloadHint = new ArrayList<ArtKeyObj>();
		for(final ArtData a : articles) {
			preloadHint.add( a.createKeyObj() );
		}
		for(final ArtData article : articles) {
			// Each article gets its own context scope holding it as the current article, so
			// scripts for its fields see it; the finally restores the previous scope even when a
			// field fails.
			final Scope scope = context.enterScope();
			try {
				context.setArt(article);
				this.addArticle(article, articles.length, buildData, context, preloadHint);
			}
			finally {
				context.leaveScope(scope);
			}
		}
	}
	
	private void addArticle(final ArtData article, final int numArticles, final BuildData buildData, final Context context, final List<ArtKeyObj> preloadHint) throws ComoException {
		final ArtKeyObj articleKey = article.createKeyObj();
		// articles is a set, so its size, the every-article threshold in build, counts each key
		// once.
		buildData.articles.add(articleKey);
		
		final ArticleType type = this.data.getArticleType(new AtyKeyObj(article.getArtatykeyi()));
		for(int i = 0; i < buildData.articleFieldIndexes.length; i++) {
			final int fieldIndex = buildData.articleFieldIndexes[i];
			boolean added = false;
			switch(fieldIndex) {
			// These four fields are offered for every article type, labelled with their localized
			// default text; other positions need the article type to define the field, and one
			// type lacking it blacklists the column for all articles.
			case 0:
			case 7:
			case 9:
			case 10:
				final BlockTextId blockId = ArticleFieldTranslator.getDefaultBlockTextId(fieldIndex);
				final String name = ResourceMgr.getInstance(context.getLocale()).getText(blockId);
				final String value = ArtData.getArtFieldName(fieldIndex);
				final FieldInfo fieldInfo = new FieldInfo(ConfigType.ARTICLE, fieldIndex, name, value);
				addField(buildData, fieldInfo);
				added = true;
				break;
			default:
				final ILagoField field = type.getField(fieldIndex);
				if(field != null) {
					addField(buildData, field, ConfigType.ARTICLE, 0);
					added = true;
				}
				else {
					buildData.blacklist.add(ArtData.getArtFieldName(fieldIndex));
				}
			}
			if(added) {
				// The first article's content becomes the reference; seen counts only articles
				// with non-empty content.
				final boolean seen = checkFieldContent(this.getFieldValue(article, type, fieldIndex, context), buildData.articleFields, buildData.qualifiedArticleFields, i);
				if(seen) {
					buildData.articleFieldSeen[i]++;
				}
			}
		}

		// Prices and properties are read only when the element has more than one article, so a
		// single-article element contributes no price or property fields.
		if(numArticles > 1) {
			final PrsData[] prices = this.data.getPrices(articleKey);
			for(int i = 0; i < buildData.priceFields.length; i++) {
				final int fieldIndex = 5 + i;
				final ILagoField field = type.getPriceField(fieldIndex);
				if(field != null) {
					addField(buildData, field, ConfigType.PRICE, i);
					// A price position counts as seen for the article only if it has at least one
					// price record and every record has non-empty content; each record is still
					// compared with the reference.
					boolean seen = true;
					for(final PrsData price : prices) {
						buildData.priceSeen = true;
						seen &= checkFieldContent(this.getFieldValue(price, field, fieldIndex, context), buildData.priceFields, buildData.qualifiedPriceFields, i);
					}
					if(prices.length > 0 && seen) {
						buildData.priceFieldSeen[i]++;
					}
				}
				else {
					buildData.blacklist.add(PrsData.getPrsFieldName(fieldIndex));
				}
			}
			
			final AflData[] props = this.data.getProperties(articleKey, preloadHint);
			for(final AflData prop : props) {
				final FtyKeyObj ftyKey = new FtyKeyObj(prop.getAflftykeyi());
				final PropertyType ftyType = this.data.getPropertyType(ftyKey);
				if(ftyType != null) {
					final String name = ftyType.getPropertyTypeData().getFtybezc();
					final String value = name + "." + ftyKey.getFtykeyi(); 
					// A property is a recommendation attribute when the article's type flags it
					// through the selected assignment flag.
					ConfigType configType = ConfigType.ATTR;
					if(isUseInRecommendation(type, ftyKey)) {
						configType = ConfigType.REC_ATTR; 
					}
					final FieldInfo fieldInfo = new FieldInfo(configType, prop.getAflnums(), name, value);
					final FieldInfo other = addField(buildData, fieldInfo);
					// When a non-flagged occurrence replaces a flagged one, the replaced FieldInfo
					// is set back to ATTR.
					if(other != null && configType != ConfigType.REC_ATTR && other.type == ConfigType.REC_ATTR) {
						other.type = ConfigType.ATTR;
					}
					// Field 3 of the property record holds the content compared across articles;
					// empty content blacklists the property outright.
					final String content = this.getFieldValue(prop, ftyType, 3, context);
					if(content.length() > 0) {
						// Unlike checkFieldContent, this map keeps the latest content, so
						// qualification means a difference from the previous article that had the
						// property.
						final String refContent = buildData.propertyFields.put(value, content);
						if(refContent != null && !refContent.equals(content)) {
							buildData.qualifiedPropertyFields.add(value);
						}
					}
					else {
						buildData.blacklist.add(value);
					}
					// Each article is listed once per property, so the list size can be compared
					// with the article count.
					if(!buildData.properties.contains(value, articleKey)) {
						buildData.properties.add(value, articleKey);
					}
				}
			}
		}
	}
	
	private static void addField(final BuildData buildData, final ILagoField field, final ConfigType type, final int orderNo) {
		// Uses the field's display name and its database column name, which becomes the lookUp
		// key.
		addField(buildData, new FieldInfo(type, orderNo, field.getName(), field.getDBFieldName()));
	}

	private static FieldInfo addField(final BuildData buildData, final FieldInfo fieldInfo) {
		// Returns the info stored before for the same column, or null when there was none or the
		// column is blacklisted.
		FieldInfo other = null;
		if(buildData.blacklist.contains(fieldInfo.value)) {
			fieldInfo.value = null;
		}
		else {
			other = buildData.lookUp.put(fieldInfo.value, fieldInfo);
			// Two article types giving one column different names make it ambiguous, so the column
			// is blacklisted for later calls and this info stays in lookUp with a null value,
			// which build skips.
			if(other != null && !other.name.equals(fieldInfo.name)) {
				buildData.blacklist.add(fieldInfo.value);
				fieldInfo.value = null;
			}
		}
		return other;
	}
	
	private static boolean checkFieldContent(final String fieldContent, final String[] fields, final IntArray qualifiedFields, final int index) {
		// The first content for a position, even an empty one, becomes the reference; any later
		// differing content marks the position as varying. The result tells whether this content
		// is non-empty.
		final String refContent = fields[index];
		if(refContent == null) {
			fields[index] = fieldContent;
		}
		else if(!fieldContent.equals(refContent)) {
			qualifiedFields.addUni(index);
		}
		return fieldContent.length() > 0;
	}
	
	private String getFieldValue(final DataSet dataSet, final IFields fields, final int idx, final Context context) throws ComoException {
		// Looks up the field definition at the same index as the data column and delegates.
		return getFieldValue(dataSet, fields.getField(idx), idx, context);
	}

	private String getFieldValue(final DataSet dataSet, final ILagoField field, final int idx, final Context context) throws ComoException {
		// Without a field, or without a real script, the raw column string is returned unchanged.
		String value = dataSet.getString(idx);
		if(field != null) {
			final CompiledScript script = field.getCompiledScript();
			if(script != null && !script.isNoScript()) {
				// The data set and the script's field name go into a fresh scope so the script
				// reads this record; the scope is left in finally.
				final Scope scope = context.enterScope();
				try {
					context.set(dataSet);
					context.setScriptField(script.fieldName);
					// setScript has to come right before getResult because the interpreter
					// evaluates the last script set.
					this.scriptInterpreter.setScript(script);
					// A script evaluation error yields an empty field content; other errors are rethrown.
					try {
						value = this.scriptInterpreter.getResult(context);
					} 
					catch(ComoException e) {
						if(e.hasCauseOfType(ErrorType.SCRIPTING_EVAL_ERROR)) {
							value = ""; // we intentionally throw away "value"
						}
						else {
							throw e;
						}
					}
				}
				finally {
					context.leaveScope(scope);
				}
			}
		}
		return value;
	}

	// ------------------------------------------------------------------------

	private enum ConfigType {
		/**
		 * Constant order is the sort order of the domain through compareTo; reordering changes the
		 * order in which fields are offered.
		 */
		REC_ATTR,
		ARTICLE,
		ATTR,
		PRICE,
		CAT_VAR,
	}

	private static class FieldInfo implements Comparable<FieldInfo> {
		/**
		 * Mutable because a recommendation attribute can be set back to ATTR after it was stored.
		 */
		ConfigType type;
		final int orderNo;
		String name;
		/**
		 * The column or property reference, used as the lookUp and blacklist key; set to null to
		 * drop the info.
		 */
		String value;
		
		FieldInfo(final ConfigType type, final int orderNo, final String name, final String value) {
			this.type = type;
			this.orderNo = orderNo;
			this.name = name;
			this.value = value;
		}
		
		@Override
		public int compareTo(final FieldInfo that) {
			// An ARTICLE info (ordinal 1) with order number 5 sorts before an ATTR info (ordinal
			// 2) with order number 0; equal types fall back to the order number.
			int d = this.type.ordinal() - that.type.ordinal();
			if(d == 0) {
				d = this.orderNo - that.orderNo;
			}
			return d;
		}
	}
	
	private static class BuildData {
		/**
		 * Maps a column or property reference to its description; the values become the domain.
		 */
		final Map<String, FieldInfo> lookUp = new HashMap<String, FieldInfo>();
		/**
		 * Keys here are never offered, whatever else was collected.
		 */
		final Set<String> blacklist = new HashSet<String>();
		
		/**
		 * Positions in this array, not the field indexes themselves, index the parallel arrays
		 * below and the qualified set.
		 */
		final int[] articleFieldIndexes = { 0, 7, 
											9, 10, 
											13, 14,
											15, 16,
											17, 18,
											19, 20,
											21, 22,
											};
		/**
		 * Reference content per position, taken from the first article processed.
		 */
		final String[] articleFields = new String[this.articleFieldIndexes.length];
		/**
		 * Number of articles whose content at that position was non-empty.
		 */
		final int[] articleFieldSeen = new int[this.articleFieldIndexes.length];
		final IntArray qualifiedArticleFields = new IntArray();
		
		/**
		 * Twenty price positions, standing for price field indexes 5 through 24.
		 */
		final String[] priceFields = new String[20];
		final int[] priceFieldSeen = new int[this.priceFields.length];
		final IntArray qualifiedPriceFields = new IntArray();
		
		final Set<ArtKeyObj> articles = new HashSet<ArtKeyObj>();
		
		/**
		 * Maps a property reference to the keys of the articles that have it.
		 */
		final ListMap<String, ArtKeyObj> properties = new ListMap<String, ArtKeyObj>();
		final Map<String, String> propertyFields = new HashMap<String, String>();
		final Set<String> qualifiedPropertyFields = new HashSet<String>();
		
		/**
		 * Set once any price record is read; enables price fields 2 and 4 in build.
		 */
		boolean priceSeen;
	}

	// ------------------------------------------------------------------------
	// Recommendation of element configurations
	
	public void recommendConfiguration(final ElementConfiguration config, final Context context) throws ComoException {
		// The configuration is cleared before rebuilding, so earlier entries do not survive; an
		// unknown element leaves it untouched.
		final ProKeyObj elementKey = config.getElementKey();
    	final ProData element = this.data.getElement(elementKey);
		if(element == null) {
    		return;
    	}
		
		config.removeAll();
		if(element.getProtyps() == ElementKindEnum.KIND_STANDARD.value) {
			this.addKeyData(config, elementKey);
		}
		else
		if(element.getProtyps() == ElementKindEnum.KIND_GROUP.value) {
			final ProKeyObj[] group = this.data.getElementAssignments(elementKey);
			for(final ProKeyObj groupKey : group) {
				this.addKeyData(config, groupKey);
			}
		}
		
		// While the configuration is distinct, entries are tried for removal from last to first;
		// the first removal that keeps it distinct stays and the scan restarts, otherwise each
		// entry is put back at its position and the loop ends. With [Color, Size, Weight],
		// dropping Weight keeps it distinct and restarts; dropping Size fails and is undone,
		// dropping Color succeeds, leaving [Size] if Size alone separates the articles.
		boolean isContinue = true;
		while(isContinue) {
			isContinue = false; 	
			if(this.isDistinctConfiguration(config, context)) {
				final ConfigEntry[] entries = config.getConfiguration();
				for(int i = entries.length - 1; i > -1; i--) {
					config.remove(entries[i]);
					if(this.isDistinctConfiguration(config, context)) {
						isContinue = true;
						break;
					}
					config.add(i, entries[i]);
				}
			}
			else {
				// If the flagged properties cannot tell all articles apart, no recommendation is
				// given.
				config.removeAll();
			}
		}
	}
	
	
	private boolean isUseInRecommendation(final ArticleType type, final FtyKeyObj ftyKey) {
		// Flag 0 is used when the type has no flags for this property or the selector is outside 1
		// to 5.
		short flag = 0;
		
		final FieldFlags flags = type.getPropertyAssignmentFlags(ftyKey);
    	if(flags != null) {
    		switch(this.eleConfRecAttrUsrFld) {
			case 1:
				flag = flags.getFlag1();
				break;
			case 2:
				flag = flags.getFlag2();
				break;
			case 3:
				flag = flags.getFlag3();
				break;
			case 4:
				flag = flags.getFlag4();
				break;
			case 5:
				flag = flags.getFlag5();
				break;
			default:
				break;
    		}
    	}
    	return PropFixedFieldsEnum.getEnum(flag) == PropFixedFieldsEnum.VALUE_YES;
	}


	// scans for matching article assignments to add domain fields to recommendation.
	private void addKeyData(final ElementConfiguration config, final ProKeyObj elementKey) throws ComoException {
		// Domain entries without a dot are never recommended; with a dot, the number after the
		// last dot is the property type key, checked against each article's type.
		final ArtData[] articles = this.data.getAssignedArticles(elementKey);
		for(final ArtData article : articles) {
			final ArticleType type = this.data.getArticleType(new AtyKeyObj( article.getArtatykeyi() ));
			for(final ConfigEntry entry : config.getDomain()) {
				final String value = entry.getValue();
				final int dot = value.lastIndexOf('.');
				if(dot > -1) {
					final int ftyKey = NumberTools.parseInt(value.substring(dot + 1));
					if(isUseInRecommendation(type, new FtyKeyObj(ftyKey))) {
						config.add(entry);
					}
				}
			}
		}
	}
	
	
	
	public boolean isDistinctConfiguration(final ElementConfiguration config, final Context context) throws ComoException {
		boolean distinct = true;
		// Returns true when there are no assigned articles; an article without a key, or with a
		// key already seen, makes the configuration not distinct.
		final Set<Object> keys = new HashSet<Object>();
		for(final ArtData article : this.data.getAssignedArticles(config.getElementKey())) {
			final Object key = this.getKey(config, article, context);
			if(key == null || !keys.add(key)) {
				distinct = false;
				break;
			}
		}
		return distinct;
	}


	private Object getKey(final ElementConfiguration config, final ArtData article, final Context context) throws ComoException {
		// Each part is the entry's value followed by its content, so equal contents in different
		// fields stay apart, and as a set the entry order does not matter; Color.42 with content
		// red adds "Color.42red".
		Set<String> key = new HashSet<String>();
		final ArtKeyObj articleKey = article.createKeyObj();
		PrsData[] prices = null;
		AflData[] properties = null;
		final ConfigEntry[] entries = config.getConfiguration();
		for(int i = 0; i < entries.length; i++) {
			String content = null;
			final String value = entries[i].getValue();
			// Columns starting with "art" are read from the article, those starting with "prs"
			// from its price records, and everything else is treated as a property reference.
			if(value.startsWith("art")) {
				final ArticleType type = this.data.getArticleType(new AtyKeyObj(article.getArtatykeyi()));
				content = value + this.getFieldValue(article, type, ArtData.findArtField(value), context);
			}
			else
			if(value.startsWith("prs")) {
				// Prices and properties are loaded at most once per article, on first need.
				if(prices == null) {
					prices = this.data.getPrices(articleKey);	
				}
				final ArticleType type = this.data.getArticleType(new AtyKeyObj(article.getArtatykeyi()));
				// Each price record overwrites content, so the last record decides; an article
				// without price records yields no content and therefore no key.
				for(final PrsData price : prices) {
					final int index = PrsData.findPrsField(value);
					content = value + this.getFieldValue(price, type.getPriceField(index), index, context);
				}
			}
			else {
				final int dot = value.lastIndexOf('.');
				if(dot > -1) {
					final int ftyKey = NumberTools.parseInt(value.substring(dot + 1));
					if(properties == null) {
						properties = this.data.getProperties(articleKey, null); 
					}
					final PropertyType type = this.data.getPropertyType(new FtyKeyObj(ftyKey));
					// Only the first property record of the matching type is used; empty content
					// leaves the entry unfilled.
					for(final AflData property : properties) {
						if(property.getAflftykeyi() == ftyKey) {
							final String aflfldc = this.getFieldValue(property, type, 3, context);
							if(aflfldc.length() > 0) {
								content = value + aflfldc;
							}
							break;
						}
					}
				}
			}
			if(content == null) {
				// not a key element!
				key = null;
				break;
			}
			key.add(content);
		}
		return key;
	}
}
