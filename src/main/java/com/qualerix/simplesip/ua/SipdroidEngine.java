/*
 * Runs the device side of GB28181 over one SipProvider: start() opens the port, then on the
 * provider's thread fixes the local address and contact, creates the call and query handlers and
 * sends the first REGISTER. REGISTER responses come back through the TransactionClientListener
 * methods, which answer digest challenges, schedule a refresh at half the granted lifetime, start
 * the keep-alive loop once and retry after failures. The registration state (Call-ID, CSeq,
 * challenge, nonce count, timers) is shared by these methods; start, register, halt and the timers
 * reach it through provider.execute and provider.schedule. UserAgent reports calls back through
 * callAccepted and callClosing.
 */
package com.qualerix.simplesip.ua;

import android.preference.PreferenceManager;

import com.qualerix.simplesip.gb28181.XMLUtil;
import com.qualerix.simplesip.net.IpAddress;
import com.qualerix.simplesip.sip.address.NameAddress;
import com.qualerix.simplesip.sip.address.SipURL;
import com.qualerix.simplesip.sip.header.AuthorizationHeader;
import com.qualerix.simplesip.sip.header.ContactHeader;
import com.qualerix.simplesip.sip.header.Header;
import com.qualerix.simplesip.sip.header.WwwAuthenticateHeader;
import com.qualerix.simplesip.sip.message.BaseMessageFactory;
import com.qualerix.simplesip.sip.message.Message;
import com.qualerix.simplesip.sip.message.MessageFactory;
import com.qualerix.simplesip.sip.provider.SipProvider;
import com.qualerix.simplesip.sip.transaction.MESSAGETransactionClient;
import com.qualerix.simplesip.sip.transaction.SUBSCRIBETransactionClient;
import com.qualerix.simplesip.sip.transaction.TransactionClient;
import com.qualerix.simplesip.sip.transaction.TransactionClientGB28181Listener;
import com.qualerix.simplesip.sip.transaction.TransactionClientListener;
import com.qualerix.simplesip.tools.Logger;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;

/**
 * The GB28181 device: registers with digest authentication and keeps the registration fresh,
 * sends keep-alives, answers queries (MESSAGETransactionClient, SUBSCRIBETransactionClient),
 * accepts live-video calls (UserAgent) and builds the voice-broadcast INVITE.
 */
public class SipdroidEngine implements TransactionClientListener, TransactionClientGB28181Listener {

    public interface SipdroidEngineCallback {
        void onCallAccepted(UserAgent ua, UserAgent.onRingParam param);

        void onCallClosing();

        void onUaRegistrationSuccess();
    }

    /**
     * Content type of the keep-alive body sent with the MESSAGE request.
     */
    private static final String MANSCDP = "Application/MANSCDP+xml";

    private final UserAgentProfile profile;
    private final AudioPortReturnListener audioListener;
    private SipProvider provider;
    private UserAgent ua;
    /**
     * Volatile because the app sets it while provider tasks read it; readers copy it into a local
     * first, so a null set in between cannot reach the call.
     */
    private volatile SipdroidEngineCallback callback;
    /**
     * Set on a 2xx to a refreshing REGISTER, cleared by retryRegister and halt; halt sends the
     * unregister only while it is true.
     */
    private volatile boolean registered;
    /**
     * Picked once in start and kept for every REGISTER, so refreshes and the unregister share one
     * Call-ID; only the CSeq grows.
     */
    private String registerCallId;
    /**
     * Random start, pre-incremented before each REGISTER, so the first request carries the picked
     * value plus one.
     */
    private long registerCSeq = SipProvider.pickCSeq();
    /**
     * Last 401/407 challenge; once set, every later REGISTER, refreshes and the unregister
     * included, carries digest credentials for it.
     */
    private WwwAuthenticateHeader challenge;
    private boolean proxyChallenge;
    /**
     * Reset to 0 on each new challenge and pre-incremented per REGISTER, so the first answer to a
     * challenge sends nc 1 and the next refresh nc 2.
     */
    private int nonceCount;
    /**
     * Challenged retries since the last success or retry; onTransFailureResponse bounds it to two.
     */
    private int authAttempts;
    private int keepaliveSn;
    /**
     * The pending refresh or retry REGISTER; cancelled before a new one is scheduled, so one at
     * most is waiting.
     */
    private ScheduledFuture<?> refresh;
    /**
     * The next keep-alive; null until the first successful registration.
     */
    private ScheduledFuture<?> keepalive;

    SipdroidEngine(UserAgentProfile profile, AudioPortReturnListener audioListener) {
        this.profile = profile;
        this.audioListener = audioListener;
    }

    /** Opens the SIP port and registers; the network work runs on the provider's thread. */
    void start() {
        // On an IOException the engine stays without a provider, so register and halt do nothing
        // afterwards.
        try {
            provider = new SipProvider(IpAddress.localIpAddress, Integer.parseInt(Settings.DEFAULT_PORT),
                    profile.protocol, profile.server, profile.port);
        } catch (IOException e) {
            Logger.printException(e);
            return;
        }
        provider.getVoiceServer().setListener(audioListener);
        provider.execute(() -> {
            // Picks the local address that reaches the server; Via and Contact both use it.
            String localIp = IpAddress.setLocalIpAddress(profile.server, profile.port);
            provider.setViaAddress(localIp);
            profile.contact_url = new SipURL(profile.username, localIp, provider.getPort()).toString();
            if (Receiver.mContext != null) {
                // Stores the port the provider actually bound under the port preference.
                PreferenceManager.getDefaultSharedPreferences(Receiver.mContext).edit()
                        .putString(Settings.PREF_PORT, String.valueOf(provider.getPort())).apply();
            }
            registerCallId = SipProvider.pickCallId();
            // UserAgent starts listening for INVITE, ACK and BYE when it is built, so it exists
            // before the device registers and can be called.
            ua = new UserAgent(provider, profile, this);
            new MESSAGETransactionClient(provider, this, profile).request();
            new SUBSCRIBETransactionClient().addListener(provider);
            // Registration comes last, once the contact URL it puts in Contact is known.
            sendRegister(profile.expires);
        });
    }

    /** Sets the callback; it is told at once when the device is already registered. */
    public void setSipdroidEngineCallback(SipdroidEngineCallback callback) {
        this.callback = callback;
        // A callback set late still hears of a registration that already succeeded.
        if (callback != null && registered) callback.onUaRegistrationSuccess();
    }

    /** Registers (again) with the server. */
    public void register() {
        // Runs on the provider's thread like the other REGISTER sends; before start has made a
        // provider it does nothing.
        if (provider != null) provider.execute(() -> sendRegister(profile.expires));
    }

    private NameAddress self() {
        return new NameAddress(new SipURL(profile.from_url));
    }

    /**
     * Builds a REGISTER to sip:server:port with From and To both the profile's from_url, a fresh
     * From tag, the shared Call-ID and the next CSeq. An expires of 0 makes it an unregister,
     * which the response handlers tell apart by reading Expires back from the request.
     */
    private void sendRegister(int expires) {
        SipURL registrar = new SipURL(null, profile.server, profile.port);
        Message req = BaseMessageFactory.createRequest(provider, "REGISTER", registrar, self(), self(),
                new NameAddress(new SipURL(profile.contact_url)), registerCallId, ++registerCSeq,
                SipProvider.pickTag(), null, null, null);
        req.setExpiresHeader(new Header("Expires", String.valueOf(expires)));
        if (challenge != null) {
            // Answers the stored challenge with the username and password; each REGISTER uses the
            // next nonce count.
            req.setAuthorizationHeader(AuthorizationHeader.digest(challenge, proxyChallenge, "REGISTER",
                    registrar.toString(), profile.username, profile.passwd, ++nonceCount));
        }
        new TransactionClient(provider, req, this).request();
    }

    private void sendKeepalive() {
        // The SN starts at 1 and grows by one with each keep-alive.
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<Notify>\r\n<CmdType>Keepalive</CmdType>\r\n<SN>"
                + (++keepaliveSn) + "</SN>\r\n<DeviceID>" + profile.username + "</DeviceID>\r\n<Status>OK</Status>\r\n</Notify>\r\n";
        // Sent outside a transaction: its responses go to MESSAGETransactionClient, which registers again on a 403.
        provider.sendMessage(MessageFactory.createMessageRequest(provider,
                new NameAddress(new SipURL(null, profile.server, profile.port)), self(), null, MANSCDP, body));
    }

    @Override
    public void onTransProvisionalResponse(TransactionClient transaction, Message resp) {
    }

    @Override
    public void onTransSuccessResponse(TransactionClient transaction, Message resp) {
        // Any success restores the budget of challenged retries.
        authAttempts = 0;
        // The answer to an unregister schedules nothing and leaves registered as it is.
        if (expiresOf(transaction.getRequestMessage()) == 0) return;
        int expires = expiresOf(resp);
        // No usable lifetime in the response, such as the -1 of a missing header, falls back to
        // the profile's 3600 s.
        if (expires <= 0) expires = profile.expires;
        if (refresh != null) refresh.cancel(false);
        // Refreshes at half the granted lifetime: expires * 500 ms, so 3600 s gives 1,800,000 ms,
        // 30 minutes; the refresh asks for profile.expires again.
        refresh = provider.schedule(() -> sendRegister(profile.expires), expires * 500L);
        // Only the first success starts the keep-alive loop; later refreshes leave the running
        // loop alone.
        if (keepalive == null) keepalive = provider.schedule(this::keepaliveLoop, Settings.KEEPALIVE_INTERVAL);
        registered = true;
        SipdroidEngineCallback cb = callback;
        if (cb != null) cb.onUaRegistrationSuccess();
    }

    /**
     * Sends one keep-alive and schedules the next, storing its future so halt cancels the pending
     * one.
     */
    private void keepaliveLoop() {
        sendKeepalive();
        keepalive = provider.schedule(this::keepaliveLoop, Settings.KEEPALIVE_INTERVAL);
    }

    /** The Contact expires parameter, else the Expires header, else -1. */
    private static int expiresOf(Message msg) {
        // The Contact parameter wins over the header, e.g. Contact with expires=1800 and Expires:
        // 3600 gives 1800; a non-numeric value gives -1 like a missing one.
        try {
            ContactHeader contact = msg.getContactHeader();
            if (contact != null && contact.getParameter("expires") != null) return Integer.parseInt(contact.getParameter("expires"));
            Header h = msg.getExpiresHeader();
            return h != null ? Integer.parseInt(h.getValue()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void onTransFailureResponse(TransactionClient transaction, Message resp) {
        int code = resp.getStatusLine().getCode();
        WwwAuthenticateHeader auth = resp.getWwwAuthenticateHeader();
        // The expiry of the failed request is reused, so a challenged unregister is retried as an
        // unregister.
        int expires = expiresOf(transaction.getRequestMessage());
        // The post-increment allows two challenged retries: a third 401 or 407 in a row is handled
        // as a failure.
        if ((code == 401 || code == 407) && auth != null && authAttempts++ < 2) {
            challenge = auth;
            proxyChallenge = code == 407;
            // A new challenge restarts the nonce count.
            nonceCount = 0;
            sendRegister(expires);
            return;
        }
        Logger.error("SipdroidEngine", "registration failed: " + resp.getStatusLine());
        // A failed unregister is not retried; a failed register tries again after 30 s.
        if (expires != 0) retryRegister();
    }

    @Override
    public void onTransTimeout(TransactionClient transaction) {
        Logger.error("SipdroidEngine", "registration timed out");
        // A timed-out unregister is dropped; a timed-out register retries like a failed one.
        if (expiresOf(transaction.getRequestMessage()) != 0) retryRegister();
    }

    /**
     * Marks the device unregistered and replaces any pending refresh with a REGISTER 30 s later;
     * the keep-alive loop keeps running.
     */
    private void retryRegister() {
        registered = false;
        authAttempts = 0;
        if (refresh != null) refresh.cancel(false);
        refresh = provider.schedule(() -> sendRegister(profile.expires), Settings.REGISTER_RETRY);
    }

    /**
     * Called by UserAgent when the ACK of its answer arrives.
     */
    void callAccepted(UserAgent agent, UserAgent.onRingParam param) {
        SipdroidEngineCallback cb = callback;
        if (cb != null) cb.onCallAccepted(agent, param);
    }

    /**
     * Called by UserAgent on the BYE of the current call.
     */
    void callClosing() {
        SipdroidEngineCallback cb = callback;
        if (cb != null) cb.onCallClosing();
    }

    @Override
    public void onTransGB28181ProvisionalResponse(MESSAGETransactionClient transaction, Message resp) {
    }

    @Override
    public void onTransGB28181SuccessResponse(MESSAGETransactionClient transaction, Message resp) {
        Logger.d("answered " + resp.getMethod());
    }

    @Override
    public void onTransGB28181FailureResponse(MESSAGETransactionClient transaction, Message resp) {
    }

    @Override
    public void onTransGB28181Timeout(MESSAGETransactionClient transaction) {
    }

    /**
     * Builds (not sends) the INVITE of a voice broadcast (GB/T 28181 9.12): from the target
     * channel to the voice source, offering to receive G.711A audio on the local voice port.
     */
    @Override
    public Message onReceiveInvite(Message request) {
        String body = request.getBody();
        // Source and target come from the XML body; an empty match falls back to realm_orig and to
        // this camera's channel id.
        String source = XMLUtil.getSubUtilSimple(body, "<SourceID>(.*?)</SourceID>");
        String target = XMLUtil.getSubUtilSimple(body, "<TargetID>(.*?)</TargetID>");
        if (source.isEmpty()) source = profile.realm_orig;
        if (target.isEmpty()) target = profile.channelId;
        String localIp = provider.getViaAddress();
        // Offers to receive (recvonly) payload type 8, G.711 A-law at 8000 Hz, on the voice
        // server's port.
        String sdp = "v=0\r\no=" + target + " 0 0 IN IP4 " + localIp + "\r\ns=Play\r\nc=IN IP4 " + localIp
                + "\r\nt=0 0\r\nm=audio " + Receiver.getVoicePort() + " RTP/AVP 8\r\na=recvonly\r\n"
                + "a=rtpmap:8 PCMA/8000\r\ny=0100000001\r\nf=v/////a/1/8/1\r\n";
        // Request-URI and To address the voice source in the realm with no port; From is the
        // target channel, Contact the target at the local IP and SIP port.
        SipURL to = new SipURL(source, profile.realm, -1);
        Message invite = BaseMessageFactory.createRequest(provider, "INVITE", to, new NameAddress(to),
                new NameAddress(new SipURL(target, profile.realm, -1)),
                new NameAddress(new SipURL(target, localIp, provider.getPort())),
                SipProvider.pickCallId(), SipProvider.pickCSeq(), SipProvider.pickTag(), null, "application/sdp", sdp);
        // Pairs sender and receiver with stream number 0, e.g. source 3402 and target 1301 give
        // "3402:0,1301:0".
        invite.setHeader(new Header("Subject", source + ":0," + target + ":0"));
        return invite;
    }

    /** Unregisters (reusing the last challenge), stops the timers and closes the SIP port. */
    void halt() {
        // Without a provider start never opened the port, so there is nothing to stop.
        if (provider == null) return;
        provider.execute(() -> {
            if (refresh != null) refresh.cancel(false);
            if (keepalive != null) keepalive.cancel(false);
            // Only a registered device unregisters; the REGISTER with expires 0 reuses the
            // Call-ID, the next CSeq and the stored challenge.
            if (registered) sendRegister(0);
            registered = false;
        });
        provider.halt();
    }
}
