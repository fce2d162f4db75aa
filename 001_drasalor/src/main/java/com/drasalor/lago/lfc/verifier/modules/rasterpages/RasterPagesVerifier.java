/*
 * Reports element conflicts on raster pages of a catalog. run() asks getDocumentKeys for the
 * document rows of the context's catalog, with one query per page range when ranges are set, and
 * reduces them to distinct document keys. For each document, run(int) takes the conflicting
 * element layouts from LayoutCheck and groups them by element key. Each element yields one ELEMENT
 * result that carries all its distinct variant keys, an open page span and the localized conflict
 * message. The page ranges are looped inside getDocumentKeys, and callForEachPageRange returns
 * false.
 */
package com.drasalor.lago.lfc.verifier.modules.rasterpages;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.layout.tools.LayoutCheck;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Verifier class for raster pages.
 * 
 *
 */
public class RasterPagesVerifier extends Verification {
	
	/**
	 * Binds only the catalog key at :1, so every document row of the catalog is returned.
	 */
	private static final String SQL_DOK_SEL_KAT = "SELECT %A FROM dok WHERE dokkatkeyi = :1 ";
	/**
	 * A row matches when doksnei <= :2 and doksnli >= :3. getDocumentKeys binds :2 to the range's
	 * to() and :3 to its from(), so a range 5–8 matches a row with doksnei 7 and doksnli 12,
	 * because 7 <= 8 and 12 >= 5.
	 */
	private static final String SQL_DOK_SEL_KAT_RANGE = "SELECT %A FROM dok WHERE dokkatkeyi = :1 AND doksnei <= :2 AND doksnli >= :3 ";
	
	/**
	 * Kept from the constructor so the catalog key, the variant keys and the page ranges can be
	 * read when the verification runs.
	 */
	private final VerificationContext verificationContext;
	
	/**
	 * Constructor.
	 * 
	 * @param sqlAcc
	 *            The sqlAccess object
	 * @param context
	 *            The verification context
	 * @throws ComoException
	 *             Thrown on error
	 */
	public RasterPagesVerifier(final SQLAccess sqlAcc,
			final VerificationContext context) throws ComoException {
		super(sqlAcc, context);
		
		verificationContext = context;
	}
	
	/**
	 * Returns the document keys of the raster pages within the given context
	 * 
	 * @return The document keys of the raster pages within the given context
	 * @throws ComoException
	 *             Thrown on error
	 */
	private DokKeyObj[] getDocumentKeys() throws ComoException {
		DokKeyObj[] result = null;
		
		KatKeyObj catalogKey = verificationContext.katkey();
		KavKeyObj[] kavKeys = verificationContext.kavkeys;
		String[] keys = null;
		// Stops before any query is built when the context holds no catalog key.
		SafeGuard.notNull(catalogKey, "Catalog key missing");
		
		String command = SQL_DOK_SEL_KAT;
		if (verificationContext.isPageRangeSet()) {
			command = SQL_DOK_SEL_KAT_RANGE;
		}
		
		if (kavKeys.length != 0) {
			keys = SqlTools.getInClauses(kavKeys,
					new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
		}
		
		if (verificationContext.isPageRangeSet()) {
			List<DokKeyObj> dokKeyArr = new ArrayList<DokKeyObj>();
			
			// Runs one query per range and concatenates the lists, so a document that overlaps two
			// ranges is listed twice; run() removes such duplicates.
			int rangeCount = verificationContext.pageRanges.size();
			
			for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {
				Ranges.Range range = verificationContext.pageRanges.get(rangeIndex);
				int startPage = range.from();
				int endPage = range.to();
				
				Query<DokKeyObj> query = new Query<DokKeyObj>(command, DokKeyObj.class,
						sqlAcc);
				query.bind(0, catalogKey.getKatkeyi());
				// Query parameter indexes 0..2 fill :1..:3, so the range end goes to the doksnei
				// bound and the range start to the doksnli bound.
				query.bind(1, endPage);
				query.bind(2, startPage);
				List<DokKeyObj> list = query.list();
				dokKeyArr.addAll(list);
				
			}
			
			// select correct document keys here
			
			if (dokKeyArr.size() >= 0) {
				result = dokKeyArr.toArray(new DokKeyObj[dokKeyArr.size()]);
			}
		} else {
			// select correct document keys here
			Query<DokKeyObj> query = new Query<DokKeyObj>(command, DokKeyObj.class,
					sqlAcc);
			// Without page ranges only the catalog key is bound, and all documents of the catalog
			// are checked.
			query.bind(0, catalogKey.getKatkeyi());
			List<DokKeyObj> list = query.list();
			
			if (list.size() >= 0) {
				result = list.toArray(new DokKeyObj[list.size()]);
			}
		}
		
		return result;
	}
	
	/**
	 * Runs the verification for the given 'DokKey' indicated by the document
	 * key 'dokkeyi'
	 * 
	 * @param documentKey
	 *            The document key
	 * @return The results
	 * @throws ComoException
	 *             Thrown on error
	 */
	private List<VerificationResult> run(final int documentKey) throws ComoException {
		
		// Collects one result per conflicting element of this document; an empty list means
		// LayoutCheck reported no conflicts.
		List<VerificationResult> messages = new ArrayList<VerificationResult>();
		
		LayoutCheck.ElementLayoutInfo[] elementInfoArr = LayoutCheck
				.getConflictingElementInformation(sqlAcc, documentKey);
		// Distinct element keys in first-seen order; contains() is a linear scan, so the work
		// grows with the square of the conflict count.
		List<Integer> elementArr = new ArrayList<Integer>();
		
		int count = elementInfoArr.length;
		
		for (int index = 0; index < count; index++) {
			// identify the distinct element keys from the temp list
			if (!elementArr.contains(elementInfoArr[index].elementKey
					.getProkeyi())) {
				elementArr.add(elementInfoArr[index].elementKey.getProkeyi());
			}
		}
		
		// For each element, a second pass over all conflict entries gathers the distinct variant
		// keys of the entries with that element key.
		int elementCount = elementArr.size();
		for (int elementIndex = 0; elementIndex < elementCount; elementIndex++) {
			int elementKey = elementArr.get(elementIndex);
			
			List<Integer> variantArr = new ArrayList<Integer>();
			// get all variants that found that matches the specified element
			// key
			
			int count1 = elementInfoArr.length;
			
			for (int index = 0; index < count1; index++) {
				if (elementInfoArr[index].elementKey.getProkeyi() == elementKey) {
					if (!variantArr
							.contains(elementInfoArr[index].elementKey
									.getProkavkeyi())) {
						variantArr.add(elementInfoArr[index].elementKey
								.getProkavkeyi());
					}
				}
				
			}
			if (variantArr.size() == 0) {
				// do nothing
			} else {
				VerificationCategoryEnum verifierCategory = VerificationCategoryEnum.ELEMENT;
				// The result key pairs the element with its first variant, while every variant
				// goes into kavkeys. Example: element 42 seen with variants 3 and 7 gives
				// ProKeyObj(42, 3) and kavkeys [3, 7].
				DataSetKey datasetKey = new ProKeyObj(elementKey,
						variantArr.get(0));
				String resultObjName = new String();
				KavKeyObj[] kavkeys = new KavKeyObj[variantArr.size()];
				// The page span 0 to Integer.MAX_VALUE ties the result to no specific pages.
				int pageFrom = 0;
				int pageTo = Integer.MAX_VALUE;
				// The message has no bindings. When the resource is missing it reads
				// "RasterPageFieldsConflict(RESOURCE NOT FOUND)".
				String message = RasterPagesRes.RasterPageFieldsConflict
						.getLocalizedString(context.locale());
				
				for (int index = 0; index < kavkeys.length; index++) {
					kavkeys[index] = new KavKeyObj(variantArr.get(index));
				}
				
				VerificationResult verifierResult = new VerificationResult(
						verifierCategory, datasetKey, resultObjName, kavkeys,
						pageFrom, pageTo, message);
				
				messages.add(verifierResult);
				
			}
			
		}
		
		return messages;
	}
	
	@Override
	public VerificationResult[] run() throws ComoException {
		
		List<VerificationResult> messages = new ArrayList<VerificationResult>();
		
		// The loop below checks for null, so a null key array produces an empty result array
		// rather than an exception.
		DokKeyObj[] dokKeyArr = getDocumentKeys();
		List<Integer> documentKeys = new ArrayList<Integer>();
		
		// get the distinct document keys
		
		for (int index = 0; dokKeyArr != null && index < dokKeyArr.length; index++) {
			DokKeyObj dokKey = dokKeyArr[index];
			// Duplicate document keys from overlapping page ranges are dropped here, so each
			// document is checked once.
			if (!documentKeys.contains(dokKey.getDokkeyi())) {
				documentKeys.add(dokKey.getDokkeyi());
			}
			
		}
		
		for (int index = 0; index < documentKeys.size(); index++) {
			int documentKey = documentKeys.get(index);
			// Results are appended in first-seen document order.
			List<VerificationResult> tempMessages = run(documentKey);
			if (tempMessages != null) {
				messages.addAll(tempMessages);
			}
			
		}
		
		return messages.toArray(new VerificationResult[messages.size()]);
	}
	
	@Override
	public boolean callForEachPageRange() {
		return false;
	}
}
