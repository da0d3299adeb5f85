/*
 * Base class for the style tool panels. It holds the state they share: the current element data,
 * its map type, the panel bounds, the top offset and the compact flag. initialize supplies these
 * values. onCreateView builds a clipping root FrameLayout, then calls the buildContent hook, then
 * applyDarkMode with the editor's background colour. Subclasses fill the empty hooks.
 */
package mind.yushu.com.mindmap.main.edit.tools.style;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;

import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextEditViewDelegate;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

public class BaseStyleFragment extends Fragment {
    protected FrameLayout rootLayout;
    public TextEditViewDelegate textEditDelegate;
    protected Context fallbackContext;
    /**
     * Last map type seen by setMindData, so items are rebuilt only when the type actually changes.
     */
    protected MindType mindType = MindType.LINE_MAP;
    protected MindElementData2 mindData = new MindElementData2();
    /**
     * Used only until initialize replaces it; subclasses subtract it from heights and use it as a
     * top margin.
     */
    public int topOffset = 85;

    public boolean compact = false;

    /**
     * Empty until initialize supplies it; subclasses divide its width into columns.
     */
    protected Rect bounds = new Rect();

    protected void hideMenu() {
        AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU");
    }

    public void setMindData(MindElementData2 mindData) {

        try {
            this.mindData = mindData;
            // A refresh needs the built view, so it waits until rootLayout exists; before that,
            // buildContent fills the items itself.
            if (mindData != null && mindType != mindData.mindType && rootLayout != null) {
                refreshItems();
            }
            // Recorded after the comparison so the next call compares against this type.
            mindType = this.mindData.mindType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * buildContent reads bounds, topOffset and compact, so these must be set before onCreateView
     * runs.
     */
    public void initialize(Context context, MindElementData2 mindData, Rect bounds, int topOffset, boolean compact) {
        setMindData(mindData);
        fallbackContext = context;
        this.bounds = bounds;
        this.topOffset = topOffset;
        this.compact = compact;
    }

    @Nullable
    @Override
    public Context getContext() {
        // While detached, super.getContext() returns null, so subclass code that builds views then
        // falls back to the context given to initialize.
        Context context = super.getContext();
        return context == null ? fallbackContext : context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Without a container, the root uses the current activity, or the application context when
        // no activity is current.
        if (container == null) {

            Activity activity = MindMapApplication.getCurrentActivity();

            if (activity == null) {
                rootLayout = new FrameLayout(MindMapApplication.getAppContext());
            } else {
                rootLayout = new FrameLayout(activity);
            }

        } else {
            rootLayout = new FrameLayout(container.getContext());
        }
        rootLayout.setClipChildren(true);
        // Content is built before colouring so that applyDarkMode finds the subclass views already
        // created.
        buildContent();
        applyDarkMode(EditMindmapActivity.mindBackgroundColor);
        return rootLayout;
    }

    public void applyDarkMode(int color) {

    }

    /**
     * A TextArrowCell loses its delegate before removal, so a detached cell no longer calls back
     * into the fragment.
     */
    protected void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            if (view instanceof TextArrowCell) {
                ((TextArrowCell) view).delegate = null;
            }
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected void buildContent() {
    }

    public void onUpdate() {

    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void openDefaultPanel() {

    }

    public void restoreIconPanel() {
    }

    public void refreshItems() {
    }

    public void onLayoutChanged() {
    }

    public void showTaskTab() {
    }

    public void showPictureTab() {
    }

    public void showIconTab() {
    }

    public void closeColorPanel() {
    }

    /**
     * Called when the pager holding this fragment is taken down; drops the content it built.
     */
    public void clearContent() {
    }

}
