/*
 * Keeps every CheckBox found under this container in a list, in the order it was added, and passes
 * each check change to one group listener. addView lists a box, or every box of an added subtree,
 * before the framework adds the view. The internal hierarchy listener then attaches the shared
 * check listener; on removal it drops the boxes from the list and detaches that listener. A
 * caller's hierarchy listener is stored inside the internal one and called after it, so it never
 * displaces it. getNode turns the checked boxes into a form value, and refresh unchecks them all.
 */
package com.dorrobex.checkbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.a.i.event.FormValue;
import com.dorrobex.component.NodeHost;
import com.dorrobex.ui.container.ContainerLayout;
import com.torlalia.jeeplus.onelogistics.R;

import java.util.ArrayList;

class CheckBoxGroup extends ContainerLayout implements NodeHost {
    /**
     * Backs getCheckBox and getCount; filled by addView and collectCheckBoxes, and purged of
     * removed boxes by the hierarchy listener.
     */
    private ArrayList<CheckBox> checkBoxes;
    /**
     * Starts at View.NO_ID; set to the id of a box that is added already checked, and to the id of
     * any box whose state changes, whether it becomes checked or unchecked.
     */
    private int checkedId = View.NO_ID;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Wraps any listener passed to setOnHierarchyChangeListener and forwards each event to it.
     */
    private HierarchyListener hierarchyListener;
    private OnItemCheckedListener groupListener;

    public CheckBoxGroup(Context context) {
        super(context);
        init();
    }

    // The last direct CheckBox child is kept, unless a nested ViewGroup is reached, whose result is returned.
    public static CheckBox findFirstCheckBox(final ViewGroup parent) {
        CheckBox checkBox = null;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof CheckBox) {
                checkBox = (CheckBox) child;
            } else if (child instanceof ViewGroup) {
                // The first nested ViewGroup ends the scan, and its result replaces any box found
                // before it, even when that result is null.
                checkBox = findFirstCheckBox((ViewGroup) child);
                findFirstCheckBox((ViewGroup) child);
                break;
            }
        }
        return checkBox;
    }

    private void onCheckChanged(int checkedId, boolean checked) {

    }

    private void setCheckedId(int id) {
        checkedId = id;
    }

    /**
     * Walks the subtree depth first, listing each CheckBox in layout order and updating checkedId
     * the same way addView does, so with several checked boxes the last one found wins.
     */
    private void collectCheckBoxes(ViewGroup group) {
        final int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) child;
                checkBoxes.add(checkBox);
                if (checkBox.isChecked()) {
                    if (checkedId != View.NO_ID) {
                        onCheckChanged(checkedId, false);
                    }
                    setCheckedId(checkBox.getId());
                }
            } else if (child instanceof ViewGroup) {
                collectCheckBoxes((ViewGroup) child);
            }
        }
    }

    /**
     * Handles a subtree added directly to this group; nested boxes get the shared listener here
     * because the hierarchy listener only acts on this group's own children.
     */
    private void attachListeners(ViewGroup group) {
        final int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) child;
                if (checkBox.getId() == View.NO_ID) {
                    // An id-less box takes its hash code as id, so setCheckedId records a value
                    // other than NO_ID for it.
                    checkBox.setId(checkBox.hashCode());
                }
                checkBox.setOnCheckedChangeListener(checkedListener);
            } else if (child instanceof ViewGroup) {
                attachListeners((ViewGroup) child);
            }
        }
    }

    /**
     * Mirror of collectCheckBoxes for a removed subtree; ArrayList.remove drops only the first
     * matching entry.
     */
    private void detachCheckBoxes(ViewGroup group) {
        final int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof CheckBox) {
                checkBoxes.remove(child);
                ((CheckBox) child).setOnCheckedChangeListener(null);
            } else if (child instanceof ViewGroup) {
                detachCheckBoxes((ViewGroup) child);
            }
        }
    }

    /**
     * Runs from the constructor; the check listener must exist before any child is added, because
     * the hierarchy listener attaches it.
     */
    private void init() {
        checkedListener = new CheckedListener();
        // Skips creating a second wrapper if setOnHierarchyChangeListener has already made one.
        if (hierarchyListener == null) {
            hierarchyListener = new HierarchyListener();
            super.setOnHierarchyChangeListener(hierarchyListener);
        }
        checkBoxes = new ArrayList<>();
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Valid indexes run from 0 to getCount() - 1; others throw IndexOutOfBoundsException from the
     * list.
     */
    public CheckBox getCheckBox(int index) {
        return checkBoxes.get(index);
    }

    public void setGroupListener(OnItemCheckedListener groupListener) {
        this.groupListener = groupListener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Boxes are listed before super.addView, so the list already holds them when the hierarchy
        // listener fires for the added child.
        if (child instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) child;
            checkBoxes.add(checkBox);
            if (checkBox.isChecked()) {
                if (checkedId != View.NO_ID) {
                    onCheckChanged(checkedId, false);
                }
                setCheckedId(checkBox.getId());
            }
        } else if (child instanceof ViewGroup) {
            collectCheckBoxes((ViewGroup) child);
        }
        super.addView(child, index, params);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // Only the forwarded listener changes; the internal one stays installed, and passing null
        // just stops forwarding.
        if (hierarchyListener == null) {
            hierarchyListener = new HierarchyListener();
            super.setOnHierarchyChangeListener(hierarchyListener);
        }
        hierarchyListener.listener = listener;
    }

    @Override
    public FormValue getNode() {
        // Without a component id the group takes no part in the form.
        String name = ViewBuilder.getComponentId(this);
        if (name == null) return null;
        ArrayList<String> values = new ArrayList<>();
        final int count = getCount();
        for (int i = 0; i < count; ++i) {
            // Indexes follow the order in which boxes were added; removed boxes are dropped.
            CheckBox box = getCheckBox(i);
            if (box.isChecked()) {
                // The tag stored under this resource key is the box's submitted value; a tag of
                // any type other than String throws ClassCastException.
                String tag = (String) box.getTag(R.color.notification_icon_bg_color);
                if (tag == null) {
                    tag = "on";
                }
                values.add(tag);
            }
        }
        // Example: boxes tagged "a" (checked), untagged (checked) and "b" (unchecked) give ["a",
        // "on"]; with no checked box the result is null.
        if (values.size() == 0) return null;
        return new FormValue(name, values);
    }

    @Override
    public void refresh() {
        // Each box that was checked fires the check listener as it is cleared, so the group
        // listener hears one event per box that changes.
        for (CheckBox box : checkBoxes) {
            box.setChecked(false);
        }
    }

    public int getCount() {
        return checkBoxes.size();
    }

    @Override
    public String toString() {
        return "[checkbox-group]";
    }

    public interface OnItemCheckedListener {
        void onItemChecked(CheckBoxGroup group, CompoundButton child);
    }

    /**
     * Acts only on children whose parent is this group, and forwards every event afterwards.
     */
    private class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener listener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Boxes arriving here were already listed by addView; this step only ensures an id and
            // attaches the shared listener.
            if (parent == CheckBoxGroup.this && child instanceof CheckBox) {
                if (child.getId() == View.NO_ID) child.setId(child.hashCode());
                CheckBox box = (CheckBox) child;
                box.setOnCheckedChangeListener(checkedListener);
            } else if (parent == CheckBoxGroup.this && child instanceof ViewGroup) {
                attachListeners((ViewGroup) child);
            }
            if (listener != null) {
                listener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            CheckBox checkBox = null;
            if (parent == CheckBoxGroup.this && child instanceof CheckBox) {
                checkBox = (CheckBox) child;
            } else if (parent == CheckBoxGroup.this && child instanceof ViewGroup) {
                // Every CheckBox of a removed subtree is dropped from the list and loses its listener.
                detachCheckBoxes((ViewGroup) child);
            }
            // A directly removed box is unlisted and loses the listener, so later clicks on it no
            // longer reach the group.
            if (checkBox != null) {
                checkBoxes.remove(checkBox);
                checkBox.setOnCheckedChangeListener(null);
            }
            if (listener != null) {
                listener.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * Shared by every listed box; it records the changed box's id and notifies the group listener
     * on both checking and unchecking.
     */
    private class CheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setCheckedId(buttonView.getId());
            if (groupListener != null) {
                groupListener.onItemChecked(CheckBoxGroup.this, buttonView);
            }
        }
    }
}
