/*
 * Extends the SDK 16 bridge with focus search: newProvider returns a Provider subclass that
 * forwards findFocus to the same callbacks object it gives the base constructor, and casts the
 * result back to a platform node.
 */
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * SDK 19 的 AccessibilityNodeProvider 桥接：在 JellyBeanProviderBridge 的基础上加上焦点查找
 */
class KitKatProviderBridge {
    interface Callbacks extends JellyBeanProviderBridge.Callbacks {
        Object findFocus(int focus);
    }

    static AccessibilityNodeProvider newProvider(final Callbacks focusBridge) {
        return new JellyBeanProviderBridge.Provider(focusBridge) {
            @Override
            public AccessibilityNodeInfo findFocus(int focus) {
                return (AccessibilityNodeInfo) focusBridge.findFocus(focus);
            }
        };
    }
}
