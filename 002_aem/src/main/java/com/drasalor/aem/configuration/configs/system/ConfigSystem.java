/*
 * Holds the system section of the configuration: credentials, proxy settings, a failover timeout,
 * a name, a key pair, a development flag and the nested logging settings. setValues fills this
 * object from another one, and checkMandatoryProperties passes login, password and name to
 * ConfigurationTools for checking. decryptCredentials then replaces the stored login and password
 * with their decrypted forms, using the PwCrypt that getPwCrypt builds lazily from the two keys.
 * That PwCrypt is cached on first use, so the keys must be set before getPwCrypt or
 * decryptCredentials is first called.
 */
package com.drasalor.aem.configuration.configs.system;

import com.drasalor.aem.configuration.ConfigurationTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;

import org.springframework.stereotype.Component;

/**
 * Spring bean with the default singleton scope, so every injection point shares this one object
 * and its mutable fields.
 */
@Component
public class ConfigSystem 
{
	public static final String NAME 					= "system";

	private String login;
	private String password;
	
	private String proxyHost;
	/**
	 * Boxed, so null means not configured; unboxing without a null check would throw.
	 */
	private Integer proxyPort;
	private Integer failoverTimeout;
	private String name;
	private String publicKey;
	private String privateKey;
    
    /**
     * Stays false unless the configuration or setValues sets it.
     */
    private boolean devMode = false;
    
	private ConfigLogging logging;
	/**
	 * Null until getPwCrypt builds it; setValues may instead set it to the other instance's
	 * object.
	 */
	private PwCrypt pwCrypt;

	/**
	 * sets values from the other object.
	 * @param other The object to copy the values from.
	 */
	public void setValues( ConfigSystem other )
	{
		// Plain field assignments: the strings and boxed numbers are immutable, but logging and
		// pwCrypt end up as the very objects the other instance holds.
		this.login 				= other.login;
		this.password 			= other.password;
		
		this.logging	 		= other.getLogging();
		
		this.proxyHost 			= other.proxyHost;
		this.proxyPort 			= other.proxyPort;
		
		this.name 				= other.name;

		this.failoverTimeout 	= other.failoverTimeout;
		
		this.publicKey   		= other.publicKey;
		this.privateKey 		= other.privateKey;
    	// Going through the other instance's getter forces it to build its PwCrypt from its own
    	// keys if it has none yet; if that build fails, null is copied and this instance builds
    	// its own on next use.
    	this.pwCrypt     		= other.getPwCrypt();
		
    	this.devMode			= other.devMode;
	}	
	
	/**
	 * Only these three are checked; proxy, keys and timeout may stay unset.
	 */
	public void checkMandatoryProperties()
	{
		ConfigurationTools.checkConfigurationMandatoryProperty(NAME, "login", this.login);
		ConfigurationTools.checkConfigurationMandatoryProperty(NAME, "password", this.password);
		ConfigurationTools.checkConfigurationMandatoryProperty(NAME, "name", this.name);
	}
	
    /**
     * Overwrites the fields in place, so a second call would pass already decrypted text through
     * decryptPassword again.
     */
    public void decryptCredentials()
    {
		this.login = ConfigurationTools.decryptPassword(NAME, "login", this.login, getPwCrypt());
		this.password = ConfigurationTools.decryptPassword(NAME, "password", this.password, getPwCrypt());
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

	public ConfigLogging getLogging()
	{
		return logging;
	}

	public void setLogging( ConfigLogging logging )
	{
		this.logging = logging;
	}

	public String getProxyHost()
	{
		return proxyHost;
	}

	public void setProxyHost( String proxyHost )
	{
		this.proxyHost = proxyHost;
	}

	public Integer getProxyPort()
	{
		return proxyPort;
	}

	public void setProxyPort( Integer proxyPort )
	{
		this.proxyPort = proxyPort;
	}

	public Integer getFailoverTimeout()
	{
		return failoverTimeout;
	}

	public void setFailoverTimeout( Integer failoverTimeout )
	{
		this.failoverTimeout = failoverTimeout;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getPublicKey()
	{
		return publicKey;
	}

	public void setPublicKey( String publicKey )
	{
		this.publicKey = publicKey;
	}

	public String getPrivateKey()
	{
		return privateKey;
	}

	public void setPrivateKey( String privateKey )
	{
		this.privateKey = privateKey;
	}
	
    /**
     * Built on the first call from the keys set at that moment and then cached. Later key changes
     * are not picked up. If setParameter throws, the error is logged, the instance is dropped and
     * null is returned, so the next call builds it again.
     */
    public PwCrypt getPwCrypt()
    {
    	try
    	{
	    	if (pwCrypt == null)
	    	{
				pwCrypt = new PwCrypt();
				// If either setParameter call throws, the catch below drops the half-configured
				// object instead of caching it.
				pwCrypt.setParameter( IPwCrypt.Param.PRIVATEKEY, getPrivateKey() );
				pwCrypt.setParameter( IPwCrypt.Param.PUBLICKEY, getPublicKey() );
	    	}
    	}
    	catch (ComoException e)
    	{
    		Logger.APPLICATION.error(e);
    		pwCrypt = null;
    	}
		return pwCrypt;
	}

	public boolean isDevMode() {
		return devMode;
	}

	public void setDevMode(boolean devMode) {
		this.devMode = devMode;
	}
}
