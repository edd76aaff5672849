/*
 * Robolectric tests that the platform provider built by AccessibilityNodeProviderCompat's
 * no-argument constructor forwards each call to the compat methods and unwraps returned compat
 * nodes into the platform nodes they wrap. One subclass overrides all four methods; the other
 * keeps the defaults, to show null and false pass through unchanged.
 */
package android.support.v4.view.accessibility;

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
public class AccessibilityNodeProviderCompatTest {
    /**
     * Two distinct nodes let assertSame tell which one each call handed back.
     */
    private final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
    private final AccessibilityNodeInfo other = AccessibilityNodeInfo.obtain();

    @Test
    public void thePlatformProviderForwardsToTheOverrides() {
        AccessibilityNodeProviderCompat compat = new AccessibilityNodeProviderCompat() {
            @Override
            public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
                return virtualViewId == 7 ? new AccessibilityNodeInfoCompat(node) : null;
            }

            @Override
            public List<AccessibilityNodeInfoCompat> findAccessibilityNodeInfosByText(String text,
                    int virtualViewId) {
                return Arrays.asList(new AccessibilityNodeInfoCompat(node),
                        new AccessibilityNodeInfoCompat(other));
            }

            @Override
            public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                return action == AccessibilityNodeInfo.ACTION_CLICK;
            }

            @Override
            public AccessibilityNodeInfoCompat findFocus(int focus) {
                return new AccessibilityNodeInfoCompat(other);
            }
        };
        // findFocus forwarding exists only when KitKatImpl built the provider, so these checks
        // need the runner at SDK 19 or higher.
        AccessibilityNodeProvider provider = (AccessibilityNodeProvider) compat.getProvider();
        assertSame(node, provider.createAccessibilityNodeInfo(7));
        assertNull(provider.createAccessibilityNodeInfo(8));
        // The bridge copies the list element by element in order, so the platform gets node then
        // other, each unwrapped.
        assertEquals(Arrays.asList(node, other),
                provider.findAccessibilityNodeInfosByText("kuis", 7));
        assertTrue(provider.performAction(7, AccessibilityNodeInfo.ACTION_CLICK, null));
        // The override's boolean comes back unchanged: true only for ACTION_CLICK.
        assertFalse(provider.performAction(7, AccessibilityNodeInfo.ACTION_FOCUS, null));
        assertSame(other, provider.findFocus(AccessibilityNodeInfo.FOCUS_INPUT));
    }

    @Test
    public void theDefaultsPassNullThrough() {
        AccessibilityNodeProvider provider =
                (AccessibilityNodeProvider) new AccessibilityNodeProviderCompat().getProvider();
        // The default returns null, which the bridge passes on as null instead of calling getInfo.
        assertNull(provider.createAccessibilityNodeInfo(1));
        // A null list from the default stays null rather than becoming an empty list.
        assertNull(provider.findAccessibilityNodeInfosByText("kuis", 1));
        assertFalse(provider.performAction(1, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertNull(provider.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY));
    }
}
