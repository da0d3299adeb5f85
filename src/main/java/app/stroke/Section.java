/*
 * A titled, keyed group of labels whose equality compares only keys, null-safely; a non-Section
 * argument fails the cast, is printed, and ends in Object identity, which gives false.
 */
package app.stroke;

import android.text.TextUtils;

import java.util.List;

public class Section {

    public String title;
    public String key;
    public List<Label> labels;
    public Label label;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        try {
            Section label = (Section) obj;
            return TextUtils.equals(label.key, key);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(obj);
    }
}
