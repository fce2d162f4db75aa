package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.extenders.UntDataExt;

import java.io.File;
import java.io.IOException;

/**
 * This class evaluates transfer placeholder fields.
 */
class TransferEvaluator extends AbstractEvaluator {

	@Override
	public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataProvider,
		Context context, IFormatter formatter) throws ComoException {
		
		PlaceholderFieldEnum field = placeholder.getField();
		String result;
		
		// Every transfer field needs a transfer type in the context, even TRANSFER_JOB_KEY.
		UntData unt = context.getUnt();
		if (null == unt) {
			super.getErrorHandler().missingData("Transfer type wasn't found.", placeholder, context);
			result = super.getErrorHandler().getEvaluationFailedReplacement(placeholder, super.getReplacement());
		} else {
			switch (field) {
			case TRANSFER_CONFIG_NAME:
				result = FieldFormatter.format(formatter, unt, 15);
				break;
			case EXPORT_TARGET_DIR:
				// The directory part of the transfer path. It is null when the path has no parent,
				// e.g. "out.txt".
				String path = getTransferFile(unt).getParent();
				if (path != null) {
					result = parsePath(path, dataProvider, formatter, context);
				} else {
					result = super.getErrorHandler().getEvaluationFailedReplacement(placeholder, 
							super.getReplacement());
				}
				break;
			case EXPORT_TARGET_FILE:
				try {
					// A relative path is resolved against the working directory. An IOException
					// from the resolution is rethrown as a ComoException.
					String file = getTransferFile(unt).getCanonicalPath();
					if (file != null) {
						result = parsePath(file, dataProvider, formatter, context);
					} else {
						result = super.getErrorHandler().getEvaluationFailedReplacement(placeholder, 
								super.getReplacement());
					}
				} catch (IOException ioE) {
					throw new ComoException("Cannot evaluate placeholder.", 
							ErrorType.IO_EXCEPTION, ioE);
				}
				break;
			case EXPORT_TARGET_FILE_NAME:
				// The last path element, e.g. "exp/out.txt" gives "out.txt".
				String name = getTransferFile(unt).getName();
				if (name != null) {
					result = parsePath(name, dataProvider, formatter, context);
				} else {
					result = super.getErrorHandler().getEvaluationFailedReplacement(placeholder, 
							super.getReplacement());
				}
				break;
			case TRANSFER_JOB_KEY:
				TsjData tsjData = context.getTsj();
				if (tsjData != null) {
					result = formatter.formatInteger(tsjData.getTsjkeyi(), FieldType.INTEGER);
				} else {
					super.getErrorHandler().missingData("Transfer job missing.", placeholder, context);
					result = super.getErrorHandler().getEvaluationFailedReplacement(placeholder, 
							super.getReplacement());
				}
				break;
			default:
				// Unlike the other failure cases here, unrecognized fields are not reported
				// through missingData or unknownField.
				result = super.getErrorHandler().getEvaluationFailedReplacement(placeholder, 
						super.getReplacement());
				break;
			}
		}
		return result;
	}
	
	/**
	 * The method returns the transfer file relative to the type of transfer.
	 * If the transfer is an import, the import file is returned. Otherwise
	 * the export file is returned.
	 * 
	 * @param untData UntData The transfer type
	 * @return File The file
	 */
	private static File getTransferFile(final UntData untData) {
		String transferPath = untData.getUntexpc();
		// Import transfers use the import path. All other kinds use the export path.
		if (UntDataExt.isImport(untData.getUntarts())) {
			transferPath = untData.getUntimpc();
		}
		return new File(transferPath);
	}
	
	/**
	 * The method parses the passed path for placeholders and replaces the placeholders with
	 * values from the data provider.
	 * 
	 * @param file String The path to parse
	 * @param dataProvider IPlaceholderDataProvider The data provider
	 * @param formatter IFormatter The formatter to use for formatting
	 * @param context Context The context
	 * @return String The parsed path
	 * @throws ComoException for several reasons
	 */
	private String parsePath(final String file, final IPlaceholderDataProvider dataProvider, 
			final IFormatter formatter, final Context context) throws ComoException {
		
		PlaceholderEvaluator evaluator = new PlaceholderEvaluator(null, null, null, 
				super.getErrorHandler(), super.getReplacement(), super.isChecksumKey(), super.isMayReplaceEmpty());
		// Backslashes are doubled before parsing, so a path such as C:\exp reaches the parser as
		// C:\\exp.
		TokenParser parser = new TokenParser(dataProvider, formatter, evaluator, super.getErrorHandler());
		// parsing
		String parsed = parser.parse(context, file.replace("\\", "\\\\"));
		// let the formatter format the parsed token
		return formatter.formatString(parsed, FieldType.STRING);
	}
	
}
