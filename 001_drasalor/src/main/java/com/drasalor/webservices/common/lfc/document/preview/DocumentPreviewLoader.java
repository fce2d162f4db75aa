/*
 * Builds REST download URLs for document previews. Each document key is joined to dvs rows sharing
 * its dva and kav keys. The dvskeyi of the first row, ordered by dvsspns, names a preview-file
 * request that carries the loader's user, and RestUrlFactory turns it into a URL using the given
 * PwCrypt. Every method compiles and runs its statement on the single SQLAccess held by the
 * loader, so calls on one instance should not interleave.
 */
package com.drasalor.webservices.common.lfc.document.preview;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.services.LFSRequestDescriptor;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvsKeyObj;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DocumentPreviewLoader
{
	/**
	 * Computed once at class load by replacing every "/services" in the default client URL with
	 * "/rest", so ".../app/services" becomes ".../app/rest".
	 */
	public final static String DEFAULT_REST_SERVICE_URL = WebServiceClientFactory.getDefault().getServiceUrl().replace("/services", "/rest");
	
	public static DocumentPreviewLoader createDefault(SQLAccess sqlAcc)
	{
		// Needs a current LagoSession when called, since the user is taken from it.
		return new DocumentPreviewLoader(sqlAcc, DEFAULT_REST_SERVICE_URL, LagoSession.getCurrent().getUser());
	}

	private final SQLAccess sqlAcc;
	private final String restServiceLFSUrl;
	private final LagoUser user;

	public DocumentPreviewLoader(SQLAccess sqlAcc, String restServiceUrl, LagoUser user)
	{
		this.sqlAcc = sqlAcc;
		this.restServiceLFSUrl = restServiceUrl;
		this.user = user;
	}

	public DvsKeyObj getDvsKey(DokKeyObj docKey) throws ComoException
	{
		// Ordering by dvsspns makes the single fetched row the one with the lowest dvsspns. Bind
		// positions 0 and 1 fill :1 and :2.
		String sqlCmd = "SELECT dvskeyi FROM dvs, dok WHERE dvsdvakeyi = dokdvakeyi AND dvskavkeyi = dokkavkeyi AND dokkeyi = :1 AND dokkavkeyi = :2 ORDER BY dvsspns";
		sqlAcc.compile(sqlCmd);
		sqlAcc.bind(0, docKey.getDokkeyi());
		sqlAcc.bind(1, docKey.getDokkavkeyi());
		sqlAcc.execute();

		if (!sqlAcc.fetch()){
			return null;
		}

		int dvskeyi = sqlAcc.getLongValue(0);
		sqlAcc.endSelect();
		return new DvsKeyObj(dvskeyi);
	}
	
	public String getPreviewUrl(DokKeyObj docKey, PwCrypt pwCrypt) throws ComoException
	{
		DvsKeyObj dvsKey = getDvsKey(docKey);
		// When the document has no dvs row, the caller gets null instead of a URL.
		if( dvsKey != null ) {
			LFSRequestDescriptor descriptor = new LFSRequestDescriptor(FileTypes.TYPE_DOCPRV, dvsKey.getDvskeyi());
			descriptor.setLagoUser(this.user);
			return RestUrlFactory.getLfsUrl(this.restServiceLFSUrl, descriptor, pwCrypt);
		}
		
		return null;
	}
	
	
	public Map<DokKeyObj, String> getPreviewUrls(DokKeyObj[] docKeys, PwCrypt pwCrypt) throws ComoException
	{
		Map<DokKeyObj, String> documentFileNames = new HashMap<>();
		
		// Every key is paired with a null file name, so no download name is set on these URLs.
		for (DokKeyObj dokKeyObj : docKeys)
			documentFileNames.put(dokKeyObj, null);
		
		return getPreviewUrls(documentFileNames, pwCrypt);
	}

	public Map<DokKeyObj, String> getPreviewUrls(Map<DokKeyObj, String> documentFileNames, PwCrypt pwCrypt) throws ComoException
	{
		Map<DokKeyObj, String> lookUp = new HashMap<DokKeyObj, String>();
		Set<DokKeyObj> baseDocKeys = documentFileNames.keySet();

		// The key set becomes one or more IN-clause strings, and each one is queried separately
		// below.
		String[] inDok = SqlTools.getInClauses(baseDocKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

			for (String string : inDok)
			{
				// The keys are placed in the SQL text, so nothing is bound before execute.
				String sqlCmd = "SELECT dokkeyi, dokkavkeyi, dvskeyi FROM dok, dvs WHERE dokdvakeyi = dvsdvakeyi AND dokkavkeyi = dvskavkeyi AND (dokkeyi, dokkavkeyi) IN " + string + " ORDER BY dvsspns";
				sqlAcc.compile(sqlCmd);
				sqlAcc.execute();
				while (sqlAcc.fetch())
				{
					DokKeyObj docKey = new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
					// Rows come ordered by dvsspns, so only the first row per document is used,
					// which matches getDvsKey. Documents with no dvs row are left out of the
					// result instead of being mapped to null.
					if (!lookUp.containsKey(docKey)) {
						int lfsKey = sqlAcc.getLongValue(2);
						LFSRequestDescriptor descriptor = new LFSRequestDescriptor(FileTypes.TYPE_DOCPRV, lfsKey);
						descriptor.setLagoUser(this.user);
						// An optional caller-supplied name becomes the download name after
						// FileTools replaces characters it treats as illegal.
						String downloadFileName = documentFileNames.get(docKey);
						if( downloadFileName != null ) {
							descriptor.setDownloadName(FileTools.replaceIllegalCharacters(downloadFileName));
						}
						String previewUrl = RestUrlFactory.getLfsUrl(this.restServiceLFSUrl, descriptor, pwCrypt);
						lookUp.put(docKey, previewUrl);
					}
				}

			}

		return lookUp;
	}




}
