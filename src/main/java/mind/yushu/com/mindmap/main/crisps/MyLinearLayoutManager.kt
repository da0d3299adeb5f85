package mind.yushu.com.mindmap.main.crisps

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The layout manager of the refreshable lists.
 */
class MyLinearLayoutManager(context: Context) : LinearLayoutManager(context)
