/*
 * A search screen for mind maps and folders: the user types a query and submits it from the
 * keyboard's search action, and HomeSearchViewVM reports results back through refreshHistoryUI.
 * Those results fill a MindListView, or an empty-result image and tip when there are none. The
 * header also switches between a top-level look and an inside-a-folder look with a back button and
 * title. Taps on a row go to viewModel.openMind, and openBlackboard or onSelected start
 * EditMindmapActivity with the chosen settings in extras. The "more" popup keeps the tapped cell
 * in morePanelView between onClickMore and onMenuClick. A CreatMindMapView is attached lazily to
 * the shared MainTabActivity.tabHost and must be removed again on destroy or configuration change.
 */
package mind.yushu.com.mindmap.main;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItem;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.home.CreatMindMapView;
import mind.yushu.com.mindmap.main.home.CreateFilePanel;
import mind.yushu.com.mindmap.main.home.HomeMorePanelView;
import mind.yushu.com.mindmap.main.home.MindListCellView;
import mind.yushu.com.mindmap.main.home.MindListView;
import mind.yushu.com.mindmap.main.home.MoveMindToFileViewActivity;
import mind.yushu.com.mindmap.main.uidefer.CreatMindItemSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.CreateFilePanelDelegate;
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback;
import mind.yushu.com.mindmap.main.uidefer.MindListViewDelegate;
import mind.yushu.com.mindmap.main.widget.ICreateMindmapButton;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.delegate.HomeViewVMDeleagte;
import mind.yushu.com.mindmap.viewmodel.vm.HomeSearchViewVM;

import app.ui2.ThemeColors;
import app.ui2.KeyboardUtils;
import app.ui2.AppUiUtils;

public class MindMapSearchActivity extends BaseActivity implements HomeViewVMDeleagte, ICreateMindmapButton, CreatMindItemSelectCallback, MindListViewDelegate, HomeMorePanelViewCallback, CreateFilePanelDelegate {

	// Touches ThemeColors so that its static state is initialized with this class.
	static {
		int unused = ThemeColors.baseColor;
	}

	private Rect editPadding = new Rect(0, 0, AppUiUtils.dpToPx(80), AppUiUtils.dpToPx(50));
	
	private LinearLayout searchBar;
	private FrameLayout searchBarContainer;
	private FrameLayout titleBarContainer;
	private FrameLayout titleRow;
	private TextView titleText;
	
	private EditText searchInput;
	
	private HomeSearchViewVM viewModel;
	
	private MindListView listView;

	private CreatMindMapView createMindMapView;
	
	private HomeMorePanelView morePanelView;
	private PopupWindow morePanelWindow;
	
	private CreateFilePanel createFilePanel;
	
	private FrameLayout emptyResultContainer;
	
	private MindButton clearButton;
	private FrameLayout clearButtonContainer;
	
	/**
	 * List top margins in pixels: 60dp when no title row is shown, and 100dp as the bottom of the
	 * title bar (60dp top margin plus 40dp height), to which updateStatusBarColor adds 7dp.
	 */
	private int extendedTopMargin = AppUiUtils.dpToPx(100);
	private int baseTopMargin = AppUiUtils.dpToPx(60);
	
	/**
	 * Shows the empty-result view only when the list has zero cells; the array must not be null
	 * because size() is read directly.
	 */
	private void updateResultVisibility(List<UseHistoryCell> array) {
		boolean isEmpty = array.size() == 0;
		if (isEmpty) {
			listView.setVisibility(View.GONE);
			emptyResultContainer.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyResultContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Picks the header look from viewModel.isFileTop(). At the top level it uses the page
	 * background, hides the title row and puts the list at 60dp. Inside a folder it uses the
	 * header color, shows the title row and puts the list at 107dp (100 + 7). That overrides the
	 * 40dp margin set in initViews. It needs listView, titleRow and viewModel to exist already.
	 */
	private void updateStatusBarColor()
	{
		int color;
		FrameLayout.LayoutParams listLp = (FrameLayout.LayoutParams) listView.getLayoutParams();
		
		if (viewModel.isFileTop()) {
			color = ThemeColors.pageBackground;
			titleRow.setVisibility(View.GONE);
			listLp.topMargin = baseTopMargin;
		} else {
			color = ThemeColors.headerBackground;
			titleRow.setVisibility(View.VISIBLE);
			listLp.topMargin = extendedTopMargin + AppUiUtils.dpToPx(7);
		}
		
		titleBarContainer.setBackgroundColor(color);
		listView.setLayoutParams(listLp);
		
		// The chosen color is also broadcast through AppBroadcastManager so the status bar can be
		// recolored to match the header.
		Intent intent = new Intent();   
		intent.setAction("APP_Definition_ACTION_CHANGE_STATUS_BAR_COLOR");
		intent.putExtra("APP_Definition_ACTION_CHANGE_STATUS_BAR_COLOR_VALUE", color);
		AppBroadcastManager.getInstance().sendBroadcast(intent);		
	}
	
	/**
	 * Clears the popup view's callback and cell before dropping it, so a stale panel cannot act on
	 * an old cell. It does nothing when no panel is showing.
	 */
	private void dismissMorePanel()
	{
		if (morePanelView != null) {
			morePanelView.callback = null;
			morePanelView.historyCell = null;
			morePanelView = null;
		}
		
		if (morePanelWindow != null) {
			morePanelWindow.dismiss();
			morePanelWindow = null;
		}
	}
	
	/**
	 * The 500 ms delayed post in refreshHistoryUI can run after the activity ends, so the guard
	 * skips creation when finishing or destroyed, and also when a view already exists. The view is
	 * added hidden to the static tab host, not to this activity's root, which is why
	 * discardCreateMindMapView must remove it.
	 */
	private void ensureCreateMindMapView() {
		if (createMindMapView != null || isFinishing() || isDestroyed()) return;
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		createMindMapView = new CreatMindMapView(this);	
		createMindMapView.callback = this;
		MainTabActivity.tabHost.addView(createMindMapView, lp);
		createMindMapView.setVisibility(View.GONE);
	}
	
	/**
	 * Builds a 40dp bar 60dp below the top, just under the search bar (13dp + 40dp). It holds a
	 * back button and a title, and the row stays hidden until updateStatusBarColor shows it inside
	 * a folder.
	 */
	private void initTitleBar() {
		titleBarContainer = new FrameLayout(this);
		FrameLayout.LayoutParams lpContainer = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
		lpContainer.topMargin = AppUiUtils.dpToPx(60);
		rootLayout.addView(titleBarContainer, lpContainer);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
		lp.rightMargin = AppUiUtils.dpToPx(50);
		
		titleRow = new FrameLayout(this);
		titleBarContainer.addView(titleRow, lp);
		
		MindButton btn = new MindButton(this);
		
		FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(38), AppUiUtils.dpToPx(38));
		btnLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		btnLp.leftMargin = AppUiUtils.dpToPx(6);
		
		btn.setImageResource(R.mipmap.navbar_btn_back);
		btn.setScaleType(ScaleType.FIT_XY);
		btn.setPadding(AppUiUtils.dpToPx(10));
		btn.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconTint)));
		btn.applyBackground(0, 0, ThemeColors.normalButtonColor, ThemeColors.highlightColor);
		
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		titleRow.addView(btn, btnLp);
		
		FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// The title starts right after the back button: 6dp margin + 38dp width + 3dp gap = 47dp
		// from the left.
		textLp.leftMargin = btnLp.leftMargin + btnLp.width + AppUiUtils.dpToPx(3);
		
		titleText = new TextView(this);
		titleText.getPaint().setTextSize(AppUiUtils.dpToPx(18));
		
		titleText.setTextColor(ThemeColors.titleTextColor);
		titleRow.addView(titleText, textLp);
		
		titleRow.setVisibility(View.GONE);
	}
	
	private void goBack() {
		viewModel.onBack();
	}
	
	/**
	 * Hides the keyboard first, then calls viewModel.onBack, then loads with the typed text, so
	 * the new search starts only after onBack has run.
	 */
	private void submitSearch() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(),0);
        viewModel.onBack();
        viewModel.loadData(searchInput.getText().toString());			
	}
	
	/**
	 * Builds the rounded search bar 13dp from the top. Inside it sit the text field, a clear
	 * button that shows only while there is text, and a Cancel label on the right. It wires
	 * typing, clearing, the IME search action and taps on the root.
	 */
	protected void initSearchBar() {

		AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.pageBackground));
		
		searchBarContainer = new FrameLayout(this);
		
		LayoutParams lpContianer = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
		lpContianer.topMargin = AppUiUtils.dpToPx(13);
		
		rootLayout.addView(searchBarContainer, lpContianer);
		
		searchBar = new LinearLayout(this);
		searchBar.setOrientation(LinearLayout.HORIZONTAL);
		// With a weight sum of 10, the input takes 9 parts and the clear-button container 1 part
		// of the bar's width.
		searchBar.setWeightSum(10);
		searchBar.setPadding(0, AppUiUtils.dpToPx(5), 0, AppUiUtils.dpToPx(5));
		searchBar.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, ThemeColors.searchBarStroke, ThemeColors.searchBarFill));
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.leftMargin = AppUiUtils.dpToPx(10);
		// The 55dp right margin leaves space in the container for the Cancel label, which is
		// placed at the right edge with a 15dp margin.
		lp.rightMargin = AppUiUtils.dpToPx(55);
		
		searchBarContainer.addView(searchBar, lp);
		
		SpannableString ss = new SpannableString(AppUiUtils.getString(R.string.search_mind_map_view_find_hint));
		
		searchInput = new EditText(this);
		
		searchInput.setClickable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.setFocusable(true);
		AppUiUtils.setCursorColor(searchInput, searchInput.getPaint().getColor());
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInput.setSingleLine(true);
		
		searchInput.setGravity(Gravity.CENTER_VERTICAL);
		searchInput.setHint(ss);
		searchInput.setHintTextColor(ThemeColors.hintTextColor);
		
		searchInput.getPaint().setTextSize(AppUiUtils.dpToPx(14));
		
		searchInput.setPadding(AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5));
		
		Drawable find = getResources().getDrawable(R.mipmap.find_icon);
		
		find.setBounds(0, 0, AppUiUtils.dpToPx(14), AppUiUtils.dpToPx(14));
		
		searchInput.setCompoundDrawablePadding(AppUiUtils.dpToPx(15));

		searchInput.setCompoundDrawables(find, null, null, null);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(40));
		
		lp2.weight = 9;
		
		final int corner = 8;
		
		searchInput.setBackground(AppUiUtils.createStrokedRoundRect(corner, 0, 0, ThemeColors.searchBarFill));
		
		lp2.leftMargin = AppUiUtils.dpToPx(20);
		lp2.rightMargin = AppUiUtils.dpToPx(20);
		lp2.gravity = Gravity.CENTER_VERTICAL;
		searchBar.addView(searchInput, lp2);
		
		// Focus is requested right away, and onResume also asks for the keyboard on this field.
		searchInput.requestFocus();
		
		clearButtonContainer = new FrameLayout(this);
		
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp3.weight = 1;
		searchBar.addView(clearButtonContainer, lp3);
		
		final int r = 10;
		clearButton = new MindButton(this);
		
		FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(36), AppUiUtils.dpToPx(36));
		btnLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		clearButton.setImageResource(R.mipmap.clean_text);
		clearButton.setScaleType(ScaleType.FIT_XY);
		clearButton.setPadding(AppUiUtils.dpToPx(r));
		clearButton.applyBackground(0, 0, ThemeColors.normalButtonColor, ThemeColors.highlightColor);
		clearButtonContainer.addView(clearButton, btnLp);
		
		clearButtonContainer.setVisibility(View.GONE);
		
		final TextView cancel = new TextView(this);
		cancel.setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutParams cancelLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		cancelLp.rightMargin = AppUiUtils.dpToPx(15);
		
		cancel.setText(R.string.Global_Cancel);
		cancel.setTextColor(ThemeColors.cancelTextColor);
		cancel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
		
		searchBarContainer.addView(cancel, cancelLp);
		
		// Cancel hides the keyboard before finish so it does not stay open over the previous
		// screen.
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(searchInput.getWindowToken(),0);
		        finish();
			}});
		

		
		searchInput.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// An empty string hides the clear button and any other text shows it; setting ""
				// from the clear button passes through here too and hides it again.
				if (s.toString().equals("")) {
					clearButtonContainer.setVisibility(View.GONE);
				} else {
					clearButtonContainer.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(
					CharSequence s, 
					int start, 
					int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s,
					int start, 
					int before,
					int count) {
			}});
		
		clearButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				searchInput.setText("");
			}
		});
		
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Only the search action submits and is consumed; other actions return false so
		        // the default handling still runs.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	submitSearch();
		            return true;
		        }
		        return false;
		    }
		});
		
		// Tapping empty space on the root only dismisses the keyboard; it does not submit or clear
		// the query.
		rootLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if (searchInput != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(searchInput.getWindowToken(),0);				
				}
			}});
	}

	/**
	 * Adds the rename panel at most once while createFilePanel is set; later calls return early
	 * and the existing panel is reused. In landscape the panel is 240x180dp. In portrait its width
	 * is the screen width minus 100dp, replaced by 300dp only when that exceeds 340dp. For
	 * example, 360dp gives 260dp, 420dp keeps 320dp, and 480dp gives 300dp.
	 */
	public void showCreateFilePanel() {
		if (createFilePanel != null) return;
		
		int w = 0, h = 0;
		
		if (AppUiUtils.getScreenWidth() > AppUiUtils.getScreenHeight()) {
			w = AppUiUtils.dpToPx(240);
			h = AppUiUtils.dpToPx(180);
		} else {
			w = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(100);
			if (w > AppUiUtils.dpToPx(340)) {
				w = AppUiUtils.dpToPx(300);
			}
			
			h = AppUiUtils.dpToPx(180);
		}
		
		LayoutParams lp = new LayoutParams(w, h);
		lp.gravity = Gravity.CENTER;
		
		createFilePanel = new CreateFilePanel(this, null, new Size(w, h));
		createFilePanel.delegate = this;
		rootLayout.addView(createFilePanel, lp);
	}
	
	@Override
	public void copySusscess() {		
	}
	
	/**
	 * Hides the create view if present and resets the window alpha to 1 before opening the editor.
	 * Both ids are passed as -1, while type, layout, line layout, style, display type, empty type
	 * and audio length come from the chosen MindItem.
	 */
	@Override
	public void onSelected(MindItem item) {
		if (createMindMapView != null)
			createMindMapView.hide();
		
		setWindowAlpha(1);
		
		Intent intent = new Intent(this, EditMindmapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1l);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1l);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", item.type.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", item.layout.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", item.lineLayout.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", item.styleIndex);
        // The current folder id from the view model goes along so the editor knows which folder
        // the map belongs to.
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", viewModel.getCurrentId());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_DISPLAY_TYPE", item.displayType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", item.emptyType);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", item.audioSecond);		
        startActivity(intent);
	}
	
	@Override
	protected void initViews() {
		
		rootLayout.setBackgroundColor(ThemeColors.pageBackground);
		
		initSearchBar();
		initTitleBar();
		initExtras();
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.topMargin = AppUiUtils.dpToPx(40);
		lp.leftMargin = 0;
		listView = new MindListView(this);
		listView.delegate = this;
		listView.setVisibility(View.GONE);
		rootLayout.addView(listView, lp);
		
		emptyResultContainer = new FrameLayout(this);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER;
		rootLayout.addView(emptyResultContainer, lp2);
		
		ImageView imgView = new ImageView(this);
		imgView.setImageResource(R.mipmap.search_mind_no_value);
		
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(102), AppUiUtils.dpToPx(86));
		lp3.gravity = Gravity.CENTER_HORIZONTAL;
		emptyResultContainer.addView(imgView, lp3);
		
		TextView tipView = new TextView(this); 
		tipView.setText(AppUiUtils.getString(R.string.mind_no_search_result));
		tipView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
		tipView.setTextColor(ThemeColors.emptyTipTextColor);
		
		FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp4.gravity = Gravity.CENTER_HORIZONTAL;
		// The tip sits 100dp down inside the container, below the 86dp image, so the two stack
		// vertically while both are centered horizontally.
		lp4.topMargin = AppUiUtils.dpToPx(100);
		emptyResultContainer.addView(tipView, lp4);
		
		emptyResultContainer.setVisibility(View.GONE);
	}

	@Override
	public void listViewToTop(UseHistoryCell cell) {
		listView.scrollToTop();
	}
	
	private void initExtras() {
	}

	@Override
	public void onCreateFile() {
	}

	@Override
	public void openEditMindmap() {
	}

	@Override
	public void refreshHistoryUI(List<UseHistoryCell> array) {
		listView.setData(array);
		updateStatusBarColor();
		if (createMindMapView == null) {
			UiHandlers.postDelayed(new Runnable(){
				@Override
				public void run() {
					ensureCreateMindMapView();
				}}, 500);
		}
		
		updateResultVisibility(array);
	}

	@Override
	public void onBack() {
		viewModel.onBack();
	}

	@Override
	protected void loadData() {
		viewModel = new HomeSearchViewVM();     	
        viewModel.delegate = this;
        viewModel.viewDidLoad();
	}

	@Override
	public void refreshHistoryUI(List<UseHistoryCell> array, String text) {
		if (isDestroyed() || isFinishing()) return;

		titleText.setText(text);
		refreshHistoryUI(array);
		updateStatusBarColor();
	}

	@Override
	public void openBlackboard(UseHistoryCell cell) {
		Intent intent = new Intent(this, EditMindmapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", cell.detailsId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", cell.id);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", cell.mindType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", NodeLayoutType.LAYOUT_RIGHT.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", LineLayout.CURVE_LINE_2.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", viewModel.getCurrentId());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", cell.getAudioSecond());
        startActivity(intent);	
	}

	@Override
	public void onSelected(UseHistoryCell cell) {
		viewModel.openMind(cell);
	}

	@Override
	public void onClickDelete(UseHistoryCell cell) {
		
	}

	@Override
	public void onClickMore(
			UseHistoryCell cell, 
			MindListCellView anchor,
			View parent) 
	{
		dismissMorePanel();

		List<String> list = new ArrayList<String>();
		
		if (cell.type == MindHistoryCellType.File) {
			list.add(AppUiUtils.getString(R.string.Global_Rename));
		}
		list.add(AppUiUtils.getString(R.string.Global_Move));
		list.add(AppUiUtils.getString(R.string.Global_Delete));
		
		morePanelView = new HomeMorePanelView(this, list);
		morePanelView.callback = this;
		morePanelView.historyCell = cell;
				
		// The last argument makes the 155dp-wide popup focusable, and the touch interceptor
		// returns false so touches go through the popup's normal handling.
		morePanelWindow = new PopupWindow(morePanelView, 
				AppUiUtils.dpToPx(155),
				 LayoutParams.WRAP_CONTENT, true);
		
		morePanelWindow.setTouchable(true);
		
		morePanelWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		Rect rect = new Rect();
		int loc[] = new int[2];
		anchor.getLocationInWindow(loc);
		anchor.getLocalVisibleRect(rect);

		// The popup's top is placed at the vertical middle of the anchor's visible part. k
		// estimates the popup height as 18dp plus one itemHeight per entry. For example, with 3
		// items of 132px and 18dp = 54px, k = 450, so on a 2000px screen an anchor middle at 1800
		// is moved up to 1550.
		int finalY = loc[1] + rect.height() / 2;
		int k = AppUiUtils.dpToPx(18) + list.size() * morePanelView.itemHeight;
		
		// Keep the popup inside the screen
		if (finalY +  k > AppUiUtils.getScreenHeight()) {
			finalY = AppUiUtils.getScreenHeight() - k;
		}
		
		morePanelWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, finalY);
		morePanelWindow.setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.highlightColor));
	}

	@Override
	public void onMenuClick(String text) {
		
		if (text == null) return;
		if (morePanelView == null) return;
		if (morePanelView.historyCell == null) return;
		
		if (text.equals(AppUiUtils.getString(R.string.Global_Delete))) {
			viewModel.removeMind(morePanelView.historyCell);
		}
		else if (text.equals(AppUiUtils.getString(R.string.Global_Move))) {
			
			Intent intent = new Intent(this, MoveMindToFileViewActivity.class);
			intent.putExtra("APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_ID", morePanelView.historyCell.id);
	        intent.putExtra("APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_PARENTID", morePanelView.historyCell.parentId);
	        intent.putExtra("APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_TYPE", morePanelView.historyCell.type.getValue());
	        
	        startActivity(intent); 
	        
		} else if (text.equals(AppUiUtils.getString(R.string.Global_Rename))) {
			// The cell is read before dismissMorePanel runs, because that call nulls historyCell
			// and the panel reference.
			UseHistoryCell cell = morePanelView.historyCell;
			if (cell.type == MindHistoryCellType.File) {

				startRename(cell);
			}
		}
		
		// Runs after any non-null label, including one that matched no branch.
		dismissMorePanel();
	}

	@Override
	public void onCreateFile(String name, UseHistoryCell cell, MindFileStyleType styleType) {
		
	}

	@Override
	protected void onKeyboardHidden() {
		if (createFilePanel != null && createFilePanel.getVisibility() == View.VISIBLE) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) createFilePanel.getLayoutParams();
			lp.bottomMargin = 0;
			createFilePanel.setLayoutParams(lp);
		}
	}
	
	@Override
	protected void onKeyboardShown() {
		int h = KeyboardUtils.getKeyboardHeight(this);
		
		if (createFilePanel != null && createFilePanel.getVisibility() == View.VISIBLE) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) createFilePanel.getLayoutParams();
			
			// k is the gap between the centered panel's bottom and the screen bottom. For example,
			// with a 2000px screen and a 540px panel, k = 730; a 900px keyboard then sets the
			// bottom margin to 900 - 730 = 170px.
			int k = (AppUiUtils.getScreenHeight() - createFilePanel.panelSize.getHeight()) / 2;
			
			// Lift the panel when the keyboard would cover it
			if (k < h) {
				lp.bottomMargin = h - (AppUiUtils.getScreenHeight() - createFilePanel.panelSize.getHeight()) / 2;
				createFilePanel.setLayoutParams(lp);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the keyboard for the search field on whatever activity MindMapApplication reports
		// as current each time the screen resumes.
		KeyboardUtils.showKeyboard(MindMapApplication.getCurrentActivity(), searchInput);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The create view lives on the shared tab host, so it is detached here before the activity
		// goes away.
		discardCreateMindMapView();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Dropping the view here means the next refreshHistoryUI schedules a fresh one after a
		// configuration change.
		discardCreateMindMapView();
	}

	/** Hides the create view, takes it off the tab host and drops it. */
	private void discardCreateMindMapView() {
		if (createMindMapView != null) {
			createMindMapView.hide();
			// The view is removed only when the tab host is still its parent, so a view that was
			// never attached, or was moved elsewhere, is left alone.
			if (MainTabActivity.tabHost == createMindMapView.getParent()) {
				MainTabActivity.tabHost.removeView(createMindMapView);
			}
			createMindMapView.callback = null;
			createMindMapView = null;
		}
	}

	@Override
	public void changeFileName(
			String text, 
			UseHistoryCell cell, 
			MindFileStyleType styleType) 
	{
		// Passes the rename panel's result straight to the view model, which is expected to report
		// back through refreshHistoryUI.
		viewModel.changeFileName(text, cell, styleType);
	}

	@Override
	public void onBackPressed() {
		// At the top level the system back press runs, which by default finishes the activity;
		// inside a folder it steps back through the view model instead.
		if (viewModel.isFileTop()) {
			super.onBackPressed();
		} else {
			onBack();
		}
	}

	/**
	 * showCreateFilePanel may reuse an existing panel. Either way the panel is shown and then
	 * filled with the cell being renamed, so createFilePanel is non-null by the time show is
	 * called.
	 */
	private void startRename(UseHistoryCell cell) {
		showCreateFilePanel();
		createFilePanel.show();
		createFilePanel.setData(cell);
	}
}
