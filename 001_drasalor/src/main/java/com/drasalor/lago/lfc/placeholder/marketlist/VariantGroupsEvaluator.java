package com.drasalor.lago.lfc.placeholder.marketlist;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariantGroupsEvaluator implements IEvaluator {
	private static String VAR_PATTERN="$Var$";
	private static String PAG_PATTERN="$Pag$";
	/**
	 * Filled on the first getConfig call and then reused by every instance, whatever accessor is
	 * passed later.
	 */
	private static Config klConfig;		// Klassenlevel-Tabelle
	
	/**
	 * Konfigurationstabelle Klassenlevel
	 */
	private static final class Config
	{
		public String ListSeparator;
		public String PaginaSeparator;				// Trennzeichen zwischen Paginagruppen
		public String AllPattern;						// Alle-Muster
		public String ExcludedPattern;			// Excluded-Muster
		public int UpperLimit;							// Ab wievielen Variantracks soll auf 'Alle' erweitert werden
		public int MinDiff;									// Mindestanzahl Tracks, um die die Anzahl der häufigsten die Anzahl der Restvarianten übertreffen muss
		public int VariantNameField;				// KVT-Feld mit anzuzeigendem Varianten-Namen

		public Config() {}
	}
	
	/***
	 * Holt die Konfiguration für den VariantGroupsEvaluator. Wird beim ersten Aufruf ermittelt und das Ergebnis
	 * in einem Klassen-Level-Member abgelegt.
	 * @param accessor
	 * @throws ComoException
	 */
	private Config getConfig(IAccessor accessor) throws ComoException
	{
		if (klConfig == null)
		{
			klConfig = new Config();
			klConfig.ListSeparator = accessor.getValue("LAGO", "MarketListPlh", "ListSeparator");
			// An empty or unset separator falls back to a single space.
			if (klConfig.ListSeparator == null || klConfig.ListSeparator.isEmpty())
				klConfig.ListSeparator = " ";
			
			klConfig.PaginaSeparator = accessor.getValue("LAGO","MarketListPlh","PaginaSeparator");
			if(klConfig.PaginaSeparator == null || klConfig.PaginaSeparator.isEmpty())
				klConfig.PaginaSeparator = " ";
			
			klConfig.AllPattern = accessor.getValue("LAGO","MarketListPlh","AllPattern");
			klConfig.ExcludedPattern = accessor.getValue("LAGO","MarketListPlh","ExcludedPattern");
			
			try {
				// Integer.parseInt also throws NumberFormatException for an unset (null) value, so
				// a missing setting uses the default too.
				klConfig.UpperLimit = Integer.parseInt(accessor.getValue("LAGO","MarketListPlh","VariantCountUpperLimit"));
			} catch (NumberFormatException e) {
				klConfig.UpperLimit = 10;
			}

			try {
				klConfig.MinDiff = Integer.parseInt(accessor.getValue("LAGO","MarketListPlh","VariantCountMinDifference"));
			} catch (NumberFormatException e) {
				klConfig.MinDiff = 3;
			}
			
			String fieldName = accessor.getValue("LAGO","MarketListPlh","VariantNameField");
			try {
				klConfig.VariantNameField = KvtData.findKvtField(fieldName);
			} catch(IllegalArgumentException e) {
				// Field index 4 is used when the configured field name is not known to KvtData.
				klConfig.VariantNameField = 4;
			}
		}
		
		return klConfig;
	}
	
	private final IErrorHandler errorHandler;
	private final String replacement;
	private final Map<DataSetKey, DataSet> cache;

	public VariantGroupsEvaluator(IErrorHandler errorHandler, String replacement,
			Map<DataSetKey, DataSet> cache) {
		this.errorHandler = errorHandler;
		this.replacement = replacement;
		// An empty map makes every cache lookup miss, so records are loaded through the provider
		// instead.
		if (cache != null )
			this.cache = cache;
		else
			this.cache = Collections.emptyMap();
	}

	@Override
	public String getEmptyReplacement() {
		return replacement;
	}

	@Override
	public String evaluate(IPlaceholder placeholder,
			IPlaceholderDataProvider provider, Context context, IFormatter formatter)
			throws ComoException {

		KavData variant = context.getKav();
		DokData document = context.getDok();
		DpgData page = context.getDpg();
		
        if (variant != null && document != null && page != null)
        {
			// physical variants
			KavKeyObj[] printVariants = provider.getPrintingPlantVariants(variant.createKeyObj());
			return evaluate(provider, new DokKeyObj(document.getDokkeyi(), variant.getKavkeyi()), page.getDpgsnrs(), printVariants);
        }
		// Without an error handler, missing context yields the plain replacement and nothing is
		// reported.
		if (errorHandler == null)
			return replacement;
		errorHandler.missingData("Document missing from context.", placeholder, context);
		return errorHandler.getEvaluationFailedReplacement(placeholder, getEmptyReplacement());
	}
	
	public String evaluate(IPlaceholderDataProvider provider, DokKeyObj documentKey, int pageOffset, KavKeyObj[] printVariants) throws ComoException {
		// physical variants
		if (printVariants == null || printVariants.length == 0)
			return replacement;
		
		EvaluatedGroup group = getGroup(provider,documentKey, pageOffset, printVariants);
		if (group == null)
			return replacement;
	
		String token = evaluate(provider,group, printVariants);
		return clean(token);
	}

	/***
	 * Entfernt evtl. noch im String befindliche Ersatzzeichen. Ist der String danach leer, wird der dem Evaluator
	 * übergebene Replacement-String geliefert bzw., falls dieser leer ist, ein Leerzeichen.
	 * 
	 * @param str
	 * @return
	 */
	private String clean(String str) {
		// Removes any $Var$/$Pag$ markers that were left unfilled. The result is never empty: it
		// falls back to the replacement, or else a single space.
		String clean = StringTools.searchAndReplace(StringTools.searchAndReplace(str, VAR_PATTERN , ""), PAG_PATTERN, "");
		if (clean.length() > 0)
			return clean;
		if (replacement != null && replacement.length() > 0)
			return replacement;
		return " ";
	}

	private EvaluatedGroup getGroup(IPlaceholderDataProvider provider, DokKeyObj documentKey,
			int pageOffset, KavKeyObj[] printVariants) throws ComoException {
		
		GroupFinder finder = new GroupFinder(provider, cache);
		return finder.getGroup(documentKey,pageOffset,printVariants);
		
	}

	/**
	 * Zu den gegebenen Layout Varianten die Namen (String-Felder) holen
	 * @param provider
	 * @param printVariants Physische Varianten
	 * @param klConfig
	 * @return Varianten-Namen als Map von Variantenkey auf den Namen
	 * @throws ComoException
	 */
	private Map<KavKeyObj, String> getVariantNames(IPlaceholderDataProvider provider,
			KavKeyObj[] printVariants, Config klConfig) throws ComoException {
		
		Map<KavKeyObj, String> names = new HashMap<KavKeyObj, String>();
		
		for (KavKeyObj variantKey : printVariants) {
			KavData variant = (KavData) cache.get(variantKey);
			if (variant == null)
				variant = (KavData) provider.load(variantKey);

			// A variant or variant type that cannot be loaded shows the replacement as its name.
			if (variant == null) {
				names.put(variantKey,replacement);
				continue;
			}
			
			KvtKeyObj typeKey = new KvtKeyObj(variant.getKavkvtkeyi());
			KvtData type = (KvtData) cache.get(typeKey);
			if (type == null)
				type = (KvtData) provider.load(typeKey);
			
			if (type == null) {
				names.put(variantKey,replacement);
				continue;
			}
			names.put(variantKey,type.getString(klConfig.VariantNameField));
		}
		
		return names;
	}

	/**
	 * Diese Methode erzeugt den Text für einen Marktlisten-Placeholder auf Basis der übergebenen 'group'.
	 * Das group-Objekt enthält ein HashMap-Objekt, welches die Variantenpositionen den Listennummern zuordnet. Dieses Objekt wird hier eingelesen und der Text erzeugt. 
	 * @param provider
	 * @param group
	 * @param printVariants
	 * @return
	 * @throws ComoException
	 */
	private String evaluate(IPlaceholderDataProvider provider,
			EvaluatedGroup group, KavKeyObj[] printVariants) throws ComoException {
		Config config = getConfig(provider.getCentralConfig());
		
		int totalCount = 0;
		int maxCount = 0;
		int maxPagina = 0;
		// Den Pagina-Index mit dem größten Anteil an Varianten besorgen.
		for (Short pagina : group.paginas.keySet()) {
			// Pagina 0 holds variants without a list number; they are left out of all counts.
			if (pagina == (short)0)
				continue;
			List<KavKeyObj> paginaVarList = group.paginas.get(pagina);
			int count = paginaVarList.size();
			totalCount += count;
			// Strictly greater, so on a tie the pagina met first in iteration keeps the lead.
			if (count > maxCount) {
				maxCount = count;
				maxPagina = pagina;
			}
		}
		int negCount = totalCount - maxCount;
		// Wird ein 'Alle' angezeigt? Dann sollte die Phrase 'nur' bzw. 'ohne' ausgeblendet werden, wenn 
		// der Anteil 0-Tracks deutlich kleiner ist, als der Anteil des größten Paginaanteils.
		boolean summarizeLargestGroup = totalCount >= config.UpperLimit
				&& maxCount >= negCount + config.MinDiff 
				&& group.allPatternAllowed;
		
		// Every print variant sits on a single pagina, so the 'All' text alone says everything.
		if (totalCount == printVariants.length && totalCount == maxCount)
			return StringTools.searchAndReplace(config.AllPattern, PAG_PATTERN, Integer.toString(maxPagina));
		
		StringBuilder result = new StringBuilder();
		if (summarizeLargestGroup)
			result.append(StringTools.searchAndReplace(config.AllPattern, PAG_PATTERN, Integer.toString(maxPagina)));
		
		Map<KavKeyObj, String> typeNames = getVariantNames(provider, printVariants, config);
		
		List<Short> paginas = new ArrayList<Short>(group.paginas.keySet());
		// Sorted so paginas appear in ascending numeric order.
		Collections.sort(paginas);
		for (Short pagina : paginas)
			if (pagina != (short)0)
				if (!summarizeLargestGroup || pagina != maxPagina) {
					if (result.length() > 0)
						result.append(config.PaginaSeparator);
					addVarList(result, group.paginas.get(pagina), typeNames,pagina, config);
				}
		if (summarizeLargestGroup)
		{
			// Variants without a pagina are only shown, through ExcludedPattern, when the largest
			// group was summarized.
			List<KavKeyObj> noPagina = group.paginas.get((short)0);
			if (noPagina != null && noPagina.size() > 0)
			{
				StringBuilder excluded = new StringBuilder();
				addVarList(excluded, noPagina, typeNames, (short)0, config);
				String rString = StringTools.searchAndReplace(config.ExcludedPattern, VAR_PATTERN, excluded.toString());
				if (result.length() > 0)
					result.append(config.PaginaSeparator);
				result.append(rString);
			}
		}
		
		return result.toString();
	}

	/**
	 * Hängt eine Liste von Variantennamen mit ihrer Marktlistennummer für eine Pagina in einen String-Builder hinein.
	 * @param buf StringBuilder für das Zieltemplate.
	 * @param variants Liste der dieser Pagina zugeordneten Variantenkeys.
	 * @param typeNames Namen zu den o.g. Variantenkeys
	 * @param pagina Marktlistennummer (0 = ohne Nummer)
	 * @param config Configdaten zur Separierung der Elemente.
	 */
	private static void addVarList(StringBuilder buf,
			List<KavKeyObj> variants, Map<KavKeyObj, String> typeNames, Short pagina, Config config) {
		// sort names
		List<String> names = new ArrayList<String>();
		for (KavKeyObj variantKey : variants)
			names.add(typeNames.get(variantKey));
		// Names are sorted alphabetically, not by variant key.
		Collections.sort(names);
		int n = names.size();
		for (int i = 0; i < n; i++) {
			if (i > 0)
				buf.append(config.ListSeparator);
			buf.append(names.get(i));
		}
		
		// Example: names "A","B" on pagina 3 with a space separator give "A B 3".
		if (pagina != (short)0) {
			buf.append(config.ListSeparator);
			buf.append(pagina);
		}
	}
}
