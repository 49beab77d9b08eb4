/*
 * Drives one outgoing non-INVITE request until a final response or a timeout. request() registers
 * it under its branch-method id, sends the request and arms the timers, all of which run on the
 * provider's thread. Responses and timer tasks check the shared done flag. terminate() sets that
 * flag, cancels both timers and removes the listener, so late responses and timer firings are
 * ignored.
 */
package com.qualerix.simplesip.sip.transaction;

import com.qualerix.simplesip.sip.message.Message;
import com.qualerix.simplesip.sip.provider.SipProvider;

import java.util.concurrent.ScheduledFuture;

/**
 * A non-INVITE client transaction (RFC 3261 17.1.2): sends the request, resends it over UDP
 * (T1 doubling up to T2) until a final response, and times out after 64*T1.
 */
public class TransactionClient extends Transaction {
    private final TransactionClientListener listener;
    private ScheduledFuture<?> retransmission;
    private ScheduledFuture<?> timeout;
    private boolean done;

    public TransactionClient(SipProvider sip_provider, Message request, TransactionClientListener listener) {
        super(sip_provider);
        this.request = new Message(request);
        this.listener = listener;
        // The id comes from the kept request's top Via branch and method, so the branch must be
        // set before construction.
        this.transaction_id = this.request.getTransactionId();
    }

    /** Starts the transaction; call it on the provider's thread or before any response can come. */
    public void request() {
        sip_provider.addSipProviderListener(transaction_id, this);
        sip_provider.sendMessage(request);
        // Resending is needed only over UDP.
        if ("UDP".equals(sip_provider.getTransportProtocol())) retransmit(T1);
        timeout = sip_provider.schedule(() -> {
            if (done) return;
            terminate();
            if (listener != null) listener.onTransTimeout(this);
        }, 64 * T1);
    }

    private void retransmit(long interval) {
        retransmission = sip_provider.schedule(() -> {
            if (done) return;
            sip_provider.sendMessage(request);
            // The intervals run 500, 1000, 2000, 4000, 4000 ms and so on, until the 64*T1 = 32000
            // ms timeout terminates the transaction.
            retransmit(Math.min(2 * interval, T2));
        }, interval);
    }

    @Override
    public void onReceivedMessage(SipProvider provider, Message msg) {
        if (done || !msg.isResponse()) return;
        int code = msg.getStatusLine().getCode();
        // A provisional response leaves both timers running.
        if (code < 200) {
            if (listener != null) listener.onTransProvisionalResponse(this, msg);
            return;
        }
        terminate();
        if (listener == null) return;
        if (code < 300) listener.onTransSuccessResponse(this, msg);
        else listener.onTransFailureResponse(this, msg);
    }

    @Override
    public void terminate() {
        // done is set first, so a timer task already queued sees it and returns without acting.
        done = true;
        if (retransmission != null) retransmission.cancel(false);
        if (timeout != null) timeout.cancel(false);
        super.terminate();
    }
}
