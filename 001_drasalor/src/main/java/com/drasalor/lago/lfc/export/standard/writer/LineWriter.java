package com.drasalor.lago.lfc.export.standard.writer;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.ItemSet;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.excel.CMImageData;
import com.drasalor.common.tools.excel.CMSheet;
import com.drasalor.common.tools.excel.CMSheetCell;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.element.PositionNumber;
import com.drasalor.lago.lfc.element.squinch.SquinchSettings;
import com.drasalor.lago.lfc.element.squinch.SquinchUtils;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.export.dataprovider.SingleDataLoader;
import com.drasalor.lago.lfc.export.event.Envelope;
import com.drasalor.lago.lfc.export.event.IExportListener;
import com.drasalor.lago.lfc.export.event.MessageType;
import com.drasalor.lago.lfc.export.report.ReportHandler;
import com.drasalor.lago.lfc.export.standard.ArtTableKomRef;
import com.drasalor.lago.lfc.export.standard.ArticleAssetAssignment;
import com.drasalor.lago.lfc.export.standard.ExcelSupport;
import com.drasalor.lago.lfc.export.standard.KomExpData;
import com.drasalor.lago.lfc.export.standard.StandardExport;
import com.drasalor.lago.lfc.export.standard.StdExportEventHandler;
import com.drasalor.lago.lfc.export.standard.config.StandardExportConfig;
import com.drasalor.lago.lfc.export.standard.filter.StandardExportFilter;
import com.drasalor.lago.lfc.export.standard.filter.StandardExportFilter.AttributeRecord;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferField;
import com.drasalor.lago.lfc.menu.MenuTools;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptEvaluateHelperLFC;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.SortedMap;
import java.util.regex.Pattern;

/**
 * A class for writing formatted element data to the export file line-by-line.
 *
 */
public class LineWriter implements IExportListener {

	private StandardExportConfig config;
	private BufferedWriter fileWriter;
	private SortedMap<Integer, TransferField> fieldsMap;
	private char fieldseparator = '\t';

	private ProData proData;
	private ArtData artData;
	private DokData dokData;
	private PrsData prsData;

	private List<String> pagStr;
	private KvtData kvtData;
	private KatData katData;
	private Map<Integer, AttributeRecord> eleAttr = new HashMap<>();
	private Map<Integer, AttributeRecord> artAttr;

	private ArtTableKomRef artKomRef;

	private String elementTypeName;

	private KomExpData komExpData;
	private KavData kavData;

	private KkzData kkzData;

	/** Number of lines currently written to the file */
	public int linesWritten;

	private String katBezc = "catalogName";
	private StandardExport standardExport;
	public static boolean prependFieldName = false;

	private SquinchSettings squinchSettings;
	private DefaultFormatter formatter;
	private IPlaceholderDataProvider placeholderDataProvider;
	private StandardExportFilter dataProvider;
	private SingleDataLoader loader;
	private boolean scriptingEnabled;
	private CatalogType catalogType;

	private String kavAttr;
	private String kvtAttr;

	private long scriptingDur;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat dateTimeFormat;

	private String prsAttr;

	private Set<ArtKeyObj> expArticles = new HashSet<>();
	private Set<ProKeyObj> expElements = new HashSet<>();
	private Set<DokKeyObj> expDocuments = new HashSet<>();
	private Set<KomKeyObj> expComponents = new HashSet<>();
	private Set<PrsKeyObj> expPrices = new HashSet<>();
	private Map<DataSetKey, AbstractDataSet> cache = new HashMap<>();
	private String dbItemSeparator;
	private String itemSeparator;
	private boolean isExcelExport = false;
	private ExcelSupport excelSupport;
	private List<ArticleAssetAssignment> assets;
	private FileMgr fileMgr;
	private Set<ArticleAssetAssignment> hiResFiles = new HashSet<>();
	private StdExportEventHandler eventHandler;
	private File tempDir;
	private boolean isExportArticleAssetData;
	private boolean isVariantToCompress;
	private CMSheet sheet;

	public LineWriter(StandardExport standardExport, StdExportEventHandler eventHandler,
			StandardExportConfig aConfig, BufferedWriter writer, SquinchSettings squinchSettings,
			IPlaceholderDataProvider placeholderDataProvider, StandardExportFilter filter,
			SingleDataLoader dataLoader, boolean scriptingEnabled, CatalogType catalogType,
			String dbItemSeparator, String itemSeparator, FileMgr fileMgr, File tempDir) {

		this.standardExport = standardExport;
		this.eventHandler = eventHandler;
		this.catalogType = catalogType;

		config = aConfig;
		dateFormat = new SimpleDateFormat(config.getUntDateFormat());
		dateTimeFormat = new SimpleDateFormat(this.config.getUntDateTimeFormat());

		fileWriter = writer;
		this.fileMgr = fileMgr;
		this.tempDir = tempDir;
		dataProvider = filter;
		loader = dataLoader;
		this.scriptingEnabled = scriptingEnabled;

		fieldsMap = config.getFieldsMap();
		this.dbItemSeparator = dbItemSeparator;
		this.itemSeparator = itemSeparator;

		if (this.config.isDoComponent() && this.config.isExportComponentContent()) {
			TransferField komText = TransferField.FIELD_KOM_TEXT;
			komText.setCategory(UnkCategoryEnum.UNKKTG_COMPONENT);
			fieldsMap.put(fieldsMap.lastKey() + 1, komText);
		}

		fieldseparator = setSeparator();

		this.squinchSettings = squinchSettings;
		formatter = new DefaultFormatter(this.config.getLocale());
		formatter.setDateFormat(dateFormat);
		formatter.setDateTimeFormat(dateTimeFormat);
		this.placeholderDataProvider = placeholderDataProvider;

		for (int col = 1; !fieldsMap.isEmpty() && col < fieldsMap.lastKey() + 1; col++) {
			if (fieldsMap.containsKey(col) && fieldsMap.get(col).getFullName().contains("artASSET")) {
				isExportArticleAssetData = true;
			}
		}
	}

	/**
	 * Checks if specific config option for Excel-export was set.
	 *
	 * @return true if Excel-export is sought, false otherwise.
	 */
	public boolean excelExportConfigured() {
		return excelSupport != null;
	}

	/**
	 * Specific configuration for Excel-export.
	 *
	 * @param excelSupport
	 *            The information about how the excel-file should be built.
	 */
	public void setExcelSupport(ExcelSupport excelSupport) {
		isExcelExport = true;
		this.excelSupport = excelSupport;
	}

	private void logError(String message, Throwable e) {
		log(message, e, MessageType.ERROR);
	}

	private void log(String message, MessageType messageType) {
		log(message, null, messageType);
	}

	private void log(String message, Throwable e, MessageType messageType) {
		if (eventHandler != null) {
			String msg = message;

			if ((e != null) && (e.getLocalizedMessage() != null) && (e.getLocalizedMessage().length() > 0))
				msg += (message.endsWith(".") ? " " : ". ") + e.toString(); // append the exception after our message

			eventHandler.send(new Envelope(messageType, msg));
		}
	}

	/**
	 * Sets the writer for writing directly to a file.
	 *
	 * @param writer
	 *            the BufferedWriter.
	 * @throws IOException
	 *             If set the fileWriter already and the close-Method was not
	 *             executed correctly.
	 */
	public void setFileWriter(BufferedWriter writer) throws IOException {
		if (fileWriter != null)
			fileWriter.close();

		fileWriter = writer;
	}

	/**
	 * Reads the field separator character from the settings.
	 */
	private char setSeparator() {
		char sep = '\t';

		try {
			sep = this.config.getBaseConfig().getUntData().getUntsptc().charAt(0);
		} catch (Exception e) {
			log("Cannot retrieve column separator from settings. Using default separator (tabulator): " + e.getLocalizedMessage(), MessageType.INFO);
		}

		return sep;
	}


	public void writeLine(String katBezc, ProData proData, Map<Integer, AttributeRecord> aEleAttr, ArtData artData, Map<Integer, AttributeRecord> aArtAttr, DokData dokData, PrsData prsData, String aPrsAttr,
			List<String> pagStr, KavData kavData, String kavAttr, KvtData kvtData, String kvtAttr, String eType, KatData katData, KomExpData aKomExpData, KkzData aKkzData,
			ArtTableKomRef artTableKomRefs, List<ArticleAssetAssignment> articleAsset, boolean isVariantCompressed) throws ComoException {

		this.katBezc = katBezc;
		this.proData = proData;
		this.eleAttr = aEleAttr;
		this.artData = artData;
		this.artAttr = aArtAttr;
		this.kavAttr = kavAttr;
		this.kvtAttr = kvtAttr;
		this.dokData = dokData;
		this.prsData = prsData;
		this.prsAttr = aPrsAttr;
		this.pagStr = pagStr;
		this.kvtData = kvtData;
		this.elementTypeName = eType;
		this.katData = katData;
		this.kavData = kavData;
		this.kkzData = aKkzData;
		this.komExpData = aKomExpData;
		artKomRef = artTableKomRefs;
		assets = articleAsset;
		isVariantToCompress = isVariantCompressed;

		if (isEmpty()) {
			return;
		}
		if ((artKomRef != null) && (komExpData != null)) {
			if (!artData.createKeyObj().equals(artKomRef.getArtKey()) || (artKomRef.getKomKey().getKomkeyi() != komExpData.getKomData().getKomkeyi())) {
				return;
			}
		}
		if (artData != null)
			expArticles.add(artData.createKeyObj());

		if (proData != null)
			expElements.add(proData.createKeyObj());

		if (this.dokData != null)
			expDocuments.add(this.dokData.createKeyObj());

		if (komExpData != null)
			expComponents.add(komExpData.getKomData().createKeyObj());

		if (prsData != null)
			expPrices.add(prsData.createKeyObj());


		List<NameValue> line = processDataLine();
		if (isExcelExport && !isVariantCompressed) {
			exportExcel(line);
		} else if (Boolean.FALSE.equals(isVariantCompressed)) {
			writeIntoFile(line);
		}

		linesWritten++;

	}

	public void exportExcel(final List<NameValue> line) {
		Optional<File> assetFile;
		assetFile = Optional.empty();
		sheet = excelSupport.workbook.getSheet(0);
		int assetCnt = -1;

		for (int i = 0; i < line.size(); i++) {
			if (excelSupport.overwriteHeader && linesWritten == 0 && !line.isEmpty())
				sheet.getCell(i, 0).setTextValue(line.get(i).getName());

			if ((line.get(i).getName() != null) && line.get(i).getName().contains("artASSET")) {
				assetCnt++;
				final CMSheetCell imgCell = sheet.getCell(i, linesWritten + 1);

				try {
					if (config.isExportAssetFiles() || isExportArticleAssetData) {

						try {

							ArticleAssetAssignment asset = assets == null || assetCnt > assets.size() - 1 ? null : assets.get(assetCnt);
							assetFile = getAsset(isExcelExport, asset);
							exportAssetFiles(asset);

						} catch (Throwable t) {
							logError("Not possible to load image file.", t);
						}
					}

					if (assetFile.isPresent())

					{
						MediaAnalyzer ma = new MediaAnalyzer(true);
						ItemSet is = ma.analyze(assetFile.get());
						int width = is.getInt("MediaAnalyzerXPixel");
						int height = is.getInt("MediaAnalyzerYPixel");
						int dpi = is.getInt("MediaAnalyzerResDPI");
						String format = is.getString("MediaAnalyzerFormat");

						if (FormatDetector.Format.JPG.id.equals(format))
							format = "JPEG";
						else if (FormatDetector.Format.PNG.id.equals(format))
							format = "PNG";
						else
							format = null;

						if (format != null) {
							final byte[] imageData = FileTools.readToByteBuffer(assetFile.get());
							imgCell.setImage(CMImageData.newInstance(imageData, format, width, height, dpi));
						}
					}
				} catch (Throwable t) {
					logError("Not possible to embed image into excel file.", t);
				}
			} else {
				final CMSheetCell cell = sheet.getCell(i, linesWritten + 1);
				cell.setTextValue(line.get(i).getValue());
			}
		}
	}

	public void excelExportCompressedVariants(List<NameValue> lineFields, int lineIndex) {
		sheet = excelSupport.workbook.getSheet(0);
		for (NameValue lineField : lineFields) {
			final CMSheetCell cell = sheet.getCell(lineField.getIndex(), lineIndex + 1);
			cell.setTextValue(lineField.getValue());
		}
	}

	public void writeIntoFile(List<NameValue> line) throws ComoException {
		try {
			String output = formatOutput(line);
			fileWriter.append(output);
			fileWriter.newLine();
			if (linesWritten % 20 == 0) {
				fileWriter.flush();
			}
		} catch (Exception e) {
			throw new ComoException(e.getMessage(), ErrorType.FILE_NOT_FOUND_EXCEPTION);
		}
	}

	/**
	 * Checks if any fields are set to be written to file.
	 *
	 * @return false if at least one field is set, true otherwise.
	 **/
	private boolean isEmpty() {
		if (!config.isDoCatalog() && !config.isDoCatVariant() && !config.isDoVariantType() && (proData == null) && (eleAttr == null) && (artData == null) && (artAttr == null) && (kavAttr == null) && (kvtAttr == null)
				&& (dokData == null) && (prsData == null) && (prsAttr == null) && (pagStr == null) && (elementTypeName == null) && (kkzData == null) && (komExpData == null) && (artKomRef == null)
				&& (assets == null)) {
			return true;
		}

		if ((eleAttr != null) && !eleAttr.isEmpty() && (proData == null)) {
			return true;
		}
		return false;
	}

	private Optional<File> getAsset(boolean isExcelExport, ArticleAssetAssignment asset) throws IOException, LFSException, ComoException {
		Optional<File> prevFile = Optional.empty();
		if ((asset == null) || (asset.image == null) || (asset.bidData == null))
			return prevFile;
		prevFile = Optional.of(new File(tempDir, "prev_" + asset.bidData.getBidfnmc()));
		if (isExcelExport) {
			if (!fileMgr.existFile(FileTypes.TYPE_PREV.name, asset.bidData.getBidkeyi())) {
				log("Image not found in LFS: " + asset.image.getBldbezc() + " (" + asset.image.getBldkeyi() + ").", MessageType.INFO);
				if (tempDir != null)
					loadFromLFSClient(prevFile.get(), FileTypes.TYPE_PREV, asset);
			} else {
				prevFile = Optional.of(fileMgr.getFile(FileTypes.TYPE_PREV.name, asset.bidData.getBidkeyi(), asset.bidData.getBidvnrs()));

				if (!prevFile.isPresent())
					log("Preview image not found in LFS: " + asset.image.getBldbezc() + " (" + asset.image.getBldkeyi() + ").", MessageType.INFO);
			}

			return prevFile;

		}
		return prevFile;

	}

	private void exportAssetFiles(ArticleAssetAssignment asset) throws IOException, LFSException, ComoException {
		if (config.isExportAssetFiles()) {
			File hiRes = new File(tempDir, "hires_" + asset.bidData.getBidfnmc());
			if (!fileMgr.existFile(FileTypes.TYPE_HIRES.name, asset.bidData.getBidkeyi())) {
				log("Image not found in LFS: " + asset.image.getBldbezc() + " (" + asset.image.getBldkeyi() + ", " + asset.bidData.getBidkeyi() + ").", MessageType.INFO);
				if (tempDir != null)
					loadFromLFSClient(hiRes, FileTypes.TYPE_HIRES, asset);
			} else
				hiRes = fileMgr.getFile(FileTypes.TYPE_HIRES.name, asset.bidData.getBidkeyi(), asset.bidData.getBidvnrs());

			if (hiRes == null)
				log("Hires image not found in LFS: " + asset.image.getBldbezc() + " (" + asset.image.getBldkeyi() + ", " + asset.bidData.getBidkeyi() + ").", MessageType.INFO);
			hiResFiles.add(new ArticleAssetAssignment(asset.artKey, asset.boz, asset.image, asset.bidData, hiRes));
		}
	}

	private void loadFromLFSClient(File imgFile, FileTypes fileType, ArticleAssetAssignment asset) throws IOException {
		LFSClient client = fileMgr.getClient();

		StringBuilder infoBuffer = new StringBuilder();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		client.read(asset.image.getBldkeyi(), fileType.name, infoBuffer, false, out);
		try (FileOutputStream fileOS = new FileOutputStream(imgFile)) {
			out.writeTo(fileOS);
			fileOS.flush();
		}
	}

	public void exportFilesToDir() {
		File exportDir = new File(config.getTransferPath());
		exportDir = exportDir.getParentFile();
		for (ArticleAssetAssignment a : hiResFiles) {
			String fileName = a.bidData.getBidfnmc();
			String fileExtension = ".jpg";
			String[] file_ext = StringTools.stringToArray((fileName == null ? ("" + a.image.getBldkeyi()) : fileName), ".");
			if (file_ext.length > 1)
				fileExtension = "." + file_ext[file_ext.length - 1];
			fileName = StringTools.searchAndReplace(fileName, fileExtension, "");
			fileName += "_" + a.image.getBldkeyi() + fileExtension;
			File write = new File(exportDir, fileName);
			try {
				FileChannel sourceChannel = null;
				FileChannel destChannel = null;
				try (FileInputStream fis = new FileInputStream(a.hiRes); FileOutputStream fos = new FileOutputStream(write)) {
					sourceChannel = fis.getChannel();
					destChannel = fos.getChannel();
					destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
				}
			} catch (IOException e1) {
				logError("Unable to export image file.", e1);
			}
		}
	}

	public List<NameValue> processDataLine() {
		List<NameValue> values = new ArrayList<>();
		for (int col = 1; col < fieldsMap.lastKey() + 1; col++) {

			String fieldName = "";

			if (fieldsMap.containsKey(col)) {
				StringBuilder value;
				try {
					fieldName = fieldsMap.get(col).getFullName();

					value = fieldNameToVal(fieldName, getAssetForCol(col), col);

				} catch (Exception e) {
					value = new StringBuilder();
					logError("An exception occurred.", e);
				}
				values.add(new NameValue(col - 1, fieldName, value.toString()));
			} else {
				values.add(new NameValue(col - 1, ""));
			}
		}
		return values;
	}

	private ArticleAssetAssignment getAssetForCol(int col) {
		if ((assets == null) || (assets.isEmpty()))
			return null;
		String fieldName = fieldsMap.get(col).getFullName();
		if (!fieldName.contains("ASSET"))
			return null;
		else {
			int assetCnt = 0;

			for (Integer idx : fieldsMap.keySet()) {

				if (idx > col)
					break;

				TransferField field = fieldsMap.get(idx);
				if ((field != null) && field.getFullName().contains("ASSET"))
					assetCnt++;

			}
			assetCnt--;
			if ((assetCnt <= assets.size() - 1) && (assetCnt >= 0))
				return assets.get(assetCnt);
		}
		return null;
	}

	private String formatOutput(List<NameValue> line) {
		String result = "";
		for (int i = 0; i < line.size(); i++) {
			NameValue value = line.get(i);
			if ((value != null) && (value.getValue().length() > 0) && ((value.getName() == null) || (!value.getName().contains("ATTRIB"))))
				value.setValue(quoteStrings(new StringBuilder(value.getValue()), config.getStringQuote()).toString());
			result += value != null ? value.getValue() : "";
			if (i < line.size() - 1) {
				result += fieldseparator;
			}
		}
		return result;
	}

	/**
	 * Surrounds a string value in a StringBuilder with quotes, if (1) a quote character is set as delimiter and (2) the value is
	 * not a plain number. Numerical values are not surrounded with quotes.
	 *
	 * @param theValue
	 *            String value, represented by an StringBuilder
	 * @param strQuote
	 *            The quote character(s)
	 * @return The quoted value, represented by an StringBuilder
	 */
	public static StringBuilder quoteStrings(StringBuilder theValue, String strQuote) {
		StringBuilder value = theValue;
		if ((strQuote == null) || (strQuote.isEmpty()) || (strQuote.charAt(0) == '\u0000'))
			return value;

		String val = value.toString();

		if (isPrice(val))
			return value;

		if (hasLettersOrNonNumbers(val)) {
			String replaced = StringTools.searchAndReplace(value.toString(), strQuote, "\\" + strQuote);
			if (!replaced.equals(strQuote)) {
				value = new StringBuilder(replaced);
			}

			value.insert(0, strQuote);
			value.append(strQuote);
		}

		return value;
	}

	/**
	 * Numbers and prices should not have quotes around them. A string is treated as a price if it only consists of digits,
	 * ',' and '.', except for dates of the form dd.mm.yyyy.
	 *
	 * @param s
	 *            String value to check
	 * @return true if the string represents a price; false otherwise
	 */
	private static boolean isPrice(String s) {
		if (s == null) {
			return false;
		}

		if (Pattern.matches("[0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9][0-9][0-9]", s)) {
			return false;
		}

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isDigit(c) && c != '.' && c != ',') {
				return false;
			}
		}

		return true;
	}

	private static boolean hasLettersOrNonNumbers(String s) {
		if (s == null) {
			return false;
		}

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetter(c)) {
				return true;
			}
			if (!Character.isDigit(c)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Converts the data (retrieved from the DB) into a string that can be written to file.
	 *
	 * @param fieldName
	 *            Name of the field whose value is to be written
	 * @param asset
	 *            The asset assigned to the column (may be null)
	 * @param column
	 *            The column of the field
	 * @return Field value as string (may be empty)
	 */
	public StringBuilder fieldNameToVal(String fieldName, ArticleAssetAssignment asset, int column) {
		StringBuilder value = new StringBuilder("");
		int nIdx = 0;

		if (fieldName == null)
			return value;

		// Special case the two fields based on the article, where there is no type
		// identifier in the field name

		if (fieldName.equals("artCAT") || fieldName.equals("prokatkeyi")) {
			value = new StringBuilder(katBezc);
			return value;
		}

		// Otherwise use the first three characters of the field name to determine the
		// type

		String prefix = (fieldName.length() >= 3) ? fieldName.substring(0, 3) : fieldName;

		switch (prefix) {
			case "kav":
				if ((kvtData == null) && (kavData == null)) {
					value = handleKavFields(fieldName, value);
				}
				else {
					value = handleKavFields(fieldName);
				}
				break;
			case "kvt":
				value = handleKvtFields(fieldName);
				break;
			case "pav":
			case "pag":
				value = handlePagFields(fieldName);
				break;
			case "kat":
				value = handleKatFields(fieldName);
				break;
			case "pro":
				value = handleProFields(fieldName, column);
				break;
			case "art":
				value = handleArtFields(fieldName, asset);
				break;
			case "prs":
				value = handlePrsFields(fieldName, value, nIdx);
				break;
			case "dok":
				value = handleDokFields(fieldName);
				break;
			case "kom":
				value = handleKomFields(fieldName);
				break;
			case "bld":
				if (asset != null) {
					value = new StringBuilder(asset.bidData.getBidfnmc());
				}
				break;

		}
		if (value == null)
			value = new StringBuilder("");

		if (prependFieldName)
			value.insert(0, fieldName + ": ");

		return value;
	}

	/**
	 * Handles KAV fields.
	 *
	 * @param fieldName
	 *            Name of the field identifier as it appears in the transfer config
	 * @param value
	 *            Default value
	 * @return Formatted row value for KAV fields
	 */
	private StringBuilder handleKavFields(String fieldName, StringBuilder value) {
		if (fieldName.equals("kavkvtkeyi")) {
			if (kvtData != null) {
				value = new StringBuilder(kvtData.getKvtbezc());
			} else if (kavData != null) {
				String str = standardExport.getVariantTypeStr(new KvtKeyObj(kavData.getKavkvtkeyi()));
				value = new StringBuilder(str);
			}
		} else {
			int nIdx = KavData.findKavField(fieldName);
			int type = KavData.getKavFieldType(nIdx);
			String field = fieldName;
			ILagoField lagoField = null;

			if (catalogType != null) {
				IFields fields = catalogType.getCatalogVariantFields();
				if (fields != null) {
					lagoField = fields.getField(nIdx);
				}
			}

			value = new StringBuilder(resolveField(field, nIdx, type, kavData, lagoField));
		}
		return value;

	}

	/**
	 * Handles KAT fields.
	 *
	 * @param fieldName
	 *            Name of the field identifier as it appears in the transfer config
	 * @return Formatted row value for KAT fields
	 */
	private StringBuilder handleKatFields(String fieldName) {
		StringBuilder value;
		if (fieldName.equals("katsaikeyi")) {
			value = new StringBuilder(standardExport.getSeasonStr(katData));
		} else {
			int nIdx = KatData.findKatField(fieldName);
			int type = KatData.getKatFieldType(nIdx);
			String field = fieldName;

			ILagoField lagoField = null;

			if (catalogType != null) {
				IFields fields = catalogType.getCatalogFields();
				if (fields != null) {
					lagoField = fields.getField(nIdx);
				}
			}

			value = new StringBuilder(resolveField(field, nIdx, type, katData, lagoField));
		}
		return value;
	}

	/**
	 * Handles KVT fields.
	 *
	 * @param fieldName
	 *            Name of the field identifier as it appears in the transfer config
	 * @return Formatted row value for KVT fields
	 */
	private StringBuilder handleKvtFields(String fieldName) {
		StringBuilder value;
		if (fieldName.startsWith("kvtATTRIB")) {
			if (kvtAttr != null) {
				value = new StringBuilder(kvtAttr);
			} else
				value = new StringBuilder();
		} else {
			int nIdx = KvtData.findKvtField(fieldName);
			int type = KvtData.getKvtFieldType(nIdx);
			String field = fieldName;

			ILagoField lagoField = null;

			if (catalogType != null) {
				IFields fields = catalogType.getCatalogVariantTypeFields();
				if (fields != null) {
					lagoField = fields.getField(nIdx);
				}
			}

			value = new StringBuilder(resolveField(field, nIdx, type, kvtData, lagoField));

		}
		return value;
	}


	private StringBuilder handlePagFields(String fieldName) {
		StringBuilder value = new StringBuilder("");
		if (fieldName.equals("pavBezc") || fieldName.equals("pagpavkeyi") || fieldName.equals("pagPAGE")) {
			value = new StringBuilder("Standard");

			if (pagStr != null) {
				value = new StringBuilder(pagStr.get(0));
			}
		} else if (fieldName.equals("pagpags")) {
			value = new StringBuilder("0");
			if (pagStr != null)
				value = new StringBuilder(pagStr.get(1));
		} else if (pagStr != null && fieldName.equals("pagprec")) {
			value = new StringBuilder(pagStr.get(2));
		} else if (pagStr != null && fieldName.equals("pagposc")) {
			value = new StringBuilder(pagStr.get(3));
		}
		return value;
	}

	/**
	 * Handles KOM fields.
	 *
	 * @param fieldName
	 *            Name of the field identifier as it appears in the transfer config
	 * @return Formatted row value for KOM fields
	 */
	private StringBuilder handleKomFields(String fieldName) {
		{

			if (fieldName != null && komExpData != null) {
				if (fieldName.contains(TransferField.FIELD_KOM_TEXT.getFieldName())) {
					String lineSep = System.getProperty("line.separator");
					if (lineSep == null) {
						lineSep = "\n";
					}
					return new StringBuilder(lineSep + komExpData.getStory());
				}
				else {
					try {
						return switchKomFields(fieldName);
					}
					catch (Exception e) {
						Logger.APPLICATION.error(e.getMessage());
						return new StringBuilder();
					}

				}
			} else {
				return new StringBuilder();
			}
		}
	}

	private StringBuilder switchKomFields(String fieldName) {
		switch (fieldName) {
			case "komrakkeyi":
				try {
					String categoryName = standardExport.getRakCategoryName(new RakKeyObj(komExpData.getKomData().getKomrakkeyi()));
					return new StringBuilder(categoryName != null ? categoryName : "");
				} catch (ComoException e) {
					receive(new Envelope(MessageType.ERROR, e.getMessage()));
					return new StringBuilder();
				}
			case "komkypkeyi":
				return handleKyp();
			case "komtyps":
				return new StringBuilder(standardExport.getCompTypeName(komExpData.getKomData().getKomtyps()));
			case "komEXTPROP":
			case "komIMGKEY":
				return new StringBuilder();
			case "komFRAME":
				return new StringBuilder(String.valueOf(komExpData.getKomData().getKomlf1i()));
			case "komGLOBAL":
				return new StringBuilder(komExpData.getKomData().getKomkavkeyi() == 0 ? "true" : "false");
			case "komVGB":
				return handleVgb();
			default:
				int nIdx = KomData.findKomField(fieldName);
				int type = KomData.getKomFieldType(nIdx);
				String field = fieldName;
				return new StringBuilder(resolveField(field, nIdx, type, komExpData.getKomData(), null));
		}
	}

	private StringBuilder handleVgb() {
		try {
			return new StringBuilder(standardExport.getKypVgbName(komExpData.getKomData().getKomkypkeyi(), komExpData.getKomData().getKomkavkeyi()));
		} catch (ComoException e) {
			receive(new Envelope(MessageType.ERROR, e.getMessage()));
			return new StringBuilder();
		}
	}

	private StringBuilder handleKyp() {
		try {
			KypData kypData = standardExport.getKypData(komExpData.getKomData().getKomkypkeyi(), komExpData.getKomData().getKomkavkeyi());
			String name = kypData != null ? kypData.getKypbezc() : "";
			return new StringBuilder(name);

		} catch (ComoException e) {
			receive(new Envelope(MessageType.ERROR, e.getMessage()));
			return new StringBuilder();
		}
	}

	/**
	 * Handles ART fields.
	 *
	 * @param fieldName
	 *            Name of the field identifier as it appears in the transfer config
	 * @param asset
	 *            The asset assigned to the column (may be null)
	 * @return Formatted row value for ART fields
	 */
	private StringBuilder handleArtFields(String fieldName, ArticleAssetAssignment asset) {
		if (fieldName != null && artData != null) {
			try {
				StringBuilder specialFieldsResult = handleSpecialArtFields(fieldName, asset);
				if (specialFieldsResult != null) {
					return specialFieldsResult;
				}

				if (fieldName.equals("artkeyi")) {
					return new StringBuilder().append(artData.getArtkeyi());
				} else if (fieldName.equals("artatykeyi")) {
					return new StringBuilder(standardExport.getAtyBezc(artData.getArtatykeyi()));
				}

				int nIdx = ArtData.findArtField(fieldName);
				int type = ArtData.getArtFieldType(nIdx);

				ArticleType articleType = loadArticleType();
				ILagoField lagoField = (articleType != null) ? articleType.getField(nIdx) : null;
				StringBuilder result = new StringBuilder(resolveField(fieldName, nIdx, type, artData, lagoField));

				result = applyArtFieldFormatting(nIdx, result);

				return (result != null) ? result : new StringBuilder();
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getMessage());
				return new StringBuilder();
			}
		} else {
			return new StringBuilder();
		}
	}

	private StringBuilder handleSpecialArtFields(String fieldName, ArticleAssetAssignment asset) {
		if (fieldName.equals("artATTRIB")) {
			return artAttr != null ? getAllPropertiesAsString(artAttr, config.getDelimiter()) : new StringBuilder();
		} else if (fieldName.startsWith("artATTRIB§") && artAttr != null && !artAttr.isEmpty()) { // § -> select single attribute property
			StandardExportFilter.AttributeRecord attrRecord = artAttr.get(Integer.parseInt(fieldName.substring("artATTRIB§".length())));
			return new StringBuilder(attrRecord != null ? attrRecord.propertyNameAndValue() : "");
		} else if (fieldName.contains("artASSET")) {
			return (asset != null) ? new StringBuilder(asset.bidData.getBidfnmc()) : new StringBuilder();
		} else if (fieldName.equals("artKOMROW") || fieldName.equals("artKOMCOL") || fieldName.equals("artPLC_FTY")) {
			return handleArticleComponentFields(fieldName);
		}

		return null;
	}

	private static StringBuilder getAllPropertiesAsString(Map<Integer, StandardExportFilter.AttributeRecord> artProperties, String delimiter) {
		StringBuilder result = new StringBuilder();
		for (Entry<Integer, AttributeRecord> entry : artProperties.entrySet().stream().sorted(Entry.comparingByKey()).toList()) {
			if (result.length() > 0)
				result.append(delimiter);

			result.append(entry.getValue().propertyNameAndValue());
		}
		return result;
	}

	private StringBuilder applyArtFieldFormatting(int nIdx, StringBuilder result) throws ComoException {
		if (nIdx == 0) {
			result.append(Checksum.calcChecksum(Integer.parseInt(result.toString())));
		} else if (nIdx == 1) {
			if (kvtData != null)
				result = new StringBuilder(kvtData.getKvtbezc());
		} else if (nIdx == 27) {
			result = applyArticleArea(nIdx);
		} else if (nIdx == 28) {
			result = handleRatedArtArea(nIdx);
		} else {
			result = new StringBuilder(standardExport.handleCurrency(ArtData.class, result.toString(), nIdx, artData));
		}
		return result;
	}

	private StringBuilder applyArticleArea(int nIdx) throws ComoException {
		StringBuilder result;
		if (proData != null && proData.getProdels() == ElementDeletionStatusEnum.Active.value) {
			if (proData.getProtyps() == ElementKindEnum.KIND_GROUP.value && isArticleAssignedToDeletedElement(artData.createKeyObj()))
				result = new StringBuilder(formatArea(0.0));
			else
				result = calcArtAreaByEleContext(nIdx);
		} else {
			double space = artData.getDoubleField(nIdx);
			result = formatArea(space);
		}
		return result;
	}

	private StringBuilder handleArticleComponentFields(String fieldName) {
		if (artKomRef == null) {
			return new StringBuilder();
		}

		if (!artData.createKeyObj().equals(artKomRef.getArtKey()) || artKomRef.getKomKey().getKomkeyi() != komExpData.getKomData().getKomkeyi()) {
			throw new ComoRuntimeException(fieldName + " mismatch");
		}

		switch (fieldName) {
			case "artKOMROW":
				return new StringBuilder(String.valueOf(artKomRef.getRow()));
			case "artKOMCOL":
				return new StringBuilder(String.valueOf(artKomRef.getCol()));
			case "artPLC_FTY":
				return artKomRef.getPlaceholder() == null ? new StringBuilder() : new StringBuilder(String.valueOf(artKomRef.getPlaceholder()));
			default:
				throw new ComoRuntimeException(fieldName + " mismatch");
		}
	}

	/**
	 * Handles KAV fields.
	 *
	 * @param fieldName
	 *            Name of the field identifier as it appears in the transfer config
	 * @return Formatted row value for KAV fields
	 */
	private StringBuilder handleKavFields(String fieldName) {
		StringBuilder value = new StringBuilder();
		if (fieldName.startsWith("kavATTRIB")) {
			if (kavAttr != null) {
				value = new StringBuilder(kavAttr);
			} else
				value = new StringBuilder();
		} else if (fieldName.equals("kavkvtkeyi")) {

			if (kvtData != null) {
				String variantName = kvtData.getKvtbezc();
				value = new StringBuilder(variantName);

			} else {
				value = new StringBuilder();
			}
		} else if (fieldName.equals("kavspes")) {
			if (kavData != null) {
				String kavSpes = KatspesEnum.getStatusName(kavData.getKavspes());
				value = new StringBuilder(kavSpes);
			}

		} else if (kavData != null) {
			int nIdx = KavData.findKavField(fieldName);
			int type = KavData.getKavFieldType(nIdx);
			String field = fieldName;
			IFields fields = catalogType.getCatalogVariantFields();
			ILagoField lagoField = fields.getField(nIdx);
			value = new StringBuilder(resolveField(field, nIdx, type, kavData, lagoField));
		}
		return value;
	}

	/**
	 * Handles PRO fields.
	 *
	 * @param fieldName
	 *            Name of the field identifier as it appears in the transfer config
	 * @param column
	 *            The column of the field
	 * @return Formatted row value for PRO fields
	 */
	private StringBuilder handleProFields(String fieldName, int column) {
		try {


			if (fieldName == null || proData == null) {
				return new StringBuilder();
			}
			else if (fieldName.startsWith("proATTRIB")) {
				return handleProAttrib(column);
			}
			else {
				StringBuilder special = handleSpecialProFields(fieldName);
				if (special != null) {
					return special;
				}
				else if(isFlashArticleField(fieldName)) {
					return handleFlashArticleField(fieldName);
				}
				else {
					return resolveProByIndex(fieldName);
				}
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			Logger.APPLICATION.error(e.getMessage());
			return new StringBuilder();
		}
	}

	private StringBuilder handleSpecialProFields(String fieldName) {
		switch (fieldName) {
			case "proabpkeyi":
				return new StringBuilder(standardExport.getWorkplanName(proData.createKeyObj()));
			case "prostakeys":
				return new StringBuilder(standardExport.getStatusName(proData.createKeyObj()));
			case "prozplkeyi":
				return new StringBuilder(standardExport.getTimeplanName(proData.createKeyObj()));
			case "proASSIGN":
				return new StringBuilder(standardExport.getUserAssignmentsAsString(proData.createKeyObj()));
			case "proVGB":
				return new StringBuilder(standardExport.getTemplatesOfElementStr(proData.createKeyObj()));
			case "prostrkeyi":
				return new StringBuilder(standardExport.getSectionName(proData));
			case "prorafkeyi":
				return new StringBuilder(standardExport.getElementLayoutName(proData));
			default:
				 return null;
		}
	}

	private boolean isFlashArticleField(String fieldName) {
		return fieldName.contains("ARTNO") || fieldName.contains("ARTNAME") ;

	}

	private StringBuilder handleFlashArticleField(String fieldName) throws ComoException {
		try {
				Optional<ArtData> flashArticle = getFlashArticle(proData);
				if (flashArticle.isPresent()) {
							return new StringBuilder(fieldName.contains("ARTNO") ? flashArticle.get().getArtanrc() : flashArticle.get().getArtbezc());
				}
			} catch (ComoException e) {
					log("Unable to load flash article for element " + proData.createKeyObj() + ", " + e.getLocalizedMessage(), MessageType.ERROR);
					throw e;
			}
		return new StringBuilder();
	}


	private StringBuilder resolveProByIndex(String fieldName) throws ComoException {
		int nIdx = ProData.findProField(fieldName);
		int type = ProData.getProFieldType(nIdx);
		ElementType elementType = loadElementType();
		ILagoField lagoField = elementType != null ? elementType.getField(nIdx) : null;

		StringBuilder value = new StringBuilder(resolveField(fieldName, nIdx, type, proData, lagoField));
		value = postProcessProField(nIdx, value);
		return value;
	}

	private StringBuilder handleProAttrib(int column) {
		if (eleAttr != null) {
			TransferField transferField = fieldsMap.get(column);

			if (transferField != null) {
				List<Integer> ptyKeys = transferField.getPropertyTypeKeys();

				if (ptyKeys != null && !ptyKeys.isEmpty()) {
					return new StringBuilder(eleAttr.get(ptyKeys.get(0)).propertyNameAndValue());

				}
			}
		}

		return new StringBuilder();
	}

	private StringBuilder postProcessProField(int nIdx, StringBuilder value) {
		if (nIdx == 5) {
			if (value.toString().equals("0")) {
				return new StringBuilder("");
			}
		} else if (nIdx == 18) {
			return handlePosNumberType(value);
		} else if (nIdx == 0) {
			value.append(Checksum.calcChecksum(Integer.parseInt(value.toString())));
		} else if (nIdx == 3) {
			return new StringBuilder(elementTypeName);
		} else if (nIdx == 1) {
			return new StringBuilder(kvtData.getKvtbezc());
		} else {
			value = postProcessAreaProFields(nIdx, value);
		}
		return value;
	}

	private StringBuilder postProcessAreaProFields(int nIdx, StringBuilder value) {
		StringBuilder result = new StringBuilder();
		if (nIdx == 52 || nIdx == 58) {
			double space = proData.getDoubleField(nIdx);
			return formatArea(space);
		} else if (nIdx == 59 || nIdx == 53) {
			double spaceRelative = proData.getDoubleField(nIdx);
			return formatRelativeArea(spaceRelative);
		} else if (nIdx != 49 && nIdx != 50) {
			try {
				return new StringBuilder(standardExport.handleElementCurrency(proData, nIdx, value.toString()));
			} catch (ComoException e) {
				receive(new Envelope(MessageType.ERROR, e.getMessage()));
				return new StringBuilder();
			}
		}
		return result;
	}

	private StringBuilder handlePosNumberType(StringBuilder value) {
		if (proData.getProptys() != PosNumberTypeEnum.None.value) {
			return new StringBuilder(PositionNumber.getPositionsNumberToStr(proData.getPropnrs(), PosNumberTypeEnum.getEnum(proData.getProptys())));
		} else {
			try {
				Integer posNo = Integer.parseInt(value.toString());
				return new StringBuilder(String.valueOf((char) ('@' + posNo)));
			} catch (NumberFormatException e) {
				if (value.equals("0")) {
					return new StringBuilder("@");
				}
				return new StringBuilder();
			}
		}
	}

	private StringBuilder handlePrsFields(String fieldName, StringBuilder value, int nIdx) {
		if (this.prsData != null) {
			try {
				if (fieldName.equals("prsDELETE")) {
					value = new StringBuilder("");
				} else if (fieldName.startsWith("prsATTRIB")) {
					if (prsAttr != null) {
						value = new StringBuilder(prsAttr);
					} else
						value = new StringBuilder();
				} else {
					nIdx = PrsData.findPrsField(fieldName);
					value = doHandlePrsFields(fieldName, nIdx);
				}

				value = new StringBuilder(standardExport.handleCurrency(PrsData.class, value.toString(), nIdx, artData));
			} catch (Exception e) {
				Logger.APPLICATION.error(e.getMessage());
			}
		} else {
			value = new StringBuilder("");
		}
		return value;
	}

	private StringBuilder doHandlePrsFields(String fieldName, int nIdx) throws ComoException {
		int type = PrsData.getPrsFieldType(nIdx);
		ArticleType articleType = loadArticleType();
		SafeGuard.notNull(articleType, "The article type must not be null");
		ILagoField lagoField = articleType.getPriceField(nIdx);

		StringBuilder value = new StringBuilder(resolveField(fieldName, nIdx, type, prsData, lagoField));

		// Empty prices are exported as zeroes if the export option is set
		if (lagoField != null) {
			boolean fieldMatch = value.isEmpty() && (fieldName.equals("prsprsc") || fieldName.startsWith("prsvf"));
			boolean typeMatch = fieldMatch
					&& ((lagoField.getType() == FieldTypesEnum.FIELDTYPE_MONEY) || (lagoField.getType() == FieldTypesEnum.FIELDTYPE_FLOAT) || (lagoField.getType() == FieldTypesEnum.FIELDTYPE_UNUSED));

			if (config.isExportEmptyPricesAsZero() && fieldMatch && typeMatch)
				value = new StringBuilder("000");
		}
		return value;
	}

	/**
	 * Handles DOK fields.
	 *
	 * @param fieldName
	 *            Name of the field identifier as it appears in the transfer config
	 * @return Formatted row value for DOK fields
	 */
	private StringBuilder handleDokFields(String fieldName) {
		StringBuilder value = new StringBuilder("");
		if (dokData == null)
			return value;
		if (fieldName.equals("dokabpkeyi")) {
			String str = standardExport.getWorkplanName(dokData.createKeyObj());
			value = new StringBuilder(str);
		} else if (fieldName.equals("dokzplkeyi")) {
			String str = standardExport.getTimeplanName(dokData.createKeyObj());
			value = new StringBuilder(str);
		} else if (fieldName.equals("dokstakeys")) {
			String str = standardExport.getStatusName(dokData);
			value = new StringBuilder(str);
		} else if (fieldName.equals("dokstrkeyi")) {
			String str = standardExport.getSectionName(dokData);
			value = new StringBuilder(str);
		} else if (fieldName.equals("dokvgbkeyi")) {
			String str = standardExport.getTemplateName(dokData);
			value = new StringBuilder(str);
		} else if (fieldName.equals("dokASSIGN")) {
			String str = standardExport.getUserAssignmentsAsString(dokData.createKeyObj());
			value = new StringBuilder(str);
		} else if (fieldName.equals("dokdstd")) {
			Date startDate = standardExport.getStartDate(dokData.createKeyObj());

			value = new StringBuilder(formatDateTime(startDate));
		} else
			value = handleRegularDokFields(fieldName);

		return value;
	}

	private StringBuilder handleRegularDokFields(String fieldName) {

		int nIdx;
		int type;
		StringBuilder value;
		nIdx = DokData.findDokField(fieldName);
		type = DokData.getDokFieldType(nIdx);
		String field = fieldName;

		ILagoField lagoField = null;

		if (catalogType != null) {
			IFields fields = catalogType.getDocumentFields();
			if (fields != null) {
				lagoField = fields.getField(nIdx);
			}
		}

		value = new StringBuilder(resolveField(field, nIdx, type, dokData, lagoField));
		if (nIdx == 1) {
			value.append(Checksum.calcChecksum(Integer.parseInt(value.toString())));
		}
		return value;
	}

	private StringBuilder handleRatedArtArea(int nIdx) throws ComoException {
		StringBuilder value;
		if (proData != null && proData.getProdels() == ElementDeletionStatusEnum.Active.value) {
			if (proData.getProtyps() == ElementKindEnum.KIND_GROUP.value && isArticleAssignedToDeletedElement(artData.createKeyObj()))
				value = new StringBuilder(formatRelativeArea(0.0));
			else
				value = calcArtAreaByEleContext(nIdx);
		} else {
			double spaceRelative = artData.getDoubleField(nIdx);
			value = formatRelativeArea(spaceRelative);
		}
		return value;
	}
	private Optional<ArtData> getFlashArticle(ProData elementData) throws ComoException {
		Optional<ArtData> flashArticle = Optional.empty();

		if (elementData != null) {

			ArtKeyObj flashArtKey = new ArtKeyObj(elementData.getProartkeyi(), elementData.getProkavkeyi());
			if (artData != null && artData.createKeyObj().equals(flashArtKey))
				return Optional.of(artData);
			ArtData flashArtData = (ArtData) loadDataSet(flashArtKey);
			if (flashArtData != null) {
				flashArticle = Optional.of(flashArtData);
			}
		}
		return flashArticle;
	}

	/**
	 * Test for each active element of the group if an article is assigned to it or not. If none of the active elements has the
	 * article assigned, result is "true", otherwise "false".
	 *
	 * @param artKey
	 *            The key of the article
	 * @return true if the article is not assigned to any active group member
	 * @throws ComoException
	 */
	private boolean isArticleAssignedToDeletedElement(ArtKeyObj artKey) throws ComoException {
		GroupInfo groupInfo = calcGroupRarf(proData, -1);

		for (ProData member : groupInfo.groupMembers) {
			if (member.getProdels() == ElementDeletionStatusEnum.Active.value && (isArticleAssignedToElement(artKey, member.createKeyObj())))
				return false;
		}

		return true;
	}

	private boolean isArticleAssignedToElement(ArtKeyObj artKey, ProKeyObj proKey) {
		List<AezKeyObj> aezKeys = standardExport.getArticleAssignments(proKey);

		for (AezKeyObj aezKey : aezKeys) {
			if ((aezKey.getAezartkeyi() == artKey.getArtkeyi()) && (aezKey.getAezkavkeyi() == artKey.getArtkavkeyi()))
				return true;
		}

		return false;
	}



	/**
	 * Calculates the (relative) article area in the context of the current element. The element area is divided evenly among
	 * the active articles assigned to it; for groups the group area is divided among the articles assigned to the group and its
	 * members. The area of the page element is also divided among the number of articles on the page and added.
	 *
	 * @throws ComoException
	 */
	private StringBuilder calcArtAreaByEleContext(int artFieldRelativeArea) throws ComoException {
		double result = 0.0;

		if ((artFieldRelativeArea != ArtData.ART_ARTRARF_IDX) && (artFieldRelativeArea != ArtData.ART_ARTRAAF_IDX))
			throw new IllegalArgumentException("artFieldRelativeArea must either be ART_ARTRARF_IDX or ART_ARTRAAF_IDX ");

		double elementRelativeArea = proData.getProrarf();
		if (artFieldRelativeArea == ArtData.ART_ARTRAAF_IDX)
			elementRelativeArea = proData.getProraaf();

		// Check for page element --> standalone
		double pageElementAreaPerArticle = calcPageElementAreaPerArticle(proData, artFieldRelativeArea);

		if (proData.getProdels() != ElementDeletionStatusEnum.Active.value)
			pageElementAreaPerArticle = 0.0;
		if (proData.getProdels() == ElementDeletionStatusEnum.Active.value && (standardExport.belongsToGroup(proData, config.isIgnoreEleWithGroupAssignCB_EXCEPT_for_del_Group())
				|| proData.getProtyps() == ElementKindEnum.KIND_GROUP.value)) {
			if (artData.getArtdels() != ArticleDeletionStatusEnum.Active.value) {
				result += pageElementAreaPerArticle;
			} else {
				// get group information
				GroupInfo groupInfo = calcGroupRarf(proData, artFieldRelativeArea);

				if (groupInfo.theGroup.getProdels() != ElementDeletionStatusEnum.Active.value) {
					List<AezKeyObj> aezKeys = standardExport.getArticleAssignments(proData.createKeyObj());
					aezKeys = filterActive(aezKeys);
					result = (elementRelativeArea / aezKeys.size() + pageElementAreaPerArticle);
				}
				else {
					int numArticlesAssignedToGroup = numArticlesAssignedToGroup(groupInfo);
					result = groupInfo.groupArea / numArticlesAssignedToGroup + pageElementAreaPerArticle;
				}
			}
		} else {
			List<AezKeyObj> aezKeys = standardExport.getArticleAssignments(proData.createKeyObj());
			aezKeys = filterActive(aezKeys);
			result = (elementRelativeArea / (aezKeys.isEmpty() ? 1 : aezKeys.size()) + pageElementAreaPerArticle);
		}
		if (artFieldRelativeArea == ArtData.ART_ARTRAAF_IDX)
			return new StringBuilder(formatArea(result));
		else
			return new StringBuilder(formatRelativeArea(result));
	}

	private List<AezKeyObj> filterActive(List<AezKeyObj> aezKeys) throws ComoException {
		List<AezKeyObj> result = new ArrayList<>();

		for (AezKeyObj aez : aezKeys) {
			ArtKeyObj artKey = new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi());
			ArtData artData = getArticleData(artKey);

			if ((artData != null) && (artData.getArtdels() == ArticleDeletionStatusEnum.Active.value))
				result.add(aez);
		}
		return result;
	}

	private double calcPageElementAreaPerArticle(ProData theElement, int artFieldRelativeArea) throws ComoException {
		PageRange pageRange = null;
		ProData pageElement = null;
		if (dokData == null) {
			pageRange = new PageRange(theElement.getProsnei(), theElement.getProsnli());
			pageElement = standardExport.getPageElement(pageRange, null);
		} else {
			pageElement = standardExport.getPageElement(null, dokData.createKeyObj());
		}

		if (pageElement == null)
			return 0.0;

		double pageElementArea = pageElement.getProrarf();
		if (artFieldRelativeArea == ArtData.ART_ARTRAAF_IDX)
			pageElementArea = pageElement.getProraaf();


		// get number of articles on page

		int articlesOnPage = standardExport.getArticlesOnPage(new PageRange(pageElement.getProsnei(), pageElement.getProsnli()),
				new KavKeyObj(theElement.getProkavkeyi()));

		if (articlesOnPage == 0)
			return 0.0;
		return pageElementArea / articlesOnPage;
	}

	private int numArticlesAssignedToGroup(GroupInfo groupInfo) throws ComoException {
		// we count the number of articles assigned to the group and to its members,
		// only assignments to active elements are counted
		AezKeyObj[] aezKeys = standardExport.getArticleAssignments();
		List<ArtKeyObj> groupArticles = new ArrayList<>();

		for (AezKeyObj a : aezKeys) {
			if (a.getAezkavkeyi() != groupInfo.theGroup.getProkavkeyi())
				continue;
			ArtKeyObj theArtKey = new ArtKeyObj(a.getAezartkeyi(), a.getAezkavkeyi());


			if (a.getAezprokeyi() == groupInfo.theGroup.getProkeyi() && groupInfo.theGroup.getProdels() == ElementDeletionStatusEnum.Active.value) {
				if (!groupArticles.contains(theArtKey)) {
					ArtData artData = getArticleData(theArtKey);
					if ((artData.getArtdels() == ArticleDeletionStatusEnum.Active.value) && !isArticleAssignedToDeletedElement(theArtKey))
						groupArticles.add(theArtKey);
				}
			}
			else {
				for (ProData p : groupInfo.groupMembers) {
					if ((p.getProdels() == ElementDeletionStatusEnum.Active.value) && a.getAezprokeyi() == p.getProkeyi()) {
						if (!groupArticles.contains(theArtKey)) {
							ArtData artData = getArticleData(theArtKey);
							if ((artData.getArtdels() == ArticleDeletionStatusEnum.Active.value) && !isArticleAssignedToDeletedElement(theArtKey))
								groupArticles.add(theArtKey);
						}
					}
				}
			}
		}

		return groupArticles.isEmpty() ? 1 : groupArticles.size();
	}

	private ArtData getArticleData(ArtKeyObj artKey) throws ComoException {
		Map<ArtKeyObj, ArtData> artDatas = standardExport.getArticleData();
		ArtData result = artDatas.get(artKey);
		if (result == null) {
			result = (ArtData) loader.load(artKey);
			artDatas.put(artKey, result);
		}
		return result;
	}

	private class GroupInfo {
		ProData theGroup;
		List<ProData> groupMembers;
		double groupArea;
	}

	private ProData getProData(ProKeyObj proKey) throws ComoException {
		return standardExport.loadProData(proKey);
	}

	private List<ProData> loadElements(List<ProKeyObj> groupSubKeys) throws ComoException {
		return standardExport.loadProDatas(groupSubKeys);
	}

	private AbstractDataSet loadDataSet(DataSetKey key) throws ComoException {
		AbstractDataSet result = cache.get(key);
		if (result == null) {
			result = loader.load(key);
			cache.put(key, result);
		}
		return result;
	}

	private GroupInfo calcGroupRarf(ProData theElement, int artFieldRelativeArea) throws ComoException {

		GroupInfo groupInfo = new GroupInfo();

		List<PpzData> ppzKeys = standardExport.getPpzKeys();
		List<PpzData> currGroup = new ArrayList<>();

		// element is an assigned sub element -> get group
		if (theElement.getProtyps() != ElementKindEnum.KIND_GROUP.value) {
			for (PpzData p : ppzKeys) {
				if ((p.getPpzsubkeyi() == theElement.getProkeyi()) && (p.getPpzkavkeyi() == theElement.getProkavkeyi())) {
					ProKeyObj groupKey = new ProKeyObj(p.getPpzprokeyi(), p.getPpzkavkeyi());
					groupInfo.theGroup = getProData(groupKey);
					break;
				}
			}

			// element is a group itself
		} else {
			groupInfo.theGroup = theElement;
		}

		// element is a sub element and there is no group -> don't calc group area,
		// because it is no group ;-)
		if (groupInfo.theGroup == null) {
			groupInfo.groupArea = (artFieldRelativeArea == ArtData.ART_ARTRARF_IDX) ? theElement.getProrarf() : theElement.getProraaf();
			return groupInfo;
		}

		// collect the members of the whole group
		for (PpzData p : ppzKeys) {
			if ((p.getPpzprokeyi() == groupInfo.theGroup.getProkeyi()) && (p.getPpzkavkeyi() == groupInfo.theGroup.getProkavkeyi())) {
				currGroup.add(p);
			}
		}
		List<ProKeyObj> groupSubKeys = new ArrayList<>();
		for (PpzData p : currGroup) {
			groupSubKeys.add(new ProKeyObj(p.getPpzsubkeyi(), p.getPpzkavkeyi()));
		}

		// load group members

		List<ProData> groupMembers = loadElements(groupSubKeys);
		List<ProData> groupMembersPro = new ArrayList<>();

		// We use only the "active" part of the group area
		// In addition we calculate the sub element area for each group member based on
		// the number of active parent groups (--> m:n relation)
		for (DataSet d : groupMembers) {
			groupMembersPro.add((ProData) d);

			if ((((ProData) d).getProdels() != ElementDeletionStatusEnum.Active.value))
				continue;

			// calc proportioned sub element area
			double eleArea = (artFieldRelativeArea == ArtData.ART_ARTRARF_IDX) ? ((ProData) d).getProrarf() : ((ProData) d).getProraaf();

			groupInfo.groupArea += (eleArea / getNumParentGroups((ProData) d, ppzKeys));
		}

		groupInfo.groupMembers = groupMembersPro;

		// Add the area of the group
		double curGroupArea = (artFieldRelativeArea == ArtData.ART_ARTRARF_IDX) ? groupInfo.theGroup.getProrarf() : groupInfo.theGroup.getProraaf();

		groupInfo.groupArea += curGroupArea;

		return groupInfo;
	}

	private static double getNumParentGroups(ProData theElement, List<PpzData> ppzKeys) {
		if (theElement.getProtyps() != ElementKindEnum.KIND_STANDARD.value)
			return 1;

		List<ProKeyObj> parentGroups = new ArrayList<>();

		// collect all (distinct) parent groups
		for (PpzData ppz : ppzKeys) {
			if ((ppz.getPpzkavkeyi() == theElement.getProkavkeyi()) && (ppz.getPpzsubkeyi() == theElement.getProkeyi())) {
				ProKeyObj parentGroup = new ProKeyObj(ppz.getPpzprokeyi(), ppz.getPpzkavkeyi());
				if (!parentGroups.contains(parentGroup)) {
					parentGroups.add(parentGroup);
				}
			}
		}

		return parentGroups.isEmpty() ? 1 : parentGroups.size();
	}

	private StringBuilder formatArea(double space) {

		String formatStr = "%." + Integer.toString(squinchSettings.exportDecimalPlacesCount) + "f%s";
		Formatter f = new Formatter();
		Formatter form = null;
		StringBuilder value = new StringBuilder();

		try {
			double val = SquinchUtils.convertArea(squinchSettings, space);
			form = f.format(formatStr, val, "");
			String valStr = form.toString();

			if (squinchSettings.isUseDecimalSeparatorComma)
				valStr = StringTools.searchAndReplace(valStr, ".", ",");
			else
				valStr = StringTools.searchAndReplace(valStr, ",", ".");

			value = new StringBuilder(valStr);
		} finally {
			f.close();
			if (form != null)
				form.close();
		}

		return value;
	}

	private StringBuilder formatRelativeArea(double spaceRelative) {
		String formatStr = "%." + Integer.toString(squinchSettings.exportDecimalPlacesCount) + "f%s";
		Formatter f = new Formatter();
		Formatter form = f.format(formatStr, spaceRelative * 100, "");
		String valStr = form.toString();

		if (squinchSettings.isUseDecimalSeparatorComma)
			valStr = StringTools.searchAndReplace(valStr, ".", ",");
		else
			valStr = StringTools.searchAndReplace(valStr, ",", ".");

		f.close();

		return new StringBuilder(valStr);
	}

	private ElementType loadElementType() throws ComoException {
		EtyData etyData = null;
		if (proData != null) {
			etyData = (EtyData) loadDataSet(new EtyKeyObj(proData.getProetykeyi()));
		}
		if (etyData != null) {
			return dataProvider.getElementType(etyData);
		}
		return null;
	}

	private ArticleType loadArticleType() throws ComoException {
		AtyData atyData = null;
		ArtData artData = null;
		if (this.artData != null)
			artData = this.artData;
		else if (this.prsData != null)
			artData = getArticleData(new ArtKeyObj(this.prsData.getPrsartkeyi(), this.prsData.getPrskavkeyi()));

		if (artData != null)
			atyData = (AtyData) loadDataSet(new AtyKeyObj(artData.getArtatykeyi()));

		if (atyData != null) {
			return dataProvider.getArticleType(atyData);
		}
		return null;
	}

	@SuppressWarnings("unused")
	private String resolveField(String fieldName, int nIdx, int type, DataSet data, ILagoField lagofield) {
		String value;

		if (lagofield != null) {
			value = FieldFormatter.format(formatter, data, nIdx, lagofield);

			if ((value.length() > 0) && MenuTools.isMultiItemMenu(lagofield))
				value = MenuTools.getMultiMenuItemDisplayValue(value, itemSeparator, dbItemSeparator);

		} else if (type == 6) { // date
			value = formatDate(data.getDateField(nIdx));
		} else if (type == 8) { // date and time
			Date theDate = data.getDateTimeField(nIdx);
			if (theDate == null || theDate.equals("") || theDate.equals(CMDate.getDefaultDate())) {
				value = "";
			} else
				value = formatDateTime(theDate);
		} else if (type == 4)
			value = "" + data.getDoubleField(nIdx);
		else if (type == 3)
			value = "" + data.getFloatField(nIdx);
		else if (type == 2)
			value = "" + data.getLongField(nIdx);
		else if (type == 16)
			value = "" + data.getLongLongField(nIdx);
		else if (type == 12)
			value = "" + String.valueOf(data.getNumberField(nIdx));
		else if (type == 1)
			value = "" + data.getShortField(nIdx);
		else if (type == 5)
			value = "" + data.getStringField(nIdx);
		else if (type == 7) { // time
			value = formatDateTime(proData.getTimeField(nIdx));
		} else if (type == 14)
			value = "" + data.getStringField(nIdx);
		else
			value = "Could not read: " + fieldName;

		if (scriptingEnabled && (lagofield != null)) {
			long start = System.currentTimeMillis();
			CompiledScript script = lagofield.getCompiledScript();
			if ((script != null) && (script.getCodeArray() != null)) {
				List<DataSet> contextObjs = new ArrayList<>();
				contextObjs.add(data);

				if (data instanceof KavData) {
					if (this.kkzData != null) {
						KkzData kkzData = new KkzData();
						kkzData.setKkzkavkeyi(((KavData) data).getKavkeyi());
						kkzData.setKkzkvtkeyi(2);

						contextObjs.add(this.kkzData);
					}
				}
				value = ScriptEvaluateHelperLFC.getScriptResultUnsafe(script, contextObjs, this.placeholderDataProvider, config.getLocale());

				FieldType fieldType = FieldType.valueOf(lagofield.getType());
				if (lagofield.getDBFieldName().equals("prsprsc"))
					fieldType = FieldType.MONEY;

				scriptingDur += System.currentTimeMillis() - start;
				return formatter.formatString(value, fieldType);
			}
			scriptingDur += System.currentTimeMillis() - start;
		}

		return value;
	}

	private String formatDate(Date theDate) {
		if (theDate == null || theDate.equals(CMDate.getDefaultDate()))
			return "";
		String dateStr = this.dateFormat.format(theDate);
		return dateStr;
	}

	private String formatDateTime(Date theDate) {
		if (theDate == null || theDate.equals(CMDate.getDefaultDate()))
			return "";
		String dateStr = this.dateTimeFormat.format(theDate);
		return dateStr;
	}

	@Override
	public void receive(Envelope envelope) {
		standardExport.receive(envelope);
	}

	public int getLinesWritten() {
		return linesWritten;
	}

	public void cancel() {
		try {
			if (fileWriter != null) {
				fileWriter.close();
			}
		} catch (IOException e) {
			Logger.APPLICATION.error(e.getMessage());
		}
	}

	public long getDurationScripting() {
		return scriptingDur;
	}

	public void finalizeReport(ReportHandler reportHandler) {
		if (reportHandler != null) {
			try {
				reportHandler.addReportLine(LagoDbObjType.DBOBJTYPE_ART, ReportHandler.CUDAction.Exported, expArticles.size());
				reportHandler.addReportLine(LagoDbObjType.DBOBJTYPE_PRO, ReportHandler.CUDAction.Exported, expElements.size());
				reportHandler.addReportLine(LagoDbObjType.DBOBJTYPE_DOK, ReportHandler.CUDAction.Exported, expDocuments.size());
				reportHandler.addReportLine(LagoDbObjType.DBOBJTYPE_PRS, ReportHandler.CUDAction.Exported, expPrices.size());
				reportHandler.addReportLine(LagoDbObjType.DBOBJTYPE_KOM, ReportHandler.CUDAction.Exported, expComponents.size());
				reportHandler.setLineCount(linesWritten);
			} catch (Exception e) {
				receive(new Envelope(MessageType.ERROR, "Error on writing report: " + e.getLocalizedMessage()));
			}
		}
	}


	public void writeExcelFile() throws IOException {
		if (isExcelExport) {
			CMWorkbook.write(excelSupport.workbook, excelSupport.exportFile);
		}
	}


}
