/*
 * Turns catalog data sets for elements, articles and documents into export schema objects
 * (Element, Article, Document). Each public get* method groups its input rows by object key and
 * passes each group to a matching get*EquList helper. That helper builds one EquArray of
 * equivalent variant keys per row. The method then calls evaluate with the catalog's variant key
 * and emits one schema object for each resulting array whose first key has a row for that object.
 * Field values come from getFieldValue, which runs a field's compiled script, or else formats the
 * stored value and falls back to a menu's default item. The caller's Context is entered and left
 * in nested scopes around each row, and the current element, property, article, price or document
 * row is set into each scope before any field is evaluated.
 */
package com.drasalor.menards;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.document.equivalency.DokEquivalenceUtil;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlFormatter;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache3.CatalogVariantTypeAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.menards.schema.Article;
import com.drasalor.menards.schema.ArticleAssignment;
import com.drasalor.menards.schema.Document;
import com.drasalor.menards.schema.Element;
import com.drasalor.menards.schema.Property;
import com.drasalor.menards.schema.Variant;
import com.drasalor.menards.schema.VariantAssignment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Holds only static members and state that is read-only after class initialisation, so calls share
 * nothing but the formatter and the lookup tables below.
 */
public class PromoTools
{
	/**
	 * Shared formatter that every non-script field value is passed through in getFieldValue.
	 */
	static final XmlFormatter formater = new XmlFormatter();
	
	/**
	 * Field indexes compared by DataSetComparator.isEqual when deciding whether two ProData rows
	 * of one element are equivalent; used by both the element and the document equivalence lists.
	 */
	final static int[] elementFields = new int[] { 11, 37 };
	/**
	 * Field indexes compared when deciding whether two ArtData rows of one article are equivalent.
	 */
	final static int[] articleFields = new int[] { 9, 7 };
	/**
	 * Field indexes compared when deciding whether two PrsData rows are equivalent.
	 */
	final static int[] priceFields= new int[] { 4, 16, 17, 18, 20, 21, 22, 23, 24 };
	final static int[] documentFields = new int[] { 7, 11 };
	
	/**
	 * Property type names looked up in getPropertyTypes; each must also occur as a value in
	 * propertyTypeNameMap to be exported.
	 */
	final static String[] elementProperties = { "Print Signs?", "Print Bin Tags?" };

	// export name -> property type name
	final static Map<String, String> propertyTypeNameMap = getPropertyTypeNameMap();

	/**
	 * Builds the export-name to type-name table; with the current entries each export name equals
	 * its type name.
	 */
	private final static Map<String, String> getPropertyTypeNameMap()
	{
		Map<String, String> map = new HashMap<>();
		
		map.put("Print Signs?", "Print Signs?");
		map.put("Print Bin Tags?", "Print Bin Tags?");

		return map;
	}
	
	/**
	 * Resolves each name in elementProperties to its property type key and stores that key under
	 * every export name mapped to the name. A name with no property type in the catalog type is
	 * skipped, so the result can hold fewer entries than elementProperties, or none at all.
	 */
	private static Map<String, Integer> getPropertyTypes(GenericPropertyTypeAccessor propertyTypeAccessor)
	{
		Map<String, Integer> map = new HashMap<>();
		
		for (String elementProperty : elementProperties)
		{
			GenericPropertyType propertyType= propertyTypeAccessor.getPropertyType(elementProperty);

			if(propertyType!= null)
			{
				// Several export names may map to the same type name; each of them receives the
				// same key.
				Set<String>exportNames= propertyTypeNameMap.keySet();
				
				for(String exportName: exportNames)
				{
					String name= propertyTypeNameMap.get(exportName);
					
					if(name.equals(elementProperty))
					{
						map.put(exportName, propertyType.getPropertyTypeData().getPtykeyi());
					}
				}
			}
		}
		
		return map;
	}

	/**
	 * Builds one EquArray per input row, listing the variant keys of rows that count as equivalent
	 * to it; each array includes the row's own variant key. For example, if element 10 has rows
	 * for variants 1, 2 and 3, and rows 1 and 3 match on elementFields, the element rows yield
	 * [1,3], [2] and [1,3]. Null lists add nothing. Within getElements all three lists are already
	 * restricted to one element, so the element key comparisons hold for every pair there.
	 */
	public static EquList getElementEquList(List<ProData> proList, List<PflData> pflList, List<AezData> aezList, Set<Integer> ptyKeys)
	{
		EquList result= new EquList();
		
		if(proList!= null)
		{
			for(ProData proData1: proList)
			{
				EquArray equArray= new EquArray();
				
				for(ProData proData2: proList)
				{
					if(proData1.getProkeyi()== proData2.getProkeyi())
					{
						// Comparing the variant keys first makes a row always join its own array,
						// even if the field comparison would fail for it.
						if(proData1.getProkavkeyi()== proData2.getProkavkeyi() || DataSetComparator.isEqual(proData1, proData2, elementFields))
						{
							equArray.add(proData2.getProkavkeyi());
						}
					}
				}
				
				result.add(equArray);
			}
		}
		
		// Property rows count only when their property type key is in ptyKeys, because only those
		// types are exported.
		if(pflList!= null)
		{
			for(PflData pflData1: pflList)
			{
				// Rows of non-exported types get no array of their own.
				if(!ptyKeys.contains(pflData1.getPflptykeyi()))
				{
					continue;
				}

				EquArray equArray= new EquArray();
				
				for(PflData pflData2: pflList)
				{
					if(pflData1.getPflobjkeyi()== pflData2.getPflobjkeyi())
					{
						if(pflData1.getPflptykeyi()== pflData2.getPflptykeyi())
						{
							if(ptyKeys.contains(pflData2.getPflptykeyi()))
							{
								// Two property rows are equivalent when they share object and type
								// and either their stored text is equal or they belong to the same
								// variant.
								if(pflData1.getPflfldc().equals(pflData2.getPflfldc()) || pflData1.getPflvarkeyi()== pflData2.getPflvarkeyi())
								{
									equArray.add(pflData2.getPflvarkeyi());
								}
							}
						}
					}
				}
				
				result.add(equArray);
			}
		}
		
		if(aezList!= null)
		{
			for(AezData aezData1: aezList)
			{
				EquArray equArray= new EquArray();
				
				for(AezData aezData2: aezList)
				{
					if(aezData1.getAezartkeyi()== aezData2.getAezartkeyi())
					{
						// Article assignments of the same article are grouped when they share the
						// element key or the variant key.
						if(aezData1.getAezprokeyi()== aezData2.getAezprokeyi() || aezData1.getAezkavkeyi()== aezData2.getAezkavkeyi())
						{
							equArray.add(aezData2.getAezkavkeyi());
						}
					}
				}
				
				result.add(equArray);
			}
		}
		
		return result;
	}

	/**
	 * Same scheme as getElementEquList, applied to article rows and price rows; each array holds
	 * variant keys and starts from the row's own. Price rows must also share getPrsnums to be
	 * equivalent, so prices under different values of that field never merge.
	 */
	public static EquList getArticleEquList(List<ArtData> artList, List<PrsData> prsList)
	{
		EquList result= new EquList();
	
		if(artList!= null)
		{
			for(ArtData artData1: artList)
			{
				EquArray equArray= new EquArray();
				
				for(ArtData artData2: artList)
				{
					if(artData1.getArtkeyi()== artData2.getArtkeyi())
					{
						if(artData1.getArtkavkeyi()== artData2.getArtkavkeyi() || DataSetComparator.isEqual(artData1, artData2, articleFields))
						{
							equArray.add(artData2.getArtkavkeyi());
						}
					}
				}
				
				result.add(equArray);
			}
		}
		
		if(prsList!= null)
		{
			for(PrsData prsData1: prsList)
			{
				EquArray equArray= new EquArray();
				
				for(PrsData prsData2: prsList)
				{
					if(prsData1.getPrsartkeyi()== prsData2.getPrsartkeyi())
					{
						if(prsData1.getPrsnums()== prsData2.getPrsnums())
						{
							if(prsData1.getPrskavkeyi()== prsData2.getPrskavkeyi() || DataSetComparator.isEqual(prsData1, prsData2, priceFields))
							{
								equArray.add(prsData2.getPrskavkeyi());
							}
						}
					}
				}
				
				result.add(equArray);
			}
		}
		
		return result;
	}
	
	/**
	 * Document rows take their equivalent variants from DokEquivalenceUtil.loadSubVariants rather
	 * than from a field comparison. The element rows passed in, which getDocuments chooses by page
	 * overlap, are grouped exactly as in getElementEquList.
	 */
	public static EquList getDocumentEquList(SQLAccess sqlAcc, List<DokData> dokList, List<ProData> proList) throws ComoException
	{
		EquList result= new EquList();
		
		if(dokList!= null)
		{
			for(DokData dokData: dokList)
			{
				// Each loaded key is copied one by one into the EquArray, in the order the
				// IntArray returns them.
				IntArray intArray= DokEquivalenceUtil.loadSubVariants(sqlAcc, dokData.createKeyObj(), 0);

				EquArray equArray= new EquArray();
				
				for(int index= 0; index < intArray.size(); index++)
				{
					equArray.add(intArray.get(index));
				}
				
				result.add(equArray);
			}
		}
		
		if(proList!= null)
		{
			for(ProData proData1: proList)
			{
				EquArray equArray= new EquArray();
				
				for(ProData proData2: proList)
				{
					if(proData1.getProkeyi()== proData2.getProkeyi())
					{
						if(proData1.getProkavkeyi()== proData2.getProkavkeyi() || DataSetComparator.isEqual(proData1, proData2, elementFields))
						{
							equArray.add(proData2.getProkavkeyi());
						}
					}
				}
				
				result.add(equArray);
			}
		}
		
		return result;
	}

	/**
	 * Starts with the raw string at idx and replaces it with the script result only when the field
	 * has a real script. A script failure whose cause is SCRIPTING_EVAL_ERROR yields an empty
	 * string; any other ComoException propagates.
	 */
	private static String getScriptFieldValue(ScriptInterpreter scriptInterpreter, Context context, DataSet dataSet, ILagoField field, int idx) throws ComoException
	{
		String value = dataSet.getString(idx);
		
		if(field!= null)
		{
			CompiledScript script= field.getCompiledScript();
			
			if (script != null && !script.isNoScript())
			{
				// The scope is entered before the data set and script field are set, and the
				// finally block leaves it even when the script throws.
				Scope scope= context.enterScope();

				try
				{
					context.set(dataSet);
					context.setScriptField(script.fieldName);

					scriptInterpreter.setScript(script);
					
					try
					{
						value = scriptInterpreter.getResult(context);
					}
					catch (ComoException e)
					{
						if (e.hasCauseOfType(ErrorType.SCRIPTING_EVAL_ERROR))
						{
							value = "";
						}
						else
						{
							throw e;
						}
					}
				}
				finally
				{
					context.leaveScope(scope);
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Returns the text of a menu's default item, or an empty string when the field has no menu,
	 * the menu is missing, or getMnumnukeys is nonzero. A null variantTypeKey counts as key 0, so
	 * then only items valid for all variant types match.
	 */
	private static String getMenuFieldValue(IMasterDataAccessor masterDataAccessor, int idx, ILagoField field, KvtKeyObj variantTypeKey) throws ComoException
	{
		String value = "";

		if (field.getMenuKey() != 0)
		{
			IMenuAccessor menus = masterDataAccessor.getMenuAccessor();
			int nKvtKey = 0;

			if (variantTypeKey != null)
				nKvtKey = variantTypeKey.getKvtkeyi();

			// The menu key is narrowed to short because MnuKeyObj is built from a short here; keys
			// outside the short range would wrap.
			MnuKeyObj mnuKey = new MnuKeyObj((short) field.getMenuKey());
			MnuData mnuData = menus.getMenu(mnuKey);

			if (mnuData != null && mnuData.getMnumnukeys() == 0)
			{
				// first default item valid for all variant types or the given one
				for (MniData mniData : menus.getMenuItems(mnuKey))
				{
					// Example: with variant type 7 and items (default 0, type 0), (default 1, type
					// 3), (default 1, type 7), the loop skips the first two and returns the third
					// item's text.
					if (mniData.getMnidfgs() != 0 && (mniData.getMnikvtkeyi() == 0 || mniData.getMnikvtkeyi() == nKvtKey))
					{
						value = mniData.getMniinhc();
						break;
					}
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Chooses how a field gets its value. With a script, the script result is used. Otherwise the
	 * stored value is formatted, and if that is empty and the field has a menu, the menu's default
	 * item is used. A null field yields an empty string.
	 */
	private static String getFieldValue(IMasterDataAccessor masterDataAccessor, ScriptInterpreter scriptInterpreter, Context context, DataSet data, int idx, ILagoField field, KvtKeyObj variantTypeKey) throws ComoException
	{
		String value= "";

		if(field!= null)
		{
			if (field.getCompiledScript() != null && !field.getCompiledScript().isNoScript())
			{
				// Any ComoException from the script path, including non-evaluation errors rethrown
				// by getScriptFieldValue, is replaced by a new one of type SCRIPTING_COMPILE_ERROR
				// naming the field's database column.
				try
				{
					value= getScriptFieldValue(scriptInterpreter, context, data, field, idx);
				}
				catch (ComoException e)
				{
					throw new ComoException("Transfer not performed (Scripting compile error)\nField info:" + field.getDBFieldName(), ErrorType.SCRIPTING_COMPILE_ERROR);
				}
			}
			else
			{
				value= FieldFormatter.format(formater, data, idx, field);
				
				if (StringTools.isEmpty(value))
				{
					if (field.getMenuKey() != 0)
					{
						value = getMenuFieldValue(masterDataAccessor, idx, field, variantTypeKey);
					}
				}
			}			
		}
		
		return value;
	}
	
	/**
	 * Builds the exported elements. Rows are grouped per element key, each group's equivalence
	 * list is evaluated against the catalog variant, and every resulting array whose first variant
	 * has an element row becomes one Element. That Element carries its variants, its article
	 * numbers and its exported properties. Properties come from the free text fields listed in
	 * elementFieldMap and from the property rows of the types resolved by getPropertyTypes.
	 */
	public static List<Element> getElements(IMasterDataAccessor masterDataAccessor, ScriptInterpreter scriptInterpreter, Context context, Map<Integer, String> elementFieldMap, KatData katData, List<KavData> kavDataArr, List<ProData> proDataArr, List<PflData> pflDataArr, List<AezData> aezDataArr, List<ArtData> artDataArr) throws ComoException
	{
		List<Element> elements= new ArrayList<>();
	
		SafeGuard.notNull(proDataArr, "element list must not be null");
		SafeGuard.notNull(pflDataArr, "element property list must not be null");
		SafeGuard.notNull(aezDataArr, "article assignment list must not be null");
		SafeGuard.notNull(artDataArr, "article list must not be null");

		KtyKeyObj ktyKey= new KtyKeyObj(katData.getKatktykeyi());
				
		// Lookup tables keyed by element key, element key, element key and article key
		// respectively, so each element's related rows are found without rescanning the full
		// lists.
		Map<Integer, List<ProData> > elementMap= proDataArr.stream().collect(Collectors.groupingBy(ProData::getProkeyi, Collectors.mapping(Function.identity(), Collectors.toList())));
		Map<Integer, List<PflData> > elementPropMap= pflDataArr.stream().collect(Collectors.groupingBy(PflData::getPflobjkeyi, Collectors.mapping(Function.identity(), Collectors.toList())));
		Map<Integer, List<AezData> > articleAssignmentMap= aezDataArr.stream().collect(Collectors.groupingBy(AezData::getAezprokeyi, Collectors.mapping(Function.identity(), Collectors.toList())));
		Map<Integer, List<ArtData> > articleMap= artDataArr.stream().collect(Collectors.groupingBy(ArtData::getArtkeyi, Collectors.mapping(Function.identity(), Collectors.toList())));

		// Collectors.toMap throws IllegalStateException if two KavData rows share a variant key.
		Map<Integer, KavData> variantMap= kavDataArr.stream().collect(Collectors.toMap(KavData::getKavkeyi, Function.identity()));
		
		GenericPropertyTypeAccessor propertyTypeAccessor= masterDataAccessor.getGenericPropertyTypes(ktyKey);
		CatalogVariantTypeAccessor variantTypeAccessor= masterDataAccessor.getCatalogVariantTypes();
		ElementTypeHierarchyAccessor elementTypeAccessor= masterDataAccessor.getElementTypes(ktyKey);
		
		Map<String, Integer >propertyTypes= getPropertyTypes(propertyTypeAccessor);
		Set<String> exportNames= propertyTypes.keySet();
		// Collects the property type keys that are exported; getElementEquList and the property
		// loop below both filter on this set.
		Set<Integer> ptyKeys= new HashSet<Integer>();
			
		for(String exportName : exportNames)
		{
			ptyKeys.add(propertyTypes.get(exportName));
		}
		
		for(Map.Entry<Integer, List<ProData >> proEntrySet : elementMap.entrySet())
		{
			List<ProData> proList= proEntrySet.getValue();
			List<PflData> pflList= elementPropMap.get(proEntrySet.getKey());
			List<AezData> aezList=articleAssignmentMap.get(proEntrySet.getKey());
				
			EquList equList= getElementEquList(proList, pflList, aezList, ptyKeys);
				
			// evaluate must run before get() is read, with the catalog's own variant key.
			equList.evaluate(katData.getKatkavkeyi());
			
			// Requires one ProData per variant within an element; a duplicate variant key makes
			// toMap throw.
			Map<Integer, ProData> kavProMap= proList.stream().collect(Collectors.toMap(ProData::getProkavkeyi, Function.identity()));

			for(EquArray equEntryList : equList.get())
			{
				ProData proData= kavProMap.get(equEntryList.first());
				KavData kavData= variantMap.get(equEntryList.first());
				
				// An array whose first variant has no row for this element produces no Element.
				if(proData == null) continue;
				
				KvtKeyObj kvtKey= new KvtKeyObj(kavData.getKavkvtkeyi());
				KvtData kvtData= variantTypeAccessor.get(kvtKey);

				Element element= new Element();

				element.setName(proData.getProbezc());
				element.setKey(proData.getProkeyi());
				element.setVariantImportName(kvtData.getKvtinac());
				element.setFirstWorkingPage(proData.getProsnei());
				element.setLastWorkingPage(proData.getProsnli());
				element.setRasterFieldNumber(proData.getProrfns());

				List<Variant> variants= new ArrayList<>();
				List<ArticleAssignment> articles= new ArrayList<>();
				List<Property> properties= new ArrayList<>();
				
				Set<String> articleNumbers= new HashSet<>();

				Set<Integer> handledPtyKeys = new HashSet<>();

				// Every variant key in the array becomes a Variant carrying its variant type's
				// import name, the first key included.
				for (Integer variantKey : equEntryList)
				{
					kavData= variantMap.get(variantKey);
					
					kvtData= variantTypeAccessor.get(new KvtKeyObj(kavData.getKavkvtkeyi()));

					Variant variant= new Variant();

					variant.setImportName(kvtData.getKvtinac());

					variants.add(variant);
				}

				if (aezList != null)
				{
					for (AezData aezData : aezList)
					{
						// Only assignments and articles of the element row's own variant are
						// exported, and articleNumbers keeps each article number once per Element.
						if (proData.getProkavkeyi() == aezData.getAezkavkeyi())
						{
							List<ArtData> artList= articleMap.get(aezData.getAezartkeyi());

							for (ArtData artData : artList)
							{
								if (proData.getProkavkeyi() == artData.getArtkavkeyi())
								{
									if (!articleNumbers.contains(artData.getArtanrc()))
									{
										articleNumbers.add(artData.getArtanrc());

										ArticleAssignment article= new ArticleAssignment();

										article.setArticleNumber(artData.getArtanrc());
										
										articles.add(article);
									}
								}
							}
						}
					}
				}

				// The element row is set inside a fresh scope so field scripts evaluated below can
				// read it; the finally block leaves the scope after the property loops.
				Scope proScope= context.enterScope();

				try
				{
					context.setPro(proData);

					ElementType elementType= elementTypeAccessor.getElementType(new EtyKeyObj(proData.getProetykeyi()));

					for (int elementField : elementFieldMap.keySet())
					{
						// only the element's free text fields are exported
						if ((27 <= elementField) && (elementField <= 36))
						{
							String exportName= elementFieldMap.get(elementField);

							ILagoField field= elementType.getField(elementField);
							// The element variant's type key is passed so a menu fallback picks
							// the default item valid for that variant type.
							String value= getFieldValue(masterDataAccessor, scriptInterpreter, context, proData, elementField, field, kvtKey);

							Property property= new Property();

							// A configured export name wins; otherwise the data set's own field
							// name is used.
							if (exportName != null)
								property.setName(exportName);
							else
								property.setName(ProData.getProFieldName(elementField));
							property.setValue(value);

							properties.add(property);
						}
					}
					
					if (pflList!= null)
					{
						for (PflData pflData : pflList)
						{
							if (!ptyKeys.contains(pflData.getPflptykeyi()))
							{
								continue;
							}

							// Only property rows of the element row's variant are exported, and
							// handledPtyKeys lets each property type contribute one Property per
							// Element even when several rows carry it.
							if (proData.getProkavkeyi() == pflData.getPflvarkeyi())
							{
								if (handledPtyKeys.contains(pflData.getPflptykeyi()))
								{
									continue;
								}

								// Each property row gets its own nested scope inside the element
								// scope, so scripts see both rows.
								Scope pflScope = context.enterScope();

								try
								{
									context.setPfl(pflData);

									for (String exportName : exportNames)
									{
										Integer typeKey = propertyTypes.get(exportName);
										
										if(typeKey.equals(pflData.getPflptykeyi()))
										{
											handledPtyKeys.add(pflData.getPflptykeyi());
	
											PtyKeyObj ptyKey= new PtyKeyObj(pflData.getPflptykeyi());
											GenericPropertyType propertyType= propertyTypeAccessor.getPropertyType(ptyKey);
	
											// The value is read from field index 5 of the property
											// type's fields and formatted against the property
											// row.
											ILagoField field= propertyType.getField(5);
											String value= getFieldValue(masterDataAccessor, scriptInterpreter, context, pflData, 5, field, kvtKey);
	
											Property property= new Property();
	
											property.setName(exportName);
											property.setValue(value);
	
											properties.add(property);
										}
									}
								}
								finally
								{
									context.leaveScope(pflScope);
								}
							}
						}
					}
				}
				finally
				{
					context.leaveScope(proScope);
				}
				
				element.setVariantEquivalences(variants);
				element.setArticleAssignments(articles);
				element.setProperties(properties);

				elements.add(element);
			}
		}
		
		return elements;
	}
	
	/**
	 * Builds the exported articles in the same grouped, evaluated way as getElements, with one
	 * Article per array whose first variant has an article row. Each Article gets its number, its
	 * variant's import name, its article type name and all variants of the array. Its properties
	 * come from the first price row of the article's variant, covering every field in
	 * priceFieldMap.
	 */
	public static List<Article> getArticles(IMasterDataAccessor masterDataAccessor, ScriptInterpreter scriptInterpreter, Context context, Map<Integer, String> priceFieldMap, KatData katData, List<KavData> kavDataArr, List<ArtData> artDataArr, List<PrsData> prsDataArr) throws ComoException
	{
		List<Article> articles= new ArrayList<>();

		SafeGuard.notNull(artDataArr, "article list must not be null");
		SafeGuard.notNull(prsDataArr, "price list must not be null");

		KtyKeyObj ktyKey= new KtyKeyObj(katData.getKatktykeyi());
		
		Map<Integer, List<ArtData> > articleMap= artDataArr.stream().collect(Collectors.groupingBy(ArtData::getArtkeyi, Collectors.mapping(Function.identity(), Collectors.toList())));
		// Groups price rows by the article they belong to, matching the keys of articleMap.
		Map<Integer, List<PrsData> > articlePriceMap= prsDataArr.stream().collect(Collectors.groupingBy(PrsData::getPrsartkeyi, Collectors.mapping(Function.identity(), Collectors.toList())));

		Map<Integer, KavData> variantMap= kavDataArr.stream().collect(Collectors.toMap(KavData::getKavkeyi, Function.identity()));

		ArticleTypeHierarchyAccessor articleTypeAccessor= masterDataAccessor.getArticleTypes(ktyKey);
		CatalogVariantTypeAccessor variantTypeAccessor= masterDataAccessor.getCatalogVariantTypes();		
		
		for(Map.Entry<Integer, List<ArtData> > artEntrySet : articleMap.entrySet())
		{
			List<ArtData> artList= artEntrySet.getValue();
			List<PrsData> prsList= articlePriceMap.get(artEntrySet.getKey());
			
			EquList equList= getArticleEquList(artList, prsList);
			
			equList.evaluate(katData.getKatkavkeyi());

			// Requires one ArtData per variant within an article; a duplicate variant key makes
			// toMap throw.
			Map<Integer, ArtData> kavArtMap= artList.stream().collect(Collectors.toMap(ArtData::getArtkavkeyi, Function.identity()));

			for(EquArray equEntryList : equList.get())
			{
				ArtData artData= kavArtMap.get(equEntryList.first());
				KavData kavData= variantMap.get(equEntryList.first());
				
				if(artData == null) continue;
				
				KvtKeyObj kvtKey= new KvtKeyObj(kavData.getKavkvtkeyi());
				KvtData kvtData= variantTypeAccessor.get(kvtKey);

				AtyKeyObj atyKey= new AtyKeyObj(artData.getArtatykeyi());
				ArticleType articleType= articleTypeAccessor.getArticleType(atyKey);
				
				Article article= new Article();

				article.setArticleNumber(artData.getArtanrc());
				article.setVariantImportName(kvtData.getKvtinac());
				// The article type is resolved through the catalog type's hierarchy and exported
				// by its name.
				article.setArticleType(articleType.getArticleTypeData().getAtybezc());

				List<VariantAssignment> variants= new ArrayList<>();
				List<Property> properties= new ArrayList<>();
				
				for (Integer variantKey : equEntryList)
				{
					kavData= variantMap.get(variantKey);
					
					kvtData= variantTypeAccessor.get(new KvtKeyObj(kavData.getKavkvtkeyi()));

					VariantAssignment variant= new VariantAssignment();

					variant.setImportName(kvtData.getKvtinac());

					variants.add(variant);
				}

				// Without price rows the Article is still exported, but with no properties.
				if (prsList != null)
				{
					Scope artScope = context.enterScope();

					try
					{
						context.setArt(artData);
						
						// only the first price of the article's variant is exported
						findPrice: for (PrsData prsData : prsList)
						{
							if (artData.getArtkavkeyi() == prsData.getPrskavkeyi())
							{
								Scope prsScope = context.enterScope();

								try
								{
									context.setPrs(prsData);

									// Unlike element and document fields, price fields are not
									// restricted to a range; every key in priceFieldMap is
									// exported.
									for (int priceField : priceFieldMap.keySet())
									{
										String name= priceFieldMap.get(priceField);
										
										ILagoField field= articleType.getPriceField(priceField);
										String value= getFieldValue(masterDataAccessor, scriptInterpreter, context, prsData, priceField, field, kvtKey);

										Property property= new Property();

										if (name != null)
											property.setName(name);
										else
											property.setName(PrsData.getPrsFieldName(priceField));
										property.setValue(value);

										properties.add(property);
									}
								}
								finally
								{
									context.leaveScope(prsScope);
								}

								// The labelled break stops after the first matching price row; the
								// inner finally has already left the price scope, and the outer
								// finally then leaves the article scope.
								break findPrice;
							}
						}
					}
					finally
					{
						context.leaveScope(artScope);
					}
				}

				article.setVariantAssignments(variants);
				article.setProperties(properties);

				articles.add(article);
			}
		}
		
		return articles;
	}

	/**
	 * Builds the exported documents, with one Document per evaluated equivalence array whose first
	 * variant has a document row. Before grouping, each document key is paired with the element
	 * rows whose page range overlaps the document's. The Document carries free text properties,
	 * status, last user, first page and the folio from the document pagination.
	 */
	public static List<Document> getDocuments(SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor, ScriptInterpreter scriptInterpreter, Context context, Map<Integer, String> documentFieldMap, KatData katData, List<KavData> kavDataArr, List<DokData> dokDataArr, Map<DokKeyObj, String> statusForDok, List<ProData> proDataArr) throws ComoException
	{
		SafeGuard.notNull(dokDataArr, "document list must not be null");
		SafeGuard.notNull(proDataArr, "element list must not be null");
	
		List<Document> documents= new ArrayList<>();
		
		// Groups document rows by document key; the page-overlap lists below are keyed the same
		// way.
		Map<Integer, List<DokData> > documentMap= dokDataArr.stream().collect(Collectors.groupingBy(DokData::getDokkeyi, Collectors.mapping(Function.identity(), Collectors.toList())));
		Map<Integer, KavData> variantMap= kavDataArr.stream().collect(Collectors.toMap(KavData::getKavkeyi, Function.identity()));
		
		Map<Integer, List<ProData>> documentProMap= new HashMap<Integer, List<ProData>>();
		
		// elements whose page range overlaps the document's page range
		for(DokData dokData:dokDataArr)
		{
			List<ProData> matchingPro= new ArrayList<ProData>();
			
			for (ProData p: proDataArr)
			{
				// Two closed ranges overlap when each starts no later than the other ends; an
				// element on pages 3 to 5 overlaps a document on 5 to 8 because 3 <= 8 and 5 >= 5.
				if(p.getProsnei() <= dokData.getDoksnli() && p.getProsnli() >= dokData.getDoksnei())
					matchingPro.add(p);
			}
			
			documentProMap.put(dokData.getDokkeyi(), matchingPro);
		}

		CatalogVariantTypeAccessor variantTypeAccessor= masterDataAccessor.getCatalogVariantTypes();
		
		for(Map.Entry<Integer, List<DokData >> dokEntrySet : documentMap.entrySet())
		{
			List<DokData> dokList= dokEntrySet.getValue();
			List<ProData> proList= documentProMap.get(dokEntrySet.getKey());
			
			// The overlapping element rows feed the equivalence list together with the document
			// rows.
			EquList equList= getDocumentEquList(sqlAcc, dokList, proList);
			
			equList.evaluate(katData.getKatkavkeyi());
			
			// Requires one DokData per variant within a document key; a duplicate makes toMap
			// throw.
			Map<Integer, DokData> kavDokMap= dokList.stream().collect(Collectors.toMap(DokData::getDokkavkeyi, Function.identity()));

			for(EquArray equEntryList : equList.get())
			{
				DokData dokData= kavDokMap.get(equEntryList.first());
				KavData kavData= variantMap.get(equEntryList.first());
				
				if(dokData == null) continue;
				
				KvtKeyObj kvtKey= new KvtKeyObj(kavData.getKavkvtkeyi());
				KvtData kvtData= variantTypeAccessor.get(kvtKey);
				
				List<Property> properties= new ArrayList<>();

				Scope proScope= context.enterScope();

				try
				{
					context.setDok(dokData);
					
					// The document fields are defined by the catalog type of the variant's type,
					// not by the katData argument.
					CatalogType catalogType= masterDataAccessor.getCatalogType(new KtyKeyObj(kvtData.getKvtktykeyi()));
					
					for (int documentField : documentFieldMap.keySet())
					{
						// only the document's free text fields are exported
						if ((14 <= documentField) && (documentField <= 23))
						{
							String exportName= documentFieldMap.get(documentField);

							ILagoField field= catalogType.getDocumentFields().getField(documentField);
							String value= getFieldValue(masterDataAccessor, scriptInterpreter, context, dokData, documentField, field, kvtKey);

							Property property= new Property();

							if (exportName != null)
								property.setName(exportName);
							else
								property.setName(DokData.getDokFieldName(documentField));
							property.setValue(value);

							properties.add(property);
						}
					}
				}
				finally
				{
					context.leaveScope(proScope);
				}
				
				Document document= new Document();
				// A document without an entry in statusForDok is exported with an empty status.
				String dokStatus = statusForDok.get(dokData.createKeyObj());
				FolioReader loader= new FolioReader(sqlAcc);
				
				PavData[] folios= loader.getFolioVersions(new KavKeyObj(dokData.getDokkavkeyi()));
				// The first folio version of the document's variant is used; when there is none,
				// the catalog's own folio version key is used instead.
				int pavkey= folios != null && folios.length > 0 ? folios[0].getPavkeyi() : katData.getKatpavkeyi();
				
				FolioReader reader= new FolioReader(sqlAcc);
				PagData pagination= reader.getDocumentPagination(dokData.getDokkeyi(), new PavKeyObj(pavkey));
				
				document.setFirstWorkingPage(dokData.getDoksnei());
				document.setProperties(properties);
				document.setVariantImportName(kvtData.getKvtinac());
				document.setLastUser(dokData.getDoknlbc());
				document.setDocumentStatus(dokStatus == null ? "" : dokStatus);
				
				// A document with no pagination for that folio version keeps its folio unset.
				if(pagination!= null)
				{
					document.setFolio(pagination.getPagpags());
				}

				documents.add(document);
			}
		}
		
		return documents;
	}
}
