package android.support.v4.view.accessibility;

/**
 * AccessibilityNodeInfo 的兼容封装
 */
public class AccessibilityNodeInfoCompat {
    /**
     * Stored as given with no type check; the provider bridges cast it to AccessibilityNodeInfo.
     */
    private final Object mInfo;

    /**
     * @param info The platform <code>AccessibilityNodeInfo</code> to wrap.
     */
    public AccessibilityNodeInfoCompat(Object info) {
        this.mInfo = info;
    }

    /**
     * @return The wrapped platform <code>AccessibilityNodeInfo</code>.
     */
    public Object getInfo() {
        return mInfo;
    }
}
