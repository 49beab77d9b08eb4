/*
 * Callbacks a TransactionClient reports through: a provisional, success or failure response with
 * its message, or a timeout that carries no response.
 */
package com.qualerix.simplesip.sip.transaction;

import com.qualerix.simplesip.sip.message.Message;

public interface TransactionClientListener {
    void onTransProvisionalResponse(TransactionClient transaction, Message resp);

    void onTransSuccessResponse(TransactionClient transaction, Message resp);

    void onTransFailureResponse(TransactionClient transaction, Message resp);

    void onTransTimeout(TransactionClient transaction);
}
