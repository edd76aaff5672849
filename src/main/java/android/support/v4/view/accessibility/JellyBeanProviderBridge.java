/*
 * Lets AccessibilityNodeProviderCompat build a platform AccessibilityNodeProvider without its own
 * code naming platform node types. The compat side implements Callbacks, which types nodes as
 * Object, and newProvider wraps those callbacks in a Provider that casts the results back to
 * platform types. KitKatProviderBridge extends Provider with focus search.
 */
package android.support.v4.view.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * SDK 16 的 AccessibilityNodeProvider 桥接：平台回调转发给 Callbacks
 */
class JellyBeanProviderBridge {
    interface Callbacks {
        Object createAccessibilityNodeInfo(int virtualViewId);

        List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId);

        boolean performAction(int virtualViewId, int action, Bundle arguments);
    }

    /**
     * Platform provider whose callbacks forward to bridge. The bridge returns platform nodes as
     * plain objects, which are cast back here.
     */
    static class Provider extends AccessibilityNodeProvider {
        final Callbacks bridge;

        Provider(Callbacks bridge) {
            this.bridge = bridge;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            // Null passes through as null; a returned object that is not an AccessibilityNodeInfo
            // throws ClassCastException here.
            return (AccessibilityNodeInfo) bridge.createAccessibilityNodeInfo(virtualViewId);
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text,
                int virtualViewId) {
            // The cast through List<?> is unchecked, so an element of another type fails only when
            // the platform reads it, not here.
            return (List<AccessibilityNodeInfo>) (List<?>)
                    bridge.findAccessibilityNodeInfosByText(text, virtualViewId);
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return bridge.performAction(virtualViewId, action, arguments);
        }
    }

    static AccessibilityNodeProvider newProvider(Callbacks bridge) {
        return new Provider(bridge);
    }
}
