package com.qualerix.simplesip.sip.provider;

import com.qualerix.simplesip.sip.message.Message;

/** Receives the messages the SipProvider dispatches to the identifier it was registered under. */
public interface SipProviderListener {
    void onReceivedMessage(SipProvider sipProvider, Message message);
}
