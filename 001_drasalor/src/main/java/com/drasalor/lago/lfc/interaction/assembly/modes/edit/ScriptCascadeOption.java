/*
 * Holds one choice of script cascade. It is either a kind from ScriptCascadeOptionEnum or an
 * existing ScriptCascade object, plus an entered name that starts empty.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.edit;

import com.drasalor.lago.lfc.scripting2.ScriptCascade;

class ScriptCascadeOption {
    
    private ScriptCascadeOptionEnum type;
    private ScriptCascade object;
    private String enteredName;
    
    public ScriptCascadeOption(ScriptCascadeOptionEnum type) {
        this.type = ScriptCascadeOptionEnum.OBJECT;
        this.object = null;
        this.enteredName = "";
        // The given type replaces the OBJECT default, and object stays null.
        this.type = type;
    }
    
    public ScriptCascadeOption(ScriptCascade object) {
        this.type = ScriptCascadeOptionEnum.OBJECT;
        this.object = null;
        this.enteredName = "";
        // This constructor keeps the type OBJECT and stores the given cascade.
        this.object = object;
    }
    
    public ScriptCascadeOptionEnum getType() {
        return this.type;
    }
    
    public ScriptCascade getObject() {
        return this.object;
    }
    
    public String getEnteredName() {
        return this.enteredName;
    }
    
    public void setEnteredName(String enteredName) {
        this.enteredName = enteredName;
    }
}
