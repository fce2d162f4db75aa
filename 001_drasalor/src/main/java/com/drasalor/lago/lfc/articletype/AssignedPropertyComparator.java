package com.drasalor.lago.lfc.articletype;

import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.Comparator;

/**
 * Comparator for property types and property type assignments.
 * Compares using (in that order of precedence) 
 * <ul>
 * <li>inheritance status
 * <li>mandatory property
 * <li>sortindex
 * <li>key
 * </ul>
 *
 * For property type assignments an additional step to sort by article type order number is done.
 */
public class AssignedPropertyComparator implements Comparator<FtyKeyObj> {

    private final ArticleType type;
    
    /**
     * Creates a new comparator for an article type and its property type keys.
     * 
     * @param type  the article type used to retrieve the inheritance status, mandatory status
     *              and sorting
     * @return a new comparator
     */
    public static Comparator<FtyKeyObj> forPropertyTypeKey(final ArticleType type) {
        return new AssignedPropertyComparator(type);
    }
    
    /**
     * Creates a new comparator for an article type and its property type assignments.
     * 
     * @param articleTypeAccessor   the accessor used for creating the article types for
     *              the property type assignments
     * @param type  the article type used to retrieve the inheritance status, mandatory status
     *              and sorting
     * @return a new comparator
     */
    public static Comparator<FazData> forPropertyTypeAssignment(
            final ArticleTypeHierarchyAccessor articleTypeAccessor, final ArticleType type) {
        final Comparator<FtyKeyObj> impl = forPropertyTypeKey(type);
        return new Comparator<FazData>() {
            @Override
            public int compare(FazData o1, FazData o2) {
                // Orders first by the article type number of the owning article type.
                FtyKeyObj key1 = new FtyKeyObj(o1.getFazftykeyi());
                FtyKeyObj key2 = new FtyKeyObj(o2.getFazftykeyi());
                ArticleType articleType1 = (articleTypeAccessor != null) ? 
                        articleTypeAccessor.getArticleType(new AtyKeyObj(o1.getFazatykeyi())) : null;
                ArticleType articleType2 = (articleTypeAccessor != null) ? 
                        articleTypeAccessor.getArticleType(new AtyKeyObj(o2.getFazatykeyi())) : null;
                int c = 0;
                if (articleType1 != null && articleType2 != null) {
                    c = articleType1.getArticleTypeData().getAtynums() - articleType2.getArticleTypeData().getAtynums();
                } else {
                    // When either article type cannot be resolved, the article type keys are
                    // compared instead.
                    c = o1.getFazatykeyi() - o2.getFazatykeyi();
                }
                if (c == 0) {
                    c = impl.compare(key1, key2);
                }
                if (c == 0) {
                    // The assignment's own number is the last tie-breaker.
                    c = o1.getFaznums() - o2.getFaznums();
                }
                return c;
            }
        };
    }

    /**
     * Creates a new comparator for an article type and its properties.
     *
     * @param type  the article type used to retrieve the inheritance status, mandatory status
     *              and sorting
     * @return a new comparator
     */
    public static Comparator<AflData> forProperty(final ArticleType type) {
        final Comparator<AflKeyObj> impl = forPropertyKey(type);
        return new Comparator<AflData>() {
            @Override
            public int compare(AflData o1, AflData o2) {
                AflKeyObj key1 = o1.createKeyObj();
                AflKeyObj key2 = o2.createKeyObj();
                int c = impl.compare(key1, key2);
                if (c == 0) {
                    // Equal keys are ordered by plain String comparison, which does not depend on
                    // the locale.
                    c = o1.getAflfldc().compareTo(o2.getAflfldc());
                }
                return c;
            }
        };
    }

    /**
     * Creates a new comparator for an article type and its property keys.
     *
     * @param type  the article type used to retrieve the inheritance status, mandatory status
     *              and sorting
     * @return a new comparator
     */
    public static Comparator<AflKeyObj> forPropertyKey(final ArticleType type) {
        final Comparator<FtyKeyObj> impl = forPropertyTypeKey(type);
        return new Comparator<AflKeyObj>() {
            @Override
            public int compare(AflKeyObj o1, AflKeyObj o2) {
                FtyKeyObj key1 = new FtyKeyObj(o1.getAflftykeyi());
                FtyKeyObj key2 = new FtyKeyObj(o2.getAflftykeyi());
                int c = impl.compare(key1, key2);
                if (c == 0) {
                    // For the same property type, sorts by article key, then by kav key.
                    c = o1.getAflartkeyi() - o2.getAflartkeyi();
                    if (c == 0) {
                        c = o1.getAflkavkeyi() - o2.getAflkavkeyi();
                    }
                }
                return c;
            }
        };
    }

    private AssignedPropertyComparator(ArticleType type) {
        this.type = type;
    }
    
    /**
     * Inherited means not own to this type. Inherited comes before own, mandatory before optional,
     * then lower sort index, then lower key. All differences are taken by subtraction, so keys and
     * indices must stay in a range where the difference fits in an int.
     */
    @Override
    public int compare(FtyKeyObj key1, FtyKeyObj key2) {
        // 1st criterion: inherited first.

        boolean inherited1 = !type.isOwnPropertyType(key1);
        boolean inherited2 = !type.isOwnPropertyType(key2);
        if (inherited1) {
            if (!inherited2) {
                return -1;
            }
        } else {
            if (inherited2) {
                return 1;
            }
        }

        // 2nd criterion: mandatory first
        boolean mandatory1 = type.isMandatoryProperty(key1);
        boolean mandatory2 = type.isMandatoryProperty(key2);
        if (mandatory1) {
            if (!mandatory2) {
                return -1;
            }
        } else {
            if (mandatory2) {
                return 1;
            }
        }

        int n1 = type.getPropertySortIndex(key1);
        int n2 = type.getPropertySortIndex(key2);

        // 3rd criterion: sort index
        // Climb up the hierarchy

        ArticleType parent = type.getParent();
        // On a tie, the parents' sort indices are compared, going up to the first level where they
        // differ or to the root. For example, 0 and 0 here but 2 and 5 in the parent puts key1
        // first.
        while (n1 == n2 && parent != null) {
            n1 = parent.getPropertySortIndex(key1);
            n2 = parent.getPropertySortIndex(key2);
            parent = parent.getParent();
        }

        // 4th criterion: key
        if (n1 == n2) {
            return key1.getFtykeyi() - key2.getFtykeyi();
        }

        return n1 - n2;
    }
}
