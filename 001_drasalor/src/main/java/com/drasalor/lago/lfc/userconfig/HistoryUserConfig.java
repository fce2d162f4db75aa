/*
 * Holds one user's saved settings for a history list as a JAXB-bound bean. It covers a period
 * selection or explicit from/to dates, a change-action filter, and a search column and text with
 * case and visibility flags. It also holds column maps, order and per-column configurations, a
 * sort column and direction, assigned workgroups and a compress-variants flag. Each getter and
 * setter pair reads or replaces one field without checks, so values are kept exactly as given,
 * including null. The object carries no config name of its own; callers of UserConfigDataProvider
 * pass that name separately when saving or loading.
 */
package com.drasalor.lago.lfc.userconfig;

import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.model.enums.UserConfigNameEnum;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * JAXB reaches the private fields here only through their public getter and setter pairs, so a new
 * field needs both to be written and read back; the implicit no-argument constructor is also
 * required.
 */
@XmlRootElement
public class HistoryUserConfig implements UserConfigObject
{
    /**
     * Starts at -1 rather than Java's default of 0, so a fresh config can be told apart from one
     * where the first period item was picked.
     */
    private int periodItem = -1;
    private Date dateFrom;
    private Date dateTo;
    /**
     * Starts at -1 like periodItem, since 0 is the insert action: a new config keeps the "All"
     * action filter.
     */
    private short changeAction = -1;
    private String filterSearchColumn;	
    private String filterSearchText;	
    private boolean searchVisible;
    private boolean ignorecase = false;
	private String criterias;
	private Map<String, String> columns;
	private List<String> columnOrder;
	private Map<String, ModelConfigurationAccessor.ColumnConfiguration> columnConfigs;
	private String sortColumnId;
	private boolean descending;
	private List<String> assignedWorkgroups;
	private boolean compressVariants;
    private boolean userConfig;
    private String visibleFields;
    
	/**
	 * Returns null, so code that needs a config name must get it from the caller, as the
	 * UserConfigDataProvider methods do through their configName parameter.
	 */
	@Override
	public UserConfigNameEnum getConfigName()
	{
		return null;
	}

	public int getPeriodItem()
	{
		return periodItem;
	}

	public void setPeriodItem(int periodItem)
	{
		this.periodItem = periodItem;
	}

	public Date getDateFrom()
	{
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom)
	{
		this.dateFrom = dateFrom;
	}

	public Date getDateTo()
	{
		return dateTo;
	}

	public void setDateTo(Date dateTo)
	{
		this.dateTo = dateTo;
	}

	public short getChangeAction()
	{
		return changeAction;
	}

	public void setChangeAction(short changeAction)
	{
		this.changeAction = changeAction;
	}

	public String getCriterias()
	{
		return criterias;
	}

	public void setCriterias(String criterias)
	{
		this.criterias = criterias;
	}

	public Map<String, String> getColumns()
	{
		return columns;
	}

	/**
	 * Keeps the caller's map itself, not a copy, so later changes to that map show up in this
	 * config; the same holds for the other collection setters.
	 */
	public void setColumns(Map<String, String> columns)
	{
		this.columns = columns;
	}

	public Map<String, ModelConfigurationAccessor.ColumnConfiguration> getColumnConfigs()
	{
		return columnConfigs;
	}

	public void setColumnConfigs(Map<String, ModelConfigurationAccessor.ColumnConfiguration> columnConfigs)
	{
		this.columnConfigs = columnConfigs;
	}

	public String getSortColumnId()
	{
		return sortColumnId;
	}

	public void setSortColumnId(String sortColumnId)
	{
		this.sortColumnId = sortColumnId;
	}

	public boolean isDescending()
	{
		return descending;
	}

	public void setDescending(boolean descending)
	{
		this.descending = descending;
	}

	public boolean isIgnorecase()
	{
		return ignorecase;
	}

	public void setIgnorecase(boolean ignorecase)
	{
		this.ignorecase = ignorecase;
	}

	public String getFilterSearchColumn()
	{
		return filterSearchColumn;
	}

	public void setFilterSearchColumn(String filterSearchColumn)
	{
		this.filterSearchColumn = filterSearchColumn;
	}

	public String getFilterSearchText()
	{
		return filterSearchText;
	}

	public void setFilterSearchText(String filterSearchText)
	{
		this.filterSearchText = filterSearchText;
	}

	public List<String> getAssignedWorkgroups()
	{
		return assignedWorkgroups;
	}

	public void setAssignedWorkgroups(List<String> assignedWorkgroups)
	{
		this.assignedWorkgroups = assignedWorkgroups;
	}

	public boolean isSearchVisible()
	{
		return searchVisible;
	}

	public void setSearchVisible(boolean searchVisible)
	{
		this.searchVisible = searchVisible;
	}

	public boolean isCompressVariants()
	{
		return compressVariants;
	}

	public void setCompressVariants(boolean compressVariants)
	{
		this.compressVariants = compressVariants;
	}

	public List<String> getColumnOrder()
	{
		return columnOrder;
	}

	public void setColumnOrder(List<String> columnOrder)
	{
		this.columnOrder = columnOrder;
	}

    public boolean isUserConfig()
    {
        return userConfig;
    }

    public void setUserConfig(boolean userConfig)
    {
        this.userConfig = userConfig;
    }

    public String getVisibleFields()
    {
        return visibleFields;
    }

    public void setVisibleFields(String visibleFields)
    {
        this.visibleFields = visibleFields;
    }
}
