/*
 * Turns lines of plain text into a mind map outline by reworking the lines that MarkdownFileImport
 * separates. dataSeparator first runs mergeRow, which joins lines that seem to continue the
 * previous one, then paragraphAnalysis, which splits lines at sentence-ending punctuation into
 * indented children. Both passes read and replace the inherited dataList. The marker and
 * punctuation maps filled by the constructor drive these choices. When the inherited import
 * finishes, finishWork opens the new map in EditMindmapActivity, only notifies the listener, or
 * shows a parse failure toast.
 */
package mind.yushu.com.mindmap.core.dataformat;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ToastUtils;

public class ScanPictureImportMap extends MarkdownFileImport {
    private String[] NumberChineseCharacters = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二", "十三"
            , "十四", "十五", "十六", "十七", "十八"};
    private String[] LetterCharacters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    /**
     * Used as sets: each map stores a string as both key and value, and only containsKey is
     * checked. StartHeadStr holds line-opening markers such as '1.', '(a' or '第三'.
     */
    private Map<String, String> StartHeadStr = new HashMap<>();
    /**
     * Punctuation after which mergeRow treats the next line as a continuation.
     */
    private Map<String, String> NotEndingRowStr = new HashMap<>();
    /**
     * Sentence ends, used by mergeRow and as split points in splitStrByEndChar. ':' and '：' are in
     * both maps.
     */
    private Map<String, String> EndingRowStr = new HashMap<>();
    private Map<String, Integer> allRowWidth = new HashMap<>();

    private int maxRowWidth = 10;

    private boolean openMindMap = true;
    private ScanPictureListen listen;

    public ScanPictureImportMap setListen(ScanPictureListen listen) {
        this.listen = listen;
        return this;
    }

    public ScanPictureListen getListen() {
        return listen;
    }

    public ScanPictureImportMap(String content, boolean openMindMap) {
        super(content);
        this.openMindMap = openMindMap;

        NotEndingRowStr.put(",", ",");
        NotEndingRowStr.put("，", ",");
        NotEndingRowStr.put("、", ",");
        NotEndingRowStr.put(":", ",");
        NotEndingRowStr.put("：", ",");


        EndingRowStr.put(".", ".");
        EndingRowStr.put(":", ":");
        EndingRowStr.put("。", "。");
        EndingRowStr.put("：", "：");
        EndingRowStr.put("?", "?");
        EndingRowStr.put("？", "？");
        EndingRowStr.put(";", ";");
        EndingRowStr.put("；", "；");
        EndingRowStr.put("!", "!");
        EndingRowStr.put("！", "！");

        addHeadEndChar("首先", true);
        addHeadEndChar("其次", true);
        addHeadEndChar("最后", true);
        addHeadEndChar("Firstly", false);
        addHeadEndChar("Secondly", false);
        addHeadEndChar("Thirdly", false);
        addHeadEndChar("Fourtthly", false);

        // For i from 0 to 14 this registers the digits both as 'i' and as '0i', so '7.' and '07.'
        // are both markers. It also adds the Chinese numeral with and without a '第' prefix, and,
        // for i below 10, the letters a to j in both cases.
        for (int i = 0; i < 15; i++) {
            addHeadEndChar("" + i, false);
            addHeadEndChar("0" + i, false);

            if (NumberChineseCharacters.length > i) {
                addHeadEndChar("第" + NumberChineseCharacters[i], true);
                addHeadEndChar(NumberChineseCharacters[i], false);
            }
            if (LetterCharacters.length > i) {
                addHeadEndChar(LetterCharacters[i].toLowerCase(), false);
                addHeadEndChar(LetterCharacters[i].toUpperCase(), false);
            }
        }


    }


    /**
     * Registers head with each listed mark after it, or an opening bracket or bar before it, plus
     * a trailing space. For head '2' that gives '2.', '2）', '(2', '【2', '2 ' and so on. The bare
     * head is added only when endAdd is true, so '第二' alone is a marker, while the '2' at the
     * start of '2023' is not.
     */
    private void addHeadEndChar(String head, boolean endAdd) {
        if (StringUtils.isEmpty(head)) return;
        StartHeadStr.put(head + ".", head + ".");
        StartHeadStr.put(head + "、", head + "、");
        StartHeadStr.put(head + ":", head + ":");
        StartHeadStr.put(head + "：", head + "：");
        StartHeadStr.put(head + "．", head + "．");
        StartHeadStr.put(head + ",", head + ",");
        StartHeadStr.put(head + "，", head + "，");
        StartHeadStr.put(head + ")", head + ")");
        StartHeadStr.put(head + "）", head + "）");
        StartHeadStr.put(head + "】", head + "】");
        StartHeadStr.put(head + ">", head + ">");
        StartHeadStr.put(head + "->", head + "->");
        StartHeadStr.put(head + "|", head + "|");
        StartHeadStr.put("(" + head, "(" + head);
        StartHeadStr.put("（" + head, "（" + head);
        StartHeadStr.put("【" + head, "【" + head);
        StartHeadStr.put("[" + head, "[" + head);
        StartHeadStr.put("《" + head, "《" + head);
        StartHeadStr.put("|" + head, "|" + head);
        StartHeadStr.put("「" + head, "「" + head);
        StartHeadStr.put(head + " ", head + " ");
        if (endAdd)
            StartHeadStr.put(head, head);

    }


    /**
     * 统计所有的行宽度
     */
    private void collectionRowWidth() {
        int allSize = dataList.size();
        if (dataList.size() == 0) return;
        String item = "";
        int width = 0;
        for (int i = 0; i < allSize; i++) {
            item = dataList.get(i);
            if (StringUtils.isEmpty(item)) continue;
            width = MindElementCalculation.caluleText(item, 16, false).getWidth();
            allRowWidth.put(item, width);
            if (maxRowWidth < width)
                maxRowWidth = width;
        }
    }

    /**
     * 判断头部，有就返回
     */
    private String getRowStart(String target) {
        if (StringUtils.isEmpty(target)) return "";
        String subStr = "";
        // Tries prefixes from 16 characters down to 1, so the longest marker wins. For '第三、内容' the
        // prefix '第三、' is found before '第三'.
        for (int i = 16; i >= 1; i--) {
            if (target.length() < i) continue;
            subStr = target.substring(0, i);
            if (StartHeadStr.containsKey(subStr)) {
                return subStr;
            }
        }
        return "";
    }

    /**
     * 通过标点符号判断行尾是不是不要结尾
     */
    private boolean isNotRowEnd(String item) {
        if (StringUtils.isEmpty(item)) return false;
        String end = item.substring(item.length() - 1, item.length());
        return NotEndingRowStr.containsKey(end);
    }

    /**
     * 通过标点符号判断行尾是不是要结尾
     */
    private boolean isRowEnd(String item) {
        if (StringUtils.isEmpty(item)) return false;
        String end = item.substring(item.length() - 1, item.length());
        return EndingRowStr.containsKey(end);
    }

    private boolean isRowStart(String item) {
        String start = getRowStart(item);
        return !StringUtils.isEmpty(start);
    }

    /**
     * 合并是同一段落的行
     */
    private void mergeRow() {

        int allSize = dataList.size();
        if (dataList.size() == 0) return;
        List<String> list = new ArrayList<>();
        NodeLevelData preChildData = new NodeLevelData("", -1);
        int preWidth = 0;
        int tmpWidth = 0;
        String preEnd = "";
        String lastEnd = "";
        boolean sameWidth = false;
        boolean isRowStart = false;
        boolean samelevel = false;
        boolean disLong = false;
        // Widths count as equal within four full-width spaces measured at the same size 16 as the
        // lines.
        int space = MindElementCalculation.caluleText("　", 16, false).getWidth();
        for (int i = 0; i < allSize; i++) {
            String item = dataList.get(i);
            NodeLevelData childData = getNodeLevel(item);
            tmpWidth = MindElementCalculation.caluleText(childData.text, 16, false).getWidth();
            final int index = list.size() - 1;
            // The first two lines, and any line after a previous text shorter than 8 characters,
            // stay separate. This also ensures preChildData.text has a last character for preEnd
            // below.
            if (i <= 1 || index <= 0 || preChildData.text.length() < 8) {
                list.add(item);
                preChildData = childData;
                preWidth = tmpWidth;
                continue;
            }
            isRowStart = isRowStart(childData.text);
            if (isRowStart) {
                list.add(item);
                preChildData = childData;
                preWidth = tmpWidth;
                continue;
            }
            // A merged entry keeps the previous entry's raw line, indentation included, and
            // appends only the stripped text of the current line.
            String parentText = list.get(list.size() - 1);
            preEnd = preChildData.text.substring(preChildData.text.length() - 1, preChildData.text.length());
            lastEnd = childData.text.substring(childData.text.length() - 1, childData.text.length());
            sameWidth = Math.abs(tmpWidth - preWidth) < (space * 4);
            samelevel = Math.abs(preChildData.text.length() - childData.text.length()) < 4 && preChildData.level == childData.level;
            disLong = Math.abs(preChildData.text.length()) > 15 && Math.abs(childData.text.length()) < 16;
            // Merges when widths match within tolerance at the same level with lengths differing
            // by fewer than 4, when the previous text ends in continuation punctuation such as
            // '，', or when a line over 15 characters is followed by one under 16 that ends a
            // sentence. For example, a 20-character line followed by a 6-character line ending in
            // '。' becomes one entry.
            if ((sameWidth && samelevel) || NotEndingRowStr.containsKey(preEnd) || (disLong && EndingRowStr.containsKey(lastEnd))) {
                list.remove(list.size() - 1);
                list.add(parentText + childData.text);
            } else {
                list.add(item);
            }
            // preChildData is the line just read, not the merged entry, so the next comparison is
            // against the last physical line.
            preWidth = tmpWidth;
            preChildData = childData;
        }
        dataList = list;
    }

    /**
     * 段落分析，按行来进行
     */
    private void paragraphAnalysis() {
        // Rebuilds indentation as two spaces per level and splits multi-sentence lines into a
        // parent line and indented children. For '1.苹果。香蕉。' at level 0, the marker stays in front
        // of the first piece, giving '1.苹果' then '  香蕉'. The separating punctuation is dropped.
        int allSize = dataList.size();
        if (dataList.size() == 0) return;
        List<String> list = new ArrayList<>();
        NodeLevelData childData = null;
        String rowStartChar = "";
        String addPre = "";
        boolean hasHeadSet = false;
        for (int i = 0; i < allSize; i++) {
            String item = dataList.get(i);
            childData = getNodeLevel(item);
            rowStartChar = getRowStart(childData.text);
            addPre = "";
            for (int ii = 0; ii < childData.level; ii++) {
                addPre += "  ";
            }

            if (!StringUtils.isEmpty(rowStartChar)) {//判断字符最开始的标点
                hasHeadSet = true;
                if (childData.text.length() > rowStartChar.length()) {
                    String restTxt = childData.text.substring(rowStartChar.length());
                    List<String> subList = splitStrByEndChar(restTxt);
                    if (subList.size() > 1) {
                        list.add(addPre + rowStartChar + subList.get(0));
                        for (int ii = 1; ii < subList.size(); ii++) {
                            if (!StringUtils.isEmpty(subList.get(ii))) {
                                list.add(addPre + "  " + subList.get(ii));
                            }
                        }
                    } else list.add(item);
                } else {
                    list.add(item);
                }
            } else {
                // A line without a marker that directly follows a marked line gets two more
                // spaces, placing its pieces under that line. The extra indent only takes effect
                // when the line actually splits, because an unsplit line is copied unchanged.
                if (hasHeadSet) {
                    addPre = addPre + "  ";
                }
                hasHeadSet = false;
                List<String> subList = splitStrByEndChar(childData.text);
                if (subList.size() > 1) {
                    list.add(addPre + subList.get(0));
                    for (int ii = 1; ii < subList.size(); ii++) {
                        if (!StringUtils.isEmpty(subList.get(ii))) {
                            list.add(addPre + "  " + subList.get(ii));
                        }
                    }
                } else list.add(item);
            }
        }
        dataList = list;
    }

    /**
     * 通过结尾字符来进行切割字符串
     */
    public List<String> splitStrByEndChar(String str) {
        // Tries the EndingRowStr keys in HashMap order and stops at the first that yields more
        // than one piece. Each piece is split again and the results are flattened. Because
        // String.split drops trailing empty strings, a single sentence such as '苹果。' yields one
        // piece for every key and is returned whole, punctuation included.
        List<String> list = new ArrayList<>();
        if (StringUtils.isEmpty(str)) return list;
        String[] keyStr = new String[]{".", "?", "*", "+", "|"};

        for (String key : EndingRowStr.keySet()) {
            for (int ii = 0; ii < 5; ii++) {
                // '.' and '?' are regex metacharacters, so they are escaped before split. The
                // other keys match literally.
                if (StringUtils.equalsNullSafe(keyStr[ii], key)) {
                    key = "\\" + key;
                    break;
                }
            }
            String[] strList = new String[0];
            try {
                strList = str.split(key);
            } catch (Exception e) {
                // A split failure is logged and counts as no split for that key.
                LogUtils.e(e);
            }
            if (strList == null || strList.length <= 1) continue;

            for (int ii = 0; ii < strList.length; ii++) {
                if (StringUtils.isEmpty(strList[ii])) continue;
                List<String> subList = splitStrByEndChar(strList[ii]);
                if (subList.size() > 1) {
                    list.addAll(subList);
                } else list.add(strList[ii]);
            }

            break;
        }
        // Callers test size() > 1 to tell whether a split happened.
        if (list.size() == 0)//没有找到可去掉的标点
        {
            list.add(str);
        }
        return list;
    }

    @Override
    public List<String> dataSeparator() {
        // Merging runs before splitting, so sentences broken across lines are joined first and
        // then cut at their sentence ends.
        dataList = super.dataSeparator();
        mergeRow();
        paragraphAnalysis();
        return dataList;
    }

    @Override
    public void format() {
        super.format();
        Log.d("ScanPictureImportMap", "ScanPictureImportMap:" + openMindMap + " " + mindDetailsID + "  " + mindPreviewID);
    }

    @Override
    protected void save() {
        super.save();
    }

    /**
     * 加载结束后的处理
     */
    @Override
    protected void finishWork() {
        //通过ID打开相应的脑图方式。
        if (openMindMap && mindDetailsID > -1 && mindPreviewID > -1) {
            //打开脑图
            MindMapApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the current activity's UI thread. It passes the ids and map type
                    // with fixed layout, line layout, style and file id extras, and notifies the
                    // listener after startActivity.
                    Intent intent = new Intent(MindMapApplication.getCurrentActivity(), EditMindmapActivity.class);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", mindDetailsID);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", mindPreviewID);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", mindType.getValue());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", -1);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", LineLayout.CURVE_LINE_2.getValue());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1L);
                    MindMapApplication.getCurrentActivity().startActivity(intent);
                    if (listen != null) {
                        listen.finishWork();
                    }
                }
            });
        } else if (mindDetailsID > -1 && mindPreviewID > -1) {
            // With valid ids and openMindMap false, the listener is notified on the thread that
            // called finishWork.
            if (listen != null) {
                listen.finishWork();
            }
        } else {
            // An id still at -1 or below means no map was produced, so only the failure toast is
            // shown and the listener is not called.
            String failMessage = AppUiUtils.getString(R.string.Parse_Faild);
            ToastUtils.showToast(failMessage);
        }

    }
}
