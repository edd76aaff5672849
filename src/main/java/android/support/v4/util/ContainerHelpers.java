package android.support.v4.util;

/**
 * 数组容器的共用工具：空数组、分配大小与二分查找
 */
class ContainerHelpers {
    /**
     * Shared zero-length arrays, so empty containers need not allocate their own; nothing can ever
     * be stored in them.
     */
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Array size to allocate for n ints: the smallest 2^i - 12 bytes that holds them, so a grown
     * array fills a memory block. Example: 10 gives 13, 14 gives 29.
     */
    static int idealIntArraySize(int n) {
        int need = n * 4;
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return ((1 << i) - 12) / 4;
            }
        }
        return n;
    }

    /**
     * Binary search over the first size keys, which are sorted. Returns the index of key, or
     * ~(insertion point) when it is absent.
     */
    static int binarySearch(int[] keys, int size, int key) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint right even when lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midVal = keys[mid];

            if (midVal < key) {
                lo = mid + 1;
            } else if (midVal > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // lo is never negative, so a miss always returns a negative number; size 0 gives ~0 = -1.
        return ~lo;
    }
}
