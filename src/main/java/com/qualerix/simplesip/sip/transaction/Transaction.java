package com.qualerix.simplesip.sip.transaction;

import com.qualerix.simplesip.sip.message.Message;
import com.qualerix.simplesip.sip.provider.ConnectionIdentifier;
import com.qualerix.simplesip.sip.provider.SipProvider;
import com.qualerix.simplesip.sip.provider.SipProviderListener;
import com.qualerix.simplesip.sip.provider.TransactionIdentifier;

/** A SIP transaction (RFC 3261 section 17): a request and the messages that belong to it. */
public abstract class Transaction implements SipProviderListener {
    /** Timer T1 (RTT estimate) and T2 (longest non-INVITE retransmit interval), in ms. */
    public static final long T1 = 500, T2 = 4000;

    protected SipProvider sip_provider;
    protected Message request;
    protected ConnectionIdentifier connection_id;
    protected TransactionIdentifier transaction_id;

    protected Transaction(SipProvider sip_provider) {
        this.sip_provider = sip_provider;
    }

    public Message getRequestMessage() {
        return request;
    }

    /** Stops the transaction; it then ignores further messages. */
    public void terminate() {
        if (transaction_id != null) sip_provider.removeSipProviderListener(transaction_id);
    }
}
