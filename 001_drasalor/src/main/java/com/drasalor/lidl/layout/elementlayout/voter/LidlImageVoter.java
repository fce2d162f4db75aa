/*
 * Returns the images assigned to an element that the veto caster accepts for the provider's
 * current date, in a fixed order. The data provider supplies the assignments, the cluster
 * filtering, the image rows and the current date. The loader is used only by the date comparator.
 * Whether images are ordered by asset date or by assignment position is read once from the
 * provider at construction.
 */
package com.drasalor.lidl.layout.elementlayout.voter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IBaseDataSetLoader;
import com.drasalor.lago.lfc.layout.elementlayout.voter.AbstractImageVoter;
import com.drasalor.lago.lfc.layout.elementlayout.voter.ImageVetoCaster;
import com.drasalor.lago.lfc.layout.model.IVoterDataProvider;
import com.drasalor.lago.lfc.mediaassignment.BldComparator;
import com.drasalor.lago.lfc.mediaassignment.BozComparator;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class LidlImageVoter extends AbstractImageVoter {

    private IBaseDataSetLoader daoMgr;
    private final boolean sortAssetsByDate;

    public LidlImageVoter(IBaseDataSetLoader daoMgr, IVoterDataProvider provider) {
        super(provider);
        this.daoMgr = daoMgr;
        sortAssetsByDate = provider.isSortAssetsByDate();
    }

    /**
     * Turns the checked exception into an unchecked one, because the check runs inside a stream
     * filter lambda, which cannot throw ComoException.
     */
    private boolean isUsable(ImageVetoCaster imageVetoCaster, BldData bldRow, Date currentDate) {
        try {
            return imageVetoCaster.isUsable(bldRow, currentDate);
        } catch (ComoException e) {
            throw new RuntimeException("Unable to check asset usability.", e); //NOSONAR
        }
    }

    @Override
    public BldData[] vote(int elementKey, ImageVetoCaster imageVetoCaster, boolean elementAssetsOnly) throws ComoException {

        final IVoterDataProvider provider = getDataProvider();
        BozData[] bozList = provider.getImageAssignments(elementKey);
        if (elementAssetsOnly) {
            // Keeps only the assignments of the element type. This filtered list is also the one
            // the position sort uses later.
            bozList = Arrays.stream(bozList).filter(bozData -> bozData.getBoztyps() == BoztypEnum.BOZ_ELEMENT.value).toArray(BozData[]::new);
        }

        // Collecting into a set drops duplicate image keys when one image is assigned more than
        // once.
        Set<BldKeyObj> keys = Arrays.stream(bozList).map(bozRow -> new BldKeyObj(bozRow.getBozbldkeyi())).collect(Collectors.toSet());

        // The cluster filter may narrow the keys further. Its result is collected into a set
        // again, so any duplicates it returns are dropped.
        keys = Arrays.stream(provider.filterImagesForCluster(keys.stream().toArray(BldKeyObj[]::new), elementKey)).collect(Collectors.toSet());
        BldData[] images = provider.getImages(keys.stream().toArray(BldKeyObj[]::new));
        Date currentDate = getDataProvider().getCurrentDate();
        images = Arrays.stream(images).filter(bldRow -> isUsable(imageVetoCaster, bldRow, currentDate)).toArray(BldData[]::new);

        // Zero or one image needs no ordering.
        if (images.length > 1) {
            if (sortAssetsByDate) {
                // Sort by asset date:
                Arrays.sort(images, new BldComparator(daoMgr));
            } else {
                // Sort by positions in the assignment list:
                Arrays.sort(bozList, new BozComparator());
                // distinct keeps only the first occurrence of each image key, so a key's index in
                // this list is its earliest position in the sorted assignments.
                List<BldKeyObj> sortedKeys = Arrays.stream(bozList).map(bozRow -> new BldKeyObj(bozRow.getBozbldkeyi())).distinct()
                        .collect(Collectors.toList());
                // Images whose key is in the list come first, ordered by list index, and images
                // with unknown keys go last. Arrays.sort on objects is stable, so unknown images
                // keep their relative order. Example: list [A,B] and images [X,B,A] give indexes
                // -1, 1, 0, which sort to [A,B,X].
                Arrays.sort(images, (b1, b2) -> {
                    int index1 = sortedKeys.indexOf(b1.createKeyObj());
                    int index2 = sortedKeys.indexOf(b2.createKeyObj());
                    if (index1 != -1 && index2 != -1) { // both found
                        return index1 - index2;
                    } else if (index1 != -1) { // only b1 found
                        return -1;
                    } else if (index2 != -1) { // only b2 found
                        return 1;
                    } else { // none of both found -> keep order
                        return 0;
                    }
                });
            }
        }

        return images;
    }

}
