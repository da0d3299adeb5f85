/*
 * Hosts one LaTeX renderer as its only child and forwards text, color and error queries to it. A
 * static renderLibrary picks, for each view built afterwards, either an MTMathView (FREE_TYPE) or
 * the local TeXView (GRAPHICS_2D). setupRenderer runs from each constructor and adds that child
 * centered at wrap-content size. If building the math view throws, the static choice switches to
 * GRAPHICS_2D, so later views also use TeXView. Methods branch on the static value at call time,
 * not on the one used to build this view.
 */
package mind.yushu.com.mindmap.main.edit.latex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;

import androidx.annotation.Nullable;

import com.agog.mathdisplay.MTMathView;

import io.nano.tex.LaTeX;
import io.nano.tex.TeXRender;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class LatexView extends LatextLinearLayout {

    /**
     * Shared by all instances; read at construction and again on every call.
     */
    private static RenderLibrary renderLibrary = RenderLibrary.FREE_TYPE;

    private TeXView texView;
    private MTMathView mathView;

    public LatexView(Context context) {
        super(context);
        setupRenderer();
    }

    public static void setRenderLibrary(RenderLibrary renderLibrary) {
        LatexView.renderLibrary = renderLibrary;
    }

    /**
     * Sizes an expression without a view: parses it at fontsize dp in the default text color and
     * adds 20 px to the width, matching the 20 px TeXView adds when measuring.
     */
    public static Size measureLatex(String latex, int fontsize, int align) {

        TeXRender render2 = LaTeX.instance()
                .parse(
                        latex,
                        AppUiUtils.dpToPx(fontsize),
                        ThemeColors.defaultTextColor
                );
        int w = render2.getWidth();
        int h = render2.getHeight();
        w = 20 + w;
        return new Size(w, h);
    }

    public static RenderLibrary getLatexLibrary() {
        return renderLibrary;
    }

    public void clearError() {

        // Clears only the math view's stored error; TeXView resets its own code on each parse.
        if (renderLibrary != RenderLibrary.GRAPHICS_2D) {
            if (mathView != null) {
                if (mathView.getLastError() != null) {
                    mathView.getLastError().clear();
                }
            }
        }
    }

    /**
     * Under GRAPHICS_2D the last #rgb or #rrggbb code in the source wins, with short codes
     * doubled, e.g. #f0a becomes #ff00aa. Without a usable match, or under FREE_TYPE, the theme
     * text color for the current dark or light mode is used.
     */
    public int resolveColor(String latex) {

        if (getLatexLibrary() == RenderLibrary.GRAPHICS_2D) {
            Pattern pattern = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})");
            Matcher matcher = pattern.matcher(latex);
            int r = -1;
            try {
                while (matcher.find()) {
                    String name = matcher.group(1);
                    if (name.length() == 3) {
                        name = name.replaceAll("(.)", "$1$1");
                    }
                    r = Color.parseColor("#" + name);
                }
                if (r != -1) {
                    return r;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AppUiUtils.isDarkColorMode()) {
            return ThemeColors.resolveColor(ThemeColors.darkTextColor);
        } else {
            return ThemeColors.resolveColor(ThemeColors.defaultTextColor);
        }
    }

    public void setupRenderer() {

        clearError();
        if (renderLibrary == RenderLibrary.GRAPHICS_2D) {
            try {
                texView = new TeXView(getContext());
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // TeXView takes its size in pixels, so 16 dp is converted here; without it the 40
                // px default applies.
                texView.setTextSize(AppUiUtils.dpToPx(16.0F));

                texView.setPadding(
                        AppUiUtils.dpToPx(0.0F),
                        AppUiUtils.dpToPx(5.0F),
                        AppUiUtils.dpToPx(0.0F),
                        AppUiUtils.dpToPx(5.0F));

                layoutParams.gravity = Gravity.CENTER;
                addView(texView, layoutParams);
                texView.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {

                mathView = new MTMathView(getContext());
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                addView(mathView, layoutParams);
                mathView.setFontSize(MTMathView.Companion.convertDpToPixel(16f));
            } catch (Exception e) {
                // Switching the static value makes this and every later view use TeXView. The
                // fallback child gets the same size and padding as the GRAPHICS_2D branch but no
                // refresh, which would do nothing before any text is parsed.
                e.printStackTrace();
                // Fall back to the Graphics2D renderer
                renderLibrary = RenderLibrary.GRAPHICS_2D;
                texView = new TeXView(getContext());
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                texView.setTextSize(AppUiUtils.dpToPx(16.0F));

                texView.setPadding(
                        AppUiUtils.dpToPx(0.0F),
                        AppUiUtils.dpToPx(5.0F),
                        AppUiUtils.dpToPx(0.0F),
                        AppUiUtils.dpToPx(5.0F));

                layoutParams.gravity = Gravity.CENTER;
                addView(texView, layoutParams);
            }
        }
    }

    public int getErrorCode() {

        // Needs the child for the current library. A view built under the other library has that
        // field null, so a view without a TeX child uses its math view.
        if (renderLibrary == RenderLibrary.GRAPHICS_2D && texView != null) {
            return texView.getErrorCode();
        } else {
            return mathView.getLastError().getErrorcode().ordinal();
        }
    }

    public MTMathView getMathView() {
        return mathView;
    }

    public TeXView getcLatexView() {
        return texView;
    }

    public void setFontSize(float fontSize) {
        if (renderLibrary != RenderLibrary.GRAPHICS_2D) {
            mathView.getLastError().clear();
        }
    }

    /**
     * Null is ignored. A TeX child gets the text with a color from resolveColor, so a hex code in
     * the source tints the whole expression; otherwise the math view renders it.
     */
    public void setLaTeX(String latextext) {

        if (latextext == null) {
            return;
        }

        if (renderLibrary == RenderLibrary.GRAPHICS_2D && texView != null) {
            texView.setLaTeXWithColor(latextext, resolveColor(latextext));
        } else {
            mathView.setLatex(latextext);
        }
    }

    public void setMathView(MTMathView mathView) {
        this.mathView = mathView;
    }

    /**
     * Colors go only to the child matching the current library, and a missing child is skipped
     * rather than failing.
     */
    public void setTextColor(int color) {
        if (renderLibrary == RenderLibrary.GRAPHICS_2D) {
            if (texView != null) {
                texView.setTextColor(color);
            }
        } else {
            if (mathView != null) {
                mathView.setTextColor(color);
            }
        }
    }

    public void setcLatexView(TeXView cLatexView) {
        this.texView = cLatexView;
    }

    public LatexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupRenderer();
    }

    public LatexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupRenderer();
    }

    public enum RenderLibrary {
        FREE_TYPE,
        GRAPHICS_2D
    }
}
