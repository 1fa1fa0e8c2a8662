package com.drasatia.talk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dalvatra.lib.audio.OpusTool;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChatUserActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.ConfigManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** A one-to-one chat with a friend over the IM socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void textEmojiImageAndVoiceGoOutAndAnswersComeIn() throws Exception {
		long me = Session.addUser("13912000001", "小明", 1);
		long peer = Session.addUser("13912000002", "小红", 2);
		StandIn.befriend(me, peer);
		Device device = new Device();
		HomePageActivity home = Session.login(device, "13912000001").home;
		Chats.messagesTab(home);
		StandIn.sendText(peer, me, "你好");
		ChatUserActivity chat = Chats.open(device, peer);
		// a friend's chat shows the input and no call request
		assertTrue(chat.findViewById(R.id.im_message_edit).isShown());
		assertFalse(chat.findViewById(R.id.im_apply_call).isShown());

		Chats.send(chat, "晚上好");
		device.run(1000);
		chat.findViewById(R.id.im_btn_emotions).performClick();
		device.run(300);
		GridView emojis = Chats.find(chat.findViewById(R.id.im_face_page), GridView.class);
		emojis.performItemClick(null, 0, 0);
		String emoji = ((EditText) chat.findViewById(R.id.im_message_edit)).getText().toString();
		assertTrue(Device.seen(chat.findViewById(R.id.im_face_tab_send)));
		device.tap(chat.findViewById(R.id.im_face_tab_send));
		device.run(1000);

		File picture = new File(device.app().getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		device.install(Intent.ACTION_GET_CONTENT, pick -> new Intent().setData(Uri.fromFile(picture)));
		chat.findViewById(R.id.im_function_pic).performClick();
		device.runUntil(() -> StandIn.messagesTo(peer).size() == 3, 10000);

		// the microphone hears a tone for four seconds while the user holds the voice button
		long[] heard = {0};
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long sample;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i + 1 < size; i += 2) {
					short v = (short) (8000 * Math.sin(sample++ * 2 * Math.PI * 440 / 16000));
					data[offset + i] = (byte) v;
					data[offset + i + 1] = (byte) (v >> 8);
				}
				heard[0] += size;
				try {
					Thread.sleep(1);   // real time: the device's clock stands still
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		chat.findViewById(R.id.im_btn_mode_voice).performClick();
		device.run(200);
		View button = chat.findViewById(R.id.im_voice_area);
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		float x = at[0] + button.getWidth() / 2f;
		float y = at[1] + button.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		device.run(4000);
		button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		device.runUntil(() -> StandIn.messagesTo(peer).size() == 4
				&& Chats.messages(chat).stream().skip(1).allMatch(m -> m.getMessageStatus() == 1), 10000);

		List<ImProto.MessageProto> got = StandIn.messagesTo(peer);
		assertEquals(4, got.size());
		assertEquals("晚上好", got.get(0).getContent());
		assertEquals(emoji, got.get(1).getContent());
		assertEquals(5, got.get(2).getMsgType());
		// both went up to the file store: the address is the store's, under the key it kept (the voice's
		// key is the one the stand-in handed out with the upload token)
		String store = "http://" + ConfigManager.getInstance().getValue("qiniu.replaceUrl") + "/";
		assertTrue(got.get(2).getUrl().startsWith(store));
		assertTrue(got.get(3).getUrl().startsWith(store + "voice/" + me + "/"));
		byte[] image = fetch(got.get(2).getUrl());
		assertEquals(40, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
		assertEquals(9, got.get(3).getMsgType());
		assertTrue(got.get(3).getLength() >= 3);
		// the voice went up Opus-encoded: decoded, it is as long as what the microphone gave (within a quarter second)
		File opus = new File(device.app().getCacheDir(), "voice.opus");
		Files.write(opus.toPath(), fetch(got.get(3).getUrl()));
		int pcm = OpusTool.getInstance().decode(opus.getPath(), new File(device.app().getCacheDir(), "voice.pcm").getPath());
		assertEquals(heard[0], pcm, 8000);
		List<JuziMessage> shown = Chats.messages(chat);
		assertEquals(5, shown.size());

		// an answer while the chat is open shows at once and is read
		StandIn.sendText(peer, me, "收到啦");
		device.runUntil(() -> Device.describe(Chats.lastRow(chat)).contains("收到啦")
				&& StandIn.messagesTo(me).get(1).getStatus() == 1, 5000);
	}

	/** The file at this address of the file store. */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
