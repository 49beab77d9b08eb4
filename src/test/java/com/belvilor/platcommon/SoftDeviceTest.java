package com.belvilor.platcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.belvilor.platcommon.softbody.SoftBodyActivity;
import com.belvilor.platcommon.softbody.SoftCameraListFragment;
import android.widget.CheckBox;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.belvilor.platcommon.wisdom.R;
import com.qualerix.simplesip.ua.Receiver;
import com.autulin.gb28181library.JNIBridge;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The phone as a GB28181 camera: digest REGISTER to a SIP peer stand-in on 127.0.0.1, live push on INVITE, BYE. */
@RunWith(RobolectricTestRunner.class)
public class SoftDeviceTest {

    private static final String CODE = "34020000001320001004";
    private static final String PASSWORD = "Gb28181Pass";

    /** The access server's part: a plain GB28181 SIP peer on a loopback UDP port. */
    private static final class Peer implements AutoCloseable {
        final DatagramSocket socket;
        SocketAddress phone;

        Peer() throws Exception {
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            socket.setSoTimeout(10000);
        }

        /** The next message that starts with the prefix (keep-alives and other MESSAGEs are answered 200). */
        String receive(String prefix) throws Exception {
            return receive(prefix, "");
        }

        String receive(String prefix, String contains) throws Exception {
            while (true) {
                DatagramPacket p = new DatagramPacket(new byte[8192], 8192);
                socket.receive(p);
                phone = p.getSocketAddress();
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (msg.startsWith(prefix) && msg.contains(contains)) {
                    return msg;
                }
                if (msg.startsWith("MESSAGE")) {
                    send(reply(msg, "200 OK", ""));
                }
            }
        }

        void send(String msg) throws Exception {
            byte[] b = msg.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(b, b.length, phone));
        }

        String reply(String req, String status, String extra) {
            return "SIP/2.0 " + status + "\r\n" + "Via: " + h(req, "Via") + "\r\nFrom: " + h(req, "From")
                    + "\r\nTo: " + h(req, "To") + ";tag=peer1\r\nCall-ID: " + h(req, "Call-ID") + "\r\nCSeq: "
                    + h(req, "CSeq") + "\r\n" + extra + "Content-Length: 0\r\n\r\n";
        }

        String answer(String req, String sdp) {
            return reply(req, "200 OK", "Contact: <sip:34020000002000000001@127.0.0.1:" + socket.getLocalPort()
                    + ">\r\nContent-Type: application/sdp\r\n").replace("Content-Length: 0\r\n\r\n",
                    "Content-Length: " + sdp.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + sdp);
        }

        String request(String method, int cseq, String body) {
            return request(method, cseq, "application/sdp", body);
        }

        String request(String method, int cseq, String type, String body) {
            int port = socket.getLocalPort();
            return method + " sip:" + CODE + "@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + port
                    + ";branch=z9hG4bK" + method + cseq + "\r\nFrom: <sip:34020000002000000001@3402000000>;tag=srv"
                    + "\r\nTo: <sip:" + CODE + "@3402000000>" + (cseq > 1 ? ";tag=peer1" : "")
                    + "\r\nCall-ID: call-1@127.0.0.1\r\nCSeq: " + cseq + " " + method
                    + "\r\nContact: <sip:34020000002000000001@127.0.0.1:" + port + ">\r\nMax-Forwards: 70\r\n"
                    + (body.isEmpty() ? "" : "Content-Type: " + type + "\r\n") + "Content-Length: "
                    + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + body;
        }

        @Override
        public void close() {
            socket.close();
        }
    }

    static String h(String msg, String name) {
        Matcher m = Pattern.compile("(?im)^" + name + ":\\s*(.*?)\\s*$").matcher(msg);
        return m.find() ? m.group(1) : "";
    }

    private static String param(String header, String name) {
        Matcher m = Pattern.compile(name + "=\"?([^\",]*)").matcher(header);
        return m.find() ? m.group(1) : "";
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static void awaitStatus(TextView status, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.contentEquals(status.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(text, status.getText().toString());
    }

    /** Opens SoftBodyActivity with the extras SoftCameraListFragment puts for the chosen camera (password already decrypted). */
    private static ActivityController<SoftBodyActivity> openSoftBody(Peer peer) {
        Intent intent = new Intent(AppTestSupport.app(), SoftBodyActivity.class)
                .putExtra("CAMERAID", "c1004").putExtra("CAMERANAME", "Patrol Phone")
                .putExtra("GBACCESSIP", "127.0.0.1").putExtra("GBACCESSPORT", String.valueOf(peer.socket.getLocalPort()))
                .putExtra("ACCESSPASSWORD", PASSWORD).putExtra("ACCESSINTERCONNECTCODE", CODE)
                .putExtra("THIRDCAMERAID", CODE);
        return Robolectric.buildActivity(SoftBodyActivity.class, intent).setup();
    }

    /** Confirms the app's permission notice with that message; the main screen's own dialogs may show meanwhile. */
    private static void confirmNotice(int message) throws InterruptedException {
        String text = AppTestSupport.app().getString(message);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                TextView shown = dialog.findViewById(R.id.tv_msg);
                if (dialog.isShowing() && shown != null && text.contentEquals(shown.getText())) {
                    dialog.findViewById(R.id.tv_confirm).performClick();
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no notice: " + text);
    }

    @Test
    public void pickingASoftCameraOpensTheSoftBodyWithItsAccessDetails() throws Exception {
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainScreenTest.loginAndOpenMain();
        FragmentActivity page = AddDeviceTest.open(SoftCameraListFragment.class, new Intent());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AddDeviceTest.awaitRows(list, 1);
        page.findViewById(R.id.rt_confirm).performClick();
        assertEquals(page.getString(R.string.please_select_device), AppTestSupport.latestToastText());
        assertEquals("Patrol Phone", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        page.findViewById(R.id.rt_confirm).performClick();
        AddDeviceTest.dialogView(R.id.tv_ui_confirm).performClick(); // "push with this camera?"
        confirmNotice(R.string.permission_locaton_report);
        confirmNotice(R.string.permission_single_camera); // shown once the camera's details have come
        Intent body = null;
        for (int i = 0; i < 100 && (body == null || body.getComponent() == null); i++) { // past system permission requests
            shadowOf(Looper.getMainLooper()).idle();
            body = shadowOf(page).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertEquals(String.valueOf(body), SoftBodyActivity.class.getName(), body.getComponent().getClassName());
        assertEquals("127.0.0.1", body.getStringExtra("GBACCESSIP"));
        assertEquals(CODE, body.getStringExtra("ACCESSINTERCONNECTCODE"));
    }

    @Test
    public void registersWithDigestPushesOnInviteAndStopsOnBye() throws Exception {
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        try (Peer peer = new Peer()) {
            ActivityController<SoftBodyActivity> controller = openSoftBody(peer);
            TextView status = controller.get().findViewById(R.id.tv_des);

            String first = peer.receive("REGISTER");
            peer.send(peer.reply(first, "401 Unauthorized",
                    "WWW-Authenticate: Digest realm=\"3402000000\", nonce=\"n0nce42\", algorithm=MD5\r\n"));
            String second = peer.receive("REGISTER", "Authorization:"); // not a resend of the first
            String auth = h(second, "Authorization");
            String expected = md5(md5(CODE + ":3402000000:" + PASSWORD) + ":n0nce42:" + md5("REGISTER:" + param(auth, "uri")));
            assertEquals(expected, param(auth, "response"));
            peer.send(peer.reply(second, "200 OK", "Expires: 3600\r\n"));
            awaitStatus(status, "准备就绪");

            peer.send(peer.request("MESSAGE", 1, "Application/MANSCDP+xml", "<?xml version=\"1.0\"?>\r\n<Query>"
                    + "<CmdType>Catalog</CmdType><SN>17</SN><DeviceID>" + CODE + "</DeviceID></Query>\r\n"));
            String catalog = peer.receive("MESSAGE", "<CmdType>Catalog</CmdType>");
            assertTrue(catalog, catalog.contains("<SN>17</SN>") && catalog.contains("<DeviceID>" + CODE + "</DeviceID>"));

            String sdp = "v=0\r\no=" + CODE + " 0 0 IN IP4 127.0.0.1\r\ns=Play\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
                    + "m=video 40000 RTP/AVP 96\r\na=recvonly\r\na=rtpmap:96 PS/90000\r\ny=0100000001\r\n";
            peer.send(peer.request("INVITE", 1, sdp));
            peer.receive("SIP/2.0 200", "m=video");
            peer.send(peer.request("ACK", 1, ""));
            awaitStatus(status, "正在推流");
            assertEquals(40000, Receiver.remote_video_port);

            peer.send(peer.request("BYE", 2, ""));
            peer.receive("SIP/2.0 200", " BYE");
            awaitStatus(status, "推流结束");

            controller.pause();
            assertTrue(controller.get().isFinishing());
            controller.stop().destroy();
        }
    }

    private static android.location.Location fix(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static boolean standInCameraAt(double latitude) {
        JsonObject camera = null;
        for (com.google.gson.JsonElement c : TestApplication.server().data().getAsJsonArray("cameras")) {
            if ("c1004".equals(c.getAsJsonObject().get("cameraId").getAsString())) {
                camera = c.getAsJsonObject();
            }
        }
        return camera.has("latitude") && camera.get("latitude").getAsDouble() == latitude;
    }

    @Test
    public void voiceBroadcastLocationReportsAndNetworkLoss() throws Exception {
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainScreenTest.loginAndOpenMain();
        LocationManager locations = (LocationManager) AppTestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.1234561, 120.1234561));
        try (Peer peer = new Peer()) {
            ActivityController<SoftBodyActivity> controller = openSoftBody(peer);
            TextView status = controller.get().findViewById(R.id.tv_des);
            peer.send(peer.reply(peer.receive("REGISTER"), "200 OK", "Expires: 3600\r\n"));
            awaitStatus(status, "准备就绪");
            // the first fix is reported at once, the next after the 10 s interval
            assertTrue(ScreenSupport.await(() -> standInCameraAt(30.123457)));
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.5, 121.25));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
            assertTrue(ScreenSupport.await(() -> standInCameraAt(31.5)));

            // voice broadcast: the phone answers, then (after the platform's 200) asks for the audio on its voice port
            peer.send(peer.request("MESSAGE", 1, "Application/MANSCDP+xml", "<?xml version=\"1.0\"?>\r\n<Notify>"
                    + "<CmdType>Broadcast</CmdType><SN>18</SN><SourceID>34020000002000000001</SourceID><TargetID>"
                    + CODE + "</TargetID></Notify>\r\n"));
            String invite = peer.receive("INVITE");
            assertTrue(invite, invite.contains("m=audio " + JNIBridge.getport() + " "));
            peer.send(peer.answer(invite, "v=0\r\no=34020000002000000001 0 0 IN IP4 127.0.0.2\r\ns=Play\r\n"
                    + "c=IN IP4 127.0.0.2\r\nt=0 0\r\nm=audio 30000 RTP/AVP 8\r\na=sendonly\r\n"));
            peer.receive("ACK");
            assertTrue(ScreenSupport.await(() -> "127.0.0.2".equals(JNIBridge.receptionServer())));
            peer.send("BYE sip:" + CODE + "@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + peer.socket.getLocalPort()
                    + ";branch=z9hG4bKbye9\r\nFrom: " + h(invite, "To") + ";tag=peer1\r\nTo: " + h(invite, "From")
                    + "\r\nCall-ID: " + h(invite, "Call-ID") + "\r\nCSeq: 9 BYE\r\nMax-Forwards: 70\r\n"
                    + "Content-Length: 0\r\n\r\n");
            peer.receive("SIP/2.0 200", " BYE");
            assertTrue(ScreenSupport.await(() -> JNIBridge.receptionServer() == null));

            // losing the network ends the screen
            AppTestSupport.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
                    ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED)));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(controller.get().isFinishing());
            assertEquals("网络发生切换,请重新推流", AppTestSupport.latestToastText());
            controller.pause().stop().destroy();
        }
    }
}
