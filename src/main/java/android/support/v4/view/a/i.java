package android.support.v4.view.a;

import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 *  AccessibilityNodeProvider 的兼容封装
 */
public class i {
    /**
     * Chosen once by SDK level in the static block below.
     */
    private static a a;

    /**
     * The platform provider object, or null when built by d.
     */
    private final Object b;

    public static final int HOST_VIEW_ID = -1;

    /**
     * Creates a new instance wrapping an <code>View
     * .AccessibilityNodeProvider</code>
     *
     * @param provider The <code>AccessibilityNodeProvider</code>.
     */
    public i(Object provider) {
        this.b = provider;
    }

    /**
     * 创建一个新实例，并按系统版本生成对应的 provider
     */
    public i() {
        // a.a(this) builds a platform object whose callbacks forward to this instance. Below SDK
        // 16 it is null.
        this.b = a.a(this);
    }

    /**
     * Returns a {@link android.support.v4.view.a.b} object that
     * represents the virtual view with the given <code>virtualViewId</code>.
     * <p>
     * The default implementation always returns <code>null</code>.
     * </p>
     *
     * @param virtualViewId The id of the node.
     * @return An {@link android.support.v4.view.a.b} instance.
     */
    public android.support.v4.view.a.b a(int virtualViewId) {
        return null;
    }

    /**
     * Gets the underlying <code>AccessibilityNodeProvider</code>.
     *
     * @return The instance.
     */
    public Object a() {

        return b;
    }

    /**
     * Find {@link android.support.v4.view.a.b}s by text.
     * <p>
     * The default implementation always returns <code>null</code>.
     * </p>
     *
     * @param text The searched text.
     * @param virtualViewId The root id to start search from.
     * @return A list of node info.
     */
    public List<android.support.v4.view.a.b> a(
            String text, int virtualViewId) {
        return null;
    }

    /**
     * 在指定的虚拟视图上执行动作。
     * <p>
     * 默认实现总是返回 <code>false</code>.
     * </p>
     *
     * @param virtualViewId The unique id in a virtual hierarchy.
     * @param action        The action to perform.
     * @param arguments     Optional action arguments.
     * @return Whether the action was performed.
     */
    public boolean a(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * 查找具有指定焦点类型的视图
     * <p>
     * 默认实现总是返回 <code>null</code>.
     * </p>
     *
     * @param focus         The type of focus to find. One of {@link android.view
     *                      .accessibility.AccessibilityNodeInfo#FOCUS_INPUT} or {@link android.view.accessibility
     *                      .AccessibilityNodeInfo#FOCUS_ACCESSIBILITY}.
     * @return The node info of the focused view or null.
     * @see android.view.accessibility.AccessibilityNodeInfo#FOCUS_INPUT
     * @see android.view.accessibility.AccessibilityNodeInfo#FOCUS_ACCESSIBILITY
     */
    public android.support.v4.view.a.b b(int focus) {
        return null;
    }

    static {
        // SDK 19 and up use c, which also forwards focus search. SDK 16 to 18 use b, and anything
        // older uses d.
        if (Build.VERSION.SDK_INT >= 19) {
            a = new c();
        } else if (Build.VERSION.SDK_INT >= 16) {
            a = new b();
        } else {
            a = new d();
        }
    }

    static interface a {
        public Object a(i provider);
    }

    static class d implements a {

        @Override
        public Object a(i provider) {
            // No platform provider exists below SDK 16, so a() returns null.
            return null;
        }

    }

    private static class b extends d {

        @Override
        public Object a(final i provider) {
            // Each callback forwards to provider and unwraps compat nodes with a() before handing
            // them to the platform.
            return j.a(new j.a() {
                @Override
                public List<Object> a(String text, int virtualViewId) {
                    List<android.support.v4.view.a.b> compatInfos = provider.a(
                            text, virtualViewId);
                    // A null result passes through as null, not as an empty list.
                    if (compatInfos == null) {
                        return null;
                    }
                    List<Object> infos = new ArrayList<Object>();
                    final int infoCount = compatInfos.size();
                    for (int i = 0; i < infoCount; i++) {
                        android.support.v4.view.a.b compatInfo = compatInfos.get(i);
                        // Every element must be non-null, because a() is called on each one.
                        infos.add(compatInfo.a());
                    }
                    return infos;
                }

                @Override
                public Object a(int virtualViewId) {
                    android.support.v4.view.a.b compatInfo = provider.a(
                            virtualViewId);
                    return (compatInfo == null) ? null : compatInfo.a();
                }

                @Override
                public boolean a(int virtualViewId, int action, Bundle arguments) {
                    return provider.a(virtualViewId, action, arguments);
                }
            });
        }
    }

    private static class c extends d {

        @Override
        public Object a(final i provider) {
            // Same forwarding as b, plus the focus search callback.
            return k.a(new k.a() {

                @Override
                public List<Object> a(String text, int virtualViewId) {
                    List<android.support.v4.view.a.b> compatInfos = provider.a(
                            text, virtualViewId);
                    if (compatInfos == null) {
                        return null;
                    }
                    List<Object> infos = new ArrayList<Object>();
                    final int infoCount = compatInfos.size();
                    for (int i = 0; i < infoCount; i++) {
                        android.support.v4.view.a.b compatInfo = compatInfos.get(i);
                        infos.add(compatInfo.a());
                    }
                    return infos;
                }

                @Override
                public Object a(int virtualViewId) {
                    android.support.v4.view.a.b compatInfo = provider.a(
                            virtualViewId);
                    return (compatInfo == null) ? null : compatInfo.a();
                }

                @Override
                public boolean a(int virtualViewId, int action, Bundle arguments) {
                    return provider.a(virtualViewId, action, arguments);
                }
                
                // Focus search is forwarded only on SDK 19 and up.
                @Override
                public Object b(int focus) {
                    android.support.v4.view.a.b compat = provider.b(focus);
                    return (compat == null) ? null : compat.a();
                }
            });
        }
    }
}
