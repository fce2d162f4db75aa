/*
 * Turns a search criterion into a search property in two steps: a switch on the criterion's field
 * picks and builds a data provider, then a second switch on the same field wraps that provider in
 * a SearchProperty with a per-field boolean flag. Most providers receive the cursor factory,
 * master-data accessor and ktyKey stored at construction. The one-argument getSearchProperty runs
 * both steps. The two-argument overload runs only the second, with a provider the caller supplies.
 * Fields with no case get the generic SearchDataProvider and a true flag.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.AbpTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

import java.util.Locale;

public class SearchFactory {
	/**
	 * Shared by most providers built below; the job-status, schedule, job-type and project-status
	 * providers get nulls instead, and the two history providers take no arguments.
	 */
	private final CMCursorFactory cursorFactory;
	private final IMasterDataAccessor masterDataAccessor;
	private final KtyKeyObj ktyKey;
	/**
	 * Locale and destinationTypeEnum are read only when building ThreadingDataProvider for the
	 * THREADING_LEVEL fields.
	 */
	private final Locale locale;
	private final HirDestinationTypeEnum destinationTypeEnum;
	
	/**
	 * Stores the references as given; none is checked here, so a null shows up only in whichever
	 * provider later uses it.
	 */
	public SearchFactory(final CMCursorFactory cursorFactory, final KtyKeyObj ktyKey,
			final Locale locale, final HirDestinationTypeEnum destinationTypeEnum,
			final IMasterDataAccessor iMasterDataAccessor) {
	    this.cursorFactory   	 = cursorFactory;
	    this.masterDataAccessor = iMasterDataAccessor;
	    this.ktyKey             = ktyKey;
	    this.locale = locale;
	    this.destinationTypeEnum = destinationTypeEnum;
	}
	
	/**
	 * A field with no case leaves the switch at default and gets the same generic provider as the
	 * explicit AUF_RECIPIENT group. AUF_TYPE is the only case that returns null.
	 */
	private ISearchDataProvider getSearchDataProvider(final SearchCriteria searchCriteria) {
		switch (searchCriteria.field) {
			case AUF_STATE:
				// These providers are given null for both constructor arguments rather than the
				// factory's collaborators.
				return new JobStatusDataProvider(null, null);

			case AUF_SCHEDULE_STATE:
				return new JobScheduleDataProvider(null, null);

			case AUF_WOBTYPS:
				return new JobTypeDataProvider(null, null);

			case KAT_KATKEY:
				return new ProjectProjectDataProvider(cursorFactory, masterDataAccessor, ktyKey);

			case KAT_STATE:
				return new ProjectStatusDataProvider(null, null);

			case KAT_KATSAIKEY:
				return new ProjectCampaignDataProvider(cursorFactory, masterDataAccessor, ktyKey);

			case KVT_KVTKEY:
				return new ProjectVariantDataProvider(cursorFactory, masterDataAccessor, ktyKey);

			case DOK_DOKSTRKEY:
				return new DocumentSectionsDataProvider(cursorFactory, masterDataAccessor, ktyKey);

			case PAG_PAGPAVKEY:
				return new DocumentPaginaVersionDataProvider(cursorFactory, masterDataAccessor, ktyKey);

			case ART_ARTATYKEY:
				return new ArticleTypeDataProvider(cursorFactory, masterDataAccessor, ktyKey);

			case PRO_PROETYKEY:
				return new ElementTypeDataProvider(cursorFactory, masterDataAccessor, ktyKey);

			// Every user-field constant maps to one provider class that is also given the field
			// itself, so DOK_DOKVF4 yields a UserFieldDataProvider for DOK_DOKVF4.
			case KAV_KAVVF1:
			case KAV_KAVVF2:
			case KAV_KAVVF3:
			case KAV_KAVVF4:
			case KAV_KAVVF5:
			case KAV_KAVVF6:
			case KAV_KAVVF7:
			case KAV_KAVVF8:
			case KAV_KAVVF9:
			case KAV_KAVVF10:
			case KAT_KATPF1:
			case KAT_KATPF2:
			case KAT_KATPF3:
			case KAT_KATPF4:
			case KAT_KATPF5:
			case KAT_KATPF6:
			case KAT_KATPF7:
			case KAT_KATPF8:
			case KAT_KATPF9:
			case KAT_KATPF10:
			case DOK_DOKVF1:
			case DOK_DOKVF2:
			case DOK_DOKVF3:
			case DOK_DOKVF4:
			case DOK_DOKVF5:
			case DOK_DOKVF6:
			case DOK_DOKVF7:
			case DOK_DOKVF8:
			case DOK_DOKVF9:
			case DOK_DOKVF10:
			case ART_ARTVF1:
			case ART_ARTVF2:
			case ART_ARTVF3:
			case ART_ARTVF4:
			case ART_ARTVF5:
			case ART_ARTVF6:
			case ART_ARTVF7:
			case ART_ARTVF8:
			case ART_ARTVF9:
			case ART_ARTVF10:
			case PRO_PROVF1:
			case PRO_PROVF2:
			case PRO_PROVF3:
			case PRO_PROVF4:
			case PRO_PROVF5:
			case PRO_PROVF6:
			case PRO_PROVF7:
			case PRO_PROVF8:
			case PRO_PROVF9:
			case PRO_PROVF10:
			case PRS_PRSVF1:
			case PRS_PRSVF2:
			case PRS_PRSVF3:
			case PRS_PRSVF4:
			case PRS_PRSVF5:
			case PRS_PRSVF6:
			case PRS_PRSVF7:
			case PRS_PRSVF8:
			case PRS_PRSVF9:
			case PRS_PRSVF10:
			case PRS_PRSVF11:
			case PRS_PRSVF12:
			case PRS_PRSVF13:
			case PRS_PRSVF14:
			case PRS_PRSVF15:
			case PRS_PRSVF16:
			case PRS_PRSVF17:
			case PRS_PRSVF18:
			case PRS_PRSVF19:
			case PRS_PRSVF20:
				return new UserFieldDataProvider<>(cursorFactory, masterDataAccessor, searchCriteria.field, ktyKey);

			// The three work-plan cases build the same class and differ only in AbpTypeEnum: DOK
			// gives DOCUMENT, PRO gives ELEMENT and BLD gives ASSET.
			case ABPKEY_FOR_DOK:
				return new WorkPlanSearchDataProvider(cursorFactory, masterDataAccessor, ktyKey, AbpTypeEnum.DOCUMENT);

			case ABPKEY_FOR_PRO:
				return new WorkPlanSearchDataProvider(cursorFactory, masterDataAccessor, ktyKey, AbpTypeEnum.ELEMENT);
			case ABPKEY_FOR_BLD:
				return new WorkPlanSearchDataProvider(cursorFactory, masterDataAccessor, ktyKey, AbpTypeEnum.ASSET);
			// Unlike the work-plan key provider, this one is built without ktyKey.
			case STAKEY_FOR_DOK:
			case STAKEY_FOR_PRO:
			case STAKEY_FOR_BLD:
			case STABEZC_FOR_PRO:
				return new WorkPlanStatusSearchDataProvider(cursorFactory, masterDataAccessor);
				
			case AUF_RECIPIENT:
			case AUF_SUBMITTER:
			case KAT_KATBEZ:
			case ISW_ISWWORC:
			case HISTORY_USERNAME:
			case HISTORY_APPNAME:
			case HISTORY_DATATYPE:
			case HISTORY_CHANGEDFIELD:
				return new SearchDataProvider<>(cursorFactory, masterDataAccessor, ktyKey);	
			// A null provider here becomes a null SearchProperty in the overload below, so callers
			// must handle null for AUF_TYPE.
			case AUF_TYPE:
				return null;

			case LAN_LANKEYI:
				return new LanguageDataProvider(cursorFactory, masterDataAccessor, ktyKey);	
			case AFL_AFLFTYKEY:
				return new PropertyTypeDataProvider(cursorFactory, masterDataAccessor,ktyKey);
				
			// The three extra-filter fields share one provider class and differ only in the name
			// string passed to it.
			case ARTICLE_EXTRA_FILTER:
				return new ExtraFilterDataProvider(cursorFactory, masterDataAccessor, ktyKey, "ArticleFilter");
			case ELEMENT_EXTRA_FILTER:
				return new ExtraFilterDataProvider(cursorFactory, masterDataAccessor, ktyKey, "ElementFilter");
			case DOCUMENT_EXTRA_FILTER:
				return new ExtraFilterDataProvider(cursorFactory, masterDataAccessor, ktyKey, "DocumentFilter");
			case HISTORY_CHECKED:
				return new HistoryCheckedStatusDataProvider();
			case HISTORY_ACTION:
				return new HistoryActionDataProvider();
				// All five threading levels get an identically configured provider.
				case THREADING_LEVEL1:
				case THREADING_LEVEL2:
				case THREADING_LEVEL3:
				case THREADING_LEVEL4:
				case THREADING_LEVEL5:
					return new ThreadingDataProvider(cursorFactory, masterDataAccessor,ktyKey, locale, destinationTypeEnum);
			default:
				break;
		}
		// Reached only through default.
		return new SearchDataProvider<>(cursorFactory, masterDataAccessor, ktyKey);
	}

	/**
	 * Keep both switches in step when adding a field. A field handled in only one of them falls
	 * back to the generic provider or to a true flag.
	 */
	public ISearchProperty getSearchProperty(final SearchCriteria searchCriteria) {
		final ISearchDataProvider provider = getSearchDataProvider(searchCriteria);

		return getSearchProperty(searchCriteria, provider);
	}

	/**
	 * The provider is passed through unexamined, so a caller may supply any implementation. Only
	 * the field decides the flag. True goes to AUF_STATE, the user fields, the
	 * recipient/submitter/history-name group, AFL_AFLFTYKEY and the default; every other listed
	 * case gets false.
	 */
	public ISearchProperty getSearchProperty(final SearchCriteria searchCriteria,
			final ISearchDataProvider provider) {

		switch (searchCriteria.field) {
			case AUF_STATE:
				// AUF_STATE is the only job field with a true flag. Schedule state and job types
				// get false.
				return new SearchProperty(searchCriteria, provider, true);
			case AUF_SCHEDULE_STATE:
				return new SearchProperty(searchCriteria, provider, false);
			case AUF_WOBTYPS:
				return new SearchProperty(searchCriteria, provider, false);
			case KAT_KATKEY:
				return new SearchProperty(searchCriteria, provider, false);
			case KAT_STATE:
				return new SearchProperty(searchCriteria, provider, false);
			case KAT_KATSAIKEY:
				return new SearchProperty(searchCriteria, provider, false);
			case KVT_KVTKEY:
				return new SearchProperty(searchCriteria, provider, false);
			case DOK_DOKSTRKEY:
				return new SearchProperty(searchCriteria, provider, false);
			case PAG_PAGPAVKEY:
				return new SearchProperty(searchCriteria, provider, false);
			case ART_ARTATYKEY:
				return new SearchProperty(searchCriteria, provider, false);
			case PRO_PROETYKEY:
				return new SearchProperty(searchCriteria, provider, false);
			case KAV_KAVVF1:
			case KAV_KAVVF2:
			case KAV_KAVVF3:
			case KAV_KAVVF4:
			case KAV_KAVVF5:
			case KAV_KAVVF6:
			case KAV_KAVVF7:
			case KAV_KAVVF8:
			case KAV_KAVVF9:
			case KAV_KAVVF10:
			case KAT_KATPF1:
			case KAT_KATPF2:
			case KAT_KATPF3:
			case KAT_KATPF4:
			case KAT_KATPF5:
			case KAT_KATPF6:
			case KAT_KATPF7:
			case KAT_KATPF8:
			case KAT_KATPF9:
			case KAT_KATPF10:
			case DOK_DOKVF1:
			case DOK_DOKVF2:
			case DOK_DOKVF3:
			case DOK_DOKVF4:
			case DOK_DOKVF5:
			case DOK_DOKVF6:
			case DOK_DOKVF7:
			case DOK_DOKVF8:
			case DOK_DOKVF9:
			case DOK_DOKVF10:
			case ART_ARTVF1:
			case ART_ARTVF2:
			case ART_ARTVF3:
			case ART_ARTVF4:
			case ART_ARTVF5:
			case ART_ARTVF6:
			case ART_ARTVF7:
			case ART_ARTVF8:
			case ART_ARTVF9:
			case ART_ARTVF10:
			case PRO_PROVF1:
			case PRO_PROVF2:
			case PRO_PROVF3:
			case PRO_PROVF4:
			case PRO_PROVF5:
			case PRO_PROVF6:
			case PRO_PROVF7:
			case PRO_PROVF8:
			case PRO_PROVF9:
			case PRO_PROVF10:
			case PRS_PRSVF1:
			case PRS_PRSVF2:
			case PRS_PRSVF3:
			case PRS_PRSVF4:
			case PRS_PRSVF5:
			case PRS_PRSVF6:
			case PRS_PRSVF7:
			case PRS_PRSVF8:
			case PRS_PRSVF9:
			case PRS_PRSVF10:
			case PRS_PRSVF11:
			case PRS_PRSVF12:
			case PRS_PRSVF13:
			case PRS_PRSVF14:
			case PRS_PRSVF15:
			case PRS_PRSVF16:
			case PRS_PRSVF17:
			case PRS_PRSVF18:
			case PRS_PRSVF19:
			case PRS_PRSVF20:
					// User fields get true. For example, KAT_KATPF3 becomes a SearchProperty
					// holding a UserFieldDataProvider for KAT_KATPF3 with flag true.
					return new SearchProperty(searchCriteria, provider, true);
			case ABPKEY_FOR_DOK:
				return new SearchProperty(searchCriteria, provider, false);
			case ABPKEY_FOR_PRO:
				return new SearchProperty(searchCriteria, provider, false);
			case ABPKEY_FOR_BLD:
				return new SearchProperty(searchCriteria, provider, false);
			case STAKEY_FOR_DOK:
			case STAKEY_FOR_PRO:
			case STAKEY_FOR_BLD:
			case STABEZC_FOR_PRO:
				return new SearchProperty(searchCriteria, provider, false);
			case AUF_RECIPIENT:
			case AUF_SUBMITTER:
			case KAT_KATBEZ:
			case ISW_ISWWORC:
			case HISTORY_USERNAME:
			case HISTORY_APPNAME:
			case HISTORY_DATATYPE:
			case HISTORY_CHANGEDFIELD:
				return new SearchProperty(searchCriteria, provider, true);	 		
			// Returns null whatever provider is passed in, so this overload also yields null for
			// AUF_TYPE.
			case AUF_TYPE:
				return null;
			case LAN_LANKEYI:
				return new SearchProperty(searchCriteria, provider, false);
			case AFL_AFLFTYKEY:
				return new SearchProperty(searchCriteria, provider, true);
				
			case ARTICLE_EXTRA_FILTER:
				return new SearchProperty(searchCriteria, provider, false);
			case ELEMENT_EXTRA_FILTER:
				return new SearchProperty(searchCriteria, provider, false);
			case DOCUMENT_EXTRA_FILTER:
				return new SearchProperty(searchCriteria, provider, false);
			case HISTORY_CHECKED:
				return new SearchProperty(searchCriteria, provider, false);
			case HISTORY_ACTION:
				return new SearchProperty(searchCriteria, provider, false);
			case THREADING_LEVEL1:
			case THREADING_LEVEL2:
			case THREADING_LEVEL3:
			case THREADING_LEVEL4:
			case THREADING_LEVEL5:
				return new SearchProperty(searchCriteria, provider, false);
			default:
				break;
		}
		// Fields not listed above get true, matching the fallback provider in
		// getSearchDataProvider.
		return new SearchProperty(searchCriteria, provider,true);
	}
}
