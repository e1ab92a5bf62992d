/*
 * Abstract base for pager adapters. Subclasses must supply the item count, create and destroy page
 * objects, and match views to objects. The update, state and primary-item hooks do nothing by
 * default, and saveState returns null. Each instance owns one DataSetObservable.
 */
package app.pager.adapter;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter {
	public final DataSetObservable dataSetObserver = new DataSetObservable();

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public abstract int getCount();

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract boolean isViewFromObject(View view, Object object);

	public void finishUpdate() {
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void setPrimaryItem(Object object) {
	}

	public void startUpdate(ViewGroup container) {
	}
}
