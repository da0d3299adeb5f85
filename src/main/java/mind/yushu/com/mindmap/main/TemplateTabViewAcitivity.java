package mind.yushu.com.mindmap.main;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import mind.yushu.com.mindmap.baseui.MainTabBaseActivity;
import mind.yushu.com.mindmap.main.template.TemplateItemView;
import mind.yushu.com.mindmap.main.template.TemplateMindActivity;
import mind.yushu.com.mindmap.main.uidefer.TemplateSelectecCallBack;
import mind.yushu.com.mindmap.main.uidefer.TemplateVMDelegate;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateFormat;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateItemData;
import mind.yushu.com.mindmap.viewmodel.vm.TemplateVM;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * The older template tab: the built-in templates (TemplateManager's catalogue) in titled rows;
 * a tapped one opens read-only in TemplateMindActivity, from where it can be quoted into a new map.
 */
public class TemplateTabViewAcitivity extends MainTabBaseActivity implements TemplateVMDelegate, TemplateSelectecCallBack {

    private TemplateVM viewModel;
    private LinearLayout rows;

    @Override
    protected void initViews() {
        rootLayout.setBackgroundColor(ThemeColors.templateTabColor);
        ScrollView scrollView = new ScrollView(this);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void loadData() {
        viewModel = new TemplateVM();
        viewModel.delegate = this;
        viewModel.viewDidLoad();
    }

    @Override
    public void setData(TemplateFormat format) {
        if (format == null) return;
        for (TemplateData templateData : format.data) {
            TemplateItemView itemView = new TemplateItemView(this, this, templateData);
            itemView.listener = this;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(150));
            params.topMargin = AppUiUtils.dpToPx(10);
            rows.addView(itemView, params);
        }
    }

    @Override
    public void callback(TemplateItemData item) {
        viewModel.openTemplate(item);
    }

    @Override
    public void openTemplate(TemplateItemData item) {
        Intent intent = new Intent(this, TemplateMindActivity.class);
        intent.putExtra("APP_Definition_ACTION_OPEN_TEMPLATE_ID", item.id);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", item.mindType.getValue());
        startActivity(intent);
    }
}
