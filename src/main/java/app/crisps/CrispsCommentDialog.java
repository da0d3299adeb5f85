/*
 * Shows a comment sheet for one item inside an AlertDialog, pages top-level comments and their
 * replies from the server, and lets the user post, reply, delete or report. The constructor starts
 * a request on IOController, and the sheet is built only once the first successful response
 * arrives. After that, refreshList fills the shared comments list behind a RecyclerView adapter.
 * Row views record themselves in commentView (and replyView) before opening the action menu, reply
 * box or reply loader, so later deletes, appended replies and upload callbacks act on the last
 * touched row. Paging state lives in lastCommentId and loadingMore, which the refresh layout's
 * callbacks and refreshList read and update.
 */
package app.crisps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader;
import mind.yushu.com.mindmap.main.SmartRefresh.MindRefreshFooter;
import mind.yushu.com.mindmap.main.crisps.old.ReportCrispsActivity;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.settings.userInfo.ShowMyUserInfoActivity;
import mind.yushu.com.mindmap.main.settings.userInfo.UserResourceType;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsCommentResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsCommentDoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCommentCrispsPacketData;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class CrispsCommentDialog {
    /**
     * Public and static; each constructor run overwrites it with the newest dialog, so any caller
     * reaching the dialog through it gets the most recent one. It is set after the first page
     * request has been queued.
     */
    public static CrispsCommentDialog instance;
    /**
     * Backing list that the adapter shares by reference. It stays null until refreshList first
     * runs with a non-null page.
     */
    List<CrispsCommentData> comments;
    /**
     * Most recent page returned by the server, either top-level comments or replies depending on
     * the request. refreshList and appendReplies read it, and UploadCommentCallback also writes a
     * one-item list here before calling refreshList.
     */
    List<CrispsCommentData> newComments;
    private SmartRefreshLayout refreshLayout;
    /**
     * True while a load-more request is in flight. It decides whether finishRefreshing ends the
     * header refresh or the footer load, and whether a null page means an empty list or no more
     * data.
     */
    private boolean loadingMore;
    RecyclerView recyclerView;
    CommentAdapter adapter;
    private TextView inputView;
    /**
     * Row touched last: comment and reply click handlers set it before opening the menu, reply box
     * or reply loader. deleteComment, the reply branch of loadComments, removeTopLevelComment and
     * UploadCommentCallback read it later.
     */
    CommentItemView commentView;
    /**
     * Reply row whose menu was opened. The non-top-level branches remove exactly this view from
     * commentView's reply layout, so it only matters when the last menu came from a reply.
     */
    private ReplyItemView replyView;
    private LinearLayout emptyView;
    /**
     * Paging cursor: the id of the last loaded top-level comment, sent as lastId on load-more
     * requests. An empty value means the next page replaces the list instead of extending it.
     */
    private String lastCommentId = "";
    /**
     * Stops a second sheet from being built: loadComments only calls showCommentDialog while this
     * is false, and the dismiss listener clears it again.
     */
    private boolean dialogShowing = false;
    /**
     * Used by the reply box's draw listener to swallow the first vertical move of the input before
     * it watches for a large downward drop that closes the box.
     */
    private boolean keyboardEnabled = true;
    /**
     * Screen y of the reply input on the previous draw. Zero means no reading yet, so the first
     * draw only records a value.
     */
    private int lastKeyboardY = 0;
    /**
     * Reply target for the main input bar; an empty value posts a top-level comment. No method of
     * this class assigns it again.
     */
    private String replyTo = "";
    /**
     * Copied from the menu when Report is chosen, so removeTopLevelComment later knows whether to
     * drop a whole row or only the reply view.
     */
    private boolean topLevelComment = false;
    String userId;
    private Context context;
    private String crispsId;

    public CrispsCommentDialog(Context context, String userId, String crispsId) {
        this.userId = userId;
        this.context = context;
        this.crispsId = crispsId;
        // Fires the first page request. The sheet appears only when this succeeds, so on failure
        // the user sees just a toast and no sheet.
        loadComments("", "");
        instance = this;
    }

    /**
     * Removes the row from the screen first and then asks the server to delete it. A top-level row
     * leaves the shared list by object identity, with commentView.position as the removed index. A
     * reply is detached from commentView's reply layout using replyView, so both fields must point
     * at the row whose menu was opened.
     */
    private void deleteComment(CrispsCommentData data, String commentId, boolean topLevel) {
        if (topLevel) {
            comments.remove(data);
            adapter.notifyItemRemoved(commentView.position);
            // The full refresh after the removal notice rebinds every row, so the positions stored
            // in the row views line up with the shortened list again.
            adapter.notifyDataSetChanged();
        } else {
            commentView.replyListLayout.removeView(replyView);
        }

        // The network call runs as a queued IOController task after the UI has already changed, so
        // a server failure has to be repaired afterwards.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadCrispsCommentDoPacketData sendData = new HttpOutboundUploadCrispsCommentDoPacketData(commentId);
                MindFacade.get().sendUploadDeleteCommentRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        // Only failures are handled. The toast shows the server's message and, if
                        // the sheet is still open, the cursor is cleared and the first page is
                        // reloaded, which clears and rebuilds the list so the removed comment
                        // comes back.
                        if (!data.isOperationSuccessful()) {
                            AppUiUtils.showToast(data.getTipMsg());
                            if (dialogShowing) {
                                lastCommentId = "";
                                loadComments("", "");
                            }
                        }
                    }
                }, sendData);
            }
        });
    }

    /**
     * Fetches one page. An empty replyTo asks for top-level comments after lastId (empty for the
     * first page); a comment id asks for that comment's replies after lastId. On success the page
     * lands in newComments: top-level pages go through refreshList, and reply pages are appended
     * to commentView.
     */
    private void loadComments(String replyTo, String lastId) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadGetCommentCrispsPacketData sendData = new HttpOutboundUploadGetCommentCrispsPacketData(userId, replyTo, lastId);
                MindFacade.get().sendUploadGetCommentCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        if (data.isOperationSuccessful()) {
                            UploadGetCrispsCommentResponseData responseData = (UploadGetCrispsCommentResponseData) data;
                            newComments = responseData.getTopComments();
                            // The first successful response builds the sheet before refreshList
                            // runs, because refreshList needs emptyView, refreshLayout and
                            // recyclerView, which exist only after showCommentDialog.
                            if (!dialogShowing) {
                                showCommentDialog();
                            }
                            if (replyTo.equals("")) {
                                refreshList();
                            } else {
                                // A null reply page is ignored. An empty one still reaches
                                // appendReplies and just redraws the same rows.
                                if (newComments != null) {
                                    commentView.appendReplies(newComments);
                                }
                            }

                        } else {
                            AppUiUtils.showToast(data.getTipMsg());
                            // refreshLayout is null before the sheet has ever been shown, for
                            // example when the constructor's first request fails, so the spinner
                            // reset is skipped then. Failed reply pages never touch the refresh
                            // layout.
                            if (replyTo.equals("") && refreshLayout != null) {
                                finishRefreshing();
                            }
                        }
                    }
                }, sendData);
            }
        });
    }

    /**
     * Launches the profile activity with the commenter id, the comment source type and the comment
     * id as extras. No new-task flag is set, so context is expected to be an Activity.
     */
    private void openUserProfile(String id, String commentId) {
        Intent intent = new Intent(context, ShowMyUserInfoActivity.class);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", id);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_X_FROM", UserResourceType.MINDMAP_COMMENT);
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_FROM_ID", commentId);
        context.startActivity(intent);
    }

    /**
     * Merges newComments into the shared list and syncs the empty view and adapter. A null page on
     * the first load shows the empty view; during load-more it tells the footer there is no more
     * data. Example: with an empty cursor, a page of 3 clears the list, adds 3 and sets the cursor
     * to the third id. A later load-more page of 2 grows the list to 5 and moves the cursor to the
     * fifth id.
     */
    void refreshList() {
        // Stops whichever animation is running before anything else, so the header or footer does
        // not stay spinning even when the page is null.
        finishRefreshing();
        if (newComments == null) {
            if (!loadingMore) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setNoMoreData(true);
            }
            return;
        }
        if (comments == null) {
            comments = new ArrayList<>();
        }

        // An empty cursor means a fresh first page, so old rows are dropped; otherwise the page is
        // appended after them.
        if (lastCommentId.equals("")) {
            comments.clear();
        }
        for (CrispsCommentData data : newComments) {
            comments.add(data);
        }

        if (comments.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // The cursor takes the id of whatever is last in the list after the merge, and the
            // next load-more request continues from there.
            lastCommentId = comments.get(comments.size() - 1).getId();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter wraps the same list object, so later adds and removes on comments only need
        // notify calls, not a new adapter.
        if (adapter == null) {
            adapter = new CommentAdapter(context, comments);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Loads the next page of replies for commentView, using the id of its last loaded reply as the
     * cursor. It expects commentView to be set and its reply list to be non-null and non-empty.
     * The result is appended by the reply branch of loadComments.
     */
    private void fetchReplies() {
        String lastId = commentView.commentData.getReplyDataList().get(commentView.commentData.getReplyDataList().size() - 1).getId();
        loadComments(commentView.commentData.getId(), lastId);
    }

    /**
     * Builds the comment sheet in code: a bottom-aligned panel holding a 50 dp header with a close
     * button, a refreshable RecyclerView, an empty-state view and a 70 dp input bar. dialogShowing
     * is set before anything else, so later responses skip building the sheet again.
     */
    private void showCommentDialog() {
        dialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        RelativeLayout openLayout = new RelativeLayout(context);
        // Eight radius values for the panel background: the first four are 8 dp and the last four
        // are zero.
        float[] round = new float[8];
        round[0] = AppUiUtils.dpToPx(8);
        round[1] = AppUiUtils.dpToPx(8);
        round[2] = AppUiUtils.dpToPx(8);
        round[3] = AppUiUtils.dpToPx(8);
        round[4] = 0;
        round[5] = 0;
        round[6] = 0;
        round[7] = 0;
        AlertDialog dialog = builder.create();
        dialog.setView(openLayout, 0, 0, 0, 0);

        FrameLayout contentLayout = new FrameLayout(context);
        contentLayout.setBackground(AppUiUtils.createStrokedRoundRadii(round, 0, 0, ThemeColors.dialogBackground));
        // Panel height uses integer math with the division first. For a full height of 2340 px,
        // 2340 / 100 = 23 and 23 * 65 = 1495 px, a little under an exact 65%. The window height
        // below uses the same expression, so the two stay equal.
        RelativeLayout.LayoutParams clParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUiUtils.getFullScreenHeight() / 100 * 65);
        clParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        openLayout.addView(contentLayout, clParam);

        FrameLayout headerLayout = new FrameLayout(context);
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        contentLayout.addView(headerLayout, headerParams);

        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        emptyParams.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        contentLayout.addView(emptyView, emptyParams);

        ImageView emptyIconView = new ImageView(context);
        emptyIconView.setImageResource(R.mipmap.no_comment_icon);
        LinearLayout.LayoutParams emptyIconParams = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(80), AppUiUtils.dpToPx(69));
        emptyIconParams.gravity=Gravity.CENTER_HORIZONTAL;
        emptyView.addView(emptyIconView, emptyIconParams);

        TextView emptyTextView = new TextView(context);
        emptyTextView.setText(AppUiUtils.getString(R.string.comment_no_message));
        emptyTextView.setTextColor(ThemeColors.textColor);
        LinearLayout.LayoutParams emptyTextParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        emptyTextParams.topMargin = AppUiUtils.dpToPx(25);
        emptyTextParams.gravity=Gravity.CENTER_HORIZONTAL;
        emptyView.addView(emptyTextView, emptyTextParams);
        // Hidden until refreshList finds the list empty.
        emptyView.setVisibility(View.GONE);

        // Header
        TextView headerTextView = new TextView(context);
        headerTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        headerTextView.setTextColor(ThemeColors.textColor);
        headerTextView.setText(AppUiUtils.getString(R.string.crisps_comment_dialog_title));
        FrameLayout.LayoutParams headerTParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        headerTParams.gravity = Gravity.CENTER;
        headerLayout.addView(headerTextView, headerTParams);

        MindButton cancel = new MindButton(context);
        cancel.setImageResource(R.mipmap.crisps_comment_cancel_icon);
        FrameLayout.LayoutParams cancelParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(34), AppUiUtils.dpToPx(34));
        cancelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        cancelParams.rightMargin = AppUiUtils.dpToPx(5);
        cancel.setPadding(AppUiUtils.dpToPx(10));
        cancel.applyBackground(0, 0, ThemeColors.backgroundColor, ThemeColors.pressedColor);
        headerLayout.addView(cancel, cancelParams);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        FrameLayout scrollLayout = new FrameLayout(context);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The 50 dp top margin matches the header height, so the list starts right below it. The
        // 53 dp bottom margin leaves room at the bottom for the input bar.
        scrollParams.topMargin = AppUiUtils.dpToPx(50);
        scrollParams.bottomMargin = AppUiUtils.dpToPx(53);
        contentLayout.addView(scrollLayout, scrollParams);

        refreshLayout = new SmartRefreshLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollLayout.addView(refreshLayout, layoutParams);
        refreshLayout.setRefreshHeader(new MRefreshHeader(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MindRefreshFooter footer = new MindRefreshFooter(context);
        footer.setTitleTextSize(14);
        footer.setTitleTextColor(AppUiUtils.getColor(R.color.white));
        refreshLayout.setRefreshFooter(footer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        recyclerView = new RecyclerView(context);
        recyclerView.setPadding(0, 0, 0, AppUiUtils.dpToPx(20));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams recyclerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.addView(recyclerView, recyclerLayoutParams);
        // When the sheet is rebuilt after a dismiss the adapter already exists, and refreshList
        // would only notify it, so it is attached to the new RecyclerView here.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }

        // Comment input bar
        FrameLayout sendLayout = new FrameLayout(context);
        FrameLayout.LayoutParams sendLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(70));
        sendLayoutParam.gravity = Gravity.BOTTOM;
        sendLayoutParam.bottomMargin = AppUiUtils.dpToPx(10);
        contentLayout.addView(sendLayout, sendLayoutParam);

        // This bar is a plain TextView, not an editor: tapping it opens the reply box, and it
        // shows the draft text copied back from that box. Its 18-character filter also applies to
        // text set into it.
        inputView = new TextView(context);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        inputView.setInputType(InputType.TYPE_CLASS_TEXT);
        inputView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        inputView.setHint(AppUiUtils.getString(R.string.crisps_comment_dialog_input_hint));
        inputView.setGravity(Gravity.CENTER_VERTICAL);
        inputView.setPadding(AppUiUtils.dpToPx(30), 0, AppUiUtils.dpToPx(30), 0);
        inputView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(16.5f), 0, 0, ThemeColors.inputBackground));
        FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(33));
        inputParams.leftMargin = AppUiUtils.dpToPx(15);
        inputParams.rightMargin = AppUiUtils.dpToPx(86);
        inputParams.gravity = Gravity.CENTER_VERTICAL;
        sendLayout.addView(inputView, inputParams);

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reply box for the bar's own target with an empty name, so the box
                // shows the default input hint.
                showReplyDialog(replyTo, "");
            }
        });

        TextView sendButton = new TextView(context);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText(AppUiUtils.getString(R.string.Global_Send));
        sendButton.getPaint().setTextSize(AppUiUtils.dpToPx(11.5f));
        sendButton.setTextColor(ThemeColors.textColor);
        sendButton.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 0, 0, ThemeColors.sendBackground));
        FrameLayout.LayoutParams sendButtonParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(62), AppUiUtils.dpToPx(30));
        sendButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        sendButtonParams.rightMargin = AppUiUtils.dpToPx(15);
        sendLayout.addView(sendButton, sendButtonParams);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the bar currently shows to replyTo and then clears the bar. The
                // result arrives through UploadCommentCallback.
                uploadComment(inputView.getText().toString(), replyTo);
                inputView.setText("");
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0), 0, 0, 0));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A zero dim amount leaves the screen behind the sheet undimmed.
        lp.dimAmount = 0f;
        // On a tablet in landscape the sheet takes the right half of the screen; elsewhere it
        // spans the full width.
        if (AppUiUtils.isTablet() && !AppUiUtils.isPortrait(context)) {
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            lp.width = AppUiUtils.getScreenWidth() / 2;
        } else {
            lp.gravity = Gravity.BOTTOM;
            lp.width = AppUiUtils.getScreenWidth();
        }
        lp.height = AppUiUtils.getFullScreenHeight() / 100 * 65;
        dialog.getWindow().setAttributes(lp);

        // The listener is attached only now, because refreshLayout is created in this method.
        setupRefreshListener();

        // Clearing the flag on dismiss lets a later successful load build a fresh sheet, and keeps
        // a failed delete from reloading into a closed one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
    }


    /**
     * Bottom action menu for one comment or reply. Delete is shown only for the signed-in user's
     * own comments and Report only for other users' comments, decided by comparing the comment's
     * user id with MindMe's. Callers set commentView (and replyView for replies) first, because
     * the delete and report paths act on those fields.
     */
    private void showCommentMenu(CrispsCommentData data, String commentId, boolean topComment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        RelativeLayout openLayout = new RelativeLayout(context);
        float[] round = new float[8];
        round[0] = AppUiUtils.dpToPx(8);
        round[1] = AppUiUtils.dpToPx(8);
        round[2] = AppUiUtils.dpToPx(8);
        round[3] = AppUiUtils.dpToPx(8);
        round[4] = AppUiUtils.dpToPx(8);
        round[5] = AppUiUtils.dpToPx(8);
        round[6] = AppUiUtils.dpToPx(8);
        round[7] = AppUiUtils.dpToPx(8);
        openLayout.setBackground(AppUiUtils.createStrokedRoundRadii(round, 0, 0, ThemeColors.textColor));
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams clParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        openLayout.addView(contentLayout, clParams);

        TextView delete = new TextView(context);
        delete.setGravity(Gravity.CENTER);
        delete.setText(AppUiUtils.getString(R.string.Global_Delete));
        delete.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        delete.setTextColor(ThemeColors.deleteTextColor);
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(54));
        contentLayout.addView(delete, deleteParams);

        TextView report = new TextView(context);
        report.setGravity(Gravity.CENTER);
        report.setText(AppUiUtils.getString(R.string.crisps_report));
        report.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        report.setTextColor(ThemeColors.deleteTextColor);
        LinearLayout.LayoutParams reportParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(54));
        contentLayout.addView(report, reportParams);

        if (!data.getUserId().equals(MindMe.get().getUserId())) {
            delete.setVisibility(View.GONE);
        } else {
            report.setVisibility(View.GONE);
        }

        TextView cancel = new TextView(context);
        cancel.setGravity(Gravity.CENTER);
        cancel.setText(AppUiUtils.getString(R.string.Global_Cancel));
        cancel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        cancel.setTextColor(ThemeColors.cancelTextColor);
        FrameLayout.LayoutParams cancelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(54));
        contentLayout.addView(cancel, cancelParams);

        AlertDialog dialog = builder.create();
        // The 12 dp bottom spacing passed to setView lifts the menu content off the bottom edge of
        // the window.
        dialog.setView(openLayout, 0, 0, 0, AppUiUtils.dpToPx(12));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(data, commentId, topComment);
                dialog.dismiss();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen is opened without removing anything. The flag is stored so a
                // later removeTopLevelComment call knows whether to take out commentView's row or
                // replyView.
                topLevelComment = topComment;
                Intent reportIntent = new Intent(context, ReportCrispsActivity.class);
                reportIntent.putExtra("APP_Definition_COMMENT_ID", commentId);
                reportIntent.putExtra("APP_Definition_REPORT_TYPE", UserResourceType.MINDMAP_COMMENT.getValue());
                context.startActivity(reportIntent);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0), 0, 0, 0));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Fixed 348 dp width, aligned to the bottom; the height wraps whichever buttons are
        // visible.
        lp.width = AppUiUtils.dpToPx(348);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Opens a bottom input box with a real EditText and the soft keyboard. id is the comment to
     * reply to (empty for a top-level comment), and a non-empty name turns the hint into "Reply:
     * name". The draft is copied in from the main bar and copied back when the box closes, so the
     * two views carry one draft between them.
     */
    private void showReplyDialog(String id, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        RelativeLayout openLayout = new RelativeLayout(context);
        float[] round = new float[8];
        round[0] = AppUiUtils.dpToPx(8);
        round[1] = AppUiUtils.dpToPx(8);
        round[2] = AppUiUtils.dpToPx(8);
        round[3] = AppUiUtils.dpToPx(8);
        round[4] = 0;
        round[5] = 0;
        round[6] = 0;
        round[7] = 0;
        openLayout.setBackground(AppUiUtils.createStrokedRoundRadii(round, 0, 0, ThemeColors.textColor));

        AlertDialog dialog = builder.create();
        dialog.setView(openLayout, 0, 0, 0, 0);

        FrameLayout sendLayout = new FrameLayout(context);
        sendLayout.setPadding(0, AppUiUtils.dpToPx(15), 0, AppUiUtils.dpToPx(15));
        sendLayout.setMinimumHeight(AppUiUtils.dpToPx(63));
        RelativeLayout.LayoutParams sendLayoutP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(100));

        openLayout.addView(sendLayout, sendLayoutP);

        FrameLayout inputLayout = new FrameLayout(context);
        inputLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(16.5f), 0, 0, ThemeColors.inputBackground));
        FrameLayout.LayoutParams inputLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        inputLayoutParams.leftMargin = AppUiUtils.dpToPx(15);
        inputLayoutParams.rightMargin = AppUiUtils.dpToPx(86);
        inputLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        sendLayout.addView(inputLayout, inputLayoutParams);

        EditText inputView = new EditText(context);
        // Seeds the editor with the draft held in the main bar. CrispsCommentDialog.this is needed
        // because the local inputView shadows the field.
        inputView.setText(CrispsCommentDialog.this.inputView.getText().toString());
        inputLayout.setMinimumHeight(AppUiUtils.dpToPx(33));
        // Allows up to 64 characters; the input is multi-line and wraps instead of scrolling
        // sideways.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputView.setGravity(Gravity.TOP);
        AppUiUtils.setCursorColor(inputView, inputView.getTextColors().getDefaultColor());
        inputView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        inputView.setHint(name.equals("") ? AppUiUtils.getString(R.string.crisps_comment_dialog_input_hint) : AppUiUtils.getString(R.string.Global_Reply) + ": " + name);
        inputView.setSingleLine(false);
        inputView.setHorizontallyScrolling(false);
        inputView.setPadding(AppUiUtils.dpToPx(30), 0, AppUiUtils.dpToPx(30), 0);
        inputView.setBackground(null);
        FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        inputParams.gravity = Gravity.CENTER_VERTICAL;
        inputLayout.addView(inputView, inputParams);

        // Dismiss the dialog when the input moves down far enough (keyboard hidden)
        inputView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                int x, y;
                int[] location = new int[2];
                inputView.getLocationOnScreen(location);
                x = location[0];
                y = location[1];

                // Watches the input's screen position on every draw. The first draw only stores y.
                // The first change after that just clears keyboardEnabled. A later change that
                // moves the input down by more than 200 px copies the draft back and closes the
                // box. Example: stored 1500, y becomes 900 and the flag is cleared; y returns to
                // 1500, 1500 - 900 = 600 > 200, so the box is dismissed.
                if (lastKeyboardY != y && lastKeyboardY != 0) {
                    if (keyboardEnabled) {
                        keyboardEnabled = false;
                    } else if (y - lastKeyboardY > 200) {
                        CrispsCommentDialog.this.inputView.setText(inputView.getText().toString());
                        keyboardEnabled = true;
                        dialog.dismiss();
                    }
                }
                LogUtils.d(x + "____________" + y);
                LogUtils.d("YFLAG" + lastKeyboardY);

                // Stored on every draw, so each comparison is against the previous frame, not the
                // first one.
                lastKeyboardY = y;
            }
        });

        TextView sendButton = new TextView(context);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText(AppUiUtils.getString(R.string.Global_Send));
        sendButton.getPaint().setTextSize(AppUiUtils.dpToPx(11.5f));
        sendButton.setTextColor(ThemeColors.textColor);
        sendButton.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 0, 0, ThemeColors.sendBackground));
        FrameLayout.LayoutParams sendButtonParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(62), AppUiUtils.dpToPx(30));
        sendButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        sendButtonParams.rightMargin = AppUiUtils.dpToPx(15);
        sendLayout.addView(sendButton, sendButtonParams);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts to id rather than to the main bar's target. The text is cleared before
                // dismissing, so the dismiss listener copies an empty draft back to the main bar.
                uploadComment(inputView.getText().toString(), id);
                inputView.setText("");
                inputView.clearFocus();
                // The keyboard is hidden explicitly before dismissing, because the window asks for
                // it to stay visible.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0), 0, 0, 0));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0f;
        lp.gravity = Gravity.BOTTOM;
        lp.width = AppUiUtils.getScreenWidth();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Focus is requested both before and after the attributes change, and the soft input mode
        // asks for the keyboard to be shown once the window is visible.
        inputView.requestFocus();
        dialog.getWindow().setAttributes(lp);
        inputView.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resets the tracking, so the next reply box starts with no stored position and
                // swallows its own first move again.
                keyboardEnabled = true;
                CrispsCommentDialog.this.inputView.setText(inputView.getText().toString());
                lastKeyboardY = 0;
            }
        });
    }

    /**
     * onLoadMore requests the next top-level page after lastCommentId. onRefresh requests nothing
     * and only ends the pull-down animation, so pulling down leaves the list as it is.
     */
    private void setupRefreshListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingMore = true;
                loadComments("", lastCommentId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadingMore = false;
                finishRefreshing();
            }
        });
    }

    /**
     * Hands the text and target to an UploadCommentTask on IOController, which queues the actual
     * request in turn. The UI update happens in UploadCommentCallback.
     */
    private void uploadComment(String val, String replyId) {
        IOController.get().queueExecutTask(new UploadCommentTask(this, replyId, val));
    }

    /**
     * loadingMore decides which animation to stop. Ending a pull refresh also clears the footer's
     * no-more-data state, so loading more works again.
     */
    private void finishRefreshing() {
        if (!loadingMore) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }


    /**
     * Reply to a comment
     */
    class ReplyItemView extends FrameLayout {
        /**
         * Current reply data
         */
        private CrispsCommentData replyData;
        /**
         * Comment item view this reply belongs to
         */
        public CommentItemView parentView;

        public ReplyItemView(@NonNull Context context, CrispsCommentData data, String topId, CommentItemView view) {
            super(context);
            replyData = data;
            parentView = view;
            buildView();
        }

        /**
         * Builds one reply row: an avatar (with a border image for members), the name with an
         * optional tag, the content and a relative time, plus a menu button. The tag appears only
         * when crispsId equals the reply's user id.
         */
        private void buildView() {
            FrameLayout frameLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flParams.leftMargin = AppUiUtils.dpToPx(15);
            flParams.bottomMargin = AppUiUtils.dpToPx(3);
            addView(frameLayout, flParams);

            if (replyData.isMember()) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.mipmap.head_out_boder);
                FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(36), AppUiUtils.dpToPx(45));
                frameLayout.addView(imageView, lParams);
            }

            ShapeImageView userAvatar = new ShapeImageView(getContext());
            FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(32), AppUiUtils.dpToPx(32));
            avatarParams.topMargin = AppUiUtils.dpToPx(12);
            avatarParams.leftMargin = AppUiUtils.dpToPx(2);
            userAvatar.setRadius(AppUiUtils.dpToPx(16));
            frameLayout.addView(userAvatar, avatarParams);
            userAvatar.setImageUrl(ResourceUrls.resolveResourceUrl(replyData.getUserAvatar()));

            LinearLayout nameLayout = new LinearLayout(getContext());
            FrameLayout.LayoutParams nParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            nParams.topMargin = AppUiUtils.dpToPx(10);
            nParams.leftMargin = AppUiUtils.dpToPx(50);
            nameLayout.setOrientation(LinearLayout.HORIZONTAL);
            frameLayout.addView(nameLayout, nParams);

            TextView userName = new TextView(getContext());
            userName.setTextColor(ThemeColors.textColor);
            userName.setText(replyData.getUsername());
            userName.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            nameLayout.addView(userName, layoutParams);

            if (TextUtils.equals(crispsId, replyData.getUserId())) {
                TextView tag = new TextView(getContext());
                tag.setText("\u4f5c\u8005");
                tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                tag.setTextColor(Color.WHITE);
                tag.setBackgroundResource(R.drawable.shape_author_bg);
                tag.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams typeParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(27), AppUiUtils.dpToPx(15));
                typeParams.leftMargin = AppUiUtils.dpToPx(13);
                nameLayout.addView(tag, typeParams);
            }

            LinearLayout timeLayout = new LinearLayout(getContext());
            FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tParams.leftMargin = AppUiUtils.dpToPx(50);
            tParams.topMargin = AppUiUtils.dpToPx(29.5f);
            tParams.rightMargin = AppUiUtils.dpToPx(20);
            timeLayout.setOrientation(LinearLayout.VERTICAL);
            frameLayout.addView(timeLayout, tParams);

            TextView message = new TextView(getContext());
            message.setTextColor(ThemeColors.textColor);
            message.setText(replyData.getContent());
            message.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            timeLayout.addView(message, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            TextView time = new TextView(getContext());
            time.setTextColor(ThemeColors.textColor);
            time.setText(TimeUtils.formatRelativeTime(replyData.getCreateTime()));
            time.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            timeParams.topMargin = AppUiUtils.dpToPx(10);
            timeLayout.addView(time, timeParams);

            FrameLayout.LayoutParams ibParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(38));
            ibParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            MindButton imageMore = new MindButton(getContext());
            imageMore.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.textColor)));
            imageMore.setImageResource(R.mipmap.mind_more);
            imageMore.setScaleType(ImageView.ScaleType.FIT_XY);
            imageMore.setPadding(AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(8));
            imageMore.applyBackground(0,0,0,ThemeColors.pressedColor);
            frameLayout.addView(imageMore, ibParams);
            imageMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records both the parent comment row and this reply row before opening the
                    // menu, so delete or report can find the exact view to remove.
                    commentView = parentView;
                    replyView = ReplyItemView.this;
                    showCommentMenu(replyData, replyData.getId(), false);
                }
            });
            userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(replyData.getUserId(), replyData.getId());
                }
            });
        }
    }

    /**
     * Item view of a top-level comment with its replies
     */
    class CommentItemView extends FrameLayout {
        private CrispsCommentData commentData;
        private FrameLayout moreRepliesLayout;
        public LinearLayout replyListLayout;
        /**
         * Adapter position set on each bind. deleteComment and removeTopLevelComment pass it to
         * notifyItemRemoved.
         */
        public int position;

        public CommentItemView(@NonNull Context context) {
            super(context);
        }

        /**
         * Rebuilds the whole row from commentData. removeAllViews comes first so a repeated bind
         * on the same view does not stack a second copy of the content. The reply area sits 80 dp
         * from the top, below the comment header and text.
         */
        private void buildView() {
            removeAllViews();
            FrameLayout frameLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flParams.leftMargin = AppUiUtils.dpToPx(15);
            flParams.rightMargin = AppUiUtils.dpToPx(15);
            flParams.bottomMargin = AppUiUtils.dpToPx(3);
            addView(frameLayout, flParams);

            if (commentData.isMember()) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.mipmap.head_out_boder);
                FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(36), AppUiUtils.dpToPx(45));
                frameLayout.addView(imageView, lParams);
            }

            ShapeImageView userAvatar = new ShapeImageView(getContext());
            FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(32), AppUiUtils.dpToPx(32));
            avatarParams.topMargin = AppUiUtils.dpToPx(12);
            avatarParams.leftMargin = AppUiUtils.dpToPx(2);
            userAvatar.setRadius(AppUiUtils.dpToPx(16));
            frameLayout.addView(userAvatar, avatarParams);
            userAvatar.setImageUrl(ResourceUrls.resolveResourceUrl(commentData.getUserAvatar()));

            LinearLayout nameLayout = new LinearLayout(getContext());
            FrameLayout.LayoutParams nParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            nParams.topMargin = AppUiUtils.dpToPx(10);
            nParams.leftMargin = AppUiUtils.dpToPx(50);
            nameLayout.setOrientation(LinearLayout.HORIZONTAL);
            frameLayout.addView(nameLayout, nParams);

            TextView userName = new TextView(getContext());
            userName.setTextColor(ThemeColors.textColor);
            userName.setText(commentData.getUsername());
            userName.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            nameLayout.addView(userName, layoutParams);

            if (TextUtils.equals(crispsId, commentData.getUserId())) {
                TextView tag = new TextView(getContext());
                tag.setText("\u4f5c\u8005");
                tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                tag.setTextColor(Color.WHITE);
                tag.setBackgroundResource(R.drawable.shape_author_bg);
                tag.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams typeParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(27), AppUiUtils.dpToPx(15));
                typeParams.leftMargin = AppUiUtils.dpToPx(13);
                nameLayout.addView(tag, typeParams);
            }

            LinearLayout timeLayout = new LinearLayout(getContext());
            FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tParams.leftMargin = AppUiUtils.dpToPx(50);
            tParams.topMargin = AppUiUtils.dpToPx(29.5f);
            tParams.rightMargin = AppUiUtils.dpToPx(20);
            timeLayout.setOrientation(LinearLayout.VERTICAL);
            frameLayout.addView(timeLayout, tParams);

            TextView message = new TextView(getContext());
            message.setTextColor(ThemeColors.textColor);
            message.setText(commentData.getContent());
            message.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            timeLayout.addView(message, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout hLayout = new LinearLayout(getContext());
            hLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams hLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            hLayoutParams.topMargin = AppUiUtils.dpToPx(10);
            timeLayout.addView(hLayout, hLayoutParams);

            TextView time = new TextView(getContext());
            time.setTextColor(ThemeColors.textColor);
            time.setText(TimeUtils.formatRelativeTime(commentData.getCreateTime()));
            time.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            hLayout.addView(time, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            TextView reply = new TextView(getContext());
            reply.setTextColor(ThemeColors.accentColor);
            reply.setText(AppUiUtils.getString(R.string.Global_Reply));
            reply.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            LinearLayout.LayoutParams rl1Params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            rl1Params.leftMargin = AppUiUtils.dpToPx(15);
            hLayout.addView(reply, rl1Params);

            FrameLayout.LayoutParams ibParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(38));
            ibParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            MindButton imageMore = new MindButton(getContext());
            imageMore.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.textColor)));
            imageMore.setImageResource(R.mipmap.mind_more);
            imageMore.setScaleType(ImageView.ScaleType.FIT_XY);
            imageMore.setPadding(AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(8));
            imageMore.applyBackground(0,0,0,ThemeColors.pressedColor);
            frameLayout.addView(imageMore, ibParams);
            imageMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete path of the menu reads commentView and its position, so it is
                    // pointed at this row first.
                    commentView = CommentItemView.this;
                    showCommentMenu(commentData, commentData.getId(), true);
                }
            });

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the comment body opens a reply to it. commentView is set so
                    // UploadCommentCallback adds the new reply to this row.
                    commentView = CommentItemView.this;
                    showReplyDialog(commentData.getId(), commentData.getUsername());
                }
            });
            userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(commentData.getUserId(), commentData.getId());
                }
            });
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(commentData.getUserId(), commentData.getId());
                }
            });

            LinearLayout rLayout = new LinearLayout(getContext());
            rLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams rLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            rLayoutParams.leftMargin = AppUiUtils.dpToPx(58.5f);
            rLayoutParams.topMargin = AppUiUtils.dpToPx(80);
            rLayoutParams.rightMargin = AppUiUtils.dpToPx(15);
            addView(rLayout, rLayoutParams);

            replyListLayout = new LinearLayout(getContext());
            replyListLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams r2Params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            rLayout.addView(replyListLayout, r2Params);

            moreRepliesLayout = new FrameLayout(getContext());
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(100), AppUiUtils.dpToPx(20));
            rLayout.addView(moreRepliesLayout, mParams);

            View line = new View(getContext());
            line.setBackgroundColor(ThemeColors.accentColor);
            FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(24), AppUiUtils.dpToPx(0.5f));
            lineParams.gravity = Gravity.CENTER_VERTICAL;
            moreRepliesLayout.addView(line, lineParams);

            TextView moreRepliesText = new TextView(getContext());
            moreRepliesText.setText(AppUiUtils.getString(R.string.show_more_comment));
            moreRepliesText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            moreRepliesText.setTextColor(ThemeColors.accentColor);
            FrameLayout.LayoutParams moreRepliesTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            moreRepliesTextParams.gravity = Gravity.CENTER_VERTICAL;
            moreRepliesTextParams.leftMargin = AppUiUtils.dpToPx(31);
            moreRepliesLayout.addView(moreRepliesText, moreRepliesTextParams);
            moreRepliesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both this label and the arrow button below load the next page of replies for
                    // this row.
                    commentView = CommentItemView.this;
                    fetchReplies();
                }
            });

            MindButton more = new MindButton(getContext());
            more.setImageResource(R.mipmap.crisps_more_icon);
            more.setPadding(AppUiUtils.dpToPx(8));
            FrameLayout.LayoutParams moreParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(22), AppUiUtils.dpToPx(18));
            moreParams.gravity = Gravity.RIGHT |Gravity.CENTER_VERTICAL;
            moreRepliesLayout.addView(more, moreParams);
            more.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconTintColor)));
            more.applyBackground(moreParams.width / 2, 0, ThemeColors.backgroundColor, ThemeColors.pressedColor);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentView = CommentItemView.this;
                    fetchReplies();
                }
            });

            // Hidden by default; populateReplies shows it only when more replies exist than are
            // loaded.
            moreRepliesLayout.setVisibility(GONE);
            populateReplies();
        }

        /**
         * Redraws every loaded reply and toggles the "show more" row by comparing the total reply
         * count with the number loaded. Example: a count of 5 with 2 loaded shows the row; after a
         * page of 3 is appended, 5 is not greater than 5, so it hides. A null reply list leaves
         * the row untouched.
         */
        private void populateReplies() {
            if (commentData.getReplyDataList() != null) {
                if (commentData.getCommentCount() > commentData.getReplyDataList().size()) {
                    moreRepliesLayout.setVisibility(VISIBLE);
                } else {
                    moreRepliesLayout.setVisibility(GONE);
                }
                // All reply rows are removed and re-created each time, so appending rebuilds the
                // full list rather than adding only the new rows.
                replyListLayout.removeAllViewsInLayout();
                for (CrispsCommentData t : commentData.getReplyDataList()) {
                    ReplyItemView itemView = new ReplyItemView(getContext(), t, commentData.getId(), this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    replyListLayout.addView(itemView, params);
                }
            }
        }

        /**
         * Appends a fetched reply page, creating the list when it is null. The data object is
         * changed in place, so the same element held in comments now includes these replies.
         */
        public void appendReplies(List<CrispsCommentData> data) {
            if (commentData.getReplyDataList() == null) {
                ArrayList<CrispsCommentData> list = new ArrayList<>();
                commentData.setReplyDataList(list);
            }
            commentData.getReplyDataList().addAll(data);
            populateReplies();
        }

        /**
         * Adds one newly posted reply to the end of the list, creating the list when it is null,
         * then redraws.
         */
        public void addReply(CrispsCommentData data) {
            if (commentData.getReplyDataList() == null) {
                ArrayList<CrispsCommentData> list = new ArrayList<>();
                commentData.setReplyDataList(list);
            }
            commentData.getReplyDataList().add(data);
            populateReplies();
        }

        /**
         * Swaps in the data and rebuilds the row; onBindViewHolder calls it.
         */
        public void bind(CrispsCommentData data) {
            commentData = data;
            buildView();
        }
    }

    /**
     * Comment list adapter
     */
    class CommentAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<CrispsCommentData> comments;

        public CommentAdapter(Context context, List<CrispsCommentData> data) {
            this.context = context;
            this.comments = data;
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Stores the position passed in for removal bookkeeping, but reads the data with
            // holder.getAdapterPosition().
            CommentItemView commentItemView = (CommentItemView) holder.itemView;
            commentItemView.position = position;
            commentItemView.bind(comments.get(holder.getAdapterPosition()));
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CommentItemView commentItemView = new CommentItemView(context);
            commentItemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return new CommentViewHolder(commentItemView);
        }

        /**
         * Ids and view types both equal the position, so every row has its own view type and a row
         * view is never handed to another position's data.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {
            public CommentViewHolder(CommentItemView itemView) {
                super(itemView);
                // Holders are marked non-recyclable, so rows that scroll off are not reused and
                // each new row is built from scratch.
                setIsRecyclable(false);
            }
        }
    }

    /**
     * Removes the row whose menu was used for Report, without any server call: a top-level comment
     * leaves the shared list and adapter, and a reply is detached from commentView's layout. It
     * depends on topLevelComment, commentView and replyView still holding what the report path
     * stored.
     */
    public void removeTopLevelComment() {
        if (topLevelComment) {
            comments.remove(commentView.commentData);
            adapter.notifyItemRemoved(commentView.position);
            adapter.notifyDataSetChanged();
        } else {
            commentView.replyListLayout.removeView(replyView);
        }
    }

}
