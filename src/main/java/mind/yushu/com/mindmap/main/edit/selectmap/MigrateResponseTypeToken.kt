/*
 * Gson type token for parsing migrate-sheet replies into MigrateSheetResponse.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import com.google.gson.reflect.TypeToken
import mind.yushu.com.mindmap.main.kotlinTools.bean.MigrateSheetResponse

class MigrateResponseTypeToken : TypeToken<MigrateSheetResponse>()
