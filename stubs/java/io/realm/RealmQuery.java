package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.Consumer;

/**
 * Stand-in for Realm's RealmQuery: in memory, for this app's calls only. Conditions are ANDed and
 * run against the source's current rows each time; distinct and sort apply in the order called.
 */
public class RealmQuery<E> {

    /** The store the rows live in; null for a query on an unmanaged list. */
    private final RealmStore store;
    private final Supplier<List<E>> source;
    /** The list the query started from, or null. */
    private final RealmList<?> list;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<Consumer<List<E>>> steps = new ArrayList<>();

    RealmQuery(RealmStore store, Supplier<List<E>> source, RealmList<?> list) {
        this.store = store;
        this.source = source;
        this.list = list;
    }

    /** Case-sensitive substring test; a null field value never matches. */
    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    /** A path such as "label.string" matches when any list member's field matches. */
    public RealmQuery<E> contains(final String fieldName, final String value, final Case casing) {
        conditions.add(row -> matches(row, fieldName, value, casing == Case.INSENSITIVE, false));
        return this;
    }

    /** Case-sensitive equality; a null field value never matches. */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    /** The whole value matches; a path such as "label.string" as with contains. */
    public RealmQuery<E> equalTo(final String fieldName, final String value, final Case casing) {
        conditions.add(row -> matches(row, fieldName, value, casing == Case.INSENSITIVE, true));
        return this;
    }

    /** Keeps the first row for each value of the field. */
    public RealmQuery<E> distinct(final String fieldName) {
        steps.add(rows -> {
            Set<Object> seen = new HashSet<>();
            rows.removeIf(row -> !seen.add(RealmStore.read(row, fieldName)));
        });
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(final String fieldName, final Sort sortOrder) {
        Comparator<E> order =
                (a, b) -> compare(RealmStore.read(a, fieldName), RealmStore.read(b, fieldName));
        steps.add(rows -> rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order));
        return this;
    }

    /** Live results: they run this query again on each access. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(copy());
    }

    /** The first row, or null. */
    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return filtered().size();
    }

    /** The largest value (Long for whole numbers, else Double), or null when there are no rows. */
    public Number max(String fieldName) {
        Number best = null;
        for (E row : filtered()) {
            Object value = RealmStore.read(row, fieldName);
            if (value != null && (best == null || compare(value, best) > 0)) {
                best = (Number) value;
            }
        }
        if (best == null) {
            return null;
        }
        return isWhole(best) ? (Number) best.longValue() : (Number) best.doubleValue();
    }

    List<E> rows() {
        List<E> rows = filtered();
        for (Consumer<List<E>> step : steps) {
            step.accept(rows);
        }
        return rows;
    }

    RealmQuery<E> copy() {
        RealmQuery<E> copy = new RealmQuery<>(store, source, list);
        copy.conditions.addAll(conditions);
        copy.steps.addAll(steps);
        return copy;
    }

    RealmStore store() {
        return store;
    }

    boolean isValid() {
        return list == null || list.isValid();
    }

    private List<E> filtered() {
        List<E> rows = new ArrayList<>(source.get());
        for (Predicate<Object> condition : conditions) {
            rows.removeIf(condition.negate());
        }
        return rows;
    }

    private static boolean matches(Object row, String path, String value, boolean ignoreCase, boolean whole) {
        int dot = path.indexOf('.');
        Object field = RealmStore.read(row, dot < 0 ? path : path.substring(0, dot));
        if (dot >= 0) {
            String rest = path.substring(dot + 1);
            if (field instanceof RealmList) {
                for (Object member : ((RealmList<?>) field).snapshot()) {
                    if (member != null && matches(member, rest, value, ignoreCase, whole)) {
                        return true;
                    }
                }
                return false;
            }
            return field != null && matches(field, rest, value, ignoreCase, whole);
        }
        if (field == null || value == null) {
            return false;
        }
        String text = field.toString();
        if (whole) {
            return ignoreCase ? text.equalsIgnoreCase(value) : text.equals(value);
        }
        for (int i = 0; i + value.length() <= text.length(); i++) {
            if (text.regionMatches(ignoreCase, i, value, 0, value.length())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nulls first, numbers by value, Strings as Realm orders them (letter by letter in alphabet
     * order, a lowercase letter just before its capital), others (Boolean) by compareTo.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (isWhole(a) && isWhole(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            String x = (String) a, y = (String) b;
            for (int i = 0; i < Math.min(x.length(), y.length()); i++) {
                int order = Integer.compare(rank(x.charAt(i)), rank(y.charAt(i)));
                if (order != 0) {
                    return order;
                }
            }
            return Integer.compare(x.length(), y.length());
        }
        return ((Comparable) a).compareTo(b);
    }

    /** A letter's place: by its lowercase form, the capital just after. */
    private static int rank(char c) {
        return Character.toLowerCase(c) * 2 + (Character.isUpperCase(c) ? 1 : 0);
    }

    private static boolean isWhole(Object number) {
        return number instanceof Long || number instanceof Integer
                || number instanceof Short || number instanceof Byte;
    }
}
