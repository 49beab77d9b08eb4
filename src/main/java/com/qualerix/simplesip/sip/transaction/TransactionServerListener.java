/*
 * Callback that passes each request a TransactionServer receives on to its listener.
 */
package com.qualerix.simplesip.sip.transaction;

import com.qualerix.simplesip.sip.message.Message;

public interface TransactionServerListener {


    void onTransRequest(TransactionServer transaction, Message request);
}
