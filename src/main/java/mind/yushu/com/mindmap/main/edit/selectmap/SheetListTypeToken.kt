/*
 * Gson type token for parsing sheet page lists into MindSheetageListBean.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import com.google.gson.reflect.TypeToken
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetageListBean

class SheetListTypeToken : TypeToken<MindSheetageListBean>()
