package com.drasalor.lago.lfc.interaction.assembly.modes.edit;

/**
 * The kind of a ScriptCascadeOption. Only options built from a ScriptCascade hold an object.
 */
enum ScriptCascadeOptionEnum {
	NEW, //neues skript anlegen
	NONE, //gar kein skript
	OBJECT //bestimmtes bestehendes skript
}
