package com.drasatia.talk.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.drasatia.talk.activity.AboutActivity;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.model.ChatRole;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Each kind of IM push the app handles: what the local store and the open screens then hold. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatcherTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void pushes() throws Exception {
		Device device = new Device();
		long peer = Session.addUser("13900000012", "Bo", 1);
		long me = Session.addUser("13900000011", "Ann", 2);
		Session session = Session.login(device, "13900000011");
		ImConnectionTest.online(device, me);
		JuziSqliteManager db = JuziSqliteManager.initDefaultDbName();

		// friend added (500/100): the relation and the friend list's version are kept
		ImProto.UserBasicResponse bo = ImProto.UserBasicResponse.newBuilder().setUserId(peer).setNickName("Bo").setGender(1).build();
		SharedPreferences run = PreferencesUtil.getInstance(device.app()).getUserPrefs("juzi_run_config");
		push(device, me, 500, 100, ImProto.FriendAddProto.newBuilder().setUserBasic(bo).setVersion(3).build(),
				() -> run.getLong("friendListVersion", 0) == 3);
		assertTrue(db.isFriendSync(peer));

		// a chat message (300/102): stored, and the conversation list on the home screen shows it
		String id = StandIn.sendText(peer, me, "hi there");
		device.runUntil(() -> Device.describe(session.home).contains("hi there"), 5000);
		assertEquals("hi there", db.getMessageById(id).getMessageContent());
		assertTrue(Device.describe(session.home).contains("Bo"));

		// an image message keeps its message type (3) apart from its group type (1, private)
		push(device, me, 300, 102, ImProto.MessageProto.newBuilder().setMessageId("img1").setFrom(String.valueOf(peer))
				.setTo(String.valueOf(me)).setGroupType(1).setMsgType(3).setUrl("http://127.0.0.1/a.png")
				.setMessageOn(System.currentTimeMillis()).build(), () -> db.getMessageById("img1") != null);
		JuziMessage image = db.getMessageById("img1");
		assertEquals(3, image.getMessageType());
		assertEquals(1, image.getGroupType());

		// a friend comments on and praises my status (310/103, 310/106): the status is fetched, comment and praise kept
		StandIn.befriend(me, peer);
		long status = StandIn.postStatus(me, "sunny day");
		StandIn.comment(peer, status, 0, "nice");
		device.runUntil(() -> !db.getDailyStatusComments(status).isEmpty(), 5000);
		assertEquals("nice", db.getDailyStatusComments(status).get(0).getContent());
		StandIn.praise(peer, status);
		device.runUntil(() -> db.getUnreadReminderCount() >= 2
				&& !db.getDailyPraiseUsers(db.getDailyStatusById(status).getDailyStatusKey()).isEmpty(), 5000);
		assertEquals(peer, db.getDailyPraiseUsers(db.getDailyStatusById(status).getDailyStatusKey()).get(0).getUserId());

		// friend removed (500/101)
		push(device, me, 500, 101, ImProto.FriendRemoveProto.newBuilder().setUserId(peer).setVersion(4).build(),
				() -> run.getLong("friendListVersion", 0) == 4);
		assertFalse(db.isFriendSync(peer));

		// the user's condition for chatting is met (600/101)
		push(device, me, 600, 101, ImProto.UserIdProto.newBuilder().setUserId(peer).build(), () -> db.getUserCondition(peer) != null);
		assertTrue(db.getUserCondition(peer).getImCondition());

		// a loudspeaker (710/100) shows on the encounter tab
		push(device, me, 710, 100, ImProto.LoudSpeakerEnvelopeProto.newBuilder().setLoudspeaker(ImProto.LoudSpeakerProto
				.newBuilder().setFromUserId(peer).setToUserId(me).setContent("hello everyone").setType(2)).build(),
				() -> Device.describe(session.home).contains("hello everyone"));

		// chat room: I am put in a room (800/100), then the room sends me away (800/102) with a notice
		push(device, me, 800, 100, ImProto.ChatRoomMembersProto.newBuilder().setChatRoomId(77).setUserCount(3).setChatUserType(1)
				.setChatRoomMembersModel(ImProto.ChatRoomMembersModel.newBuilder().setUserId(me).setUserName("Ann")).build(),
				() -> db.getChatRoomRelation(77) != null);
		assertEquals(ChatRole.USER_IN_CHAT.getCode(), db.getChatRoomRelation(77).getChatRoomUserType());
		push(device, me, 800, 102, ImProto.ChatRoomNotifyProto.newBuilder().setChatRoomId(77).setMessageType(1)
				.setContent("room closed").build(), () -> "room closed".equals(ShadowToast.getTextOfLatestToast())
				&& db.getChatRoomRelation(77).getChatRoomUserType() == ChatRole.USER_IN_PASSERBY.getCode());

		// voice value upgraded (610/100): the next screen that comes up says so
		push(device, me, 610, 100, ImProto.VoiceValueProto.newBuilder().setVoiceValue(120).setLevel(2).setLevelName("Silver")
				.setFriendsRequestCount(5).setMaxRecordingSession(60).build(),
				() -> PrefsObjectStore.getObject(PreferencesUtil.getRunConfigPrefs(), "voice_value_config_upgrade") != null);
		device.launch(AboutActivity.class, null);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		String text = Device.describe(tip.getWindow().getDecorView());
		assertTrue(text, text.contains("Silver"));
	}

	/** A push from the stand-in to the user, and time until the app has handled it. */
	private static void push(Device device, long uid, int sid, int cid, com.google.protobuf.MessageLite body, BooleanSupplier handled) {
		assertTrue(StandIn.push(uid, sid, cid, body.toByteString()));
		device.runUntil(handled, 5000);
	}
}
