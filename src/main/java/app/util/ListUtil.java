/*
 * Null-tolerant helpers for lists: adding with duplicate or null checks, removing duplicates,
 * reversing, and joining strings. Equality always goes through equals, by way of contains or
 * direct calls.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    public static final String SEPARATOR = ",";

    public static <V> boolean addIfAbsent(List<V> list, V element) {
        // A null list, or an element already present by equals, returns false and leaves the list
        // unchanged.
        if (null == list || list.contains(element))
            return false;
        return list.add(element);
    }

    public static <V> int addAllIfAbsent(List<V> dest, List<V> src) {
        if (null == dest || isEmpty(src))
            return 0;
        final int nStart = dest.size();
        // Each source item is checked against dest as dest grows, so repeats within src are added
        // once. Example: dest [a] and src [a, b, b] adds b and returns 1.
        for (V v : src) {
            if (!dest.contains(v)) {
                dest.add(v);
            }
        }
        return dest.size() - nStart;
    }

    public static <V> boolean addNonNull(List<V> list, V element) {
        if (null == list || null == element)
            return false;
        return list.add(element);
    }

    public static <V> int removeDuplicates(List<V> list) {
        if (ListUtil.isEmpty(list))
            return 0;
        int nBegin = list.size();
        for (int i = 0, nLen = list.size(); i < nLen; i++) {
            // Keeps the first occurrence of each value. After a removal, j steps back and nLen is
            // refreshed, so the element shifted into position j is compared too. equals is called
            // on the kept element, so that element must not be null.
            for (int j = i + 1; j < nLen; j++) {
                if (list.get(i).equals(list.get(j))) {
                    list.remove(j);
                    nLen = list.size();
                    j--;
                }
            }
        }
        return nBegin - list.size();
    }

    public static <V> int sizeOf(List<V> list) {
        return list == null ? 0 : list.size();
    }

    public static <V> List<V> reverse(List<V> src) {
        // A null or empty input is returned as it is. Otherwise a new list is built and src is
        // left unchanged.
        if (isEmpty(src))
            return src;
        List<V> list = new ArrayList<V>(src.size());
        for (int i = src.size() - 1; i >= 0; i--) {
            list.add(src.get(i));
        }
        return list;
    }

    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    public static String joinWithComma(List<String> list) {
        return join(list, SEPARATOR);
    }

    public static String joinWithChar(List<String> list, char separator){
        return join(list, String.valueOf(separator));
    }

    public static String join(List<String> list, String separator) {
        if (isEmpty(list))
            return "";
        // A null separator falls back to the comma. Example: [a, b, c] with - gives a-b-c.
        if (separator == null)
            separator = SEPARATOR;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            if (i != list.size() - 1)
                builder.append(separator);
        }
        return builder.toString();
    }

}
