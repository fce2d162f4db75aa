package com.drasalor.sears;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a Xinet asset import job (transfer server job memo): the article and the file names of
 * the assets required for it, each written as a tagged value.
 */
public class XinetImportJobCodec extends StructuredBinary {

	/** Article base key, signed long value. */
	private static final int XINETIMPORTJOB_ARTKEYI = 1;
	/** Article variant key, signed long value. */
	private static final int XINETIMPORTJOB_ARTKAVKEYI = 2;
	/** File name of a required asset, wide string value; repeated. */
	private static final int XINETIMPORTJOB_ASSETFILENAME = 3;

	public int artkeyi;
	public int artkavkeyi;
	public List<String> assetFileNames = new ArrayList<>();

	/**
	 * Reads the job data from its binary form.
	 */
	public void setBytes(byte[] bytes) throws ComoException {
		setContent(bytes);
	}

	@Override
	public void readContents() throws ComoException {
		final Tag tag = new Tag();
		while (!this.eof) {
			readTag(tag);
			if (!this.eof) {
				switch (tag.tag) {
				case XINETIMPORTJOB_ARTKEYI:
					this.artkeyi = (int) readSignedLongValue();
					break;
				case XINETIMPORTJOB_ARTKAVKEYI:
					this.artkavkeyi = (int) readSignedLongValue();
					break;
				case XINETIMPORTJOB_ASSETFILENAME:
					this.assetFileNames.add(readWidestringValue());
					break;
				default:
					skipValue();
					break;
				}
			}
		}
	}

	@Override
	public void writeContents() throws ComoException {
		writeSignedLongValue(XINETIMPORTJOB_ARTKEYI, this.artkeyi);
		writeSignedLongValue(XINETIMPORTJOB_ARTKAVKEYI, this.artkavkeyi);
		for (String fileName : this.assetFileNames) {
			writeWidestringValue(XINETIMPORTJOB_ASSETFILENAME, fileName);
		}
	}
}
