package com.drasalor.lago.lfc.imagename;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.imagename.tools.Renamer;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Given a list of elements, this class ensures, that each element has a unique
 * name. For that, the generated names are compared with the stored names in the
 * DB. <br>
 * 
 */
public class ElementNaming {

	private final SQLAccess sqlAcc;
	private final KatKeyObj catalogKey;
	private final int elementIdField;
	private final String template;
	/**
	 * At most 50 renamers are kept. When a template's renamer is evicted and the template comes
	 * back, a new renamer is built and reloaded from the database.
	 */
	private static final int cacheSize = 50;
	private LinkedHashMap<String, Renamer> renamerCache;

	// The maximum length of a element name is defined.
	private final int maxNameLength;
	// Max length of the counter suffix
	private final int maxCounterLength = 5;
	// Min length of the template name
	private final int minTemplateName = 5;
	
	private final ElementFilter eleFilter;
	private final Locale locale;
	
	private TokenParser parser;
	private ImageNamingDataProvider dataProvider;

	/**
	 * The maximum name length comes from the filter. All truncation in getRenamer is measured
	 * against it.
	 */
	public ElementNaming(SQLAccess sqlAcc, ElementFilter eleFilter,
			KatKeyObj catalogKey, int elementIdField, String template,
			ImageNamingDataProvider dataProvider, TokenParser parser,
			Locale locale) {
		
		this.sqlAcc = sqlAcc;
		this.eleFilter = eleFilter;
		this.catalogKey = catalogKey;
		this.elementIdField = elementIdField;
		this.template = template;
		
		this.parser = parser;
		this.dataProvider = dataProvider;
		this.maxNameLength = this.eleFilter.getMaxNameLength();
		this.locale = locale;
		
		initRenamerCache();
	}

	/** Create cache for renamable elements */
	private void initRenamerCache() {
		// This map uses insertion order, because no access-order flag is passed. The entry dropped
		// is always the one put in first, however often it has been read since.
		renamerCache = new LinkedHashMap<String, Renamer>() {

			private static final long serialVersionUID = 3675735459063251529L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Renamer> eldest) {
				if (this.size() > cacheSize) {
					return true;
				}

				return false;
			}

		};
	}

	/**
	 * 
	 * @param elements
	 *            List of catalogs elements
	 * @param date
	 *            Commit date / synchronize date
	 * @return Keys of the updated elements
	 * @throws ComoException
	 */
	public SynchronizeChangeLog rename(List<ImageNamingElement> elements, Date date) throws ComoException {

		SynchronizeChangeLog result = new SynchronizeChangeLog();

		for (int i = 0; i < elements.size(); i++) {

			ImageNamingElement element = elements.get(i);

			// Is current element to rename?
			if (this.eleFilter.mayRenameElement(element) == true) {
				// Initialize context for this element.
				Context context = new Context(new DefaultContextRevisor(),
						this.dataProvider, date, this.locale);
				// Set the element data used by the placeholders.
				context.setPro((ProData) this.dataProvider.load(element.getElementKey()));

				// Parse the naming template
				String eleTemplate = this.parser.parse(context, this.template);

				// Get new element name
				eleTemplate = this.getName(element, eleTemplate);

				// Update element, when the build name differs from the
				// current name
				if (!(element.getElementIdentifikator().equalsIgnoreCase(eleTemplate))) {
					ProKeyObj key = this.updateElement(element, eleTemplate);

					// Add updated element key
					result.getUpdProKeys().add(key);
				}
			}
		}

		return result;
	}

	/**
	 * Get unique name for this element
	 * 
	 * @param element
	 * @param eleTemplate
	 *            Naming template
	 * @return New unique name for this element
	 * @throws ComoException
	 */
	private String getName(ImageNamingElement element, String eleTemplate)
			throws ComoException {
		
		String newName = eleTemplate;
		
		Renamer renamer = this.getRenamer(eleTemplate, element);
		newName = renamer.rename(element.getElementKey().getProkeyi(),
				element.getElementIdentifikator());

		
		return newName.toString();
	}

	/**
	 * Loads a matching renamer for the template. If a found renamer filled up,
	 * then we search with a new temporary template a new renamer. If all
	 * temporary templates renamers are filled and the template cannot be
	 * shortened any further, an exception will be thrown.
	 * 
	 * 
	 * @param currentTemplate
	 *            Current template
	 * @param element
	 * @return A unique element renamer
	 * @throws ComoException
	 */
	private Renamer getRenamer(String currentTemplate,
			ImageNamingElement element) throws ComoException {

		// Calculate allowed maximum base template length from the maximum name
		// length and the max counter length
		if ((this.maxNameLength - (currentTemplate.length() + this.maxCounterLength + 1)) < 0) {

			currentTemplate = currentTemplate.substring(0,
					this.maxNameLength - (this.maxCounterLength +1));
		}

		// Searching a renamer for this template.
		Renamer renamer = this.renamerCache.get(currentTemplate);

		if (renamer == null) {

			// Create a new renamer for this template.
			renamer = new Renamer(currentTemplate, this.maxNameLength,	this.maxCounterLength);

			// The renamer is cached under the truncated template, which is the same key later
			// lookups compute.
			this.renamerCache.put(currentTemplate, renamer);

			// Initialize a new renamer with stored elements from the database
			// with the same template.
			this.initRenamer(renamer);

			return renamer;
		}

		// If a renamer is not full, then we can use them.
		if (!renamer.isFull()) {

			return renamer;
		}

		// If current renamer is full, then we try a renamer with a shortened
		// template. If this will shortened,the target is already reached, that
		// all possible names are used, then an exception will be thrown.
		if ((currentTemplate.length() - 1) >= this.minTemplateName) {

			currentTemplate = currentTemplate.substring(0,
					currentTemplate.length() - 1);

			// The recursion truncates again and checks the cache again, so each shorter template
			// gets its own renamer, and the depth is bounded by the template length.
			return this.getRenamer(currentTemplate, element);
		}

		throw new ComoException(
				"Any unique name is available for this tempalte: " + this.template,
				ErrorType.CONTAINER_FULL_ERROR);
	}

	/**
	 * Searching already available element names from the database for the same
	 * template and adding them to the renamer.
	 * 
	 * 
	 * @param renamer
	 *            A renamer instance for an naming template
	 * @throws ComoException
	 */
	private void initRenamer(Renamer renamer) throws ComoException {

		String baseCmd = "SELECT prokeyi, prokavkeyi, $ELEMENTID$ "
				+ "FROM pro WHERE  prokatkeyi = $CATALOG$ AND ($TEMPLATE$)";

		String elementID = ProData.getProFieldName(this.elementIdField);
		baseCmd = StringTools.searchAndReplace(baseCmd, "$ELEMENTID$",
				elementID);

		// Build query string
		String catalog = Integer.toString(this.catalogKey.getKatkeyi());
		baseCmd = StringTools.searchAndReplace(baseCmd, "$CATALOG$", catalog);

		// Existing names are matched when they equal the template or start with the template
		// followed by '#'. Single quotes are doubled so the template stays inside the SQL literal.
		StringBuilder bufTemplate = new StringBuilder();
		bufTemplate.append(" " + elementID);
		bufTemplate.append(" like '");
		bufTemplate.append(renamer.getTemplate().replace("'", "''"));
		bufTemplate.append("#%'");
		bufTemplate.append(" OR ");
		bufTemplate.append(elementID);
		bufTemplate.append(" = '");
		bufTemplate.append(renamer.getTemplate().replace("'", "''"));
		bufTemplate.append("'");

		baseCmd = StringTools.searchAndReplace(baseCmd, "$TEMPLATE$",
				bufTemplate.toString());

		this.sqlAcc.compile(baseCmd);
		this.sqlAcc.execute();

		while (this.sqlAcc.fetch() == true) {

			int prokeyi = this.sqlAcc.getLongValue(0);
			int prokavkeyi = this.sqlAcc.getLongValue(1);
			String name = this.sqlAcc.getStringValue(2);

			ProKeyObj key = new ProKeyObj(prokeyi, prokavkeyi);

			// Only the element key is passed to the renamer. The variant column is read but not
			// used to tell names apart.
			renamer.add(key.getProkeyi(), name);
		}
	}

		
	/**
	 * Update element identifier column with new name 
	 * 
	 * @param element
	 * @param value
	 * @return Updated element key
	 * @throws ComoException
	 */
	private ProKeyObj updateElement(ImageNamingElement element, String value)
			throws ComoException {

		if (Logger.APPLICATION.isInfo()) {
			String info = "Renaming element "
					+ element.getElementKey().toString() + " to " + value;
			Logger.APPLICATION.info(info);
		}

		ProKeyObj key = element.getElementKey();
		String field = ProData.getProFieldName(element.getElementIdField());

		// The modification date is the database's current date, not the commit date passed to
		// rename.
		Date date = this.sqlAcc.getCurrentDate();

		// Update element
		String baseCmd = "UPDATE pro SET " + field
				+ "  = :1, "
				+ "  provnrs = MOD( provnrs, 32767 ) + 1, prodlad = :2 "
				+ " WHERE prokeyi = :3 AND   prokavkeyi = :4";

		this.sqlAcc.compile(baseCmd);
		this.sqlAcc.bind(0, value);
		this.sqlAcc.bind(1, date);
		this.sqlAcc.bind(2, key.getProkeyi());
		this.sqlAcc.bind(3, key.getProkavkeyi());

		this.sqlAcc.execute();

		return key;
	}

}
