package android.support.v4.view.accessibility;

import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 *  AccessibilityNodeProvider 的兼容封装
 */
public class AccessibilityNodeProviderCompat {
    /**
     * Chosen once by SDK level in the static block below.
     */
    private static ProviderImpl IMPL;

    /**
     * The platform provider object, or null when built by StubImpl.
     */
    private final Object mProvider;

    public static final int HOST_VIEW_ID = -1;

    /**
     * Creates a new instance wrapping an <code>View
     * .AccessibilityNodeProvider</code>
     *
     * @param provider The <code>AccessibilityNodeProvider</code>.
     */
    public AccessibilityNodeProviderCompat(Object provider) {
        // Stores the object as given; no forwarding from it to this instance's methods is set up.
        this.mProvider = provider;
    }

    /**
     * 创建一个新实例，并按系统版本生成对应的 provider
     */
    public AccessibilityNodeProviderCompat() {
        // IMPL.newProvider(this) builds a platform object whose callbacks forward to this instance.
        // Below SDK 16 it is null.
        this.mProvider = IMPL.newProvider(this);
    }

    /**
     * Returns a {@link AccessibilityNodeInfoCompat} object that
     * represents the virtual view with the given <code>virtualViewId</code>.
     * <p>
     * The default implementation always returns <code>null</code>.
     * </p>
     *
     * @param virtualViewId The id of the node.
     * @return An {@link AccessibilityNodeInfoCompat} instance.
     */
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        // Subclasses override this; a null result reaches the platform as null.
        return null;
    }

    /**
     * Gets the underlying <code>AccessibilityNodeProvider</code>.
     *
     * @return The instance.
     */
    public Object getProvider() {

        // Null for the no-argument constructor below SDK 16, since StubImpl makes no platform
        // object.
        return mProvider;
    }

    /**
     * Find {@link AccessibilityNodeInfoCompat}s by text.
     * <p>
     * The default implementation always returns <code>null</code>.
     * </p>
     *
     * @param text The searched text.
     * @param virtualViewId The root id to start search from.
     * @return A list of node info.
     */
    public List<AccessibilityNodeInfoCompat> findAccessibilityNodeInfosByText(
            String text, int virtualViewId) {
        // Any list returned must hold no null elements, since each one is unwrapped with
        // getInfo().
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
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        // Reached from the platform only on SDK 16 and up; arguments may be null and pass through
        // unchanged.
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
    public AccessibilityNodeInfoCompat findFocus(int focus) {
        // Only KitKatImpl forwards this, so on SDK 16 to 18 an override is never called by the
        // platform.
        return null;
    }

    static {
        // SDK 19 and up use KitKatImpl, which also forwards focus search. SDK 16 to 18 use
        // JellyBeanImpl, and anything older uses StubImpl.
        if (Build.VERSION.SDK_INT >= 19) {
            IMPL = new KitKatImpl();
        } else if (Build.VERSION.SDK_INT >= 16) {
            IMPL = new JellyBeanImpl();
        } else {
            IMPL = new StubImpl();
        }
    }

    /**
     * One implementation per SDK range; newProvider returns the platform provider object, or null
     * when none exists.
     */
    static interface ProviderImpl {
        public Object newProvider(AccessibilityNodeProviderCompat provider);
    }

    /**
     * Base class of the other implementations; it is used as is only below SDK 16.
     */
    static class StubImpl implements ProviderImpl {

        @Override
        public Object newProvider(AccessibilityNodeProviderCompat provider) {
            // No platform provider exists below SDK 16, so getProvider() returns null.
            return null;
        }

    }

    /**
     * Created only when SDK_INT is 16 or more, and it reaches the SDK 16 provider class only
     * through JellyBeanProviderBridge.
     */
    private static class JellyBeanImpl extends StubImpl {

        @Override
        public Object newProvider(final AccessibilityNodeProviderCompat provider) {
            // Each callback forwards to provider and unwraps compat nodes with getInfo() before
            // handing them to the platform.
            return JellyBeanProviderBridge.newProvider(new JellyBeanProviderBridge.Callbacks() {
                @Override
                public List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
                    List<AccessibilityNodeInfoCompat> compatInfos = provider.findAccessibilityNodeInfosByText(
                            text, virtualViewId);
                    // A null result passes through as null, not as an empty list.
                    if (compatInfos == null) {
                        return null;
                    }
                    List<Object> infos = new ArrayList<Object>();
                    final int infoCount = compatInfos.size();
                    for (int i = 0; i < infoCount; i++) {
                        AccessibilityNodeInfoCompat compatInfo = compatInfos.get(i);
                        // Every element must be non-null, because getInfo() is called on each one.
                        infos.add(compatInfo.getInfo());
                    }
                    return infos;
                }

                @Override
                public Object createAccessibilityNodeInfo(int virtualViewId) {
                    AccessibilityNodeInfoCompat compatInfo = provider.createAccessibilityNodeInfo(
                            virtualViewId);
                    // A null node stays null instead of being unwrapped.
                    return (compatInfo == null) ? null : compatInfo.getInfo();
                }

                @Override
                public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                    return provider.performAction(virtualViewId, action, arguments);
                }
            });
        }
    }

    /**
     * Extends StubImpl, not JellyBeanImpl, so its callbacks repeat JellyBeanImpl's; a change to
     * one has to be made in both.
     */
    private static class KitKatImpl extends StubImpl {

        @Override
        public Object newProvider(final AccessibilityNodeProviderCompat provider) {
            // Same forwarding as JellyBeanImpl, plus the focus search callback.
            return KitKatProviderBridge.newProvider(new KitKatProviderBridge.Callbacks() {

                @Override
                public List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
                    List<AccessibilityNodeInfoCompat> compatInfos = provider.findAccessibilityNodeInfosByText(
                            text, virtualViewId);
                    if (compatInfos == null) {
                        return null;
                    }
                    List<Object> infos = new ArrayList<Object>();
                    final int infoCount = compatInfos.size();
                    for (int i = 0; i < infoCount; i++) {
                        AccessibilityNodeInfoCompat compatInfo = compatInfos.get(i);
                        // Elements must be non-null here too, since getInfo() is called on each.
                        infos.add(compatInfo.getInfo());
                    }
                    return infos;
                }

                @Override
                public Object createAccessibilityNodeInfo(int virtualViewId) {
                    AccessibilityNodeInfoCompat compatInfo = provider.createAccessibilityNodeInfo(
                            virtualViewId);
                    return (compatInfo == null) ? null : compatInfo.getInfo();
                }

                @Override
                public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                    return provider.performAction(virtualViewId, action, arguments);
                }
                
                // Focus search is forwarded only on SDK 19 and up.
                @Override
                public Object findFocus(int focus) {
                    AccessibilityNodeInfoCompat compat = provider.findFocus(focus);
                    // A null result passes through as null.
                    return (compat == null) ? null : compat.getInfo();
                }
            });
        }
    }
}
