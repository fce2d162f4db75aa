/*
 * Renders price placeholders from the price record (PrsData) held in the context. The main price
 * is read as a string whose last two characters are the fractional part, and it is returned whole
 * as money or split into integral and fractional parts. User fields are read at index 5 onward,
 * either whole or split the same way. Each path first looks up a field description in the article
 * type of the context's article. When that description has a compiled script, interpretation is
 * enabled and the field is not the one currently being scripted, the script's result replaces the
 * stored value. A missing price record or an unsupported field yields the error handler's
 * evaluation-failed replacement.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

class PriceEvaluator extends AbstractEvaluator {

	public static final String ZERO = "0";
	/**
	 * The string "00": its length, two, is the number of fractional digits assumed at the end of
	 * every price string.
	 */
	public static final String ZEROZERO = ZERO + ZERO;

	@Override
	public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataProvider, Context context,
			IFormatter formatter) throws ComoException {

		PlaceholderFieldEnum field = placeholder.getField();
		PrsData price = context.getPrs();

		// Make sure we have data.
		if (null == price) {
			this.getErrorHandler().missingData("Price wasn't found.", placeholder, context);
			return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
		}

		final String s;

		switch (field) {
		case PRS_PRS_NUM:
			s = FieldFormatter.format(formatter, price, 2);
			break;

		case PRS_PRS_ENTR:
			s = evaluatePriceComplete(placeholder, dataProvider, context, formatter, price);
			break;

		case PRS_PRS_INT:
		case PRS_PRS_FRC:
		case PRS_PRS_WITH_Z:
		case PRS_PRS_NO_Z:
			// The four split variants share one path; evaluatePrice picks the part by field.
			s = evaluatePrice(placeholder, dataProvider, context, formatter, field, price);
			break;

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
		case USER_FIELD11:
		case USER_FIELD12:
		case USER_FIELD13:
		case USER_FIELD14:
		case USER_FIELD15:
		case USER_FIELD16:
		case USER_FIELD17:
		case USER_FIELD18:
		case USER_FIELD19:
		case USER_FIELD20:
			s = evaluatePriceUserField(placeholder, dataProvider, context, formatter, field, price);
			break;

		case PRS_USER_FIELD1_INT:
		case PRS_USER_FIELD2_INT:
		case PRS_USER_FIELD3_INT:
		case PRS_USER_FIELD4_INT:
		case PRS_USER_FIELD5_INT:
		case PRS_USER_FIELD6_INT:
		case PRS_USER_FIELD7_INT:
		case PRS_USER_FIELD8_INT:
		case PRS_USER_FIELD9_INT:
		case PRS_USER_FIELD10_INT:
			s = evaluatePriceUserFieldInt(placeholder, dataProvider, context, formatter, field, price);
			break;

		case PRS_USER_FIELD1_FRC:
		case PRS_USER_FIELD2_FRC:
		case PRS_USER_FIELD3_FRC:
		case PRS_USER_FIELD4_FRC:
		case PRS_USER_FIELD5_FRC:
		case PRS_USER_FIELD6_FRC:
		case PRS_USER_FIELD7_FRC:
		case PRS_USER_FIELD8_FRC:
		case PRS_USER_FIELD9_FRC:
		case PRS_USER_FIELD10_FRC:
			s = evaluatePriceUserFieldFract(placeholder, dataProvider, context, formatter, field, price);
			break;

		default:
			s = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
			break;
		}
		return s;
	}

	private String evaluatePriceComplete(IPlaceholder placeholder, IPlaceholderDataProvider dataProvider,
			Context context,
			IFormatter formatter, PrsData price) throws ComoException {

		// Index 4 of the article type's price fields describes the main price; evaluatePrice uses
		// the same index.
		ILagoField lagoField = getFieldDescription(context, dataProvider, placeholder, 4);

		// interpret any script of the field if possible
		final String tmpResult;
		if (lagoField != null && lagoField.getCompiledScript() != null
				&& !lagoField.getCompiledScript().isNoScript() && isInterpretScripts()
				&& !lagoField.toString().equals(context.getScriptField())) {
			// Note: reformatting will be done in following call.
			tmpResult = interpretScript(lagoField, dataProvider, context, formatter);
		} else {
			tmpResult = price.getPrsprsc();
		}

		// Both the script result and the stored price go through MONEY formatting, unlike the
		// split variants, which format their part as plain STRING.
		final String result = formatter.formatString(tmpResult, FieldType.MONEY);
		return result;
	}

	private String evaluatePriceUserFieldFract(IPlaceholder placeholder, IPlaceholderDataProvider dataProvider,
			Context context,
			IFormatter formatter, PlaceholderFieldEnum field, PrsData price) throws ComoException {

		// PRS_USER_FIELD1_FRC to PRS_USER_FIELD10_FRC map to indices 5 to 14, which relies on the
		// constants being declared in order; PRS_USER_FIELD3_FRC gives 5 + 2 = 7, the same index
		// as USER_FIELD3 and PRS_USER_FIELD3_INT.
		final int fieldIdx = 5 + field.ordinal() - PlaceholderFieldEnum.PRS_USER_FIELD1_FRC.ordinal();
		ILagoField lagoField = getFieldDescription(context, dataProvider, placeholder, fieldIdx);

		// interpret any script of the field if possible
		final String tmpResult;
		if (lagoField != null && lagoField.getCompiledScript() != null
				&& !lagoField.getCompiledScript().isNoScript() && isInterpretScripts()
				&& !lagoField.toString().equals(context.getScriptField())) {
			tmpResult = interpretScript(lagoField, dataProvider, context, formatter);
		} else {
			tmpResult = price.getString(fieldIdx);
		}
		// Keeps the leading zero, so a stored "1205" yields "05".
		final String tmpResult2 = getFractionalPartOfMoney(tmpResult, true);
		final String result = formatter.formatString(tmpResult2, FieldType.STRING);
		return result;
	}

	private String evaluatePriceUserFieldInt(IPlaceholder placeholder, IPlaceholderDataProvider dataProvider,
			Context context,
			IFormatter formatter, PlaceholderFieldEnum field, PrsData price) throws ComoException {

		// Same index mapping as the fractional variant: 5 plus the field's offset from
		// PRS_USER_FIELD1_INT.
		final int fieldIdx = 5 + field.ordinal() - PlaceholderFieldEnum.PRS_USER_FIELD1_INT.ordinal();
		ILagoField lagoField = getFieldDescription(context, dataProvider, placeholder, fieldIdx);

		// interpret any script of the field if possible
		final String tmpResult;
		if (lagoField != null && lagoField.getCompiledScript() != null
				&& !lagoField.getCompiledScript().isNoScript() && isInterpretScripts()
				&& !lagoField.toString().equals(context.getScriptField())) {
			tmpResult = interpretScript(lagoField, dataProvider, context, formatter);
		} else {
			tmpResult = price.getString(fieldIdx);
		}
		// Drops the last two characters, so "1205" yields "12" and a value of at most two
		// characters yields "0".
		final String tmpResult2 = getIntegralPartOfMoney(tmpResult);
		final String result = formatter.formatString(tmpResult2, FieldType.STRING);
		return result;
	}

	private String evaluatePriceUserField(IPlaceholder placeholder, IPlaceholderDataProvider dataProvider,
			Context context,
			IFormatter formatter, PlaceholderFieldEnum field, PrsData price) throws ComoException {

		// USER_FIELD1 to USER_FIELD20 map to price indices 5 to 24; for example USER_FIELD6 gives
		// 5 + 5 = 10.
		int fieldIdx = 5 + field.ordinal() - PlaceholderFieldEnum.USER_FIELD1.ordinal();
		ILagoField fieldDesc = getFieldDescription(context, dataProvider, placeholder, fieldIdx);

		// get formatted results
		String result;
		// Unlike the split variants, the unsplit user field is formatted through its description
		// when one exists. When the article or its type is missing, it falls back to
		// FieldFormatter by index.
		if (null != fieldDesc) {

			// interpret any script of the field if possible
			CompiledScript script;
			if (isInterpretScripts()) {
				script = fieldDesc.getCompiledScript();
			} else {
				script = null;
			}

			if (null != script && !script.isNoScript() && isInterpretScripts()
					&& !fieldDesc.toString().equals(context.getScriptField())) {
				result = this.interpretScript(fieldDesc, dataProvider, context, formatter);
			} else {
				result = format(dataProvider, formatter, price, fieldIdx, fieldDesc);
			}

		} else {
			// Get result from the price data.
			result = FieldFormatter.format(formatter, price, fieldIdx);
		}
		return result;
	}

	private String evaluatePrice(IPlaceholder placeholder, IPlaceholderDataProvider dataProvider, Context context,
			IFormatter formatter,
			PlaceholderFieldEnum field, PrsData price) throws ComoException {

		// The split variants start from the same main price value as evaluatePriceComplete, script
		// result included, before cutting it.
		ILagoField lagoField = getFieldDescription(context, dataProvider, placeholder, 4);

		// interpret any script of the field if possible
		String tmpResult;
		if (lagoField != null && lagoField.getCompiledScript() != null
				&& !lagoField.getCompiledScript().isNoScript() && isInterpretScripts()
				&& !lagoField.toString().equals(context.getScriptField())) {
			tmpResult = interpretScript(lagoField, dataProvider, context, formatter);
		} else {
			tmpResult = price.getPrsprsc();
		}
		// split price into integral part & fractional part
		switch (field) {
		case PRS_PRS_INT:
			tmpResult = getIntegralPartOfMoney(tmpResult);
			break;
		case PRS_PRS_FRC:
		case PRS_PRS_WITH_Z:
			// PRS_PRS_FRC and PRS_PRS_WITH_Z give the same result; only PRS_PRS_NO_Z drops a
			// leading zero.
			tmpResult = getFractionalPartOfMoney(tmpResult, true);
			break;
		case PRS_PRS_NO_Z:
			tmpResult = getFractionalPartOfMoney(tmpResult, false);
			break;
		// Not reached from evaluate, which calls this method only for the four fields above; the
		// whole value would then be formatted.
		default:
			break;
		}

		// format the selected part
		final String result = formatter.formatString(tmpResult, FieldType.STRING);
		return result;
	}

	/**
	 * Looks up the price field at fieldIdx in the article type identified by the KtyKeyObj and
	 * AtyKeyObj keys built from the context's article. When the article or its type is missing,
	 * the reason is reported as missing data and null is returned. Every caller then falls back to
	 * the stored price value instead of a script.
	 */
	private ILagoField getFieldDescription(Context context, IPlaceholderDataProvider dataProvider,
			IPlaceholder placeholder,
			int fieldIdx) throws ComoException {

		// get $ART data
		ArtData art = context.getArt();

		ArticleType articleType = null;
		if (null != art) {
			// Load article type
			articleType = dataProvider.getArticleType(
					new KtyKeyObj(art.getArtktykeyi()),
					new AtyKeyObj(art.getArtatykeyi()));
		}

		final ILagoField desc;

		// Make sure we have type definition available.
		if (null != articleType) {
			desc = articleType.getPriceField(fieldIdx);

		} else {
			// missing data for evaluation
			String errMsg;
			if (null == art) {
				errMsg = "Article wasn't found";
			} else {
				errMsg = "Article type wasn't found";
			}
			this.getErrorHandler().missingData(errMsg, placeholder, context);
			desc = null;
		}

		if (null != desc) {
			// Make sure we don't replace not configurable fields.
			this.checkConfigurableField(desc, context, placeholder);
		}

		return desc;
	}

	/**
	 * Get the integral part of a string value representing a price.
	 */
	private String getIntegralPartOfMoney(String input) {
		// Needs at least three characters to have an integral digit: "99" or "" gives "0", and
		// "12345" gives "123".
		if (input.length() < ZEROZERO.length() + 1) {
			return ZERO;
		} else {
			return input.substring(0, input.length() - ZEROZERO.length());
		}
	}

	/**
	 * Get formatted fractional part of a price value.
	 * 
	 * @param input The price.
	 * @param preservePreceedingZero Whether leading zeros should be kept.
	 */
	private String getFractionalPartOfMoney(String input, boolean preservePreceedingZero) {

		// Pads or cuts to exactly two digits: "" becomes "00", "5" becomes "05", and "1299"
		// becomes "99".
		input = input.isEmpty() ? ZEROZERO : 1 == input.length() ? ZERO + input : input.substring(input.length()
				- ZEROZERO.length());

		// Removes at most one leading zero, so "05" becomes "5" and "00" becomes "0".
		if (!preservePreceedingZero && ZERO.charAt(0) == input.charAt(0)) {
			input = input.substring(1);
		}

		return input;
	}
}
