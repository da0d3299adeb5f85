/*
 * Counts ids upward from a shared instance: the first next after creation or reset starts from a
 * fixed seed, returning 2141296576, then 2141296577.
 */
package app.mindmap.style;

public class IdGenerator2 {

    public static int initialValue = -1;
    public static IdGenerator2 shared = new IdGenerator2();

    private int current = initialValue;

    public int next() {
        if (current == initialValue) {
            current = 2141296575;
        }
        current += 1;
        return current;
    }

    public void reset() {
        current = initialValue;
    }
}
