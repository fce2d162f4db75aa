/*
 * Keeps the element ratings drawn on the correction document in step with the controller's ratings
 * property. On construction it pushes ratings with a positive relative area to the document, in
 * the controller's color. If the controller has a rating table property, it also registers a
 * listener on that property. Each table change pushes the filtered ratings again and reapplies the
 * last visibility. When the table reports a key, the listener selects that rating and its element
 * bounding box through the controller. Selection and visibility are stored locally, so getSelected
 * and isVisible reflect the last select and setVisibility calls.
 */
package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.proof.correctiondocument.ICorrDocument;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementBoundingBoxId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementRatingId;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementRatingTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class RatingComponentManager implements IRatingComponentManager {

    private final ICorrDocument corrDoc;
    private final CorrDocumentController controller;

    private ElementRatingId selectedRatingId;
    /**
     * Read from the controller only in init; the table listener reuses this stored value on every
     * update.
     */
    private int elementRatingColor;
    /**
     * False until setVisibility is called; the table listener reapplies it after replacing the
     * drawn ratings.
     */
    private boolean ratingsVisible;

    // constructor

    public RatingComponentManager(ICorrDocument corrDoc, CorrDocumentController controller) {
        this.corrDoc = corrDoc;
        this.controller = controller;
        init();
    }

    private void init() {
        // element ratings
        elementRatingColor = controller.getElementRatingColor();
        // Ratings with a relative area of zero or less are dropped before drawing.
        List<ElementRatingTO> ratings = getFilteredRatings(getRatings());
        corrDoc.setElementRatings(ratings, elementRatingColor);

        // table ratings
        ITablePropertyData<StructuredDataTO> eleRatingTable = controller.getElementRatingTableProperty();
        // With no table property, no listener is registered, and this manager never pushes ratings
        // to the document again after init.
        if (eleRatingTable != null) {
            eleRatingTable.addPropertyChangeListener(new ElementRatingTableListener());
        }
    }

    @Override
    public void select(IGraphicComponentId id, boolean scrollToComponent) {
        // The cast requires an ElementRatingId; any other id type throws ClassCastException.
        selectedRatingId = (ElementRatingId) id;

        // Every rating is deselected first and then only the given id is selected, so at most one
        // rating stays selected. The deselect set comes from the unfiltered list, so it also
        // covers ratings the area filter dropped.
        corrDoc.selectObjects(getElementRatingIds(), false, scrollToComponent);
        corrDoc.selectObjects(new HashSet<>(Arrays.asList(id)), true, scrollToComponent);
    }

    @Override
    public void setVisibility(boolean visibility, String... filteredConfigs) {
        // The string arguments are ignored; visibility applies to the ids of every rating in the
        // unfiltered list.
        ratingsVisible = visibility;
        corrDoc.showObjects(getElementRatingIds(), visibility);
    }

    // private methods

    private Set<IGraphicComponentId> getElementRatingIds() {
        List<ElementRatingTO> ratings = getRatings();
        // Ids are keyed by pro key alone, so ratings that share a pro key collapse into one set
        // entry.
        return ratings.stream().map(rating -> new ElementRatingId(rating.getProKey())).collect(Collectors.toSet());
    }

    private static Set<IGraphicComponentId> getElementRatingIds(ElementRatingTO... ratings) {
        // A null array yields an empty set rather than an exception.
        if (ratings != null) {
            return Stream.of(ratings).map(rating -> new ElementRatingId(rating.getProKey()))
                    .collect(Collectors.toSet());
        }
        return Collections.emptySet();
    }

    // IRatingComponentManager

    @Override
    public IGraphicComponentId getSelected() {
        return selectedRatingId;
    }

    @Override
    public ElementRatingTO getById(IGraphicComponentId id) {
        // Matches a rating whose pro key equals the id's value taken as an int. Returns null when
        // nothing matches or there are no ratings.
        ElementRatingId rid = (ElementRatingId) id;

        List<ElementRatingTO> ratings = getRatings();
        return ratings.stream().filter(rating -> rating.getProKey() == rid.getId().intValue()).findFirst().orElse(null);
    }

    @Override
    public boolean isVisible() {
        return ratingsVisible;
    }

    @Override
    public int getColor() {
        return elementRatingColor;
    }

    @Override
    public List<ElementRatingTO> getRatings() {
        IPropertyData<List<ElementRatingTO>> ratingsData = controller.getElementRatingsProperty();
        // A missing property yields an immutable empty list, so callers can stream the result
        // without a null check.
        if (ratingsData != null) {
            return ratingsData.getValue();
        }
        return Collections.emptyList();
    }

    // private methods

    private List<ElementRatingTO> getFilteredRatings(List<ElementRatingTO> ratings) {
        // Both paths return unmodifiable lists: the empty constant here, or the result of
        // Stream.toList below.
        if (ratings.isEmpty()) {
            return Collections.emptyList();
        }
        return ratings.stream()
                .filter(e -> e.getRelativeAreaPercent() > 0)
                .toList();
    }

    // inner classes

    private class ElementRatingTableListener implements IPropertyChangeListener {

        @Override
        public void propertyChanged(PEPropertyChangeEvent event) {
            List<ElementRatingTO> ratings = getFilteredRatings(getRatings());
            corrDoc.setElementRatings(ratings, elementRatingColor);
            // Only the ratings that were just drawn are shown or hidden, using the visibility from
            // the last setVisibility call.
            corrDoc.showObjects(getElementRatingIds(ratings.toArray(new ElementRatingTO[ratings.size()])), ratingsVisible);

            // The event value is cast unchecked to a list of strings, and its first entry is
            // parsed as a rating pro key. For example, ["42"] selects the rating whose pro key is
            // 42. A non-numeric entry throws NumberFormatException, and a null or empty list
            // leaves the selection unchanged.
            List<String> value = (List<String>) event.getSource().getValue();
            if (value != null && !value.isEmpty()) {
                Integer id = Integer.valueOf(value.get(0));
                select(new ElementRatingId(id), true);
                selectRatingComponent(ratings, id);
            }
        }

        private void selectRatingComponent(List<ElementRatingTO> ratings, int id) {
            // Looks only among the filtered ratings. A rating dropped for zero area was still
            // selected above, but no bounding box is selected for it.
            List<ElementRatingTO> selectedRating = ratings.stream().filter(rating -> rating.getProKey() == id).findAny()
                    .map(List::of).orElse(List.of());
            if (!selectedRating.isEmpty()) {
                ElementBoundingBoxId elementId = new ElementBoundingBoxId(selectedRating.get(0).getProKey(), selectedRating.get(0).getKavKey());
                // The bounding box id pairs the rating's pro key with its kav key, and the
                // selection is routed through the controller under the element bounding box
                // component type.
                controller.selectComponent(ComponentManagerFactory.ComponentType.ELEMENT_BOUNDING_BOX, elementId, false);
            }
        }
    }
}
