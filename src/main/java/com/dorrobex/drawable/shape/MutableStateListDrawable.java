package com.dorrobex.drawable.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

/**
 * State list that also keeps its drawables keyed by single state value, so one state's drawable
 * can be swapped.
 */
public class MutableStateListDrawable extends StateListDrawable {

    private SparseArray<Drawable> stateDrawables = new SparseArray<>();

    /**
     * Returns a new drawable rather than changing this one; a state not yet present is not added,
     * and the new list follows the key order of the map, with the default entry last, not the
     * original order.
     */
    public MutableStateListDrawable replaceStateDrawable(int state, Drawable drawable) {
        SparseArray<Drawable> sd = this.stateDrawables;
        int N = sd.size();

        MutableStateListDrawable newDrawable = new MutableStateListDrawable();

        for (int i = 0; i < N; i++) {
            int state_ = sd.keyAt(i);
            Drawable drawable_ = sd.valueAt(i);
            
            if (state_ == -1) {
                continue;
            }

            if (state_ == state) {
                drawable_ = drawable;
            }

            int[] stateSet = new int[0];

            // Key -1 becomes an empty set, which in a state list matches any state.
            if (state_ != -1) {
                stateSet = new int[]{state_};
            }

            newDrawable.addState(stateSet, drawable_);
        }

        // The default entry matches any state, so it goes last to avoid shadowing the others.
        int defaultIndex = sd.indexOfKey(-1);
        if (defaultIndex >= 0) {
            newDrawable.addState(new int[0], state == -1 ? drawable : sd.valueAt(defaultIndex));
        }

        return newDrawable;
    }

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        super.addState(stateSet, drawable);

        // Entries with null or empty state sets are kept in the map under key -1.
        if (stateSet == null || stateSet.length == 0) {
            stateDrawables.put(-1, drawable);
            return;
        }

        // Each state in a multi-state set is stored on its own, so replacing rebuilds the entries
        // as single-state ones.
        for (int state : stateSet) {
            stateDrawables.put(state, drawable);
        }
    }

    @Override
    public Drawable getStateDrawable(int idx) {
        return stateDrawables.get(idx);
    }
}
