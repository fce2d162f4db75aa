/*
 * Holds the LagoLink values in three steps: setValues copies url, login and password from a
 * freshly read instance, checkMandatoryProperties checks each of the three through
 * ConfigurationTools, and decryptCredentials replaces login and password with their decrypted
 * text. Decryption uses a PwCrypt that is built from publicKey and privateKey on first use and
 * then kept, so both keys must be set before the first decryptCredentials call.
 */
package com.drasalor.aem.configuration.configs.lagolink;

import org.springframework.stereotype.Component;

import com.drasalor.aem.configuration.ConfigurationTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;

/**
 * The "LagoLink" section of LagoAEM.config: Link URL and the encrypted Basic login. The key pair
 * comes from the system section and is set before setValues.
 */
@Component
public class ConfigLagoLink
{
	public static final String NAME = "LagoLink";

	private String url;
	private String login;
	private String password;
	private String publicKey;
	private String privateKey;
	private PwCrypt pwCrypt;

	/**
	 * Copies url, login and password; the keys set on this object stay.
	 */
	public void setValues( ConfigLagoLink other )
	{
		this.url = other.url;
		this.login = other.login;
		this.password = other.password;
	}

	public void checkMandatoryProperties()
	{
		ConfigurationTools.checkConfigurationMandatoryProperty(NAME, "url", this.url);
		ConfigurationTools.checkConfigurationMandatoryProperty(NAME, "login", this.login);
		ConfigurationTools.checkConfigurationMandatoryProperty(NAME, "password", this.password);
	}

	/**
	 * Overwrites login and password in place, so afterwards the getters return decrypted text and
	 * a second call would hand that text to decryptPassword again.
	 */
	public void decryptCredentials()
	{
		this.login = ConfigurationTools.decryptPassword(NAME, "login", this.login, getPwCrypt());
		this.password = ConfigurationTools.decryptPassword(NAME, "password", this.password, getPwCrypt());
	}

	private PwCrypt getPwCrypt()
	{
		try
		{
			// Built once and cached, so keys set after the first call do not reach it.
			if (pwCrypt == null)
			{
				pwCrypt = new PwCrypt();
				pwCrypt.setParameter( IPwCrypt.Param.PRIVATEKEY, privateKey );
				pwCrypt.setParameter( IPwCrypt.Param.PUBLICKEY, publicKey );
			}
		}
		catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			// On a ComoException the error is logged and null is returned; clearing the field lets
			// the next call try again.
			pwCrypt = null;
		}
		return pwCrypt;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl( String url )
	{
		this.url = url;
	}

	public String getLogin()
	{
		return login;
	}

	public void setLogin( String login )
	{
		this.login = login;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword( String password )
	{
		this.password = password;
	}

	public void setPublicKey( String publicKey )
	{
		this.publicKey = publicKey;
	}

	public void setPrivateKey( String privateKey )
	{
		this.privateKey = privateKey;
	}
}
