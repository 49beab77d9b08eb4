/*
 * Names the certificate flavors that select which bundled certificate asset is loaded.
 */
package com.belvilor.http.authentication;

public interface FlavorType {

    String FLAVOR_TYPE_1 = "access";

    String FLAVOR_TYPE_2 = "gdyd";

}
