/*
 * Supplies PdfExporter with everything it reads: the cache root and file-server login used to
 * build its file manager, a document and its variants, and the certificates and correction
 * documents of a document variant within a catalog variant. It also provides the names given to
 * exported files. Every method may throw ComoException.
 */
package com.drasalor.lago.lfc.document.pdfexport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;

import java.io.File;

public interface IPdfExportDataProvider {

	File getCacheRoot() throws ComoException;

	LfsloginData getLfsLoginData() throws ComoException;

	DokData getDocument(DokKeyObj dokKey) throws ComoException;

	DvaData[] getDocVariants(DokKeyObj dokKey) throws ComoException;

	SdsData[] getCertificates(DvaKeyObj documentVariantKey, KavKeyObj catalogVariantKey) throws ComoException;

	KdcData[] getCorrDocuments(DvaKeyObj documentVariantKey, KavKeyObj catalogVariantKey) throws ComoException;

	/**
	 * PdfExporter copies only those entries of this result whose certificate key matches the
	 * certificate being exported.
	 */
	KdcData[] getCertifiedCorrDocuments(DvaKeyObj documentVariantKey, KavKeyObj catalogVariantKey) throws ComoException;

	String getCertificateFileName(SdsKeyObj sdsKey) throws ComoException;

	/**
	 * A null or empty result makes PdfExporter name the copy after the cached file instead.
	 */
	String getCorrDocFileName(KdcKeyObj kdcKey) throws ComoException;

}
