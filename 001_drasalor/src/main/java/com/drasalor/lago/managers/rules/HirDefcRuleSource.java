/*
 * Loads and saves a rule collection as UTF-8 XML bytes in a user configuration record of the rule
 * collection type, keyed by a fixed user name, the context's id and a fixed application name.
 * getInputSource looks up matching keys through UserConfigMgr, loads the first one with DAOMgr and
 * wraps its bytes in a reader, falling back to an empty reader. getOutputSource returns a writer
 * whose flush saves everything written so far through UserConfigMgr.updateConfiguration. Both
 * managers are built once in the constructor from the same session id.
 */
package com.drasalor.lago.managers.rules;

import com.drasalor.common.rules.ContextID;
import com.drasalor.common.rules.RuleSource;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.managers.UserConfigMgr;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class HirDefcRuleSource implements RuleSource{

	private final static String APPLICATION_NAME = "LagoExplorer";
	private final static String USERNAME = "AWI_111";
	private final static String EMPTY_STRING = "";

	private final ContextID contextID;
	private UserConfigMgr userConfigMgr;
	private DAOMgr daoMgr;


	public HirDefcRuleSource(final ContextID contextID, final String sid) {
		this.contextID = contextID;
		this.userConfigMgr = new UserConfigMgr(sid);
		this.daoMgr = new DAOMgr(sid);
	}

	@Override
	public String getFormat()
	{
		return  "SEARCH_ITEMS";
	}

	/**
	 * @return stream with collection-xml
	 */
	@Override
	public Reader getInputSource()
	{
		// The empty reader is the result whenever nothing is stored or loading fails, so callers
		// always get a reader and never null.
		Reader retval = new StringReader(EMPTY_STRING);
		
		final XcgData configuration = loadConfiguration();
		
		if (configuration != null)
		{
			final byte[] xcgxmlb = configuration.getXcgxmlb();
			try
			{
				// The String constructor that takes a charset name declares
				// UnsupportedEncodingException, which forces this catch even though every Java
				// platform must support UTF-8.
				final String string = new String(xcgxmlb, StandardCharsets.UTF_8.name());
				retval = new StringReader(string);
			} catch (final UnsupportedEncodingException e)
			{
				final String message = StandardCharsets.UTF_8.name() + " is not supported!";
				Logger.APPLICATION.error(message, e);
			}
		}
		return retval;
		
	}
	
	/**
	 *
	 * @return last saved configuration, or null if none could be loaded
	 */
	private XcgData loadConfiguration()
	{
		XcgData retval = null;
		try
		{
			// When several keys match, only the first one returned is loaded below.
			final XcgKeyObj[] xcgKeyObjs = userConfigMgr.getConfigurations(USERNAME, contextID.getId(), APPLICATION_NAME, UserConfigTypeEnum.RULE_COLLECTION_TYPE);
			if (xcgKeyObjs != null && xcgKeyObjs.length >  0)
			{
				retval = (XcgData) daoMgr.load(xcgKeyObjs[0]);
			}
		} catch (final Exception e)
		{
			final String message = "Configuration could not be loaded for the context " + contextID;
			Logger.APPLICATION.error(message, e);
		}

		return retval;
	}
	
	/**
	 * Save the rules to db
	 * @param xcgdocs
	 * @throws ComoException
	 */
	private void storeConfiguraton(final byte[] xcgdocs) throws ComoException
	{
		// Type, user, context id and application name are the same four values loadConfiguration
		// searches by, so a later getInputSource can find this record.
		final XcgData xcgData = new XcgData();
		xcgData.setXcgtypc(UserConfigTypeEnum.RULE_COLLECTION_TYPE.value);
		xcgData.setXcgusrc(USERNAME);
		xcgData.setXcgbezc(contextID.getId());
		xcgData.setXcgobjc(APPLICATION_NAME);
		xcgData.setXcgxmlb(xcgdocs);
		userConfigMgr.updateConfiguration(xcgData);
	}
	
	@Override
	public Writer getOutputSource()
	{
		
		final Writer retval = new DBStringWriter();
		return retval;
	}

	/**
	 * StringWriter.close does nothing, so content reaches the database only when the caller
	 * flushes; each flush stores the whole buffer, not just text added since the previous flush.
	 */
	private class DBStringWriter extends StringWriter{

		@Override
		public void flush()
		{
			super.flush();
			
			final StringBuffer buffer = getBuffer();
			
			final byte[] bytes = buffer.toString().getBytes(StandardCharsets.UTF_8);
			try
			{
				storeConfiguraton(bytes);
			} catch (final ComoException e)
			{
				final String message = "Couldn't store the rules to DB for the context: " + contextID;
				Logger.APPLICATION.error(message,e);
				// flush cannot declare the checked ComoException, so the failure is logged and
				// rethrown unchecked to stop the caller.
				throw new RuntimeException(message,e);
			}
			
		}
		
	}
	
		
}
