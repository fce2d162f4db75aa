/*
 * Provides a Swing window for writing a script and trying it live, backed by a ScriptEditor that
 * evaluates the text. Key releases in the text area and the input fields push their contents into
 * the editor. The editor re-evaluates and notifies its observer, which schedules update() on the
 * event thread. update() then shows the error banner or rebuilds the input and output rows from
 * the parameters the script reads and writes. The main method installs a LagoContext with a
 * ScriptInterpreter before the window is built, because the editor fetches its interpreter from
 * that context.
 */
package com.drasalor.lago.lfc.scripting2.editor;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.context.LagoContextContainer;
import com.drasalor.lago.lfc.scripting2.engine.ScriptInterpreter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JScriptEditor {

    private final ScriptEditor editor = new ScriptEditor();
    /**
     * Parameter name to the label and field pair currently shown for it. updateParameters keeps
     * the key sets equal to the editor's latest parameter lists.
     */
    private final Map<String, Parameter> inputs = new HashMap<>();
    private final Map<String, Parameter> outputs = new HashMap<>();

    private JTextArea text;
    private JTextArea error;
    private JPanel inputPanel;
    private JPanel outputPanel;

    /**
     * These fixed rows are created before any script parameter row, so each sits at the top of its
     * panel. resultIn writes the editor's result key, and resultOut shows the evaluation result.
     */
    private Parameter resultIn;
    private Parameter resultOut;

    public void setVisible() {

        JFrame frame = new JFrame("JScriptEditor");
        frame.setLayout(new BorderLayout());

        // text
        JPanel panel = new JPanel();
        frame.add(panel, BorderLayout.CENTER);
        text = new JTextArea();
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setTabSize(2);
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        text.setFont(new Font(Font.MONOSPACED, text.getFont().getStyle(), text.getFont().getSize()));
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(text), BorderLayout.CENTER);
        // Each key release sends the whole text, so even an arrow key triggers an evaluation. The
        // editor marks a change only when the text differs, so observers are told only about real
        // edits.
        text.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                JTextArea comp = (JTextArea) e.getComponent();
                editor.setText(comp.getText());
            }
        });

        // error
        error = new JTextArea();
        error.setLineWrap(true);
        error.setWrapStyleWord(true);
        error.setEditable(false);
        error.setBackground(Color.RED);
        error.setForeground(Color.WHITE);
        error.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        error.setVisible(false);

        // parameters
        JPanel parameters = new JPanel();
        parameters.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Two columns with as many rows as needed: the input panel fills the left cell and the
        // output panel the right.
        parameters.setLayout(new GridLayout(0, 2));

        inputPanel = new JPanel();
        // Each Parameter adds a label and then a field, so every pair fills one row. For example,
        // "result in" plus three script inputs gives four rows.
        inputPanel.setLayout(new GridLayout(0, 2));
        parameters.add(inputPanel);
        resultIn = new Parameter(inputPanel);
        resultIn.label.setText("LAGO#result in");

        outputPanel = new JPanel();
        outputPanel.setLayout(new GridLayout(0, 2));
        parameters.add(outputPanel);
        resultOut = new Parameter(outputPanel);
        resultOut.label.setText("LAGO#result out");
        resultOut.control.setEditable(false);

        // runtime
        JPanel runtime = new JPanel();
        runtime.setLayout(new BorderLayout());
        runtime.add(error, BorderLayout.NORTH);
        runtime.add(parameters, BorderLayout.CENTER);
        frame.add(runtime, BorderLayout.SOUTH);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(640, 480);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        // notifyObservers calls this on the thread that changed the editor. invokeLater moves the
        // Swing work onto the event thread, after the key event that caused it.
        editor.addObserver(new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        JScriptEditor.this.update();
                    }
                });
            }
        });

        // Edits here go to the editor's fixed result key through the one-argument setInput.
        resultIn.control.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                JTextField control = (JTextField) e.getSource();
                editor.setInput(control.getText());
            }
        });
    }

    /**
     * On an error, the parameter rows are left as the last successful evaluation built them, and
     * only the banner changes.
     */
    final void update() {

        if (editor.isError()) {
            error.setText(editor.getErrorMessage());
            error.setVisible(true);
            return;
        }

        error.setVisible(false);

        updateParameters();
    }

    private void updateParameters() {

        // input parameters
        List<String> inputsNew = editor.getInputParameters();
        // Stale rows must leave the panel before retainAll, because afterwards their components
        // can no longer be reached. For example, shown {a, c} and new [a, b] removes c's pair,
        // keeps a with its listener, and later creates b.
        for (Map.Entry<String, Parameter> entry : inputs.entrySet()) {
            if (!inputsNew.contains(entry.getKey())) {
                inputPanel.remove(entry.getValue().label);
                inputPanel.remove(entry.getValue().control);
            }
        }
        inputs.keySet().retainAll(inputsNew);

        for (String input : inputsNew) {

            Parameter parameter = inputs.get(input);
            if (parameter == null) {
                parameter = new Parameter(inputPanel);
                // The field's name carries the parameter name, so the listener knows which
                // property key to write.
                parameter.control.setName(input);
                parameter.control.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyReleased(KeyEvent e) {
                        JTextField control = (JTextField) e.getSource();
                        editor.setInput(control.getName(), control.getText());
                    }
                });
                inputs.put(input, parameter);
            }

            // update
            parameter.label.setText(input);
            // Setting text from code fires no key event, so this refresh does not feed back into
            // the editor.
            parameter.control.setText(editor.getInput(input));
        }

        // output parameters
        List<String> outputsNew = editor.getOutputParameters();
        for (Map.Entry<String, Parameter> entry : outputs.entrySet()) {
            if (!outputsNew.contains(entry.getKey())) {
                outputPanel.remove(entry.getValue().label);
                outputPanel.remove(entry.getValue().control);
            }
        }
        outputs.keySet().retainAll(outputsNew);

        for (String output : outputsNew) {

            Parameter parameter = outputs.get(output);
            if (parameter == null) {
                parameter = new Parameter(outputPanel);
                parameter.control.setEditable(false);
                outputs.put(output, parameter);
            }

            // update
            parameter.label.setText(output);
            parameter.control.setText(editor.getOutput(output));
        }

        // The evaluated result itself, not a property.
        resultOut.control.setText(editor.getOutput());

        // Rows may have been added or removed, so both panels are laid out again.
        inputPanel.validate();
        outputPanel.validate();
    }

    private static class Parameter {

        JLabel label = new JLabel();
        JTextField control = new JTextField();

        /**
         * Adds the label before the field to keep the two-column grid aligned. Both must also be
         * removed together.
         */
        Parameter(JPanel parent) {
            parent.add(label);
            parent.add(control);
            label.setLabelFor(control);
        }
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Stand-alone, the event thread gets its own Lago context with a script interpreter.
                LagoContextContainer context = new LagoContextContainer();
                context.setScriptInterpreter(new ScriptInterpreter());
                LagoContext.setComplete(context);
                new JScriptEditor().setVisible();
            }
        });
    }
}
