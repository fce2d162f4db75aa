package com.drasalor.maintenance.model;

/**
 * Mutable bean carrying three permission-style boolean flags (mayModify, hasLagoAS,
 * mayShowDbSchema), each false by default, plus a configurationHash string that stays null until
 * set. It has no logic beyond getters and setters, so any meaning of the flags comes from whatever
 * code fills and reads it.
 */
public class Configuration {
    
    private boolean mayModify = false;
    private boolean hasLagoAS = false;
    private String configurationHash;
    private boolean mayShowDbSchema = false;

    public boolean isMayModify() {
        return mayModify;
    }

    public void setMayModify(boolean mayModify) {
        this.mayModify = mayModify;
    }

    public boolean isHasLagoAS() {
        return hasLagoAS;
    }

    public void setHasLagoAS(boolean hasLagoAS) {
        this.hasLagoAS = hasLagoAS;
    }

    public String getConfigurationHash() {
        return configurationHash;
    }

    public void setConfigurationHash(String configurationHash) {
        this.configurationHash = configurationHash;
    }

    public boolean isMayShowDbSchema() {
        return mayShowDbSchema;
    }

    public void setMayShowDbSchema(boolean mayShowDbSchema) {
        this.mayShowDbSchema = mayShowDbSchema;
    }
    
}
