/*
 * Classic-style load-more footer built on ClassicsAbstract: an arrow, a progress image and a title
 * inflated from srl_classics_footer, set up from the MindRefreshFooter styleable. The constructor
 * resolves each title string in order: the XML attribute, then the static default shared by all
 * instances, then a string resource. onStateChanged sets the title text and the arrow's rotation
 * and visibility for each state. The noMoreData flag, set through setNoMoreData, overrides that:
 * while it is true, state changes, the start animator and the finish text are skipped, so the
 * nothing text stays shown.
 */
package mind.yushu.com.mindmap.main.SmartRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.classics.ArrowDrawable;
import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import mind.yushu.com.R;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class MindRefreshFooter extends ClassicsAbstract<MindRefreshFooter> implements RefreshFooter {
    /**
     * These statics are read only in the constructor, so assigning one affects only footers
     * constructed afterwards.
     */
    public static String defaultPulling, defaultRelease, defaultLoading, defaultRefreshing, defaultFinish, defaultFailed, defaultNothing;
    protected boolean noMoreData = false;
    protected String pullingText ;
    protected String releaseText ;
    protected String loadingText ;
    protected String refreshingText ;
    protected String finishText ;
    protected String failedText ;
    protected String nothingText;

    {
        pullingText = null;
        releaseText = null;
        loadingText = null;
        refreshingText = null;
        finishText = null;
        failedText = null;
        nothingText = null;
    }

    public MindRefreshFooter(Context context) {
        this(context, null);
    }

    public MindRefreshFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MindRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's views directly, and the three
        // lookups that follow depend on those ids being present in it.
        View.inflate(context, R.layout.srl_classics_footer, this);
        mArrowView = findViewById(R.id.srl_classics_arrow);
        mProgressView = findViewById(R.id.srl_classics_progress);
        mTitleText = findViewById(R.id.srl_classics_title);

        View  arrowView = mArrowView;
        View progressView = mProgressView;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MindRefreshFooter);

        // Both casts require the arrow and progress views to carry RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams lpProgress = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        // The chained assignment gives the arrow and the progress view the same right margin,
        // which is 20dp when the attribute is absent.
        lpProgress.rightMargin = lpArrow.rightMargin = ta.getDimensionPixelSize(R.styleable.MindRefreshFooter_srlDrawableMarginRight, SmartUtil.dp2px(20));

        // The specific size attributes are read first and srlDrawableSize last, so the general one
        // wins: with ArrowSize 24dp and DrawableSize 30dp, the arrow ends up 30dp square.
        lpArrow.width   = ta.getLayoutDimension(R.styleable.MindRefreshFooter_srlDrawableArrowSize, lpArrow.width);
        lpArrow.height   = ta.getLayoutDimension(R.styleable.MindRefreshFooter_srlDrawableArrowSize, lpArrow.height);

        lpProgress.width    = ta.getLayoutDimension(R.styleable.MindRefreshFooter_srlDrawableProgressSize, lpProgress.width);
        lpProgress.height   = ta.getLayoutDimension(R.styleable.MindRefreshFooter_srlDrawableProgressSize,lpProgress.height);

        lpArrow.width    = ta.getLayoutDimension(R.styleable.MindRefreshFooter_srlDrawableSize, lpArrow.width);
        lpArrow.height   = ta.getLayoutDimension(R.styleable.MindRefreshFooter_srlDrawableSize, lpArrow.height);

        lpProgress.width    = ta.getLayoutDimension(R.styleable.MindRefreshFooter_srlDrawableSize, lpProgress.width);
        lpProgress.height   = ta.getLayoutDimension(R.styleable.MindRefreshFooter_srlDrawableSize,lpProgress.height);

        // When the attribute is absent, the superclass's existing duration is passed back as the
        // default and stays unchanged.
        mFinishDuration   = ta.getInt(R.styleable.MindRefreshFooter_srlFinishDuration,mFinishDuration);
        // The stored int is used as an ordinal into SpinnerStyle.values, so it must lie within
        // that range.
        mSpinnerStyle = SpinnerStyle.values[ta.getInt(R.styleable.MindRefreshFooter_srlClassicsSpinnerStyle, mSpinnerStyle.ordinal)];

        // The built-in ArrowDrawable is created only when no arrow drawable is given in XML, so
        // mArrowDrawable stays unset for a custom arrow. The progress drawable below follows the
        // same rule.
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlDrawableArrow)) {
            mArrowView.setImageDrawable(ta.getDrawable(R.styleable.MindRefreshFooter_srlDrawableArrow));
        } else {
            mArrowDrawable = new ArrowDrawable();
            mArrowDrawable.setColor(0xff666666);
            mArrowView.setImageDrawable(mArrowDrawable);
        }
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlDrawableProgress)) {
            mProgressView.setImageDrawable(ta.getDrawable(R.styleable.MindRefreshFooter_srlDrawableProgress));
        } else {
            mProgressDrawable = new ProgressDrawable();
            mProgressDrawable.setColor(0xff666666);
            mProgressView.setImageDrawable(mProgressDrawable);
        }

        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel value read from the attribute.
        // The fallback branch passes 16 in sp.
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlTextSizeTitle)) {
            mTitleText.setTextSize(0, ta.getDimensionPixelSize(R.styleable.MindRefreshFooter_srlTextSizeTitle, SmartUtil.dp2px(16)));
        } else {
            mTitleText.setTextSize(16);
        }
        // Primary and accent colors are applied only when given, so the superclass keeps its own
        // colors otherwise.
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlPrimaryColor)) {
            super.setPrimaryColor(ta.getColor(R.styleable.MindRefreshFooter_srlPrimaryColor, 0));
        }
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlAccentColor)) {
            super.setAccentColor(ta.getColor(R.styleable.MindRefreshFooter_srlAccentColor, 0));
        }
        // Each of the seven texts resolves the same way: a non-null static default replaces the
        // string resource, but it cannot override an explicit XML attribute.
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlTextPulling)) {
            pullingText = ta.getString(R.styleable.MindRefreshFooter_srlTextPulling);
        } else if (defaultPulling != null) {
            pullingText = defaultPulling;
        } else {
            pullingText = context.getString(R.string.srl_footer_pulling);
        }
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlTextRelease)) {
            releaseText = ta.getString(R.styleable.MindRefreshFooter_srlTextRelease);
        } else if (defaultRelease != null) {
            releaseText = defaultRelease;
        } else {
            releaseText = context.getString(R.string.srl_footer_release);
        }
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlTextLoading)) {
            loadingText = ta.getString(R.styleable.MindRefreshFooter_srlTextLoading);
        } else if (defaultLoading != null) {
            loadingText = defaultLoading;
        } else {
            loadingText = context.getString(R.string.srl_footer_loading);
        }
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlTextRefreshing)) {
            refreshingText = ta.getString(R.styleable.MindRefreshFooter_srlTextRefreshing);
        } else if (defaultRefreshing != null) {
            refreshingText = defaultRefreshing;
        } else {
            refreshingText = context.getString(R.string.srl_footer_refreshing);
        }
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlTextFinish)) {
            finishText = ta.getString(R.styleable.MindRefreshFooter_srlTextFinish);
        } else if (defaultFinish != null) {
            finishText = defaultFinish;
        } else {
            finishText = context.getString(R.string.srl_footer_finish);
        }
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlTextFailed)) {
            failedText = ta.getString(R.styleable.MindRefreshFooter_srlTextFailed);
        } else if (defaultFailed != null) {
            failedText = defaultFailed;
        } else {
            failedText = context.getString(R.string.srl_footer_failed);
        }
        if (ta.hasValue(R.styleable.MindRefreshFooter_srlTextNothing)) {
            nothingText = ta.getString(R.styleable.MindRefreshFooter_srlTextNothing);
        } else if (defaultNothing != null) {
            nothingText = defaultNothing;
        } else {
            nothingText = context.getString(R.string.srl_footer_nothing);
        }
        // Recycling comes after every attribute read, because a TypedArray cannot be read once
        // recycled.
        ta.recycle();
        // This is set after the attribute block, so the title shows 0xff666666 until setTitleTextColor is
        // called.
        mTitleText.setTextColor(0xff666666);

        // The layout editor preview shows the loading text. At run time the footer starts with the
        // pulling prompt.
        mTitleText.setText(isInEditMode() ? loadingText : pullingText);
    }


    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // While noMoreData is set, the superclass finish is skipped and 0 is returned, so the
        // footer closes at once and keeps the nothing text.
        if (noMoreData) return 0;//继续保持
        mTitleText.setText(success? finishText : failedText);
        // The superclass's return value, the time the finish text stays visible, is passed back
        // unchanged.
        return super.onFinish(layout, success);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // The superclass's start animator is skipped while there is no more data, so the nothing
        // state shows no loading animation.
        if (!noMoreData) {
            super.onStartAnimator(layout, height, maxDragHeight);
        }
    }


    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        View arrowView = mArrowView;
        if (!noMoreData) {
            // Every case is skipped while noMoreData is set, which keeps the arrow hidden and the
            // nothing text visible through any state change.
            switch (newState) {
                case None:
                    // With no break, None makes the arrow visible again and then falls through to
                    // also set the pulling text and point the arrow at 180 degrees.
                    arrowView.setVisibility(VISIBLE);
                case PullUpToLoad:
                    mTitleText.setText(pullingText);
                    // The arrow animates from its current angle, to 180 for pulling here and back
                    // to 0 on ReleaseToLoad, so it flips as the pull crosses the release
                    // threshold.
                    arrowView.animate().rotation(180);
                    break;
                case Loading:
                // Hiding the arrow while loading leaves only the progress view and the loading
                // text.
                case LoadReleased:
                    arrowView.setVisibility(GONE);
                    mTitleText.setText(loadingText);
                    break;
                case ReleaseToLoad:
                    mTitleText.setText(releaseText);
                    arrowView.animate().rotation(0);
                    break;
                // The Refreshing state belongs to the header's refresh; the footer only shows
                // refreshingText and hides its arrow then.
                case Refreshing:
                    mTitleText.setText(refreshingText);
                    arrowView.setVisibility(GONE);
                    break;
            }
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acting only on a real change avoids replacing the current title when the same flag value
        // is set again.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            View arrowView = mArrowView;
            if (noMoreData) {
                mTitleText.setText(nothingText);
                arrowView.setVisibility(GONE);
            } else {
                mTitleText.setText(pullingText);
                arrowView.setVisibility(VISIBLE);
            }
        }
        // Always returning true tells the layout this footer displays the no-more-data state
        // itself.
        return true;
    }

    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Colors are forwarded only in FixedBehind style; in the other spinner styles this call
        // leaves the footer's colors unchanged.
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(colors);
        }
    }

    public void setTitleTextColor(@ColorInt int color) {
        // This replaces the 0xff666666 title color the constructor applies.
        mTitleText.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads the value in sp units.
     */
    public void setTitleTextSize(int sizePt) {
        mTitleText.setTextSize(sizePt);
    }
}
