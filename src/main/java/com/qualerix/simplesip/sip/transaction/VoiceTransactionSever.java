/*
 * Holds the state of one voice call. setInviteInfo stores a call id, an INVITE message and that
 * INVITE's own Call-ID, which isSameCallId and isByeCallId compare against. sendInviteRequest
 * sends the stored INVITE to the address in a request's Via header. onReceivedMessage sends an ACK
 * for an incoming message and reports the SDP address and audio port to the
 * AudioPortReturnListener. returnBye replies 200 and tells the listener that reception stopped.
 */
package com.qualerix.simplesip.sip.transaction;

import android.text.TextUtils;

import com.qualerix.simplesip.net.IpAddress;
import com.qualerix.simplesip.sdp.MediaDescriptor;
import com.qualerix.simplesip.sdp.SessionDescriptor;
import com.qualerix.simplesip.sip.address.NameAddress;
import com.qualerix.simplesip.sip.address.SipURL;
import com.qualerix.simplesip.sip.header.ContactHeader;
import com.qualerix.simplesip.sip.header.ViaHeader;
import com.qualerix.simplesip.sip.message.BaseMessage;
import com.qualerix.simplesip.sip.message.BaseMessageFactory;
import com.qualerix.simplesip.sip.message.Message;
import com.qualerix.simplesip.sip.message.SipResponses;
import com.qualerix.simplesip.sip.provider.SipProvider;
import com.qualerix.simplesip.sip.provider.SipProviderListener;
import com.qualerix.simplesip.ua.AudioPortReturnListener;

public class VoiceTransactionSever implements SipProviderListener {

    /**
     * Call-ID header value of the stored INVITE, matched by isByeCallId.
     */
    private String inviteCallId;
    /**
     * Id passed to setInviteInfo, matched by isSameCallId; it need not equal inviteCallId.
     */
    private String callId;
    private Message invite;
    private Message message;
    private AudioPortReturnListener listener;

    /**
     * False before setInviteInfo, and false for a null argument because equals(null) is false.
     */
    public boolean isByeCallId(String callId) {
        if (TextUtils.isEmpty(inviteCallId)) {
            return false;
        }
        return inviteCallId.equals(callId);
    }

    /**
     * Both the stored id and the given id must be non-empty, so nothing matches before
     * setInviteInfo.
     */
    public boolean isSameCallId(String callId) {
        if (TextUtils.isEmpty(this.callId)) {
            return false;
        }
        if (TextUtils.isEmpty(callId)) {
            return false;
        }
        return this.callId.equals(callId);
    }

    /**
     * Acknowledges the received message towards the sender's Via received/rport address and
     * reports the remote connection address and audio port to the listener.
     */
    @Override
    public void onReceivedMessage(SipProvider sipProvider, Message message) {
        // Keeps a copy of the incoming message in the field; the ACK below is built from this
        // copy.
        this.message = new Message(message);
        BaseMessageFactory.createResponse(this.message, 200, SipResponses.reasonOf(200), null);

        SessionDescriptor sessionDescriptor = new SessionDescriptor(this.message.getBody());
        sessionDescriptor.getOrigin();
        SipURL toSipUrl = this.message.getToHeader().getNameAddress().getAddress();
        SipURL fromSipUrl = this.message.getFromHeader().getNameAddress().getAddress();
        ViaHeader viaHeader = this.message.getViaHeader();
        this.message.getContactHeader().getNameAddress();
        new NameAddress(toSipUrl);
        NameAddress fromNameAddress = this.message.getFromHeader().getNameAddress();
        // Keeps the sender's user name but targets the host and port its Via header records as
        // received/rport, which is where the message actually came from.
        NameAddress toNameAddress = new NameAddress(new SipURL(fromSipUrl.getUserName(), viaHeader.getReceived(), viaHeader.getRport()));
        Message ackRequest = BaseMessageFactory.createAckRequest(sipProvider, toSipUrl, this.message.getToHeader().getNameAddress(), this.message.getFromHeader().getNameAddress(),
                toNameAddress, null, null, this.message);
        // Reuses the received Call-ID so the ACK belongs to the same call.
        ackRequest.setCallIdHeader(this.message.getCallIdHeader());
        sipProvider.sendMessage(ackRequest);
        if (listener != null) {
            // Stays 0 if the SDP has no audio media line; if there are several audio lines, the
            // last one wins.
            int port = 0;
            for (MediaDescriptor mediaDescriptor : sessionDescriptor.getMediaDescriptors()) {
                if (mediaDescriptor.getMedia().getType() == 'm' && mediaDescriptor.getMedia().toString().contains("audio")) {
                    port = mediaDescriptor.getMedia().getPort();
                }
            }
            // mIp is this device's address and gbIp is the session-level connection address from
            // the sender's SDP.
            String mIp = IpAddress.localIpAddress;
            String gbIp = sessionDescriptor.getConnection().getAddress();
            listener.result(gbIp, mIp, port);
        }
    }

    /**
     * The 200 reply is sent even when no listener is set.
     */
    public void returnBye(SipProvider sipProvider, Message request) {
        sipProvider.sendMessage(BaseMessageFactory.createResponse(new Message(request), 200, SipResponses.reasonOf(200), null));
        if (listener != null) {
            listener.voiceReceptionStop();
        }
    }

    public void sendInviteRequest(SipProvider sipProvider, Message request) {
        // Returns without sending until setInviteInfo has stored an INVITE.
        if (invite == null) {
            return;
        }
        SipURL toSipUrl = invite.getContactHeader().getNameAddress().getAddress();
        SipURL toUrl = new SipURL(toSipUrl.getUserName(), request.getViaHeader().getReceived(), request.getViaHeader().getRport());
        invite.setContactHeader(new ContactHeader(new NameAddress(toUrl)));
        sipProvider.sendMessage(invite);
    }

    public void setInviteInfo(String callId, Message invite) {
        this.callId = callId;
        this.invite = invite;
        // Taken from the INVITE's own header and set independently of the callId argument.
        this.inviteCallId = invite.getCallIdHeader().getCallId();
    }


    public void setListener(AudioPortReturnListener listener) {
        this.listener = listener;
    }
}
