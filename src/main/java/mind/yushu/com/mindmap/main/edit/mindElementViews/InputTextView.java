/*
 * Edits the text of one mind-map element in place. It draws the whole-text style plus per-range
 * style cells as spans and reports size changes to a delegate. The host pushes style state through
 * updateContent, which stores copies and, when anything differs, calls applyStyles. applyStyles
 * sets paint, typeface and colour, rebuilds the text as spans and asks the delegate to re-measure.
 * setEdit and setFocusState toggle editing and the keyboard, and restyle when background spans
 * must switch between their focused and unfocused forms. While the user types, onTextChanged drops
 * duplicate callbacks, stamps lastEditTime, resizes the layout params and forwards the change, and
 * the wrapped input connection routes backspaces to the delegate's deleteBackward.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.font.MindFontManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.widget.RoundBackgroundSpan;
import mind.yushu.com.mindmap.main.widget.ShadowBackgroundSpan;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextStyleCell;

import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

@SuppressLint("AppCompatCustomView")
public  class InputTextView extends AppCompatEditText implements TextWatcher {


    /**
     * Stays -1 until setEditData assigns an id; getEditDataId hands it back to the host.
     */
    private int editDataId = -1;    //负责编辑的元素id

    private GlobalInputTextType type = GlobalInputTextType.NodeExplain;//输入类型

    //当前样式
    private float textSize = 14;            //字体大小
    private int textColor = (ThemeColors.defaultTextColor);            //字体颜色
    /**
     * -10000 means no shadow colour: applyStyles then clears the paint shadow, and span
     * constructors receive the raw value instead of a resolved colour.
     */
    private int shadowColor = (-10000);          //字体阴影颜色
    /**
     * -10000 means no background: applyStyles then adds no whole-text background span, and
     * setFocusState restyles only if some cell has a background.
     */
    private int backgroundColor = (-10000);      //字体背景颜色
    /**
     * Mapped through MindFontManager to an asset file name; an empty result falls back to the
     * default typeface.
     */
    private String fontName = ""; //字体名称
    private boolean bold = false;                   //是否加粗
    private boolean italic = false;                 //是否斜体
    private boolean strikethrough = false;          //是否有删除线
    private MindElementAlignmentType alignment = MindElementAlignmentType.LEFT;     //文字对齐方式
    /**
     * Snapshot of the widget text taken by updateContent, so the next call can see that the text
     * itself changed.
     */
    private String text = "";                       //文字内容

    /**
     * Holds copies made by updateContent, so later changes to the caller's cells do not alter what
     * is rendered or compared.
     */
    private List<TextStyleCell> styleCells = new ArrayList<>();   //局部样式


    /**
     * Text and start/before/count of the last accepted onTextChanged call, used to drop the same
     * change when it is reported more than once.
     */
    private String lastChangedText = "";
    private String lastNewlineText = "";  // 上次变化中的换行文本
    private int lastStart = -1;
    private int lastBefore = -1;
    private int lastCount = -1;
    /**
     * Time of the last accepted typed change, or -1 when not editing; applyStyles skips replacing
     * the text within 1000 ms of it.
     */
    private long lastEditTime = (-1);
    private long lastNewlineTime = (0);  // 上次变化中的换行时间
    private long lastChangeTime = (0);

    /**
     * Host callback that measures text, receives size changes, escape and backspace; every use
     * checks it for null first.
     */
    public TextSizeChangedDelegate sizeChangedDelegate;


    public InputTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        // The view watches itself, so onTextChanged also fires for setText calls made by
        // applyStyles, guarded only by the focus and duplicate checks.
        addTextChangedListener(this);


    }


    //获取局部矩形
    @SuppressLint("WrongConstant")
    private Rect getCharacterRect(int index) {

        // Builds a rect spanning the full height of the line holding index, from its primary to
        // its secondary caret x; where the two coincide the rect has zero width.
        if (getText() == null)
            return new Rect(0, 0, 0, 0);

        final Layout layout = getLayout();
        Rect bounds = new Rect();
        layout.getLineBounds(layout.getLineForOffset(index), bounds);

        float xStart = layout.getPrimaryHorizontal(index);
        float yStart = bounds.top;
        float xEnd = layout.getSecondaryHorizontal(index);
        float yEnd = bounds.bottom;


        bounds = new Rect((int) xStart, (int) yStart, (int) xEnd, (int) yEnd);
        return bounds;
    }

    //应用样式到 富文本
    @SuppressLint({"WrongConstant", "NewApi"})
    private void applyStyles() {

        // The selection is saved first because setText below resets it.
        final int selectionStart = getSelectionStart();
        final int selectionEnd = getSelectionEnd();
        // Measured before restyling so updateSize can tell whether the new styles changed the
        // text's footprint.
        Size lastSize = new Size(0, 0);


        if(sizeChangedDelegate != null){
            lastSize = sizeChangedDelegate.getTextSize(getText().toString());
        }


        // Whole-text strike-through is a paint flag, while per-cell strike-through is added as
        // spans further down.
        int flag = (strikethrough) ? Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG : Paint.ANTI_ALIAS_FLAG;
        this.getPaint().setFlags(flag);

        // A shadow is drawn only when the text colour is visible and the shadow colour is both set
        // and visible.
        if (ThemeColors.isTransparent(textColor)
                || shadowColor == -10000
                || ThemeColors.isTransparent(shadowColor)
        ) {
            getPaint().clearShadowLayer();

        } else {
            // The offset is 1 dp, cut to 60% for text under 18 dp; for example, size 14 gives 0.6
            // dp on each axis.
            float shadow = AppUiUtils.dpToPx((float) 1.0);
            if (AppUiUtils.dpToPx(textSize) < AppUiUtils.dpToPx(18)) {
                shadow = shadow * 0.6F;
            }
            getPaint().setShadowLayer(1, shadow, shadow,
                    (ThemeColors.resolveColor(shadowColor)));
        }

        // The local fontName shadows the field; the typeface is loaded from assets/font/ on every
        // restyle.
        String fontName = MindFontManager.get().getFontFileName(this.fontName);
        if (!StringUtils.isEmpty(fontName)) {
            String downFont = "font/" + fontName;
            Typeface font = Typeface.createFromAsset(MindMapApplication.getAppContext().getAssets(), downFont);
            if (italic && bold) {
                setTypeface(font, Typeface.BOLD_ITALIC);
            } else if (italic) {
                setTypeface(font, Typeface.ITALIC);
            } else if (bold) {
                setTypeface(font, Typeface.BOLD);
            } else {
                setTypeface(font, Typeface.NORMAL);
            }
        } else {
            if (italic && bold) {
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            } else if (italic) {
                setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            } else if (bold) {
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        getPaint().drawableState = null;
        // textSize is held in dp and converted to pixels only for the paint.
        getPaint().setTextSize(AppUiUtils.dpToPx(textSize));
        setTextColor(ThemeColors.resolveColor(textColor));

        String text = getText().toString();

        // Spans are rebuilt from plain text, so any spans already in the editor are replaced by
        // the ones built here.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // While focusable a plain BackgroundColorSpan is used; otherwise RoundBackgroundSpan draws
        // rounded corners with the text colour.
        if (backgroundColor != -10000 && !ThemeColors.isTransparent(backgroundColor)) {
            if (isFocusable()) {
                ssb.setSpan(new BackgroundColorSpan(ThemeColors.resolveColor(backgroundColor)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(new RoundBackgroundSpan(
                        ThemeColors.resolveColor(backgroundColor),
                        Config.MindTextBackgroundSpanRoundCorner,
                        ThemeColors.resolveColor(textColor)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

       if(styleCells != null && !styleCells.isEmpty())
        {
            for(TextStyleCell cell :styleCells)
            {
                int start = cell.startIndex;
                int end = cell.endIndex;

                // Cells with a negative start, a start at or past the end, or an empty range are
                // skipped, and ends past the text are clamped; for example, a cell of 3..10 on 5
                // characters becomes 3..5.
                if(start < 0 || start >= text.length() || start >= end)
                    continue;
                if(end > text.length())
                    end = text.length();


                // Colour, size and style spans are EXCLUSIVE_INCLUSIVE, so text typed right after
                // a cell's range takes on its style.
                if(cell.isSetColor()) {
                    ssb.setSpan(
                            new ForegroundColorSpan(ThemeColors.resolveColor(cell.textColor)),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }



                // When a cell has both shadow and background and the view is focusable, only the
                // background is shown; otherwise ShadowBackgroundSpan draws both.
                if(cell.isShadowColor() && cell.isBackgorunColor()) {
                    if (isFocusable())
                    {
                        ssb.setSpan(
                                new BackgroundColorSpan(
                                        ThemeColors.resolveColor(cell.bgColor)
                                ),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else
                    {
                        // The cell's own text colour is used if set, else the view's; the
                        // view-wide shadow is resolved only when it is not -10000.
                        if(cell.isSetColor()) {
                            ssb.setSpan(
                                    new ShadowBackgroundSpan(ThemeColors.resolveColor(cell.bgColor),
                                            Config.MindTextBackgroundSpanRoundCorner,
                                            ThemeColors.resolveColor(cell.textColor),
                                            ThemeColors.resolveColor(cell.textShadow),
                                            (this.shadowColor != -10000
                                                    ? ThemeColors.resolveColor(this.shadowColor)
                                                    : this.shadowColor)), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else
                        {
                            ssb.setSpan(
                                    new ShadowBackgroundSpan(ThemeColors.resolveColor(cell.bgColor),
                                            Config.MindTextBackgroundSpanRoundCorner,
                                            ThemeColors.resolveColor(this.textColor),
                                            ThemeColors.resolveColor(cell.textShadow),
                                            (this.shadowColor != -10000
                                                    ? ThemeColors.resolveColor(this.shadowColor)
                                                    : this.shadowColor)), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                else if(cell.isShadowColor())
                {
                    // Shadow-only cells pass -10000 as the background, the same value this class
                    // uses for no colour.
                    if(cell.isSetColor()) {
                        ssb.setSpan(
                                new ShadowBackgroundSpan(-10000,
                                        Config.MindTextBackgroundSpanRoundCorner,
                                        ThemeColors.resolveColor(cell.textColor),
                                        ThemeColors.resolveColor(cell.textShadow),
                                        (this.shadowColor != -10000
                                                ? ThemeColors.resolveColor(this.shadowColor)
                                                : this.shadowColor)), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else
                    {
                        ssb.setSpan(
                                new ShadowBackgroundSpan(-10000,
                                        Config.MindTextBackgroundSpanRoundCorner,
                                        ThemeColors.resolveColor(this.textColor),
                                        ThemeColors.resolveColor(cell.textShadow),
                                        (this.shadowColor != -10000
                                                ? ThemeColors.resolveColor(this.shadowColor)
                                                : this.shadowColor)), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                else if(cell.isBackgorunColor())
                {
                    // Background-only cells follow the whole-text rule: a plain span while
                    // focusable, a rounded span otherwise.
                    if (isFocusable())
                    {
                        ssb.setSpan(
                                new BackgroundColorSpan(
                                        ThemeColors.resolveColor(cell.bgColor)
                                ),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else
                    {
                        if(cell.isSetColor()) {
                            ssb.setSpan(
                                    new RoundBackgroundSpan(ThemeColors.resolveColor(cell.bgColor),
                                            Config.MindTextBackgroundSpanRoundCorner,
                                            ThemeColors.resolveColor(cell.textColor)), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else
                        {
                            ssb.setSpan(
                                    new RoundBackgroundSpan(ThemeColors.resolveColor(cell.bgColor),
                                            Config.MindTextBackgroundSpanRoundCorner,
                                            ThemeColors.resolveColor(this.textColor)), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }



                // The cell's font size is in dp and is converted to pixels.
                if(cell.isSetFontSize()) {
                    ssb.setSpan(
                            new AbsoluteSizeSpan(AppUiUtils.dpToPx(cell.textFontSize)),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // Bold and italic are tri-state: an unset flag leaves the base typeface alone,
                // while a flag set to false adds a NORMAL StyleSpan. When both are set, their
                // values pick one combined style.
                if(cell.textBold.isSet()) {
                    if (cell.textItalics.isSet()) {
                        if (cell.textItalics.isValue() && cell.textBold.isValue()) {
                            ssb.setSpan(
                                    new StyleSpan(Typeface.BOLD_ITALIC),
                                    start, end,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            );
                        } else if (cell.textBold.isValue()) {
                            ssb.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    start, end,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            );
                        } else if (cell.textItalics.isValue()) {
                            ssb.setSpan(
                                    new StyleSpan(Typeface.ITALIC),
                                    start, end,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            );
                        } else {
                            ssb.setSpan(
                                    new StyleSpan(Typeface.NORMAL),
                                    start, end,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            );
                        }

                    } else {
                        ssb.setSpan(
                                new StyleSpan((cell.textBold.isValue()) ? Typeface.BOLD : Typeface.NORMAL),
                                start, end,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        );
                    }
                }
                else
                {
                    // Only italic is set here, so bold is left to the base typeface.
                    if(cell.textItalics.isSet())
                    {
                        ssb.setSpan(
                                new StyleSpan((cell.textItalics.isValue())? Typeface.ITALIC : Typeface.NORMAL),
                                start, end,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        );
                    }
                }
                // Only a set true value adds a span; set false adds nothing.
                if(cell.textStrikethrough.isSet()) {
                    if (cell.textStrikethrough.isValue()) {
                        ssb.setSpan(
                                new StrikethroughSpan(),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }


        // Within 1000 ms of a typed change the built spans are not applied and only the selection
        // is restored, so the text is not replaced mid-typing.
        if(TimeUtils.now() - lastEditTime > 1000)
        {
            this.setText(ssb);
            // The selection is restored only when it fits the text; for example, 2..5 on 4
            // characters is skipped.
            if (selectionStart > -1 && selectionEnd >= selectionStart && selectionEnd <= text.length()) {
                setSelection(selectionStart, selectionEnd);
            }
            // Called after setText so the delegate measures the restyled text.
            updateSize(this, lastSize);
        }
        else
        {
            if (selectionStart > -1 && selectionEnd >= selectionStart && selectionEnd <= text.length()) {
                setSelection(selectionStart, selectionEnd);
            }
        }
    }

    /**
     * Only when the measured size differs from the one taken before restyling does it resize the
     * layout params and notify the delegate. TextChangeInfo.empty() is passed because no typed
     * edit caused the change.
     */
    private void updateSize(InputTextView view,Size lastSize)
    {
        if(sizeChangedDelegate != null)
        {

            Size nowSize = sizeChangedDelegate.getTextSize(view.getText().toString());


            if(lastSize.getHeight()  == nowSize.getHeight()
                    && lastSize.getWidth() == nowSize.getWidth()
            )
            {
                return;
            }

            this.getLayoutParams().width = nowSize.getWidth();
            this.getLayoutParams().height = nowSize.getHeight();
            sizeChangedDelegate.onTextSizeChanged(view.getText().toString(),
                    nowSize.getWidth(),
                    nowSize.getHeight(),
                    TextChangeInfo.empty());
        }
    }


    //是否可编辑
    public boolean isEditable()
    {
        // onTouchEvent drops touches unless both flags are set.
        return isFocusable() && isFocusableInTouchMode();
    }


    public void setFocusState(boolean focus,boolean isShowKeyboard)
    {

        // Resetting lastEditTime lets the next applyStyles replace the text at once instead of
        // waiting 1000 ms.
        if(!focus )
            lastEditTime = -1;

        // The focus state before this call; it decides whether the keyboard is hidden and the view
        // restyled on focus loss.
        boolean lastFocus = this.isFocusable();

        // Focus without a keyboard only enables the view for touch and returns, so no keyboard is
        // shown and no restyle happens.
        if(focus && !isShowKeyboard)
        {
            setEnabled(true);
            setFocusableInTouchMode(true);
            return;
        }

        if(lastFocus && !focus)
            KeyboardUtils.hideKeyboard();
        setFocusable(focus);
        setFocusableInTouchMode(focus);

        if (focus) {


            // Focus is requested before selection and keyboard changes so they act on the focused
            // editor.
            requestFocus();
            setFocusable(true);
            setFocusableInTouchMode(true);

            if(isShowKeyboard) {

                if(getText() != null) {
                    // Text that TimeUtils.isMindEditLabel accepts is fully selected so typing
                    // replaces it; other text gets the caret at its end.
                    if (TimeUtils.isMindEditLabel(getText().toString())) {
                        this.selectAll();
                    } else {
                        int offset = getText().length();
                        this.setSelection(offset);
                    }
                }

                KeyboardUtils.showKeyboard(MindMapApplication.getCurrentActivity(), this);
            }
            // Restyles only if some background is in use, because only background spans differ
            // between focused and unfocused rendering.
            if(backgroundColor == (-10000)
                    || ThemeColors.isTransparent(backgroundColor))
            {
                boolean res = false;

                for(int i = 0; i < styleCells.size(); i++)
                {
                    if(styleCells.get(i).isBackgorunColor())
                    {
                        res = true;break;
                    }
                }
                if(res )
                {
                    applyStyles();
                }
            }
            else
            {
                applyStyles();
            }

        } else if(lastFocus){
            if(backgroundColor == (-10000)
                    || ThemeColors.isTransparent(backgroundColor))
            {
                boolean res = false;

                for(int i = 0; i < styleCells.size(); i++)
                {
                    if(styleCells.get(i).isBackgorunColor())
                    {
                      res = true;
                      break;
                    }
                }
                if(res )
                {
                    applyStyles();
                }
            }
            else
            {
                applyStyles();
            }


        }
    }

    //设置编辑状态
    public void setEdit(boolean in)
    {
        // Always shows or hides the keyboard along with the focus change.
        setFocusState(in,true);
    }

    public void setText(String text)
    {
        // Sets plain text without restyling; the text watcher still runs.
        super.setText(text);
    }

    //设置负责编辑的元素id
    public void setEditData(int id, GlobalInputTextType t)
    {
        editDataId = id;
        type = t;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean isDown = (event.getAction() == KeyEvent.ACTION_DOWN);
        // Escape calls exitEditing only on key release, so one press notifies once; the event is
        // still passed on.
        if(keyCode == KeyEvent.KEYCODE_ESCAPE && !isDown){
            if(sizeChangedDelegate != null)
                sizeChangedDelegate.exitEditing();
        }
        return super.dispatchKeyEvent(event);
    }

    //把光标移到最后
    public void moveCursorToEnd()
    {
        try {
            // Any failure while moving the caret is logged and otherwise ignored.
            if(getText() == null)return;
            int last = getText().toString().length();
            setSelection(last);
        }catch (Exception e)
        {
            LogUtils.e(e);
        }
    }

    //更新样式内容
    public void updateContent(int size_,
                              String fontFamily,
                              int color,
                              int textShadowColor,
                              int textBackgroundColor,
                              boolean bold,
                              boolean italic,
                              boolean strikethrough,
                              boolean forceUpdate,
                              List<TextStyleCell> cells,
                              MindElementAlignmentType alignment) {

        // Current widget text, compared with the snapshot from the previous call.
        String t_ = (getText() == null)? "" : getText().toString();


        // forceUpdate or any differing whole-text attribute forces a restyle; cells are compared
        // only when everything else matches.
        boolean needUpdate =
                (forceUpdate || this.textSize != size_);
        needUpdate = needUpdate || this.textColor != color;
        needUpdate = needUpdate || this.bold != bold;
        needUpdate = needUpdate || !StringUtils.equalsNullSafe(fontFamily,fontName);
        needUpdate = needUpdate || this.italic != italic;
        needUpdate = needUpdate || this.strikethrough != strikethrough;
        needUpdate = needUpdate || !StringUtils.equalsNullSafe(t_,text);
        needUpdate = needUpdate || this.alignment != alignment;
        needUpdate = needUpdate || this.shadowColor != textShadowColor;
        needUpdate = needUpdate || this.backgroundColor != textBackgroundColor;

        // Cells are compared pairwise in order. When either list is null the cells are not
        // compared; a null incoming list counts as empty.
        if(!needUpdate && styleCells != null)
        {
            needUpdate =
                    needUpdate || (cells == null ? 0 : cells.size()) != styleCells.size();
            if(!needUpdate && cells != null)
            {
                // Sizes are equal here, so cells are compared by index; the same cells in another
                // order count as a change.
                for(int i = 0; i < cells.size();i++)
                {
                    needUpdate =
                          needUpdate
                              || !cells.get(i).equal(styleCells.get(i) );
                }
            }
        }

        // State is stored even when nothing changed, so the next call compares against these
        // values.
        this.text = t_;
        textSize = size_;
        textColor = color;
        this.bold = bold;
        this.italic = italic;
        this.strikethrough = strikethrough;
        this.alignment = alignment;
        shadowColor = textShadowColor;
        backgroundColor = textBackgroundColor;
        fontName = fontFamily;
        List<TextStyleCell> cs = new ArrayList<>();


        if(cells != null && !cells.isEmpty())
        {
            for(TextStyleCell cell: cells)
            {
                cs.add(cell.copy());
            }
        }
        this.styleCells = cs;

        // Restyles only on a change, which keeps the selection and text untouched for repeated
        // identical calls.
        if(needUpdate)
        {
            applyStyles();
        }
        else
        {
            System.out.println("no change");
        }
    }


    public int getEditDataId() {
        return editDataId;
    }

    //获取获取到焦点的矩形
    public Rect getFocusRect() {
        // A view that is not focusable returns an empty rect at the origin.
        if(this.isFocusable())
        {
            Rect rect = new Rect();
            this.getFocusedRect(rect);
            return  rect;
        }
        return  new Rect(0,0,0,0);
    }


    //获取最后一个字符的矩形
    public Rect getLastCharacterRect()
    {
        if(getText() == null)
        {
            return  new Rect(0,0,0,0);
        }
        else
        {
            // Passes the length, the offset just after the last character, so the rect marks the
            // caret at the end of the text.
            return getCharacterRect(getText().length());
        }
    }
    //获取输入类型
    public GlobalInputTextType getType() {
        return type;
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Wraps the editor's connection so input-method deletions and key events pass through the
        // interceptor below.
        return new KeyInterceptingInputConnection(connection, true);
    }

    /**
     * Routes backspaces from the input method to the delegate while still letting the wrapped
     * connection apply them.
     */
    private class KeyInterceptingInputConnection extends InputConnectionWrapper {

        public KeyInterceptingInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // 检查是否是退格键事件（backspace）
            if (beforeLength == 1 && afterLength == 0) {
                // A one-character backward delete is turned into DEL key down and up events, so
                // sendKeyEvent sees it; larger deletes pass through untouched.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // 拦截按键事件，特别是退格键
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // 调用自定义删除函数
                if(sizeChangedDelegate != null)
                    sizeChangedDelegate.deleteBackward();
            }
            return super.sendKeyEvent(event);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes while unfocused are ignored, which covers setText from applyStyles on a view
        // that is not being edited.
        if(!isFocused())return;   //是否获取焦点



        String textStr = s.toString();

        // Within 30 ms of the last accepted change, the same text counts as a repeat even if the
        // reported range differs.
        boolean timeOutRepeatChange = TimeUtils.now() - lastChangeTime < 30;

        // A repeat has the same text plus either the same start, before and count or a gap under
        // 30 ms; for example, "ab" reported twice with start 1, before 0, count 1 is dropped the
        // second time.
        boolean isRepeatedChange = StringUtils.equalsNullSafe(textStr,lastChangedText) &&
                 (((lastStart == start) &&
                 (lastBefore == before) &&
                 (lastCount == count)) || timeOutRepeatChange);


        // Also drops a change whose text equals the last accepted text that held a newline, within
        // 60 ms of it.
        isRepeatedChange = isRepeatedChange ||
                (StringUtils.equalsNullSafe(textStr,lastNewlineText) &&
                        TimeUtils.now() - lastNewlineTime < 60 );

        boolean allowedChange = !isRepeatedChange;

        if (!allowedChange) {
            return;
        }

        // 更新最后一次变化的文本
        lastChangedText = textStr;
        lastChangeTime = TimeUtils.now();

        // 检查变化中是否有换行
        if (textStr.contains("\n") || textStr.contains("\r")) {
            lastNewlineText = textStr;
            lastNewlineTime = TimeUtils.now();
        }

        lastStart = start;
        lastBefore = before;
        lastCount = count;

        // Marks active typing, so applyStyles defers replacing the text for the next 1000 ms.
        lastEditTime = TimeUtils.now();

        int lastWidth = getWidth();
        int lastHeight = getHeight();

        float lastTextSize = getTextSize();
        float lastLineMultiplier = getLineSpacingMultiplier();



        if(sizeChangedDelegate != null)
        {
            Size nowSize = sizeChangedDelegate.getTextSize(textStr);


            // Layout params take the delegate's measured size before the delegate is told,
            // together with the range of the change.
            this.getLayoutParams().width = nowSize.getWidth();
            this.getLayoutParams().height = nowSize.getHeight();
            TextChangeInfo info = TextChangeInfo.create(
                    textStr,start,before,count);

            sizeChangedDelegate.onTextSizeChanged(textStr,
                    nowSize.getWidth(),
                    nowSize.getHeight(),
                     info);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Returning false leaves the touch unconsumed, so it reaches whatever handles it next.
        if(!isEditable())
        {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
