/*
 * Maps int keys to objects using two parallel arrays kept in ascending key order, searched with
 * ContainerHelpers.binarySearch. Deleting a key does not remove it: the slot's value is replaced
 * by a shared sentinel and a pending flag is set. gc later moves the live entries together, and it
 * runs before any read that uses positions (size, keyAt, valueAt, indexOfKey), so those positions
 * count live entries only. put overwrites an existing key, reuses a deleted slot when the new key
 * lands exactly on it, or shifts the tail right, growing both arrays when they are full.
 */
package android.support.v4.util;

/**
 * int -> Object 的映射表
 */
public class SparseArrayCompat<E> implements Cloneable {
    /**
     * Sentinel placed in d for deleted slots. It is compared by identity, so no value a caller
     * stores can be mistaken for it.
     */
    private static final Object a = new Object();
    /**
     * True while at least one slot holds the sentinel and gc has not yet compacted the arrays.
     */
    private boolean b = false;

    /**
     * Keys sorted ascending in positions 0..e-1. Every binary search depends on this order.
     */
    private int[] c_3;
    /**
     * Values parallel to c_3: d[i] belongs to key c_3[i], or holds the sentinel if that key was
     * deleted.
     */
    private Object[] d;
    /**
     * Number of used slots. Until gc runs, this count includes slots marked as deleted.
     */
    private int e;

    /**
     * 创建一个新的映射表，内部初始容量为10个元素
     */
    public SparseArrayCompat() {
        this(10);
    }

    /**
     * 创建一个新的映射表，内部初始容量为相应数量的元素
     *
     * @param initialCapacity 映射表的初始容量
     */
    public SparseArrayCompat(int initialCapacity) {
        // A zero capacity reuses the empty arrays held by ContainerHelpers instead of allocating
        // new ones.
        if (initialCapacity == 0) {
            c_3 = ContainerHelpers.EMPTY_INTS;
            d = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            // Both arrays take whatever length idealIntArraySize returns for the requested
            // capacity.
            initialCapacity = ContainerHelpers.idealIntArraySize(initialCapacity);
            c_3 = new int[initialCapacity];
            d = new Object[initialCapacity];
        }
        e = 0;
    }

    /**
     * Walks the used slots and moves each live entry down to the next free position o, which keeps
     * keys in order. Example: keys [1,2,3] with 2 deleted become [1,3], and e drops from 3 to 2.
     */
    private void gc() {
        // 移除所有被删除的数据
        int n = e;
        int o = 0;
        int[] keys = this.c_3;
        Object[] values = this.d;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != a) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clearing the old slot means a moved value is referenced from only one place.
                    values[i] = null;
                }

                o++;
            }
        }

        b = false;
        e = o;
    }

    /**
     * 复制当前映射表
     *
     * @return 映射表的副本
     */
    @SuppressWarnings("unchecked")
    public SparseArrayCompat<E> copy() {
        SparseArrayCompat<E> clone = null;
        try {
            // super.clone copies e and b as well, so the copy keeps any pending deleted slots. The
            // arrays are cloned separately so that later writes to one map do not show up in the
            // other, but the stored values themselves are shared.
            clone = (SparseArrayCompat<E>) super.clone();
            clone.c_3 = c_3.clone();
            clone.d = d.clone();
        } catch (CloneNotSupportedException cnse) { /* 不会发生*/ }
        return clone;
    }

    /**
     * 获取指定键对应的值，找不到时返回null
     *
     * @param key 键
     * @return E 值
     */
    public E get(int key) {
        return get(key, null);
    }

    /**
     * 获取指定键对应的值，找不到时返回给定的默认值
     *
     * @param key               键
     * @param valueIfKeyNotFound 找不到时返回的值
     * @return 获取到的值
     */
    @SuppressWarnings("unchecked")
    public E get(int key, E valueIfKeyNotFound) {
        // A negative result means the key is absent. A slot holding the sentinel is also treated
        // as absent.
        int i = ContainerHelpers.binarySearch(c_3, e, key);

        if (i < 0 || d[i] == a) {
            return valueIfKeyNotFound;
        } else {
            return (E) d[i];
        }
    }

    /**
     * 移除指定键的映射（如果存在）
     *
     * @param key 键
     */
    public void delete(int key) {
        // The key stays in c_3, and only its value is marked. Deleting an absent or already
        // deleted key changes nothing.
        int i = ContainerHelpers.binarySearch(c_3, e, key);

        if (i >= 0) {
            if (d[i] != a) {
                d[i] = a;
                b = true;
            }
        }
    }

    /**
     * 获取map中元素的数量
     *
     * @return map中元素的数量
     */
    public int size() {
        // Compacting first means the returned count leaves out deleted entries.
        if (b) {
            gc();
        }

        return e;
    }

    /**
     * 添加元素到map中
     *
     * @param key   键
     * @param value 值
     */
    public void put(int key, E value) {
        int i = ContainerHelpers.binarySearch(c_3, e, key);

        if (i >= 0) {
            d[i] = value;
        } else {
            // The code treats ~i as the insertion point. Example: for keys [2,5,9], putting 7
            // gives insertion point 2, just before 9.
            i = ~i;

            // Reusing a deleted slot keeps the order. Example: keys [2,5,9] with 9 deleted;
            // putting 7 lands at index 2, which holds the sentinel, so key 9 is overwritten with 7
            // and nothing is shifted.
            if (i < e && d[i] == a) {
                c_3[i] = key;
                d[i] = value;
            } else {
                // Compacts only when the arrays are full and deletions are pending, since that may
                // free room without allocating larger arrays.
                if (b && e >= c_3.length) {
                    gc();

                    // gc后需要重新查找插入位置
                    i = ~ContainerHelpers.binarySearch(c_3, e, key);
                }

                // No free slot is left, so both arrays are replaced by larger ones sized by
                // idealIntArraySize(e + 1).
                if (e >= c_3.length) {
                    int n = ContainerHelpers.idealIntArraySize(e + 1);

                    int[] nkeys = new int[n];
                    Object[] nvalues = new Object[n];

                    // 复制到新数组
                    System.arraycopy(c_3, 0, nkeys, 0, c_3.length);
                    System.arraycopy(d, 0, nvalues, 0, d.length);

                    c_3 = nkeys;
                    d = nvalues;
                }

                // Shifts entries i..e-1 one place right to open slot i for the new key.
                if (e - i != 0) {
                    System.arraycopy(c_3, i, c_3, i + 1, e - i);
                    System.arraycopy(d, i, d, i + 1, e - i);
                }

                c_3[i] = key;
                d[i] = value;
                e++;
            }
        }
    }

    /**
     * 清除map所有的值
     */
    public void clear() {
        // Values are nulled so the map no longer holds references to them. The arrays keep their
        // length for reuse.
        int n = e;
        Object[] values = this.d;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        e = 0;
        b = false;
    }

    /**
     * 移除指定键的映射（如果存在）
     *
     * @param key 键
     */
    public void remove(int key) {
        delete(key);
    }

    /**
     * 创建并返回当前映射表的副本
     *
     * @return 当前映射表的副本
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * 获取指定索引处的键
     *
     * @param index 指定位置
     * @return 指定位置的键
     */
    public int keyAt(int index) {
        // The index counts live entries only, from 0 to size()-1.
        if (b) {
            gc();
        }

        // The index is not checked against e, so only indexes below size() refer to live keys.
        return c_3[index];
    }

    /**
     * 根据给定的索引获取元素
     *
     * @param index 指定位置
     * @return E 该位置的值
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (b) {
            gc();
        }

        return (E) d[index];
    }

    /**
     * 返回指定键的索引
     *
     * @param key 一个特定的元素键
     * @return 该键在map中的索引，找不到时为负数
     */
    public int indexOfKey(int key) {
        if (b) {
            gc();
        }

        // Because gc has just run, a non-negative result is a live position that can be passed
        // straight to keyAt or valueAt.
        return ContainerHelpers.binarySearch(c_3, e, key);
    }

    @Override
    public String toString() {
        // size() compacts, so e below is the live count.
        if (size() <= 0) {
            return "{}";
        }

        // Pre-sizes the builder at 28 characters per entry.
        StringBuilder buffer = new StringBuilder(e * 28);
        buffer.append('{');
        for (int i = 0; i < e; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // A value that is this map itself is printed as a label, so toString does not recurse
            // into itself.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
