package com.drasatia.talk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.LoadingActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.AccountUtil;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.ToastUtil;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The account logs in on another phone; this one is told over IM (200/103), logs out and shows the kicked-out dialog. */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

	private static final String PHONE = "13800001001";

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void loginElsewhereKicksOut() throws Exception {
		// Keeps the id returned for the new user, which imOnline checks at the end.
		long uid = Session.addUser(PHONE, "Ann", 2);
		Device device = new Device();
		Session.login(device, PHONE);
		// Lets the device's own login settle, so the later kick-out is the only change being
		// observed.
		device.run(1000);

		try (Socket otherPhone = loginElsewhere(PHONE, "other-phone")) {
			// The kick-out sends the device back to LoadingActivity, and the extra 500 ms lets the
			// dialog come up.
			LoadingActivity loading = device.runUntil(LoadingActivity.class, 5000);
			device.run(500);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(loading.getString(R.string.kickedOut),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			// The stored login type is reset to UNKNOW_COUNT after the kick-out.
			assertEquals(InviteCount.UNKNOW_COUNT, AccountUtil.getLoginType(loading));
			// The user is still online over IM through the other phone's socket, which is still
			// open at this point.
			assertTrue(StandIn.imOnline(uid));
		}
	}

	/** The other phone: REST login with the same phone and password, then IM login with the token it got. */
	private static Socket loginElsewhere(String phone, String deviceId) throws Exception {
		ConfigManager config = ConfigManager.getInstance();
		HttpURLConnection http = (HttpURLConnection) new URL(config.getValue("baseUrl") + "securities/login").openConnection();
		http.setDoOutput(true);
		// The phone number and password each go through ToastUtil.encode and then URL encoding
		// before being put in the form.
		String form = "userType=1&deviceId=" + deviceId + "&userIdentity=" + URLEncoder.encode(ToastUtil.encode(phone), "UTF-8")
				+ "&accessToken=" + URLEncoder.encode(ToastUtil.encode(Session.PASSWORD), "UTF-8");
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// The imToken field of the JSON reply is the credential for the IM login; a reply without
		// that field throws here.
		String token = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getAsJsonObject().get("imToken").getAsString();
		Socket socket = new Socket(config.getValue("im.ip"), Integer.parseInt(config.getValue("im.port")));
		// The header carries sid 200, cid 100 and sequence number 1, and the body is the
		// serialized LoginRequestProto with the token and this client's device id.
		byte[] frame = ImProto.Packet.newBuilder()
				.setHeader(ImProto.PacketHeader.newBuilder().setSid(200).setCid(100).setCseqNo(1))
				.setBody(ImProto.LoginRequestProto.newBuilder().setAccessToken(token).setUserType(1).setDevice(deviceId).build().toByteString())
				.build().toByteArray();
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		// Each frame is written as a 4-byte big-endian length followed by the packet bytes, so a
		// 57-byte packet goes out as 00 00 00 39 and then the 57 bytes.
		out.writeInt(frame.length);
		out.write(frame);
		out.flush();
		// The socket is returned still open; the caller's try-with-resources closes it.
		return socket;
	}
}
