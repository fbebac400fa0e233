/*
 * Stand-in for the Facebook Android SDK's ShareContent: the common supertype of what ShareDialog
 * can share.
 */
package com.facebook.share.model;

public abstract class ShareContent {
    ShareContent() {
    }
}
