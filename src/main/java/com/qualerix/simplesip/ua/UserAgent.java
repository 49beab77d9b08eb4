/*
 * Handles the callee side of a video call: the constructor hooks into the provider for INVITE
 * transactions and for bare ACK and BYE messages. onTransRequest reads the media address and ports
 * from the offer, answers with an SDP that sends PS video from port 6000, and keeps that 200 OK in
 * answer while resending it over UDP. An ACK on the same Call-ID ends the resends and hands the
 * ports to SipdroidEngine.callAccepted; a BYE on it is answered and reported through callClosing.
 * One call is tracked: callId, answer and ring describe the last answered INVITE.
 */
package com.qualerix.simplesip.ua;

import com.qualerix.simplesip.sdp.ConnectionField;
import com.qualerix.simplesip.sdp.MediaDescriptor;
import com.qualerix.simplesip.sdp.SdpField;
import com.qualerix.simplesip.sdp.SessionDescriptor;
import com.qualerix.simplesip.sip.address.NameAddress;
import com.qualerix.simplesip.sip.address.SipURL;
import com.qualerix.simplesip.sip.message.BaseMessageFactory;
import com.qualerix.simplesip.sip.message.Message;
import com.qualerix.simplesip.sip.provider.SipProvider;
import com.qualerix.simplesip.sip.provider.SipProviderListener;
import com.qualerix.simplesip.sip.provider.TransactionIdentifier;
import com.qualerix.simplesip.sip.transaction.Transaction;
import com.qualerix.simplesip.sip.transaction.TransactionServer;
import com.qualerix.simplesip.sip.transaction.TransactionServerListener;

import java.util.concurrent.ScheduledFuture;

/**
 * The callee side of a live-video call: answers an INVITE with a send-only PS video SDP, resends
 * the 200 OK until the ACK (RFC 3261 13.3.1.4), then reports the call; a BYE ends it.
 */
public class UserAgent implements TransactionServerListener, SipProviderListener {

    /** Where the platform wants the media: the offer's connection address and ports. */
    public static class onRingParam {
        /**
         * Taken from the video media's c= line, else from the session's.
         */
        public String remote_media_address;
        public int remote_video_port;
        /**
         * 0 when the offer has no audio media.
         */
        public int remote_audio_port;

        @Override
        public String toString() {
            return "onRingParam{remote_media_address='" + remote_media_address + "', remote_video_port="
                    + remote_video_port + ", remote_audio_port=" + remote_audio_port + '}';
        }
    }

    private final SipProvider provider;
    private final UserAgentProfile profile;
    private final SipdroidEngine engine;
    /**
     * Call-ID of the last answered INVITE; cleared by its BYE.
     */
    private String callId;
    /**
     * The 200 OK still waiting for its ACK; null once acknowledged or ended, which also ends a
     * pending resend chain.
     */
    private Message answer;
    private onRingParam ring;
    private ScheduledFuture<?> answerResend;

    UserAgent(SipProvider provider, UserAgentProfile profile, SipdroidEngine engine) {
        this.provider = provider;
        this.profile = profile;
        this.engine = engine;
        // INVITEs arrive as transactions; ACK and BYE come as bare messages through
        // onReceivedMessage.
        new TransactionServer(provider, "INVITE", this).listen();
        provider.addSipProviderListener(new TransactionIdentifier("ACK"), this);
        provider.addSipProviderListener(new TransactionIdentifier("BYE"), this);
    }

    /** A new INVITE: a later one replaces the current call. */
    @Override
    public void onTransRequest(TransactionServer transaction, Message invite) {
        SessionDescriptor offer = new SessionDescriptor(invite.getBody());
        MediaDescriptor video = offer.getMediaDescriptor("video");
        MediaDescriptor audio = offer.getMediaDescriptor("audio");
        ConnectionField connection = video != null && video.getConnection() != null ? video.getConnection() : offer.getConnection();
        // An offer without video, or with no connection address at either level, is refused with
        // 488.
        if (video == null || connection == null) {
            transaction.respondWith(BaseMessageFactory.createResponse(invite, 488, null, null));
            return;
        }
        onRingParam param = new onRingParam();
        param.remote_media_address = connection.getAddress();
        param.remote_video_port = video.getMedia().getPort();
        param.remote_audio_port = audio != null ? audio.getMedia().getPort() : 0;

        String localIp = provider.getViaAddress();
        SdpField session = offer.getField('s');
        SdpField ssrc = offer.getField('y');
        StringBuilder sdp = new StringBuilder("v=0\r\no=").append(profile.channelId).append(" 0 0 IN IP4 ").append(localIp)
                .append("\r\ns=").append(session != null ? session.getValue() : "Play")
                .append("\r\nc=IN IP4 ").append(localIp).append("\r\nt=0 0\r\n");
        // One m= line per offered media, in the offer's order; only the video one is accepted, the
        // others get port 0, which rejects them.
        for (MediaDescriptor md : offer.getMediaDescriptors()) {
            if (md == video) {
                // Sends (sendonly) PS video, payload 96 with a 90 kHz clock, from the fixed video
                // port.
                sdp.append("m=video ").append(Settings.DEFAULT_VIDEO_PORT).append(" RTP/AVP 96\r\na=sendonly\r\na=rtpmap:96 PS/90000\r\n");
            } else {
                sdp.append("m=").append(md.getMedia().getMedia()).append(" 0 RTP/AVP 8\r\n");
            }
        }
        // The offer's y= SSRC line is copied into the answer when present.
        if (ssrc != null) sdp.append("y=").append(ssrc.getValue()).append("\r\n");

        // Stops the resends of a previous answer before it is replaced.
        stopResend();
        Message ok = BaseMessageFactory.createResponse(invite, 200, null, new NameAddress(new SipURL(profile.contact_url)));
        ok.setBody("application/sdp", sdp.toString());
        callId = invite.getCallIdHeader().getCallId();
        answer = ok;
        ring = param;
        transaction.respondWith(ok);
        // Only UDP gets the 200 OK resent; the chain starts at T1 with nothing elapsed.
        if ("UDP".equals(provider.getTransportProtocol())) resend(ok, Transaction.T1, 0);
    }

    /**
     * Waits interval, resends, then doubles the gap up to T2, stopping once the total would pass
     * 64*T1. With T1 = 500 ms and T2 = 4 s the resends go out at 0.5, 1.5, 3.5 and 7.5 s, then
     * every 4 s up to 31.5 s, ten in all.
     */
    private void resend(Message ok, long interval, long elapsed) {
        if (elapsed + interval > 64 * Transaction.T1) return;
        answerResend = provider.schedule(() -> {
            // A chain whose answer was acknowledged or replaced ends here even when its cancel
            // came too late.
            if (answer != ok) return;
            provider.sendMessage(ok, ok.getConnectionId());
            resend(ok, Math.min(2 * interval, Transaction.T2), elapsed + interval);
        }, interval);
    }

    private void stopResend() {
        if (answerResend != null) answerResend.cancel(false);
        answerResend = null;
    }

    @Override
    public void onReceivedMessage(SipProvider sipProvider, Message msg) {
        // The message belongs to the current call only when its Call-ID matches the last answered
        // INVITE.
        boolean inCall = callId != null && callId.equals(msg.getCallIdHeader().getCallId());
        if (msg.isRequest("ACK")) {
            // Only the first ACK of a pending answer reports the call; repeats find answer null.
            if (inCall && answer != null) {
                answer = null;
                stopResend();
                engine.callAccepted(this, ring);
            }
        } else if (msg.isRequest("BYE")) {
            // Answered at once, outside a transaction: 200 for the current call, 481 for any other
            // Call-ID.
            provider.sendMessage(BaseMessageFactory.createResponse(msg, inCall ? 200 : 481, null, null), msg.getConnectionId());
            if (inCall) {
                callId = null;
                answer = null;
                stopResend();
                engine.callClosing();
            }
        }
    }

    @Override
    public String toString() {
        return "UserAgent{" + profile.channelId + ", call=" + callId + '}';
    }
}
