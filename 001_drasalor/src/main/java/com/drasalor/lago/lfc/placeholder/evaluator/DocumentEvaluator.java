/*
 * Evaluates document-level placeholders into text by switching on the placeholder field and
 * reading the document, page, variant, workflow and configuration data from the context and the
 * data provider. evaluate first resolves the document through getDok, then runs one case per
 * field; most cases either format a loaded record with FieldFormatter or report missing data to
 * the error handler and use its failure replacement. Static helpers build variant group texts,
 * equivalence lists, folio and work page numbers, department lists and planned element sizes. The
 * market list helpers combine head variant data, equivalent market keys and the page number into
 * one formatted line, choosing the style by the configured customer.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.document.equivalency.MenardsMarketListStylePlaceholderBuilder;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IHeadVariantDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.marketlist.MarketListEvaluator;
import com.drasalor.lago.lfc.placeholder.util.MarketListStyleFormatter;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.token.TokenContext;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpeData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.RszKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.schawk.placeholder.PageFolioEvaluator;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless apart from what AbstractEvaluator holds (error handler, replacement strings, checksum
 * and script flags), so one instance can evaluate many placeholders in turn.
 */
class DocumentEvaluator extends AbstractEvaluator
{
	
	/**
	 * Returns the context document; only when it is null and the field is DOC_ADVCIRCLE does it
	 * try to find one through the context element, otherwise null is passed back and evaluate
	 * decides how to handle it.
	 */
	private static DokData getDok (Context ctx, PlaceholderFieldEnum field, IPlaceholderDataProvider dp) throws ComoException
	{
		DokData dok = ctx.getDok ();
		if (null == dok)
		{
			switch (field)
			{
				case DOC_ADVCIRCLE:
				{
					ProData pro = ctx.getPro ();
					if (pro != null)
					{
						int dokkey = 0;
						// Looks up the documents of the element's catalog covering the element's
						// page range and takes the first one; an empty result leaves dokkey at 0,
						// which skips the rest.
						DokKeyObj [] dokkeys = dp.getDocuments (new KatKeyObj (pro.getProkatkeyi ()), pro.getProsnei (), pro.getProsnli ());
						if (dokkeys.length > 0)
						{
							dokkey = dokkeys [0].getDokkeyi ();
						}
						if (dokkey != 0)
						{
							// The content catalog variant from the context wins over the element's
							// own variant key, so the equivalence lookup below is made for the
							// variant being shown.
							int kavkey = pro.getProkavkeyi ();
							KavData kav = ctx.getContentKav ();
							if (kav != null)
							{
								kavkey = kav.getKavkeyi ();
							}
							// Level 0 equivalences of the found document; the first entry whose
							// equivalent key equals kavkey gives the variant under which the
							// document is loaded, and if none matches dok stays null.
							DveData [] dvelist = dp.getDocumentEquivalences (new DokKeyObj (dokkey, kavkey), (short) 0);
							for (DveData dve : dvelist)
							{
								if (dve.getDvekvekeyi () == kavkey)
								{
									dok = dp.load (new DokKeyObj (dokkey, dve.getDvekavkeyi ()));
									break;
								}
							}
						}
					}
					break;
				}
				default:
					break;
			}
		}
		return dok;	
	}
	
	
	@Override
	public String evaluate (
		IPlaceholder placeholder, IPlaceholderDataProvider dp, Context ctx, IFormatter formatter) throws ComoException
	{
		String result = "";
		PlaceholderFieldEnum field = placeholder.getField ();

		// A null document is tolerated only for the head/content variants field, the market list
		// field, or when the customer check in this condition is true; those cases guard against
		// null themselves where they use dok, all others fail early here.
		DokData dok = getDok (ctx, field, dp);
		if(null == dok && field != PlaceholderFieldEnum.DOC_HEAD_AND_CONTENT_VARIANTS && field != PlaceholderFieldEnum.DOC_MKTLIST && !isCustomerTheHomeDepot(dp))
		{	
			getErrorHandler ().missingData ("Document not found.", placeholder, ctx);
			result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
		}
		else
		{
			
			switch (field)
			{
				//DOC_ADVCIRCLE
				case DOC_ADVCIRCLE:
				{
					DpgData dpg = ctx.getDpg ();
					if (dpg != null)
					{
						// Page equivalences are fetched only for documents spanning more than one
						// page; for a single-page document the empty list makes getPageVarGroup
						// fall back to document-level equivalences.
						List<DpeData> dpelist = Collections.emptyList ();
						if (dok.getDoksnei () != dok.getDoksnli ())
						{
							dpelist = dp.getPageEquivalence (dok.getDokkeyi ());
						}
						// With a page in context the variant group is built for that page; without
						// one the document's level 0 equivalences are used instead.
						result = getPageVarGroup (dpg, dok, dpelist, dp, ctx, getEmptyReplacement ());
					}
					else if (dok != null)
					{
						DveData [] dvelist = dp.getDocumentEquivalences (dok.createKeyObj (), DveLevelEnum.LEVEL_0.value);
						result = getDocVarGroup (dok, Arrays.asList (dvelist), dp, ctx, getEmptyReplacement ());
					}
					break;
				}
				//DOC_KEY
				case DOC_KEY:
				{
                    int key = dok.getDokkeyi ();
                    // When checksum keys are on, the key is replaced by its checksum and formatted
                    // as a string instead of formatting document field 0.
                    if (isChecksumKey())
                    {
						result = formatter.formatString (Checksum.calc(key), FieldType.STRING);
                    }
                    else
                    {
						result = FieldFormatter.format (formatter, dok, 0);
                    }
					break;
				}
				//DOC_TEMPLATE
				case DOC_TEMPLATE:
				{
					if (dok != null)
					{
						VgbData vgb = dp.load (new VgbKeyObj (dok.getDokvgbkeyi ()));
						if (vgb != null)
						{
							result = FieldFormatter.format (formatter, vgb, 4);
						}
						else
						{
							getErrorHandler ().missingData ("Document template wasn't found", placeholder, ctx);
							result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
						}
					}
					break;
				}
				//DOC_STATUS
				case DOC_STATUS:
				{
					if (dok != null)
					{
						// The status is read through the document's workflow object; a missing
						// workflow object and a missing status record are both reported as the
						// same missing-data case.
						WobData wob = dp.getWorkflowObject (TypedKey.createDocumentKey (dok.createKeyObj ()));
						StaData sta = null;
						if (wob != null)
						{
							sta = dp.load (new StaKeyObj (wob.getWobstakeys ()));
							if (sta != null)
							{
								result = FieldFormatter.format (formatter, sta, 3);
							}
						}
						if (wob == null || sta == null)
						{
							getErrorHandler ().missingData ("Document status wasn't found", placeholder, ctx);
							result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
						}
					}
					break;
				}
				//DOC_TITLE
				case DOC_TITLE:
				case DOC_LAYOUT_VARIANT_NAME:
				{
					DvaData dva = ctx.getDva ();
					if (dva != null)
					{
						result = FieldFormatter.format (formatter, dva, 5);
					}
					else
					{
						getErrorHandler ().missingData ("Document variant wasn't found", placeholder, ctx);
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_WORKPLAN
				case DOC_WORKPLAN:
				{
					// Same lookup as DOC_STATUS, but through the workflow object's work plan key.
					WobData wob = dp.getWorkflowObject (TypedKey.createDocumentKey (dok.createKeyObj ()));
					AbpData abp = null;
					if (wob != null)
					{
						abp = dp.load (new AbpKeyObj (wob.getWobabpkeyi ()));
						if (abp != null)
						{
							result = FieldFormatter.format (formatter, abp, 3);
						}
					}
					if (wob == null || abp == null)
					{
						getErrorHandler ().missingData ("Document working plan wasn't found", placeholder, ctx);
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_TIMEPLAN
				case DOC_TIMEPLAN:
				{
					WobData wob = dp.getWorkflowObject (TypedKey.createDocumentKey (dok.createKeyObj ()));
					// A workflow object without a time plan key (or no workflow object) yields an
					// empty text and is not treated as an error; only a key that fails to load is
					// reported.
					int zplKey = 0;
					if (wob != null)
					{
						zplKey = wob.getWobzplkeyi ();
					}
					if (zplKey == 0)
					{
						result = "";
					}
					else
					{
						ZplData zpl = dp.load (new ZplKeyObj (zplKey));
						if (zpl != null)
						{
							result = FieldFormatter.format (formatter, zpl, 2);
						}
						else
						{
							getErrorHandler ().missingData ("Document time plan wasn't found", placeholder, ctx);
							result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
						}
					}
					break;
				}
				//DOC_OWNER
				case DOC_OWNER:
				{
					result = FieldFormatter.format (formatter, dok, 28);
					break;
				}
				//DOC_USER
				case DOC_USER:
				{
					BnuData bnu = ctx.getBnu ();
					if (bnu != null)
					{
						result = FieldFormatter.format (formatter, bnu, 0);
					}
					else
					{
						getErrorHandler ().missingData ("User wasn't found", placeholder, ctx);
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_LAST_USER
				case DOC_LAST_USER:
				{
					DvfData dvf = ctx.getDvf ();
					if (dvf != null)
					{
						// Raw value of the last-user field, not passed through the formatter.
						result = dvf.getDvfnlbc ();
					}
					else
					{
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_ASSIGNED_USERS
				case DOC_ASSIGNED_USERS:
				{
					// Always evaluates to an empty string.
					result = "";
					break;
				}
				//DOC_CATALOG_VARIANT_NAME
				case DOC_CATALOG_VARIANT_NAME:
				{
					KavData kav = ctx.getKav ();
					if (kav != null)
					{
						result = FieldFormatter.format (formatter, kav, 6);
					}
					else
					{
						getErrorHandler ().missingData ("Catalog variant wasn't found", placeholder, ctx);
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_DATE
				case DOC_DATE:
				{
					// Date and time come from the context calendar, not from any document field.
					result = formatter.formatDate (ctx.getCalendar ().getTime (), FieldType.DATE);
					break;
				}
				//DOC_TIME
				case DOC_TIME:
				{
					result = formatter.formatDate (ctx.getCalendar ().getTime (), FieldType.TIME);
					break;
				}
				//DOC_WORK_PAGE
				case DOC_WORK_PAGE:
				{
					DpgData dpg = ctx.getDpg ();
					if (dpg != null)
					{
						// Page offset within the document plus the document's first page; for
						// example first page 10 and offset 2 give 12.
						result = formatter.formatInteger (
							dpg.getDpgsnrs () + dok.getDoksnei (), FieldType.INTEGER);
					}
					else
					{
						getErrorHandler ().missingData ("Page wasn't found", placeholder, ctx);
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_WORK_PAGE_FROM
				case DOC_WORK_PAGE_FROM:
				{
					if (dok != null)
					{
						result = getWorkPageFrom (placeholder, formatter, dok);
					}
					break;
				}
				//DOC_WORK_PAGE_TO
				case DOC_WORK_PAGE_TO:
				{
					if (dok != null)
					{
						result = getWorkPageTo (placeholder, formatter, dok);
					}
					break;
				}
				//DOC_WORK_PAGE_RANGE
				case DOC_WORK_PAGE_RANGE:
				{
					// Prints a single number for one-page documents and "from - to" otherwise,
					// both padded to the placeholder's minimum width, e.g. width 4, pages 10 to 13
					// give "0010 - 0013".
					result = getWorkPageFrom (placeholder, formatter, dok);
					if (dok.getDoksnei () != dok.getDoksnli ())
					{
						result = result + " - " + getWorkPageTo (placeholder, formatter, dok);
					}
					break;
				}
				//DOC_FOLIO
				case DOC_FOLIO:
				{
					PagData pag = ctx.getPag ();
					DpgData dpg = ctx.getDpg ();
					if (pag != null && dpg != null)
					{
						// A folio page number of 0 leaves the result empty without an error;
						// otherwise prefix, folio start plus page offset, and postfix are
						// concatenated, e.g. prefix "S", folio 5, offset 1 give "S6".
						if (pag.getPagpags () != 0)
						{
							result = formatter.formatString (
								pag.getPagprec () + (pag.getPagpags () + dpg.getDpgsnrs ()) + pag.getPagposc (),
								FieldType.STRING);
						}
					}
					else
					{
						getErrorHandler ().missingData ("Folio page wasn't found", placeholder, ctx);
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_FOLIO_FROM
				case DOC_FOLIO_FROM:
				{
					PagData pag = ctx.getPag ();
					// Only the folio page is needed here; unlike DOC_FOLIO the page offset is not
					// added.
					if (pag != null)
					{
						if (pag.getPagpags () != 0)
						{
							result = getFolioFrom (placeholder, formatter, pag);
						}
					}
					else
					{
						getErrorHandler ().missingData ("Folio page wasn't found", placeholder, ctx);
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_FOLIO_TO
				case DOC_FOLIO_TO:
				{
					PagData pag = ctx.getPag ();
					if (pag != null)
					{
						if (pag.getPagpags () != 0)
						{
							result = getFolioTo (placeholder, formatter, pag, dok);
						}
					}
					else
					{
						getErrorHandler ().missingData ("Folio page wasn't found", placeholder, ctx);
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_FOLIO_RANGE
				case DOC_FOLIO_RANGE:
				{
					PagData pag = ctx.getPag ();
					if (pag != null)
					{
						if (pag.getPagpags () != 0)
						{
							result = getFolioFrom (placeholder, formatter, pag);
							// The "to" part is appended only for multi-page documents, mirroring
							// DOC_WORK_PAGE_RANGE.
							if (dok.getDoksnei () != dok.getDoksnli ())
							{
								result = result + " - " + getFolioTo (placeholder, formatter, pag, dok);
							}
						}
					}
					else
					{
						getErrorHandler ().missingData ("Folio page wasn't found", placeholder, ctx);
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_SHOP
				case DOC_SHOP:
				{
					// A shop key of 0 means no shop and gives an empty text rather than an error.
					int strkey = dok.getDokstrkeyi ();
					if (strkey == 0)
					{
						result = "";
					}
					else
					{
						StrData str = dp.load (new StrKeyObj (strkey));
						if (str != null)
						{
							result = FieldFormatter.format (formatter, str, 2);
						}
						else
						{
							getErrorHandler ().missingData ("Document shop wasn't found", placeholder, ctx);
							result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
						}
					}
					break;
				}
				//DOC_ELE_SIZES
				case DOC_ELE_SIZES:
				{
					KomData kom = ctx.getKom ();
					ProData pro = ctx.getPro ();
					if (kom != null && pro != null)
					{
						// Absolute page of the current element: element start page plus the offset
						// held in the context's page record.
						int pagenr = pro.getProsnei () + kom.getKomsnrs ();
						result = getPlannedElementSizes (dp, placeholder, formatter, dok, pagenr);
					}
					else
					{
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_EXPFILE
				case DOC_EXPFILE:
				{
					// The export file name pattern is a token string; platform file separators are
					// turned into "/" before the tokens are resolved, so the result uses forward
					// slashes on every platform.
					String filename = dp.getCentralConfig ().getValue (
						"LAGO", "Placeholder", "ExportFileNamePattern");
					if (filename != null)
					{
						filename = StringTools.searchAndReplace (filename, File.separator, "/");
						result = parseTokenstring (filename, dp, formatter, ctx);
					}
					else
					{
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					break;
				}
				//DOC_MKTLIST
				case DOC_MKTLIST:
				{
					if (dok != null)
					{	
						// Three market list styles are chosen by the configured customer: a
						// head-variant based list with the head variant shown first and version
						// number 1, a builder-based list whose equivalence level depends on
						// SingleLevelOverride, and the generic MarketListEvaluator for any other
						// customer.
						if (isCustomerTheHomeDepot(dp))
						{
							
							List<HeadVariant> headVariants = new HeadVariants.HeadVariantsBuilder(dp.getHeadVariantDataProvider(), dok.getDokkeyi()).build();
							Set<Integer> marketListEquivalences =  dp.getTheHomeDepotEquivalentMarkets(dok.createKeyObj(), getSortingField(dp));
							result = getMarketListPlaceholderStyle(headVariants, marketListEquivalences, ctx, dok, true, 1);
						}
						else if (isCustomerMenards(dp))
						{
							// SingleLevelOverride selects level 0 equivalences; without it level 1
							// is used.
							result = new MenardsMarketListStylePlaceholderBuilder(dp, dok.createKeyObj(), isSingleLevelOverride(dp) ? DveLevelEnum.LEVEL_0 : DveLevelEnum.LEVEL_1, getSortingField(dp)).buildMarketList(dp.isMarketListStyleCompressedRepresentation());						
						}
						else
						{
							MarketListEvaluator klMktlistEv = new MarketListEvaluator (getErrorHandler (), getReplacement (), isMayReplaceEmpty ());
							result = klMktlistEv.evaluate (placeholder, dp, ctx, formatter);
						}
					}
					break;
				}
				//DOC_CONTENT_VERSION_INFO
				case DOC_CONTENT_VERSION_INFO:
				{
					if (dok != null)
					{	
						// Version info is built from every head variant of the document, each
						// listing the markets of its content variants.
						List<HeadVariant> headVariants = new HeadVariants.HeadVariantsBuilder(dp.getHeadVariantDataProvider(), dok.getDokkeyi()).build();
						result = getPlaceholderVersionInfoStyle(dp, headVariants, ctx, dok);
					}
					break;
				}
				//DOC_PGFOLIO
				case DOC_PGFOLIO:
				{
					PageFolioEvaluator pgFolio = new PageFolioEvaluator(getErrorHandler (), getReplacement ());
					result = pgFolio.evaluate (placeholder, dp, ctx, formatter);
					break;
				}
				case DOC_PAGELAYOUT:
				{
					// Reads the layout of the document's first page record (page offset 0);
					// missing page, layout key 0 or a missing layout record all leave the result
					// empty.
					DpgData dpg = (DpgData)dp.load (new DpgKeyObj (dok.getDokkeyi (), dok.getDokkavkeyi (), (short)0));
					if (dpg != null)
					{
						int raskey = dpg.getDpgraskeyi ();
						if (raskey != 0)
						{
							RasData ras = (RasData)dp.load (new RasKeyObj (raskey));
							if (ras != null)
							{
								result = ras.getRasbezc ();
							}
						}
					}
					break;
				}
				//USER_FIELD1 - USER_FIELD10
				case USER_FIELD1:
				case USER_FIELD2:
				case USER_FIELD3:
				case USER_FIELD4:
				case USER_FIELD5:
				case USER_FIELD6:
				case USER_FIELD7:
				case USER_FIELD8:
				case USER_FIELD9:
				case USER_FIELD10:
				{
					// Maps USER_FIELD1..USER_FIELD10 onto document field indices 14..23; for
					// example USER_FIELD3 has an ordinal 2 above USER_FIELD1 and gives index 16.
					// This relies on the ten constants being declared consecutively in the enum.
					int field_idx = 14 + field.ordinal () - PlaceholderFieldEnum.USER_FIELD1.ordinal ();
					ILagoField fieldDesc = getFieldDescription (ctx, dp, placeholder, field_idx);
					if (dok != null)
					{
						if (fieldDesc != null)
						{
							CompiledScript script = null;
							if (isInterpretScripts ())
							{
								script = fieldDesc.getCompiledScript ();
							}
							// A script runs only when script interpretation is on, the field
							// really has a script, and the field is not the one whose script is
							// already being evaluated in this context, which stops a field's
							// script from evaluating itself again.
							if (script != null && !script.isNoScript () && !fieldDesc.toString ().equals (ctx.getScriptField ()))
							{
								result = interpretScript (fieldDesc, dp, ctx, formatter);
							}
							else
							{
								result = format (dp, formatter, dok, field_idx, fieldDesc);
							}
						}
						else
						{
							// Without a catalog type field description the raw document field is
							// formatted directly.
							result = FieldFormatter.format (formatter, dok, field_idx);
						}
					}
					break;
				}
				//KAV.KAVNAMC_2
				case CATALOG_VARIANT_NAME_LVL2:
				case DOC_HEADVAR2:
				{
					// Prefers the content catalog variant and falls back to the context catalog
					// variant; only when both are absent does evaluation fail.
					KavData kav = ctx.getContentKav ();
					if (kav == null)
					{
						kav = ctx.getKav ();
					}
					if (kav == null)
					{
						result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
					}
					else
					{
						result = FieldFormatter.format (formatter, kav, 6);
					}
					break;
				}
				//KAV.KAVNAMC_3
				case CATALOG_VARIANT_NAME_LVL3:
				{
					// Always evaluates to an empty string.
					break;
				}
				//DOC.DOCEQUILEVEL1
				case DOC_EQUILEVEL1:
				{
					// The enum names are one-based while the equivalence levels passed are
					// zero-based: EQUILEVEL1 uses level 0 and EQUILEVEL2 uses level 1.
					result = getEqList (dp, ctx, dok, (short)0);
					break;
				}
				//DOC.DOCEQUILEVEL2
				case DOC_EQUILEVEL2:
				{
					result = getEqList (dp, ctx, dok, (short)1);
					break;
				}
				//PAG Variantengruppen
				case PAGE_VAR_GROUP:
				{
					// Infix and separator fall back to ": " and " - " when the configuration value
					// is empty.
					String infix = dp.getCentralConfig ().getValue ("LAGO", "Placeholder", "PageVarGroupInfix");
					if (StringTools.isEmpty (infix))
					{
						infix = ": ";
					}
					String separator = dp.getCentralConfig ().getValue ("LAGO", "Placeholder", "PageVarGroupSeparator");
					if (StringTools.isEmpty (separator))
					{
						separator = " - ";
					}
					
					// Start page is the folio page number if set, else the document's first page;
					// a page in context then adds its offset.
					int pagenumber = dok.getDoksnei ();
					PagData pag = ctx.getPag ();
					if (pag != null && pag.getPagpags() != 0)
					{
						pagenumber = pag.getPagpags();
					}
					
					DpgData dpg = ctx.getDpg ();
					if (dpg != null)
					{
						pagenumber = pagenumber + dpg.getDpgsnrs ();
					}
					
					List<DpeData> dpelist = Collections.emptyList ();
					if (dok.getDoksnei () != dok.getDoksnli ())
					{
						dpelist = dp.getPageEquivalence (dok.getDokkeyi ());
					}
					
					// Without a page in context the number is recomputed without any offset and
					// one entry is written for every page of the document.
					if (dpg == null)
					{
						pagenumber = dok.getDoksnei ();
						if (pag != null && pag.getPagpags() != 0)
						{
							pagenumber = pag.getPagpags();
						}
						
						if (dpelist.isEmpty ())
						{						
							DveData dvelist[] = dp.getDocumentEquivalences (dok.createKeyObj (), DveLevelEnum.LEVEL_0.value);
							String docVarGroup = getDocVarGroup (dok, Arrays.asList (dvelist), dp, ctx, getEmptyReplacement ());
							
							StringBuilder buffer = new StringBuilder ();
							// The loop includes both ends, so a document from page 3 to 5 with
							// group text "A" gives "3: A - 4: A - 5: A" with the default infix and
							// separator.
							int diff = dok.getDoksnli () - dok.getDoksnei ();
							for (int i = 0; diff >= i; i++)
							{
								if (!buffer.isEmpty ())
								{
									buffer.append (separator);
								}
								buffer.append ((pagenumber + i) + infix + docVarGroup);
							}
							result = buffer.toString();
						}
						
						else 
						{
							StringBuilder buffer = new StringBuilder ();
							int diff = dok.getDoksnli () - dok.getDoksnei ();
							for (int i = 0; diff >= i; i++)
							{
								// Each page gets its own variant group, built from the page
								// equivalences whose page offset equals i.
								List<DveData> dvelist = asDveDataList (dpelist, i, DveLevelEnum.LEVEL_0);
								if (!buffer.isEmpty ())
								{
									buffer.append (separator);
								}
								buffer.append ((pagenumber + i) + infix + getDocVarGroup (dok, dvelist, dp, ctx, getEmptyReplacement ()));
							}
							
							result = buffer.toString();
						}
					}
					else
					{
						// With a page in context only that page's number and its variant group are
						// returned.
						result = pagenumber + infix + getPageVarGroup (dpg, dok, dpelist, dp, ctx, getEmptyReplacement ());
					}
					break;
				}
				//DOC_DEPARTMENTS
				case DOC_DEPARTMENTS:
				{
					if (dok != null)
					{
						result = evaluateDepRasterfields (dp, dok.createKeyObj ());
					}
					break;
				}
				//Head and Content Variant Placeholder
				case DOC_HEAD_AND_CONTENT_VARIANTS:
				{
					if (dok != null)
					{	
						// Prefers the content catalog variant and falls back to the context
						// catalog variant before looking it up among the head variants.
						KavData contentKav = ctx.getContentKav();
						if (contentKav == null)
						{
							contentKav  = ctx.getKav();
						}
						IHeadVariantDataProvider headVariantDP = dp.getHeadVariantDataProvider ();
						List<HeadVariant> headVariants = new HeadVariants.HeadVariantsBuilder(headVariantDP, dok.getDokkeyi ()).build();
						result = getHeadAndContentVariantPlaceholderStyle(headVariants, contentKav, headVariantDP.getLetterForHeadAndContentVariantPlaceholderStyle ());
					}
					break;
				}	

				default:
				{
					// Any field without a case here evaluates to the failure replacement.
					result = getErrorHandler ().getEvaluationFailedReplacement (placeholder, getReplacement ());
				}
			}	
		}
		
		return result;
	}
	
	/**
	 * Helper method to determine whether compression is enabled in the central configuration
	 * 
	 * @param dp The {@link IPlaceholderDataProvider} used to obtain the compression configuration
	 * @return {@code true} if compression is enabled, {@code false} otherwise
	 * @throws NullPointerException if {@code dp} is {@code null}
	 */
	protected boolean isCompressionEnabled(IPlaceholderDataProvider dp) throws NullPointerException
	{
		// A configuration read error is logged and treated as compression off; the default false
		// is also used when the key is absent.
		SafeGuard.notNull (dp);
		boolean result = false;
		try
		{
			result = dp.getCentralConfig ()
					.getBooleanValue ("LAGO", "Compressor", "CompressionEnabled", false);
		}
		catch (ComoException ce)
		{
			Logger.APPLICATION.info("Compression is not enabled");
			result = false;
		}
		return result;
	}
	
	/**
	 * Helper method to check whether compression level should only be performed on page level.
	 * This is a helper method to determine how market lists must be handled according to their
	 * compression level
	 * 
	 * @param dp The {@link IPlaceholderDataProvider} used to obtain the compression configuration
	 * @return {@code true} if the compression level of page-level should be applied, {@code false} otherwise
	 * @throws NullPointerException if {@code dp} is {@code null}
	 */
	protected boolean isSingleLevelOverride(IPlaceholderDataProvider dp) throws NullPointerException
	{
		// Same pattern as isCompressionEnabled: a read error or missing key gives false.
		SafeGuard.notNull (dp);
		boolean result = false;
		try
		{
			result = dp.getCentralConfig ()
					.getBooleanValue ("LAGO", "Compressor", "SingleLevelOverride", false);
		}
		catch (ComoException ce)
		{
			Logger.APPLICATION.info("Couldn't determine the compression level. Fallback to use");
			result = false;
		}
		return result;
	}
	
	/**
	 * Method to generate a comprehensive version info based on all head variants that are 
	 * assigned to the current document. For each head variant the corresponding assignments
	 * will be considered to create a string representation according to the market list placeholder
	 * style.
	 * 
	 * @param dp A {@link IPlaceholderDataProvider} instance to obtain the relevant config values
	 * @param headVariants A list of the given head variants assigned to the current document
	 * @param ctx The current placeholder {@link Context}
	 * @param dok The {@link DokData} instance associated with the current document
	 * 
	 * @return The generated version info string in separated market list placeholder style for
	 * all relevant layouts and their labels respective
	 */
	private String getPlaceholderVersionInfoStyle(IPlaceholderDataProvider dp, List<HeadVariant> headVariants, Context ctx, DokData dok) 
	{
		String result = "";
		
		try
		{
			// Passed to sortProjectVariants as the field index used to order the content variants.
			int sortFieldIdx  = 12; 
			
			for (HeadVariant hv : headVariants)
			{
				// Only the head variant whose key equals the document's catalog variant is used;
				// if none matches the result stays empty.
				if (hv.getHeadVariantKey() == dok.getDokkavkeyi())
				{
					Set<KavKeyObj> kavSet = new LinkedHashSet<KavKeyObj>();
					// LinkedHashSet keeps the content variant order and drops duplicate keys
					// before sorting.
					hv.getContentVariantKeys().forEach(kav -> kavSet.add(new KavKeyObj(kav))); 
					
					Set<KavKeyObj> kavList = dp.sortProjectVariants(kavSet, sortFieldIdx);
					// Version numbers here start at 2; the market list placeholder itself passes
					// 1.
					int priceNumber = 2;
					
					StringBuilder versionInfoBuilder = new StringBuilder();
					for (KavKeyObj kavKey : kavList)
					{
						// Markets are looked up for the same document under each content variant
						// key.
						Set<Integer> marketList = dp.getTheHomeDepotEquivalentMarkets(new DokKeyObj(dok.getDokkeyi(), kavKey.getKavkeyi()), getSortingField(dp));
						if (!versionInfoBuilder.isEmpty())
						{
							versionInfoBuilder.append(" | ");
						}
						versionInfoBuilder.append(getMarketListPlaceholderStyle(headVariants, marketList, ctx, dok, false, priceNumber));
						priceNumber++;
					}
						
					result = versionInfoBuilder.toString();
					break;
				}
			}
		}
		catch (ComoException ce)
		{
			// Data errors are logged and whatever text was built before them is dropped, leaving
			// an empty result.
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
		}
		
		return result;
	}

	/**
	 * Check whether the configured customer of the current server
	 * configuration matches the customer key checked by this method.
	 * @param dp A {@link IPlaceholderDataProvider} instance to obtains the relevant config values
	 * @return {@code true} if the configured customer matches, {@code false} otherwise
	 */
	protected static boolean isCustomerMenards(IPlaceholderDataProvider dp) 
	{
		SafeGuard.notNull (dp);
		try 
		{
		    // Compares the configured customer name exactly and case-sensitively; a configuration
		    // error is logged and gives false.
		    return dp.getCentralConfig ().getValue("LAGO", "Admin", "Customer").equals("Menards");
		}
		catch (ComoException e) 
		{
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			return false;
	    }
	}
	
	/**
	 * Check whether the configured customer of the current server
	 * configuration matches the customer key checked by this method.
	 * @param dp A {@link IPlaceholderDataProvider} instance to obtains the relevant config values
	 * @return {@code true} if the configured customer matches, {@code false} otherwise
	 */	
	protected static boolean isCustomerTheHomeDepot(IPlaceholderDataProvider dp) 
	{
		SafeGuard.notNull (dp);
		try 
		{
		    // Same check as isCustomerMenards with a different customer name.
		    return dp.getCentralConfig ().getValue("LAGO", "Admin", "Customer").equals("TheHomeDepot");
		}
		catch (ComoException e) 
		{
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			return false;
	    }
	}
	
	/**
	 * Method used to create a market list by the ruleset of the market list placeholder 
	 * 
	 * @param headVariants A {@link List} of {@link HeadVariant} elements of the current document
	 * 
	 * @param marketList A {@link Set} of the market ids that are supported by the current variant
	 * 
	 * @param ctx The current placeholder {@link Context}
	 * 
	 * @param dok The {@link DokData} instance of the current document context
	 * 
	 * @param showHeadVariant {@code true} if the head variant should be prepended to the markets, {@code false} otherwise
	 * 
	 * 
	 * @param priceNumber Number of the current version
	 * 
	 * @return The market list as string representation according to the market list placeholder
	 */
	protected String getMarketListPlaceholderStyle(List<HeadVariant> headVariants, Set<Integer> marketList, Context ctx, DokData dok, boolean showHeadVariant, Integer priceNumber)
	{
		SafeGuard.notNull (headVariants);
		SafeGuard.notNull (ctx);
		SafeGuard.notNull (dok);
		// The three parts of the result are always joined with " - ", even when a part is empty.
		String separator = " - ";
		String formattedMarketList = "";
		String formattedHeadAndVariantStyle = "";
		try
		{
			// Check if the current assigned variant is a head variant
			if(headVariants.stream().anyMatch(headVariant -> headVariant.getHeadVariantKey() == dok.getDokkavkeyi()))
			{
				HeadVariant hv = headVariants.stream().filter(headVariant -> headVariant.getHeadVariantKey() == dok.getDokkavkeyi()).toList().get(0);
				List<Integer> newMarketList = new ArrayList<>(marketList);
				// The head variant's type import key is taken out of the market list and, when
				// requested, put back at the front; e.g. markets [4, 7, 9] with head key 7 become
				// [7, 4, 9] when shown and [4, 9] otherwise.
				int indexOfHeadVariant = newMarketList.indexOf(hv.getHeadVariantTypeImportKey());
				if(indexOfHeadVariant != -1)
				{
					newMarketList.remove(indexOfHeadVariant);
				}
				if(showHeadVariant)
				{
					newMarketList.add(0, hv.getHeadVariantTypeImportKey());
				}
				formattedMarketList = MarketListStyleFormatter.getFormattedMarketList(newMarketList, ",");
				// A null version number falls back to 1.
				formattedHeadAndVariantStyle = MarketListStyleFormatter.getFormattedHeadAndVariantStyle(hv.getCharacterSetIdentifier(), priceNumber == null ? 1 : priceNumber);
			}
			else // The current assigned variant is a content variant
			{
				boolean jobDone = false;
				for (int idx= 0; idx < headVariants.size() && !jobDone; idx++) 
				{
					// Version number is the content variant's position plus one; the first match
					// across all head variants wins and ends both loops.
					for (int idx2= 0, offset = 1; idx2 < headVariants.get(idx).getContentVariantKeys().size(); idx2++)
					{
						// Converts the content variant keys to an array on each pass to read the
						// element at position idx2.
						int currentId = headVariants.get(idx).getContentVariantKeys().toArray(new Integer[headVariants.get(idx).getContentVariantKeys().size()])[idx2];
						if(currentId == dok.getDokkavkeyi())
						{
							formattedHeadAndVariantStyle = MarketListStyleFormatter.getFormattedHeadAndVariantStyle(headVariants.get(idx).getCharacterSetIdentifier(), idx2 + offset);
							// Remove the head variant from the market list
							int headVariantTypeImportKey = headVariants.get(idx).getHeadVariantTypeImportKey();
							// Here the head variant's key is removed from the passed set itself,
							// so the caller's set loses it too.
							if(marketList.contains(headVariantTypeImportKey))
							{
								marketList.remove(headVariantTypeImportKey);
							}
							formattedMarketList = MarketListStyleFormatter.getFormattedMarketList(new ArrayList<Integer>(marketList), ",");
							jobDone = true;
							break;
						}
					}
				}
			}
			// Append the current page value
			PagData pag = ctx.getPag ();
			// The page number comes from the folio page when positive, otherwise from the first
			// page of the context document rather than the dok parameter.
			int pageNumber = pag != null && pag.getPagpags() > 0 ? pag.getPagpags() : ctx.getDok().getDoksnei();
			String formattedPage = MarketListStyleFormatter.getFormattedPageNumber(pageNumber);
			// For example markets "4,9", page "12" and style "A2" come out as "4,9 - 12 - A2",
			// with each part as produced by MarketListStyleFormatter.
			return formattedMarketList + separator + formattedPage + separator + formattedHeadAndVariantStyle;		
		}
		catch (ComoException ce)
		{
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			return "";
		}
	}

	/**
	 * Reads the configured field name by which the market list is sorted. If it can't be
	 * determined, a default KVT field name depending on the configured customer is used.
	 * 
	 * @param dp The data provider with which to perform the above mentioned configuration evaluation
	 * @return The field name to be used for the sorting
	 */
	protected String getSortingField(IPlaceholderDataProvider dp) 
	{
		SafeGuard.notNull (dp);
		try
		{
			// A configured field name is looked up in the catalog variant type fields and
			// returned; a read error or IllegalArgumentException is logged and falls through to
			// the default below.
			String sortField = dp.getCentralConfig().getValue("LAGO", "Placeholder", "MarketListSortOrder");
			if(new KvtData().indexOf(sortField)  >= -1)
			{
					return sortField;
			}
		}
		catch (ComoException | IllegalArgumentException exception)
		{
			Logger.APPLICATION.error(exception.getLocalizedMessage(), exception);
		}
		// Default sort field depends on the customer: KVT field 12 for the customer matched by
		// isCustomerTheHomeDepot, field 0 otherwise.
		return isCustomerTheHomeDepot(dp) ? KvtData.getKvtFieldName(12) : KvtData.getKvtFieldName(0);
	}

	/**
	 * Evaluates the displayed variant letter and the layer for the head and content variants placeholder. Example: Variant letter for H and layer of the content layout variant = KOL1, Layer 1 
	 * @param headVariants Head variants of the current document (contains head variant and its content variants)
	 * @param contentKavData Catalog variant data for which the text is to be created
	 * @param letterIdentifier Letter identifier used for generating the placeholder representation
	 * @return The placeholder text corresponding to the common rule set for the head and content variants placeholder. An empty string if no matching variant is found.
	 */
	protected <T> String getHeadAndContentVariantPlaceholderStyle(List<HeadVariant> headVariants, KavData contentKavData, String letterIdentifier) 
	{	
		SafeGuard.notNull (headVariants);
		SafeGuard.notNull (contentKavData);
		SafeGuard.notNull (letterIdentifier);	
		// The head variant itself is always numbered 1; content variants are numbered from their
		// position in the content variant keys, shifted so that 1 stays free for the head.
		for (HeadVariant headVariant : headVariants)
		{
			// Current document is head variant
			if(headVariant.getHeadVariantKey() == contentKavData.getKavkeyi())
			{
				return headVariant.getCharacterSetIdentifier() + letterIdentifier + 1;
			}
			else
			{
				// Each map value lists the catalog variant keys grouped under one content variant
				// key; the key of the entry containing the variant gives its position, and keys
				// not in the content variant list are skipped.
				Map<Integer, List<Integer>> contentVariantKeys = headVariant.getAllContentVariants();
				for(Map.Entry<Integer, List<Integer>> entry : contentVariantKeys.entrySet())
				{
					if(entry.getValue().contains(contentKavData.getKavkeyi()))
					{
						int indexOf = headVariant.getContentVariantKeys().indexOf(entry.getKey());
						if(indexOf == -1)
						{
							continue;
						}
						
						// There can exists that the head variant has a lower index in the assigned variants than the current index of the document. 
						// In this case we must increment the index for our current document with 1
						int indexOfHead = headVariant.getContentVariantKeys().indexOf(headVariant.getHeadVariantKey());
						if(indexOfHead > indexOf)
						{
							indexOf++;
						}
						// The current document is content variant
						return headVariant.getCharacterSetIdentifier() + letterIdentifier + (indexOf + 1);
					}
				}
			}
		}
		// Returned when the catalog variant belongs to none of the head variants.
		return "";
	}
	
	
	/**
	 * Joins the names of the document's raster departments with ", "; the trailing separator is
	 * cut off, and no departments give an empty string.
	 */
	private static String evaluateDepRasterfields (IPlaceholderDataProvider dp, DokKeyObj dokkey) throws ComoException
	{
		List<DepData> deps = dp.getRasterDepartments (dokkey);
		StringBuilder buf = new StringBuilder ();
		for (DepData dep : deps)
		{
			buf.append (dep.getDepbezc () + ", ");
		}
		String result = buf.toString ();
		
		if (result.length () > 2)
		{
			result = result.substring (0, result.length () - 2);
		}
		
		return result;
	}

	
	/**
	 * Turns the page equivalences of one page offset and one level into DveData records with the
	 * same document, variant and equivalent keys, so getDocVarGroup can treat page and document
	 * equivalences alike.
	 */
	private static List<DveData> asDveDataList (List<DpeData> dpelist, int diff, DveLevelEnum dveLevel)
	{
		List<DveData> vardveList = new ArrayList<DveData>();

		for (DpeData dpe : dpelist)
		{
			if (dpe.getDpesnrs () == diff && dpe.getDpelvls() == dveLevel.value)
			{
				DveData dve = new DveData ();
				dve.setDvedokkeyi (dpe.getDpedokkeyi ());
				dve.setDvekavkeyi (dpe.getDpekavkeyi ());
				dve.setDvekvekeyi (dpe.getDpekvekeyi ());
				dve.setDvelvls (dpe.getDpelvls ());
				vardveList.add (dve);
			}
		}
		
		return vardveList;
	}
	
	
	/**
	 * An empty page equivalence list means no page-specific data, so the document's level 0
	 * equivalences are used; otherwise only the entries for this page's offset are used.
	 */
	private static String getPageVarGroup (DpgData dpg, DokData dok, List<DpeData> dpelist, IPlaceholderDataProvider dp, Context ctx, String emptyReplacement) throws ComoException
	{
		String text;
		
		if (dpelist.isEmpty ())
		{						
			DveData dvelist[] = dp.getDocumentEquivalences (dok.createKeyObj (), DveLevelEnum.LEVEL_0.value);
			text = getDocVarGroup (dok, Arrays.asList (dvelist), dp, ctx, emptyReplacement);
		}
		else
		{
			List<DveData> vardveList = asDveDataList (dpelist, dpg.getDpgsnrs (), DveLevelEnum.LEVEL_0);
			text = getDocVarGroup (dok, vardveList, dp, ctx, emptyReplacement);
		}
		
		return text;
	}
	
	
	/**
	 * Finds the head variant of the document (the variant whose equivalence points at the
	 * document's own variant, or the document's variant if none does), collects every equivalent
	 * variant of that head, and adds the document's own variant if it was not among them. The
	 * variant groups helper turns this list into text; without a helper the empty replacement is
	 * returned.
	 */
	private static String getDocVarGroup (DokData dok, List<DveData> dvelist, IPlaceholderDataProvider dp, Context ctx, String emptyReplacement) throws ComoException
	{
		int headVariant = dok.getDokkavkeyi ();
		for (DveData dve : dvelist)
		{
			if (dve.getDvekvekeyi () == dok.getDokkavkeyi ())
			{
				headVariant = dve.getDvekavkeyi ();
				break;
			}
		}
			
		List<KavKeyObj> kavList = new ArrayList<KavKeyObj> ();
		boolean isDocAdded = false;
		for (DveData dve : dvelist)
		{
			if (dve.getDvekavkeyi () != headVariant)
			{
				continue;
			}
			
			if (dve.getDvekvekeyi () == dok.getDokkavkeyi ())
			{
				isDocAdded = true;
			}
			kavList.add (new KavKeyObj (dve.getDvekvekeyi ()));
		}
		
		if (!isDocAdded)
		{
			kavList.add (new KavKeyObj (dok.getDokkavkeyi ()));
		}

		VariantGroupsTextHelper helper = dp.getVariantGroupsTextHelper ();
		
		String result;
		
		if (helper != null)
		{
			result = helper.getText (kavList.toArray (new KavKeyObj [kavList.size ()]), ctx.getContextType ());
		}
		else
		{
			result = emptyReplacement;
		}
		
		return result;
	}
	
	
	/**
	 * Collects the type names of every variant equivalent to the document's own variant at the
	 * given level, skipping the self-equivalence. A variant or type that fails to load throws
	 * instead of being skipped.
	 */
	private static String getEqList (IPlaceholderDataProvider dp, Context ctx, DokData dok, short equivalenceLevel) throws ComoException
	{
		DveData dvelist[] = dp.getDocumentEquivalences (dok.createKeyObj (), equivalenceLevel);
		int headVariant = dok.getDokkavkeyi ();
		List<String> kvtList = new ArrayList<String>();
		
		for (DveData dve : dvelist)
		{
			if (dve.getDvekavkeyi () == headVariant && dve.getDvekvekeyi () != headVariant)
			{
				KavData kav = (KavData) dp.load (new KavKeyObj (dve.getDvekvekeyi ()));
				if (kav == null)
				{
					throw new ComoException (ErrorType.CATALOGVARIANT_NOT_FOUND);
				}
				KvtData kvt = (KvtData) dp.load (new KvtKeyObj (kav.getKavkvtkeyi ()));
				if (kvt == null)
				{
					throw new ComoException (ErrorType.CATALOGVARIANT_TYPE_NOT_FOUND);
				}
				kvtList.add (kvt.getKvtbezc ());
			}
		}
		
		// Sort the resulting list of document types according to the locale of the context.
		Collections.sort(kvtList, new CMComparator (Collator.getInstance(ctx.getLocale())));
		
		// Joins the sorted names with ", "; no equivalences give an empty string.
		StringBuilder buf = new StringBuilder();
		int n = kvtList.size();
		for (int i = 0; i < n; i++)
		{
			if (i > 0)
			{
				buf.append (", ");
			}
			buf.append (kvtList.get (i));
		}
		return buf.toString();
	}
	
	
	/**
	 * The field description comes from the catalog type of the context's catalog type record; a
	 * missing catalog type is reported as missing data and yields null, which callers treat as
	 * "format the raw field".
	 */
	private ILagoField getFieldDescription (Context ctx, IPlaceholderDataProvider dp, IPlaceholder placeholder, int field_idx) throws ComoException
	{
		KtyData kty = ctx.getKty ();
		CatalogType catalogType;
		if (null != kty)
		{
			catalogType = dp.getCatalogType (new KtyKeyObj (kty.getKtykeyi ()));
		}
		else
		{
			catalogType = null;
		}
		
		ILagoField desc;
		if (null != catalogType)
		{
			desc = catalogType.getDocumentFields ().getField (field_idx);
		}
		else
		{
			getErrorHandler ().missingData ("Catalog type wasn't found", placeholder, ctx);
			desc = null;
		}
		if (desc != null)
		{
			// Runs only for a found description, before it is used for formatting or scripting.
			checkConfigurableField (desc, ctx, placeholder);
		}
		return desc;
	}

	
	/**
	 * A nested placeholder evaluator with this evaluator's error handling, replacement and flags
	 * resolves the tokens in document context; the joined result is then formatted as a string.
	 */
	private String parseTokenstring (String tokenstring, IPlaceholderDataProvider dp, IFormatter formatter, Context ctx) throws ComoException
	{
		PlaceholderEvaluator placeholderEvaluator = new PlaceholderEvaluator (null, null, null,  getErrorHandler (), getReplacement (), isChecksumKey(), isMayReplaceEmpty());
		TokenParser tokenEvaluator = new TokenParser (dp, formatter, placeholderEvaluator, getErrorHandler ());
		tokenEvaluator.setTokenContext (TokenContext.DOCUMENT);
		String result = tokenEvaluator.parse (ctx, tokenstring);
		return formatter.formatString (result, FieldType.STRING);
	}
	
	
	/**
	 * Left-pads with zeros up to the placeholder's minimum field width; e.g. width 4 and "12" give
	 * "0012", while a width at or below the digit count returns the text unchanged.
	 */
	private static String addPaddingZeros (IPlaceholder placeholder, String number)
	{
		int padding = placeholder.getMinFormattedFieldWidth ();
		int digits = number.length ();
		String s;
		if (padding <= digits)
		{
			s = number;
		}
		else
		{
			StringBuilder buf = new StringBuilder ();
			for (int i = 0; i < padding - digits; i++)
			{
				buf.append ('0');
			}
			buf.append (number);
			s = buf.toString ();
		}
		return s;
	}
	
	
	private static String getWorkPageFrom (IPlaceholder placeholder, IFormatter formatter, DokData dok)
	{
		// Document field 7, formatted and then zero-padded.
		String s = FieldFormatter.format (formatter, dok, 7);
		return addPaddingZeros (placeholder, s);
	}
	
	
	private static String getWorkPageTo (IPlaceholder placeholder, IFormatter formatter, DokData dok)
	{
		// Document field 8, formatted and then zero-padded.
		String s = FieldFormatter.format (formatter, dok, 8);
		return addPaddingZeros (placeholder, s);
	}
	
	
	private static String getFolioFrom (IPlaceholder placeholder, IFormatter formatter, PagData pag)
	{
		// The folio start number is padded before prefix and postfix are added, so the padding
		// applies to the digits only.
		String s = String.valueOf (pag.getPagpags ());
		s = addPaddingZeros (placeholder, s);
		return formatter.formatString (pag.getPagprec () + s + pag.getPagposc (), FieldType.STRING);
	}
	
	
	private static String getFolioTo (IPlaceholder placeholder, IFormatter formatter, PagData pag, DokData dok)
	{
		// End folio is start folio plus the document's page span; e.g. folio 5 for pages 3 to 6
		// gives 8.
		String s = String.valueOf (pag.getPagpags () + dok.getDoksnli () - dok.getDoksnei ());
		s = addPaddingZeros (placeholder, s);
		return formatter.formatString (pag.getPagprec () + s + pag.getPagposc (), FieldType.STRING);
	}
	
	
	/**
	 * Estimates how much of one page is covered by planned elements of the document, as a rounded
	 * whole number; no elements give 0.
	 */
	private static String getPlannedElementSizes (IPlaceholderDataProvider dp, IPlaceholder placeholder, IFormatter formatter, DokData dok, int pageNum) throws ComoException
	{
		ProData [] elements = dp.getElements (new KatKeyObj (dok.getDokkatkeyi ()), new DokKeyObj [] { dok.createKeyObj () }, true, true, true);
		
		if (elements == null || elements.length == 0)
		{
			return formatter.formatInteger (0, FieldType.INTEGER);
		}
		
		List<RszKeyObj> rszKeys = new ArrayList<RszKeyObj> ();
		for (ProData element : elements)
		{
			// Only elements with a size key that span the requested page have their size loaded.
			if (element.getProrszkeyi () > 0)
			{
				if (pageNum >= element.getProsnei () && pageNum <= element.getProsnli ())
				{
					rszKeys.add (new RszKeyObj (element.getProrszkeyi ()));
				}
			}
		}
		
		// Sizes are loaded in one call and indexed by key; elements with size keys not on this
		// page find no entry below and are skipped.
		List<RszData> tmpSizes = dp.load (rszKeys);
		Map<RszKeyObj, RszData> sizes = new HashMap<RszKeyObj, RszData> ();
		for (RszData size : tmpSizes)
		{
			sizes.put (size.createKeyObj (), size);
		}
		double percent = 0.0;
		for (ProData element : elements)
		{
			if (element.getProrszkeyi () == 0)
			{
				continue;
			}
			
			RszData size = sizes.get (new RszKeyObj (element.getProrszkeyi ()));
			// Only sizes whose two factor fields both equal 1 are counted.
			if (size == null || size.getRszwrfs () != 1 || size.getRszhrfs () != 1)
			{
				continue;
			}
			// Width times height divided by 100 gives the element's share, spread evenly over its
			// pages; e.g. fixed values giving 50 and 40 make 20, and over 2 pages 10 per page.
			// Shares are summed and rounded half up by adding 0.5 before the cast.
			double elePercent = Fixed.fixValue2Float (size.getRszwidi ()) * Fixed.fixValue2Float (size.getRszheii ());
			elePercent /= 100.0;
			// Spread the element size over the pages it spans
			elePercent /= (element.getProsnli () - element.getProsnei () + 1);	
			percent += elePercent;
		}
		return formatter.formatInteger ((int) (percent + 0.5), FieldType.INTEGER);
	}
}
