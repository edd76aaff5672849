package android.support.v4.view.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ITest {
    private final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
    private final AccessibilityNodeInfo other = AccessibilityNodeInfo.obtain();

    @Test
    public void thePlatformProviderForwardsToTheOverrides() {
        i compat = new i() {
            @Override
            public b a(int virtualViewId) {
                return virtualViewId == 7 ? new b(node) : null;
            }

            @Override
            public List<b> a(String text, int virtualViewId) {
                return Arrays.asList(new b(node), new b(other));
            }

            @Override
            public boolean a(int virtualViewId, int action, Bundle arguments) {
                return action == AccessibilityNodeInfo.ACTION_CLICK;
            }

            @Override
            public b b(int focus) {
                return new b(other);
            }
        };
        AccessibilityNodeProvider provider = (AccessibilityNodeProvider) compat.a();
        assertSame(node, provider.createAccessibilityNodeInfo(7));
        assertNull(provider.createAccessibilityNodeInfo(8));
        assertEquals(Arrays.asList(node, other), provider.findAccessibilityNodeInfosByText("kuis", 7));
        assertTrue(provider.performAction(7, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertFalse(provider.performAction(7, AccessibilityNodeInfo.ACTION_FOCUS, null));
        assertSame(other, provider.findFocus(AccessibilityNodeInfo.FOCUS_INPUT));
    }

    @Test
    public void theDefaultsPassNullThrough() {
        AccessibilityNodeProvider provider = (AccessibilityNodeProvider) new i().a();
        assertNull(provider.createAccessibilityNodeInfo(1));
        assertNull(provider.findAccessibilityNodeInfosByText("kuis", 1));
        assertFalse(provider.performAction(1, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertNull(provider.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY));
    }
}
