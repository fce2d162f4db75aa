package com.drasalor.kaufland.workinstructions;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.marketlist.VariantGroupsEvaluator;
import com.drasalor.lago.lfc.print.ppmodel.Printer;
import com.drasalor.lago.lfc.print.ppmodel.VariantAssignment;
import com.drasalor.lago.model.datasets.DfzData;
import com.drasalor.lago.model.datasets.DfzKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Utility class for access to the printer model data.
 */
final class FieldTool {
	
	private final IPlaceholderDataProvider placeholderProvider;

	private final ListMap<KavKeyObj, DocInfo> docInfos;

	private final Map<PagKeyObj, PagData> pagCache = new HashMap<>();
	private final Map<KavKeyObj, KavData> kavCache = new HashMap<>();
	private final Map<KvtKeyObj, KvtData> kvtCache = new HashMap<>();

	private final List<KavKeyObj> printerVariants;

	// This is the variant market list evaluator.
	private final VariantGroupsEvaluator marketListEvaluator;

	private final IFieldToolDataProvider provider;

	private final KatKeyObj projectKey;
	
	private ListMap<DvaKeyObj, DfzData> preloadedDfz;


	/**
	 * Constructor order matters: printerVariants must exist before docInfos are built, and
	 * provider and projectKey must be set before fillCaches, which uses both. The evaluator is
	 * created last because it needs the filled caches.
	 */
	public FieldTool( final Printer paramPrinter, final IFieldToolDataProvider paramProvider, IPlaceholderDataProvider provider )
		throws ComoException
	{
		// we need a list of all variants for which we need to get the document list
		this.placeholderProvider = provider;
		DocInfoBuilder docInfoBuilder = new DocInfoBuilder( paramProvider, provider );
		printerVariants = FieldTool.getVariants( paramPrinter );
		docInfos = docInfoBuilder.build( printerVariants );

		this.provider = paramProvider;
		this.projectKey = paramPrinter.getCatalog().getData().createKeyObj();

		fillCaches();

		// mergeCaches copies into a new map, so later changes to the three caches do not reach the
		// evaluator.
		marketListEvaluator = new VariantGroupsEvaluator( null /* old kav groups */, " " /* line separator */, mergeCaches() );
	}


	// Merge data from kav, kvt and pag caches so the placeholder evaluator does not query the database.
	private Map<DataSetKey, DataSet> mergeCaches()
	{
		final Map<DataSetKey, DataSet> oCache = new HashMap<>();
		
		oCache.putAll( pagCache );
		oCache.putAll( kavCache );
		oCache.putAll( kvtCache );
		
		return oCache;
	}


	// Get all the data we will need for the html and pdf generation from the database and store it in 
	// pag, kav and kvt caches.
	private void fillCaches() throws ComoException
	{
		for ( final KavKeyObj variant : docInfos.keySet() ) {
			for ( final DocInfo docInfo : docInfos.get( variant ) ) {
	
				if( null != docInfo.getPagina() ) {
					pagCache.put( docInfo.getPagina().createKeyObj(), docInfo.getPagina() );
				}
	
				if ( null != docInfo.getVariant() ) {
					kavCache.put( docInfo.getVariant().createKeyObj(), docInfo.getVariant() );
					// Only the kvt key is recorded here, with a null value. Variants sharing a kvt
					// collapse to one key, and all kvts are loaded in one batch below.
					kvtCache.put( new KvtKeyObj( docInfo.getVariant().getKavkvtkeyi() ), null );
				}
	
				if ( null != docInfo.getKavLevel0() ) {
					kavCache.put( docInfo.getKavLevel0().createKeyObj(), docInfo.getKavLevel0() );
					kvtCache.put( new KvtKeyObj( docInfo.getKavLevel0().getKavkvtkeyi() ), null );
				}
	
				if ( null != docInfo.getKavLevel1() ) {
					kavCache.put( docInfo.getKavLevel1().createKeyObj(), docInfo.getKavLevel1() );
					kvtCache.put( new KvtKeyObj( docInfo.getKavLevel1().getKavkvtkeyi() ), null );
				}
			}
		}
	
		List<DataSet> kvts = provider.loadAll( new ArrayList<>( kvtCache.keySet() ) );
		// Clearing drops every placeholder. Kvt keys that loadAll did not return end up absent
		// rather than mapped to null, and getVariantName treats both as "<unknown>".
		kvtCache.clear();
		for ( final DataSet ds : kvts )
		{
			// This cast relies on loadAll returning only kvt rows for kvt keys.
			final KvtData kvt = (KvtData)ds;
			kvtCache.put( kvt.createKeyObj(), kvt );
		}
		
		// This preloads the file entries of the whole catalog, so getPDF never queries the
		// database per page.
		preloadedDfz = provider.getDfzByKat( projectKey );
	}


	/**
	 * Get printer variants.
	 * 
	 * @param printer
	 * @return
	 */
	public static List<KavKeyObj> getVariants(final Printer printer)
	{
		final List<KavKeyObj> variants = new ArrayList<>();
		for( final VariantAssignment assignment : printer.getVariantAssignments() ) {
			variants.add( new KavKeyObj( assignment.getVariant().createKeyObj() ) );
		}
		return variants;
	}
	

	/**
	 * Find the document for the VW page.
	 * 
	 * @param kav
	 * @param pagina
	 * @return
	 */
	public DocInfo getDocInfo(final KavKeyObj kav, final short pagina) {
		for( final DocInfo docInfo : getDocuments(kav) ) {
			// Documents without a pagina, or with page number 0, are skipped. The first document
			// whose range contains the page wins, and null means no match.
			if( docInfo.getPagina() != null && docInfo.getPagina().getPagpags() != 0 ) {
				final int first = docInfo.getPagina().getPagpags();
				// The range spans as many pages as the document. For example, pagpags 5, doksnei 3
				// and doksnli 6 give pages 5 to 8.
				final int last = first + docInfo.getDocument().getDoksnli() - docInfo.getDocument().getDoksnei();
				if( pagina >= first && pagina <= last ) {
					return docInfo;
				}
			}
		}
		return null;
	}
	

	public String getMarketList(final VariantAssignment assignment, final DocInfo docInfo, final int relativePage)
	{
		final DokData document = docInfo.getDocument();
		try {
			return marketListEvaluator.evaluate(
					placeholderProvider, 
					document.createKeyObj(), 
					relativePage, 
					getVariantKeys( assignment ) );
		} catch ( final ComoException exception ) {
			// The page label is "WP.3" for a single page and "WP.3-6" for a span. The checked
			// exception is rethrown unchecked.
			String page = "WP." + Integer.toString( document.getDoksnei() );
			if ( document.getDoksnli() != document.getDoksnei() )
			{
				page += "-" + Integer.toString( document.getDoksnli() );
			}
			throw new RuntimeException( "Resolving market list placeholder for document " + page + " failed.", exception );
		}
	}


	/**
	 * Get variant keys of all assignments of document printer.
	 * 
	 * @param assignment
	 * @return variants of assignments
	 */
	private static KavKeyObj[] getVariantKeys( final VariantAssignment assignment )
	{
		// This collects all assignments of the assignment's printer in their list order, not just
		// the given one.
		final List<VariantAssignment> assignments = assignment.getPrinter().getVariantAssignments();
		final KavKeyObj[] keys = new KavKeyObj[assignments.size()];
		for ( int i = 0; i < keys.length; i ++ )
		{
			keys[i] = assignments.get( i ).getVariant().createKeyObj();
		}
		return keys;
	}


	/**
	 * Get all documents of the variant.
	 * 
	 * @param key
	 * @return all documents of the variant
	 */
	public List<DocInfo> getDocuments(final KavKeyObj key) {
		return docInfos.get( key );
	}
	

    /**
     * Get the content variant of the document.
     * 
     * @param docInfo
     * @return content variant, or null
     */
	private KavData getContentVariant( final DocInfo docInfo )
	{
		return docInfo.getContentVariant();
	}


	/**
	 * Get application PDF file name.
	 * 
	 * @param docInfo 	document info to get PDF file name for
	 * @param relPage	page nr in document
	 * @return			PDF file name
	 */
	public String getPDF(final DocInfo docInfo, final int relPage)
	{
		final KavData contentVariant = getContentVariant( docInfo );
		if (contentVariant == null) {
			return "";
		}

		final DvaKeyObj dvaKey = new DvaKeyObj( docInfo.getDocument().getDokdvakeyi() );
		final DfzKeyObj fileKey = new DfzKeyObj( dvaKey.getDvakeyi(), contentVariant.getKavkeyi() );

		DfzData file = null;
		final List<DfzData> dfzDatas = preloadedDfz.get( dvaKey );
		if ( dfzDatas == null || dfzDatas.isEmpty() )
		{
			file = null;
		}
		else
		{
			// The file is the entry whose kav key equals the content variant. If several match,
			// findAny may return any of them.
			file = dfzDatas.stream().filter( d -> d.getDfzkavkeyi() == fileKey.getDfzkavkeyi() ).findAny().orElse( null );
		}
		
		if ( file == null || file.getDfzfnac() == null )
		{
			Logger.APPLICATION.error( "File entry not found. " + fileKey );
			return "";
		}
		// dfzfnac holds one file name per page, separated by "/", and relPage is a zero-based
		// index. For "a.pdf/b.pdf", relPage 1 gives "b.pdf" and relPage 2 gives "". relPage must
		// not be negative. split drops trailing empty names, so those pages return "" without a
		// log entry.
		final String[] tokens = file.getDfzfnac().split( "\\/" );
		if( relPage < tokens.length )
		{
			final String pdfName = tokens[relPage];
			if ( pdfName.isEmpty() )
			{
				Logger.APPLICATION.error( "File name is empty. " + fileKey );
			}
			return pdfName;
		}
		return "";
	}


	
	/**
	 * Get number of printed pages in document.
	 * 
	 * @param docInfo
	 * @return number of pages
	 */
	public static int getPageCount(final DocInfo docInfo) {
		// Unpaginated documents count 0 pages, matching getDocInfo. Otherwise doksnei 3 and
		// doksnli 6 give 4 pages.
		if ( docInfo.getPagina() == null || docInfo.getPagina().getPagpags() == 0 )
		{
			return 0;
		}
		
		return docInfo.getDocument().getDoksnli() - docInfo.getDocument().getDoksnei() + 1;
	}


	/**
	 * Get number of printed pages in variant.
	 * 
	 * @param key
	 * @return number of pages
	 */
	public int getPageCount(final KavKeyObj key) {
		int numPages = 0;
		for (DocInfo docInfo : getDocuments(key)) {
			numPages += getPageCount(docInfo);
		}
		
		return numPages;
	}


	
	public enum DokColor { BLACK, COLOR, NONE }

	
	
	/**
	 * The result is COLOR when there is no previous document, when the document differs, or when
	 * the two variants have different page counts. Otherwise it is BLACK if level 2 matches, and
	 * NONE if level 1 matches too.
	 */
	public DokColor getDokColor(final DocInfo currDoc, final DocInfo prevDoc) {
		if (prevDoc == null) {
			return DokColor.COLOR;
		}

		if (currDoc.getDocument().getDokkeyi() != prevDoc.getDocument().getDokkeyi()) {
			return DokColor.COLOR;
		}

		// Both DocInfos need a non-null variant here.
		if (getPageCount(currDoc.getVariant().createKeyObj()) != getPageCount(prevDoc.getVariant().createKeyObj())) {
			return DokColor.COLOR;
		}

		DokColor color = DokColor.COLOR;
		// Levels are compared by reference, so only identical instances count as equal.
		if (currDoc.getKavLevel2() == prevDoc.getKavLevel2()) {
			color = DokColor.BLACK;
			if (currDoc.getKavLevel1() == prevDoc.getKavLevel1()) {
				color = DokColor.NONE;
			}
		}
		
		return color;
	}


	/**
	 * Return the name of the specified variant. This is a two step process: first look up the
	 * kav entry in the cache. When found look up its kvt entry. Finally return kvtbezc of the latter.
	 * 
	 * @param key
	 * @return name of specified variant
	 */
	public String getVariantName(final KavKeyObj key) {
		// Only variants reached through docInfos are cached. Any other key yields "<unknown>".
		KavData kav = kavCache.get(key);
		if (kav == null) {
			return "<unknown>";
		}
		
		KvtData kvt = kvtCache.get(new KvtKeyObj(kav.getKavkvtkeyi()));
		if (kvt == null) {
			return "<unknown>";
		}
		
		return kvt.getKvtbezc();
	}


}
