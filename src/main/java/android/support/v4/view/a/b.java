package android.support.v4.view.a;

/**
 * AccessibilityNodeInfo 的兼容封装
 */
public class b {
    private final Object a;

    /**
     * @param info The platform <code>AccessibilityNodeInfo</code> to wrap.
     */
    public b(Object info) {
        this.a = info;
    }

    /**
     * @return The wrapped platform <code>AccessibilityNodeInfo</code>.
     */
    public Object a() {
        return a;
    }
}
