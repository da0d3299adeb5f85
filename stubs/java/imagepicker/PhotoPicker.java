/*
 * Stand-in for the image-picker library's PhotoPicker (served by no registry). The library's own
 * gallery screen is replaced by PhotoPickerActivity, which asks the system for one picture and
 * returns its file path under "select_result", as the library does.
 */
package imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {
    public static final String EXTRA_SELECT_RESULT = "select_result";

    private boolean showCamera;
    private int maxCount = 1;
    private ArrayList<String> selected = new ArrayList<>();

    public static PhotoPicker create(Activity activity) {
        return new PhotoPicker();
    }

    public PhotoPicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public PhotoPicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PhotoPicker reset() {
        selected = new ArrayList<>();
        return this;
    }

    public PhotoPicker setSelected(ArrayList<String> selected) {
        this.selected = selected == null ? new ArrayList<>() : selected;
        return this;
    }

    /** location ([x, y, width, height] of the caller's view) is where the library animates from. */
    public void start(Activity activity, int[] location, int requestCode) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("show_camera", showCamera);
        intent.putStringArrayListExtra("selected", selected);
        intent.putExtra("location", location);
        activity.startActivityForResult(intent, requestCode);
    }
}
