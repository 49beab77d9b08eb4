package com.qualerix.simplesip.sip.provider;

/** A key under which a SipProviderListener is registered; equal when the strings are equal. */
public class Identifier {
    protected final String id;

    public Identifier(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && id.equals(((Identifier) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
