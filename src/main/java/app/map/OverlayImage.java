/*
 * Describes a map overlay image and produces its bitmap from one of three sources: a URL, an
 * Android resource, or a Bitmap given by the caller. The constructor used sets resourceType, and
 * loadIcon() uses it to pick the branch. loadIcon() returns either a cached texture entry or a
 * bitmap padded to power-of-two dimensions. setOffset() changes the anchor and asks the host map
 * to redraw, and toString() writes the identifying fields as JSON.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import cache.TextureCache;

import com.synera.api.MapView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.animation.LatLng2;
import map.MarkerPopup;
import map.PinListener;
import maps.OverlayHost;
import maps.TextureInfo;

public final class OverlayImage {
	public Bitmap			bitmap;

	public Context			context;
	public int				resourceId;

	public LatLng2			location;
	public String			url;
	public OverlayHost		host;
	public PinListener		pinListener;
	public TextureInfo		texture;
	public MarkerPopup		popup;
	/**
	 * Zoom range defaults to 1 through 20.
	 */
	public int				minZoom			= 1;
	public int				maxZoom			= 20;
	public int				zIndex;
	public int				animation;
	public float			rotation;
	public float			alpha			= 1;
	public boolean			recycleBitmap;
	public boolean			reload;
	public String			data;

	public int				layer;
	public boolean			visible;
	public int				padding;
	public float			scaleX;
	public float			scaleY;
	public int				width;
	public int				height;
	public BitmapFactory.Options	decodeOptions;

	public int				weight;
	public String			tag;

	public boolean			dirty;

	public PointF			anchor;

	public int				drawOrder			= 0;

	/**
	 * These values select the loading branch in loadIcon().
	 */
	public final static int	RESOURCE_TYPE_STRING	= 1;
	public final static int	RESOURCE_TYPE_ANDROID	= 2;
	public final static int	RESOURCE_TYPE_BITMAP	= 3;

	public short			resourceType;

	public boolean			enabled;

	public float			scale			= 1;

	public OverlayImage(LatLng2 position, Bitmap bitmap) {
		this.scaleX = this.scaleY = 1;
		this.visible = true;
		this.layer = 1;
		this.padding = 20;

		this.resourceType = RESOURCE_TYPE_BITMAP;

		this.location = position;
		this.anchor = new PointF(0, 0);
		this.bitmap = bitmap;
		this.enabled = true;

		decodeOptions = new BitmapFactory.Options();
		// With inScaled off, decoding keeps the image's pixel size instead of scaling it for
		// screen density.
		decodeOptions.inScaled = false;
	}

	public OverlayImage(LatLng2 position, Context context, int resourceId) {
		// Delegates with a zero anchor offset.
		this(position, context, resourceId, new PointF(0, 0));
	}

	public OverlayImage(LatLng2 position, Context context, int resourceId, PointF offset) {
		this.scaleX = this.scaleY = 1;
		this.visible = true;
		this.layer = 1;
		this.padding = 20;

		this.resourceType = RESOURCE_TYPE_ANDROID;

		this.location = position;
		this.context = context;
		this.resourceId = resourceId;
		this.anchor = offset;
		this.enabled = true;

		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inScaled = false;
	}

	/**
	 * Only the URL is stored here; the download happens later, in loadIcon().
	 */
	public OverlayImage(LatLng2 position, String url, PointF offset) {
		this.scaleX = this.scaleY = 1;
		this.visible = true;
		this.layer = 1;
		this.padding = 20;

		this.resourceType = RESOURCE_TYPE_STRING;

		this.location = position;
		this.url = url;
		this.anchor = offset;

		this.enabled = true;
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inScaled = false;
	}

	/**
	 * Returns {key, null, width, height} on a cache hit and {url, bitmap} otherwise, where url is
	 * non-null only for the URL source. The URL branch downloads on the calling thread.
	 */
	public final Object[] loadIcon(TextureCache cache) {
		Bitmap localBitmap = null;
		String localUrl = null;
		if (resourceType == RESOURCE_TYPE_STRING) {
			// On a cache hit the size is copied from the cached texture and no bitmap is built.
			if (cache != null && cache.get(url) != null) {
				TextureInfo tile = cache.get(url);
				width = tile.width;
				height = tile.height;
				return new Object[] { tile.key, null, tile.width, tile.height };
			}
			try {
				localUrl = url;
				HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URL(url).openConnection();
				localHttpURLConnection.setDoInput(true);
				localHttpURLConnection.connect();
				InputStream localInputStream = localHttpURLConnection.getInputStream();
				localBitmap = BitmapFactory.decodeStream(localInputStream, null, decodeOptions);
				localInputStream.close();
				localHttpURLConnection.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resourceType == RESOURCE_TYPE_ANDROID) {
			try {
				// Uses its own options rather than decodeOptions; both have inScaled off.
				BitmapFactory.Options localOptions = new BitmapFactory.Options();
				localOptions.inScaled = false;
				localBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, localOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resourceType == RESOURCE_TYPE_BITMAP) {
			localBitmap = bitmap;
		}

		// make it as a power-of-2 image
		if (localBitmap != null) {
			// Records the original size before any padding is added.
			width = localBitmap.getWidth();
			height = localBitmap.getHeight();
		}
		// Halving stops at the first odd value, so v reaches 1 only for a power of two: 64 gives
		// 32, 16, 8, 4, 2, 1, while 48 stops at 3.
		long v = localBitmap.getWidth();
		while (v > 1 && v % 2 == 0) {
			v /= 2;
		}
		if (v == 1) {
			v = localBitmap.getHeight();
			while (v > 1 && v % 2 == 0) {
				v /= 2;
			}
			if (v == 1)
				return new Object[] { localUrl, localBitmap };
		}
		int pow2Width = 0;
		// Finds the smallest power of two that is not less than the width, so 48 becomes 64 and
		// 100 becomes 128.
		while ((int) Math.pow(2, pow2Width) < localBitmap.getWidth()) {
			pow2Width++;
		}
		pow2Width = (int) Math.pow(2, pow2Width);

		int pow2Height = 0;
		while ((int) Math.pow(2, pow2Height) < localBitmap.getHeight()) {
			pow2Height++;
		}
		pow2Height = (int) Math.pow(2, pow2Height);

		Bitmap pow2Bitmap = Bitmap.createBitmap(pow2Width, pow2Height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pow2Bitmap);
		// A transparent fill keeps the padding invisible around the image.
		pow2Bitmap.eraseColor(0x00000000);
		// Centers the image: width 48 in 64 gives l 8 and r 56, and height 100 in 128 gives t 14
		// and b 114.
		int l = (pow2Width - localBitmap.getWidth()) / 2;
		int t = (pow2Height - localBitmap.getHeight()) / 2;
		int r = (pow2Width - localBitmap.getWidth()) / 2 + localBitmap.getWidth();
		int b = (pow2Height - localBitmap.getHeight()) / 2 + localBitmap.getHeight();
		canvas.drawBitmap(localBitmap, null, new Rect(l, t, r, b), null);
		return new Object[] { localUrl, pow2Bitmap };
	}

	public final void setOffset(PointF offset) {
		this.anchor = offset;
		// dirty marks the anchor as changed; a render is requested only when a host is attached.
		this.dirty = true;
		if (host != null)
			((MapView) host).requestRender(false);
	}

	@Override
	public final String toString() {
		// The anchor is written as offsetx and offsety; with org.json, a null url or tag leaves
		// that key out.
		JSONObject json = new JSONObject();
		try {
			json.put("resourcetype", resourceType);
			json.put("url", url);
			json.put("resourceid", resourceId);
			json.put("lat", location.latitude);
			json.put("lon", location.longitude);
			json.put("weight", weight);
			json.put("offsetx", anchor.x);
			json.put("offsety", anchor.y);
			json.put("tag", tag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
