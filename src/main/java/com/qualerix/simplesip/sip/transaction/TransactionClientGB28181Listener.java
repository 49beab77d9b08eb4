/*
 * Callbacks for the owner of a MESSAGETransactionClient: provisional, success or failure responses
 * with the message, a timeout, and a hook that returns a Message for a received INVITE.
 */
package com.qualerix.simplesip.sip.transaction;

import com.qualerix.simplesip.sip.message.Message;

public interface TransactionClientGB28181Listener {

    void onTransGB28181ProvisionalResponse(MESSAGETransactionClient transaction, Message resp);

    void onTransGB28181SuccessResponse(MESSAGETransactionClient transaction, Message resp);

    void onTransGB28181FailureResponse(MESSAGETransactionClient transaction, Message resp);

    void onTransGB28181Timeout(MESSAGETransactionClient transaction);
    Message onReceiveInvite(Message request);

}
