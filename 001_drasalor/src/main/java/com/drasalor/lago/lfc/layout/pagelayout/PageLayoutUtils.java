/*
 * Static helpers: one reports whether any page of a document's page layout model has a page
 * layout, and one parses a component layout object's id into a KomData key.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;

import java.util.List;
import java.util.Optional;
import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.stream.Collectors;

public final class PageLayoutUtils {


    private PageLayoutUtils() {
        // Hide public constructor
    }

    public static boolean hasPageLayout(LayoutModel layoutModel, final LayoutDocument document) {
        MDocument pageLayoutModel = layoutModel.getPageLayoutModel(document);
        // Returns on the first page that has a layout, and false for a model with zero pages.
        for (int i = 0; i < pageLayoutModel.getPageCount(); i++) {
            if (pageLayoutModel.getPage(i).hasPageLayout()) {
                return true;
            }
        }
        return false;
    }

    public static Optional<DataSet> getIdentifier(LayoutObjectTO layoutObjectTO) {

        if (layoutObjectTO != null && layoutObjectTO.getType().equals(LayoutObjectType.COMPONENT)) {
            Scanner scan = new Scanner(layoutObjectTO.getId());
            // The pattern also matches empty strings between non-digits, and the filter drops
            // those. Example: id "12-345-7" gives ["12", "345", "7"], which becomes KomData(12,
            // 345); the third group is ignored.
            List<String> identifier = scan.findAll("[0-9]*")
                    .map(MatchResult::group)
                    .filter(digits -> !digits.isEmpty())
                    .collect(Collectors.toList());
            // Fewer than two digit groups, or a layout object that is not a component, gives an
            // empty result. A group too large for int makes parseInt throw NumberFormatException.
            if (identifier.size() >= 2) {
                return Optional.of(new KomData(Integer.parseInt(identifier.get(0)), Integer.parseInt(identifier.get(1))));
            }
        }

        return Optional.empty();
    }


}
