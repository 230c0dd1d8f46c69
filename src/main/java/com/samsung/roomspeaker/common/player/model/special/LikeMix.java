/*
 * Declares one boolean setter toggling the like-mix flag on an implementer.
 */
package com.samsung.roomspeaker.common.player.model.special;

public interface LikeMix {

    void setLikeMix(boolean likeMix);

}
