/*
 * Abstract page adapter whose ViewGroup-based callbacks each forward to a deprecated View-based
 * counterpart, so a subclass may override either form. instantiateItem and destroyItem throw
 * UnsupportedOperationException unless one of their forms is overridden; the other callbacks do
 * nothing by default. Data changes reach two kinds of listener: a single observer set through
 * setObserver, and any number registered on a DataSetObservable.
 */
package com.evdavex.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter
{

    private final DataSetObservable observable = new DataSetObservable();
    /**
     * Single observer, read and written under this adapter's lock.
     */
    private DataSetObserver observer;

    public PagerAdapter()
    {
    }

    public abstract int getCount();

    public float getPageWidth(int position)
    {
        return 1.0F;
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public int getItemPosition(Object object)
    {
        return -1;
    }

    public void startUpdate(ViewGroup container)
    {
        startUpdateView(container);
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        return instantiateItemView(container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
        destroyItemView(container, position, object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        setPrimaryItemView(container, position, object);
    }

    public void finishUpdate(ViewGroup container)
    {
        finishUpdateView(container);
    }

    @Deprecated
    public void startUpdateView(View view)
    {
    }

    @Deprecated
    public Object instantiateItemView(View view, int position)
    {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    @Deprecated
    public void destroyItemView(View view, int position, Object object)
    {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    @Deprecated
    public void setPrimaryItemView(View view, int position, Object object)
    {
    }

    @Deprecated
    public void finishUpdateView(View view)
    {
    }

    public void restoreState(Parcelable parcelable, ClassLoader classloader)
    {
    }

    public void registerObserver(DataSetObserver dataSetObserver)
    {
        observable.registerObserver(dataSetObserver);
    }

    public void unregisterObserver(DataSetObserver dataSetObserver)
    {
        observable.unregisterObserver(dataSetObserver);
    }

    public void setObserver(DataSetObserver dataSetObserver)
    {
        synchronized (this)
        {
            observer = dataSetObserver;
        }
    }

    /**
     * The single observer is called first, inside the lock, and then every registered observer is
     * notified outside it.
     */
    public void notifyDataSetChanged()
    {
        synchronized (this)
        {
            if (observer != null)
            {
                observer.onChanged();
            }
        }
        observable.notifyChanged();
    }
}
