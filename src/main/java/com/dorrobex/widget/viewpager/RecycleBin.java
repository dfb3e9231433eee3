package com.dorrobex.widget.viewpager;

import android.util.SparseArray;

/**
 * Pools objects by type so they can be reused. Scrap slots are moved into the pools and keyed by
 * their slot index.
 */
class RecycleBin {

    /**
     * Pools of recycled objects, one SparseArray per object type, indexed by
     * the type number
     */
    private SparseArray<Object> pools[];

    /**
     * Pool used when there is only one object type
     */
    private SparseArray<Object> currentPool;

    /**
     * The number of object types
     */
    private int typeCount;

    /**
     * Scrap objects waiting to be moved into the pools
     */
    private Object scrapViews[] = new Object[0];

    /**
     * Pool index of each scrap object
     */
    private int scrapTypes[] = new int[0];

    /**
     * Trims each pool to at most as many entries as there are scrap slots,
     * removing entries from the end
     */
    private void trimPools() {
        // Each pool may hold at most one entry per scrap slot.
        int cacheSize = scrapViews.length;
        final int countOfPools = typeCount;
        final SparseArray<Object> pools[] = this.pools;
        for (int poolNumber = 0; poolNumber < countOfPools; poolNumber++) {
            SparseArray<Object> pool = pools[poolNumber];
            int size = pool.size();
            // This is zero or negative when the pool is within limits, and then nothing is
            // removed.
            int itemCountToRemoveFromPool = size - cacheSize;
            int i = size - 1;
            int iteration = 0;
            // Removes entries from the end, counting down from the highest index.
            while (iteration < itemCountToRemoveFromPool) {
                int key = pool.keyAt(i);
                pool.remove(key);
                iteration++;
                i--;
            }
        }
    }

    /**
     * Moves the scrap objects into their pools, then trims the pools to keep
     * them from growing indefinitely
     */
    void moveToPools() {
        Object scrapViewsLocal[] = scrapViews;
        int scrapTypesLocal[] = scrapTypes;
        final int scrapTypeCount = typeCount;
        boolean multipleObjectTypeCount = scrapTypeCount > 1;
        SparseArray<Object> pool = currentPool;
        // Each scrap slot is cleared (null, type -1) whether or not its type is valid. Objects
        // with a negative type are dropped.
        for (int i = scrapViewsLocal.length - 1; i >= 0; i--) {
            Object view = scrapViewsLocal[i];
            if (view != null) {
                int whichPool = scrapTypesLocal[i];
                scrapViewsLocal[i] = null;
                scrapTypesLocal[i] = -1;
                if (isValidType(whichPool)) {
                    if (multipleObjectTypeCount) {
                        // With a single type, currentPool (pools[0]) is used for every object.
                        pool = pools[whichPool];
                    }
                    pool.put(i, view);
                }
            }
        }
        trimPools();
    }


    /**
     * Must be called before moveToPools, which reads the pools. A count below 1 throws an
     * exception.
     */
    void setTypeCount(int typeCount) {
        if (typeCount < 1) {
            throw new IllegalArgumentException("Can't have a objectTypeCount < 1");
        }
        final SparseArray<Object>[] pools = new SparseArray[typeCount];
        for (int i = 0; i < typeCount; i++) {
            pools[i] = new SparseArray<>();
        }
        this.typeCount = typeCount;
        this.currentPool = pools[0];
        this.pools = pools;
    }

    boolean isValidType(int whichPool) {
        return whichPool >= 0;
    }

}
