/*
 * Carries account balances, a withdrawable flag, an intro link and status as immutable data with
 * generated equality.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class MyAccountResponse(val mbeansNum: Float,
                             val mcoinsNum: Float,
                             val withdrawable: Boolean,
                             val introURL: String,
                             val status: String)
