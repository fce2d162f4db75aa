/*
 * Builds, once in the constructor, a list of article types the caller may administrate, taken from
 * a catalog's type hierarchy, and serves them as rows of name and import name. The constructor
 * reads master data, filters by rights and by the getAtyatykeyi value, then sorts by getAtynums
 * and collated name. getDataPaged maps that list to StructuredDataTO rows and may re-sort them by
 * a requested column. Column metadata and the value provider both come from AtyCols, whose
 * constant order matches each row's column data.
 */
package com.drasalor.webservices.common.lfc.articletype.structured;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.TypeListInitTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ArticleTypeDataLoader implements IFileWritingDataLoader<StructuredDataTO>{


	private Locale locale;
	private int requestUID;
	/**
	 * Filtered and sorted in the constructor; every getDataPaged call maps from this same list.
	 */
	private List<AtyData> articleTypes;
	
	public ArticleTypeDataLoader(RightsChecker rightsChecker, final Locale locale, CMCursorFactory cursorFactory, final TypeListInitTO initializationTO, int requestUID) {
		this.requestUID = requestUID;
		this.locale = locale;
		List<AtyData> articles = new ArrayList<AtyData>();

		try {
			IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(cursorFactory);
			// A typeKey of 0 means no starting type: all descendants of every root of catalog type
			// kty are gathered; otherwise the catalog type is looked up from the type key and only
			// that type's descendants are gathered.
			if(initializationTO.typeKey == 0) {
				ArticleTypeHierarchyAccessor atyAcc = masterData.getArticleTypes(new KtyKeyObj(initializationTO.kty));
				for(ArticleType root : atyAcc.getRootEntries()) {
					for(ArticleType child : atyAcc.getArticleTypeAllChildren(root.getArticleTypeDataKey())) {
						articles.add(child.getArticleTypeData());
					}
				}
			} else {//typeKey is not 0 -> get sub atys
				AtyKeyObj atyKey = new AtyKeyObj(initializationTO.typeKey);
				KtyKeyObj ktyKey = masterData.getCatalogType(atyKey);
				ArticleTypeHierarchyAccessor atyAcc = masterData.getArticleTypes(ktyKey);
				for(ArticleType child : atyAcc.getArticleTypeAllChildren(atyKey)) {
						articles.add(child.getArticleTypeData());
				}
			}
		} catch (ComoException e) {
			// Checked master-data failures are rethrown unchecked, so construction fails instead
			// of leaving an empty list.
			throw new RuntimeException(e);
		}

		final ArticleRightsChecker artRightsChecker = rightsChecker.createArticleRightsChecker();
		articleTypes = Lists.filter(articles, new Predicate<AtyData>(){
			@Override
			public boolean apply(AtyData element) {
				// A type is kept only if the user may administrate it and its getAtyatykeyi value
				// equals typeKey, so with typeKey 0 only types whose value is 0 survive.
				return artRightsChecker.mayAdministrate(element.createKeyObj()) && initializationTO.typeKey == element.getAtyatykeyi();
			}
		});
		
		Collections.sort(articleTypes, new Comparator<AtyData>() {

			private CMComparator cmc = new CMComparator(Collator.getInstance(locale));

			@Override
			public int compare(AtyData o1, AtyData o2) {
				// Ascending by getAtynums first, e.g. 2 against 5 gives -3 so the first sorts
				// earlier; equal numbers fall back to locale-collated names.
				int r = o1.getAtynums() - o2.getAtynums();
				if(r == 0){
					r = cmc.compare(o1.getAtybezc(), o2.getAtybezc());
				}
				return r;
			}
		});
	}
	
	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId, final boolean descending) throws ComoException {
		
		List<StructuredDataTO> ret = Lists.transform(articleTypes, new Function<AtyData, StructuredDataTO>(){
			@Override
			public StructuredDataTO apply(AtyData in) {
				StructuredDataTO structuredDataTO = new StructuredDataTO();
				// Column order must follow AtyCols: index 0 is the name, index 1 the import name,
				// with null replaced by an empty string so the import-name column is never null.
				structuredDataTO.setColumnData(new String[]{in.getAtybezc(), in.getAtyinac() != null ? in.getAtyinac() : ""});
				structuredDataTO.setKey(String.valueOf(in.getAtykeyi()));
				return structuredDataTO;
			}
			
		});
		
		List<String> columnList = Lists.transform(Arrays.asList(AtyCols.values()), new Function<AtyCols, String>(){
			@Override
			public String apply(AtyCols in) {
				return String.valueOf(in);
			}});

		// sortColumnId is matched against the enum constant names, e.g. "IMPORT_NAME" gives 1; an
		// id matching no constant gives -1 and the rows keep the constructor's order.
		final int sortColumnIndex = columnList.indexOf(sortColumnId);

		if(sortColumnIndex > -1){
			Collections.sort(ret, new Comparator<StructuredDataTO>() {

				CMComparator cmp = new CMComparator(Collator.getInstance(locale));
				@Override
				public int compare(StructuredDataTO o1,
						StructuredDataTO o2) {
					// Multiplying by -1 reverses the collator result for descending order.
					return (descending ? -1 : 1) *
							cmp.compare(
									o1.getColumnData()[sortColumnIndex], 
									o2.getColumnData()[sortColumnIndex]);
				}
			});
		}
		
		return ret;
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		return new StructuredDataInfo(locale, Arrays.asList(AtyCols.values()), false).asTO();
	}

	@Override
	public List<StructuredDataTO> loadRows(List<String> rowKeys) throws ComoException {
		return null;
	}
	
	@Override
	public IEntryCreator getEntryCreator() {
		return null;
	}
	
	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider(){
		// Column ids come from the same AtyCols-based info, so provided values line up with the
		// column data indexes.
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
	}
}
