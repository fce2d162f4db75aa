/*
 * Maps slash-separated keys of the form configName/sectionName/tagName onto the central
 * configuration hierarchy, and returns the children of each key as tree rows. createKey builds
 * keys and escapes backslashes and slashes inside segments. splitKeySegments splits keys and
 * reverses that escaping. The number of segments picks the level: none lists configurations, one
 * lists sections, two lists tags, and three returns the tag's value.
 */
package com.drasalor.webservices.common.lfc.centralconfig.structured;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CentralConfigUtils {
    private CentralConfigUtils() {
        // no-op
    }

    public static List<StructuredDataTO> getFromKeys(final IAccessor accessor, final List<String> keys, final boolean bTagsAsLeaf) {
        // Each key's children are looked up separately, and the resulting lists are joined in key
        // order.
        return Lists.concat(Lists.transform(keys, new Function<String, List<StructuredDataTO>>() {
            @Override
            public List<StructuredDataTO> apply(final String in) {
                return getFromKey(accessor, in, bTagsAsLeaf);
            }
        }));
    }

    /**
     * gets the tree children for the following key structure:
     *
     * <p><code>configName/sectionName/tagName</code>
     *
     */
    public static List<StructuredDataTO> getFromKey(final IAccessor accessor, final String key, final boolean bTagsAsLeaf) {
        // An empty key, or one with only trailing slashes, gives no segments and so lists
        // configuration names.
        final List<String> segments = splitKeySegments(key);
        try {
            List<String> values;
            switch (segments.size()) {
            case 0:
                values = Lists.newArrayList(accessor.getConfigurationNames());
                break;
            case 1:
                values = Lists.newArrayList(accessor.getSectionNames(segments.get(0)));
                break;
            case 2:
                values = Lists.newArrayList(accessor.getTags(segments.get(0), segments.get(1)));
                // With tag leaves, each returned string becomes a three-segment key whose row
                // carries the name and its value and is marked as childless.
                if (bTagsAsLeaf) {
                    final List<StructuredDataTO> ret = new ArrayList<StructuredDataTO>();
                    for (final String tag : values) {
                        final String value = accessor.getValue(segments.get(0), segments.get(1), tag);

                        final StructuredDataTO to = new StructuredDataTO();
                        to.setKey(createKey(Lists.newArrayList(new String[] { segments.get(0), segments.get(1), tag })));
                        to.setParentKey(createKey(Lists.newArrayList(new String[] { segments.get(0), segments.get(1) })));
                        to.setColumnData(new String[] { tag, value });
                        to.setMayHaveChildren(false);
                        ret.add(to);
                    }
                    return ret;
                }
                break;
            case 3:
                return convertLeaf(segments, accessor.getValue(segments.get(0), segments.get(1), segments.get(2)));
            // Keys with four or more segments have no children.
            default:
                return Collections.emptyList();
            }
            // Configuration names, section names, and tags when bTagsAsLeaf is false all become
            // inner rows with one name column.
            return convertInner(segments, values);
        } catch (final ComoException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<StructuredDataTO> convertLeaf(final List<String> key, final String value) {
        // The parent is the key without its last segment; for example [cfg, sec, tag] has parent
        // cfg/sec.
        final List<String> parentKey = key.subList(0, key.size() - 1);
        final StructuredDataTO to = new StructuredDataTO();
        to.setKey(createKey(key));
        to.setParentKey(createKey(parentKey));
        to.setMayHaveChildren(false);
        to.setColumnData(new String[] { value });
        return Lists.newArrayList(new StructuredDataTO[] { to });
    }

    private static List<StructuredDataTO> convertInner(final List<String> parentKey, final List<String> values) {
        return Lists.transform(values, new Function<String, StructuredDataTO>() {
            @Override
            public StructuredDataTO apply(final String in) {
                final StructuredDataTO to = new StructuredDataTO();
                to.setParentKey(createKey(parentKey));
                // The child's key is the parent segments plus this name, escaped and joined by
                // createKey.
                to.setKey(createKey(Lists.concat(Arrays.asList(new List[] { parentKey, Lists.newArrayList(new String[] { in }) }))));
                to.setColumnData(new String[] { in });
                return to;
            }
        });
    }

    /**
     * Trailing empty segments are dropped.
     */
    public static List<String> splitKeySegments(final String key) {
        // splits at each unescaped '/' and undoes the escaping done by createKey
        final List<String> segments = new ArrayList<String>();
        final StringBuilder segment = new StringBuilder();
        // Counts the consecutive backslashes just before the current character; a slash preceded
        // by 2 or 3 of them, modulo 4, is an escaped slash inside a segment.
        int backslashes = 0;
        for (final char c : key.toCharArray()) {
            // Example: createKey turns segment a/b into a\\/b; two backslashes precede the slash,
            // so both are removed and the slash is kept, giving a/b.
            if (c == '/' && backslashes % 4 >= 2) {
                segment.setLength(segment.length() - 2);
                segment.append(c);
            } else if (c == '/') {
                // At a real separator, each run of four backslashes turns back into two; for
                // example x\\\\/y splits into x\\ and y, since four backslashes give 0 modulo 4.
                segments.add(segment.toString().replace("\\\\\\\\", "\\\\")); //$NON-NLS-1$ //$NON-NLS-2$
                segment.setLength(0);
            } else {
                segment.append(c);
            }
            backslashes = c == '\\' ? backslashes + 1 : 0;
        }
        // The text after the last separator is always added, even when empty, and is trimmed
        // below.
        segments.add(segment.toString().replace("\\\\\\\\", "\\\\")); //$NON-NLS-1$ //$NON-NLS-2$
        while (!segments.isEmpty() && segments.get(segments.size() - 1).length() == 0) {
            segments.remove(segments.size() - 1);
        }
        return segments;
    }

    public static String createKey(final List<String> segments) {
        return Lists.join(Lists.transform(segments, new Function<String, String>() {
            @Override
            public String apply(final String in) {
                // Each pair of backslashes becomes four, and each slash gets two backslashes in
                // front of it.
                return in.replace("\\\\", "\\\\\\\\").replace("/", "\\\\/"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
        }), "/"); //$NON-NLS-1$
    }
}
