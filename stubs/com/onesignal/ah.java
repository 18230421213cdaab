// Stand-in for the OneSignal push SDK (com.onesignal.OneSignal): startInit returns a builder whose
// settings init keeps as the current ones. No push service is contacted, nothing is sent.
package com.onesignal;

import android.content.Context;

public class ah {

    /** OSInFocusDisplayOption */
    public enum k {
        Notification
    }

    /** The settings of the last init. */
    static Builder current;

    /** startInit */
    public static Builder a(Context context) {
        return new Builder();
    }

    public static class Builder {
        k inFocusDisplaying;
        boolean unsubscribeWhenNotificationsAreDisabled;

        /** inFocusDisplaying */
        public Builder a(k option) {
            inFocusDisplaying = option;
            return this;
        }

        /** unsubscribeWhenNotificationsAreDisabled */
        public Builder a(boolean unsubscribe) {
            unsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        /** init */
        public void a() {
            current = this;
        }
    }
}
