/*
 * Shows a user's collected or shared items in a pull-to-refresh list, and offers dialogs to rename
 * a folder, delete a folder, change a folder's visibility, delete a share or open a mind map.
 * Every load goes through reloadData, which first trims the list state in resetFolderState and
 * then calls loadMyValue or loadOtherValue. Those two hooks are empty here and are filled by a
 * subclass, whose response should come back through setCollectionData and updateEmptyState.
 * Network calls are queued on IOController, and each successful change empties currentFolderId and
 * calls reloadData again. currentFolderId and isSelfCollection are static, so every instance reads
 * and writes the same two values.
 */
package app.collection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.collectionlist.CollectionAdapter;
import app.collectionlist.CollectionConstants;
import app.collectionlist.ListSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import usermodel.UserInfo;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.settings.userInfo.model.MyPagerInterface;
import mind.yushu.com.mindmap.main.widget.EmptyPageView;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.ShareAndCollectValueData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeCollectionFolderPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCheckMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteSharePacketData;

public class BaseCollectionFragment extends Fragment implements MyPagerInterface
{
	/**
	 * User whose collection is listed; the constructor compares its id with MindMe's to set
	 * isSelfCollection.
	 */
	protected UserInfo user;
	/**
	 * Read only when the adapter is first created in refreshAdapter.
	 */
	protected int listType;
	/**
	 * Chooses the delete endpoint in deleteShare (1 or 2; any other value sends nothing) and is
	 * returned by getShareType.
	 */
	protected int shareType;
	/**
	 * Created on the first refreshAdapter call; after that it is only notified.
	 */
	private CollectionAdapter adapter;
	protected RecyclerView recyclerView;
	protected SmartRefreshLayout refreshLayout;
	protected FrameLayout rootLayout;
	/**
	 * Created on the first empty result in updateEmptyState; after that it is only shown or
	 * hidden.
	 */
	private EmptyPageView emptyPageView;
	/**
	 * Null until the first setCollectionData; after that the same object is only cleared and
	 * appended to, never reassigned in this file.
	 */
	protected List<ShareAndCollectValueData> dataList;
	/**
	 * Static, so the most recently constructed fragment decides for all instances which loader
	 * reloadData calls.
	 */
	public static boolean isSelfCollection = false;
	/**
	 * Set true by load-more and false only by pull-to-refresh; it picks which spinner
	 * finishLoading stops and whether resetFolderState keeps currentFolderId.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Set from the server response before setCollectionData runs; a value of 0 makes
	 * setCollectionData discard existing rows.
	 */
	protected int totalNumber = 0;
	/**
	 * Shared by all instances; whenever it is empty, setCollectionData replaces the rows instead
	 * of appending to them.
	 */
	public static String currentFolderId = "";

	/**
	 * One tappable row of the permission dialog: it turns a status code into two flags and sends
	 * them for the folder when tapped.
	 */
	private class PermissionOptionView extends FrameLayout
	{
		private AlertDialog dialog;
		private String title;
		private String description;
		private boolean privateFlag = false;
		private boolean openFlag = false;
		private String value;

		public PermissionOptionView(@NonNull Context context, String title, String description, int status, String value, AlertDialog dialog)
		{
			super(context);

			this.title = title;
			this.description = description;
			this.value = value;
			this.dialog = dialog;

			// Mapping: 0 gives open=true, private=false; 1 gives both false; 2 gives private=true,
			// open=false; any other status keeps both false, the same as 1.
			switch(status)
			{
				case 0:
					privateFlag = false;
					openFlag = true;
					break;
				case 1:
					privateFlag = false;
					openFlag = false;
					break;
				case 2:
					privateFlag = true;
					openFlag = false;
					break;
			}

			initView();
		}

		/**
		 * The click listener sits on the inner wrap-content column, not on this FrameLayout, so
		 * only taps on the text block trigger the update.
		 */
		private void initView()
		{
			LinearLayout root = new LinearLayout(getContext());
			root.setOrientation(LinearLayout.VERTICAL);
			LayoutParams rootLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rootLp.gravity = Gravity.CENTER;
			addView(root, rootLp);

			TextView titlev = new TextView(getContext());
			titlev.setGravity(Gravity.CENTER_HORIZONTAL);
			titlev.setText(title);
			titlev.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
			titlev.setTextColor(ThemeColors.optionTitleColor);
			LinearLayout.LayoutParams titlelp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			root.addView(titlev, titlelp);

			// An empty description adds no second line; description must not be null, since equals
			// is called on it.
			if(!description.equals(""))
			{
				TextView desc = new TextView(getContext());
				desc.setGravity(Gravity.CENTER_HORIZONTAL);
				desc.setText(description);
				desc.getPaint().setTextSize(AppUiUtils.dpToPx(10.0F));
				desc.setTextColor(ThemeColors.optionDescriptionColor);
				LinearLayout.LayoutParams desclp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				root.addView(desc, desclp);
			}

			root.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Sends the flags fixed in the constructor for the folder id held in value.
					updateFolderPermission(value, privateFlag, openFlag);
				}
			});
		}

		private void updateFolderPermission(String folderId, boolean privateFlag, boolean openFlag)
		{
			IOController.get().queueExecutTask(new Runnable()
			{
				@Override
				public void run()
				{
					HttpOutboundUploadChangeCollectionFolderPacketData req = new HttpOutboundUploadChangeCollectionFolderPacketData(folderId, privateFlag, openFlag);
					MindFacade.get().sendUploadChangeCollectionFolderRequest(new HttpCallback()
					{
						@Override
						public void execute(HttpInboundPacketData response)
						{
							// The dialog closes whether or not the request succeeded; a failure
							// shows no message.
							dialog.dismiss();

							if(response.isOperationSuccessful())
							{
								currentFolderId = "";
								reloadData();
							}
						}
					}, req);
				}
			});
		}
	}


	/**
	 * The user's id must be non-null, because equals is called on it.
	 */
	public BaseCollectionFragment(UserInfo user, int collectionListStatus, int collectionType)
	{
		this.user = user;
		this.listType = collectionListStatus;
		this.shareType = collectionType;

		isSelfCollection = this.user.getUserId().equals(MindMe.get().getUserId());
	}

	/**
	 * Single entry point for every load: resume, refresh, load-more, the empty-page retry and each
	 * successful edit. resetFolderState must run first so that stale rows are dropped before the
	 * request is sent.
	 */
	public void reloadData()
	{
		resetFolderState();

		if(isSelfCollection)
		{
			loadMyValue();
		}
		else
		{
			loadOtherValue();
		}
	}

	/**
	 * Nests the RecyclerView inside the SmartRefreshLayout, which sits in rootLayout with a 15dp
	 * top margin; rootLayout must already exist, which onCreateView ensures.
	 */
	private void initViews()
	{
		//refresh
		refreshLayout = new SmartRefreshLayout(getContext());
		FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rlp.topMargin = AppUiUtils.dpToPx(15.0F);
		rootLayout.addView(refreshLayout, rlp);

		try
		{
			// A failure is only logged, and the list still shows.
			refreshLayout.setRefreshHeader(new MRefreshHeader(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			refreshLayout.setRefreshFooter(new MRefreshFooter(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		//recycle
		recyclerView = new RecyclerView(getContext());

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		// 添加间距分割线
		recyclerView.addItemDecoration(new ListSpaceDecoration(0));

		SmartRefreshLayout.LayoutParams lp = new SmartRefreshLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		refreshLayout.addView(recyclerView,lp);

		// Attached last, once both refreshLayout and recyclerView exist.
		setRefreshListener();
	}

	/**
	 * Asks the server to check the map named by CollectionConstants.mindMapId and, on success,
	 * opens it in EditMindmapActivity; on failure it shows the server's error as a toast.
	 */
	public void openMindmap(String id)
	{
		IOController.get().queueExecutTask(new Runnable(){
			@Override
			public void run(){
				HttpOutboundUploadCheckMindMapPacketData req = new HttpOutboundUploadCheckMindMapPacketData(CollectionConstants.mindMapId);

				MindFacade.get().sendUploadCheckMindMapRequest(new HttpCallback(){
					@Override
					public void execute(HttpInboundPacketData response){
						if(response.isOperationSuccessful()){
							// The response only signals success. The map is then read from local
							// storage by the id in CollectionConstants. Without a local entry
							// nothing is opened.
							String localId = StorageManager.get().getLocalId(CollectionConstants.mindMapId);
							MindDescribe mind = StorageManager.get().getSearchMyMind(localId);
							if (mind == null) return;
							UseHistoryCell src = UseHistoryCell.create(mind.id, mind.name, MindType.from(mind.mindType))
									.setImageurl(mind.imageurl)
									.setCreateTime(mind.createTime)
									.setModifyTime(mind.modifyTime)
									.setDetailsId(mind.detailsId)
									.setSubtitle(mind.subtitle)
									.setType(MindHistoryCellType.Map)
									.setServerId(mind.serverId)
									.setServerModifyTime(mind.serverModifyTime);

							// Ids and type come from the local record; layout, line layout, style
							// index and the empty flag are fixed values, not read from the map.
							Intent edit = new Intent(getContext(), EditMindmapActivity.class);

							edit.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", src.detailsId);
							edit.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", src.id);
							edit.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", src.mindType.getValue());
							edit.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", NodeLayoutType.LAYOUT_RIGHT.getValue());
							edit.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", LineLayout.CURVE_LINE_2.getValue());
							edit.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
							edit.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", localId);
							edit.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
							edit.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", src.getAudioSecond());
							getContext().startActivity(edit);
						}else {
							AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(response));
						}
					}
				}, req);
			}
		});
	}

	/**
	 * Both branches send the same packet type to different endpoints. Success empties
	 * currentFolderId and reloads; failure shows a toast; any shareType other than 1 or 2 sends
	 * nothing.
	 */
	public void deleteShare(String id)
	{
		if(shareType == 1)
		{
			IOController.get().queueExecutTask(new Runnable(){
				@Override
				public void run(){
					HttpOutboundUploadDeleteSharePacketData req = new HttpOutboundUploadDeleteSharePacketData(id);

					MindFacade.get().sendUploadDeleteShareUrlRequest(new HttpCallback(){
						@Override
						public void execute(HttpInboundPacketData response){
							if(response.isOperationSuccessful()){
								currentFolderId = "";
								reloadData();
							}else {
								AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(response));
							}
						}
					}, req);
				}
			});
		}
		else if(shareType == 2)
		{
			IOController.get().queueExecutTask(new Runnable(){
				@Override
				public void run(){
					HttpOutboundUploadDeleteSharePacketData req = new HttpOutboundUploadDeleteSharePacketData(id);

					MindFacade.get().sendUploadDeleteShareCrispsRequest(new HttpCallback(){
						@Override
						public void execute(HttpInboundPacketData response){
							if(response.isOperationSuccessful()){
								currentFolderId = "";
								reloadData();
							}else {
								AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(response));
							}
						}
					}, req);
				}
			});
		}
	}

	/**
	 * On success the list is rebuilt from scratch; on failure the list stays as it is and no
	 * message is shown.
	 */
	public void deleteFolder(String id)
	{

		IOController.get().queueExecutTask(new Runnable(){
			@Override
			public void run(){
				HttpOutboundUploadChangeCollectionFolderPacketData req = new HttpOutboundUploadChangeCollectionFolderPacketData(id);

				MindFacade.get().sendUploadDeleteCollectionFolderRequest(new HttpCallback(){
					@Override
					public void execute(HttpInboundPacketData response){
						if(response.isOperationSuccessful()){
							currentFolderId = "";
							reloadData();
						}
					}
				}, req);
			}
		});

	}

	/**
	 * Opens the rename dialog with the folder's current name already filled in.
	 */
	public void editFolderName(String id, String name)
	{
		showRenameDialog(id, name);
	}

	/**
	 * Card is 177dp tall: title near the top, a 45dp input 61dp down, and a 50dp button row at the
	 * bottom that Cancel and OK split evenly by weight.
	 */
	private void showRenameDialog(String id, String name)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		FrameLayout root = new FrameLayout(getContext());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.setBackgroundColor(ThemeColors.dialogBackground);

		FrameLayout dialogView = new FrameLayout(getContext());
		dialogView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10.0F), 0, 0, ThemeColors.dialogCardColor));
		root.addView(dialogView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(177.0F)));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;

		TextView title = new TextView(getContext());
		title.setText(AppUiUtils.getString(R.string.Global_Rename));
		title.getPaint().setTextSize(AppUiUtils.dpToPx(16.0F));
		title.setTextColor(ThemeColors.titleTextColor);
		FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tlp.gravity = Gravity.CENTER_HORIZONTAL;
		tlp.topMargin = AppUiUtils.dpToPx(15.0F);
		dialogView.addView(title, tlp);

		EditText editText = new EditText(getContext());
		editText.setText(name);
		// The 10-character cap is installed after setText, so it limits later edits but does not
		// shorten the name already filled in.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		editText.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
		editText.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5.0F), 0,0, ThemeColors.inputBackground));
		SpannableString s = new SpannableString(AppUiUtils.getString(R.string.collection_edit_folder_input_name));
		editText.setHintTextColor(ThemeColors.hintTextColor);
		editText.setHint(s);
		AppUiUtils.setCursorColor(editText,ThemeColors.cursorColor);
		FrameLayout.LayoutParams elp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				AppUiUtils.dpToPx(45.0F));
		elp.leftMargin = AppUiUtils.dpToPx(15.0F);
		elp.rightMargin = AppUiUtils.dpToPx(15.0F);
		elp.topMargin = AppUiUtils.dpToPx(61.0F);
		dialogView.addView(editText, elp);

		FrameLayout buttonRoot = new FrameLayout(getContext());
		FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50.0F));
		blp.gravity = Gravity.BOTTOM;
		dialogView.addView(buttonRoot, blp);

		LinearLayout buttonLayout = new LinearLayout(getContext());
		blp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50.0F));
		buttonRoot.addView(buttonLayout, blp);

		Button cancel = new Button(getContext());
		cancel.setBackground(null);
		cancel.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
		cancel.setTextColor(ThemeColors.cancelTextColor);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		llp.weight = 1;
		cancel.setText(AppUiUtils.getString(R.string.Global_Cancel));
		buttonLayout.addView(cancel, llp);

		Button ok = new Button(getContext());
		ok.setBackground(null);
		ok.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
		ok.setTextColor(ThemeColors.confirmTextColor);
		llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		llp.weight = 1;
		ok.setText(AppUiUtils.getString(R.string.Global_Ok));
		buttonLayout.addView(ok, llp);

		builder.setView(root);
		// The dialog is created before the listeners are set because both buttons capture it in
		// order to dismiss it.
		AlertDialog dialog = builder.create();

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Sends the text as typed, empty included, and closes the dialog at once without
				// waiting for the server.
				renameFolder(id, editText.getText().toString());
				dialog.dismiss();
			}
		});

		dialog.show();
		editText.requestFocus();
		// getWindow is used after show, and the input already has focus, so the keyboard opens on
		// the rename field.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Success empties currentFolderId and reloads; failure is silent.
	 */
	private void renameFolder(String folderId, String name)
	{
		IOController.get().queueExecutTask(new Runnable()
		{
			@Override
			public void run()
			{
				HttpOutboundUploadChangeCollectionFolderPacketData req = new HttpOutboundUploadChangeCollectionFolderPacketData(folderId, name);
				MindFacade.get().sendUploadRenameCollectionFolderRequest(new HttpCallback()
				{
					@Override
					public void execute(HttpInboundPacketData response)
					{
						if(response.isOperationSuccessful())
						{
							currentFolderId = "";
							reloadData();
						}
					}
				}, req);
			}
		});
	}

	/**
	 * Rows survive only during a load-more, with a non-empty list and a non-empty currentFolderId.
	 * Example: a refresh with 4 rows sets isLoadingMore false, so the id becomes "" and the rows
	 * are cleared. The adapter is not notified here; the screen updates when setCollectionData
	 * calls refreshAdapter.
	 */
	private void resetFolderState()
	{
		if(!isLoadingMore)
		{
			currentFolderId = "";
		}

		if(dataList != null && dataList.size() == 0)
		{
			currentFolderId = "";
		}

		if(currentFolderId.equals(""))
		{
			if(dataList != null && dataList.size() > 0)
			{
				dataList.clear();
			}
		}
	}

	public void changePermission(String folderId)
	{
		showPermissionDialog(folderId);
	}

	/**
	 * The three options share the 210dp card through weight 1 and reuse one LayoutParams object.
	 * The dialog is created before the options because each option holds it to dismiss it after
	 * the server responds.
	 */
	private void showPermissionDialog(String folderId)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		FrameLayout root = new FrameLayout(getContext());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.setBackgroundColor(ThemeColors.dialogBackground);

		LinearLayout optionsLayout = new LinearLayout(getContext());
		optionsLayout.setOrientation(LinearLayout.VERTICAL);
		optionsLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10.0F), 0,0, ThemeColors.dialogCardColor));
		root.addView(optionsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(210.0F)));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;

		builder.setView(root);
		AlertDialog dialog = builder.create();

		PermissionOptionView openToAll = new PermissionOptionView(getContext(), AppUiUtils.getString(R.string.permission_all_open_title),
				AppUiUtils.getString(R.string.permission_all_open_desc), 0, folderId, dialog);
		optionsLayout.addView(openToAll, lp);

		PermissionOptionView onlySeeSelf = new PermissionOptionView(getContext(), AppUiUtils.getString(R.string.permission_all_only_see), "", 1, folderId, dialog);
		optionsLayout.addView(onlySeeSelf, lp);

		PermissionOptionView _private = new PermissionOptionView(getContext(),  AppUiUtils.getString(R.string.permission_all_private), "", 2, folderId, dialog);
		optionsLayout.addView(_private, lp);

		dialog.show();
	}

	/**
	 * Empty hook called by reloadData; an override should send its request and end with
	 * setCollectionData or finishLoading, then updateEmptyState.
	 */
	@Override
	public void loadMyValue()
	{
	}

	@Override
	public void loadOtherValue()
	{
	}

	public int getShareType()
	{
		return shareType;
	}

	/**
	 * Load-more keeps currentFolderId, so new rows can be appended; refresh clears both the flag
	 * and the id, so the next result replaces the list.
	 */
	private void setRefreshListener()
	{
		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener()
		{
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout)
			{
				isLoadingMore = true;
				reloadData();
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout)
			{
				isLoadingMore = false;
				currentFolderId = "";
				reloadData();
			}
		});
	}

	/**
	 * The empty page is created only when the first empty result arrives. If data is present while
	 * emptyPageView is still null, nothing changes here.
	 */
	protected void updateEmptyState()
	{
		// empty is also true before the first load, when dataList is still null.
		boolean empty = dataList == null || dataList.isEmpty();
		if(emptyPageView == null)
		{
			if(empty)
			{
				emptyPageView = new EmptyPageView(getActivity());
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				lp.topMargin = AppUiUtils.dpToPx(5.0F);
				rootLayout.addView(emptyPageView, lp);
				emptyPageView.setOnRetryListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						reloadData();
					}
				});

				// Moves refreshLayout last among rootLayout's children, so it draws above the
				// empty page and the pull gesture stays reachable.
				refreshLayout.bringToFront();

				recyclerView.setVisibility(View.GONE);
				refreshLayout.setEnableLoadMore(false);
			}
		}
		else
		{
			// After the empty page exists, each call toggles it, the list and load-more together
			// according to empty.
			refreshLayout.setEnableLoadMore(!empty);
			recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
			emptyPageView.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Stops the active spinner, then merges data into dataList. Example: 3 rows held,
	 * currentFolderId "f1", totalNumber 5 and 2 new items give 5 rows; with totalNumber 0 or an
	 * empty id, only the 2 new rows remain. A null data argument counts as an empty page.
	 */
	public void setCollectionData(List<ShareAndCollectValueData> data)
	{
		finishLoading();

		if(data == null)
		{
			data = new ArrayList<>();
		}

		if(dataList == null)
		{
			dataList = new ArrayList<>();
		}

		if(totalNumber == 0)
		{
			dataList.clear();
		}

		if(currentFolderId.equals(""))
		{
			dataList.clear();
		}

		for(int i=0;i<data.size();i++)
		{
			ShareAndCollectValueData val = data.get(i);
			dataList.add(val);
		}

		refreshAdapter();
	}

	/**
	 * The first call binds an adapter built on dataList; later calls redraw every row with
	 * notifyDataSetChanged. recyclerView must already exist.
	 */
	protected void refreshAdapter()
	{
		if(adapter == null)
		{
			adapter = new CollectionAdapter(getContext(), listType, dataList);
			recyclerView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * rootLayout is built once and kept, so a recreated view returns the same tree with its list
	 * and adapter.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState)
	{
		if(rootLayout == null)
		{
			rootLayout = new FrameLayout(getContext());

			initViews();
		}

		return rootLayout;
	}

	/**
	 * Reloads every time the fragment resumes, following resetFolderState's rules for which rows
	 * are kept.
	 */
	@Override
	public void onResume(){
		super.onResume();
		reloadData();
	}

	/**
	 * Ends whichever gesture isLoadingMore says is running; after a refresh, setNoMoreData(false)
	 * enables the footer again.
	 */
	protected void finishLoading()
	{
		if(!isLoadingMore)
		{
			refreshLayout.setNoMoreData(false);
			refreshLayout.finishRefresh();
		}
		else
		{
			refreshLayout.finishLoadMore();
		}
	}
}
