/*
 * Shows one audio item with its cover, author, like, collect and share buttons, a seek bar that
 * plays the audio, and a paged list of comments with a reply box. start packs the item into an
 * Intent extra, and initData reads it back into audioData before initViews draws from it. User
 * actions queue requests on IOController. The companion functions then handle each response by
 * changing the comments list or the audioData flags on the given activity and redrawing the
 * affected views. onPlayerReady sets up the seek bar and attaches audioPlayingListener, and
 * onDestroy detaches it.
 */
package mind.yushu.com.mindmap.main

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.math.abs
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader
import mind.yushu.com.mindmap.main.SmartRefresh.MindRefreshFooter
import mind.yushu.com.mindmap.main.crisps.old.ReportCrispsActivity
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.settings.userInfo.ShowMyUserInfoActivity
import mind.yushu.com.mindmap.main.settings.userInfo.UserResourceType
import mind.yushu.com.mindmap.main.widget.MindButton
import mind.yushu.com.mindmap.utils.ResourceUrls
import mind.yushu.com.mindmap.utils.audio.AudioPlayActivity
import mind.yushu.com.mindmap.utils.audio.service.OnPlayingListener
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsCommentResponseData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsCommentResponseData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCollectionCrispsPacketData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCommentCrispsPacketData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsCommentDoPacketData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCommentCrispsPacketData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadVoteCrispsPacketData
import app.audio.model.AudioInfo
import app.ui2.AppUiUtils
import app.ui2.KeyboardUtils
import app.ui2.ThemeColors
import app.util.LoginNavigator

/**
 * Receives comment-row callbacks by handing itself to CommentAdapter as its click listener. It
 * relies on the AudioPlayActivity base for player, inflater, rootLayout and the initData,
 * initViews and onPlayerReady hooks it overrides.
 */
class MindMapAudioPatternActivity : AudioPlayActivity(), OnCommentClickListener{

    /**
     * Holds the request builders and response handlers. Each takes the activity as a parameter and
     * reads or writes its private fields directly, so a response always lands on the instance that
     * issued the request.
     */
    companion object {
        /**
         * Packs every argument into one MindMapAudioPatternData parcel under the key that initData
         * reads. Both key strings must stay identical, or the screen keeps the empty default data.
         */
        fun start(context: Context, crispsId: String, authorId: String, userName: String, userMotto: String,
                  userCrown: Boolean, userAvatar: String, title: String, subTitle: String, link: String,
                  collection: Boolean, like: Boolean, likeNum: Int, imageUri: Uri, audioUri: Uri, backColor: Int) {
            val intent = Intent(context, MindMapAudioPatternActivity::class.java)
            intent.putExtra("mind_map_audio_pattern_data",
                    MindMapAudioPatternData(crispsId, authorId, userName, userMotto, userCrown, userAvatar, title,
                            subTitle, link, collection, like, likeNum, imageUri, audioUri, backColor))
            context.startActivity(intent)
        }

        /**
         * An empty commentId asks for top-level comments, and a non-empty one asks for replies
         * under that comment. lastCommentId is the paging cursor and is empty on refresh. The
         * callback carries isRefresh and commentId so the handler knows whether to clear the list
         * and where to put the results.
         */
        private fun loadCommentsRequest(activity: MindMapAudioPatternActivity, commentId: String, lastCommentId: String, isRefresh: Boolean) {
            val packetData = HttpOutboundUploadGetCommentCrispsPacketData(activity.audioData.crispsId, commentId, lastCommentId)
            MindFacade.get().sendUploadGetCommentCrispsRequest({ inboundPacketData -> onLoadCommentsResponse(activity, isRefresh, commentId, inboundPacketData) }, packetData)
        }

        /**
         * Merges one page of comments into activity.comments, redraws through the adapter, and
         * always ends the refresh or load-more indicator. A failed response only shows a toast
         * with the server error.
         */
        private fun onLoadCommentsResponse(activity: MindMapAudioPatternActivity, isRefresh: Boolean, commentId: String, inboundPacketData: HttpInboundPacketData) {
            if (inboundPacketData.isOperationSuccessful) {
                val responseData = inboundPacketData as? UploadGetCrispsCommentResponseData
                if (responseData != null) {
                    val crispsCommentList = responseData.topComments
                    var isListUpdated = false
                    if (crispsCommentList != null) {
                        // Clearing waits until a non-null list has arrived, so a failed or empty
                        // refresh keeps the old comments on screen.
                        if (isRefresh) {
                            activity.comments.clear()
                        }
                        // Replies are appended to the matching top comment. If no top comment has
                        // that id, for example because a refresh replaced the list, the replies
                        // are not added anywhere.
                        if (!TextUtils.isEmpty(commentId)) {
                            val comment = activity.comments.firstOrNull { TextUtils.equals(it.id, commentId) }
                            comment?.addReplyDataList(crispsCommentList)
                        } else {
                            activity.comments.addAll(crispsCommentList)
                        }
                        // The adapter re-flattens the comment tree before notifyDataSetChanged.
                        // The same pair runs after a comment is sent, so every change to comments
                        // is followed by both calls.
                        activity.commentAdapter?.let {
                            it.flattenComments()
                            it.notifyDataSetChanged()
                            isListUpdated = true
                        }
                    }
                    // isListUpdated stays false when the response has no list or the adapter is
                    // null. On a load-more, that case tells the footer there is no more data.
                    if (!isListUpdated && !isRefresh) {
                        //已加载全部数据
                        activity.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            } else {
                AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(inboundPacketData))
            }
            // Runs on success and on failure, so the refresh header or load-more footer always
            // stops. A success or failure flag is passed on to it.
            activity.finishRefreshOrLoadMore(isRefresh, inboundPacketData.isOperationSuccessful)
        }

        /**
         * The delete packet carries only the comment id. isTopComment and position travel in the
         * callback for the response handler.
         */
        private fun deleteCommentRequest(commentId: String, isTopComment: Boolean, activity: MindMapAudioPatternActivity,
                                         position: Int){
            val packetData = HttpOutboundUploadCrispsCommentDoPacketData(commentId)
            MindFacade.get().sendUploadDeleteCommentRequest({inboundPacketData -> onDeleteCommentResponse(isTopComment, activity, position, commentId, inboundPacketData)}, packetData)
        }

        /**
         * Removes the deleted comment from the data first and then drops row position from the
         * adapter. On failure, nothing changes locally and a toast shows the server error.
         */
        private fun onDeleteCommentResponse(isTopComment: Boolean, activity: MindMapAudioPatternActivity, position: Int, 
                                            commentId: String, inboundPacketData: HttpInboundPacketData) {
            if (inboundPacketData.isOperationSuccessful) {
                if (isTopComment) {
                    val topComment = activity.comments.firstOrNull{ TextUtils.equals(it.id, commentId)}
                    topComment?.let{
                        activity.comments.remove(it)
                    }
                } else {
                    // Only the reply id is known here, so every top comment's reply list is
                    // searched. Each list loses its first entry with that id.
                    activity.comments.forEach { topComment ->
                        topComment.replyDataList?.let{ replyDataList->
                            val deleteReply = replyDataList.firstOrNull { TextUtils.equals(commentId, it.id) }
                            deleteReply?.let{
                                topComment.replyDataList?.remove(it)
                            }
                        }
                    }
                }
                activity.commentAdapter?.removeItem(position)
            } else {
                AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(inboundPacketData))
            }
        }

        /**
         * The publish button's tag holds the id of the comment being replied to, which
         * publishComment sets. A missing or non-String tag becomes an empty id, which sends a new
         * top-level comment. Input is trimmed first, so whitespace-only text counts as empty.
         */
        private fun onPublishClick(activity: MindMapAudioPatternActivity, view: View) {
            val inputContent = activity.etInputComment.text.toString().trim()
            val commentId = if (view.tag is String) view.tag as String else ""
            activity.sendComment(inputContent, commentId)
        }

        /**
         * An empty commentId posts a top-level comment on the item, and a non-empty one posts a
         * reply to that comment.
         */
        private fun sendCommentRequest(activity: MindMapAudioPatternActivity, commentId: String, inputContent: String) {
            val packetData = HttpOutboundUploadCommentCrispsPacketData(activity.audioData.crispsId, commentId, inputContent)
            MindFacade.get().sendUploadCommentCrispsRequest({ inboundPacketData -> onSendCommentResponse(activity, commentId, inboundPacketData)}, packetData)
        }

        /**
         * On success the returned comment is placed in the list, and then the input box, the reply
         * target and the keyboard are cleared. On failure the typed text stays, so the user can
         * retry.
         */
        private fun onSendCommentResponse(activity: MindMapAudioPatternActivity, commentId: String, inboundPacketData: HttpInboundPacketData) {
            if (inboundPacketData.isOperationSuccessful) {
                val crispsComment = (inboundPacketData as UploadCrispsCommentResponseData).topComment
                if (crispsComment != null) {
                    // A reply goes under its parent top comment. A new top-level comment goes in
                    // at index 0 and the list scrolls to the top so it is visible.
                    if (!TextUtils.isEmpty(commentId)) {
                        val comment = activity.comments.firstOrNull { TextUtils.equals(it.id, commentId) }
                        comment?.addReplyDataList(crispsComment)
                        //刷新评论列表
                        activity.commentAdapter?.let {
                            it.flattenComments()
                            it.notifyDataSetChanged()
                        }

                    } else {
                        activity.comments.add(0, crispsComment)
                        //刷新评论列表
                        activity.commentAdapter?.let {
                            it.flattenComments()
                            it.notifyDataSetChanged()
                        }
                        activity.rvComment.smoothScrollToPosition(0)
                    }
                }
                //清空内容
                activity.etInputComment.setText("")
                // With the tag reset to empty, the next publish is a top-level comment again
                // unless the user starts a new reply.
                activity.tvPublishComment.tag = ""
                KeyboardUtils.hideKeyboard()
            } else {
                AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(inboundPacketData))
            }
        }

        private fun onBackClick(activity: MindMapAudioPatternActivity, view: View) {
            activity.finish()
        }

        /**
         * Shares title, subtitle and link as one plain-text message through the system chooser. An
         * empty link stops the share and shows a toast.
         */
        private fun onShareClick(activity: MindMapAudioPatternActivity, view: View) {
            if (TextUtils.isEmpty(activity.audioData.link)){
                AppUiUtils.showToast("分享链接不能为空")
            } else {
                val title = activity.audioData.title
                val subTitle = activity.audioData.subTitle
                val link = activity.audioData.link
                ShareCompat.IntentBuilder.from(activity)
                    .setType("text/plain")
                    .setText("标题:$title\n" + "副标题:$subTitle\n" + "链接:$link")
                    .setChooserTitle("分享风暴到")
                    .startChooser()
            }
        }

        /**
         * Runs on every global layout of the input box and compares its screen Y with the last
         * value to react to the soft keyboard. A downward jump of more than 200 px counts as the
         * keyboard closing, and the reply draft, target and hint are reset. A smaller or upward
         * move scrolls the page so the row tapped in publishComment sits above the input box.
         */
        private fun onGlobalLayout2(activity: MindMapAudioPatternActivity) {
            val location = intArrayOf(0, 0)
            activity.etInputComment.getLocationOnScreen(location)
            val currentLocationY = location[1]
            val lastLocation = activity.lastLocationY
            // lastLocationY of 0 means no baseline yet, so the first layout pass only records the
            // position.
            if (lastLocation == 0) {
                activity.lastLocationY = currentLocationY
                return
            }
            if (currentLocationY - lastLocation == 0){
                activity.lastLocationY = currentLocationY
                return
            } else {
                // For example, last Y 900 and now 1500 gives a difference of 600, which is more
                // than 200, so the reply state is cleared and commentBottomY goes back to 0.
                if (currentLocationY - lastLocation > 200) {
                    activity.etInputComment.setText("")
                    activity.tvPublishComment.tag = ""
                    activity.etInputComment.hint = AppUiUtils.getString(R.string.crisps_comment_dialog_input_hint)
                    activity.commentBottomY = 0
                } else {
                    val bottomY = activity.commentBottomY
                    // For example, commentBottomY 1200 with the input box now at 800 scrolls the
                    // page up by 1200 - 800 + 10 = 410 px, leaving a 10 px gap. When
                    // commentBottomY is 0, the check fails and there is no scroll.
                    if (bottomY > currentLocationY) {
                        activity.scrollView.smoothScrollBy(0, bottomY - currentLocationY + 10)
                    }
                }
                activity.lastLocationY = currentLocationY
            }
        }

        /**
         * Steps with the player's relative seek by a fixed 15. The back button uses -15.
         */
        private fun onStepForwardClick(activity: MindMapAudioPatternActivity, view: View) {
            activity.player.seekBy(15)
        }

        private fun onStepBackClick(activity: MindMapAudioPatternActivity, view: View) {
            activity.player.seekBy(-15)
        }

        /**
         * verticalOffset is 0 when the app bar is fully expanded and reaches -totalScrollRange
         * when it is fully collapsed. Expanded uses a transparent toolbar with the item's
         * background color. Collapsed uses an opaque toolbar with ThemeColors.lightColor. Only
         * these two ends change the status bar and the button theme.
         */
        private fun onAppBarOffsetChanged(activity: MindMapAudioPatternActivity, appBarLayout: AppBarLayout, verticalOffset: Int) {
            if (verticalOffset == 0) {
                //展开状态
                AppUiUtils.applyDarkStatusBar(activity, activity.audioData.mindMapBgColor)
                activity.toolbar.background.alpha = 0
                activity.applyThemeColor(activity.audioData.mindMapBgColor)
            } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                //折叠状态
                val darkColor = ThemeColors.lightColor
                AppUiUtils.applyDarkStatusBar(activity, darkColor)
                activity.toolbar.background.alpha = 255
                activity.applyThemeColor(darkColor)
            } else {
                //中间状态
                val alpha = (abs(verticalOffset) * 1f / appBarLayout.totalScrollRange * 255).toInt()
                activity.toolbar.background.alpha = alpha
            }
        }

        /**
         * The avatar and the user name both open the author's profile. crispsId is passed as the
         * from-id.
         */
        private fun onAuthorHeadClick(activity: MindMapAudioPatternActivity, view: View) {
            activity.intentToUser(activity.audioData.authorId, activity.audioData.crispsId)
        }

        private fun onUserNameClick(activity: MindMapAudioPatternActivity, view: View) {
            activity.intentToUser(activity.audioData.authorId, activity.audioData.crispsId)
        }

        /**
         * Makes the cover square by copying its measured width into its height. initViews runs
         * this through ivCover.post so the width is known, and setting layoutParams again requests
         * a new layout.
         */
        private fun adjustCoverHeight(activity: MindMapAudioPatternActivity) {
            activity.ivCover.layoutParams.height = activity.ivCover.width
            activity.ivCover.layoutParams = activity.ivCover.layoutParams
        }

        /**
         * Voting needs a logged-in user. Otherwise the login screen opens and no request is sent.
         */
        private fun onLikeClick(activity: MindMapAudioPatternActivity, view: View) {
            if (MindMe.get().isLogin) {
                activity.onVoteClick()
            } else {
                LoginNavigator.openLogin(activity)
            }
        }

        private fun onCollectionClick(activity: MindMapAudioPatternActivity, view: View) {
            activity.onCollectClick()
        }

        /**
         * Collect and uncollect send the same packet, crispsId plus an empty second field, to
         * different endpoints. onCollectClick picks the endpoint from the current isCollected
         * flag.
         */
        private fun requestCollectionRequest(activity: MindMapAudioPatternActivity) {
            val packetData = HttpOutboundUploadCollectionCrispsPacketData(activity.audioData.crispsId, "")
            MindFacade.get().sendUploadCollectionCrispsRequest({ inboundPacketData ->  onRequestCollectionResponse(activity, inboundPacketData)}, packetData)
        }

        /**
         * The local collected flag flips only after the server confirms, so a failed request
         * leaves the icon as it was.
         */
        private fun onRequestCollectionResponse(activity: MindMapAudioPatternActivity, inboundPacketData: HttpInboundPacketData) {
            if (inboundPacketData.isOperationSuccessful) {
                // 刷新收藏状态
                activity.refreshCollectionState()
            } else {
                AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(inboundPacketData))
            }
        }

        private fun requestUnCollectionRequest(activity: MindMapAudioPatternActivity) {
            val packetData = HttpOutboundUploadCollectionCrispsPacketData(activity.audioData.crispsId, "")
            MindFacade.get().sendUploadUnCollectionCrispsRequest({inboundPacketData -> onRequestUnCollectionResponse(activity, inboundPacketData)}, packetData)
        }

        private fun onRequestUnCollectionResponse(activity: MindMapAudioPatternActivity, inboundPacketData: HttpInboundPacketData) {
            if (inboundPacketData.isOperationSuccessful) {
                // 刷新收藏状态
                activity.refreshCollectionState()
            } else {
                AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(inboundPacketData))
            }
        }

        /**
         * Picks vote or cancel-vote from the current isVoted flag. Both send the same packet, and
         * both success paths call refreshLikeState, which flips the flag.
         */
        private fun requestVoteRequest(activity: MindMapAudioPatternActivity) {
            val packetData = HttpOutboundUploadVoteCrispsPacketData(activity.audioData.crispsId)
            if (!activity.audioData.isVoted) {
                MindFacade.get().sendUploadVoteCrispsRequest({ inboundPacketData -> onVoteResponse(activity, inboundPacketData)}, packetData)
            } else {
                MindFacade.get().sendUploadCancelVoteCrispsRequest({ inboundPacketData -> onCancelVoteResponse(activity, inboundPacketData) }, packetData)
            }
        }

        private fun onVoteResponse(activity: MindMapAudioPatternActivity, inboundPacketData: HttpInboundPacketData) {
            if (inboundPacketData.isOperationSuccessful) {
                // 刷新点赞状态
                activity.refreshLikeState()
            } else {
                AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(inboundPacketData))
            }
        }

        private fun onCancelVoteResponse(activity: MindMapAudioPatternActivity, inboundPacketData: HttpInboundPacketData) {
            if (inboundPacketData.isOperationSuccessful) {
                // 刷新点赞状态
                activity.refreshLikeState()
            } else {
                AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(inboundPacketData))
            }
        }

        private fun dismissDialog(alertDialog: AlertDialog, view: View) {
            alertDialog.dismiss()
        }

        /**
         * Queues the deletion and closes the dialog at once, without waiting for the server's
         * answer.
         */
        private fun onDeleteCommentClick(activity: MindMapAudioPatternActivity, commentId: String, position: Int, isTopComment: Boolean, alertDialog: AlertDialog, view: View) {
            activity.deleteComment(commentId, position, isTopComment)
            alertDialog.dismiss()
        }

        /**
         * Opens the report screen for this comment with the MINDMAP_COMMENT resource type value,
         * then closes the dialog.
         */
        private fun onReportCommentClick(activity: MindMapAudioPatternActivity, commentId: String, alertDialog: AlertDialog, view: View) {
            val intent = Intent(activity, ReportCrispsActivity::class.java)
            intent.putExtra("APP_Definition_COMMENT_ID", commentId)
            intent.putExtra("APP_Definition_REPORT_TYPE", UserResourceType.MINDMAP_COMMENT.value)
            activity.startActivity(intent)
            alertDialog.dismiss()
        }
    }

    /**
     * Formats seconds as mm:ss with both parts zero-padded. For example, 125 gives minute 2 and
     * second 5, so "02:05". Minutes are not capped at 59, so 3725 gives "62:05".
     */
    private fun formatTime(seconds: Int): String {
        val minute = seconds / 60
        val second = seconds % 60
        val sb = StringBuilder()
        if (minute < 10) {
            sb.append("0")
        }
        sb.append("$minute:")
        if (second < 10) {
            sb.append("0")
        }
        sb.append("$second")
        return sb.toString()
    }

    /**
     * Builds "current/total" in seconds, with seekBar.max as the total. For example, progress 65
     * with max 200 gives "01:05/03:20".
     */
    private fun formatProgress(progress: Int):String {
        return "${formatTime(progress)}/${formatTime(seekBar.max)}"
    }

    /**
     * Draws the time text on a rounded 50 by 16 dp pill and returns it as a drawable for the seek
     * bar thumb, so the thumb itself shows the playback time. It is rebuilt on every position
     * update.
     */
    private fun createTimeThumb(time: String):Drawable {
        val width = AppUiUtils.dpToPx(50f)
        val height = AppUiUtils.dpToPx(16f)
        val radius = AppUiUtils.dpToPx(8f)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        //背景
        val backgroundPaint = Paint().apply {
            color = AppUiUtils.getColor(R.color.buy_type_selected)
            isAntiAlias = true
        }
        canvas.drawColor(Color.TRANSPARENT)
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius.toFloat(), radius.toFloat(), backgroundPaint)
        //文本
        val textPaint = Paint().apply {
            color = Color.WHITE
            textSize = AppUiUtils.dpToPx(7f).toFloat()
            textAlign = Paint.Align.CENTER
        }
        // Text is centered horizontally, and its baseline sits 2 dp below the vertical middle so
        // the 7 dp text looks vertically centered in the pill.
        canvas.drawText(time, width.toFloat().div(2), height.toFloat().div(2) + AppUiUtils.dpToPx(2f).toFloat(), textPaint)

        // 缩放至3倍
        val matrix = Matrix()
        // The pill is scaled 3 times in each direction with filtering, so the returned bitmap is
        // three times wider and taller than the one drawn.
        matrix.setScale(3f, 3f)
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        return BitmapDrawable(scaledBitmap)
    }

    private var lastLocationY = 0 //上次软键盘出现时输入框位置
    /**
     * Set by publishComment and reset to 0 when the keyboard closes. A value of 0 turns off the
     * scroll in onGlobalLayout2.
     */
    private var commentBottomY = 0 //评论底部Y坐标
    /**
     * Replaced by the Intent parcel in initData. The default instance stays if the extra is
     * missing. refreshLikeState and refreshCollectionState change isVoted, voteCount and
     * isCollected in place.
     */
    private var audioData = MindMapAudioPatternData()
    /**
     * The list handed to CommentAdapter in initViews. Response handlers change it and then ask the
     * adapter to flatten and redraw.
     */
    private val comments = ArrayList<CrispsCommentData>()
    /**
     * Created in initViews. Handlers use a null-safe call, so redraws are skipped while it is
     * null.
     */
    private var commentAdapter: CommentAdapter? = null

    //region view
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var smartRefreshLayout:SmartRefreshLayout
    private lateinit var rvComment:RecyclerView
    private lateinit var scrollView:NestedScrollView
    private lateinit var etInputComment:EditText
    private lateinit var tvPublishComment:TextView

    //封面
    private lateinit var ivCover: ImageView
    private lateinit var ivBack: MindButton
    private lateinit var ivCrown: ImageView

    //标题
    private lateinit var ivAuthorHead: ShapeImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvUserProfile: TextView
    private lateinit var llLike: LinearLayout
    private lateinit var ivLike: ImageView
    private lateinit var tvLike: TextView
    private lateinit var collectionBt: MindButton
    private lateinit var shareBt: MindButton

    //播放控制
    private lateinit var ivPlay: ImageView
    private lateinit var seekBar:SeekBar
    private lateinit var ivStepBack: ImageView
    private lateinit var ivStepForward: ImageView
    //endregion

    private val audioPlayingListener = object : OnPlayingListener {
        // Duration arrives in milliseconds and the seek bar counts whole seconds. For example,
        // 183500 ms gives a max of 183.
        override fun onPrepared(mp: MediaPlayer) {
            //单位 毫秒
            val duration = mp.duration
            seekBar.max = duration / 1000
        }

        // The audio URI string serves as the id. It is the same string onPlayerReady passes as the
        // first AudioInfo argument.
        override fun getAudioId(): String {
            return audioData.audioUri.toString()
        }

        override fun onPlay() {
            ivPlay.setImageResource(R.mipmap.stop_sound_recording)
        }

        // Converts the position to whole seconds for the progress and redraws the thumb. For
        // example, 65400 ms gives progress 65 and a thumb reading "01:05/" plus the total.
        override fun updateCurrentPosition(position: Int) {
            seekBar.progress = (position / 1000f).toInt() //单位 秒
            seekBar.thumb = createTimeThumb(formatProgress(seekBar.progress))
            ivPlay.setImageResource(R.mipmap.stop_sound_recording)
        }

        // progress is treated as a percentage buffered. For example, 40 with a 200000 ms duration
        // gives 0.4 * 200000 / 1000 = 80 seconds of secondary progress.
        override fun onBufferingUpdate(progress: Int) {
            // the seek bar counts in seconds, the player duration in milliseconds
            seekBar.secondaryProgress = ((progress / 100f) * player.getDuration() / 1000f).toInt()
        }

        // An error resets the play icon and the progress but keeps the previous thumb image.
        override fun onError(what: Int, extra: Int) {
            ivPlay.setImageResource(R.mipmap.play_sound_recording)
            seekBar.progress = 0
        }

        // Stop resets the progress to 0 and redraws the thumb as "00:00/" plus the total. Buffered
        // progress is kept.
        override fun onStop() {
            ivPlay.setImageResource(R.mipmap.play_sound_recording)
            seekBar.progress = 0
            seekBar.thumb = createTimeThumb(formatProgress(seekBar.progress))
        }

        override fun onPause() {
            ivPlay.setImageResource(R.mipmap.play_sound_recording)
        }

        // Completion also clears the buffered bar, so a replay starts from an empty seek bar.
        override fun onCompletion() {
            ivPlay.setImageResource(R.mipmap.play_sound_recording)
            seekBar.secondaryProgress = 0
            seekBar.progress = 0
            seekBar.thumb = createTimeThumb(formatProgress(seekBar.progress))
        }

        override fun onChange(audioInfo: AudioInfo?) {
        }
    }

    /**
     * Sets the seek bar max from the player's duration before drawing the thumb, because
     * formatProgress reads seekBar.max. The same max in seconds goes into AudioInfo. After that
     * the listener is attached and ivPlay is bound as the start button.
     */
    override fun onPlayerReady() {
        super.onPlayerReady()

        //更改seekbar最大值
        seekBar.max = (player.getDuration() / 1000f).toInt()
        //更改seekbar的当前时间
        seekBar.thumb = createTimeThumb(formatProgress(0))
        player.load(AudioInfo(audioData.audioUri.toString(), seekBar.max, audioData.title, audioData.authorId))
        player.setListener(audioPlayingListener)
        player.bindStartButton(ivPlay)
    }

    /**
     * Fills audioData from the Intent parcel. initViews reads audioData for colors, texts and the
     * adapter, so it depends on this having run first.
     */
    override fun initData() {
        super.initData()
        intent.extras?.let {
            it.getParcelable<MindMapAudioPatternData>("mind_map_audio_pattern_data")?.let { data -> audioData = data }
        }
    }

    /**
     * Inflates the layout into rootLayout, binds the views and wires the listeners. It then fills
     * the header from audioData, starts the first comment load, applies the theme color, and hooks
     * up the keyboard and seek bar handling.
     */
    override fun initViews() {
        super.initViews()
        supportActionBar?.hide()
        AppUiUtils.applyDarkStatusBar(this, audioData.mindMapBgColor)
        inflater.inflate(R.layout.activity_mind_map_audio_pattern, rootLayout, true)
        appBarLayout = findViewById(R.id.app_bar)
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout)
        collapsingToolbarLayout.setStatusBarScrimColor(audioData.mindMapBgColor)
        scrollView = findViewById(R.id.scroll_view)
        seekBar = findViewById(R.id.seek_bar_progress)
        ivStepBack = findViewById(R.id.iv_step_back)
        ivStepForward =findViewById(R.id.iv_step_forward)
        ivBack = findViewById(R.id.iv_back)
        toolbar = findViewById(R.id.tool_bar)
        toolbar.background.alpha = 0
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        etInputComment = findViewById(R.id.et_input_comment)
        ivPlay = findViewById(R.id.iv_play)
        ivCover = findViewById(R.id.iv_cover)
        ivCrown = findViewById(R.id.iv_crown)
        ivAuthorHead = findViewById(R.id.iv_author_head)
        tvUserName = findViewById(R.id.tv_user_name)
        tvUserProfile = findViewById(R.id.tv_user_profile)
        llLike = findViewById(R.id.ll_like)
        ivLike = findViewById(R.id.iv_like)
        tvLike = findViewById(R.id.tv_like)
        collectionBt = findViewById(R.id.collection_bt)
        shareBt = findViewById(R.id.share_bt)
        tvPublishComment = findViewById(R.id.publish_comment)
        tvPublishComment.setOnClickListener { onPublishClick(this, it) }
        ivBack.setShadow(AppUiUtils.dpToPx(5f).toFloat())
        ivBack.applyBackground(AppUiUtils.dpToPx(16f), 0,
            ThemeColors.buttonColor, ThemeColors.buttonColorNeutral)
        ivBack.setOnClickListener { onBackClick(this, it) }
        // Every change in the app bar's collapse offset goes to onAppBarOffsetChanged, which sets
        // the toolbar alpha and the theme.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(this, appBarLayout, verticalOffset)
        })
        ivAuthorHead.setOnClickListener { onAuthorHeadClick(this, it) }
        tvUserName.setOnClickListener { onUserNameClick(this, it) }
        // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, used for the width and
        // height of the header and footer.
        smartRefreshLayout.setRefreshHeader(MRefreshHeader(this), -1, -2)
        smartRefreshLayout.setRefreshFooter(MindRefreshFooter(this), -1, -2)
        smartRefreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            // Load-more pages by the id of the last top comment. With no comments yet there is no
            // cursor, so the footer finishes at once.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (comments.isEmpty()) {
                    refreshLayout.finishLoadMore()
                    return
                }
                val lastCommentId =  comments.last().id
                loadComments("", lastCommentId, false)
            }

            // Pull-to-refresh reloads the first page with empty ids, and the handler clears the
            // list when the response arrives.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadComments("", "", true)
            }
        })
        rvComment = findViewById(R.id.rv_comment)
        rvComment.layoutManager = LinearLayoutManager(this)
        // The adapter gets the activity's comments list and the author id, and reports row actions
        // back to this activity.
        commentAdapter = CommentAdapter(comments, audioData.authorId).also {
            it.setOnCommentClickListener(this)
        }
        rvComment.adapter = commentAdapter

        //加载评论
        loadComments("", "", true)
        //设置封面的高度
        ivCover.post { adjustCoverHeight(this) }
        //加载封面
        ivCover.setImageURI(audioData.imageUri)
        //是否为会员
        ivCrown.visibility = if (audioData.isMember) View.VISIBLE else View.INVISIBLE
        //加载头像
        ivAuthorHead.setImageUrl(ResourceUrls.resolveResourceUrl(audioData.userAvatar))
        //设置圆角
        ivAuthorHead.setRadius(AppUiUtils.dpToPx(22f))
        tvUserName.text = audioData.userName
        tvUserProfile.text = audioData.userMotto
        // Padding is narrower with zero votes, because the count text is then empty and only the
        // icon shows.
        val likePadding = if (audioData.voteCount == 0) AppUiUtils.dpToPx(5f) else AppUiUtils.dpToPx(10f)
        llLike.setPadding(likePadding, 0, likePadding, 0)
        llLike.setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(16f), 0,
            ThemeColors.buttonColor, ThemeColors.buttonColorNeutral))
        ivLike.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkColor))
        ivLike.setImageResource(
            if (audioData.isVoted)
                R.mipmap.vote_like_icon
            else
                R.mipmap.vote_cion
        )
        // The leading space separates the count from the icon. Zero votes shows no number.
        tvLike.text = if (audioData.voteCount == 0)
            ""
        else
            " ${AppUiUtils.formatCount(audioData.voteCount)}"
        llLike.setOnClickListener { onLikeClick(this, it) }
        collectionBt.setShadow(AppUiUtils.dpToPx(5f).toFloat())
        collectionBt.setImageResource(
            if (audioData.isCollected)
                R.mipmap.collectioned_cion
            else
                R.mipmap.uncollection_cion
        )
        collectionBt.applyBackground(AppUiUtils.dpToPx(16f), 0,
            ThemeColors.buttonColor, ThemeColors.buttonColorNeutral)
        collectionBt.setOnClickListener { onCollectionClick(this, it) }
        shareBt.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkColor))
        shareBt.applyBackground(AppUiUtils.dpToPx(16f),0,
            ThemeColors.buttonColor, ThemeColors.buttonColorNeutral)
        shareBt.setShadow(AppUiUtils.dpToPx(5f).toFloat())
        shareBt.setOnClickListener { onShareClick(this, it) }
        //设置主题色
        applyThemeColor(audioData.mindMapBgColor)
        // Global layout fires on every layout pass, including when the soft keyboard opens or
        // closes. onGlobalLayout2 uses this to notice the input box moving.
        etInputComment.viewTreeObserver.addOnGlobalLayoutListener { onGlobalLayout2(this) }
        // Only user drags update lastProgress, so progress the player sets does not trigger a
        // seek. The seek happens once, when the finger lifts, with the value in seek bar units,
        // which are seconds.
        seekBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            var lastProgress: Int = 0
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser)
                    lastProgress = progress
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                player.seekTo2(lastProgress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        })
        ivStepForward.setOnClickListener { onStepForwardClick(this, it) }
        ivStepBack.setOnClickListener { onStepBackClick(this, it) }
    }

    /**
     * Opens the profile screen for userId. The source type is always MINDMAP_COMMENT, and the
     * given id travels as the from-id, which is crispsId when the author is tapped.
     */
    override fun intentToUser(userId:String, commentId:String){
        val intent = Intent(this, ShowMyUserInfoActivity::class.java)
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", userId)
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_X_FROM", UserResourceType.MINDMAP_COMMENT)
        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_FROM_ID", commentId )
        startActivity(intent)
    }

    /**
     * Queues the request on IOController instead of sending it from the caller. An empty commentId
     * means top-level comments and a non-empty one means replies.
     */
    private fun loadComments(commentId: String, lastCommentId: String, isRefresh:Boolean) {
        IOController.get().queueExecutTask { loadCommentsRequest(this, commentId, lastCommentId, isRefresh) }
    }

    /**
     * Queues the delete. position is the adapter row that is removed after the server confirms.
     */
    private fun deleteComment(commentId: String, position: Int, isTopComment:Boolean) {
        IOController.get().queueExecutTask { deleteCommentRequest(commentId, isTopComment, this, position) }
    }

    /**
     * Empty input, including whitespace-only text trimmed by onPublishClick, is rejected with a
     * toast and nothing is queued.
     */
    private fun sendComment(inputContent: String, commentId: String) {
        if(inputContent.isEmpty()){
            AppUiUtils.showToastResource(R.string.mind_comment_cannot_empty)
            return
        }

        IOController.get().queueExecutTask {
            IOController.get().queueExecutTask { sendCommentRequest(this, commentId, inputContent) }
        }
    }

    /**
     * Called only after the server confirms. It flips the local flag rather than reading a value
     * from the response, then applies the theme color again so the collect icon tint matches the
     * new state.
     */
    private fun refreshCollectionState() {
        audioData.isCollected = !audioData.isCollected
        collectionBt.setImageResource(
                if (audioData.isCollected)
                    R.mipmap.collectioned_cion
                else
                    R.mipmap.uncollection_cion
        )
        applyThemeColor(audioData.mindMapBgColor)
    }

    /**
     * The current collected flag decides which endpoint is called. The flag itself changes only in
     * refreshCollectionState.
     */
    private fun onCollectClick() {
        if (!audioData.isCollected) {
            //请求收藏
            IOController.get().queueExecutTask { requestCollectionRequest(this) }
        } else {
            //请求取消收藏
            IOController.get().queueExecutTask { requestUnCollectionRequest(this) }
        }
    }

    private fun onVoteClick() {
        IOController.get().queueExecutTask { requestVoteRequest(this) }
    }

    /**
     * Flips isVoted and adjusts the count locally, and the count never drops below 0. For example,
     * voted with 1 vote, then cancel, gives 0 votes, empty text and 5 dp padding.
     */
    private fun refreshLikeState() {
        audioData.isVoted = !audioData.isVoted
        if (audioData.isVoted)
            audioData.voteCount ++
        else if (audioData.voteCount > 0)
            audioData.voteCount --
        ivLike.setImageResource(
            if (audioData.isVoted)
                R.mipmap.vote_like_icon
            else
                R.mipmap.vote_cion
        )
        val likePadding = if (audioData.voteCount == 0) AppUiUtils.dpToPx(5f) else AppUiUtils.dpToPx(10f)
        llLike.setPadding(likePadding, 0, likePadding, 0)
        tvLike.text = if (audioData.voteCount == 0)
            ""
        else
            " ${AppUiUtils.formatCount(audioData.voteCount)}"
        applyThemeColor(audioData.mindMapBgColor)
    }

    /**
     * A refresh and a load-more are finished through different calls. success lets the library
     * show a failed state.
     */
    private fun finishRefreshOrLoadMore(isRefresh: Boolean, success: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(success)
        } else {
            smartRefreshLayout.finishLoadMore(success)
        }
    }

    /**
     * Picks button tints and the like pill background by whether themeColor is dark: light icons
     * and text on dark backgrounds, dark ones otherwise. Liked and collected states keep their own
     * colors in both branches. It is called with the item color when the app bar expands, with
     * lightColor when it collapses, and after like or collect changes.
     */
    private fun applyThemeColor(themeColor: Int) {
        collectionBt.setDarkColor(themeColor)
        shareBt.setDarkColor(themeColor)
        ivBack.setDarkColor(themeColor)
        if (ThemeColors.isDarkColor(themeColor)) {
            llLike.setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(16f), 0,
                    ThemeColors.buttonColorOnDark,
                    ThemeColors.buttonColor))
            ivLike.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(
                    if (audioData.isVoted)
                        ThemeColors.likedColor
                    else
                        ThemeColors.lightColor))
            tvLike.setTextColor(ThemeColors.lightColor)
            if (audioData.isCollected) {
                collectionBt.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.collectedColor))
            } else {
                collectionBt.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightColor))
            }
            ivBack.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightColor))
        } else {
            tvLike.setTextColor(ThemeColors.darkColor)
            // A non-dark theme that equals lightColor, raw or resolved, gets the neutral pill
            // fill. Any other non-dark color gets the tinted fill.
            if (themeColor == ThemeColors.lightColor || ThemeColors.resolveColor(themeColor) == ThemeColors.lightColor) {
                llLike.setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(16f), 0,
                        ThemeColors.buttonColor,
                        ThemeColors.buttonColorNeutral))
            } else {
                llLike.setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(16f), 0,
                        ThemeColors.buttonColor,
                        ThemeColors.buttonColorTinted))
            }
            ivLike.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(
                    if (audioData.isVoted)
                        ThemeColors.likedColor
                    else
                        ThemeColors.darkColor))
            if (audioData.isCollected) {
                collectionBt.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.collectedColor))
            } else {
                collectionBt.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkColor))
            }
            ivBack.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkColor))
        }
    }

    /**
     * Detaching the listener stops player callbacks from reaching this activity's views after it
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        player.setListener(null)
    }

    /**
     * Starts a reply, or a top-level comment when userName is empty. It sets the hint, opens the
     * keyboard and stores the target id in the publish button's tag. It also records the bottom Y
     * of the tapped row so onGlobalLayout2 can scroll that row above the keyboard.
     */
    override fun publishComment(position: Int, userName: String, toCommentId: String) {
        etInputComment.hint = if (userName.isNotEmpty())
            "${AppUiUtils.getString(R.string.Global_Reply)}: $userName"
        else
            AppUiUtils.getString(R.string.crisps_comment_dialog_input_hint)
        KeyboardUtils.showKeyboard(this, etInputComment)
        tvPublishComment.tag = toCommentId

        val location = intArrayOf(0, 0)
        // With no child at that index, location stays 0 and the height counts as 0. commentBottomY
        // then becomes 0 and no scroll happens.
        val cell = rvComment.getChildAt(position)
        cell?.getLocationOnScreen(location)
        commentBottomY = location[1] + (cell?.height?: 0)
    }

    /**
     * Loads more replies under toCommentId after lastId. It uses the load-more path, so the
     * refresh layout's footer is finished when the response arrives.
     */
    override fun showCommentMore(toCommentId: String, lastId: String) {
        loadComments(toCommentId, lastId, false)
    }

    /**
     * Builds the action dialog in code: Delete for the viewer's own comment, Report for anyone
     * else's, and Cancel. Each action dismisses the dialog.
     */
    override fun showDoMoreDialog(position: Int, data: CrispsCommentData, commentId: String, isTopComment: Boolean) {
        val builder = AlertDialog.Builder(this)
        val dialogRootLayout = RelativeLayout(this)
        dialogRootLayout.background = AppUiUtils.createStrokedRoundRadii(
                floatArrayOf(AppUiUtils.dpToPx(8f).toFloat(),
                        AppUiUtils.dpToPx(8f).toFloat(),
                        AppUiUtils.dpToPx(8f).toFloat(),
                        AppUiUtils.dpToPx(8f).toFloat(),
                        AppUiUtils.dpToPx(8f).toFloat(),
                        AppUiUtils.dpToPx(8f).toFloat(),
                        AppUiUtils.dpToPx(8f).toFloat(),
                        AppUiUtils.dpToPx(8f).toFloat()),
                Color.TRANSPARENT,
                0,
                ThemeColors.lightColor)
        val dialogMainLayout = LinearLayout(this)
        dialogMainLayout.orientation = LinearLayout.VERTICAL
        dialogRootLayout.addView(dialogMainLayout, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        val tvDelete = TextView(this)
        tvDelete.gravity = Gravity.CENTER
        tvDelete.text = AppUiUtils.getString(R.string.Global_Delete)
        tvDelete.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        tvDelete.setTextColor(ThemeColors.dialogTextColor)
        dialogMainLayout.addView(tvDelete, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(54f)))
        val tvReport = TextView(this)
        tvReport.gravity = Gravity.CENTER
        tvReport.text = AppUiUtils.getString(R.string.crisps_report)
        tvReport.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        tvReport.setTextColor(ThemeColors.dialogTextColor)
        dialogMainLayout.addView(tvReport, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(54f)))
        // The comment owner is compared with the logged-in user id, and exactly one of Delete or
        // Report is hidden.
        if (data.userId != MindMe.get().userId) {
            tvDelete.visibility = View.GONE
        } else {
            tvReport.visibility = View.GONE
        }
        val tvCancel = TextView(this)
        tvCancel.gravity = Gravity.CENTER
        tvCancel.text = AppUiUtils.getString(R.string.Global_Cancel)
        tvCancel.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        tvCancel.setTextColor(ThemeColors.dialogCancelColor)
        dialogMainLayout.addView(tvCancel, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(54f)))

        val dialog = builder.create()
        // The root layout goes in with 12 dp of bottom spacing, which lifts the card off the
        // screen edge.
        dialog.setView(dialogRootLayout,0 , 0, 0, AppUiUtils.dpToPx(12f))
        //设置监听事件
        tvCancel.setOnClickListener{ dismissDialog(dialog, it) }
        tvDelete.setOnClickListener { onDeleteCommentClick(this, commentId, position, isTopComment, dialog, it)}
        tvReport.setOnClickListener { onReportCommentClick(this, commentId, dialog, it) }
        //显示对话框
        dialog.show()
        //设置对话框背景
        dialog.window!!.setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0f),
                Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT))
        // Window attributes are changed after show(), when the window has been created. The dialog
        // is pinned to the bottom, 348 dp wide and as tall as its content.
        val  layoutParams = dialog.window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = AppUiUtils.dpToPx(348f)
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = layoutParams
    }
}
