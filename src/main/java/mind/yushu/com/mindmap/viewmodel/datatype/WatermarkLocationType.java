/*
 * Four watermark corner positions keyed by the ints 0 to 3. from maps a stored int back to a
 * corner, and getName gives that corner's label from the app's string resources through
 * AppUiUtils.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import mind.yushu.com.R;

import app.ui2.AppUiUtils;

public enum WatermarkLocationType {
    LOCATION_TOP_LEFT(0),
    LOCATION_TOP_RIGHT(1),
    LOCATION_BOTTOM_LEFT(2),
    LOCATION_BOTTOM_RIGHT(3);

    private final int value;

    WatermarkLocationType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any int outside 0 to 3, such as -1 or 4, returns LOCATION_TOP_LEFT.
     */
    public static WatermarkLocationType from(int val) {
        WatermarkLocationType result = LOCATION_TOP_LEFT;
        for (WatermarkLocationType t : WatermarkLocationType.values()) {
            if (t.getValue() == val) {
                result = t;
            }
        }
        return result;
    }

    /**
     * Each of the four constants has its own case, so the empty-string default would only come
     * back for a constant added later without a case.
     */
    public String getName() {
        String name = "";
        switch (this) {
            case LOCATION_TOP_LEFT:
                name = AppUiUtils.getString(R.string.Top_Left);
                break;
            case LOCATION_TOP_RIGHT:
                name = AppUiUtils.getString(R.string.Top_RIGHT);
                break;
            case LOCATION_BOTTOM_LEFT:
                name = AppUiUtils.getString(R.string.Bottom_LEFT);
                break;
            case LOCATION_BOTTOM_RIGHT:
                name = AppUiUtils.getString(R.string.Bottom_Right);
                break;
        }
        return name;
    }
}
