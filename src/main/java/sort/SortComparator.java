package sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator for name ordering: subclasses compare display names with collator, which orders
 * Chinese names by their pinyin and Latin names alphabetically.
 */
public abstract class SortComparator<T> implements Comparator<T> {

    protected final Collator collator = Collator.getInstance(Locale.CHINA);
}
