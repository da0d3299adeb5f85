package com.cn.zlh.dgj.worker;

import android.app.Activity;

/**
 * Unit-test entry of the About screen (development builds): an empty screen.
 */
public class TestUnitActivity extends Activity {
}
