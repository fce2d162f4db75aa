package com.drasalor.lago.lfc.uiconfig.uic;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.uiconfig.UiConfig;
import com.drasalor.lago.lfc.uiconfig.xml.XmlUiConfig;
import com.drasalor.lago.lfc.uiconfig.xml.XmlUiConfigIO;
import com.drasalor.lago.model.datasets.UicData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Conversion from bytes to {@link UiConfig} and vice versa.
 */
public class UicConverter {

	/**
	 * Convert bytes (UTF-8 encoded XML) into an UiConfig.
	 * @param bytes
	 * @return
	 * @throws ComoException
	 */
	public static UiConfig valueOf(byte bytes[]) throws ComoException {
		// Only closing the streams can raise this IOException, because read already wraps its own
		// parser and I/O failures in ComoException.
		try (ByteArrayInputStream bIn = new ByteArrayInputStream(bytes);
			 InputStreamReader charIn = new InputStreamReader(bIn, StandardCharsets.UTF_8)) 
		{
			return XmlUiConfigIO.read(charIn);
		} catch (IOException e) {
			throw new ComoException("Parsing configuration from XML failed.", 
					ErrorType.UNDEFINED, e);
		}
	}

	/**
	 * Convert from {@link UicData} into {@link UiConfig}.
	 * @param uicRow
	 * @return produced {@link UiConfig} object.
	 * @throws ComoException
	 */
	public static UiConfig valueOf(UicData uicRow) throws ComoException {
		final XmlUiConfig config;
		// The byte array must not be null. An empty array gives a config with no views instead of
		// a parse error.
		if (uicRow.getUicuicb().length > 0) {
			// The cast holds because read always builds an XmlUiConfig. The row's key and name
			// then replace the id and name attributes from the XML.
			config = (XmlUiConfig)valueOf(uicRow.getUicuicb());
			config.setId(uicRow.getUickeyi());
			config.setName(uicRow.getUicbezc());
		}
		else {
			config = new XmlUiConfig(uicRow.getUicbezc(), uicRow.getUickeyi());
		}
		return config;
	}

	/**
	 * Convert {@link UiConfig} to bytes.
	 * @param config 
	 * @return converted configuration as bytes. 
	 * @throws ComoException
	 */
	public static byte[] getBytes(UiConfig config) throws ComoException {
		try (ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			 OutputStreamWriter charOut = new OutputStreamWriter(bOut, StandardCharsets.UTF_8)) 
		{
			XmlUiConfigIO.write(charOut, config);
			// The bytes are taken before the try block closes charOut, so write must already have
			// pushed all XML through to bOut.
			return bOut.toByteArray();
		} catch (IOException e) {
			throw new ComoException("Converting configuration to XML failed.",
					ErrorType.XML_FILE_CFG_STORE_ERROR, e);
		}
	}

}
