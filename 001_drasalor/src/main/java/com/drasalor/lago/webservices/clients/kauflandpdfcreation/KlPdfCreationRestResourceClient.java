/*
 * Posts a JSON settings object built from printer keys and decodes the Base64 String response into
 * a binary data-set array. That array's new list is added to the caller's list of all documents,
 * and its save list becomes the returned list of changed documents. fillAquData groups the sets in
 * both lists into AquInput rows.
 */
package com.drasalor.lago.webservices.clients.kauflandpdfcreation;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.kaufland.print.AquInput;
import com.drasalor.lago.lfc.catalogvariant.copy.CatalogVariantCopySettings;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.model.datasets.DfzData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.webservices.base.RestResourceClient;
import com.drasalor.lago.webservices.base.RestResourceClient.Function;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class KlPdfCreationRestResourceClient {

	private String serviceUrl;
	private String sid;
	private Function<String, WebTarget> webTargetSupplier;
	/**
	 * Marks the end of one document row in the decoded data-set stream.
	 */
	private final static String  END_ROW = "END_ROW";

	public KlPdfCreationRestResourceClient(String serviceUrl, String sid) {
		this.serviceUrl = serviceUrl;
		this.sid = sid;
	}

	/**
	 * Each kdr key becomes one KplData schedule. allDocuments is appended to, not cleared, so any
	 * entries it already holds stay in it.
	 */
	public List<AquInput> checkForChangedDocuments(List<AquInput> allDocuments, int[] kdrKeys, boolean pdfViaPostScript,
			String userName, int fromPage, int toPage) throws ComoException {

		DataSetArrayBinary dataArr = new DataSetArrayBinary();

		try {

			CatalogVariantCopySettings settings = new CatalogVariantCopySettings();
			settings.schedules = new KplData[kdrKeys.length];
			for (int i = 0; i < kdrKeys.length; i++) {
				settings.schedules[i] = new KplData();
				settings.schedules[i].setKplkavkeyi(kdrKeys[i]);
			}

			String url = RestUrlFactory.getChangedDocumentsUrl(serviceUrl, pdfViaPostScript, userName, fromPage,
					toPage);
			RestResourceClient client = new RestResourceClient(url, webTargetSupplier);

			// userName is passed both into the URL built by RestUrlFactory and into a header.
			String response = client.headers().add("sid", sid).add("userName", userName).build().query().build()
					.post(Entity.json(settings), String.class);

			// The String body is Base64 text that holds the binary data-set array.
			byte[] data = Base64.getDecoder().decode(response);
			dataArr = DataSetArrayBinary.unmarshal(data);

		} catch (Exception e) {

			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}

		// This is reached only after a successful call, because every failure above is rethrown.
		List<AbstractDataSet> allData = dataArr.getNewList();
		fillAquData(allDocuments, allData);

		List<AquInput> changedDocuments = new ArrayList<>();
		List<AbstractDataSet> changedData = dataArr.getSaveList();
		fillAquData(changedDocuments, changedData);
		return changedDocuments;

	}

	/**
	 * Walks the sets in order and fills the matching field of the current AquInput, so a later set
	 * of the same type overwrites an earlier one. A StringData equal to END_ROW adds the row and
	 * starts a new one, so sets after the last marker are not added. For example, DfzData,
	 * KdrData, END_ROW, VgbData yields one row with dfzData and printer set. Types not listed are
	 * ignored.
	 */
	private void fillAquData(List<AquInput> changedDocuments, List<AbstractDataSet> changedData) {
		AquInput aquInput = new AquInput();
		for (AbstractDataSet d : changedData) {

			if (d instanceof DfzData) {

				aquInput.dfzData = (DfzData) d;
			} else if (d instanceof PavKeyObj) {

				aquInput.docPav = (PavKeyObj) d;
			} else if (d instanceof DvaData) {

				aquInput.dvaData = (DvaData) d;
			} else if (d instanceof JseKeyObj) {

				aquInput.jseKey = (JseKeyObj) d;
			} else if (d instanceof KdrData) {

				aquInput.printer = (KdrData) d;
			} else if (d instanceof VgbData) {

				aquInput.template = (VgbData) d;
			} else if (d instanceof LongData) {

				// Only the first long field is taken.
				aquInput.var = ((LongData) d).getLongField(0);
			} else if (d instanceof StringData) {

				String stringVal = (((StringData) d).getString(0));
				// Other StringData values are ignored.
				if (stringVal.equals(KlPdfCreationRestResourceClient.END_ROW)) {
					changedDocuments.add(aquInput);
					aquInput = new AquInput();
				}
			}
		}
	}

	/**
	 * The constructor does not set this, so each later call uses the supplier given here.
	 */
	public void setWebTargetSupplier(Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;

	}
}
