// Stand-in for Facebook's profile picture view: the app only uses its TAG as a log tag.
package com.facebook.login.widget;

/**
 * Unlike Facebook's view, this stub is not a View and holds only TAG.
 */
public class ProfilePictureView {

    public static final String TAG = "ProfilePictureView";
}
