package com.qualerix.simplesip.sip.provider;

/** A transaction (branch-method) or, given just a method name, every request of that method. */
public class TransactionIdentifier extends Identifier {
    public TransactionIdentifier(String id) {
        super(id);
    }
}
