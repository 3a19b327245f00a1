/*
 * Builds GASChatMsg packets for text, add-friend, audio, image and mic state and sends them
 * through GameLogic, each under the header from getChatHead. Every packet carries the local uid
 * and platform id, read fresh from LocalManager and PlatformLogic on each call, plus the peer ids
 * from UserPairInfo. The class holds no state, so calls may come in any order once both user
 * sources are filled.
 */
package com.dravonia.sgame.main.chat;

import android.graphics.BitmapFactory;

import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventAudioData;
import com.dravonia.sgame.eventbus.EventImageSend;
import com.dravonia.sgame.game.protecal.GameLogic;
import com.dravonia.sgame.game.protecal.ProtecalHead;
import com.dravonia.sgame.game.protecal.pack.GASChatMsg;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.plateform.UserPairInfo;
import com.dravonia.sinashowsso.CommonUser;

/**
 * 发送GAS消息
 */

public class GASMessageWrap {

	public void sendTextMsg(long sessionid,String content,UserPairInfo userPairInfo){
		User self = LocalManager.getInstance().self();
		CommonUser commonSelf = PlatformLogic.i().self();
		GASChatMsg msg = GASChatMsg.getText(self.getUid(),commonSelf.getPlatform_id(),userPairInfo.getUserId(),userPairInfo.getPlatformId(),content);
		GameLogic.instance().send(getChatHead(sessionid), msg);
	}

	/**
	 * Every chat packet shares this head: MSG_RQ as the command with GASChatMsg.MSG as the sub id,
	 * the session id, our platform id and GameContext.pid; the remaining fields are zero.
	 */
	private ProtecalHead getChatHead(long sessionid) {
		CommonUser commonSelf = PlatformLogic.i().self();
		ProtecalHead head = new ProtecalHead(GASChatMsg.MSG_RQ,GASChatMsg.MSG,0,sessionid,
				0,commonSelf.getPlatform_id(),0,GameContext.pid,0L);
		return head;
	}

	public void sendAddFriend(long sessiondId,UserPairInfo userPairInfo) {
		User self = LocalManager.getInstance().self();
		CommonUser commonSelf = PlatformLogic.i().self();
		// An add-friend packet carries empty content.
		GASChatMsg msg = GASChatMsg.getAddFriend(self.getUid(),commonSelf.getPlatform_id(),userPairInfo.getUserId(),userPairInfo.getPlatformId(),"");
		GameLogic.instance().send(getChatHead(sessiondId), msg);
	}

	public void sendAudioInfo(long sessiondId, EventAudioData eventAudioData, UserPairInfo userPairInfo) {
		User self = LocalManager.getInstance().self();
		CommonUser commonSelf = PlatformLogic.i().self();
		GASChatMsg msg = GASChatMsg.getAudio(self.getUid(),commonSelf.getPlatform_id(),userPairInfo.getUserId(),userPairInfo.getPlatformId(),
				eventAudioData.getAudioUrl(),eventAudioData.getAudioDuration());
		GameLogic.instance().send(getChatHead(sessiondId), msg);
	}

	public void sendImageInfo(long sessiondId, EventImageSend send, UserPairInfo userPairInfo) {
		User self = LocalManager.getInstance().self();
		CommonUser commonSelf = PlatformLogic.i().self();
		// 只读取本地图片的尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no bitmap is built and only outWidth and outHeight are
		// filled; if the file can't be decoded they stay at -1 and are sent as such.
		BitmapFactory.decodeFile(send.getLocalPath(), options);

		// The big URL is sent as the main URL and the small URL as the thumbnail, together with
		// the local file's size and dimensions.
		GASChatMsg msg = GASChatMsg.getImage(self.getUid(),commonSelf.getPlatform_id(),userPairInfo.getUserId(),userPairInfo.getPlatformId(),
				send.getmBigUrl(),options.outWidth,options.outHeight,send.getSize(),send.getmSmallUrl() ,0);
		GameLogic.instance().send(getChatHead(sessiondId), msg);
	}
	public void sendMicState(long sessiondId, UserPairInfo userPairInfo,boolean isOpen) {
		User self = LocalManager.getInstance().self();
		CommonUser commonSelf = PlatformLogic.i().self();
		GASChatMsg msg = GASChatMsg.getMicState(self.getUid(),commonSelf.getPlatform_id(),userPairInfo.getUserId(),userPairInfo.getPlatformId(),isOpen);
		GameLogic.instance().send(getChatHead(sessiondId), msg);
	}
}
