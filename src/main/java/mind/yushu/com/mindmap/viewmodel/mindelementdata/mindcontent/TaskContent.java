/*
 * Holds a task attached to a mind-map element: optional start and end timestamps, priority,
 * overall progress, per-subtask progress values and the assigned people. copy makes a duplicate
 * with its own lists, and equal compares tasks field by field. getContentText and getExplain turn
 * the times, people and progress into display strings through TimeUtils and localized resources.
 * getContentText treats -1 as an unset time, while getExplain treats any value of 0 or less as
 * unset.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.utils.StringUtils;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

/**
 * 用来描述任务的类
 */
public class TaskContent extends MindElementContent {
    //开始时间
    public long startTime = -1;
    //结束时间
    public long endTime = -1;
    //字体大小
    public int textFontSize = 11;
    //任务优先级
    public int priority = 1;
    //任务的进度，即任务完成进度
    public int taskProgress;
    //子任务的完成程度
    public List<Integer> sonTaskProgress = new ArrayList<>();

    /**
     * Assigned people in display order; getPeopleName joins their names in this order.
     */
    public List<People> peoples = new ArrayList<>();

    /**
     * Both lists are rebuilt: subtask values become new Integer objects and each person is copied
     * with People.copy. Adding or removing entries on the copy's lists therefore does not affect
     * this task.
     */
    public TaskContent copy(){
        TaskContent taskContent = new TaskContent();
        taskContent.x = x;
        taskContent.y = y;
        taskContent.width = width;
        taskContent.height = height;
        taskContent.startTime = startTime;
        taskContent.endTime = endTime;
        taskContent.textFontSize = textFontSize;
        taskContent.taskProgress = taskProgress;
        taskContent.priority = priority;
        List<Integer> tempIntList = new ArrayList<>();
        for (Integer i : sonTaskProgress) {
            tempIntList.add(Integer.valueOf(i.intValue()));
        }
        taskContent.sonTaskProgress = tempIntList;
        List<People> tempPeoList = new ArrayList<>();
        for (People p : peoples) {
            tempPeoList.add(p.copy());
        }
        taskContent.peoples = tempPeoList;
        return taskContent;
    }

    /**
     * isEqual means a difference was found. Each list is compared only after its sizes match, and
     * its loop stops at the first mismatch. People are compared with People.equal at the same
     * index, so the same people in another order count as different.
     */
    public boolean equal(TaskContent content){
        boolean isEqual = false;
        isEqual = (content.x == x) ? false : true;
        isEqual = isEqual ? true : ((content.y == y) ? false : true);
        isEqual = isEqual ? true : ((content.width == width) ? false : true);
        isEqual = isEqual ? true : ((content.height == height) ? false : true);
        isEqual = isEqual ? true : ((content.startTime == startTime) ? false : true);
        isEqual = isEqual ? true : ((content.endTime == endTime) ? false : true);
        isEqual = isEqual ? true : ((content.textFontSize == textFontSize) ? false : true);
        isEqual = isEqual ? true : ((content.taskProgress == taskProgress) ? false : true);
        isEqual = isEqual ? true : ((content.priority == priority) ? false : true);
        isEqual = isEqual ? true : ((content.sonTaskProgress.size() == sonTaskProgress.size()) ? false : true);

        if (!isEqual){
            int size = content.sonTaskProgress.size();
            for (int i = 0; i < size; i++){
                isEqual = isEqual ? true : ((content.sonTaskProgress.get(i) == sonTaskProgress.get(i)) ? false : true);
                if (isEqual){
                    break;
                }
            }
        }

        isEqual = isEqual ? true : ((content.peoples.size() == peoples.size()) ? false : true);

        if (!isEqual){
            int size = content.peoples.size();
            for (int i = 0; i < size; i++){
                isEqual = isEqual ? true : ((content.peoples.get(i).equal(peoples.get(i))) ? false : true);
                if (isEqual){
                    break;
                }
            }
        }
        return !isEqual;
    }

    /**
     * Builds a line of the form "start : end (names)", writing -- for an unset time. Example: a
     * start, an end of -1 and people A and B give "start : -- (A,B)". No times with those people
     * give "-- : -- (A,B)". No times and no people give an empty string.
     */
    public String getContentText(){
        String strDate = "";
        if (startTime > -1 && endTime > -1){
            strDate = TimeUtils.formatMonthDayHour(startTime) + " : " + TimeUtils.formatMonthDayHour(endTime) +  " ";
        }else if (startTime > -1 && endTime == -1){
            strDate = TimeUtils.formatMonthDayHour(startTime) + " : -- ";
        }else if(startTime == -1 && endTime > -1){
            strDate = "-- : " + TimeUtils.formatMonthDayHour(endTime) +  " ";
        }

        String peos = getPeopleName();
        if (StringUtils.isEmpty(strDate) && StringUtils.isEmpty(peos)){
            return "";
        }else if(StringUtils.isEmpty(peos)){
            return strDate;
        }else if(StringUtils.isEmpty(strDate)){
            return (strDate + "-- : -- (" + peos + ")");
        }else{
            return (strDate + "(" + peos + ")");
        }
    }

    /**
     * Joins names with commas and no spaces: names A, B and C give "A,B,C", and an empty list
     * gives an empty string.
     */
    public String getPeopleName(){
        String peopName = "";
        for (int i = 0; i < peoples.size(); i++) {
            peopName += ((i > 0 ? ("," + peoples.get(i).name) : peoples.get(i).name));
        }
        return peopName;
    }

    /**
     * Describes the task's status relative to TimeUtils.now(), then appends the progress, joined
     * by " | ". The first matching branch wins: not started (start in the future), ended (end in
     * the past), in progress (start passed, end unset or ahead), or end time only. Example: a
     * start one hour ago with no end gives the in-progress-time text with the elapsed hour, then "
     * | " and the progress.
     */
    public String getExplain(){
        String text = "";
        long currentTime = TimeUtils.now();
        // 开始时间晚于当前时间，任务未开始
        if (startTime > currentTime && startTime > 0){
            String start = TimeUtils.formatDuration(startTime - currentTime);
            text = start + " " + AppUiUtils.getString(R.string.Mind_Style_Edit_Task_After_Start);
        }
        // 结束时间早于当前时间，任务结束
        else if (endTime < currentTime && endTime > 0){
            String end = TimeUtils.formatDuration(currentTime - endTime);
            text = "" + AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Ended) + ": " + end;
        }
        // 开始时间早于当前时间，结束时间未设置或晚于当前时间，任务进行中
        else if (startTime > 0 && startTime < currentTime && (endTime <= 0 || endTime > currentTime)){
            if (startTime == 0 && endTime > 0){
                if (endTime > currentTime){
                    String end = TimeUtils.formatDuration(endTime - currentTime);
                    text = "" + AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Ing) + ": " + end;
                }else{
                    String end = TimeUtils.formatDuration(currentTime - endTime);
                    text = "" + AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Ended) + ": " + end;
                }
            }else if(endTime <= 0 && startTime > 0){
                if (startTime > currentTime){
                    String start = TimeUtils.formatDuration(startTime - currentTime);
                    text = start + " " + AppUiUtils.getString(R.string.Mind_Style_Edit_Task_After_Start);
                }else{
                    String start = TimeUtils.formatDuration(currentTime - startTime);
                    text = AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Ing_Time) + ": " + start;
                }
            }else if(startTime > 0 && endTime > 0 && startTime < currentTime && endTime > currentTime){
                String end = TimeUtils.formatDuration(endTime - currentTime);
                text = "" + AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Ing) + ": " + end;
            }
        }
        // 只存在结束时间
        else if (startTime <= 0 && endTime > 0){
            if (endTime > currentTime){
                String end = TimeUtils.formatDuration(endTime - currentTime);
                text = "" + AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Ing) + ": " + end;
            }else{
                String end = TimeUtils.formatDuration(currentTime - endTime);
                text = "" + AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Ended) + ": " + end;
            }
        }

        // 特殊错误值验证
        if (taskProgress < 0){
            taskProgress = 0;
        }
        // 进度文字
        if (!StringUtils.isEmpty(text)){
            text += " | ";
        }
        // Values of 100 or more show the complete text instead of a percentage; a value of 40
        // shows the progress label followed by "40%".
        if (taskProgress < 100){
            text += (AppUiUtils.getString(R.string.Mind_Style_Task_Edit_Progress) + ": " + taskProgress + "%");
        }else{
            text += AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Complete);
        }
        return text;
    }

    /**
     * The four stick methods below have empty bodies: applying text or generalization style to a
     * task leaves all of its fields unchanged.
     */
    public void stickStyle(TextContent textContent) {

    }

    public void stickStyle(GeneralizationContent generalizationContent) {

    }

    public void stickColorStyle(TextContent textContent) {

    }

    public void stickColorStyle(GeneralizationContent generalizationContent) {

    }
}
