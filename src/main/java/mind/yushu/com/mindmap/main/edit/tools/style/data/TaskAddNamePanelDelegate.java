/*
 * Delivers a task name along with the list of People entered together with it.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.People;

public interface TaskAddNamePanelDelegate {

	public void onAddTaskName(String name, List<People> peoples);
}
