/*
 * Holds a script's text and a Properties map of input values, and re-evaluates the script whenever
 * either changes. It uses Observable to tell the UI when a change was real. The latest
 * ScriptResult answers the error and output queries. The parameter lists come from a separate
 * evaluation against a ZeroItemProvider, which lists the fields the script reads and writes.
 */
package com.drasalor.lago.lfc.scripting2.editor;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.lfc.scripting2.engine.ItemProvider;
import com.drasalor.lago.lfc.scripting2.engine.PropertiesItemProvider;
import com.drasalor.lago.lfc.scripting2.engine.ScriptInterpreter;
import com.drasalor.lago.lfc.scripting2.engine.ScriptResult;
import com.drasalor.lago.lfc.scripting2.engine.ZeroItemProvider;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Properties;

import javax.script.ScriptException;

public class ScriptEditor extends Observable {

    /**
     * Every property read and write is echoed to standard output, including lookups with a default
     * made through getInput and getOutput.
     */
    private final Properties properties = new Properties() {
        @Override
        public String getProperty(String key) {
            String value = super.getProperty(key);
            System.out.println(String.format("GET '%s': %s", key, value));
            return value;
        }

        @Override
        public Object setProperty(String key, String value) {
            Object was = super.setProperty(key, value);
            System.out.println(String.format("PUT '%s' = %s (was: %s)", key, value, was));
            return was;
        }
    };
    private String text;
    private ScriptResult result;

    public ScriptEditor() {
    }

    /**
     * Evaluates even when the text is unchanged. Returns true when that evaluation failed.
     */
    public boolean setText(String text) {

        SafeGuard.notNull(text);

        if (!text.equals(this.text)) {
            setChanged();
        }
        this.text = text;

        update();

        return isError();
    }

    private void update() {

        // evaluate script
        this.result = eval(new PropertiesItemProvider(properties));

        // Observable only notifies when setChanged was called since the last notification, so
        // evaluations with unchanged input stay silent.
        notifyObservers();
    }

    private ScriptResult eval(ItemProvider context) {

        // Empty text yields a fresh ScriptResult without asking the interpreter.
        if (StringTools.isEmpty(text)) {
            return new ScriptResult();
        }

        Script script = Script.fromJavaScript(text);
        script.setName("Script");

        // Taken from LagoContext at each evaluation, so that context must be set on the calling
        // thread first.
        ScriptInterpreter interpreter = LagoContext.getScriptInterpreter();

        return interpreter.eval(context, ScriptCascade.of(script));
    }

    /**
     * Runs the script again without the properties. Each parameter query costs one more full
     * evaluation.
     */
    private ScriptResult inspect() {
        return eval(new ZeroItemProvider());
    }

    public String getText() {
        return text;
    }

    /**
     * result stays null until setText or setInput has run update once.
     */
    public boolean isError() {
        return result.isError();
    }

    public String getErrorMessage() {

        ScriptException error = result.getError();

        String message;
        Throwable cause = error.getCause();
        // Uses the cause's message with the line appended, e.g. "... at line #3". Without a cause,
        // the exception's own message is used.
        if (cause != null) {
            message = cause.getMessage();
            message += " at line #" + error.getLineNumber();
        } else {
            message = error.getMessage();
        }

        return message;
    }

    public Point getErrorLocation() {

        ScriptException error = result.getError();

        // x is the column and y the line.
        return new Point(error.getColumnNumber(), error.getLineNumber());
    }

    public List<String> getInputParameters() {
        return getValues(inspect().getReadFields());
    }

    public void setInput(String name, String value) {
        if (StringTools.isEmpty(value)) {
            // An empty value removes the key, and a change is marked only if something was there.
            // A non-empty value marks a change only when it differs from the old one.
            if (properties.remove(name) != null) {
                setChanged();
            }
        } else {
            Object valueOld = properties.setProperty(name, value);
            if (!value.equals(valueOld)) {
                setChanged();
            }
        }

        update();
    }

    public String getInput(String name) {
        return properties.getProperty(name, "");
    }

    public void setInput(String value) {
        setInput("com.drasalor.lago.lfc.scripting2.engine.result", value);
    }

    public String getInput() {
        return getInput("com.drasalor.lago.lfc.scripting2.engine.result");
    }

    public List<String> getOutputParameters() {
        return getValues(inspect().getWrittenFields());
    }

    public String getOutput(String name) {
        // Reads the same properties map as getInput, so it shows "" until something stores the
        // name there.
        return properties.getProperty(name, "");
    }

    public String getOutput() {

        Object output = result.getResult();

        return output != null ? output.toString() : null;
    }

    /**
     * Joins every key's list into one list in key order. Duplicates are kept.
     */
    private List<String> getValues(ListMap<String, String> lookUp) {

        List<String> values = new ArrayList<>();

        for (String key : lookUp.keySet()) {
            values.addAll(lookUp.get(key));
        }

        return values;
    }
}
