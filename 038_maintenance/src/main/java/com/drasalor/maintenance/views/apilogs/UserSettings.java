/*
 * Holds the API logs view's filter state: command names, status codes and a from/to range stored
 * as longs. The class maps this state to and from the JSON-backed values of the base settings
 * under the API_LOGS_VIEW type. store writes the fields into the base values, and restore reads
 * them back.
 */
package com.drasalor.maintenance.views.apilogs;

import com.drasalor.maintenance.common.usersettings.AbstractUserSettings;
import com.drasalor.maintenance.common.usersettings.UserSettingsType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class UserSettings extends AbstractUserSettings {
    private static final String PARAM_COMMANDS = "commands";
    private static final String PARAM_STATUSES = "statuses";
    private static final String PARAM_FROM = "from";
    private static final String PARAM_TO = "to";
    /**
     * Lists start empty and both bounds start at 0. The setters keep the reference they are given,
     * so any field can become null.
     */
    private List<String> commands = new ArrayList<>();
    private List<Integer> statuses = new ArrayList<>();
    private Long from = 0L;
    private Long to = 0L;

    public UserSettings() {
        super(UserSettingsType.API_LOGS_VIEW);
    }


    @Override
    protected void store() {
        if (commands != null) {
            JSONArray tempArray = new JSONArray();
            commands.forEach(tempArray::put);
            setArrayValue(PARAM_COMMANDS, tempArray);
        }
        if (statuses != null) {
            JSONArray tempArray = new JSONArray();
            statuses.forEach(tempArray::put);
            setArrayValue(PARAM_STATUSES, tempArray);
        }
        if (from != null) {
            setLongValue(PARAM_FROM, from);
        }
        if (to != null) {
            setLongValue(PARAM_TO, to);
        }
    }

    @Override
    protected void restore() {
        // A list is replaced only when its array is stored; otherwise the current list stays.
        // org.json's getString and getInt throw a JSONException for entries of the wrong type.
        JSONArray tempArray = getArrayValue(PARAM_COMMANDS);
        if (tempArray != null) {
            commands = new ArrayList<>();
            for (int i = 0; i < tempArray.length(); i++) {
                commands.add(tempArray.getString(i));
            }
        }
        tempArray = getArrayValue(PARAM_STATUSES);
        if (tempArray != null) {
            statuses = new ArrayList<>();
            for (int i = 0; i < tempArray.length(); i++) {
                statuses.add(tempArray.getInt(i));
            }
        }
        // Both bounds are always reassigned, with 0L passed as the fallback for a missing value.
        from = getLongValue(PARAM_FROM, 0L);
        to = getLongValue(PARAM_TO, 0L);
    }


    public List<String> getCommands() {
        return commands;
    }

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }

    public List<Integer> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<Integer> statuses) {
        this.statuses = statuses;
    }

    public Long getFrom() {
        return from;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public Long getTo() {
        return to;
    }

    public void setTo(Long to) {
        this.to = to;
    }
}
