package com.drasalor.lago.lfc.pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

/**
 *
 * Encapsulates a draw operation (as a line or some text) and its parameters in an object. A list of these operations is kept
 * in the PdfDocument class, and the commands are executed by constructing an instance of PDPageContentStream and invoking
 * one of its draw methods (with the corresponding parameters of course).
 *
 * This approach keeps the complexity of dealing with PDPageContentStream away from users of the PdfDocument class.
 *
 */
class PdfDrawCommand {

    private final CommandType commandType;

    static class CommandParam {
        private final Class<?> clazz;
        private final Object value;
        CommandParam(Class<?> clazz, Object value) {
            this.clazz = clazz;
            this.value = value;
        }
        Object getValue() {
            return this.value;
        }
    }

    /**
     * The name of the commands corresponds to the name of actual methods in PDPageContentStream. That enabes us
     * to add method names to this enum for any commands we may want to implement later on...
     */
    enum CommandType { addRect, stroke, fill, lineTo, moveTo, drawImage, setLineWidth, setStrokingColor,
            setNonStrokingColor, setFont, newLineAtOffset, beginText, endText, showText }

    private final List<CommandParam> params = new ArrayList<>();

    /**
     * Parameter order is argument order. getCurrentFont reads setFont's font at index 0 and its
     * size at index 1.
     */
    PdfDrawCommand(CommandType commandType, CommandParam... params) {
        this.commandType = commandType;
        for (CommandParam param : params) {
            this.params.add(param);
        }
    }

    CommandType getCommandType() {
        return this.commandType;
    }

    List<CommandParam> getParameters() {
        // Returns the internal list itself.
        return this.params;
    }

    /**
     * Execute the draw command with the parameters specified on the PDPageContentStream (as a target).
     *
     * @param pageStream destination PDPageContentStream
     * @throws IOException
     */
    void execute(PDPageContentStream pageStream) throws IOException {

        Class<?>[] paramTypes = new Class[this.params.size()];
        Object[] values = new Object[this.params.size()];

        // Split up the parameters into an array of types and an array of values.
        int count = this.params.size();
        for (int i = 0; i < count; i++) {
            paramTypes[i] = this.params.get(i).clazz;
            values[i] = this.params.get(i).value;
        }
        // Obtain the command method from the PDPageContentStream class
        // (that's why we named the CommandType enumeration items as we did ;-) )
        try {
            // getMethod matches exact parameter classes with no widening or boxing, so float
            // parameters must use Float.TYPE, and each CommandType name must equal a public
            // PDPageContentStream method.
            Method method = PDPageContentStream.class.getMethod(this.commandType.name(), paramTypes);
            // Call!
            method.invoke(pageStream, values);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // An IOException thrown by the stream arrives wrapped here, so callers see a
            // RuntimeException rather than the declared IOException.
            throw new RuntimeException(e);
        }
    }

}
