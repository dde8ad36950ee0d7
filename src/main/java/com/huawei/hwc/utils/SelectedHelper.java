/*
 * Keeps a selection status for each item in a list and drives the colour and enabled state of
 * registered TextViews from it. Items and their statuses live in two parallel lists, objects and
 * flags, indexed alike. selectNum and unselectNum count them, with half-selected items counted as
 * unselected. Most mutating methods repaint through updateColor. It asks the callback whether
 * anything is selected and only touches the views when that answer changes.
 */
package com.huawei.hwc.utils;

import android.content.res.ColorStateList;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectedHelper<T> {
    public static final int STATUS_UNSELECTED = 0;
    public static final int STATUS_SELECTED = 1;
    public static final int STATUS_HALF_SELECTED = 2;
    /**
     * selectColors, unselectColors and views are parallel: index i of each belongs to the same
     * registered TextView.
     */
    private ArrayList<ColorStateList> selectColors = null;
    private ArrayList<ColorStateList> unselectColors = null;
    private ArrayList<TextView> views = null;
    /**
     * flags[i] holds the status of objects[i]. Both lists must change together, or index lookups
     * pair a status with the wrong item.
     */
    private ArrayList<Integer> flags = null;
    private ArrayList<T> objects = null;
    private int selectNum = 0;
    private int unselectNum = 0;
    private SelectedCallBack selectedCallBack;
    /**
     * Colour state last applied to the views; updateColor compares against it to skip repainting.
     */
    private boolean lastIsSelectColor;


    public void regTextViewColor(TextView view, ColorStateList selectColor, ColorStateList unselectColor) {
        // Default rule: views are active while at least one item is selected.
        regTextViewColor(view, selectColor, unselectColor, new SelectedCallBack() {
            @Override
            public boolean haveSelected() {
                  return getSelectNum()>0;
            }
        });
    }

    public void regTextViewColor(TextView view, ColorStateList selectColor, ColorStateList unselectColor,SelectedCallBack selectedCallBack) {
        views.add(view);
        selectColors.add(selectColor);
        unselectColors.add(unselectColor);
        // Only one callback is kept, so registering another view replaces the rule for all views.
        this.selectedCallBack=selectedCallBack;
        if(selectedCallBack != null){
            // Seeded with the opposite of the current answer, so the updateColor call below sees a
            // change and paints every view, including the new one.
            lastIsSelectColor=!selectedCallBack.haveSelected();
        }
        updateColor();
    }

    public void updateColor() {
        if (views.size() < 1)
            return;
        boolean isSelectColor = false;
        // With no callback, the views are treated as unselected.
        if (selectedCallBack!=null){
            isSelectColor=selectedCallBack.haveSelected();
        }
        if (isSelectColor != lastIsSelectColor) {
           for (int i=0;i<views.size();i++){
                if (isSelectColor){
                    views.get(i).setTextColor(selectColors.get(i));
                    views.get(i).setEnabled(true);
                }else {
                    views.get(i).setTextColor(unselectColors.get(i));
                    views.get(i).setEnabled(false);
                }
           }
            lastIsSelectColor=isSelectColor;
        }
    }

    public interface SelectedCallBack{
        public boolean haveSelected();
    }

    public SelectedHelper() {
        selectNum = 0;
        unselectNum = 0;
        flags = new ArrayList<Integer>();
        objects = new ArrayList<T>();
        views = new ArrayList<TextView>();
        selectColors = new ArrayList<ColorStateList>();
        unselectColors = new ArrayList<ColorStateList>();
    }

    public void add(int status, T object) {
        // Objects already present (by equals) are ignored, keeping each object at one index. An
        // unknown status also adds nothing.
        if (objects.contains(object)) {
            return;
        }
        switch (status) {
            case STATUS_SELECTED:
                ++selectNum;
                flags.add(STATUS_SELECTED);
                break;
            case STATUS_UNSELECTED:
                ++unselectNum;
                flags.add(STATUS_UNSELECTED);
                break;
            case STATUS_HALF_SELECTED:
                // Half-selected items count toward unselectNum.
                ++unselectNum;
                flags.add(STATUS_HALF_SELECTED);
                break;
            default:
                return;
        }
        objects.add(object);
        updateColor();
    }

    public void add(boolean flag, T object) {
        if (flag) {
            add(STATUS_SELECTED, object);
        } else {
            add(STATUS_UNSELECTED, object);
        }
    }

    /**
     * Appends without the duplicate check or a repaint, so the views keep their old colours until
     * updateColor next runs.
     */
    public void addData(boolean flag, T object) {
        if (flag) {
            ++selectNum;
            flags.add(STATUS_SELECTED);
        } else {
            ++unselectNum;
            flags.add(STATUS_UNSELECTED);
        }
        objects.add(object);
    }

    /**
     * Unlike add, this does no duplicate check, so an object already present gains a second index.
     * The parameter shadows the field, hence this.objects below.
     */
    public void addAll(int status, ArrayList<T> objects) {
        int count = objects.size();
        switch (status) {
            case STATUS_SELECTED:
                selectNum += count;
                break;
            case STATUS_HALF_SELECTED:
            case STATUS_UNSELECTED:
                unselectNum += count;
                break;
            default:
                return;
        }
        for (int i = 0; i < count; ++i) {
            flags.add(status);
        }
        for (int i = 0; i < count; ++i) {
            this.objects.add(objects.get(i));
        }
        updateColor();
    }

    public void addAll(boolean flag, ArrayList<T> objects) {
        if (flag) {
            addAll(STATUS_SELECTED, objects);
        } else {
            addAll(STATUS_UNSELECTED, objects);
        }
    }

    /**
     * Moves one item between the two counters. Example: index 2 goes from UNSELECTED to SELECTED,
     * so selectNum goes from 1 to 2 and unselectNum from 3 to 2. Moves between UNSELECTED and
     * HALF_SELECTED leave both counters alone, since both count as unselected. Neither counter
     * drops below zero.
     */
    public void setStatus(int i, int status) {
        // An out-of-range index or an unchanged status returns without repainting.
        if (i < 0 || i >= flags.size() || flags.get(i) == status) {
            return;
        }
        switch (status) {
            case STATUS_SELECTED:
                ++selectNum;
                if (unselectNum > 0) {
                    --unselectNum;
                }
                break;
            case STATUS_UNSELECTED:
                if (flags.get(i) != STATUS_HALF_SELECTED) {
                    ++unselectNum;
                    if (selectNum > 0) {
                        --selectNum;
                    }
                }
                break;
            case STATUS_HALF_SELECTED:
                if (flags.get(i) != STATUS_UNSELECTED) {
                    ++unselectNum;
                    if (selectNum > 0) {
                        --selectNum;
                    }
                }
                break;
            default:
                return;
        }
        flags.set(i, status);
        updateColor();
    }

    public void setFlag(T object, boolean flag) {
        int index = objects.indexOf(object);
        if (index >= 0) {
            setFlag(index, flag);
        }
    }

    public void setFlag(int i, boolean flag) {
        int status = flag ? STATUS_SELECTED : STATUS_UNSELECTED;
        setStatus(i, status);
    }

    /**
     * Sets every item to one status and resets the counters from the list size. For example, 5
     * items set to SELECTED give selectNum 5 and unselectNum 0.
     */
    public void setStatus(int status) {
        int size = flags.size();
        switch (status) {
            case STATUS_SELECTED:
                selectNum = size;
                unselectNum = 0;
                break;
            case STATUS_HALF_SELECTED:
            case STATUS_UNSELECTED:
                unselectNum = size;
                selectNum = 0;
                break;
            default:
                return;
        }
        for (int i = 0; i < size; ++i) {
            flags.set(i, status);
        }
        updateColor();
    }

    public void setFlags(Boolean flag) {
        if (flag) {
            setStatus(STATUS_SELECTED);
        } else {
            setStatus(STATUS_UNSELECTED);
        }
    }

    /**
     * Returns -1 for an index outside the list.
     */
    public int getStatus(int index) {
        if (index < 0 || index >= flags.size()) {
            return -1;
        }

        return flags.get(index).intValue();
    }

    /**
     * Only SELECTED reads as true; half-selected items and out-of-range indexes read as false.
     */
    public boolean getFlag(int index) {
        int status = getStatus(index);
        switch (status) {
            case STATUS_SELECTED:
                return true;
            case STATUS_UNSELECTED:
            case STATUS_HALF_SELECTED:
            default:
                return false;
        }
    }

    /**
     * Builds a new list in item order, so changing it leaves the helper unchanged.
     */
    public ArrayList<T> getSelectObjects() {
        ArrayList<T> selectObjects = new ArrayList<T>();
        int total = flags.size();

        for (int i = 0; i < total; ++i) {
            if (flags.get(i) == STATUS_SELECTED) {
                selectObjects.add(objects.get(i));
            }
        }

        return selectObjects;
    }

    public ArrayList<T> getUnselectObjects() {
        ArrayList<T> selectObjects = new ArrayList<T>();
        int total = flags.size();

        for (int i = 0; i < total; ++i) {
            Integer status = flags.get(i);
            if (status == STATUS_UNSELECTED || status == STATUS_HALF_SELECTED) {
                selectObjects.add(objects.get(i));
            }
        }

        return selectObjects;
    }

    public int size() {
        return flags.size();
    }

    public int getSelectNum() {
        return selectNum;
    }

    public int getUnselectNum() {
        return unselectNum;
    }

    /**
     * Removes the first equal object together with the status at the same index, then repaints. A
     * SELECTED entry lowers selectNum and an UNSELECTED one lowers unselectNum, neither below
     * zero.
     */
    public void remove(T obj) {
        if (objects != null) {
            int index = objects.indexOf(obj);
            if (index >= 0) {
                int status = getStatus(index);
                if (status == STATUS_SELECTED) {
                    if (selectNum > 0) {
                        --selectNum;
                    } else {
                        selectNum = 0;
                    }
                } else if (status == STATUS_UNSELECTED) {
                    if (unselectNum > 0) {
                        --unselectNum;
                    } else {
                        unselectNum = 0;
                    }
                }
                flags.remove(index);
                objects.remove(index);
                updateColor();
            }
        }
    }

    /**
     * Returns a copy, so callers cannot resize or reorder objects and break its pairing with
     * flags.
     */
    public ArrayList<T> getObjects() {
        ArrayList<T> newObjects = new ArrayList<T>();
        newObjects.addAll(objects);
        return newObjects;
    }

    public boolean isContains(T obj) {
        if (objects == null) {
            return false;
        }

        return objects.contains(obj);
    }
}
