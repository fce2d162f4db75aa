/*
 * Builds text marks, each covering a start position and a length, either from a serialized byte
 * array or from explicit values passed by the caller. Every path goes through the private
 * createMark, which checks the position and length and picks the concrete mark class for a
 * MarkTypeEnum value. The public builders then cast that result to the class they asked for and
 * fill its fields directly. The placeholder builders always create a PLHMARK mark and first check
 * that the chosen PlchTypeEnum accepts the given PlchFieldEnum, so a mark never holds a field its
 * type rejects.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import static com.drasalor.common.tools.exceptions.ErrorType.PLCH_MARK_UNSUPPORTED_FIELD;
import static com.drasalor.common.tools.exceptions.ErrorType.PLCH_MARK_UNSUPPORTED_TYPE;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.inxp.ix.IxBufferReader;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;

import java.io.ByteArrayInputStream;
import java.security.InvalidParameterException;

public class MarkFactory {

	/**
	 * The private constructor means the class is used only through its static methods and holds no
	 * state.
	 */
	private MarkFactory() {

	}

	/**
	 * Rebuilds a mark from stored content. A long read from the start of contentBytes selects the
	 * mark class. The same byte array, unchanged by that read, is then passed with contentVersion
	 * to setContent. Any failure is rethrown as one ComoException with CANNOT_PARSE_MARK. This
	 * covers a short buffer, an unknown type, a negative start, a zero length, or a built mark
	 * that is not an AbstractMark.
	 */
	public static IxMarkData createMark(int startPosition, int length, short contentVersion, byte[] contentBytes) throws ComoException {

		// try-with-resources closes the stream once parsing ends or throws, before the exception
		// is wrapped.
		try (ByteArrayInputStream is = new ByteArrayInputStream(contentBytes)) {
			IxBufferReader content = new IxBufferReader(is);

			// Check the type
			MarkTypeEnum type = MarkTypeEnum.valueOf(content.readLong());

			// Position and length are checked inside this call, so a bad range in stored data also
			// ends in the CANNOT_PARSE_MARK exception below.
			IxMarkData mark = createMark(type, startPosition, length);

			((AbstractMark) mark).setContent(contentVersion, contentBytes);
			// The HTML, internet and overset builders set their flag field to true. Doing the same
			// here gives a parsed mark the same flag as one built directly. Because the flag is
			// set after setContent, true is the value it holds on return. The other mark kinds
			// have no such flag.
			if (mark instanceof HtmlMark) {
				((HtmlMark) mark).isHtml = true;
			} else if (mark instanceof InternetMark) {
				((InternetMark) mark).isInternet = true;
			} else if (mark instanceof OversetMark) {
				((OversetMark) mark).isOverset = true;
			}
			return mark;

		} catch (Exception e) {
			// Catching Exception also catches the InvalidParameterException from the private
			// createMark and the SafeGuard checks. A caller therefore sees one error type for
			// every parse failure, with the cause kept.
			throw new ComoException("Cannot set content of a mark.", ErrorType.CANNOT_PARSE_MARK, e);
		}

	}

	/**
	 * Unlike the byte-array path, this method does not wrap failures, so a bad start position or
	 * length surfaces straight from SafeGuard. The cast holds because the private createMark maps
	 * KOMMARK to ComponentMark.
	 */
	public static IComponentMark createComponentMark(int startPosition, int length, int componentKey, int catalogVariantKey, int productKey) {
		ComponentMark mark = (ComponentMark) createMark(MarkTypeEnum.KOMMARK, startPosition, length);
		mark.componentKey = componentKey;
		mark.catalogVariantKey = catalogVariantKey;
		mark.productKey = productKey;
		return mark;
	}

	/**
	 * The four values are stored as given, with no range or consistency checks. Only the position
	 * and length are validated.
	 */
	public static ICorrectionMark createCorrectionMark(int startPosition, int length, short corrType, int corrKey, int objKey, short objType) {
		CorrectionMark mark = (CorrectionMark) createMark(MarkTypeEnum.KORMARK, startPosition, length);
		mark.correctionType = corrType;
		mark.correctionKey = corrKey;
		mark.objectKey = objKey;
		mark.objectType = objType;
		return mark;
	}

	/**
	 * Sets isHtml to true, the same value the byte-array path sets for an HtmlMark.
	 */
	public static IHtmlMark createHtmlMark(int startPosition, int length) {
		HtmlMark mark = (HtmlMark) createMark(MarkTypeEnum.HTMLMARK, startPosition, length);
		mark.isHtml = true;
		return mark;
	}

	/**
	 * Sets isInternet to true, the same value the byte-array path sets for an InternetMark.
	 */
	public static IInternetMark createInternetMark(int startPosition, int length) {
		InternetMark mark = (InternetMark) createMark(MarkTypeEnum.INETMARK, startPosition, length);
		mark.isInternet = true;
		return mark;
	}

	/**
	 * The mode, colour name, shade, width and both offsets are stored unchecked. colorName may be
	 * null as far as this method is concerned.
	 */
	public static IStrikeMark createStrikeMark(int startPosition, int length, short mode, String colorName, double shade, double width, double offsetTop,
			double offsetBottom) {
		StrikeMark mark = (StrikeMark) createMark(MarkTypeEnum.STRIKEMARK, startPosition, length);
		mark.mode = mode;
		mark.colorName = colorName;
		mark.shade = shade;
		mark.width = width;
		mark.offsetTop = offsetTop;
		mark.offsetBottom = offsetBottom;
		return mark;
	}

	/**
	 * The cast relies on TABLEMARK mapping to TableMark in the private createMark. All five keys
	 * are copied without validation.
	 */
	public static ITableMark createTableMark(int startPosition, int length, int selFieldType, int selKey, int tableMatrixKey, int tableFormatKey, int wrapJoin) {
		TableMark mark = (TableMark) createMark(MarkTypeEnum.TABLEMARK, startPosition, length);
		mark.selFieldType = selFieldType;
		mark.selKey = selKey;
		mark.tableMatrixKey = tableMatrixKey;
		mark.tableFormatKey = tableFormatKey;
		mark.wrapJoin = wrapJoin;
		return mark;
	}

	/**
	 * Delegates to the product-context chain with proKey 0. That call in turn uses propTypeKey 0,
	 * so all three overloads end in the same validating method.
	 */
	public static IPlaceholderMark createPlaceholderMarkProContext(int startPosition, int length, PlchFieldEnum field) throws ComoException {
		return createPlaceholderMarkProContextKey(startPosition, length, field, 0);
	}

	public static IPlaceholderMark createPlaceholderMarkProContextKey(int startPosition, int length, PlchFieldEnum field, int proKey) throws ComoException {
		return createPlaceholderMarkProContextKey(startPosition, length, field, proKey, 0);
	}

	/**
	 * The checks run in a fixed order: null field, then whether FLDT_PEC accepts the field, then
	 * the generic-property rule. The range checks follow inside createMark. For example,
	 * propTypeKey 7 with any field other than FLDK_GENPROP is rejected. propTypeKey 0 passes for
	 * every field FLDT_PEC accepts.
	 */
	public static IPlaceholderMark createPlaceholderMarkProContextKey(int startPosition, int length, PlchFieldEnum field, int proKey, int propTypeKey) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_PEC.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_PEC + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		if (propTypeKey != 0 && field != PlchFieldEnum.FLDK_GENPROP) {
			throw new ComoException(String.format("Placeholder field %s not supported for generic properties.", field), PLCH_MARK_UNSUPPORTED_FIELD);
		}

		// The mark is created only after all field checks pass. An unsupported field therefore
		// never reaches the position and length checks.
		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_PEC;
		mark.field = field;
		mark.productKey = proKey;
		mark.propTypeKey = propTypeKey;

		return mark;
	}

	/**
	 * The article context carries no keys. Only the type and field are set, and the other
	 * placeholder fields keep their defaults.
	 */
	public static IPlaceholderMark createPlaceholderMarkArtContext(int startPosition, int length, PlchFieldEnum field) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_ARTC.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_ARTC + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_ARTC;
		mark.field = field;

		return mark;
	}

	/**
	 * Delegates with propTypeKey 0, which passes the generic-property check for any field
	 * FLDT_PRSC accepts.
	 */
	public static IPlaceholderMark createPlaceholderMarkPriceContext(int startPosition, int length, PlchFieldEnum field) throws ComoException {
		return createPlaceholderMarkPriceContext(startPosition, length, field, 0);
	}

	/**
	 * Same validation order as the product-context variant, but against FLDT_PRSC. Only
	 * propTypeKey is stored besides type and field, with no product or article key.
	 */
	public static IPlaceholderMark createPlaceholderMarkPriceContext(int startPosition, int length, PlchFieldEnum field, int propTypeKey) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_PRSC.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_PRSC + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		if (propTypeKey != 0 && field != PlchFieldEnum.FLDK_GENPROP) {
			throw new ComoException(String.format("Placeholder field %s not supported for generic properties.", field), PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_PRSC;
		mark.field = field;
		mark.propTypeKey = propTypeKey;

		return mark;
	}

	/**
	 * Stores artKey as articleKey after FLDT_ART accepts the field. The key's value itself is not
	 * checked.
	 */
	public static IPlaceholderMark createPlaceholderMarkArtKey(int startPosition, int length, PlchFieldEnum field, int artKey) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_ART.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_ART + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_ART;
		mark.field = field;
		mark.articleKey = artKey;

		return mark;
	}

	/**
	 * Delegates with propTypeKey 0, so the generic-property check never rejects this overload.
	 */
	public static IPlaceholderMark createPlaceholderMarkPriceArtKeyPriceNum(int startPosition, int length, PlchFieldEnum field, int artKey, int priceNum) throws ComoException {
		return createPlaceholderMarkPriceArtKeyPriceNum(startPosition, length, field, artKey, priceNum, 0);
	}

	/**
	 * Checks the field against FLDT_PRS and applies the same FLDK_GENPROP rule as the other price
	 * builders. It then stores the article key, price number and property type key together.
	 */
	public static IPlaceholderMark createPlaceholderMarkPriceArtKeyPriceNum(int startPosition, int length, PlchFieldEnum field, int artKey, int priceNum, int propTypeKey)
			throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_PRS.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_PRS + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		if (propTypeKey != 0 && field != PlchFieldEnum.FLDK_GENPROP) {
			throw new ComoException(String.format("Placeholder field %s not supported for generic properties.", field), PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_PRS;
		mark.field = field;
		mark.articleKey = artKey;
		mark.priceNum = priceNum;
		mark.propTypeKey = propTypeKey;

		return mark;
	}

	/**
	 * Uses FLDT_DOKC and stores both docKey and pageOffset. Neither value is range-checked here.
	 */
	public static IPlaceholderMark createPlaceholderMarkDocKeyPageOffset(int startPosition, int length, PlchFieldEnum field, int docKey, short pageOffset) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_DOKC.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_DOKC + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_DOKC;
		mark.field = field;
		mark.docKey = docKey;
		mark.pageOffset = pageOffset;

		return mark;
	}

	/**
	 * Shares FLDT_DOK with createPlaceholderMarkDocKey. The only difference is that docKey is left
	 * at its default here rather than set.
	 */
	public static IPlaceholderMark createPlaceholderMarkDocContext(int startPosition, int length, PlchFieldEnum field) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_DOK.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_DOK + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_DOK;
		mark.field = field;

		return mark;
	}

	/**
	 * Same type and field check as the document-context builder, but it also stores documentKey in
	 * docKey.
	 */
	public static IPlaceholderMark createPlaceholderMarkDocKey(int startPosition, int length, PlchFieldEnum field, int documentKey) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_DOK.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_DOK + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_DOK;
		mark.field = field;
		mark.docKey = documentKey;

		return mark;
	}

	/**
	 * groupIdx is stored in priceGroup, not productGroupIndex, which the two relative-group
	 * builders below use.
	 */
	public static IPlaceholderMark createPlaceholderMarkPriceArtKeyGroupIdx(int startPosition, int length, PlchFieldEnum field, int artKey, short groupIdx) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_PGR.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_PGR + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_PGR;
		mark.field = field;
		mark.articleKey = artKey;
		mark.priceGroup = groupIdx;

		return mark;
	}

	/**
	 * Checks against FLDT_PEG and stores groupIdx as productGroupIndex.
	 */
	public static IPlaceholderMark createPlaceholderMarkProRelativeProGroup(int startPosition, int length, PlchFieldEnum field, short groupIdx) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_PEG.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_PEG + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_PEG;
		mark.field = field;
		mark.productGroupIndex = groupIdx;

		return mark;
	}

	/**
	 * Same as the product relative-group builder except for the FLDT_PRSG type. Both write
	 * productGroupIndex.
	 */
	public static IPlaceholderMark createPlaceholderMarkPriceRelativeProGroup(int startPosition, int length, PlchFieldEnum field, short groupIdx) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_PRSG.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_PRSG + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_PRSG;
		mark.field = field;
		mark.productGroupIndex = groupIdx;

		return mark;
	}

	/**
	 * FLDT_RAWTEXT takes no key. A supported field plus a valid range is all the mark needs.
	 */
	public static IPlaceholderMark createPlaceholderMarkRawtextPseudo(int startPosition, int length, PlchFieldEnum field) throws ComoException {
		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_RAWTEXT.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_RAWTEXT + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_RAWTEXT;
		mark.field = field;

		return mark;
	}

	/**
	 * Stores tableFormatKey after checking the field against FLDT_TABLE.
	 */
	public static IPlaceholderMark createPlaceholderMarkTablePseudo(int startPosition, int length, PlchFieldEnum field, int tableFormatKey) throws ComoException {
		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_TABLE.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_TABLE + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_TABLE;
		mark.field = field;
		mark.tableFormatKey = tableFormatKey;

		return mark;
	}

	/**
	 * Adds a selection and a parameter string to the table format key. tableParameters is stored
	 * as given, including null.
	 */
	public static IPlaceholderMark createPlaceholderMarkTableSelectionPseudo(int startPosition, int length, PlchFieldEnum field, int tableFormatKey, int tableSelection,
			String tableParameters) throws ComoException {
		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_TABSEL.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_TABSEL + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_TABSEL;
		mark.field = field;
		mark.tableFormatKey = tableFormatKey;
		mark.tableSelection = tableSelection;
		mark.tableParameters = tableParameters;

		return mark;
	}

	/**
	 * Checks against FLDT_AFLLIST and stores only the article key. fieldTypeKey keeps its default.
	 */
	public static IPlaceholderMark createPlaceholderMarkArtPropertyKeyPseudo(int startPosition, int length, PlchFieldEnum field, int artKey) throws ComoException {
		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_AFLLIST.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_AFLLIST + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_AFLLIST;
		mark.field = field;
		mark.articleKey = artKey;

		return mark;
	}

	/**
	 * Checks against FLDT_AFLC and stores only fieldTypeKey, with no article key.
	 */
	public static IPlaceholderMark createPlaceholderMarkArtPropertyContext(int startPosition, int length, PlchFieldEnum field, int fieldTypeKey) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_AFLC.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_AFLC + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_AFLC;
		mark.field = field;
		mark.fieldTypeKey = fieldTypeKey;

		return mark;
	}

	/**
	 * Checks against FLDT_AFL and stores both fieldTypeKey and articleKey.
	 */
	public static IPlaceholderMark createPlaceholderMarkArtPropertyKey(int startPosition, int length, PlchFieldEnum field, int fieldTypeKey, int artKey) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_AFL.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_AFL + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_AFL;
		mark.field = field;
		mark.fieldTypeKey = fieldTypeKey;
		mark.articleKey = artKey;

		return mark;
	}

	/**
	 * Checks the field against FLDT_KAVC and sets no keys.
	 */
	public static IPlaceholderMark createPlaceholderMarkCatalogVariantContext(int startPosition, int length, PlchFieldEnum field) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_KAVC.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_KAVC + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_KAVC;
		mark.field = field;

		return mark;
	}

	/**
	 * Checks the field against FLDT_KATC and sets no keys.
	 */
	public static IPlaceholderMark createPlaceholderMarkCatalogContext(int startPosition, int length, PlchFieldEnum field) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_KATC.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_KATC + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_KATC;
		mark.field = field;

		return mark;
	}

	/**
	 * Checks the field against FLDT_DPGC and sets no keys.
	 */
	public static IPlaceholderMark createPlaceholderMarkDocPageContext(int startPosition, int length, PlchFieldEnum field) throws ComoException {

		SafeGuard.notNull(field, "Missing placeholder field.");

		if (!PlchTypeEnum.FLDT_DPGC.isSupportedField(field)) {
			throw new ComoException("Placeholder type " + PlchTypeEnum.FLDT_DPGC + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
		}

		PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
		mark.placeholderType = PlchTypeEnum.FLDT_DPGC;
		mark.field = field;

		return mark;
	}

	/**
	 * Unlike the other placeholder builders, the caller picks the type. Only the FNAME and ALTNAME
	 * types listed below pass, and all four key values are stored whatever the type. A null type
	 * makes the enum switch throw NullPointerException. This method has no explicit null check on
	 * field.
	 */
	public static IPlaceholderMark createPlaceholderMarkFieldName(PlchTypeEnum type, int startPosition, int length, PlchFieldEnum field, int articleKey, int priceNum,
			int fieldTypeKey, short productGroupIndex) throws ComoException {
		switch (type) {
		case FLDT_PEC_FNAME:
		case FLDT_ARTC_FNAME:
		case FLDT_PRSC_FNAME:
		case FLDT_ART_FNAME:
		case FLDT_PRS_FNAME:
		case FLDT_DOK_FNAME:
		case FLDT_PEG_FNAME:
		case FLDT_AFLC_FNAME:
		case FLDT_AFL_FNAME:
		case FLDT_AFLC_ALTNAME:
		case FLDT_AFL_ALTNAME:
		case FLDT_KAVC_FNAME:
		case FLDT_KATC_FNAME:
		case FLDT_DPGC_FNAME:
		case FLDT_KVTC_FNAME:
			// The type must accept the field as well as be in the list. For example,
			// FLDT_ART_FNAME with a field it rejects gives PLCH_MARK_UNSUPPORTED_FIELD, not an
			// unsupported-type error.
			if (!type.isSupportedField(field)) {
				throw new ComoException("Placeholder type " + type + " doesn't support field " + field + ".", PLCH_MARK_UNSUPPORTED_FIELD);
			}
			PlaceholderMark mark = (PlaceholderMark) createMark(MarkTypeEnum.PLHMARK, startPosition, length);
			mark.placeholderType = type;
			mark.field = field;
			mark.articleKey = articleKey;
			mark.priceNum = priceNum;
			mark.fieldTypeKey = fieldTypeKey;
			mark.productGroupIndex = productGroupIndex;

			return mark;

		// Any PlchTypeEnum value not listed above is rejected with PLCH_MARK_UNSUPPORTED_TYPE
		// before the field is looked at.
		default:
			throw new ComoException("Placeholder type " + type + " not supported.", PLCH_MARK_UNSUPPORTED_TYPE);
		}

	}

	/**
	 * This is the one place where MarkTypeEnum values map to concrete classes. The public builders
	 * cast its result, so changing a mapping here breaks their casts with ClassCastException. The
	 * range checks run before any object is built.
	 */
	private static IxMarkData createMark(MarkTypeEnum type, int startPosition, int length) {

		// A start of 0 is allowed. For example, startPosition 0 with length 1 passes both checks.
		SafeGuard.isTrue(startPosition >= 0, "Negative start position isn't allowed.");
		// A length of 0 is rejected, so every mark covers at least one position.
		SafeGuard.isTrue(length > 0, "Length must be greater then 0");

		IxMarkData mark;

		// Calling equals on type means a null type fails here with NullPointerException rather
		// than reaching the unknown-type branch.
		if (type.equals(MarkTypeEnum.KOMMARK)) {
			mark = new ComponentMark(startPosition, length);
		} else if (type.equals(MarkTypeEnum.PLHMARK)) {
			mark = new PlaceholderMark(startPosition, length);
		} else if (type.equals(MarkTypeEnum.KORMARK)) {
			mark = new CorrectionMark(startPosition, length);
		} else if (type.equals(MarkTypeEnum.TABLEMARK)) {
			mark = new TableMark(startPosition, length);
		} else if (type.equals(MarkTypeEnum.STRIKEMARK)) {
			mark = new StrikeMark(startPosition, length);
		} else if (type.equals(MarkTypeEnum.INETMARK)) {
			mark = new InternetMark(startPosition, length);
		} else if (type.equals(MarkTypeEnum.HTMLMARK)) {
			mark = new HtmlMark(startPosition, length);
		} else if (type.equals(MarkTypeEnum.OVERSETMARK)) {
			mark = new OversetMark(startPosition, length);
		} else {
			// Reached for a MarkTypeEnum value with no class above. In the byte-array path this is
			// wrapped as CANNOT_PARSE_MARK, while direct callers of the private method see it
			// unwrapped.
			throw new InvalidParameterException("Unknown mark type: " + Integer.toString(type.getValue()));
		}

		return mark;

	}
}
