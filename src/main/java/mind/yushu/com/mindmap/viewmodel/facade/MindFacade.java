/*
 * Gives the rest of the app one entry point for its server requests: each public method wraps the
 * caller's HttpCallback and a request-data object in a new protocol packet of one fixed type. It
 * then returns whatever that packet's send() returns as a CancellableFuture. A fresh packet is
 * built on every call and the facade holds no per-request state, so calls can repeat or overlap
 * without sharing any object created here. The only shared state is the lazily created instance
 * handed out by get(). Most methods take a ready-made data object, a few take only the callback,
 * and the material methods build their data object from plain arguments. No method here checks,
 * copies or changes its arguments before handing them to the packet.
 */
package mind.yushu.com.mindmap.viewmodel.facade;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.DeleteAudioRequest;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCheckUpdateMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCheckVersionPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCreateDirPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCreateMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteImagePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteMindMapCompletelyPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDiscountPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetCaptchaPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetDeleteMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMyMindListPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetTemplateCategoriesPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundInstallPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundInviteCodePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundLoginPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMindMapPlayPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMoveMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMyMaterialPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayPricePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayQueryOrderPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPaymentMethodPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundQueryRecommendCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundRenameMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundRestoreDeleteMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundScannerLogInData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundStoreInfoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadBoilingHomePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeCollectionFolderPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeMottoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeUserNamePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCheckMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCollectTemplatePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCollectionCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCollectionShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCommentCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCreateCollectionFolderPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsCommentDoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsMoreDoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsSearchValuePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteCollectionPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteMindmapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteSharePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadFlowTagPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCommentCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadLoadShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMemberRightsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMindMapViewPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadModifyBoilingTagsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadModifyDropDownTagsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyCollectionItemPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyCollectionPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadSaveShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadShareCrispsNewTagPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadSubmitCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTagPagePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateGetPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplatePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateQueryPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateSearchPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadUpdateUserAvatarPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadUserProfilePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadVoteCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUseActivationCodeData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.ReceiveFCodeAndCouponRequestData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.VerifyActivationCodeRequestData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.VerifyCouponRequestData;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.CheckUpdateMapProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.CheckVersionProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.CreateDirProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.CreateMindMapProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.DeleteAudioProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.DeleteImageProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.DeleteMapProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.DeleteMindMapCompletelyProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetAllMyMindListProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetCaptchaProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetDeleteMaterialProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetDeleteMindMapProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetMaterialHistoryProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetMindMapProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetMyMaterialProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetMyMindListProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetQueryMaterialProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetSearchMaterialProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetSimilarMaterialProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetTemplateCategoriesProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetUploadMaterialProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetUseMaterialProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.GetViewMaterialProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.InstallProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.LoginProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.MeProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.MindMapPlayProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.MoveMapProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.MyInvitationProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.PayPriceProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.PayProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.PayQueryOrderProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.PaymentMethodProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.QueryRecommendCrispsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.ReceiveCouponProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.ReceiveFCodeProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.RenameMapProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.RestoreDeleteMindMapProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.StoreInfoProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadGetActivationCodeProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadGetDiscountListProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadMemberRightsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadScannerCodeCancelProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadScannerCodeProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadScannerCodeSubmitProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadSearchTemplateProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadSystemAvatarProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadTemplateGetProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadTemplateQueryProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadUpdateUserAvatarProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadUseActivationCodeProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UpLoadUseTemplateProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadCancelCollectTemplateProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadChangeMottoProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadChangeUserNameProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadCollectTemplateProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadCrispsModifyDropDownTagsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadDeleteMindmapProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadChangeCollectionPermissionProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCheckMindMapProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCollectionCrispsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCommentCrispsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCreateCollectionFolderProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCrispsDeleteCommentProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCrispsListTagsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCrispsModifyBoilingTagsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCrispsNoInterestedProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCrispsReportCommentProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCrispsReportProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCrispsSearchHotTagsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCrispsSearchValueProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadCrispsTagsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadDeleteCollectionProtocolFolderPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadDeleteCollectionProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadDeleteShareCrispsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadDeleteShareProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadFlowTagProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadGetBoilingPointCrispsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadGetCommentCrispsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadGetCrispsValueProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadGetMindmapAudioLimitProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadGetRecommendCrispsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadLoadMessageProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadLogoutProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadMindMapViewProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadMoveCollectionProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadMyCollectionItemProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadMyCollectionProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadMyShareUrlProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadOtherCollectionItemProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadOtherCollectionProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadOtherShareUrlProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadReLoadShareUrlProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadRenameCollectionProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadSaveCollectionProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadShareCrispsNewTagProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadShareUrlCollectedProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadShareUrlProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadShareUrlUnCollectedProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadSubmitShareCrispsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadTagPageProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadUnCollectionCrispsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadUnFlowTagProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadUnVoteCrispsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadUpdateShareUrlProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadUserCollectProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadUserProfileProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadUserShareProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadLoadVoteCrispsProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadMindMapProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadSaveShareUrlProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadTemplateGetHomeProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.UploadTemplateProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.VerifyActivationCodeProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.VerifyCouponProtocolPacket;

/**
 * Has no instance fields, so the result of every method depends only on its arguments and on which
 * packet class it constructs.
 */
public class MindFacade {

	/**
	 * Starts null and is assigned once, inside get(); no code in this class clears or replaces it
	 * afterwards.
	 */
	private static MindFacade sharedInstance;

	/**
	 * Marked synchronized so that two threads making the first call cannot both see null and each
	 * build an instance. Every later call still takes the class lock, but only for a null check
	 * and a return.
	 */
	public static synchronized MindFacade get() {
		// Only the first call ever takes this branch; from then on the stored object is returned
		// unchanged.
		if (sharedInstance == null) {
			sharedInstance = new MindFacade();
		}
		// Every caller of get() receives the same object. Because the class holds no per-call
		// state, that object can serve any number of requests at once.
		return sharedInstance;
	}

	/**
	 * Builds a LoginProtocolPacket from the caller's callback and login data. The future returned
	 * by send() goes back to the caller as it is, and no result is kept in the facade.
	 */
	public CancellableFuture sendLoginRequest(HttpCallback httpCallback, HttpOutboundLoginPacketData httpOutboundPacketData) {
		return new LoginProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}
	/**
	 * The packet class used is MeProtocolPacket, not one named after GetMe, so search for that
	 * name when tracing this request.
	 */
	public CancellableFuture sendGetMeRequest(HttpCallback httpCallback, HttpOutboundGetMePacketData httpOutboundPacketData) {
		return new MeProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}

	/**
	 * Passes the install data straight into an InstallProtocolPacket. The facade does not check
	 * whether a similar request is already in flight, so calling this twice sends two packets.
	 */
	public CancellableFuture sendInstallRequest(HttpCallback httpCallback, HttpOutboundInstallPacketData httpOutboundPacketData) {
		return new InstallProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}
	/**
	 * A new GetCaptchaProtocolPacket is built for each call. Repeated calls produce independent
	 * packets and futures, and nothing links them to one another here.
	 */
	public CancellableFuture sendGetCaptchaRequest(HttpCallback httpCallback, HttpOutboundGetCaptchaPacketData httpOutboundPacketData) {
		return new GetCaptchaProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}

	/**
	 * The method name says MindPlay, but the packet is MindMapPlayProtocolPacket and the data type
	 * is HttpOutboundMindMapPlayPacketData.
	 */
	public CancellableFuture sendMindPlayRequest(HttpCallback httpCallback, HttpOutboundMindMapPlayPacketData httpOutboundPacketData) {
		return new MindMapPlayProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}

	/**
	 * Takes HttpOutboundInviteCodePacketData, not a type named after invitations, and hands it to
	 * MyInvitationProtocolPacket.
	 */
	public CancellableFuture sendMyInvitationRequest(HttpCallback httpCallback, HttpOutboundInviteCodePacketData httpOutboundPacketData) {
		return new MyInvitationProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}

	/**
	 * 创建文件夹
	 * @param httpCallback
	 * @param httpOutboundPacketData
	 * @return
	 */
	public CancellableFuture sendCreateDirRequest(HttpCallback httpCallback, HttpOutboundCreateDirPacketData httpOutboundPacketData) {
		// The folder data is handed to CreateDirProtocolPacket unchanged. A null argument is not
		// caught here and goes straight into the packet constructor.
		return new CreateDirProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}

	/**
	 * 删除图片
	 * @param httpCallback
	 * @param httpOutboundPacketData
	 * @return
	 */
	public CancellableFuture sendDeleteImageRequest(HttpCallback httpCallback, HttpOutboundDeleteImagePacketData httpOutboundPacketData) {
		// Uses DeleteImageProtocolPacket. It differs from the audio deletion below only in its
		// data type and packet class.
		return new DeleteImageProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}

	/**
	 * 删除音频
	 * @param httpCallback
	 * @param deleteAudioRequest
	 * @return
	 */
	public CancellableFuture sendDeleteAudioRequest(HttpCallback httpCallback, DeleteAudioRequest deleteAudioRequest) {
		// This is the only method whose data type is named DeleteAudioRequest instead of following
		// the HttpOutbound...PacketData pattern, so look for it under that name.
		return new DeleteAudioProtocolPacket(httpCallback, deleteAudioRequest).send();
	}
	/**
	 * 重命名脑图或文件夹
	 * @param httpCallback
	 * @param httpOutboundPacketData
	 * @return
	 */
	public CancellableFuture sendRenameMapRequest(HttpCallback httpCallback, HttpOutboundRenameMapPacketData httpOutboundPacketData) {
		// One data type, HttpOutboundRenameMapPacketData, serves both targets the comment above
		// names. Nothing in this method tells them apart, so the packet or data object must carry
		// that difference.
		return new RenameMapProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}
	/**
	 * 删除脑图
	 * @param httpCallback
	 * @param httpOutboundPacketData
	 * @return
	 */
	public CancellableFuture sendDeleteMapRequest(HttpCallback httpCallback, HttpOutboundDeleteMapPacketData httpOutboundPacketData) {
		// Builds a DeleteMapProtocolPacket. This is a separate request path from
		// sendDeleteMindMapCompletelyRequest and sendUploadDeleteMindmapRequest, each of which has
		// its own packet class.
		return new DeleteMapProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}
	/**
	 * 脑图
	 * @param httpCallback
	 * @return
	 */
	public CancellableFuture sendGetMindMapRequest(HttpCallback httpCallback, HttpOutboundGetMindMapPacketData httpOutboundGetMindMapPacketData) {
		// Passes the caller's map-request data to GetMindMapProtocolPacket and returns the future
		// from send() directly.
		return new GetMindMapProtocolPacket(httpCallback, httpOutboundGetMindMapPacketData).send();
	}

	/**
	 * 获取文件夹下所有的脑图以及文件夹
	 * @param httpCallback
	 * @param httpOutboundPacketData
	 * @return
	 */
	public CancellableFuture sendGetAllMyMindListRequest(HttpCallback httpCallback, HttpOutboundGetMyMindListPacketData httpOutboundPacketData) {
		// Shares its data type with sendGetMyMindListRequest but sends a
		// GetAllMyMindListProtocolPacket. Which request goes out depends only on the method
		// chosen, not on the contents of the data.
		return new GetAllMyMindListProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}

	/**
	 * Takes the same HttpOutboundGetMyMindListPacketData as the all-items list method above but
	 * builds GetMyMindListProtocolPacket. One data object can therefore feed either request.
	 */
	public CancellableFuture sendGetMyMindListRequest(HttpCallback httpCallback, HttpOutboundGetMyMindListPacketData httpOutboundGetMindMapPacketData) {
		return new GetMyMindListProtocolPacket(httpCallback, httpOutboundGetMindMapPacketData).send();
	}
	/**
	 * Version-check data goes through CheckVersionProtocolPacket. The facade does not compare
	 * versions itself; any decision is left to the callback.
	 */
	public CancellableFuture sendCheckVersionRequest(HttpCallback httpCallback, HttpOutboundCheckVersionPacketData httpOutboundCheckVersionPacketData) {
		return new CheckVersionProtocolPacket(httpCallback, httpOutboundCheckVersionPacketData).send();
	}
	/**
	 * Builds a CheckUpdateMapProtocolPacket. It is independent of sendCheckVersionRequest despite
	 * the similar name, with its own data type and packet.
	 */
	public CancellableFuture sendCheckUpdateMapRequest(HttpCallback httpCallback, HttpOutboundCheckUpdateMapPacketData httpOutboundCheckUpdateMapPacketData) {
		return new CheckUpdateMapProtocolPacket(httpCallback, httpOutboundCheckUpdateMapPacketData).send();
	}
	/**
	 * Creates a CreateMindMapProtocolPacket from the caller's creation data and returns the send()
	 * future without waiting on it.
	 */
	public CancellableFuture sendCreateMindMapRequest(HttpCallback httpCallback, HttpOutboundCreateMindMapPacketData httpOutboundCreateMindMapPacketData) {
		return new CreateMindMapProtocolPacket(httpCallback, httpOutboundCreateMindMapPacketData).send();
	}

	/**
	 * Move data goes to MoveMapProtocolPacket. The facade adds nothing to the data, such as a
	 * source or target, so the caller must fill those in.
	 */
	public CancellableFuture sendMoveMapRequest(HttpCallback httpCallback, HttpOutboundMoveMapPacketData httpOutboundPacketData) {
		return new MoveMapProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}
	/**
	 * 删除的脑图
	 * @param httpCallback
	 * @return
	 */
	public CancellableFuture sendGetDeleteMindMapListRequest(HttpCallback httpCallback, HttpOutboundGetDeleteMindMapPacketData httpOutboundGetDeleteMindMapPacketData) {
		// Returns the future for a GetDeleteMindMapProtocolPacket. Its data type is specific to
		// this list and is not reused by the restore or complete-delete methods that follow.
		return new GetDeleteMindMapProtocolPacket(httpCallback, httpOutboundGetDeleteMindMapPacketData).send();
	}
	/**
	 * 恢复删除的脑图
	 * @param httpCallback
	 * @return
	 */
	public CancellableFuture sendRestoreDeleteMindMapRequest(HttpCallback httpCallback, HttpOutboundRestoreDeleteMindMapPacketData httpOutboundRestoreDeleteMindMapPacketData) {
		// Builds a RestoreDeleteMindMapProtocolPacket. Each of the three deleted-map methods uses
		// its own data type, so an object built for one cannot be passed to another.
		return new RestoreDeleteMindMapProtocolPacket(httpCallback, httpOutboundRestoreDeleteMindMapPacketData).send();
	}

	/**
	 * 彻底删除脑图
	 * @param httpCallback
	 * @return
	 */
	public CancellableFuture sendDeleteMindMapCompletelyRequest(HttpCallback httpCallback, HttpOutboundDeleteMindMapCompletelyPacketData httpOutboundDeleteMindMapCompletelyPacketData) {
		// Sends through DeleteMindMapCompletelyProtocolPacket. This is a distinct packet from
		// DeleteMapProtocolPacket, so the two deletion paths can behave differently on the server
		// side.
		return new DeleteMindMapCompletelyProtocolPacket(httpCallback, httpOutboundDeleteMindMapCompletelyPacketData).send();
	}

	/**
	 * Price data is passed to PayPriceProtocolPacket unchanged. This method and the next three
	 * each use their own data type and packet class.
	 */
	public CancellableFuture sendGetPayPriceRequest(HttpCallback httpCallback, HttpOutboundPayPricePacketData httpOutboundPackedData) {
		return new PayPriceProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Builds a PaymentMethodProtocolPacket for each call. Nothing here caches the list of methods,
	 * so every call sends a new request.
	 */
	public CancellableFuture sendGetPaymentMethodRequest(HttpCallback httpCallback, HttpOutboundPaymentMethodPacketData httpOutboundPackedData) {
		return new PaymentMethodProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Hands the payment data to PayProtocolPacket. The facade does not track orders, so any
	 * follow-up through sendPayQueryOrderRequest needs data the caller keeps itself.
	 */
	public CancellableFuture sendPayRequest(HttpCallback httpCallback, HttpOutboundPayPacketData httpOutboundPayPacketData) {
		return new PayProtocolPacket(httpCallback, httpOutboundPayPacketData).send();
	}

	/**
	 * Builds a PayQueryOrderProtocolPacket. Repeated calls, for example when polling, each create
	 * a new packet and a new future.
	 */
	public CancellableFuture sendPayQueryOrderRequest(HttpCallback httpCallback, HttpOutboundPayQueryOrderPacketData httpOutboundPayQueryOrderPacketData) {
		return new PayQueryOrderProtocolPacket(httpCallback, httpOutboundPayQueryOrderPacketData).send();
	}

	/**
	 * Sends a UploadLoadCreateCollectionFolderProtocolPacket. Creation has its own data type,
	 * while the delete, rename and change methods for collection folders share a different one.
	 */
	public CancellableFuture sendUploadCreateCollectionFolderRequest(HttpCallback httpCallback, HttpOutboundUploadCreateCollectionFolderPacketData httpOutboundUploadCreateCollectionFolderPacketData) {
		return new UploadLoadCreateCollectionFolderProtocolPacket(httpCallback, httpOutboundUploadCreateCollectionFolderPacketData).send();
	}

	/**
	 * Takes HttpOutboundUploadChangeCollectionFolderPacketData, the same type used by the rename,
	 * change and saveCollection methods. The packet class chosen here,
	 * UploadLoadDeleteCollectionProtocolFolderPacket, is what makes this a delete.
	 */
	public CancellableFuture sendUploadDeleteCollectionFolderRequest(HttpCallback httpCallback, HttpOutboundUploadChangeCollectionFolderPacketData httpOutboundPackedData) {
		return new UploadLoadDeleteCollectionProtocolFolderPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Builds UploadLoadMyCollectionProtocolPacket. The same data type also feeds
	 * sendUploadLoadOtherCollectionRequest, which sends a different packet.
	 */
	public CancellableFuture sendUploadLoadMyCollectionRequest(HttpCallback httpCallback, HttpOutboundUploadMyCollectionPacketData httpOutboundPacketData) {
		return new UploadLoadMyCollectionProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}

	/**
	 * Uses HttpOutboundUploadDeleteCollectionPacketData, which sendUploadMoveCollectionRequest
	 * also accepts. The packet class, UploadLoadDeleteCollectionProtocolPacket, decides which
	 * request is sent.
	 */
	public CancellableFuture sendUploadDeleteCollectionRequest(HttpCallback httpCallback, HttpOutboundUploadDeleteCollectionPacketData httpOutboundUploadDeleteCollectionPacketData) {
		return new UploadLoadDeleteCollectionProtocolPacket(httpCallback, httpOutboundUploadDeleteCollectionPacketData).send();
	}

	/**
	 * Passes template data into UploadTemplateProtocolPacket and returns the send() future
	 * directly.
	 */
	public CancellableFuture sendUploadTemplateRequest(HttpCallback httpCallback, HttpOutboundUploadTemplatePacketData httpOutboundUploadTemplatePacketData) {
		return new UploadTemplateProtocolPacket(httpCallback, httpOutboundUploadTemplatePacketData).send();
	}

	/**
	 * Builds UploadLoadSubmitShareCrispsProtocolPacket from
	 * HttpOutboundUploadSubmitCrispsPacketData. The method, data and packet names differ slightly,
	 * so search by the packet name when tracing.
	 */
	public CancellableFuture sendUploadSubmitShareCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadSubmitCrispsPacketData httpOutboundUploadSubmitCrispsPacketData) {
		return new UploadLoadSubmitShareCrispsProtocolPacket(httpCallback, httpOutboundUploadSubmitCrispsPacketData).send();
	}

	/**
	 * Sends an UploadLoadGetBoilingPointCrispsProtocolPacket, whose name differs from the method's
	 * BoilingHome wording. The data type is HttpOutboundUploadBoilingHomePacketData.
	 */
	public CancellableFuture sendUploadGetBoilingHomeCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadBoilingHomePacketData httpOutboundUploadBoilingHomePacketData) {
		return new UploadLoadGetBoilingPointCrispsProtocolPacket(httpCallback, httpOutboundUploadBoilingHomePacketData).send();
	}

	/**
	 * Creates an UploadLoadCommentCrispsProtocolPacket. Its data type differs from the one used by
	 * the get, delete and report comment methods.
	 */
	public CancellableFuture sendUploadCommentCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadCommentCrispsPacketData httpOutboundUploadCommentCrispsPacketData) {
		return new UploadLoadCommentCrispsProtocolPacket(httpCallback, httpOutboundUploadCommentCrispsPacketData).send();
	}

	/**
	 * Comment-fetch data goes into UploadLoadGetCommentCrispsProtocolPacket. This method only
	 * fetches; posting uses sendUploadCommentCrispsRequest.
	 */
	public CancellableFuture sendUploadGetCommentCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadGetCommentCrispsPacketData httpOutboundUploadGetCommentCrispsPacketData) {
		return new UploadLoadGetCommentCrispsProtocolPacket(httpCallback, httpOutboundUploadGetCommentCrispsPacketData).send();
	}

	/**
	 * Shares HttpOutboundUploadCrispsCommentDoPacketData with sendUploadReportCommentRequest. Only
	 * the packet class, UploadLoadCrispsDeleteCommentProtocolPacket here, separates deleting from
	 * reporting.
	 */
	public CancellableFuture sendUploadDeleteCommentRequest(HttpCallback httpCallback, HttpOutboundUploadCrispsCommentDoPacketData httpOutboundPackedData) {
		return new UploadLoadCrispsDeleteCommentProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Uses the same comment data type as the delete method above but builds
	 * UploadLoadCrispsReportCommentProtocolPacket. Passing one data object to the wrong method of
	 * the pair sends the other request.
	 */
	public CancellableFuture sendUploadReportCommentRequest(HttpCallback httpCallback, HttpOutboundUploadCrispsCommentDoPacketData httpOutboundPackedData) {
		return new UploadLoadCrispsReportCommentProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Builds UploadLoadCheckMindMapProtocolPacket from the caller's check data and returns its
	 * future.
	 */
	public CancellableFuture sendUploadCheckMindMapRequest(HttpCallback httpCallback, HttpOutboundUploadCheckMindMapPacketData httpOutboundUploadCheckMindMapPacketData) {
		return new UploadLoadCheckMindMapProtocolPacket(httpCallback, httpOutboundUploadCheckMindMapPacketData).send();
	}

	/**
	 * Takes HttpOutboundUploadCrispsMoreDoPacketData, which sendUploadNoInterestedCrispsRequest
	 * also takes. UploadLoadCrispsReportProtocolPacket is what makes this a report.
	 */
	public CancellableFuture sendUploadReportCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadCrispsMoreDoPacketData httpOutboundUploadCrispsMoreDoPacketData) {
		return new UploadLoadCrispsReportProtocolPacket(httpCallback, httpOutboundUploadCrispsMoreDoPacketData).send();
	}

	/**
	 * Builds UpLoadUseActivationCodeProtocolPacket; note the "UpLoad" spelling used by this group
	 * of packet classes. The code and any checks on it are left to the packet and the server.
	 */
	public CancellableFuture sendUploadUseActivationCodeRequest(HttpCallback httpCallback, HttpOutboundUseActivationCodeData httpOutboundUseActivationCodeData) {
		return new UpLoadUseActivationCodeProtocolPacket(httpCallback, httpOutboundUseActivationCodeData).send();
	}

	/**
	 * Shares HttpOutboundUploadCollectionCrispsPacketData with the collect method below.
	 * UploadLoadUnCollectionCrispsProtocolPacket makes this the reverse action.
	 */
	public CancellableFuture sendUploadUnCollectionCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadCollectionCrispsPacketData httpOutboundUploadCollectionCrispsPacketData) {
		return new UploadLoadUnCollectionCrispsProtocolPacket(httpCallback, httpOutboundUploadCollectionCrispsPacketData).send();
	}
	/**
	 * Uses the same data type as the un-collect method above. The only difference between the two
	 * is the packet class, UploadLoadCollectionCrispsProtocolPacket.
	 */
	public CancellableFuture sendUploadCollectionCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadCollectionCrispsPacketData httpOutboundUploadCollectionCrispsPacketData) {
		return new UploadLoadCollectionCrispsProtocolPacket(httpCallback, httpOutboundUploadCollectionCrispsPacketData).send();
	}

	/**
	 * Vote data goes to UploadLoadVoteCrispsProtocolPacket. sendUploadCancelVoteCrispsRequest
	 * takes the same data type and sends UploadLoadUnVoteCrispsProtocolPacket instead.
	 */
	public CancellableFuture sendUploadVoteCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadVoteCrispsPacketData httpOutboundUploadVoteCrispsPacketData) {
		return new UploadLoadVoteCrispsProtocolPacket(httpCallback, httpOutboundUploadVoteCrispsPacketData).send();
	}

	/**
	 * Sends UploadCollectTemplateProtocolPacket. The same
	 * HttpOutboundUploadCollectTemplatePacketData also feeds
	 * sendUploadCancelCollectionTemplateRequest.
	 */
	public CancellableFuture sendUploadCollectionTemplateRequest(HttpCallback httpCallback, HttpOutboundUploadCollectTemplatePacketData httpOutboundUploadCollectTemplatePacketData) {
		return new UploadCollectTemplateProtocolPacket(httpCallback, httpOutboundUploadCollectTemplatePacketData).send();
	}

	/**
	 * Uses HttpOutboundUploadTemplateGetPacketData, the same type that
	 * sendUploadUseTemplateRequest accepts. UpLoadTemplateGetProtocolPacket selects the fetch
	 * request.
	 */
	public CancellableFuture sendUploadTemplateGetRequest(HttpCallback httpCallback, HttpOutboundUploadTemplateGetPacketData httpOutboundUploadTemplateGetPacketData) {
		return new UpLoadTemplateGetProtocolPacket(httpCallback, httpOutboundUploadTemplateGetPacketData).send();
	}

	/**
	 * Query data goes into UpLoadTemplateQueryProtocolPacket. It is separate from the search
	 * method below, which has its own data and packet types.
	 */
	public CancellableFuture sendUploadTemplateQueryRequest(HttpCallback httpCallback, HttpOutboundUploadTemplateQueryPacketData httpOutboundPacketData) {
		return new UpLoadTemplateQueryProtocolPacket(httpCallback, httpOutboundPacketData).send();
	}

	/**
	 * Builds UpLoadSearchTemplateProtocolPacket from HttpOutboundUploadTemplateSearchPacketData
	 * and returns the future unchanged.
	 */
	public CancellableFuture sendUploadSearchTemplateRequest(HttpCallback httpCallback, HttpOutboundUploadTemplateSearchPacketData httpOutboundUploadTemplateSearchPacketData) {
		return new UpLoadSearchTemplateProtocolPacket(httpCallback, httpOutboundUploadTemplateSearchPacketData).send();
	}

	/**
	 * Takes the same data type as sendUploadTemplateGetRequest but builds
	 * UpLoadUseTemplateProtocolPacket, so one data object can drive either the fetch or the use
	 * request.
	 */
	public CancellableFuture sendUploadUseTemplateRequest(HttpCallback httpCallback, HttpOutboundUploadTemplateGetPacketData httpOutboundUploadTemplateGetPacketData) {
		return new UpLoadUseTemplateProtocolPacket(httpCallback, httpOutboundUploadTemplateGetPacketData).send();
	}

	/**
	 * Mirrors sendUploadCollectionTemplateRequest with the same data type. Only
	 * UploadCancelCollectTemplateProtocolPacket turns it into the cancel action.
	 */
	public CancellableFuture sendUploadCancelCollectionTemplateRequest(HttpCallback httpCallback, HttpOutboundUploadCollectTemplatePacketData httpOutboundUploadCollectTemplatePacketData) {
		return new UploadCancelCollectTemplateProtocolPacket(httpCallback, httpOutboundUploadCollectTemplatePacketData).send();
	}

	/**
	 * This packet is built from the callback alone, so whatever the request contains comes from
	 * UploadTemplateGetHomeProtocolPacket, not from caller data.
	 */
	public CancellableFuture sendUploadTemplateGetHomeRequest(HttpCallback httpCallback) {
		return new UploadTemplateGetHomeProtocolPacket(httpCallback).send();
	}

	/**
	 * Takes only the callback. It is not the same request as sendQueryRecommendCrispsRequest,
	 * which passes data to QueryRecommendCrispsProtocolPacket.
	 */
	public CancellableFuture sendUploadGetRecommendCrispsRequest(HttpCallback httpCallback) {
		return new UploadLoadGetRecommendCrispsProtocolPacket(httpCallback).send();
	}

	/**
	 * Shares HttpOutboundUploadFlowTagPacketData with sendUploadUnFlowTagRequest.
	 * UploadLoadFlowTagProtocolPacket is the only difference between the two.
	 */
	public CancellableFuture sendUploadFlowTagRequest(HttpCallback httpCallback, HttpOutboundUploadFlowTagPacketData httpOutboundUploadFlowTagPacketData) {
		return new UploadLoadFlowTagProtocolPacket(httpCallback, httpOutboundUploadFlowTagPacketData).send();
	}

	/**
	 * The reverse of the method above, with the same data type and
	 * UploadLoadUnFlowTagProtocolPacket.
	 */
	public CancellableFuture sendUploadUnFlowTagRequest(HttpCallback httpCallback, HttpOutboundUploadFlowTagPacketData httpOutboundUploadFlowTagPacketData) {
		return new UploadLoadUnFlowTagProtocolPacket(httpCallback, httpOutboundUploadFlowTagPacketData).send();
	}

	/**
	 * The method name mentions BoilingTags, but the packet built is
	 * UploadLoadCrispsTagsProtocolPacket, with no request data from the caller.
	 */
	public CancellableFuture sendUploadCrispsBoilingTagsRequest(HttpCallback httpCallback) {
		return new UploadLoadCrispsTagsProtocolPacket(httpCallback).send();
	}

	/**
	 * Takes only the callback and sends UploadLoadCrispsListTagsProtocolPacket. It is distinct
	 * from the BoilingTags method above.
	 */
	public CancellableFuture sendUploadCrispsListTagsRequest(HttpCallback httpCallback) {
		return new UploadLoadCrispsListTagsProtocolPacket(httpCallback).send();
	}

	/**
	 * Builds UploadLoadCrispsModifyBoilingTagsProtocolPacket. The drop-down variant below has a
	 * separate data type, so the two cannot be swapped.
	 */
	public CancellableFuture sendUploadModifyBoilingTagsRequest(HttpCallback httpCallback, HttpOutboundUploadModifyBoilingTagsPacketData httpOutboundPackedData) {
		return new UploadLoadCrispsModifyBoilingTagsProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Sends UploadCrispsModifyDropDownTagsProtocolPacket. Unlike most of its neighbours, this
	 * packet name has no "Load" part.
	 */
	public CancellableFuture sendUploadModifyDropDownTagsRequest(HttpCallback httpCallback, HttpOutboundUploadModifyDropDownTagsPacketData httpOutboundUploadModifyDropDownTagsPacketData) {
		return new UploadCrispsModifyDropDownTagsProtocolPacket(httpCallback, httpOutboundUploadModifyDropDownTagsPacketData).send();
	}

	/**
	 * Reuses HttpOutboundUploadVoteCrispsPacketData, so the caller can build one object and send
	 * either the vote or this cancel through UploadLoadUnVoteCrispsProtocolPacket.
	 */
	public CancellableFuture sendUploadCancelVoteCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadVoteCrispsPacketData httpOutboundPackedData) {
		return new UploadLoadUnVoteCrispsProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Discount data goes into UpLoadGetDiscountListProtocolPacket, and the future is returned
	 * unchanged.
	 */
	public CancellableFuture sendUploadGetDiscountListRequest(HttpCallback httpCallback, HttpOutboundDiscountPacketData httpOutboundPackedData) {
		return new UpLoadGetDiscountListProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Shares HttpOutboundUploadCrispsMoreDoPacketData with sendUploadReportCrispsRequest.
	 * UploadLoadCrispsNoInterestedProtocolPacket picks this action.
	 */
	public CancellableFuture sendUploadNoInterestedCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadCrispsMoreDoPacketData httpOutboundPackedData) {
		return new UploadLoadCrispsNoInterestedProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Builds UploadLoadCrispsSearchValueProtocolPacket. The hot-tags lookup below takes no data
	 * and is a separate request.
	 */
	public CancellableFuture sendUploadCrispsSearchValueRequest(HttpCallback httpCallback, HttpOutboundUploadCrispsSearchValuePacketData httpOutboundPackedData) {
		return new UploadLoadCrispsSearchValueProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Built from the callback alone. Any search term or paging lives in
	 * UploadLoadCrispsSearchHotTagsProtocolPacket or on the server, not in the caller's arguments.
	 */
	public CancellableFuture sendUploadCrispsSearchHotTagRequest(HttpCallback httpCallback) {
		return new UploadLoadCrispsSearchHotTagsProtocolPacket(httpCallback).send();
	}

	/**
	 * Sends UploadMindMapProtocolPacket with the caller's upload data. Large payloads are passed
	 * by reference; the facade does not copy them.
	 */
	public CancellableFuture sendUploadMindMapRequest(HttpCallback httpCallback, HttpOutboundUploadMindMapPacketData httpOutboundUploadMindMapPacketData) {
		return new UploadMindMapProtocolPacket(httpCallback, httpOutboundUploadMindMapPacketData).send();
	}

	/**
	 * Uses UploadDeleteMindmapProtocolPacket, a third deletion path separate from
	 * DeleteMapProtocolPacket and DeleteMindMapCompletelyProtocolPacket, each with its own data
	 * type.
	 */
	public CancellableFuture sendUploadDeleteMindmapRequest(HttpCallback httpCallback, HttpOutboundUploadDeleteMindmapPacketData httpOutboundUploadDeleteMindmapPacketData) {
		return new UploadDeleteMindmapProtocolPacket(httpCallback, httpOutboundUploadDeleteMindmapPacketData).send();
	}

	/**
	 * Passes the name-change data to UploadChangeUserNameProtocolPacket. The facade does not trim
	 * or check the name.
	 */
	public CancellableFuture sendUploadChangeUserNameRequest(HttpCallback httpCallback, HttpOutboundUploadChangeUserNamePacketData httpOutboundUploadChangeUserNamePacketData) {
		return new UploadChangeUserNameProtocolPacket(httpCallback, httpOutboundUploadChangeUserNamePacketData).send();
	}

	/**
	 * Takes only the callback. Whatever list or choice this returns is up to
	 * UpLoadSystemAvatarProtocolPacket and its callback, not to caller data.
	 */
	public CancellableFuture sendUploadSystemAvatarRequest(HttpCallback httpCallback) {
		return new UpLoadSystemAvatarProtocolPacket(httpCallback).send();
	}

	/**
	 * The method name says ChangeCollectionFolder, but the packet is
	 * UploadLoadChangeCollectionPermissionProtocolPacket. The data type is the one shared with the
	 * delete, rename and save collection methods.
	 */
	public CancellableFuture sendUploadChangeCollectionFolderRequest(HttpCallback httpCallback, HttpOutboundUploadChangeCollectionFolderPacketData httpOutboundPackedData) {
		return new UploadLoadChangeCollectionPermissionProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Same shared data type as the method above, sent through
	 * UploadLoadRenameCollectionProtocolPacket instead.
	 */
	public CancellableFuture sendUploadRenameCollectionFolderRequest(HttpCallback httpCallback, HttpOutboundUploadChangeCollectionFolderPacketData httpOutboundUploadChangeCollectionFolderPacketData) {
		return new UploadLoadRenameCollectionProtocolPacket(httpCallback, httpOutboundUploadChangeCollectionFolderPacketData).send();
	}

	/**
	 * Takes HttpOutboundUploadDeleteCollectionPacketData, the type
	 * sendUploadDeleteCollectionRequest also uses. UploadLoadMoveCollectionProtocolPacket makes it
	 * a move.
	 */
	public CancellableFuture sendUploadMoveCollectionRequest(HttpCallback httpCallback, HttpOutboundUploadDeleteCollectionPacketData httpOutboundPackedData) {
		return new UploadLoadMoveCollectionProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Shares HttpOutboundUploadMyCollectionItemPacketData with the other-user variant below.
	 * Choosing this method sends UploadLoadMyCollectionItemProtocolPacket.
	 */
	public CancellableFuture sendUploadLoadMyCollectionItemRequest(HttpCallback httpCallback, HttpOutboundUploadMyCollectionItemPacketData httpOutboundPackedData) {
		return new UploadLoadMyCollectionItemProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Same data type as the method above, routed to UploadLoadOtherCollectionItemProtocolPacket
	 * instead.
	 */
	public CancellableFuture sendUploadLoadOtherCollectionItemRequest(HttpCallback httpCallback, HttpOutboundUploadMyCollectionItemPacketData httpOutboundUploadMyCollectionItemPacketData) {
		return new UploadLoadOtherCollectionItemProtocolPacket(httpCallback, httpOutboundUploadMyCollectionItemPacketData).send();
	}

	/**
	 * Builds UploadLoadMindMapViewProtocolPacket from HttpOutboundUploadMindMapViewPacketData. It
	 * is distinct from sendGetMindMapRequest, which uses GetMindMapProtocolPacket.
	 */
	public CancellableFuture sendUploadLoadMindMapViewRequest(HttpCallback httpCallback, HttpOutboundUploadMindMapViewPacketData httpOutboundPackedData) {
		return new UploadLoadMindMapViewProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Sends UploadLoadShareCrispsNewTagProtocolPacket with its own data type, which no other
	 * method here reuses.
	 */
	public CancellableFuture sendUploadShareCrispsNewTagRequest(HttpCallback httpCallback, HttpOutboundUploadShareCrispsNewTagPacketData httpOutboundUploadShareCrispsNewTagPacketData) {
		return new UploadLoadShareCrispsNewTagProtocolPacket(httpCallback, httpOutboundUploadShareCrispsNewTagPacketData).send();
	}

	/**
	 * Passes tag-page data to UploadLoadTagPageProtocolPacket and returns its future.
	 */
	public CancellableFuture sendUploadTagsPageRequest(HttpCallback httpCallback, HttpOutboundUploadTagPagePacketData httpOutboundUploadTagPagePacketData) {
		return new UploadLoadTagPageProtocolPacket(httpCallback, httpOutboundUploadTagPagePacketData).send();
	}

	/**
	 * The method name says LoadCrisps, but the packet is UploadLoadGetCrispsValueProtocolPacket
	 * and the data type is HttpOutboundUploadGetCrispsValuePacketData.
	 */
	public CancellableFuture sendUploadLoadCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadGetCrispsValuePacketData httpOutboundUploadGetCrispsValuePacketData) {
		return new UploadLoadGetCrispsValueProtocolPacket(httpCallback, httpOutboundUploadGetCrispsValuePacketData).send();
	}

	/**
	 * Named ShareProfile but builds UploadLoadUserShareProtocolPacket, taking no request data from
	 * the caller.
	 */
	public CancellableFuture sendUploadLoadMyShareProfileRequest(HttpCallback httpCallback) {
		return new UploadLoadUserShareProtocolPacket(httpCallback).send();
	}

	/**
	 * Uses HttpOutboundUploadMyShareUrlPacketData, which sendUploadLoadOtherShareRequest also
	 * accepts. UploadLoadMyShareUrlProtocolPacket picks the caller's own list.
	 */
	public CancellableFuture sendUploadLoadMyShareRequest(HttpCallback httpCallback, HttpOutboundUploadMyShareUrlPacketData httpOutboundPackedData) {
		return new UploadLoadMyShareUrlProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Named CollectProfile but builds UploadLoadUserCollectProtocolPacket, again from the callback
	 * alone.
	 */
	public CancellableFuture sendUploadLoadMyCollectProfileRequest(HttpCallback httpCallback) {
		return new UploadLoadUserCollectProtocolPacket(httpCallback).send();
	}

	/**
	 * Same data type as sendUploadLoadMyShareRequest, sent as
	 * UploadLoadOtherShareUrlProtocolPacket.
	 */
	public CancellableFuture sendUploadLoadOtherShareRequest(HttpCallback httpCallback, HttpOutboundUploadMyShareUrlPacketData httpOutboundUploadMyShareUrlPacketData) {
		return new UploadLoadOtherShareUrlProtocolPacket(httpCallback, httpOutboundUploadMyShareUrlPacketData).send();
	}

	/**
	 * Shares HttpOutboundUploadCollectionShareUrlPacketData with the un-collect method below.
	 * UploadLoadShareUrlCollectedProtocolPacket is the collect side.
	 */
	public CancellableFuture sendUploadCollectShareUrlRequest(HttpCallback httpCallback, HttpOutboundUploadCollectionShareUrlPacketData httpOutboundUploadCollectionShareUrlPacketData) {
		return new UploadLoadShareUrlCollectedProtocolPacket(httpCallback, httpOutboundUploadCollectionShareUrlPacketData).send();
	}

	/**
	 * The reverse of the method above, using the same data type and
	 * UploadLoadShareUrlUnCollectedProtocolPacket.
	 */
	public CancellableFuture sendUploadUnCollectShareUrlRequest(HttpCallback httpCallback, HttpOutboundUploadCollectionShareUrlPacketData httpOutboundUploadCollectionShareUrlPacketData) {
		return new UploadLoadShareUrlUnCollectedProtocolPacket(httpCallback, httpOutboundUploadCollectionShareUrlPacketData).send();
	}

	/**
	 * Shares HttpOutboundUploadDeleteSharePacketData with sendUploadDeleteShareCrispsRequest.
	 * UploadLoadDeleteShareProtocolPacket selects this one.
	 */
	public CancellableFuture sendUploadDeleteShareUrlRequest(HttpCallback httpCallback, HttpOutboundUploadDeleteSharePacketData httpOutboundUploadDeleteSharePacketData) {
		return new UploadLoadDeleteShareProtocolPacket(httpCallback, httpOutboundUploadDeleteSharePacketData).send();
	}

	/**
	 * HttpOutboundUploadLoadShareUrlPacketData is shared by this method, the update method and
	 * sendUploadLoadShareUrlRequest. This one sends UploadLoadReLoadShareUrlProtocolPacket.
	 */
	public CancellableFuture sendUploadReLoadShareUrlRequest(HttpCallback httpCallback, HttpOutboundUploadLoadShareUrlPacketData httpOutboundPackedData) {
		return new UploadLoadReLoadShareUrlProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Same delete-share data type as sendUploadDeleteShareUrlRequest, but the packet is
	 * UploadLoadDeleteShareCrispsProtocolPacket.
	 */
	public CancellableFuture sendUploadDeleteShareCrispsRequest(HttpCallback httpCallback, HttpOutboundUploadDeleteSharePacketData httpOutboundUploadDeleteSharePacketData) {
		return new UploadLoadDeleteShareCrispsProtocolPacket(httpCallback, httpOutboundUploadDeleteSharePacketData).send();
	}

	/**
	 * The third user of the load-share-URL data type, sent through
	 * UploadLoadUpdateShareUrlProtocolPacket.
	 */
	public CancellableFuture sendUploadUpDateLoadShareUrlRequest(HttpCallback httpCallback, HttpOutboundUploadLoadShareUrlPacketData httpOutboundPackedData) {
		return new UploadLoadUpdateShareUrlProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Reuses HttpOutboundUploadMyCollectionPacketData from sendUploadLoadMyCollectionRequest. The
	 * packet is UploadLoadOtherCollectionProtocolPacket.
	 */
	public CancellableFuture sendUploadLoadOtherCollectionRequest(HttpCallback httpCallback, HttpOutboundUploadMyCollectionPacketData httpOutboundUploadMyCollectionPacketData) {
		return new UploadLoadOtherCollectionProtocolPacket(httpCallback, httpOutboundUploadMyCollectionPacketData).send();
	}

	/**
	 * Plain load of the share URL data through UploadLoadShareUrlProtocolPacket. The reload and
	 * update methods take the same data type.
	 */
	public CancellableFuture sendUploadLoadShareUrlRequest(HttpCallback httpCallback, HttpOutboundUploadLoadShareUrlPacketData httpOutboundPackedData) {
		return new UploadLoadShareUrlProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * Passes the motto data unchanged to UploadChangeMottoProtocolPacket.
	 */
	public CancellableFuture sendUploadChangeMottoRequest(HttpCallback httpCallback, HttpOutboundUploadChangeMottoPacketData httpOutboundUploadChangeMottoPacketData) {
		return new UploadChangeMottoProtocolPacket(httpCallback, httpOutboundUploadChangeMottoPacketData).send();
	}

	/**
	 * The method name includes Pay, but the packet is UpLoadMemberRightsProtocolPacket and the
	 * data type is HttpOutboundUploadMemberRightsPacketData.
	 */
	public CancellableFuture sendUploadPayMemberRightsRequest(HttpCallback httpCallback, HttpOutboundUploadMemberRightsPacketData httpOutboundUploadMemberRightsPacketData) {
		return new UpLoadMemberRightsProtocolPacket(httpCallback, httpOutboundUploadMemberRightsPacketData).send();
	}

	/**
	 * One of the few methods without the Upload prefix. It still builds an
	 * UploadSaveShareUrlProtocolPacket from the caller's data.
	 */
	public CancellableFuture sendSaveShareUrlRequest(HttpCallback httpCallback, HttpOutboundUploadSaveShareUrlPacketData httpOutboundUploadSaveShareUrlPacketData) {
		return new UploadSaveShareUrlProtocolPacket(httpCallback, httpOutboundUploadSaveShareUrlPacketData).send();
	}

	/**
	 * Built from the callback alone. UploadLoadLoadMessageProtocolPacket repeats "Load" in its
	 * name as it stands.
	 */
	public CancellableFuture sendUploadLoadMessageRequest(HttpCallback httpCallback) {
		return new UploadLoadLoadMessageProtocolPacket(httpCallback).send();
	}

	/**
	 * Builds UploadLoadUserProfileProtocolPacket from HttpOutboundUploadUserProfilePacketData.
	 * This is separate from the my-share and my-collect profile methods, which take no data.
	 */
	public CancellableFuture sendUploadLoadUserProfileRequest(HttpCallback httpCallback, HttpOutboundUploadUserProfilePacketData httpOutboundPackedData) {
		return new UploadLoadUserProfileProtocolPacket(httpCallback, httpOutboundPackedData).send();
	}

	/**
	 * The method name says UserHead, but the packet is UpLoadUpdateUserAvatarProtocolPacket with
	 * HttpOutboundUploadUpdateUserAvatarPacketData.
	 */
	public CancellableFuture sendUploadUpdateUserHeadRequest(HttpCallback httpCallback, HttpOutboundUploadUpdateUserAvatarPacketData httpOutboundUploadUpdateUserAvatarPacketData) {
		return new UpLoadUpdateUserAvatarProtocolPacket(httpCallback, httpOutboundUploadUpdateUserAvatarPacketData).send();
	}

	/**
	 * Takes only the callback and sends UploadLoadGetMindmapAudioLimitProtocolPacket; note the
	 * lowercase "m" in Mindmap.
	 */
	public CancellableFuture sendUploadGetMindMapAudioLimitTimeRequest(HttpCallback httpCallback) {
		return new UploadLoadGetMindmapAudioLimitProtocolPacket(httpCallback).send();
	}

	/**
	 * Fetches through UpLoadGetActivationCodeProtocolPacket with no caller data. Using a code is
	 * the separate sendUploadUseActivationCodeRequest.
	 */
	public CancellableFuture sendUploadGetActivationCodeRequest(HttpCallback httpCallback) {
		return new UpLoadGetActivationCodeProtocolPacket(httpCallback).send();
	}

	/**
	 * The first of three scanner methods that share HttpOutboundScannerLogInData. This one builds
	 * UpLoadScannerCodeProtocolPacket, and the facade does not enforce any order among the three.
	 */
	public CancellableFuture sendUploadScannerLoginRequest(HttpCallback httpCallback, HttpOutboundScannerLogInData httpOutboundScannerLogInData) {
		return new UpLoadScannerCodeProtocolPacket(httpCallback, httpOutboundScannerLogInData).send();
	}

	/**
	 * Same scanner data type as above, sent as UpLoadScannerCodeCancelProtocolPacket.
	 */
	public CancellableFuture sendUploadScannerLoginCancelRequest(HttpCallback httpCallback, HttpOutboundScannerLogInData httpOutboundScannerLogInData) {
		return new UpLoadScannerCodeCancelProtocolPacket(httpCallback, httpOutboundScannerLogInData).send();
	}

	/**
	 * Same scanner data type again, sent as UpLoadScannerCodeSubmitProtocolPacket.
	 */
	public CancellableFuture sendUploadScannerLoginSubmitRequest(HttpCallback httpCallback, HttpOutboundScannerLogInData httpOutboundScannerLogInData) {
		return new UpLoadScannerCodeSubmitProtocolPacket(httpCallback, httpOutboundScannerLogInData).send();
	}

	/**
	 * Builds UploadLoadLogoutProtocolPacket from the callback only. The facade clears nothing
	 * locally; there is no state here to clear.
	 */
	public CancellableFuture sendUploadLogoutRequest(HttpCallback httpCallback) {
		return new UploadLoadLogoutProtocolPacket(httpCallback).send();
	}

	//素材
	public CancellableFuture sendUploadMaterialsRequest(HttpCallback httpCallback, String imageUrl) {
		// The material methods from here to sendMyMaterialsRequest build a new
		// HttpOutboundMyMaterialPacketData for each call and set only the fields their arguments
		// supply. Every other field keeps whatever the fresh object's constructor leaves in it.
		HttpOutboundMyMaterialPacketData httpOutboundMyMaterialPacketData = new HttpOutboundMyMaterialPacketData();
		// Only the image URL is set. A null imageUrl is stored as given, because no check is made
		// here.
		httpOutboundMyMaterialPacketData.setImageUrl(imageUrl);
		return new GetUploadMaterialProtocolPacket(httpCallback, httpOutboundMyMaterialPacketData).send();
	}

	public CancellableFuture sendDeleteMaterialsRequest(HttpCallback httpCallback, String id) {
		HttpOutboundMyMaterialPacketData httpOutboundMyMaterialPacketData = new HttpOutboundMyMaterialPacketData();
		// Sets just the id, then sends GetDeleteMaterialProtocolPacket.
		httpOutboundMyMaterialPacketData.setId(id);
		return new GetDeleteMaterialProtocolPacket(httpCallback, httpOutboundMyMaterialPacketData).send();
	}

	public CancellableFuture sendMaterialHistoryRequest(HttpCallback httpCallback, int page) {
		HttpOutboundMyMaterialPacketData httpOutboundMyMaterialPacketData = new HttpOutboundMyMaterialPacketData();
		// Only the page is set. The int is passed as given, so zero or negative values reach the
		// packet without any range check.
		httpOutboundMyMaterialPacketData.setPage(page);
		return new GetMaterialHistoryProtocolPacket(httpCallback, httpOutboundMyMaterialPacketData).send();
	}

	public CancellableFuture sendSimilarMaterialsRequest(HttpCallback httpCallback, String id, int page) {
		HttpOutboundMyMaterialPacketData httpOutboundMyMaterialPacketData = new HttpOutboundMyMaterialPacketData();
		// Sets page then id. The order does not matter because they are independent setters on a
		// new object. For example, ("a1", 2) yields data with page 2 and id "a1".
		httpOutboundMyMaterialPacketData.setPage(page);
		httpOutboundMyMaterialPacketData.setId(id);
		return new GetSimilarMaterialProtocolPacket(httpCallback, httpOutboundMyMaterialPacketData).send();
	}

	public CancellableFuture sendUseMaterialsRequest(HttpCallback httpCallback, String id, String mindMapId, String gmapId) {
		HttpOutboundMyMaterialPacketData httpOutboundMyMaterialPacketData = new HttpOutboundMyMaterialPacketData();
		// The one material method that sets three string fields: id, mindMapId and gmapId. Their
		// order is irrelevant, and none is checked for null.
		httpOutboundMyMaterialPacketData.setId(id);
		httpOutboundMyMaterialPacketData.setMindMapId(mindMapId);
		httpOutboundMyMaterialPacketData.setGmapId(gmapId);
		return new GetUseMaterialProtocolPacket(httpCallback, httpOutboundMyMaterialPacketData).send();
	}

	public CancellableFuture sendViewMaterialsRequest(HttpCallback httpCallback, String id) {
		HttpOutboundMyMaterialPacketData httpOutboundMyMaterialPacketData = new HttpOutboundMyMaterialPacketData();
		// Sets only the id and sends GetViewMaterialProtocolPacket. It mirrors the delete method
		// apart from the packet class.
		httpOutboundMyMaterialPacketData.setId(id);
		return new GetViewMaterialProtocolPacket(httpCallback, httpOutboundMyMaterialPacketData).send();
	}

	public CancellableFuture sendSearchMaterialsRequest(HttpCallback httpCallback, String query, int page) {
		HttpOutboundMyMaterialPacketData httpOutboundMyMaterialPacketData = new HttpOutboundMyMaterialPacketData();
		// Sets the page and the free-text query. The tag-based method below sets tag instead, so
		// the two searches fill different fields of the same data type.
		httpOutboundMyMaterialPacketData.setPage(page);
		httpOutboundMyMaterialPacketData.setQuery(query);
		return new GetSearchMaterialProtocolPacket(httpCallback, httpOutboundMyMaterialPacketData).send();
	}

	public CancellableFuture sendQueryMaterialsRequest(HttpCallback httpCallback, String tag, int page) {
		HttpOutboundMyMaterialPacketData httpOutboundMyMaterialPacketData = new HttpOutboundMyMaterialPacketData();
		// Page plus tag. For example, ("x", 1) sets page 1 and tag "x" and leaves query untouched,
		// then sends GetQueryMaterialProtocolPacket.
		httpOutboundMyMaterialPacketData.setPage(page);
		httpOutboundMyMaterialPacketData.setTag(tag);
		return new GetQueryMaterialProtocolPacket(httpCallback, httpOutboundMyMaterialPacketData).send();
	}

	public CancellableFuture sendMyMaterialsRequest(HttpCallback httpCallback, int page, String type) {
		HttpOutboundMyMaterialPacketData httpOutboundMyMaterialPacketData = new HttpOutboundMyMaterialPacketData();
		// Page plus the type string, passed as given; no set of allowed values is enforced here.
		httpOutboundMyMaterialPacketData.setPage(page);
		httpOutboundMyMaterialPacketData.setType(type);
		return new GetMyMaterialProtocolPacket(httpCallback, httpOutboundMyMaterialPacketData).send();
	}

	/**
	 * Unlike sendUploadGetRecommendCrispsRequest, this takes request data and sends
	 * QueryRecommendCrispsProtocolPacket.
	 */
	public CancellableFuture sendQueryRecommendCrispsRequest(HttpCallback httpCallback, HttpOutboundQueryRecommendCrispsPacketData httpOutboundQueryRecommendCrispsPacketData) {
		return new QueryRecommendCrispsProtocolPacket(httpCallback, httpOutboundQueryRecommendCrispsPacketData).send();
	}

	/**
	 * Store data goes to StoreInfoProtocolPacket unchanged.
	 */
	public CancellableFuture sendStoreInfoRequest(HttpCallback httpCallback, HttpOutboundStoreInfoPacketData httpOutboundStoreInfoPacketData) {
		return new StoreInfoProtocolPacket(httpCallback, httpOutboundStoreInfoPacketData).send();
	}

	/**
	 * Builds GetTemplateCategoriesProtocolPacket from its own data type, separate from the
	 * template query and search methods.
	 */
	public CancellableFuture sendGetTemplateCategoriesRequest(HttpCallback httpCallback, HttpOutboundGetTemplateCategoriesPacketData httpOutboundGetTemplateCategoriesPacketData) {
		return new GetTemplateCategoriesProtocolPacket(httpCallback, httpOutboundGetTemplateCategoriesPacketData).send();
	}

	/**
	 * Sends VerifyActivationCodeProtocolPacket. It differs from sendUploadUseActivationCodeRequest
	 * in both data type and packet.
	 */
	public CancellableFuture sendVerifyActivationCodeRequest(HttpCallback httpCallback, VerifyActivationCodeRequestData data) {
		return new VerifyActivationCodeProtocolPacket(httpCallback, data).send();
	}

	/**
	 * Builds VerifyCouponProtocolPacket from VerifyCouponRequestData and returns its future.
	 */
	public CancellableFuture sendVerifyCouponRequest(HttpCallback httpCallback, VerifyCouponRequestData data) {
		return new VerifyCouponProtocolPacket(httpCallback, data).send();
	}

	/**
	 * Shares ReceiveFCodeAndCouponRequestData with receiveCoupon below. ReceiveFCodeProtocolPacket
	 * is what picks this request.
	 */
	public CancellableFuture receiveFCode(HttpCallback httpCallback, ReceiveFCodeAndCouponRequestData data) {
		return new ReceiveFCodeProtocolPacket(httpCallback, data).send();
	}

	/**
	 * Same data type as receiveFCode, sent as ReceiveCouponProtocolPacket. One data object can
	 * drive either method.
	 */
	public CancellableFuture receiveCoupon(HttpCallback httpCallback, ReceiveFCodeAndCouponRequestData data) {
		return new ReceiveCouponProtocolPacket(httpCallback, data).send();
	}

	/**
	 * 上传 -- 加入收藏夹
	 * @param httpCallback
	 * @param data
	 * @return
	 */
	public CancellableFuture saveCollection(HttpCallback httpCallback, HttpOutboundUploadChangeCollectionFolderPacketData data) {
		// Takes the collection-folder data type shared with the delete, change and rename folder
		// methods, and sends UploadLoadSaveCollectionProtocolPacket.
		return new UploadLoadSaveCollectionProtocolPacket(httpCallback, data).send();
	}
}
