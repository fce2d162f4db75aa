/*
 * Backs the asset import screen: it builds the master table loader and uploads chosen files to the
 * message bus. startUpload checks the bus URL, appends the service id and upload type, decodes the
 * import data to get a type key, and reads that key's allowed formats from the database. Each
 * file's format is detected from its name and first bytes. Files that pass are posted one by one
 * over a proxy-aware connection. After the loop the caller's file list keeps only files not
 * accepted, and any rejected formats are reported in a single exception.
 */
package com.drasalor.lago.views.mam.assets;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.http.ClientHttpRequest;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.net.ProxyFinder;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.enums.UploadServiceParametersEnum;
import com.drasalor.lago.model.enums.UploadTypesEnum;
import com.drasalor.lago.resources.enums.MediaMgrResId;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class AssetImportDataProviderLFC implements IAssetImportDataProvider {

	private Locale locale;
	private CMDataSourceAwareCursorFactory cursorFactory;
	
	private static final String ENCODED_IMPORT_DATA = "EncodedImportData";

	public AssetImportDataProviderLFC(Locale locale, CMDataSourceAwareCursorFactory cursorFactory) {
		this.locale = locale;
		this.cursorFactory = cursorFactory;
	}

	@Override
	public IBasicDataLoader<AssetInfo> createMasterDataLoader() throws ComoException {
		// Wraps a fresh AssetImportDataLoader so that table data is read through this provider's
		// cursor factory and locale.
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(new AssetImportDataLoader(locale),
				cursorFactory, locale);
	}

	@Override
	public void startUpload(String encodedImportData,  List<File> files) throws ComoException {
		String lagoMessageBusUrl = LagoContext.getLagoMessageBusUrl();
		// Checked before any file is touched, so a missing or blank URL fails with a configuration
		// error and nothing is uploaded.
		if (lagoMessageBusUrl == null || lagoMessageBusUrl.isBlank()) {
			throw new ComoException("LAGO MessageBus URL is not configured.", ErrorType.CONFIGURATION_ERROR);
		}
		// The result has the form base?serviceParam=serviceValue&typeParam=assetImportType.
		lagoMessageBusUrl = lagoMessageBusUrl + "?" + UploadServiceParametersEnum.SERVICE_ID.getParameterName() + "=" + UploadServiceParametersEnum.SERVICE_ID.getParameterValue()
						+ "&" + UploadServiceParametersEnum.UPLOAD_TYPE.getParameterName() + "=" +  UploadTypesEnum.ASSET_IMPORT.getType();
		var codec = new MediaImportDataCodec();
		codec.setString(encodedImportData);
		// The codec's type key selects the database row whose comma-separated format list limits
		// which files may be uploaded.
		var acceptableFormats = getAcceptableFormats(codec.typeKey);
		var inacceptableFormats = new HashSet<String>();
		var resMgr = ResourceMgr.getInstance(locale);
		List<File> acceptedFiles = new ArrayList<>();
		for (File file : files) {
			try {
				boolean acceptable = true;
				// An empty format set means no restriction: every file is accepted without reading
				// its bytes.
				if (!acceptableFormats.isEmpty()) {
					FormatDetector.Format detectedFormat = detectFormatOfFile(file);
					// An undetected format counts as rejected; the set stores each rejected name
					// once, using a localized placeholder text when nothing was detected.
					acceptable = detectedFormat != null && acceptableFormats.contains(detectedFormat);
					if (!acceptable) {
						if (detectedFormat != null) {
							inacceptableFormats.add(detectedFormat.uiName);
						} else {
							inacceptableFormats.add(resMgr.getText(MediaMgrResId.UndetectedFormat));
						}
					}
				}
				if (acceptable) {	
					// The file counts as accepted before the post, so even if the upload below
					// fails it is removed from the caller's list later.
					acceptedFiles.add(file);
					var postUrl = new URI(lagoMessageBusUrl).toURL();
					URLConnection con;
					var proxy = ProxyFinder.getAny(postUrl);
					// With no proxy or a DIRECT one, a plain connection is opened; a new
					// connection is made for each file.
					if (proxy != null && proxy.type() != Proxy.Type.DIRECT) {
						con = postUrl.openConnection(proxy);
					} else {
						con = postUrl.openConnection();
					}
					importData(encodedImportData, file, con);
				}
			} catch (IOException | URISyntaxException e) {
				Logger.APPLICATION.error("An error occurred during asset upload.", e);
			}
		}
		// Changes the caller's list in place, so it must be modifiable; afterwards it holds
		// rejected files and those whose format detection threw.
		files.removeAll(acceptedFiles);
		// This is thrown only after every file was processed, so accepted files have already been
		// sent.
		if (!inacceptableFormats.isEmpty()) {
			var inacceptableFormatSb = new StringBuilder();
			inacceptableFormats.stream().sorted((f1, f2) -> f1.compareTo(f2)).forEach(name -> inacceptableFormatSb.append(name + ", "));
			var acceptableFormatSb = new StringBuilder();
			acceptableFormats.stream().sorted((f1, f2) -> f1.uiName.compareTo(f2.uiName)).forEach(name -> acceptableFormatSb.append(name.uiName + ", "));
			// Cuts the trailing ", ", so "JPEG, PNG, " becomes "JPEG, PNG"; both lists are
			// non-empty here because a rejection can only happen when formats are restricted.
			String inacceptableFormatStr = inacceptableFormatSb.substring(0, inacceptableFormatSb.length() - 2);
			String acceptableFormatStr = acceptableFormatSb.substring(0, acceptableFormatSb.length() - 2);

			// One distinct rejected name picks the singular text, more pick the plural; the
			// rejected and accepted lists fill the two placeholders in that order.
			String msg = CMResourceFormat.bind(resMgr.getText(inacceptableFormats.size() == 1 ? MediaMgrResId.Media_Property_Mismatch_Format : MediaMgrResId.Media_Property_Mismatch_Format_Plural),
					new Object[] { inacceptableFormatStr, acceptableFormatStr });
			throw new ComoException(msg, ErrorType.MEDIA_UNSUPPORTED_FORMAT);
		}
	}
	
	private void importData(String importData, File file, URLConnection con) throws IOException {
		var request = new ClientHttpRequest(con);
		try (FileInputStream fIn = new FileInputStream(file)) {
			// The file goes under the "file" parameter with its own name, and the encoded import
			// data is sent with it; what post returns is closed at once.
			request.setParameter("file", file.getName(), fIn);
			request.post(ENCODED_IMPORT_DATA, importData).close();
		} catch (IOException e) {
			// On failure, the HTTP status is used: a code of 0 or no message rethrows the original
			// exception, and otherwise the server's message becomes the new IOException text.
			var httpCon = (HttpURLConnection) con;
			int errorCode = httpCon.getResponseCode();
			String message = httpCon.getResponseMessage();
			if (errorCode == 0 || message == null) {
				throw e;
			}
			throw new IOException(message);
		}
	}
	
	private FormatDetector.Format detectFormatOfFile(File file) throws IOException {
		try (FileInputStream fis = new FileInputStream(file)) {
			var detector = new FormatDetector();
			detector.initialize(file.getName());
			byte[] buf = new byte[16];
			int bytesRead;
			// Reads 16-byte chunks until the detector has enough bytes or the file ends;
			// copyOfRange passes only the bytes actually read, so a 10-byte file gives one 10-byte
			// chunk.
			while (!detector.hasSufficientBytes() && (bytesRead = fis.read(buf)) != -1) {
				detector.addBytes(Arrays.copyOfRange(buf, 0, bytesRead));
			}
			return detector.getDetectedFormat();
		}
	}
	
	private Set<FormatDetector.Format> getAcceptableFormats(BtyKeyObj btyKey) throws ComoException  {
		// The cursor is closed by try-with-resources once the row is read.
		try (var sqlAcc = cursorFactory.getCursor();) {
			var btyData = (BtyData) DataSetTools.getRow(sqlAcc, btyKey);
			var acceptedFormatsStr = btyData.getBtyafmc();
			var dbIds = StringTools.stringToArray(acceptedFormatsStr, ",");
			// Each comma-separated database id is mapped to its format, and the set removes any
			// repeated ids.
			return Arrays.stream(dbIds).map(dbId -> FormatDetector.Format.getFormatByDbId(dbId)).collect(Collectors.toSet());
		}
	}
}
