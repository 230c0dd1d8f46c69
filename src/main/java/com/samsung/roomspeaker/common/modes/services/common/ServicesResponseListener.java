/*
 * Extends ResponseListener with the select-service, sign-in and sign-out callbacks;
 * ServicesResponseParser casts its listener to this type.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface ServicesResponseListener extends ResponseListener, OnSelectCpServiceListener, OnSignInListener,
        OnSignOutListener {
}
