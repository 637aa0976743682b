package com.sybedex.core.api.callbacks;

/**
 * A chat that a post can be sent to; this app has no chat, so it declares nothing.
 */
public interface IChat {
}
