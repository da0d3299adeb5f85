/*
 * Builds a template search screen with a rounded search row, a clear button that shows only while
 * the field has text, and a cancel label that hides the keyboard and closes the screen. Pressing
 * the keyboard's search action queues a request on IOController carrying the typed text. On a
 * successful reply, the returned templates are copied into the shared templates list and handed to
 * the grid. The grid, itemView, is created only in setData, which the view model calls through its
 * delegate. refreshResultList and the orientation listener both rely on setData having run first.
 * A tapped grid item goes to the view model, and openTemplate starts the editor with that
 * template's id.
 */
package mind.yushu.com.mindmap.main.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.TemplateTabViewNewAcitivity;
import mind.yushu.com.mindmap.main.TemplateListFragment;
import mind.yushu.com.mindmap.main.uidefer.TemplateNewSelectecCallBack;
import mind.yushu.com.mindmap.main.uidefer.TemplateNewVMDelegate;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateFormat;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateSearchResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateSearchPacketData;
import mind.yushu.com.mindmap.viewmodel.vm.TemplateNewVM;

import app.ui2.ThemeColors;
import app.ui2.ToastUtils;
import app.ui2.AppUiUtils;

/**
 * Implements both template interfaces, so the view model can ask this activity to build the grid
 * and to open a chosen template, and the grid can report selections back.
 */
public class TemplateSearchActivity extends BaseActivity implements TemplateNewVMDelegate, TemplateNewSelectecCallBack {
    /**
     * The same list object is passed to TemplateNewItemView in setData and refilled in place by
     * refreshResultList, so the view and this activity always share one instance.
     */
    private List<TemplateValueData> templates = new ArrayList<>();                          //当前显示的模板
    private EditText searchEdit;
    private FrameLayout clearContainer;
    private MindButton clearButton;
    /**
     * Holds the list from the latest successful search response and stays null until the first one
     * arrives.
     */
    private List<TemplateValueData> searchResults;                                               //搜索结果
    private TemplateNewVM viewModel;
    /**
     * Stays null until setData creates it.
     */
    private TemplateNewItemView itemView;
    /**
     * Records the orientation the grid sizes were last computed for. It starts false, so in
     * portrait the first orientation event already differs and triggers a recompute, while in
     * landscape nothing happens until the device turns.
     */
    private boolean portrait;
    private LinearLayout searchRow;
    private FrameLayout searchBar;
    /**
     * Disabled in onDestroy so sensor callbacks stop when the screen goes away.
     */
    private OrientationEventListener orientationListener;


    @Override
    protected void initViews() {
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.statusBarColor));

        searchRow = new LinearLayout(this);
        searchRow.setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of 10, the edit field (weight 9) and the clear-button container
        // (weight 1) share the row's spare width about 90% to 10%.
        searchRow.setWeightSum(10);
        searchRow.setPadding(0, AppUiUtils.dpToPx(5), 0, AppUiUtils.dpToPx(5));
        searchRow.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, ThemeColors.searchBarBorderColor, ThemeColors.searchBarBackgroundColor));

        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lparams.leftMargin = AppUiUtils.dpToPx(10);
        // The 55dp right margin keeps the rounded row clear of the cancel label, which sits in the
        // same FrameLayout at the right edge with a 15dp margin.
        lparams.rightMargin = AppUiUtils.dpToPx(55);

        searchBar = new FrameLayout(this);
        FrameLayout.LayoutParams slparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        slparams.topMargin = AppUiUtils.dpToPx(13);
        // The bar is 40dp tall at a 13dp top offset, so it ends at 53dp, just above the grid that
        // setData places at 60dp.
        rootLayout.addView(searchBar, slparams);
        searchBar.addView(searchRow, lparams);


        SpannableString span = new SpannableString(AppUiUtils.getString(R.string.template_table_view_find_hint));

        searchEdit = new EditText(this);

        searchEdit.setClickable(true);
        searchEdit.setFocusableInTouchMode(true);

        // Gives the cursor the same color as the text paint.
        AppUiUtils.setCursorColor(searchEdit, searchEdit.getPaint().getColor());
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // Shows a search key on the keyboard, which the editor-action listener below turns into a
        // request.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setSingleLine(true);
        //设置当前光标,垂直居中
        searchEdit.setGravity(Gravity.CENTER_VERTICAL);
        searchEdit.setHint(span);
        searchEdit.setHintTextColor(ThemeColors.hintTextColor);
        // The paint size is in raw pixels, so the 14dp value is converted first.
        searchEdit.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        searchEdit.setPadding(AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5));
        //设置输入图标
        Drawable dr = getResources().getDrawable(R.mipmap.find_icon);
        // setCompoundDrawables uses the drawable's existing bounds, so a 14dp square is set here
        // or the icon would not be sized.
        dr.setBounds(0, 0, AppUiUtils.dpToPx(14), AppUiUtils.dpToPx(14));
        searchEdit.setCompoundDrawablePadding(AppUiUtils.dpToPx(15));
        searchEdit.setCompoundDrawables(dr, null, null, null);
        LinearLayout.LayoutParams  elparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(40));
        elparams.weight = 9;
        searchEdit.setBackground(AppUiUtils.createStrokedRoundRect(8, 0, 0, ThemeColors.searchBarBackgroundColor));
        elparams.leftMargin = AppUiUtils.dpToPx(20);
        elparams.rightMargin = AppUiUtils.dpToPx(20);
        elparams.gravity = Gravity.CENTER_VERTICAL;
        searchRow.addView(searchEdit, elparams);


        clearContainer = new FrameLayout(this);
        LinearLayout.LayoutParams celparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        celparams.weight = 1;
        searchRow.addView(clearContainer, celparams);

        clearButton = new MindButton(this);
        FrameLayout.LayoutParams clparams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(36), AppUiUtils.dpToPx(36));
        clparams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        clearButton.setImageResource(R.mipmap.clean_text);
        clearButton.setScaleType(ImageView.ScaleType.FIT_XY);
        clearButton.setPadding(AppUiUtils.dpToPx(10));
        clearButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);

        clearContainer.addView(clearButton, clparams);
        // Hidden at start because the field is empty; afterTextChanged toggles it from then on.
        clearContainer.setVisibility(View.GONE);

        final TextView cancel = new TextView(this);
        cancel.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flparams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        flparams.rightMargin = AppUiUtils.dpToPx(15);
        cancel.setText(R.string.Global_Cancel);
        cancel.setTextColor(ThemeColors.cancelTextColor);
        cancel.getPaint().setTextSize(AppUiUtils.dpToPx(14));


        searchBar.addView(cancel, flparams);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing, so it does not stay open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the clear button. Clearing through the button sets "",
                // which runs this check again and hides the button.
                if (s.toString().equals("")) {
                    clearContainer.setVisibility(View.GONE);
                } else {
                    clearContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field; results already shown stay in the grid.
                searchEdit.setText("");
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action. Any other action returns false and
                // keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearchRequest();
                    return true;
                }
                return false;
            }
        });

        // 屏幕方向变化时重新计算列数和条目尺寸
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The listener fires on every small angle change, so work is done only when the
                // portrait/landscape state differs from the stored one.
                if (portrait == AppUiUtils.isPortrait(TemplateSearchActivity.this)) {
                    return;
                }
                // Phones always get 3 columns; tablets get 4 in portrait and 6 in landscape. These
                // are static fields shared with the other template screens.
                if (!AppUiUtils.isTablet()) {
                    TemplateTabViewNewAcitivity.columnCount = 3;
                } else {
                    if (AppUiUtils.isPortrait(TemplateSearchActivity.this)) {
                        TemplateTabViewNewAcitivity.columnCount = 4;
                    } else {
                        TemplateTabViewNewAcitivity.columnCount = 6;
                    }

                }

                // Takes 20dp of side padding and 10dp per column from the screen width, then
                // splits the rest evenly. Example at density 3 with 1080px and 3 columns: (1080 -
                // 60 - 90) / 3 = 310.
                TemplateListFragment.itemWidth = (AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(20) - AppUiUtils.dpToPx(10) * TemplateTabViewNewAcitivity.columnCount) / TemplateTabViewNewAcitivity.columnCount;
                // Integer division runs before the multiply, so 310 / 6 = 51 and the height
                // becomes 357, not 361.
                TemplateListFragment.itemHeight = TemplateListFragment.itemWidth / 6 * 7;
                portrait = AppUiUtils.isPortrait(TemplateSearchActivity.this);
                // Redraws the grid with the new column count and item size; needs itemView to
                // exist.
                itemView.refreshAdapter();

            }
        };
        // Without a usable orientation sensor the listener stays off, and the grid keeps its
        // initial sizes.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the background hides the keyboard.
                if (searchEdit != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts focus back in the search field each time the screen returns to the foreground.
        searchEdit.requestFocus();
    }

    @Override
    protected void onDestroy() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    private void startSearchRequest() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // The query text is read when the queued task runs, not when the search key was
                // pressed.
                final HttpOutboundUploadTemplateSearchPacketData data = new HttpOutboundUploadTemplateSearchPacketData(searchEdit.getText().toString());
                MindFacade.get().sendUploadSearchTemplateRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        // Failed responses are ignored, and the previous results stay on screen.
                        if (data.isOperationSuccessful()) {
                            searchEdit.requestFocus();

                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            // The cast assumes a successful search reply is always an
                            // UploadTemplateSearchResponseData.
                            UploadTemplateSearchResponseData response = (UploadTemplateSearchResponseData) data;
                            searchResults = response.getTemplates();
                            // An empty result only shows a toast saying nothing was found and
                            // leaves the current grid unchanged.
                            if (searchResults.size() > 0) {
                                refreshResultList();
                            } else {
                                ToastUtils.showToast("未查询到相应信息");
                            }
                        }
                    }
                }, data);
            }
        });
    }

    private void refreshResultList() {
        if (searchResults != null) {

            // Copies into the existing list rather than assigning searchResults, so the list the
            // item view already holds stays the same object.
            templates.clear();
            for (TemplateValueData value : searchResults) {
                templates.add(value);
            }
            itemView.setTemplates(templates);
        }
    }

    @Override
    public void setData(TemplateFormat format) {
        if (templates == null) {
            templates = new ArrayList<>();
        }
        // Places the grid below the search bar with a 60dp top margin, built around the shared
        // templates list, which is empty until a search succeeds.
        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fparams.topMargin = AppUiUtils.dpToPx(60);
        itemView = new TemplateNewItemView(this,templates);
        itemView.setPadding(AppUiUtils.dpToPx(10), 0, AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(10));
        // Selections in the grid come back to this activity through callback.
        itemView.selectedCallback = this;
        rootLayout.addView(itemView, fparams);

    }

    @Override
    protected void loadData() {
        // The delegate is set before viewDidLoad, so any setData or openTemplate call made during
        // loading reaches this activity.
        viewModel = new TemplateNewVM();
        viewModel.delegate = this;
        viewModel.viewDidLoad();
    }

    @Override
    public void callback(TemplateValueData value) {
        // Routes the tapped template through the view model, not straight to openTemplate.
        viewModel.openTemplate(value);
    }

    @Override
    public void openTemplate(TemplateValueData value) {

        Intent intent = new Intent(TemplateSearchActivity.this, TemplateNewMindActivity.class);
        // Passes the template id under this extra key for TemplateNewMindActivity to read.
        intent.putExtra("APP_Definition_ACTION_OPEN_TEMPLATE_ID", value.getId());
        startActivity(intent);
    }
}
