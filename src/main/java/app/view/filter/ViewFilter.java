/*
 * Declares a one-method filter that accepts or rejects a View. It also holds seven empty nested
 * adapter classes, each extending the empty PagerAdapterBase and adding no members.
 */
package app.view.filter;

import android.view.View;

public interface ViewFilter {
	boolean accept(View view);

	final class BasicPagerAdapter extends PagerAdapterBase {
	}

	final class CirclePagerAdapter extends PagerAdapterBase {
	}

	final class GalleryPagerAdapter extends PagerAdapterBase {
	}

	final class HeaderPagerAdapter extends PagerAdapterBase {
	}

	final class EmptyPagerAdapter extends PagerAdapterBase {
	}

	final class FixedPagerAdapter extends PagerAdapterBase {
	}

	final class DefaultPagerAdapter extends PagerAdapterBase {
	}

	abstract class PagerAdapterBase {
	}
}
