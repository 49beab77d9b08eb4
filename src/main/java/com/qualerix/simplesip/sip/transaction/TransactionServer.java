package com.qualerix.simplesip.sip.transaction;

import com.qualerix.simplesip.sip.message.Message;
import com.qualerix.simplesip.sip.provider.SipProvider;
import com.qualerix.simplesip.sip.provider.TransactionIdentifier;

/**
 * Server side for the requests of one method (RFC 3261 17.2): passes each new request to the
 * listener and answers a retransmitted one with the last response again instead.
 */
public class TransactionServer extends Transaction {
    private final String method;
    private final TransactionServerListener listener;
    private Message lastResponse;

    public TransactionServer(SipProvider sip_provider, String method, TransactionServerListener listener) {
        super(sip_provider);
        this.method = method;
        this.listener = listener;
    }

    public void listen() {
        sip_provider.addSipProviderListener(new TransactionIdentifier(method), this);
    }

    @Override
    public void onReceivedMessage(SipProvider provider, Message msg) {
        if (!msg.isRequest()) return;
        if (msg.getTransactionId().equals(transaction_id)) {
            if (lastResponse != null) sip_provider.sendMessage(lastResponse, connection_id);
            return;
        }
        request = new Message(msg);
        transaction_id = msg.getTransactionId();
        connection_id = msg.getConnectionId();
        lastResponse = null;
        listener.onTransRequest(this, msg);
    }

    /** Sends a response to the current request and keeps it for retransmitted requests. */
    public void respondWith(Message response) {
        lastResponse = response;
        sip_provider.sendMessage(response, connection_id);
    }

    @Override
    public void terminate() {
        sip_provider.removeSipProviderListener(new TransactionIdentifier(method));
    }
}
