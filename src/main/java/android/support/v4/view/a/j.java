package android.support.v4.view.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * SDK 16 的 AccessibilityNodeProvider 桥接：平台回调转发给 a
 */
class j {
    interface a {
        Object a(int virtualViewId);

        List<Object> a(String text, int virtualViewId);

        boolean a(int virtualViewId, int action, Bundle arguments);
    }

    /**
     * Platform provider whose callbacks forward to bridge. The bridge returns platform nodes as
     * plain objects, which are cast back here.
     */
    static class Provider extends AccessibilityNodeProvider {
        final a bridge;

        Provider(a bridge) {
            this.bridge = bridge;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            return (AccessibilityNodeInfo) bridge.a(virtualViewId);
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            return (List<AccessibilityNodeInfo>) (List<?>) bridge.a(text, virtualViewId);
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return bridge.a(virtualViewId, action, arguments);
        }
    }

    static AccessibilityNodeProvider a(a bridge) {
        return new Provider(bridge);
    }
}
