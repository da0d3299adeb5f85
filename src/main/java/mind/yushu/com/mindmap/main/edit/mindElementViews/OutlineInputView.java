/*
 * Lays out one outline row as an editable text field preceded by a horizontal run of markers: a
 * round row mark, then link, remarks and icon cells, each taking one fixed-width slot of
 * Config.MindOutlineImageSize. The running offset nextLeft is reset to a level-based indent and
 * advanced by each slot layout, so resetNextLeft must run before the row mark and icon layouts of
 * every pass. Positions and sizes come from the element data's text content, or its generalization
 * content when there is no text content. A typed line break is not kept in the field; it is handed
 * to selectedProtocol as a new-row request. Focus changes register the row with selectedProtocol
 * and recolor the row mark.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.latex.LatexViewHelper;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.OutlineMindElementCalculation;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.OutlineInputViewSelectedProtocol;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LatexContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LinkElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.RemarksElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextStyleCell;

public class OutlineInputView extends BaseInputView {
    public OutlineInputViewSelectedProtocol selectedProtocol;

    //由于涉及到多个组件，所以需要逻辑上的起始边车
    int nextLeft = 0;
    /**
     * Starts at 14dp but is replaced by 12dp in init(), so every layout after init uses 12dp
     * icons.
     */
    int iconWidth = AppUiUtils.dpToPx(14);
    int iconHeight = AppUiUtils.dpToPx(14);
    View rowMarkView;
    /**
     * Diameter of the row mark; layoutRowMark and updateRowMarkLayout center it inside one slot.
     */
    int rowMarkSize = Config.MindOutlineRowMarkSize;
    public OutlineInputView(Context context, MindElementData data) {
        super(context, data);
    }
    //按钮高度相当于文字高度顶部距离计算
    private int getRowMarkTop() {
        // Without data there are no insets to read, so a fixed 15 is returned; otherwise the mark
        // sits 8dp below the text's top inset.
        if(data==null){
            return 15;
        }
        return this.getTextUIEdgeInsets().top+ AppUiUtils.dpToPx(8)+0;
    }

    /**
     * Left empty; the selected look of a row comes from the focus listener set in initInputText,
     * which recolors the row mark.
     */
    @Override
    public void setSelected(boolean isSelect) {

    }

    @Override
    public void setInputEditing(boolean isEdit, boolean selectedAll) {
        super.setInputEditing(isEdit,selectedAll);
    }



    protected int getOutlineTextSize()
    {
        return Config.OutlineTextSize;
    }

    @Override
    protected void applyTextStyle() {
        this.setTextStyleData(false);
    }

    /**
     * Maps an index into the stored content text onto the field text, which refreshInputText fills
     * with line breaks removed, by subtracting every "\n" and "\r" found before the index.
     * Example: "a\r\nb" with index 4 loses one for "\n" and one for "\r", giving 2, the position
     * of "b" in "ab". Text that is empty or has no breaks, and an index past the end, come back
     * unchanged.
     */
    protected int adjustIndexForNewlines(int index) {
        String text = this.getContentText();

        // 1. 快速边界检查
        if (StringUtils.isEmpty(text)) {
            return index;
        }

        // 2. 快速检查是否包含换行符
        boolean containsNewline = text.contains("\n") || text.contains("\r");
        if (!containsNewline) {
            return index;
        }

        // 3. 如果索引超出范围，直接返回
        if (index > text.length()) {
            return index;
        }

        // 4. 计算切片字符串
        String substring = text.substring(0, index);

        // 5. 计算换行符数量
        int newlineCount = 0;

        // split keeps trailing empty strings here, so the element count is always one more than
        // the break count. Example: "ab\n" gives ["ab", ""], so index 3 becomes 2.
        String[] lines = substring.split("\n", -1);
        if (lines.length > 0) {
            if (lines.length > 1 || !StringUtils.equalsNullSafe(lines[0], substring)) {
                newlineCount = lines.length != 1 ? lines.length - 1 : lines.length;
                index -= newlineCount;
            }
        }
        // 处理 \r 换行
        String[] linesneww = substring.split("\r", -1);
        if (linesneww.length > 0) {
            if (linesneww.length > 1 || !StringUtils.equalsNullSafe(linesneww[0], substring)) {
                newlineCount = linesneww.length != 1 ? linesneww.length - 1 : linesneww.length;
                index -= newlineCount;
            } else {
                return index;
            }

        }

        return index;
    }



    /**
     * Indent for the first slot; the row mark, link, remarks and icon layouts all read and advance
     * nextLeft from here.
     */
    protected void resetNextLeft()
    {
        this.nextLeft = this.getStartLeft();
    }

    /**
     * Creates the row mark on first use, with a corner radius of half its size, and reuses it
     * afterwards. It is centered in the current slot: with a slot of 24 and a mark of 8, the left
     * margin is nextLeft + 8, and nextLeft then grows by 24.
     */
    protected void layoutRowMark(){
        FrameLayout.LayoutParams layoutParams;
        if (rowMarkView == null){
            rowMarkView = new View(getContext());

            layoutParams = new FrameLayout.LayoutParams(this.rowMarkSize, this.rowMarkSize);
            rowMarkView.setBackground(AppUiUtils.createStrokedRoundRect(this.rowMarkSize/2, 0,0,ThemeColors.rowMarkColor));
            this.addView(rowMarkView, layoutParams);
        } else {
            layoutParams = (FrameLayout.LayoutParams) rowMarkView.getLayoutParams();
        }
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.leftMargin = this.nextLeft + (Config.MindOutlineImageSize - this.rowMarkSize) / 2;
        layoutParams.topMargin = this.getRowMarkTop();
        rowMarkView.setLayoutParams(layoutParams);

        this.nextLeft += Config.MindOutlineImageSize;
    }
    /**
     * 布局文本输入框到正确的位置和大小
     */
    @Override
    protected void layoutInputText() {
        // The field is placed at the content's x and y and stretches to the screen's right edge
        // minus the row's right margin, so its width does not depend on the text. Example: screen
        // 1080, x 120, margin 40 gives 920.
        if (inputTextView.getParent()==null){
            return;
        }
        if (data==null){
            return;
        }
        MindElementContent content;
        if (data.textContent!=null) {
            content = data.textContent;
        }else if (data.generalizationContent!=null) {
            content = data.generalizationContent;
        }else {
            return;
        }
        int x = content.x;
        int y = content.y;
        int height = content.height;

        int width = (AppUiUtils.getScreenWidth() - x - Config.MindOutlineRowRightMargin);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputTextView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        inputTextView.setLayoutParams(layoutParams);
    }

    /**
     * 布局LaTeX视图到正确的位置和大小
     */
    @Override
    protected void layoutLatexView() {
        // Places the formula view from the LaTeX content's box, then renders the formula again; a
        // rendering exception is caught and printed, so a bad formula still leaves the view placed
        // and shown.
        if (latexView == null||latexView.getParent()==null) {
            return;
        }

        if (!data.isContainLatextContent()) {
            return;
        }

        LatexContent content = data.latexContent;
        int width = content.width;
        int height = content.height;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) latexView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.topMargin = content.y;
        layoutParams.leftMargin = data.latexContent.x;
        latexView.setLayoutParams(layoutParams);

        AppUiUtils.showView(latexView);
        latexView.clearError();
        latexView.setTextColor(ThemeColors.resolveColor(ThemeColors.latexTextColor));
        try {
            LatexViewHelper.setLatexChecked(latexView, content.text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 移除选择视图
     */
    @Override
    protected void updateSelectedView() {
        // Outline rows show no selection frame, so an attached selection view is removed instead
        // of updated.
        if (selectedView != null && selectedView.getParent()!=null) {
            removeView(selectedView);
        }
    }
    /**
     * 更新任务标签视图
     */
    @Override
    protected void updateTaskLabel() {
        // The label is hidden when there is no task content or its text is empty; otherwise it
        // takes the task content's box and is bound to the data.
        if (taskLabelView == null || data.taskContent == null || StringUtils.isEmpty(data.taskContent.getContentText())) {
            AppUiUtils.hideView(taskLabelView);
            return;
        }
        int height = data.taskContent.height;
        int width = data.taskContent.width;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) taskLabelView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.topMargin = data.taskContent.y;
        layoutParams.leftMargin = data.taskContent.x;
        taskLabelView.setLayoutParams(layoutParams);

        AppUiUtils.showView(taskLabelView);
        taskLabelView.bindData(data);
    }
    /**
     * Outline rows show no connect-map icon, explain label or more icon, so these four overrides
     * are empty.
     */
    @Override
    protected void updateConnectMapIcon(){}
    @Override
    protected void updateExplainLabel(){}
    @Override
    protected void updateMoreIcon(){}
    @Override
    protected void layoutMoreIcon(){}

    /**
     * 布局链接图标位置
     */
    @Override
    protected void layoutLinkIcon() {
        // An absent or detached link icon returns before nextLeft is advanced, so it takes no
        // slot. A shown icon is vertically centered and horizontally centered in the current slot.
        if (linkIconCell == null || linkIconCell.getParent()==null) {
            return;
        }
        if (!data.isContainLinkContent()) {
            return;
        }
        LinkElementContent content = this.data.linkElementContent;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linkIconCell.getLayoutParams();
        int leftMargin = this.nextLeft + (Config.MindOutlineImageSize - iconWidth) / 2;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.width = iconWidth;
        layoutParams.height = iconHeight;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = 0;
        linkIconCell.setLayoutParams(layoutParams);
        if (linkIconCell.content != null){
            linkIconCell.applySize(iconWidth,iconHeight);
        }
        this.nextLeft += Config.MindOutlineImageSize;
    }

    /**
     * 布局备注图标位置
     */
    @Override
    protected void layoutRemarksIcon() {
        // Same slot rule as the link icon: no remarks means no slot, otherwise the icon is
        // centered in the next slot.
        if (remarksIconCell == null || remarksIconCell.getParent()==null) {
            return;
        }
        if (!data.isContainRemarksContent()) {
            return;
        }
        RemarksElementContent content = this.data.remarksElementContent;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) remarksIconCell.getLayoutParams();
        int leftMargin = this.nextLeft + (Config.MindOutlineImageSize - iconWidth) / 2;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.width = iconWidth;
        layoutParams.height = iconHeight;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = 0;
        remarksIconCell.setLayoutParams(layoutParams);
        if (remarksIconCell.content != null){
            remarksIconCell.applySize(iconWidth,iconHeight);
        }
        this.nextLeft += Config.MindOutlineImageSize;
    }

    /**
     * 布局图标集合位置
     */
    @Override
    protected void layoutIconCells() {
        // Walks iconElementContents in data order, so icons appear in the order of the data, not
        // of the iconCells map. A key with no cell is skipped and takes no slot; unlike link and
        // remarks, the top margin is left as it is.
        if (iconCells == null||iconCells.size()==0) return;
        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        if (iconElementContents == null) {
            return;
        }
        for (int i = 0; i < iconElementContents.size(); i++) {
            String key = iconElementContents.get(i).key;
            if (iconCells.keySet().contains(key)){
                MindElementIconCell cell = iconCells.get(key);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cell.getLayoutParams();
                int width = iconWidth;
                int height = iconHeight;
                int leftMargin = this.nextLeft + (Config.MindOutlineImageSize - width) / 2;

                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.leftMargin = leftMargin;
                cell.setLayoutParams(layoutParams);
                if (cell.content != null){
                    cell.applySize(iconWidth,iconHeight);
                    }
                this.nextLeft += Config.MindOutlineImageSize;
            }
        }
    }
    @Override
    protected void updateImageView(){
        // With no image content, a shown image view is detached and dropped so the next image
        // builds a new one. The view is created once, and a tap reports the element id and view to
        // cellDelegate. The image is only loaded when its key is non-empty.
        ImageContent imageContent = data.imageContent;
        if (imageContent == null){
            if (imageView != null && imageView.getParent()!=null) {
                imageView.setOnClickListener(null);
                removeView(imageView);
                imageView = null;
            }
            return;
        }

        if ( imageView == null){
            imageView = new ShapeImageView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageContent.width, imageContent.height);
            this.addView(imageView, layoutParams);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cellDelegate.onSelectedImage(data.id,imageView);
                }
            });
        }
        imageView.setVisibility(VISIBLE);
        imageView.setShapeType(imageContent.shapeType);
        if (!imageContent.key.isEmpty()){
            imageView.setImageUrl(imageContent.key);
        }
    }
    @Override
    protected void layoutImageView(){
        // Height is what remains of the element after the text and a fixed 16dp; width keeps the
        // image's aspect ratio. Example: element 300, text 60, 16dp as 48 gives height 192; a
        // 400x200 image has ratio 0.5, so width 384. An image width of 0 makes the ratio infinite
        // and the width 0.
        if (imageView == null || imageView.getParent()==null){
            return;
        }
        ImageContent imageContent = data.imageContent;
        if (imageContent == null){
            return;
        }
        MindElementContent content =(data.textContent!=null)?data.textContent:data.generalizationContent;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.height = data.height - content.height - AppUiUtils.dpToPx(16); //图片界框先固定下16dp

        float ratio = (float)imageContent.height / (float)imageContent.width;
        layoutParams.width = (int)(layoutParams.height/ratio);
        layoutParams.leftMargin = imageContent.x;
        layoutParams.topMargin = imageContent.y;
        imageView.setLayoutParams(layoutParams);
    }
    @Override
    public void init() {
        // Order matters here: the field is created and filled before it is sized to the whole
        // element. nextLeft is reset and the row mark placed before super.init, so any slot layout
        // that follows starts after the mark. Editing then starts without selecting all, and the
        // text style is applied with a reset.
        this.setClipChildren(false);
        this.iconWidth = AppUiUtils.dpToPx(12);
        this.iconHeight = AppUiUtils.dpToPx(12);
        this.rowMarkSize = Config.MindOutlineRowMarkSize;

        this.initInputText();
        refreshInputText();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputTextView.getLayoutParams();
        layoutParams.width = this.data.width;
        layoutParams.height = this.data.height;
        inputTextView.setLayoutParams(layoutParams);
        inputTextView.sizeChangedDelegate = this;
        // iconSize is static on BaseInputView, so this value applies to every input view, not only
        // this row.
        BaseInputView.iconSize = 26;

        this.resetNextLeft();
        layoutRowMark();
        super.init();

        this.setInputEditing(true, false);
        this.setTextStyleData(true);
    }
    @Override
    protected void refreshInputText()
    {
        // The field never holds line breaks, which is why style cell indexes are shifted by
        // adjustIndexForNewlines. The text is only set when it differs, since setText on an
        // EditText resets the selection and fires text watchers.
        String text = StringUtils.removeLineBreaks(this.getContentText());
        if (!StringUtils.equalsNullSafe(inputTextView.getText().toString(), text))
        {
            inputTextView.setText(text);
        }
    }
    protected void updateRowMarkLayout() {
        // Needs the row mark created by layoutRowMark during init; it repeats the same centering
        // and slot advance without creating the view.
        if (rowMarkView.getParent()==null){
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rowMarkView.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.leftMargin = this.nextLeft + (Config.MindOutlineImageSize - this.rowMarkSize) / 2;
        layoutParams.topMargin = this.getRowMarkTop();
        rowMarkView.setLayoutParams(layoutParams);

        this.nextLeft += Config.MindOutlineImageSize;
    }

    @Override
    public void refreshLayout() {
        // Resets the indent and places the row mark before the base refresh, so slot layouts
        // during the refresh start after the mark.
        resetNextLeft();

        updateRowMarkLayout();

        super.refreshLayout();
    }
    @Override
    public void setInputEdit(boolean inputEdit)
    {
        super.setInputEdit(inputEdit);
    }
    @Override
    protected int getTextColor()
    {
        // The text content's color wins over the generalization color. A color that resolves to -1
        // or to the excluded text color falls back to the default.
        int color = ThemeColors.defaultTextColor;
        if (data.textContent != null)
        {
            color = data.textContent.textColor;
        }
        else if (data.generalizationContent != null)
        {
            color = data.generalizationContent.textColor;
        }

        if (ThemeColors.resolveColor(color) == -1 || ThemeColors.resolveColor(color) == ThemeColors.resolveColor(ThemeColors.excludedTextColor))
        {
            return ThemeColors.defaultTextColor;
        }
        return color;
    }

    protected void setTextStyleData(boolean needReset) {
        // Always applies the outline font size and left alignment, with style cells already
        // shifted to the break-free text; needReset is true only from init.
        inputTextView.updateContent(getOutlineTextSize(), getTextFontFamily(), getTextColor(), getTextShadowColor(), getTextBackgroundColor(), getTextBold(), getTextItalics(), getTextStrikethrough(), needReset, getTextStyleCells(), MindElementAlignmentType.LEFT);
    }
    protected int getStartLeft()
    {
        // One slot of indent per level beyond the first, plus the text padding. Example: level 3,
        // slot 24, padding 5 gives 53.
        return (this.data.level -1) * Config.MindOutlineImageSize + Config.MindInputText_lineFragmentPadding;
    }
    @Override
    public void updateView() {
        super.updateView();

        inputTextView.setTextAlignment(TEXT_ALIGNMENT_INHERIT);
    }
    @Override
    protected List<TextStyleCell> getTextStyleCells()
    {
        // Each cell is copied before it is changed, so the data's own cells keep their values. Any
        // cell with an explicit font size is forced to the outline size, and both ends are shifted
        // by adjustIndexForNewlines. No cells gives a new empty list.
        List<TextStyleCell> cells = new ArrayList<>();
        if (data.textContent != null) {
            cells = data.textContent.styleCells;
        }
        else if (data.generalizationContent != null) {
            cells = data.generalizationContent.styleCells;
        }
        if (cells == null || cells.isEmpty())
        {
            return new ArrayList<>();
        }

        List<TextStyleCell> nCells = new ArrayList<TextStyleCell>();
        for (TextStyleCell cell : cells )
        {
            TextStyleCell nCell = cell.copy();
            if (nCell.isSetFontSize())
            {
                nCell.textFontSize = this.getOutlineTextSize();
            }

            nCell.startIndex = this.adjustIndexForNewlines(nCell.startIndex);
            nCell.endIndex = this.adjustIndexForNewlines(nCell.endIndex);

            nCells.add(nCell);
        }

        return nCells;
    }

    @Override
    public EdgeInsets getTextUIEdgeInsets() {
        return Config.OutlineInputUIEdgeInsets;
    }

    @Override
    protected void showBackground() {
        if (background != null) {
            background.setVisibility(View.GONE);
        }
    }
    @Override
    public Size getTextSize(String text)
    {
        if (this.data==null)
        {
            return new Size(10,20);
        }
      // Sets the proposed text on a copy of the data, runs OutlineMindElementCalculation on that
      // copy, then reads the width and height it leaves on the copy's content. Without data, or
      // without text or generalization content, a fixed 10x20 is returned.
      MindElementData tempData = this.data.copy();
      MindElementContent textContent = null;
      if (tempData.textContent!=null) {
          tempData.textContent.text = text;
          textContent = tempData.textContent;
      } else if (tempData.generalizationContent!=null) {
          tempData.generalizationContent.text = text;
          textContent = tempData.generalizationContent;
      }else
      {
          return new Size(10,20);
      }
      OutlineMindElementCalculation calculation = new OutlineMindElementCalculation(tempData);
      calculation.caluleText();
      return new Size(textContent.width,textContent.height);
    }

    @Override
    public void initInputText()
    {
        super.initInputText();
        // Gaining focus starts editing and losing it ends editing, which drives selectedProtocol
        // and the row mark color.
        this.inputTextView.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    textViewShouldBeginEditing(inputTextView);
                }
                else {
                    textViewShouldEndEditing(inputTextView);
                }
            }
        });
    }

    @Override
    protected void updateContainerSize() {
        // Sizes this container to the element's full width and height; it needs layout params
        // already set on this view.
        MarginLayoutParams layoutParams = (MarginLayoutParams) this.getLayoutParams();
        int width = data.width;
        int height = data.height;
        layoutParams.width = width;
        layoutParams.height = height;
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void textViewShouldBeginEditing(EditText textView) {
        // Registers this row as the selected outline row and switches the row mark to the selected
        // color; losing focus clears both.
        if (selectedProtocol!= null) {
            selectedProtocol.setSelectOutlineInputView(this);
        }
        if (this.rowMarkView != null) {
            this.rowMarkView.setBackground(AppUiUtils.createStrokedRoundRect(this.rowMarkSize /2, 0,0,ThemeColors.rowMarkSelectedColor));
        }
    }

    @Override
    public void textViewShouldEndEditing(EditText textView) {
        if (selectedProtocol!= null) {
            selectedProtocol.setSelectOutlineInputView(null);
        }
        if (this.rowMarkView != null) {
            this.rowMarkView.setBackground(AppUiUtils.createStrokedRoundRect(this.rowMarkSize /2, 0,0,ThemeColors.rowMarkColor));
        }
    }


    @Override
    public void onTextSizeChanged(String text, int beginCurPos, int endCurPos, TextChangeInfo textChangeInfo)
    {
        // Without data nothing happens, not even a refresh. Text without breaks, or a row with no
        // selectedProtocol, goes to the base handling. Otherwise the break becomes a new row,
        // handled in one of two ways by cursor position.
        if (data == null)
        {
            return;
        }

        if (this.textDelegate != null)
        {
            if ((!text.contains("\n") && !text.contains("\r")) || selectedProtocol == null)
            {
                super.onTextSizeChanged(text, beginCurPos, endCurPos, textChangeInfo);
            }
            else {
                //有回车时直接转交外部菜单处理
                String[] arrText = text.split("\n");
                // Read after the break was typed, so the cursor sits just after it.
                int lineBegin = inputTextView.getSelectionStart();
                if (arrText.length == 0)
                {
                    arrText = text.split("\r");
                }
                if (arrText.length > 0)
                {
                    // Cursor at the end: all breaks are stripped, the field is reset, and an empty
                    // new row is requested.
                    if (text.length() == lineBegin)
                    {
                        //TODO: 至于为什么可以这么直接设置Text，可以后期优化下，将处理的字符串直接传给代理处理
                        text = text.replace("\r", "");
                        text = text.replace("\n", "");
                        inputTextView.setText(text);
                        super.onTextSizeChanged(text, beginCurPos, endCurPos, textChangeInfo);
                        selectedProtocol.onNewLine(this, "");
                    }
                    else {
                        // Cursor in the middle: offset tracks where each segment starts, assuming
                        // a one-character break. The segment starting at the cursor is cut out and
                        // sent to onNewLine. Example: "ab\ncd" with the cursor at 3 leaves "ab"
                        // and sends "cd".
                        int offset = 0;
                        for (int i = 0; i < arrText.length; ++i)
                        {
                            String str = arrText[i];
                            if (offset == lineBegin)
                            {
                                //TODO: 至于为什么可以这么直接设置Text，可以后期优化下，将处理的字符串直接传给代理处理
                                text = text.substring(0, offset) + text.substring(offset + str.length());
                                text = text.replace("\r", "");
                                text = text.replace("\n", "");

                                super.onTextSizeChanged(text, beginCurPos, endCurPos, textChangeInfo);
                                selectedProtocol.onNewLine(this, str);
                            }
                            offset += str.length() + 1;
                        }
                    }
                }
            }
        }
        // Runs for every change once data exists, whichever branch was taken.
        this.refresh();
    }
    @Override
    public void deleteBackward()
    {
        // Backspace is forwarded to selectedProtocol with this row; without a protocol nothing
        // happens.
        if (this.selectedProtocol != null)
        {
            this.selectedProtocol.inputDeleteBackward(this);
        }
    }
    @Override
    public void exitEditing() {

    }
}
