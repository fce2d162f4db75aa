/*
 * Builds an InDesign open file for a document: it loads the document record through a cursor from
 * the shared factory, then writes the file into an in-memory stream and returns its bytes.
 */
package com.drasalor.lago.link.v2.service.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.indesignopener.DocumentIndesignOpener;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DocumentServiceV2 implements IDocumentServiceV2 {
	
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	
	@Override
	public byte[] createIndesignOpenFile(int dokKey, int kavKey) {
		DokData dokData;
		// The cursor is closed before the file is written, because only the loaded record is
		// needed afterwards.
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			DataSetLoader loader = new DataSetLoader(sqlAccess);
			dokData = loader.load(new DokKeyObj(dokKey, kavKey));
		} catch (ComoException e) {
			throw new LinkException(String.format("Error loading the document with id %s, varId %s not found", dokKey, kavKey), e);
		}

		// When the loader returns null, the method returns null rather than throwing.
		if (dokData != null) {
			DocumentIndesignOpener opener = new DocumentIndesignOpener();
			try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				// The variant key comes from the loaded record, not from the kavKey argument, and
				// the third key is fixed at 0.
				opener.createIndesignFile(new DvaKeyObj(dokData.getDokdvakeyi()),  new KavKeyObj(dokData.getDokkavkeyi()), new PavKeyObj(0), out);
				return out.toByteArray();
			} catch (IOException e) {
				// Write failures are wrapped, so callers see only LinkException from either step.
				throw new LinkException("Error during creating InDesign open file", e);
			}
		} else {
			return null;
		}
	}
}
