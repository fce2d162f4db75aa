/*
 * Packs a BldData, a BidData and an optional WobData into one DataSetArrayBinary, serializes it
 * and posts the bytes to the import endpoint below the service URL, returning the Integer the
 * service answers. The sid and userName given to the constructor travel as request headers, and
 * each call hands the current web target supplier to a fresh RestResourceClient.
 */
package com.drasalor.lago.webservices.clients.assetimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AssetImportRestResourceClient {

	private String serviceUrl;
	private final String sid;
	private final String userName;
	
	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public AssetImportRestResourceClient(String serviceUrl, String sid, String userName) {
		this.serviceUrl = serviceUrl;
		// The "/assetimport" suffix is appended once here, so importAsset only adds "/import"; a
		// null serviceUrl turns into "null/assetimport".
		this.serviceUrl += "/assetimport";
		this.sid = sid;
		this.userName = userName;
	}

	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}

	public int importAsset(BldData bldData, BidData bidData, WobData wobData) throws ComoException {
		DataSetArrayBinary dataSets = new DataSetArrayBinary();
		
		// List.of rejects null elements, so a null bldData or bidData throws NullPointerException
		// before anything is sent; only wobData may be null.
		dataSets.getNewList().addAll(List.of(bldData, bidData));
		
		if (wobData != null) {
			dataSets.getNewList().add(wobData);
		}
		
		try (InputStream is = new ByteArrayInputStream(dataSets.getContent())) {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/import", webTargetSupplier);
			return client
					.headers()
						.add("sid", sid)
						.add("userName", userName)
					.build()
				.query()
				.build()
				.post(InputStream.class, () -> is, Integer.class);
		} catch (IOException e) {
			// IOException is wrapped as an IO_EXCEPTION ComoException; any other failure is logged
			// and rethrown unchanged.
			throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}
}
