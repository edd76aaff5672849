package android.support.v4.view.a;

import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * SDK 19 的 AccessibilityNodeProvider 桥接：在 j 的基础上加上焦点查找
 */
class k {
    interface a extends j.a {
        Object b(int focus);
    }

    static AccessibilityNodeProvider a(final a focusBridge) {
        return new j.Provider(focusBridge) {
            @Override
            public AccessibilityNodeInfo findFocus(int focus) {
                return (AccessibilityNodeInfo) focusBridge.b(focus);
            }
        };
    }
}
