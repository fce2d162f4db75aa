/*
 * Holds the name, URL, user name and password of one LFS entry. Each value is set through a
 * PropertyEntry that pairs the property's suffix with this instance's setter, so applying an entry
 * writes into this object only.
 */
package com.drasalor.lago.link.configuration.configs;

import org.springframework.stereotype.Component;

/**
 * LFS specific configuration properties (LfsConfig[name].Name, .URL, .Username, .Password).
 */
@Component
public class LinkConfigLFS
{
    /**
     * These method references capture this, so they can be built before the fields below are
     * assigned.
     */
    public final PropertyEntry PROPERTY_NAME = new PropertyEntry("Name", this::setName);
    public final PropertyEntry PROPERTY_URL = new PropertyEntry("URL", this::setUrl);
    /**
     * User name and password are held encrypted; their users decrypt them with the system's
     * PwCrypt.
     */
    public final PropertyEntry PROPERTY_USERNAME = new PropertyEntry("Username", this::setUsername);
    public final PropertyEntry PROPERTY_PASSWORD = new PropertyEntry("Password", this::setPassword);

    /**
     * Each field stays null until its matching entry is applied.
     */
    private String name;
    private String url;
    private String username;
    private String password;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
