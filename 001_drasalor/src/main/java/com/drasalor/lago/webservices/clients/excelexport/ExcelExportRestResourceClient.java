/*
 * Posts article keys to the Excel export endpoint and copies the response bytes into a stream
 * owned by the caller. ExcelExportSettings holds six fixed flags, and each flag becomes a query
 * parameter. The keys are serialized into a binary DataSetListBinary body. RestUrlFactory builds
 * the endpoint URL from the base URL as given, without appending a suffix here.
 */
package com.drasalor.lago.webservices.clients.excelexport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

public class ExcelExportRestResourceClient {

	private String serviceUrl;
	private String sid;
	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	/**
	 * Immutable holder for the six export switches; exportArticles reads its private fields
	 * directly when it builds the query.
	 */
	public static class ExcelExportSettings {
		private final boolean exportProperties;
		private final boolean exportPropertyUserfield1;
		private final boolean exportPropertyUserfield2;
		private final boolean exportPropertyUserfield3;
		private final boolean exportPropertyUserfield4;
		private final boolean exportPropertyUserfield5;
		public ExcelExportSettings(boolean exportProperties, boolean exportPropertyUserfield1,
				boolean exportPropertyUserfield2, boolean exportPropertyUserfield3, boolean exportPropertyUserfield4,
				boolean exportPropertyUserfield5) {
			this.exportProperties = exportProperties;
			this.exportPropertyUserfield1 = exportPropertyUserfield1;
			this.exportPropertyUserfield2 = exportPropertyUserfield2;
			this.exportPropertyUserfield3 = exportPropertyUserfield3;
			this.exportPropertyUserfield4 = exportPropertyUserfield4;
			this.exportPropertyUserfield5 = exportPropertyUserfield5;
		}
	}

	public ExcelExportRestResourceClient(String serviceUrl, String sid, ICMProgressMonitor monitor) {
		// The base URL is stored without a suffix because RestUrlFactory derives the full export
		// URL from it.
		this.serviceUrl = serviceUrl;
		this.sid = sid;
	}

	public void exportArticles(Locale locale, String userName, List<ArtKeyObj> articleKeys,
			ExcelExportSettings settings, OutputStream outputStream) throws ComoException {
		DataSetListBinary<ArtKeyObj> artKeysBinary = new DataSetListBinary<ArtKeyObj>(ArtKeyObj.class);
		artKeysBinary.setList(articleKeys);
		try (InputStream is = new ByteArrayInputStream(artKeysBinary.getContent());) {
			var url = RestUrlFactory.getExportArticlesToExcelURL(serviceUrl);
			RestResourceClient client = new RestResourceClient(url, webTargetSupplier, Integer.MAX_VALUE);
			// The sid header is added as it is, while the user name goes through addAndEncode; the
			// locale is sent in its toString form, for example "de_DE".
			client.headers().add("sid", sid).addAndEncode("userName", userName)
					.build().query().add("locale", locale.toString())
					.add("excelExportExportProperties", settings.exportProperties)
					.add("excelExportExportPropUserfield1", settings.exportPropertyUserfield1)
					.add("excelExportExportPropUserfield2", settings.exportPropertyUserfield2)
					.add("excelExportExportPropUserfield3", settings.exportPropertyUserfield3)
					.add("excelExportExportPropUserfield4", settings.exportPropertyUserfield4)
					.add("excelExportExportPropUserfield5", settings.exportPropertyUserfield5).build()
					.post(() -> is, os -> {
						// The whole response is read into memory before it is written to
						// outputStream. That stream is neither flushed nor closed here, so the
						// caller keeps ownership of it.
						outputStream.write(os.readAllBytes());
					});
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			// Every failure, including serialization and stream errors, is logged and wrapped in a
			// new ComoException with ErrorType.UNDEFINED.
			throw new ComoException(ErrorType.UNDEFINED, e);
		}
	}
}
