/*
 * Declares the workgroup operations the presentation tier calls. They list workgroups, load one by
 * id, and save or delete one. They render a group's UI sets and users as strings for a locale, and
 * offer the UI configurations, users and clusters that can be chosen. They report whether the
 * cluster feature is active and whether the user is assigned to clusters. They tell whether a
 * group has an icon and build the icon's URL from the context root and the data-area URL.
 */
package com.drasalor.lago.lfc.workgroup.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.model.datasets.CltData;

import java.util.List;
import java.util.Locale;

/**
 * Provides functionality concerning workgroups to the presentation tier.
 * <p>
 * The methods should be self explanatory
 * 
 */
public interface IWorkgroupHandler
{

  public abstract List<WorkgroupModel> getWorkgroups() throws ComoException;

  public abstract WorkgroupModel saveWorkgroup(WorkgroupModel workgroupModel)
                                                                             throws ComoException;

  public abstract void deleteWorkgroup(WorkgroupModel workgroupModel) throws ComoException;

  public abstract String getUiSetsString(WorkgroupModel workgroupModel, Locale locale);

  public abstract String getUsersString(WorkgroupModel workgroupModel, Locale locale);

  public abstract List<IHierarchicalModel> getAvailableUiConfigs(Locale locale);

  public abstract WorkgroupModel getById(int groupId) throws ComoException;

  public abstract List<UserModel> getAvailableUsers() throws ComoException;

  public abstract boolean isClusterFeatureActive();

  public abstract boolean isUserAssignedToClusters();

  public abstract List<CltData> getAvailableClusters() throws ComoException;

  public abstract boolean hasIcon(int workgroupId);

  public abstract String getWorkgroupIconUrl(String contextRoot, String dataAreaUrl, WorkgroupModel workgroupModel);
}
