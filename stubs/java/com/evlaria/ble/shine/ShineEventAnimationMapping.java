// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine;

/**
 * Which animation the tracker plays for one user event.
 */
public class ShineEventAnimationMapping {
    public short mEventNumber;
    public short mAnimationNumber;
}
