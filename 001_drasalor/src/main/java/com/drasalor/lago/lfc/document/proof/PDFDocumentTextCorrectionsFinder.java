package com.drasalor.lago.lfc.document.proof;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class PDFDocumentTextCorrectionsFinder extends PDFTextStripper implements Closeable {

    private CorrectionStubTO correction;
    private String[] searchTokens = new String[0];
    private final File file;

    public PDFDocumentTextCorrectionsFinder(String url, String lagoTempFilesDir) throws IOException {
        super();
        // The download goes to a temp file in the given directory. The file is removed at JVM
        // exit, or earlier by destroyInstance.
        file = File.createTempFile("doc", ".pdf", new File(lagoTempFilesDir));
        // Connect and read timeouts are 10000 ms each.
        FileUtils.copyURLToFile(new URL(url), file, 10000, 10000);
        document = Loader.loadPDF(file);
        file.deleteOnExit();
    }

    public PDFDocumentTextCorrectionsFinder(File file) throws IOException {
        super();
        this.file = file;
        document = Loader.loadPDF(this.file);
        // The passed-in file is also marked for deletion at JVM exit.
        this.file.deleteOnExit();
    }

    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    public Dimension getPageDimension(int pageNumber) {
        Dimension dim = new Dimension();
        dim.setSize(document.getPage(pageNumber).getMediaBox().getWidth(), document.getPage(pageNumber).getMediaBox().getHeight());

        return dim;
    }

    /**
     * This closes the document first, then deletes the file. Failures are logged and not rethrown.
     */
    public void destroyInstance() {
        try {
            close();
        } catch (Exception e) {
            Logger.APPLICATION.error("Cannot destroy the instance!", e);
        }

        try {
            if (file != null) {
                Files.deleteIfExists(file.toPath());
            }
        } catch (Exception e) {
            Logger.APPLICATION.error("Cannot delete file!", e);
        }
    }

    @Override
    public void close() throws IOException {
        if (document != null) {
            document.close();
        }
    }

    /**
     * Search for a correction in a region using this.searchToken and fill its text selections
     *
     * @param correction
     *            with its defined text selection
     * @throws IOException
     */
    public void searchAndFill(CorrectionStubTO correction) throws IOException {
        this.correction = correction;
        // Spaces are stripped and each carriage-return-separated line becomes its own token. Null
        // text yields no tokens, so nothing is found.
        this.searchTokens = this.correction.getText() != null ? StringUtils.split(this.correction.getText().replace(" ", ""), "\r") : new String[0];

        setSortByPosition(true);
        setStartPage(0);
        setEndPage(document.getNumberOfPages());
        // The text output is discarded. writeText is run only to drive the writeString callbacks.
        try (Writer dummy = new OutputStreamWriter(new ByteArrayOutputStream())) {
            writeText(document, dummy);
        }

    }

    @Override
    protected void writeString(String string, List<TextPosition> textPositions) throws IOException {
        List<TextPosition> positions = new ArrayList<>();

        // match without spaces, the original string is kept to adjust the index
        String textNoSpace = string.replace(" ", "");

        for (int j = 0; StringUtils.isNotBlank(string) && j < searchTokens.length; j++) {
            String token = searchTokens[j];
            if (textNoSpace.contains(token)) {
                Character charBefore = null;
                int index = textNoSpace.indexOf(token);
                // remove possible spaces from the original string
                index = string.length() > textNoSpace.length() ? index - (string.length() - textNoSpace.length()) : index;
                // in case we have a negative index (if index of textNoSpace < space number) we assure the index to be 0 -> otherwise there will be an exception
                index = index < 0 ? 0 : index;
                List<TextPosition> tokenPosition = new ArrayList<>();
                for (int k1 = index, k2 = 0; k1 < textPositions.size(); k1++) {
                    for (int i = 0; i < textPositions.get(k1).getUnicode().length(); i++) {
                        // Once a match has begun, spaces are accepted without advancing k2.
                        if (textPositions.get(k1).getUnicode().charAt(i) == token.charAt(k2) || (charBefore != null && textPositions.get(k1).getUnicode().charAt(i) == ' ')) {
                            if (!tokenPosition.contains(textPositions.get(k1)))
                                tokenPosition.add(textPositions.get(k1));
                            charBefore = textPositions.get(k1).getUnicode().charAt(i);
                            if (textPositions.get(k1).getUnicode().charAt(i) != ' ')
                                k2++;
                        } else if (textPositions.get(k1).getUnicode().charAt(i) == token.charAt(0)) {
                            k2 = 0;
                            tokenPosition.clear();
                            tokenPosition.add(textPositions.get(k1));
                            charBefore = textPositions.get(k1).getUnicode().charAt(i);
                            k2++;
                        } else if (textPositions.get(k1).getUnicode().length() == 1) {
                            k2 = 0;
                            tokenPosition.clear();
                            charBefore = null;
                        }
                        if (k2 == token.length()) {
                            // Assure that we didn't add tokens that should have been ignored
                            if (token.length() <= tokenPosition.size()) {
                                positions.addAll(tokenPosition);
                                // Add marker to know what tokens we found
                                positions.add(null);
                            }
                            k2 = 0;
                            tokenPosition.clear();
                            charBefore = null;
                        }
                    }
                }
            }
        }
        List<TextSelection> collectedTextBoxes = new ArrayList<>();
        TextSelection textSeletion = null;
        for (TextPosition pos : positions) {
            // A new box starts with empty text and zero width. The same position is then appended
            // by the same-line branch below.
            if (textSeletion == null) {
                // Instead of adjusting to the relative coordinates of the page we adjust to our own box coordinates container, meaning (0,0) will be the upper-left corner of the container
                textSeletion = new TextSelection("", pos.getXDirAdj() - correction.getPosX(), pos.getYDirAdj() - correction.getPosY() - pos.getHeightDir(), 0, pos.getHeightDir());
                collectedTextBoxes.add(textSeletion);
            }
            if (pos == null) {
                textSeletion = null;
            } else if (pos.getHeightDir() == textSeletion.getHeight() && textSeletion.getY() == pos.getYDirAdj() - correction.getPosY() - pos.getHeightDir()) {
                textSeletion.setText(textSeletion.getText() + pos.getUnicode());
                textSeletion.setWidth(textSeletion.getWidth() + pos.getWidthDirAdj());
            } else {
                textSeletion = new TextSelection("", pos.getXDirAdj() - correction.getPosX(), pos.getYDirAdj() - correction.getPosY() - pos.getHeightDir(), pos.getWidthDirAdj(), pos.getHeightDir());
                collectedTextBoxes.add(textSeletion);
            }
        }
        addTextSelection(collectedTextBoxes);
    }

    /**
     * Match correction textSelection with new collected text selection. Only selections which intersect a defined region (bounding box) are kept.
     *
     * @param textSelections
     */
    protected void addTextSelection(List<TextSelection> textSelections) {
        // Combine previous found selection with the new one collected into a single list (no filtering)
        List<TextSelection> union = new ArrayList<>(textSelections);
        // Earlier selections are filtered again together with the new ones.
        union.addAll(correction.getTextSelection());
        // Rectangle container (bounding box) calculated based on correction position and size with a margin of 5
        Rectangle boundingBox = new Rectangle(correction.getPosX() - 5, correction.getPosY() - 5, correction.getWidth() + 10, correction.getHeight() + 10);

        Map<String, Map<Double, TextSelection>> selectionMap = new HashMap<>();
        for (TextSelection textSeletion : union) {
            // remove spaces if any
            textSeletion.setText(textSeletion.getText().replace(" ", ""));
            // Build a map with text as key and a map with distance as key and a selection as value
            if (selectionMap.get(textSeletion.getText()) == null) {
                // The entry is created even if the selection is rejected below. Such texts add no
                // selections.
                selectionMap.put(textSeletion.getText(), new HashMap<>());
            }
            // Selection rectangle in page coordinates
            Rectangle selection = new Rectangle((int) Math.round(textSeletion.getX() + correction.getPosX()), (int) Math.round(textSeletion.getY() + correction.getPosY()), (int) Math.round(textSeletion.getWidth()),
                    (int) Math.round(textSeletion.getHeight()));
            // Check if selection and bounding box has some intersection -> if so we keep
            if (boundingBox.intersects(selection)) {
                // Calculate the distances between the center of the bounding box and the center of the current selection
                Double distance = Point2D.distance(boundingBox.getCenterX(), boundingBox.getCenterY(), selection.getCenterX(), selection.getCenterY());
                // Two selections with the same text at exactly the same distance keep only the
                // later one.
                selectionMap.get(textSeletion.getText()).put(distance, textSeletion);
            }
        }
        // The list is cleared only after its contents were copied into the union.
        correction.getTextSelection().clear();
        // Iterate trough all the search results
        for (Map<Double, TextSelection> entries : selectionMap.values()) {
            // Order selection by distance -> smallest distance means it's more likely to be the selection we are interested about
            List<Double> distances = new ArrayList<>(entries.keySet());
            Collections.sort(distances);
            // Amount of selection expected to exist per search result
            int count = distances.size() > 0 ? tokensCount(entries.get(distances.get(0))) : 0;
            for (int i = 0; i < distances.size() && i < count; i++) {
                correction.getTextSelection().add(entries.get(distances.get(i)));
            }
        }
    }

    protected int tokensCount(TextSelection textSelection) {
        int count = 0;
        // Blank text counts as 0.
        for (int j = 0; StringUtils.isNotBlank(textSelection.getText()) && j < searchTokens.length; j++) {
            if (textSelection.getText().contains(searchTokens[j]))
                count++;
        }
        return count;
    }
}
