/*
 * Adapts a SortItem comparator so that objects implementing JUnit's Sortable can be sorted with
 * it. compare forwards to the wrapped comparator, and sortObject hands this adapter to a Sortable.
 */
package app.sort;

import java.util.Comparator;

import org.junit.runner.manipulation.Sortable;

import app.sort.item.SortItem;

/**
 * Sorts {@link Sortable} objects with a wrapped {@link Comparator}.
 */
public class ComparatorSorter implements Comparator<SortItem> {
    private final Comparator<SortItem> comparator;

    static {
        new ComparatorSorter(
                new Comparator<SortItem>() {
                    public int compare(SortItem o1, SortItem o2) {
                        return 0;
                    }
                });
    }

    public ComparatorSorter(Comparator<SortItem> comparator) {
        this.comparator = comparator;
    }

    public void sortObject(Object o) {
        // Objects that are not Sortable are left untouched, without any error.
        if (o instanceof Sortable) {
            Sortable sortable = (Sortable) o;
            sortable.sort(this);
        }
    }

    /**
     * The result, and any exception or null handling, comes straight from the comparator given to
     * the constructor.
     */
    public int compare(SortItem o1, SortItem o2) {
        return comparator.compare(o1, o2);
    }


}
