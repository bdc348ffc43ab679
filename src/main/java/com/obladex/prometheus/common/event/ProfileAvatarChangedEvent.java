package com.obladex.prometheus.common.event;

/**
 * Post event when the avatar changed.
 * */
public class ProfileAvatarChangedEvent {
}
