/*
 * Keeps a user's last opened projects as a linked list of integers in a JAXB-bound bean stored
 * under the WEB_SHARED config name, with a list length constant of 10 published for callers.
 */
package com.drasalor.lago.lfc.userconfig;

import com.drasalor.lago.model.enums.UserConfigNameEnum;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.LinkedList;

@XmlRootElement
public class ProjectsUserConfig implements UserConfigObject
{
    public static final int LAST_OPENED_PROJECTS_LIST_LENGTH = 10;
    public static final UserConfigNameEnum CONFIG_NAME = UserConfigNameEnum.WEB_SHARED;
    
    /**
     * Starts as an empty list, so a new instance never returns null unless the setter is given
     * null.
     */
    private LinkedList<Integer> lastOpenedProjects = new LinkedList<Integer>();
    
    
	public LinkedList<Integer> getLastOpenedProjects()
    {
        return lastOpenedProjects;
    }

    public void setLastOpenedProjects(LinkedList<Integer> lastOpenedProjects)
    {
        this.lastOpenedProjects = lastOpenedProjects;
    }

    @Override
	public UserConfigNameEnum getConfigName()
	{
		return CONFIG_NAME;
	}
}
