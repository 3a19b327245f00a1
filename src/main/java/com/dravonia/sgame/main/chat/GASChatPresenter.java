/*
 * Runs one paired chat session: init stores the view, builds the extra-input presenter over the
 * given layout, loads the game catalog, creates a GASMessageWrap, registers the contact observer
 * and subscribes to EventBus, and destroy undoes each of these and releases the audio wrapper.
 * Outgoing text, add-friend, audio, image and mic-state messages go through GASMessageWrap, while
 * game-select requests and responses are built here and sent straight through GameLogic. Incoming
 * server packets arrive as EventReciveData on the main thread and are dispatched by message id to
 * the view. The quit flag set by an incoming GASUserQuit is the only state that changes after
 * init, and it stops later game selects. Every other call needs init first, since the view and
 * message wrapper are null until then.
 */
package com.dravonia.sgame.main.chat;

import android.widget.FrameLayout;

import com.netease.nim.imbusiness.api.YxNimkit;
import com.netease.nim.imbusiness.api.model.contact.ContactChangedObserver;
import com.dravonia.sgame.beans.main.EventGamePlayerServerInfo;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.GameSelectInfo;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventAudioData;
import com.dravonia.sgame.eventbus.EventGameSelected;
import com.dravonia.sgame.eventbus.EventImageSend;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.protecal.GameLogic;
import com.dravonia.sgame.game.protecal.ProtecalHead;
import com.dravonia.sgame.game.protecal.pack.GASChatMsg;
import com.dravonia.sgame.game.protecal.pack.GASSelectGameRQ;
import com.dravonia.sgame.game.protecal.pack.GASSelectGameRS;
import com.dravonia.sgame.game.protecal.pack.GASUserQuit;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.chat.interfaces.ChatContract;
import com.dravonia.sgame.main.chat.interfaces.IExtraPresenter;
import com.dravonia.sgame.main.chat.manager.RobotControl;
import com.dravonia.sgame.main.chat.message.extra.ExtraPresenter;
import com.dravonia.sgame.main.chat.message.list.ChatMessageRender;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.plateform.AudioServiceWrap;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.plateform.UserPairInfo;
import com.dravonia.sgame.utils.AudioSercives;
import com.dravonia.sinashowsso.CommonUser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GASChatPresenter implements ChatContract.IChatPresenter,AudioServiceWrap.AudioServerLisnter {
	/**
	 * Hosts the extra input panels; its context is also used to load the game catalog in init.
	 */
	FrameLayout mExtraLayout;
	IExtraPresenter mExtraPresenter;
	private ChatContract.IChatView mChatView;
	private GASMessageWrap mMsgWrap;
	/**
	 * Session data for the peer: session id, uid, source id, robot flag, audio server address and
	 * channel.
	 */
	private ChatPairUser mChatPairParam;
	/**
	 * Set only by an incoming GASUserQuit and never cleared here, so once true every later game
	 * select only tells the view the peer has quit.
	 */
	private boolean mIsUserQuit;
	/**
	 * Game catalog loaded in init, used to turn the sid of an incoming select request into a game
	 * item.
	 */
	private GameItems mGameItems;

	public GASChatPresenter(FrameLayout extraLayout,ChatPairUser chatPairUser){
		mChatPairParam = chatPairUser;
		mExtraLayout = extraLayout;
	}
	@Override
	public boolean init(Object o) {
		mChatView = (ChatContract.IChatView) o;
		mExtraPresenter = new ExtraPresenter();
		mExtraPresenter.init(mExtraLayout);
		((ExtraPresenter)mExtraPresenter).setmChatPairParam(mChatPairParam);
		GameListData mGameListData = new GameListData(mExtraLayout.getContext(),null);
		mGameItems = mGameListData.getData();
		mMsgWrap = new GASMessageWrap();
		// The contact observer and the EventBus subscription are both undone in destroy, so init
		// and destroy must be paired; EventBus rejects a second register of the same object.
		registerObservers(true);
		EventBus.getDefault().register(this);
		return false;
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void destroy() {
		registerObservers(false);
		EventBus.getDefault().unregister(this);
		AudioServiceWrap.i().release();
		mExtraPresenter.destroy();
	}

	// 联系人变化监听，新增或更新好友时通知界面
	ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {

		@Override
		public void onAddedOrUpdatedFriends(List<String> accounts) {
			mChatView.onAddfriend(accounts);
		}

		@Override
		public void onDeletedFriends(List<String> accounts) {

		}

		@Override
		public void onAddUserToBlackList(List<String> account) {
		}

		@Override
		public void onRemoveUserFromBlackList(List<String> account) {
		}
	};

	@Override
	public void showExtra(int nType) {
		switch (nType){
			case ExtraPresenter.EXTRA_INDEX_AUDIO:
				mExtraPresenter.showAudioRecord();
				break;
			case ExtraPresenter.EXTRA_INDEX_GAME:
				mExtraPresenter.showGameList();
				break;
			case ExtraPresenter.EXTRA_INDEX_PICTURE:
				mExtraPresenter.showPicturesInput();
				break;
			case ExtraPresenter.EXTRA_INDEX_EMOJI:
				mExtraPresenter.showEmojiInput();
				break;
			case ExtraPresenter.EXTRA_INDEX_SHOW_EXTRA:
				mExtraPresenter.showExtra();
				break;
		}
	}

	@Override
	public void onSendMsg(ChatMessageRender msg) {
		if(null != mMsgWrap){
			mMsgWrap.sendTextMsg(mChatPairParam.getSessionid(),msg.getMsgContent(),new UserPairInfo(mChatPairParam.getSourceId(),mChatPairParam.getUid()));
		}
	}

	@Override
	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onGameSelect(EventGameSelected gameSelect) {

		if(mIsUserQuit){
			mChatView.onUserQuit();
		}else{
			CommonUser commonSelf = PlatformLogic.i().self();
			User self = LocalManager.getInstance().self();
			long msgId = System.currentTimeMillis();
			int gameid = gameSelect.getGameItem().getS_id();
			GASSelectGameRQ rq = new GASSelectGameRQ(self.getUid(),commonSelf.getPlatform_id(),self.getUid(),mChatPairParam.getUid(),mChatPairParam.getUid(),msgId);
			// The head carries the session id, the peer uid and the chosen game id; the event
			// object is only a holder for the head and body handed to GameLogic.
			EventReciveData e = new EventReciveData(new ProtecalHead(GASSelectGameRQ.MSG,0,0,mChatPairParam.getSessionid(),
					2,mChatPairParam.getUid(),gameid,0L,0L), rq);

			GameLogic.instance().send(e.getProtecalHead(),e.getProtecal());
			GameSelectInfo gameSelectInfo = new GameSelectInfo(gameid,msgId);
			RobotControl.getInstance().addUserRequestGames(gameSelectInfo);
			mChatView.onSendGameSelect(gameSelect.getGameItem(),msgId,null);
		}
	}

	@Override
	public void onGameResponse(int gameid,boolean isAccept,long msgId) {
		int state = isAccept?1:2;
		int stype = isAccept?ProtecalHead.STYPE_GAME:ProtecalHead.STYPE_THROUGH;
		GASSelectGameRS rs = new GASSelectGameRS(state);
		rs.setMsg_id(msgId);
		GameLogic.instance().send(new ProtecalHead(GASSelectGameRS.MSG,0,stype,mChatPairParam.getSessionid(),
				2,mChatPairParam.getUid(),gameid,0L,0L),rs);
	}

	@Override
	public void onFetchMoreRequested() {
	}

	@Override
	public void onLoadMoreRequested() {
	}

	@Override
	public void onUpdateGameResult(long msgId,int gameState) {

	}

	@Override
	public void onSwitchAudio(boolean audioIsOpen) {
		if(audioIsOpen){
			if(!mChatPairParam.isRobot()){
				if(AudioServiceWrap.i().init(0,this)){
					AudioServiceWrap.i().loginAudioServer(mChatPairParam.getAudio_ip(),mChatPairParam.getAudio_port(),""+mChatPairParam.getChannel_id());
				}
			}
			AudioServiceWrap.i().open();
		}else{
			AudioServiceWrap.i().close();
		}
	}

	@Override
	public void onAddFriend(long uid, long sourceId) {
		if(null != mMsgWrap){
			mMsgWrap.sendAddFriend(mChatPairParam.getSessionid(),new UserPairInfo(mChatPairParam.getSourceId(),mChatPairParam.getUid()));
		}
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onReciveServerData(EventReciveData reciveData){
		switch (reciveData.getProtecal().getMsg()){
			case GASSelectGameRQ.MSG:
				GASSelectGameRQ rq = (GASSelectGameRQ) reciveData.getProtecal();
				// The game is looked up by the head's sid, not by a field of the request body.
				mChatView.onReciveGameSelect(rq.getMsg_id(),GameListData.find(mGameItems,reciveData.getProtecalHead().getSid()),null);

				break;
			case GASSelectGameRS.MSG:
				GASSelectGameRS rs = (GASSelectGameRS) reciveData.getProtecal();
				mChatView.onSelectGameResult(rs.isAccept(),reciveData,rs.getMsg_id(),null);
				break;
			case GASUserQuit.MSG:
				mIsUserQuit = true;
				mChatView.onUserQuit();
				break;
			case GASChatMsg.MSG:
				onReciveGASMessage(reciveData);
				break;
		}
	}
	/**
	 * Packets whose sender platform id equals our own are dropped; each remaining packet becomes a
	 * one-item list for the view.
	 */
	private void onReciveGASMessage(EventReciveData reciveData){
		GASChatMsg msg = (GASChatMsg) reciveData.getProtecal();
		CommonUser self = PlatformLogic.i().self();

		if(msg.getFrom_plat_uid() != self.getPlatform_id()){
			List<ChatMessageRender> lstMsg = new ArrayList<>(1);
			ChatMessageRender render;
			switch (msg.getType()){
				case GASChatMsg.TYPE_AUDIO:
					render = new ChatMessageRender(ChatMessageRender.MSG_TYPE_AUDIO);
					render.setChatAudio(msg.getUrl());
					render.setDuration(msg.getDuration());
				break;
				case GASChatMsg.TYPE_ADDFRIEDN:
					render =  new ChatMessageRender(ChatMessageRender.MSG_TYPE_ADD_FRIEND_RECIVE);

					break;
				case GASChatMsg.TYPE_IMAGE:
					render = new ChatMessageRender(ChatMessageRender.MSG_TYPE_PIC);
					render.setChatPic(msg.getSmall_img_url());
					render.setActurlUrl(msg.getUrl());
				break;
				// Mic state is not a chat message: the view is told directly and the method
				// returns before anything is added to the list.
				case GASChatMsg.TYPE_MIC_STATE:
					mChatView.onPairUserMicState(msg.isMicOpen());
					return;
				// Any type not listed, including plain text, is shown as a text message.
				default:
					render = new ChatMessageRender(msg.getContent(),ChatMessageRender.MSG_TYPE_TEXT);
					break;
			}
			lstMsg.add(render);
			mChatView.onReceveMsg(lstMsg);
		}
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onAudioRecordOK(EventAudioData eventAudioData){
		mMsgWrap.sendAudioInfo(mChatPairParam.getSessionid(),eventAudioData,new UserPairInfo(mChatPairParam.getSourceId(),mChatPairParam.getUid()));
		mChatView.onSendAudio(null,eventAudioData.getAudioUrl(),eventAudioData.getAudioDuration());
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onSendImageResult(EventImageSend send){//上传图片状态回调，成功后发送图片消息
		mChatView.onSendImage(send.getLocalPath(),send.getState(),send.getPercent());
		if(EventImageSend.STATE_UPLOADED == send.getState()){
			mMsgWrap.sendImageInfo(mChatPairParam.getSessionid(),send,new UserPairInfo(mChatPairParam.getSourceId(),mChatPairParam.getUid()));
		}
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onGetGameServerInfo(EventGamePlayerServerInfo serverInfo){//收到游戏服务器信息后，转为选择游戏结果事件发出

		int state = serverInfo.isAccept()?1:2;
		GASSelectGameRS parse = new GASSelectGameRS(state);

		parse.setGame_ip(serverInfo.getIp());
		parse.setGame_port(serverInfo.getPort());
		parse.setMsg_id(serverInfo.getMsg_id());
		EventReciveData e = new EventReciveData(new ProtecalHead(GASSelectGameRS.MSG,0,0,mChatPairParam.getSessionid(),
				2,mChatPairParam.getUid(),serverInfo.getS_id(),0L,0L), parse);
		EventBus.getDefault().post(e);
	}

	@Override
	public void onOpenAudioServer(String ip, int port, long channel) {

	}

	@Override
	public void onLoginAudioRS(String key, long time) {
		AudioSercives.getInstance().init(mChatPairParam.getChannel_id(),key,time);
	}

	@Override
	public void onMicState(boolean isOpen) {
		mChatView.onSwitchAudioResult(isOpen);
		if(null != mMsgWrap) {
			mMsgWrap.sendMicState(mChatPairParam.getSessionid(), new UserPairInfo(mChatPairParam.getSourceId(), mChatPairParam.getUid()), isOpen);
		}
	}

	/**
	 * True registers the observer and false unregisters the same instance.
	 */
	private void registerObservers(boolean register) {
		YxNimkit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
	}
}
