/*
 * Keeps one XML rule collection per context and catalog type key in the user configuration store,
 * under a fixed user and application name. Reading goes through loadConfiguration, which asks the
 * data provider for matching keys and loads the first one. Writing happens when the writer from
 * getOutputSource is flushed: it builds an XcgData with the same user, application, name and type
 * and passes it to updateConfiguration. Text is encoded as UTF-8 in both directions.
 */
package com.drasalor.lago.lfc.rules;

import com.drasalor.common.rules.ContextID;
import com.drasalor.common.rules.RuleSource;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class DBRuleSource implements RuleSource {

	private static final UserConfigObjectNameEnum APPLICATION_NAME = UserConfigObjectNameEnum.LAGO_EXPLORER;
	private static final String USERNAME = "RULES_USER";

	private final ContextID contextID;
	private final KtyKeyObj ktyKeyObj;
	private final ILagoApiDataProvider dataProvider;

	public DBRuleSource(ContextID contextID, KtyKeyObj keyObj, ILagoApiDataProvider dataProvider) {
		this.contextID = contextID;
		this.ktyKeyObj = keyObj;
		this.dataProvider = dataProvider;
	}

	@Override
	public String getFormat() {
		return "xml";
	}

	@Override
	public Reader getInputSource() {
		// An empty reader is returned when nothing is stored or loading failed, so callers always
		// get a reader.
		Reader retval = new StringReader("");
		XcgData configuration = loadConfiguration();
		if (configuration != null) {
			byte[] xcgxmlb = configuration.getXcgxmlb();
			String string = new String(xcgxmlb, StandardCharsets.UTF_8);
			retval = new StringReader(string);
		}
		return retval;
	}

	private XcgData loadConfiguration() {
		XcgData retval = null;
		try {

			XcgKeyObj[] xcgKeyObjs = dataProvider.getConfigurations(USERNAME, APPLICATION_NAME,
					UserConfigNameEnum.createConfigName(contextID, ktyKeyObj),
					UserConfigTypeEnum.RULE_COLLECTION_TYPE);
			// When several configurations match, only the first key is loaded.
			if (xcgKeyObjs != null && xcgKeyObjs.length > 0) {
				retval = dataProvider.load(xcgKeyObjs[0]);
			}
		} catch (Exception e) {
			String message = "Configuration could not be loaded for the context " + this.contextID;
			Logger.APPLICATION.error(message, e);
		}
		return retval;
	}

	private void storeConfiguraton(final byte[] bytes) throws ComoException {
		XcgData xcgData = new XcgData();
		xcgData.setXcgtypc(UserConfigTypeEnum.RULE_COLLECTION_TYPE.value);
		xcgData.setXcgusrc(USERNAME);
		xcgData.setXcgbezc(UserConfigNameEnum.createConfigName(contextID, ktyKeyObj).value);
		xcgData.setXcgobjc(APPLICATION_NAME.value);
		xcgData.setXcgxmlb(bytes);
		dataProvider.updateConfiguration(xcgData);
	}

	@Override
	public Writer getOutputSource() {
		DBStringWriter retval = new DBStringWriter();
		return retval;
	}

	private class DBStringWriter extends StringWriter {

		@Override
		public void flush() {

			super.flush();
			// Each flush stores the whole buffer written so far and replaces the stored
			// collection; StringWriter.close does nothing, so text that is written but never
			// flushed is not stored.
			final StringBuffer buffer = this.getBuffer();
			final byte[] bytes = buffer.toString().getBytes(StandardCharsets.UTF_8);

			try {
				storeConfiguraton(bytes);
			} catch (ComoException e) {
				final String message = "Couldn't store the rules to DB for the context: " + contextID;
				Logger.APPLICATION.error(message, e);
				throw new RuntimeException(message, e);
			}

		}

	}

}
