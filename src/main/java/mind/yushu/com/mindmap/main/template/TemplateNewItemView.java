/*
 * Lays out template thumbnails in a vertically scrolling grid whose column count comes from
 * TemplateTabViewNewAcitivity.columnCount. A selection passes from a cell to the adapter, from the
 * adapter to this view, and from this view to the external selectedCallback; at each step a null
 * receiver drops it. The template list is held both here and in the adapter, and setTemplates
 * updates both.
 */
package mind.yushu.com.mindmap.main.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mind.yushu.com.mindmap.main.TemplateTabViewNewAcitivity;
import mind.yushu.com.mindmap.main.TemplateListFragment;
import mind.yushu.com.mindmap.main.uidefer.TemplateNewSelectecCallBack;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class TemplateNewItemView extends FrameLayout implements TemplateNewSelectecCallBack {
    /**
     * Set by the owner to get the chosen template; may stay null, and then selections go nowhere.
     */
    public TemplateNewSelectecCallBack selectedCallback;

    private GridLayoutManager layoutManager;
    private TemplateAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kept so refreshAdapter can build a new adapter from the current list.
     */
    private List<TemplateValueData> templates;

    public TemplateNewItemView(@NonNull Context context, List<TemplateValueData> list) {
        super(context);
        templates = list;
        setupRecyclerView();

    }

    @SuppressLint("WrongConstant")
    private void setupRecyclerView() {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT;
        lp.topMargin = AppUiUtils.dpToPx(10);
        lp.leftMargin = AppUiUtils.dpToPx(0);
        recyclerView = new RecyclerView(getContext());
        layoutManager = new GridLayoutManager(getContext(), TemplateTabViewNewAcitivity.columnCount, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TemplateAdapter(getContext(), templates);
        recyclerView.setAdapter(adapter);
        adapter.selectedCallback = this;
        addView(recyclerView, lp);
    }

    /**
     * A new adapter has no callback, so the link is set again; the span count is re-read so a
     * changed column count takes effect.
     */
    public void refreshAdapter() {
        adapter = new TemplateAdapter(getContext(), templates);
        layoutManager.setSpanCount(TemplateTabViewNewAcitivity.columnCount);
        recyclerView.setAdapter(adapter);
        adapter.selectedCallback = this;
    }


    /**
     * Both references are replaced before notifyDataSetChanged so the rebind reads the new list.
     */
    public void setTemplates(List<TemplateValueData> templates) {
        this.templates = templates;
        adapter.templates = templates;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void callback(TemplateValueData data) {
        if (selectedCallback != null) {
            selectedCallback.callback(data);
        }
    }


    public static class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> implements TemplateNewSelectecCallBack {

        private Context context;
        private List<TemplateValueData> templates;
        public TemplateNewSelectecCallBack selectedCallback;

        public TemplateAdapter(Context context,List<TemplateValueData> templates) {

            this.context = context;
            this.templates = templates;
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every cell gets the fixed item size from TemplateListFragment with 5dp margins on
            // all sides, and reports clicks to this adapter.
            TemplateItemNewViewElement view = new TemplateItemNewViewElement(context);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(TemplateListFragment.itemWidth, TemplateListFragment.itemHeight);
            params.rightMargin = AppUiUtils.dpToPx(5);
            params.leftMargin = AppUiUtils.dpToPx(5);
            params.topMargin = AppUiUtils.dpToPx(5);
            params.bottomMargin = AppUiUtils.dpToPx(5);
            view.listener = this;
            view.setLayoutParams(params);
            return new TemplateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TemplateViewHolder holder, int position) {
            TemplateValueData data = templates.get(position);
            // Colours cycle through eight entries by position, so position 10 uses index 2.
            holder.element.bindData(data, ThemeColors.templateColors[position % 8]);
        }

        @Override
        public void callback(TemplateValueData data) {
            if (selectedCallback != null) {
                selectedCallback.callback(data);
            }
        }

        /**
         * A null list counts as empty, so the grid shows no cells instead of failing.
         */
        @Override
        public int getItemCount() {
            if (templates == null) {
                return 0;
            }
            return templates.size();
        }

        /**
         * Holds the typed cell so onBindViewHolder can bind data without a cast.
         */
        static class TemplateViewHolder extends RecyclerView.ViewHolder {
            TemplateItemNewViewElement element;

            public TemplateViewHolder(TemplateItemNewViewElement element) {
                super(element);
                this.element = element;
            }
        }

    }
}
