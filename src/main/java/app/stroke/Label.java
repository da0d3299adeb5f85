/*
 * A key-and-text pair whose equality and hash use only the key, so labels with the same key but
 * different text match in sets and maps.
 */
package app.stroke;

import android.text.TextUtils;

public class Label {

    public String key;
    public String text;

    public Label(String key, String text, long leReviewDate) {
        this.key = key;
        this.text = text;
    }

    public Label() {
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (obj == null) {
                return false;
            }
            // A non-Label argument throws here; the catch prints it, and Object.equals then
            // returns false.
            Label label = (Label) obj;
            return TextUtils.equals(label.key, this.key);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
