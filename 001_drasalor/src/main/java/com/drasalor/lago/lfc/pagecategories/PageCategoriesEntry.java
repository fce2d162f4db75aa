package com.drasalor.lago.lfc.pagecategories;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of planning documents of a catalog that share category, thema and dpgraskeyi. It
 * counts their distinct pages, collects their variants, and can be encoded to a single
 * ';'-separated string.
 */
public class PageCategoriesEntry {

	private static final String deserialError = "PagePlanningDocumentKind deserialization error";
	
	public final KatKeyObj katkey;	
	
	public final String dokCategory;
	
	public final String dokThema;
	
	public final int dpgraskeyi;

	/**
	 * Represents the information of a document read from the DB.
	 * One entry in the page plannings table record.
	 * 
	 */
	static class PagePlanningDocument {
		
		int dokkeyi;
		
		int dokkavkeyi;
		
		/**
		 * Only PagePlanningDocument.equivalent compares this; the group's own equivalent ignores
		 * it.
		 */
		int dokkatkeyi; 
		
		int doksnei;
		
		int doksnli;
		
		int dpgsnrs;
		
		String dokCategory;
		
		String dokThema;
		
		int dpgraskeyi;
		
		/**
		 * Method checks if the self instance of the {@link PagePlanningDocument} is equivalent
		 * to the {@link PagePlanningDocument} values passed as argument.<br>
		 *  
		 * To Note! Katalogvariante is NOT compared!
		 * 
		 * @param ref The planningdocument that is compared with this instance.
		 * 
		 * @return <code>true</code> if this instance is equivalent to the {@link PagePlanningDocument} passed as argument,
		 *         <code>false</code> otherwise.
		 */
		boolean equivalent(PagePlanningDocument ref) {
			// Katalogvariante NOT compared!!
			return 
				dokkatkeyi == ref.dokkatkeyi &&
				dokCategory.equals(ref.dokCategory) &&
				dokThema.equals(ref.dokThema) &&
				dpgraskeyi == ref.dpgraskeyi;
		}
		
		/**
		 * Looks up the equivalent {@link DokKeyObj}s of the planning document in the
		 * {@link DocEquivalencyAccessor}; the result is not used.
		 * 
		 * @param dveAcc The DocEquivalencyAccessor used by this method.
		 * 
		 * @throws ComoException If any Error occurs during retrieving the equivalent variants.
		 */
		void addDveVirtualDocs(DocEquivalencyAccessor dveAcc) throws ComoException {
			dveAcc.getEquivalentVariants(new DokKeyObj(dokkeyi, dokkavkeyi));
		}
		
		@Override
		public String toString() {
			// Category and thema are cut to at most 10 characters; Math.min keeps substring in
			// range for shorter strings.
			return doksnei + "-" + doksnli + " (" + dpgsnrs + ") v" + dokkavkeyi +
				   " '" + dokCategory.substring(0, Math.min(dokCategory.length(), 10)) + "' " +
				   " '" + dokThema.substring(0, Math.min(dokThema.length(), 10)) + "' ras" + dpgraskeyi;
		}
		
	}
	
	/**
	 * Amount of distinct planned pages in this group.
	 * While aggregating it equals the size of {@link PageCategoriesEntry#pagenos};
	 * after decoding it is read from the encoded form.
	 */
	private int pageAmount = 0;
	
	/**
	 * Used during the aggregation process.
	 * Distinct planned page numbers (start page plus planned page offset) of the group.
	 * <code>null</code> for decoded entries.
	 */
	private final List<Integer> pagenos;
		
	/**
	 * Distinct list of catalog variants needed by all planning documents in the self instance of {@link PageCategoriesEntry},
	 * including the variants of equivalent documents.
	 */
	private final List<Integer> kavs = new ArrayList<Integer>();
	
	/**
	 * Creates a page category group from its first planning document.
	 * All members of a group have the same category, thema and dpgraskeyi.
	 * 
	 * @param pageToAdd The first planning document for fill the group with initial information.
	 * @param dveAcc The document equivalency accessor
	 * @param katkey The shared macro catalog
	 * 
	 * @throws ComoException If any error occurs retrieving the equivalent variants.
	 */
	PageCategoriesEntry(PagePlanningDocument pageToAdd, DocEquivalencyAccessor dveAcc, KatKeyObj katkey) throws ComoException {

		this.katkey = katkey;

		dokCategory = pageToAdd.dokCategory;
		dokThema = pageToAdd.dokThema;
		dpgraskeyi = pageToAdd.dpgraskeyi;

		pagenos = new ArrayList<Integer>();
		
		add(pageToAdd, dveAcc);
	}

	/**
	 * Method checks if the self instance of {@link PageCategoriesEntry} instance, hence, the Planning Document of the group,
	 * is equivalent to the {@link PagePlanningDocument} values passed as argument.<br>
	 *  
	 * To Note!<br>
	 * <li> Document No and Document Variant No is ignored!<br>
	 * 
	 * @param ref The planningdocument that is compared with this instance.
	 * 
	 * @return <code>true</code> if this instance is equivalent to the {@link PagePlanningDocument} passed as argument,
	 *         <code>false</code> otherwise.
	 */
	boolean equivalent(PagePlanningDocument ref) {
		// The group's category and thema must not be null. A null value on the argument compares
		// unequal and starts a new group.
		return 
			dokCategory.equals(ref.dokCategory) &&
			dokThema.equals(ref.dokThema) &&
			dpgraskeyi == ref.dpgraskeyi;
	}
	
	/**
	 * Adds a new {@link PagePlanningDocument} to the planning document group.
	 * 
	 * @param page The planning document to add.
	 * @param doEqAcc The associated {@link DocEquivalencyAccessor}
	 * 
	 * @throws ComoException If any error occurs retrieving the equivalent variants.
	 */
	void add(PagePlanningDocument page, DocEquivalencyAccessor doEqAcc) throws ComoException {

		// The planned page is start page plus offset, e.g. doksnei 12 and dpgsnrs 3 give page 15.
		// Boxed Integers make contains compare by value, so two documents on page 15 count once.
		Integer pageno = page.doksnei+page.dpgsnrs;
		if(!pagenos.contains(pageno)) {
			// Kept equal to pagenos.size() while aggregating, because pagenos is null after
			// decoding.
			pageAmount++;
			pagenos.add(pageno);
		}
		
		// Real/Physical document.
		if (!kavs.contains(page.dokkavkeyi))
			kavs.add(page.dokkavkeyi);

		// Virtual/Equivalent documents.
		DokKeyObj[] dvedoks = doEqAcc.getEquivalentVariants(new DokKeyObj(page.dokkeyi, page.dokkavkeyi));
		// null means the document has no equivalent variants.
		if(null != dvedoks) {
			for (int i=0; i<dvedoks.length; i++) {
				if (!kavs.contains(dvedoks[i].getDokkavkeyi()))
					kavs.add(dvedoks[i].getDokkavkeyi());
			}
		}
		
	}
	
	@Override
	public String toString() {
		return " '" + dokCategory + "' " +
		   	   " '" + dokThema + "' ras" + dpgraskeyi + " Amount" + pageAmount + " v" + kavs.toString();
	}
	
	/**
	 * Returns the amount of pages in this page category.
	 * 
 	 * @return The amount of pages in this page category.
	 */
	public int getPageAmount() {
		return pageAmount;		
	}

	/**
	 * Returns the amount of variances that shall be used.
	 * Variances may come from the planning document itself and from virtual equivalent documents.
	 * 
	 * @return The amount of variances that shall be used.
	 */
	public int getVariantAmount() {
		return kavs.size();
	}

	/**
	 * Returns all the variants of the planning documents of the group and of their equivalent documents.
	 * 
	 * @return An array of <code>KavKeyObj</code> holding the information of all or related variants of the group.
	 */
	public KavKeyObj[] getVariants() {
		// The local array shadows the field; this.kavs is the source list.
		KavKeyObj[] kavs = new KavKeyObj[this.kavs.size()];
		for (int i=0; i<this.kavs.size(); i++)
			kavs[i] = new KavKeyObj(this.kavs.get(i));
		return kavs;
	}
	
	/**
	 * Format is category;thema;dpgraskeyi;pageAmount;kav1,kav2. E.g. ras 7, 4 pages and variants 1
	 * and 3 end in "7;4;1,3". Every entry built through add has at least one variant, so the last
	 * field is never empty. An empty last field would be dropped by split and fail decoding.
	 */
	private String encoded() {
		StringBuilder buf = new StringBuilder();
		buf.append(StringTools.enquote(dokCategory)); buf.append(';');
		buf.append(StringTools.enquote(dokThema));    buf.append(';');
		buf.append(dpgraskeyi);                  buf.append(';');
		buf.append(getPageAmount()); 															buf.append(';');
		for (int i=0; i<kavs.size(); i++) {
			if (0 != i)
				buf.append(',');
			buf.append(kavs.get(i));
		}
		return buf.toString();
	}
	
	/**
	 * Decoded entries have pagenos set to null, so add must not be called on them.
	 */
	private PageCategoriesEntry(String encoded, KatKeyObj katkey) throws ComoException {
		String[] parts = encoded.split(";");
		// Exactly five ';'-separated fields are required; anything else is a deserialization
		// error.
		if (5 != parts.length) {
			throw new ComoException(deserialError, ErrorType.DESERIALIZATION_ERROR);
		} else {
			this.katkey = katkey;
			
			dokCategory = StringTools.dequote(parts[0]);
			dokThema    = StringTools.dequote(parts[1]);
			try {
				dpgraskeyi       = Integer.parseInt(parts[2]);
				// The page count is taken as stored, since the page numbers themselves are not
				// encoded.
				pageAmount  =       Integer.parseInt(parts[3]);
				pagenos  = null;
				String[] kavs = parts[4].split(",");
				for (int i=0; i<kavs.length; i++) {
					this.kavs.add(Integer.parseInt(kavs[i]));
				}
			} catch (NumberFormatException exc) {
				// A non-numeric ras, amount or variant is reported the same way as a wrong field
				// count.
				throw new ComoException(deserialError, ErrorType.DESERIALIZATION_ERROR);
			}
		}
	}
	
	/**
	 * Encode the passed {@link PageCategoriesEntry}s and returns the encoded String array.
	 * 
	 * @param groups The {@link PageCategoriesEntry} to encode.
	 * @return String array that holds the encoded {@link PageCategoriesEntry}s.
	 */
	public static String[] enocode(PageCategoriesEntry[] groups) {
		// The output has the same length and order as groups; decode restores that order.
		String[] encoded = new String[groups.length];
		for (int i=0; i<groups.length; i++)
			encoded[i] = groups[i].encoded();
		return encoded;
	}
	
	/**
	 * Decode the passed String array and returns the decoded array of {@link PageCategoriesEntry}s.
	 * 
	 * @param encoded String array that holds the encoded {@link PageCategoriesEntry}s
	 * @param katkey The shared macro catalog
	 * @return The decoded {@link PageCategoriesEntry}s as array of {@link PageCategoriesEntry}
	 * 
	 * @throws ComoException If any error occurs decoding.
	 */
	public static PageCategoriesEntry[] decode(String[] encoded, KatKeyObj katkey) throws ComoException {
		PageCategoriesEntry[] groups = new PageCategoriesEntry[encoded.length];
		for (int i=0; i<groups.length; i++)
			groups[i] = new PageCategoriesEntry(encoded[i], katkey);
		return groups;
	}

}
