/*
 * Receives the picked, cropped or chosen file plus the activity result behind it.
 */
package mind.yushu.com.mindmap.main.helper;

import android.content.Intent;

import java.io.File;

public interface FileSelectCallBack {
   void  getFile(File file, int requestCode, int resultCode, Intent data);
}
