/*
 * Turns touch gestures into pans and zooms of the map held by a MapRenderer, and switches the GL
 * render mode between continuous and on-demand drawing. Each event goes first to a
 * GestureDetectorCompat whose GestureListener handles fling, long press, single tap and double
 * tap, and then to onTouchEvent, which handles panning, pinching, the two-finger tap that zooms
 * out and the double-tap zoom-in. FlingThread, ZoomAnimationThread and ZoomMomentumThread change
 * the map's center and scale step by step, locking on the map object and asking for a frame after
 * each step. The shared flags touching, flinging and zooming decide through setRenderModeIfIdle
 * when rendering may go back to continuous, and zoomLock guards the check-and-set of zooming.
 */
package com.synera.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.animation.LatLng2;
import app.animation.QuadraticEaseInInterpolator;
import app.animation.QuadraticReverseInterpolator;
import app.map.MapHost;
import map.MapReadyListener;
import map.MapViewListener;
import map.PopupAction;
import map.OverlayComparator;
import app.map.OverlayImage;
import map.PinListener;
import maps.Shape;
import androidx.core.view.GestureDetectorCompat;
import map.RenderModeListener;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ClickableViewAccessibility")
public class MapGLSurfaceView extends GLSurfaceView implements MapHost, MapRenderer.MapRendererListener, MapViewListener
{
	/**
	 * Keeps each zoom level's scale inside a band around its base scale 1/2^(20-zoom), from
	 * base·√2/2 up to base·√2. At zoom 18 the base is 0.25, so the band runs from about 0.177 to
	 * about 0.354.
	 */
	public static double sqrt2 = Math.sqrt(2);

	public RenderModeListener getRenderModeListener()
	{
		return null;
	}

	public void setRenderModeListener(RenderModeListener listener)
	{
	}

	/**
	 * Pans the map along a fling for 61 frames about 15 ms apart, with the per-frame step weighted
	 * by the interpolator. Setting cancelled, or interrupting the thread, ends the loop early.
	 */
	public final class FlingThread extends Thread
	{
		public MapRenderer renderer;
		public float velocityX, velocityY;
		public boolean cancelled = false;
		public QuadraticReverseInterpolator interpolator;

		public FlingThread(MapRenderer renderer, float velocityX, float velocityY)
		{
			this.renderer = renderer;
			this.velocityX = velocityX;
			this.velocityY = velocityY;

			this.interpolator = new QuadraticReverseInterpolator();
		}

		/**
		 * Sets cancelled before interrupting so the loop also stops when the interrupt arrives
		 * outside sleep. It clears the outer flinging flag at once, so setRenderModeIfIdle no
		 * longer treats the fling as running.
		 */
		@Override
		public final void interrupt()
		{
			this.cancelled = true;
			flinging = false;
			super.interrupt();
		}

		@Override
		public final void run()
		{
			flinging = true;
			// Converts pixel velocity into world units per frame. At 2000 px/s and scale 0.25 this
			// gives 2000 / 100 / 0.25 = 80 units per frame, before the interpolator factor is
			// applied.
			float velocityXPerFrame = this.velocityX / 100.f / this.renderer.map.scale;
			float velocityYPerFrame = this.velocityY / 100.f / this.renderer.map.scale;

			// Runs i from 0 to 60 inclusive, so i / 60 covers 0 to 1 in 61 steps.
			for (int i = 0; i <= 60; i++)
			{
				if (this.cancelled)
				{
					break;
				}

				// Locks on the map so the touch thread and the other animation threads never see
				// the center half-updated.
				synchronized (this.renderer.map)
				{
					float scale = interpolator.getInterpolation(i / 60.f);
					scaledDeltaX = scale * velocityXPerFrame;
					deltaY = scale * velocityYPerFrame;

					// The angle is set to 90 here, so the unrotated move below runs. It adds x and
					// subtracts y in the same way the single-finger pan in onTouchEvent does.
					rotationAngle = 90.f + 0f;
					if (rotationAngle != 90.f)
					{
						rotCos = (float)Math.cos(rotationAngle * 3.141592653589793 / 180.0);
						rotSin = (float)Math.sin(rotationAngle * 3.141592653589793 / 180.0);
						this.renderer.map.moveTo(renderer.map.centerX + rotSin * scaledDeltaX + rotCos * deltaY, renderer.map.centerY + rotCos * scaledDeltaX - rotSin * deltaY, false);
					}
					else
					{
						this.renderer.map.moveTo(this.renderer.map.centerX + scaledDeltaX, this.renderer.map.centerY - deltaY, false);
					}
				}

				// Asks for a frame after the lock is released. This is needed because the
				// constructor switches onFling to on-demand rendering.
				requestRender();

				try
				{
					Thread.sleep(15);
				}
				catch (InterruptedException e)
				{
					// An interrupt during sleep ends the thread at once and skips the render-mode
					// restore below.
					flinging = false;
					return;
				}
			}

			// Reached when the loop finishes or is cancelled. Continuous rendering comes back only
			// if no finger is down and no zoom is running.
			flinging = false;
			if (!touching && !zooming)
			{
				setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			}
		}
	}

	/**
	 * Animates a one-level zoom in or out over 16 frames about 10 ms apart. A focus point stays
	 * fixed on screen while this runs. At the end the level change is committed through map.zoomIn
	 * or map.zoomOut.
	 */
	public final class ZoomAnimationThread extends Thread
	{
		public MapRenderer renderer;
		public float startZoom, zoomDelta;
		public float offsetX, offsetY;
		public boolean cancelled = false;
		public boolean zoomIn;
		public QuadraticEaseInInterpolator interpolator;

		public ZoomAnimationThread(MapRenderer renderer, boolean zoomIn, MotionEvent e2)
		{
			this.renderer = renderer;
			this.zoomIn = zoomIn;

			this.startZoom = renderer.map.scale;
			// Gives the base scale of the next or previous level. Zooming in from 15 gives
			// 1/2^(20-16) = 0.0625, and zoomDelta is that value minus the current scale.
			float targetScale = 1.f / (1 << (20 - (zoomIn ? renderer.map.zoom + 1 : renderer.map.zoom - 1)));
			this.zoomDelta = targetScale - startZoom;

			// Sets the focus as a pixel offset from the view center. With no event the focus is
			// the view center, with two pointers it is their midpoint, and otherwise it is the
			// single pointer.
			if (e2 == null)
			{
				offsetX = offsetY = 0;
			}
			else if (e2.getPointerCount() == 2)
			{
				offsetX = (e2.getX(0) + e2.getX(1)) / 2 - getWidth() / 2;
				offsetY = (e2.getY(0) + e2.getY(1)) / 2 - getHeight() / 2;
			}
			else
			{
				offsetX = e2.getX() - getWidth() / 2;
				offsetY = e2.getY() - getHeight() / 2;
			}

			interpolator = new QuadraticEaseInInterpolator();
		}

		@Override
		public final void interrupt()
		{
			// Clears zooming without taking zoomLock, so a new zoom can be started right after an
			// interrupt.
			this.cancelled = true;
			zooming = false;
			super.interrupt();
		}

		@Override
		public final void run()
		{
			// Marks the map as animating until the loop finishes normally.
			renderer.map.animating = true;

			for (int i = 0; i <= 15; i++)
			{
				if (this.cancelled)
				{
					break;
				}

				// Moves to the world point under the focus, rescales, and then moves back by the
				// same pixel offset at the new scale, so that point stays under the focus. With
				// offsetX 100 and scale 0.5, the center C moves first to C-200. After the scale
				// becomes 1 it moves to C-100, and the point C-200 is still 100 px off center.
				float targetX = renderer.map.centerX - offsetX / renderer.map.scale;
				float targetY = renderer.map.centerY + offsetY / renderer.map.scale;

				synchronized (this.renderer.map)
				{
					this.renderer.map.moveTo(targetX, targetY, false);

					// Interpolates from the starting scale toward the target, with i / 15 running
					// from 0 to 1.
					this.renderer.map.setScale(startZoom + interpolator.getInterpolation(i / 15.f) * zoomDelta);

					this.renderer.map.moveTo(this.renderer.map.centerX + offsetX / this.renderer.map.scale, this.renderer.map.centerY - offsetY / this.renderer.map.scale, false);
				}
				requestRender();

				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}

			renderer.map.animating = false;

			// Clears zooming under zoomLock, so the check-and-set in the pointer-up handler sees a
			// consistent value.
			synchronized (zoomLock)
			{
				zooming = false;
			}

			if (zoomIn)
			{
				renderer.map.zoomIn(true);
			}
			else
			{
				renderer.map.zoomOut(true);
			}

			// Returns to continuous rendering and asks the map for a frame, but only when no touch
			// or fling is active.
			if (!touching && !flinging)
			{
				setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				renderer.map.requestRender(true);
			}
		}
	}

	/**
	 * Changes the scale with momentum until the base scale of targetZoom is passed. Each frame's
	 * step grows by 2 units, and the zoom level steps whenever the scale leaves the √2 band.
	 * Setting stopped through interrupt ends the loop.
	 */
	public final class ZoomMomentumThread extends Thread
	{
		public int targetZoom;
		public boolean stopped, zoomingIn;

		public ZoomMomentumThread(int targetZoom, int startZoom)
		{
			this.targetZoom = targetZoom;
			// Fixes the direction once at construction by comparing the target level with the
			// start level.
			this.zoomingIn = targetZoom > startZoom;
		}

		@Override
		public final void interrupt()
		{
			this.stopped = true;
			super.interrupt();
		}

		@Override
		public final void run()
		{
			// Tries for the permit without blocking. When another holder has it, the scale still
			// changes each frame, but no per-frame render is requested and nothing is released at
			// the end.
			boolean canReleaseSemaphore = MapView.SINGLE_PERMIT.tryAcquire();
			// Sets the stop scale. For targetZoom 17 it is 1/2^3 = 0.125.
			float targetScale = 1.f / (1 << (20 - targetZoom));
			float scaleInc = 0f;

			while (((zoomingIn && renderer.map.scale < targetScale) || (!zoomingIn && renderer.map.scale > targetScale)) && !this.stopped)
			{
				if (zoomingIn)
				{
					// Makes the increment accelerate: 2, 4, 6 and so on when zooming in, and
					// negative when zooming out. Dividing by scaleBase/scale makes each step
					// proportional to the current scale.
					scaleInc += 2;
				}
				else
				{
					scaleInc -= 2;
				}

				if (scaleInc > 0)
				{
					// Applies the step while the scale stays under the band's top. Otherwise the
					// level steps up and the scale is reset to the new base·√2/2. At zoom 16 the
					// top is 0.0625·√2 ≈ 0.0884, and after stepping to 17 the reset is 0.125·√2/2
					// ≈ 0.0884, so the scale does not jump.
					if (renderer.map.scale + scaleInc / (renderer.map.scaleBase / renderer.map.scale) < 1.f / (1 << (20 - renderer.map.zoom)) * sqrt2)
					{
						renderer.map.setScale(renderer.map.scale + scaleInc / (renderer.map.scaleBase / renderer.map.scale));
					}
					else
					{
						if (renderer.map.zoomIn(false))
						{
							renderer.map.setScale(1.f / (1 << (20 - renderer.map.zoom)) * (float)sqrt2 / 2);
						}
					}
				}
				else
				{
					// Mirrors the zoom-in case. Below the band's bottom the level steps down, and
					// the scale becomes the new base·√2, which equals the old bottom.
					if (renderer.map.scale + scaleInc / (renderer.map.scaleBase / renderer.map.scale) > 1.f / (1 << (20 - renderer.map.zoom)) * sqrt2 / 2)
					{
						renderer.map.setScale(renderer.map.scale + scaleInc / (renderer.map.scaleBase / renderer.map.scale));
					}
					else
					{
						if (renderer.map.zoomOut(false))
						{
							renderer.map.setScale(1.f / (1 << (20 - renderer.map.zoom)) * (float)sqrt2);
						}
					}
				}

				if (canReleaseSemaphore)
				{
					requestRender();
				}

				try
				{
					// Swallows the interrupt from sleep, so only the stopped flag set by interrupt
					// ends the loop.
					Thread.sleep(16);
				}
				catch (Exception e)
				{
				}
			}

			if (canReleaseSemaphore)
			{
				MapView.SINGLE_PERMIT.release();
			}

			// Asks for one frame now and another 500 ms later on a new Timer.
			new Timer().schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					requestRender();
				}
			}, 500);
			requestRender();
		}
	}

	/**
	 * Receives detector callbacks before onTouchEvent does its own handling. Callbacks that return
	 * false let onTouchEvent go on processing the same event.
	 */
	public final class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Switches to on-demand rendering while the new fling thread pushes frames. An
			// ACTION_DOWN in onTouchEvent interrupts a running fling.
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			flingThread = new FlingThread(renderer, velocityX, velocityY);
			flingThread.start();

			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public final void onLongPress(MotionEvent e)
		{
			MapView map = renderer.map;
			Logger.log(1, "SDK 1.0.0");
			// Maps the press point from screen to world to normalized coordinates, and from there
			// to latitude and longitude.
			PointF worldPoint = map.worldToNormalized(map.screenToWorld(new PointF(e.getX(), e.getY())));
			double lat = MapView.yToLat(worldPoint.y);
			double lon = MapView.xToLon(worldPoint.x);

			if (e.getPointerCount() == 1)
			{
				ArrayList<MapView.Marker> hitMarkers = new ArrayList<>();
				// Gathers hits while holding the markers lock, so the listener calls below run
				// outside it.
				synchronized (map.markers)
				{
					for (MapView.Marker marker : (ArrayList<MapView.Marker>) map.markers)
					{
						// Builds each marker's screen box from its offset to the center times the
						// scale, minus half its size and the anchor shift. touchSlop widens every
						// side: with left 100, width 40 and slop 10, x is accepted strictly
						// between 90 and 150.
						int markerY = map.height / 2 + (int)((marker.worldY - map.centerY) * map.scale);
						OverlayImage image = marker.overlay;
						float left = map.width / 2 + (int)((map.centerX - marker.worldX) * map.scale) - marker.halfWidth - image.anchor.x * image.width;
						float top = image.anchor.y * image.height + (markerY - marker.halfHeight);
						if (e.getX() + MapView.touchSlop > left && e.getX() - MapView.touchSlop < marker.halfWidth * 2 + left
								&& e.getY() + MapView.touchSlop > top && e.getY() - MapView.touchSlop < marker.halfHeight * 2 + top)
						{
							hitMarkers.add(marker);
						}
					}
				}

				if (hitMarkers.size() != 0)
				{
					// Sorts by markerComparator, so the first marker with a listener gets
					// onPinPressed and the others are passed as the array.
					Collections.sort(hitMarkers, map.markerComparator);
					ArrayList<MapView.Marker> listenedMarkers = new ArrayList<>();
					for (MapView.Marker marker : hitMarkers)
					{
						OverlayImage image = marker.overlay;
						// Keeps a marker only if it has a pin listener, a popup, or the
						// "TAG_PIN_CORNER" tag.
						if (image.pinListener == null && image.popup == null)
						{
							String tag = image.tag;
							if (tag == null || !tag.equals("TAG_PIN_CORNER"))
							{
								continue;
							}
						}
						listenedMarkers.add(marker);
					}

					if (listenedMarkers.size() != 0)
					{
						MapView.Marker first = listenedMarkers.get(0);
						// Removing by equality drops the first matching entry, which is the one
						// taken from index 0.
						listenedMarkers.remove(first);
						int size = listenedMarkers.size();
						OverlayImage[] others = new OverlayImage[size];
						for (int i = 0; i < size; i++)
						{
							others[i] = listenedMarkers.get(i).overlay;
						}
						OverlayImage image = first.overlay;
						PinListener listener = image.pinListener;
						if (listener != null)
						{
							listener.onPinPressed(image, others);
						}
					}
				}
			}

			if (e.getPointerCount() == 1)
			{
				ArrayList<Shape> hitPolygons = new ArrayList<>();
				synchronized (map.shapes)
				{
					Iterator<Shape> iterator = map.shapes.iterator();
					// A shape is hit when the press falls inside its extent.
					while (iterator.hasNext())
					{
						Shape shape = iterator.next();
						// bounds.contains takes longitude first, then latitude.
						if (shape.bounds.contains(lon, lat))
						{
							hitPolygons.add(shape);
						}
					}
				}

				if (hitPolygons.size() != 0)
				{
					Collections.sort(hitPolygons, map.orderComparator);
					ArrayList<Shape> listenedPolygons = new ArrayList<>();
					if (listenedPolygons.size() != 0)
					{
						Shape first = listenedPolygons.get(0);
						listenedPolygons.remove(first);
						int size = listenedPolygons.size();
						Shape[] others = new Shape[size];
						for (int i = 0; i < size; i++)
						{
							others[i] = listenedPolygons.get(i);
						}
						throw new NullPointerException();
					}
				}
			}

			LatLng2 location = new LatLng2(lon, lat);
			if (e.getPointerCount() == 1)
			{
				new LatLng2(location.latitude, location.longitude);
				MapView.ImageOverlay[] overlays;
				synchronized (map.imageOverlays)
				{
					int size = map.imageOverlays.size();
					overlays = new MapView.ImageOverlay[size];
					for (int i = 0; i < size; i++)
					{
						overlays[i] = null;
					}
				}

				List<MapView.ImageOverlay> overlayList = Arrays.asList(overlays);
				Collections.reverse(overlayList);
				Collections.sort(overlayList, new OverlayComparator());
				Iterator<MapView.ImageOverlay> iterator = overlayList.iterator();
				if (iterator.hasNext())
				{
					iterator.next();
					new ArrayList<MapView.ImageOverlay>();
					// any overlay present fails here with an exception
					throw new NullPointerException();
				}
			}

			// Tells the renderer the map moved, with this cause text.
			renderer.onMapMoved("user long press");
			super.onLongPress(e);
		}

		/**
		 * Runs the tap through a rotation-compensation step, then tests the popup, the markers and
		 * finally the shapes.
		 */
		@Override
		public final boolean onSingleTapUp(MotionEvent e)
		{
			float x = e.getX();
			float y = e.getY();

			float cx = renderer.map.width / 2;
			float cy = renderer.map.height / 2;

			float l = (float)Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));

			float Y, X;

			if (y >= cy)
			{
				if (0f != 180)
				{
					// With the angle of 0 used here, len works out to 0. A tap at (300, 500) with
					// the center at (200, 400) gives quadA 45 and quadC -45, and the point stays
					// at (300, 500).
					float quadA = 90 - (float)Math.toDegrees(Math.atan((x-cx) / (y-cy)));
					float quadB = (180 - 0f) / 2;
					float len = ((float)(l * Math.sin(Math.toRadians(0f)) / Math.sin(Math.toRadians(quadB))));
					float quadC = 180 - (quadB * 2 + (180 - quadA - quadB));
					X = x - ((float)(Math.cos(Math.toRadians(quadC)) * len));
					Y = y - ((float)(Math.sin(Math.toRadians(quadC)) * len));
				}
				else
				{
					X = x - 2 * (x-cx);
					Y = y - 2 * (y-cy);
				}
			}
			else
			{
				if (0f != 180)
				{
					float quadA = 90 - (float)Math.toDegrees(Math.atan((cx-x) / (cy-y)));
					float quadB = (180 - 0f) / 2;
					float len = ((float)(l * Math.sin(Math.toRadians(0f)) / Math.sin(Math.toRadians(quadB))));
					float quadC = 180 - (quadB * 2 + (180 - quadA - quadB));
					X = x + ((float)(Math.cos(Math.toRadians(quadC)) * len));
					Y = y + ((float)(Math.sin(Math.toRadians(quadC)) * len));
				}
				else
				{
					X = x + 2 * (cx-x);
					Y = y + 2 * (cy-y);
				}
			}

			// Writes the result back into the event, so every later getX and getY reads the
			// compensated point.
			e.setLocation(X, Y);

			MapView map = renderer.map;
			PointF tap = map.worldToNormalized(map.screenToWorld(new PointF(e.getX(), e.getY())));
			double lat = MapView.yToLat(tap.y);
			double lon = MapView.xToLon(tap.x);

			// Tests the shown popup box. It is centered on the marker horizontally and raised by
			// its height plus 90 px. A hit runs the popup action but does not count as handled, so
			// the marker test still runs.
			if (map.popupMarker != null && map.popupMarker.popupShown && e.getPointerCount() == 1)
			{
				MapView.Marker popupMarker = map.popupMarker;
				int markerY = map.height / 2 + (int)((popupMarker.worldY - map.centerY) * map.scale);
				OverlayImage image = popupMarker.overlay;
				float left = map.width / 2 + (int)((map.centerX - popupMarker.worldX) * map.scale) - popupMarker.popupWidth / 2 - image.anchor.x * image.width;
				float top = image.anchor.y * image.height + (markerY - popupMarker.popupHeight) - 90;
				if (e.getX() + MapView.touchSlop > left && e.getX() - MapView.touchSlop < popupMarker.popupWidth + left
						&& e.getY() + MapView.touchSlop > top && e.getY() - MapView.touchSlop < popupMarker.popupHeight + top)
				{
					PopupAction clickListener = map.popupMarker.overlay.popup.action;
					if (clickListener != null)
					{
						clickListener.onAction();
					}
				}
			}

			boolean handled;
			if (e.getPointerCount() == 1)
			{
				// Reuses the map's touchedMarkers list, clearing it and refilling it with this
				// tap's hits.
				map.touchedMarkers.clear();
				synchronized (map.markers)
				{
					for (MapView.Marker marker : (ArrayList<MapView.Marker>) map.markers)
					{
						OverlayImage image = marker.overlay;
						int zoom = map.zoom;
						// Only markers whose overlay zoom range includes the current level, ends
						// included, can be hit.
						if (image.minZoom <= zoom && image.maxZoom >= zoom)
						{
							int markerX = map.width / 2 + (int)((map.centerX - marker.worldX) * map.scale);
							int markerY = map.height / 2 + (int)((marker.worldY - map.centerY) * map.scale);
							float left, right, top, bottom;
							if (0f != 0f)
							{
								double width = marker.halfWidth * 2;
								double height = marker.halfHeight * 2;
								float rotatedWidth = (float)(Math.cos(Math.toRadians(0f)) * width + Math.sin(Math.toRadians(0f)) * height);
								float rotatedHeight = (float)(Math.sin(Math.toRadians(0f)) * width + Math.cos(Math.toRadians(0f)) * height);
								left = markerX - rotatedWidth / 2 - image.anchor.x * image.width;
								right = rotatedWidth + left;
								top = image.anchor.y * image.height + (markerY - rotatedHeight / 2);
								bottom = rotatedHeight + top;
							}
							else
							{
								// Centers the box on the marker's screen point, then shifts it
								// left by anchor.x times the image width and down by anchor.y
								// times the image height.
								left = markerX - marker.halfWidth - image.anchor.x * image.width;
								top = image.anchor.y * image.height + (markerY - marker.halfHeight);
								right = marker.halfWidth * 2 + left;
								bottom = marker.halfHeight * 2 + top;
							}

							if (e.getX() + MapView.touchSlop > left && e.getX() - MapView.touchSlop < right
									&& e.getY() + MapView.touchSlop > top && e.getY() - MapView.touchSlop < bottom)
							{
								map.touchedMarkers.add(marker);
							}
						}
					}
				}

				if (map.touchedMarkers.size() != 0)
				{
					// Only the first marker with a listener or popup reacts. It gets onPinClick,
					// and its popup is toggled if it has one, which is the only case that sets
					// handled.
					Collections.sort(map.touchedMarkers, map.markerComparator);
					ArrayList<MapView.Marker> listenedMarkers = new ArrayList<>();
					for (MapView.Marker marker : (ArrayList<MapView.Marker>) map.touchedMarkers)
					{
						OverlayImage image = marker.overlay;
						if (image.pinListener == null && image.popup == null)
						{
							continue;
						}
						listenedMarkers.add(marker);
					}

					if (listenedMarkers.size() != 0)
					{
						MapView.Marker first = listenedMarkers.get(0);
						listenedMarkers.remove(first);
						int size = listenedMarkers.size();
						OverlayImage[] others = new OverlayImage[size];
						for (int i = 0; i < size; i++)
						{
							others[i] = listenedMarkers.get(i).overlay;
						}
						OverlayImage image = first.overlay;
						PinListener listener = image.pinListener;
						if (listener != null)
						{
							listener.onPinClick(image, others);
						}

						if (first.overlay.popup != null)
						{
							first.togglePopup();
							handled = true;
						}
						else
						{
							handled = false;
						}
					}
					else
					{
						handled = false;
					}
				}
				else
				{
					handled = false;
				}
			}
			else
			{
				handled = false;
			}

			// Tests shapes only when no marker popup took the tap.
			if (!handled && e.getPointerCount() == 1)
			{
				ArrayList<Shape> hitPolygons = new ArrayList<>();
				synchronized (map.shapes)
				{
					Iterator<Shape> iterator = map.shapes.iterator();
					// A shape is hit when the tap falls inside its extent.
					while (iterator.hasNext())
					{
						Shape shape = iterator.next();
						if (shape.bounds.contains(lon, lat))
						{
							hitPolygons.add(shape);
						}
					}
				}

				if (hitPolygons.size() != 0)
				{
					Collections.sort(hitPolygons, map.orderComparator);
					ArrayList<Shape> listenedPolygons = new ArrayList<>();
					if (listenedPolygons.size() != 0)
					{
						Shape first = listenedPolygons.get(0);
						listenedPolygons.remove(first);
						int size = listenedPolygons.size();
						Shape[] others = new Shape[size];
						for (int i = 0; i < size; i++)
						{
							others[i] = listenedPolygons.get(i);
						}
						throw new NullPointerException();
					}
				}
			}

			// Returns the superclass result, false, so onTouchEvent also handles this event.
			return super.onSingleTapUp(e);
		}

		@Override
		public final boolean onDoubleTap(MotionEvent e)
		{
			// Only sets a flag. The zoom-in starts in onTouchEvent at the ACTION_UP that follows.
			// Returning false keeps onTouchEvent handling the event.
			doubleTapped = true;
			return false;
		}
	}

	/**
	 * Guards the check-and-set of zooming between the touch handler and the end of
	 * ZoomAnimationThread.
	 */
	public Object zoomLock = new Object();
	/**
	 * Read by setRenderModeIfIdle and by the ends of the animation threads to decide whether
	 * continuous rendering may resume.
	 */
	public boolean flinging, zooming, touching, doubleTapped;
	public FlingThread flingThread;
	public ZoomMomentumThread zoomMomentumThread;
	public ZoomAnimationThread zoomAnimationThread;

	/**
	 * Set when the second finger goes down. If that finger lifts within 100 ms, the gesture counts
	 * as a two-finger tap.
	 */
	public long pinchStartTime;

	/**
	 * Start at (-1, -1) until the first ACTION_DOWN. Panning measures the drag from lastTouch,
	 * which moves only on ACTION_DOWN and when a pan is skipped.
	 */
	public PointF firstTouch, lastTouch;

	public PointF pinchCenter, prevPinchCenter;

	/**
	 * Holds two things in turn during a pinch move: first the change in span that clampZoom reads,
	 * then the current span for the next move.
	 */
	public float prevPinchDistance;

	public Timer timer;

	public MapRenderer renderer;

	public float pinchDistance;

	public float startPinchDistance;

	/**
	 * Set true when a pointer goes down, and false once the span moves more than 20 px from its
	 * start. The two-finger-tap zoom-out needs it true.
	 */
	public boolean pinchValid;

	/**
	 * Together with the rotation fields below, scratch values shared by the pan, pinch and fling
	 * code. Each user writes them while holding the map lock.
	 */
	public float deltaY;

	public PointF downPoint;

	public float dragX, dragY;

	public float panStartX, panStartY;

	public float rotCos, rotSin, rotationAngle, rotatedDeltaX, rotatedDeltaY, scaledDeltaX;

	public float targetX;

	public GestureDetectorCompat gestureDetector;

	/**
	 * Set when one of two fingers lifts. The next single-finger move then resets the pan origin
	 * instead of jumping by the distance from the old lastTouch.
	 */
	public boolean skipNextPan;

	public boolean panEnabled = true;

	/**
	 * Defaults to 300 and is exposed through the getter and setter at the end of the class.
	 */
	public long delayAfterPinchInTrackUserMode = 300;

	/**
	 * Returns the distance between pointers 0 and 1, so the event needs at least two pointers.
	 * Points (0, 0) and (30, 40) give 50.
	 */
	public static float pinchSpan(MotionEvent e)
	{
		return (float)Math.sqrt((e.getX(0) - e.getX(1)) * (e.getX(0) - e.getX(1)) + (e.getY(0) - e.getY(1)) * (e.getY(0) - e.getY(1)));
	}

	public MapGLSurfaceView(Context context, AttributeSet nah)
	{
		super(context, nah);
		// Requests an OpenGL ES 2 context. The config chooser has to be set before setRenderer.
		setEGLContextClientVersion(2);

		try
		{
			// Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
			// stencil. If that throws, it falls back to the default chooser with a depth buffer.
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		}
		catch (Exception err)
		{
			err.printStackTrace();

			try
			{
				setEGLConfigChooser(true);
			}
			catch (Exception err2)
			{
				err2.printStackTrace();
			}
		}

		downPoint = new PointF();

		// Passes this view to the renderer in three roles: host, renderer listener and view
		// listener.
		renderer = new MapRenderer(context, this, this, this);
		setRenderer(renderer);
		// Called after setRenderer, as GLSurfaceView requires for render-mode changes.
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		timer = new Timer();
		firstTouch = new PointF(-1, -1);
		lastTouch = new PointF(-1, -1);
		pinchCenter = new PointF(-1, -1);
		prevPinchCenter = new PointF(-1, -1);
		gestureDetector = new GestureDetectorCompat(context, new GestureListener());
	}

	/**
	 * Keeps the listener on the renderer for a map created later, and forwards it now if the map
	 * already exists.
	 */
	public void setListener(MapReadyListener listener)
	{
		renderer.initCallback = listener;

		if (renderer.map != null)
		{
			renderer.map.setListener(listener);
		}
	}

	@Override
	public final boolean performClick()
	{
		return super.performClick();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e)
	{
		// Leaves the event unconsumed until a map exists.
		if (renderer == null || renderer.map == null)
		{
			return false;
		}

		// Stops here when the detector reports the event as handled.
		if (gestureDetector.onTouchEvent(e))
		{
			return true;
		}

		touchHandling:
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) // 0
		{
			touching = true;
			if (getParent() != null)
			{
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			if ((flingThread != null && flingThread.isAlive()))
			{
				flingThread.interrupt();
			}
			if ((zoomMomentumThread != null && zoomMomentumThread.isAlive()))
			{
				zoomMomentumThread.interrupt();
			}

			renderer.map.stopMoveAnimation();

			firstTouch.set(e.getX(), e.getY());
			lastTouch.set(e.getX(), e.getY());

			panStartX = renderer.map.centerX;
			panStartY = renderer.map.centerY;


			long currentTime = System.currentTimeMillis();

			downPoint.set(e.getX(), e.getY());
		}
		else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) // 2
		{
			if (getParent() != null)
			{
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			// Measures the drag from a fixed lastTouch, so each move places the map relative to
			// the pan origin. A drag from (100, 100) to (160, 100) at scale 0.5 sets centerX to
			// panStartX + 120.
			if (e.getPointerCount() == 1)
			{
				dragX = e.getX() - lastTouch.x;
				dragY = e.getY() - lastTouch.y;

				if (!skipNextPan && panEnabled)
				{
					synchronized (renderer.map)
					{
						scaledDeltaX = dragX / renderer.map.scale;
						deltaY = dragY / renderer.map.scale;

						rotationAngle = 90.f + 0f;

						if (rotationAngle == 90.f)
						{
							renderer.map.moveTo(panStartX + scaledDeltaX, panStartY - deltaY, true);
						}
						else
						{
							rotCos = (float)Math.cos(Math.toRadians(rotationAngle));
							rotSin = (float)Math.sin(Math.toRadians(rotationAngle));
							renderer.map.moveTo(panStartX + rotCos * deltaY + rotSin * scaledDeltaX, panStartY - rotSin * deltaY + rotCos * scaledDeltaX, true);
						}
					}
				}
				else if (panEnabled)
				{
					Logger.log(1, "Ignore once but allow pan");
					lastTouch.set(e.getX(), e.getY());

					panStartX = renderer.map.centerX;
					panStartY = renderer.map.centerY;
					skipNextPan = false;
				}
			}
			else if (e.getPointerCount() == 2)
			{

				synchronized (renderer.map)
				{
					scaledDeltaX = ((e.getX(0) + e.getX(1)) / 2 - pinchCenter.x) / renderer.map.scale;
					deltaY = ((e.getY(0) + e.getY(1)) / 2 - pinchCenter.y) / renderer.map.scale;

					rotationAngle = 90.f + 0f;
					if (rotationAngle != 90.f)
					{
						rotCos = (float)Math.cos(rotationAngle * 3.141592653589793 / 180.0);
						rotSin = (float)Math.sin(rotationAngle * 3.141592653589793 / 180.0);
						rotatedDeltaX = rotCos * deltaY + rotSin * scaledDeltaX;
						rotatedDeltaY = rotCos * scaledDeltaX - rotSin * deltaY;
					}
					else
					{
						rotatedDeltaX = scaledDeltaX;
						rotatedDeltaY = -deltaY;
					}

					renderer.map.moveTo(renderer.map.centerX + rotatedDeltaX, renderer.map.centerY + rotatedDeltaY, true);

					pinchDistance = pinchSpan(e);
					// Turns prevPinchDistance into the span change since the last move. Going from
					// 200 to 210 gives +10, which clampZoom treats as zooming in.
					prevPinchDistance = pinchDistance - prevPinchDistance;

					if (Math.abs(pinchDistance - startPinchDistance) > 20)
					{
						pinchValid = false; // Ignore if the distances differ largely.
					}

					clampZoom();

					prevPinchDistance = pinchDistance;

					// Updated after clampZoom, so the zoom uses the previous midpoint as its
					// focus.
					pinchCenter.set((e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
				}
			}
		}
		else if (e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) // 5
		{
			if (getParent() != null)
			{
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			touching = true;

			// Starts the pinch, with the span and both midpoints taken from the two pointers that
			// are down.
			prevPinchDistance = startPinchDistance = pinchSpan(e);
			pinchCenter.set((e.getX(1) + e.getX(0)) / 2, (e.getY(1) + e.getY(0)) / 2);
			prevPinchCenter.set((e.getX(1) + e.getX(0)) / 2, (e.getY(1) + e.getY(0)) / 2);

			panStartX = renderer.map.centerX;
			panStartY = renderer.map.centerY;

			if (e.getPointerCount() == 2)
			{
				double prevRadians = Math.atan2(-(e.getY(1) - e.getY(0)), e.getX(1) - e.getX(0));
				double vectAngle = Math.toDegrees(prevRadians >= 0.0 ? prevRadians : prevRadians + Math.PI * 2);
			}

			// A second finger stops a running fling.
			if ((flingThread != null && flingThread.isAlive()))
			{
				flingThread.interrupt();
			}

			pinchValid = true;

			if (e.getPointerCount() == 2)
			{
				pinchStartTime = System.currentTimeMillis();
			}
		}
		else if (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP) // 6
		{
			if (getParent() != null)
			{
				getParent().requestDisallowInterceptTouchEvent(false);
			}

			skipNextPan = true;

			// Counts the lifting pointer, so two pointers here means a pinch dropping to one
			// finger. A lift within 100 ms that never moved the span past 20 px zooms out one
			// level, provided the zoom is above max(1, minZoom).
			long delta = System.currentTimeMillis() - pinchStartTime;

			if (e.getPointerCount() == 2 && delta < 100 && pinchValid)
			{
				if (renderer != null && renderer.map != null && renderer.map.zoom > Math.max(1, renderer.map.minZoom))
				{
					// Check-and-set under zoomLock. If a zoom is already running, the break skips
					// straight to requestRender.
					synchronized (zoomLock)
					{
						if (zooming)
						{
							Logger.log(Log.INFO, "Can not zoom in/out while current zoom in/out has not done yet.");

							break touchHandling;
						}

						zooming = true;
					}

					setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

					if (zoomAnimationThread != null)
					{
						zoomAnimationThread.interrupt();
					}

					zoomAnimationThread = new ZoomAnimationThread(renderer, false, e);
					zoomAnimationThread.start();
				}
			}
		}
		else if (e.getActionMasked() == MotionEvent.ACTION_UP) // 1
		{
			try
			{
				if (getParent() != null)
				{
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			catch (Exception err)
			{
				err.printStackTrace();
			}
			touching = false;

			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					if (!(flingThread != null && flingThread.isAlive()))
					{
						if (!(zoomAnimationThread != null && zoomAnimationThread.isAlive()))
						{
							setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
						}
					}
				}
			}, 100);

			// Completes a double tap by zooming in around this up event, unless the zoom is
			// already at min(20, maxZoom). In that case the event is returned unconsumed without a
			// render request.
			if (doubleTapped)
			{

				if (zoomAnimationThread != null)
				{
					zoomAnimationThread.interrupt();
				}

				doubleTapped = false;

				if (renderer.map.zoom >= Math.min(20, renderer.map.maxZoom))
				{
					return false;
				}

				zoomAnimationThread = new ZoomAnimationThread(renderer, true, e);
				zoomAnimationThread.start();
				setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			}
		}

		// Asks for one frame per consumed event, which keeps on-demand rendering up to date during
		// gestures.
		requestRender();

		return true;
	}

	/**
	 * Applies the pinch span change as a scale step proportional to the current scale. The center
	 * is moved to the pinch focus before scaling and back after it, as in ZoomAnimationThread.
	 * When the step would leave the √2 band, the level changes and the scale is reset to the
	 * crossed boundary, and the method returns without the move back.
	 */
	public final void clampZoom()
	{
		targetX = 0;
		targetX = renderer.map.centerX - (pinchCenter.x - getWidth() / 2) / renderer.map.scale;
		float targetY = renderer.map.centerY + (pinchCenter.y - getHeight() / 2) / renderer.map.scale;

		if (prevPinchDistance > 0)
		{
			if (renderer.map.scale + prevPinchDistance / (renderer.map.scaleBase / renderer.map.scale) < 1.f / (1 << (20 - renderer.map.zoom)) * sqrt2)
			{
				renderer.map.moveTo(targetX, targetY, false);
				renderer.map.setScale(renderer.map.scale + prevPinchDistance / (renderer.map.scaleBase / renderer.map.scale));
			}
			else
			{
				if (renderer.map.zoomIn(false))
				{
					renderer.map.setScale(1.f / (1 << (20 - renderer.map.zoom)) * (float)sqrt2 / 2);
				}

				return;
			}
		}
		else
		{
			// Subtracting a negated change is an addition. A change of 0 also takes this branch
			// and leaves the scale where it is while inside the band.
			if (renderer.map.scale - -prevPinchDistance / (renderer.map.scaleBase / renderer.map.scale) > 1.f / (1 << (20 - renderer.map.zoom)) * sqrt2 / 2)
			{
				renderer.map.moveTo(targetX, targetY, false);
				renderer.map.setScale(renderer.map.scale - -prevPinchDistance / (renderer.map.scaleBase / renderer.map.scale));
			}
			else
			{
				if (renderer.map.zoomOut(false))
				{
					renderer.map.setScale(1.f / (1 << (20 - renderer.map.zoom)) * (float)sqrt2);
				}

				return;
			}
		}

		// Computed with the new scale. With a focus 100 px off center, a center of C-200 at scale
		// 0.5 becomes C-100 after the scale reaches 1.
		targetX = renderer.map.centerX + (pinchCenter.x - getWidth() / 2) / renderer.map.scale;
		targetY = renderer.map.centerY - (pinchCenter.y - getHeight() / 2) / renderer.map.scale;
		renderer.map.moveTo(targetX, targetY, false);
	}

	@Override
	public final void startRendering(String cause)
	{
		// Forces continuous rendering even while a gesture or animation is running.
		setRenderModeIfIdle(cause, true, RENDERMODE_CONTINUOUSLY);
	}

	@Override
	public final void stopRendering(String cause)
	{
		scheduleStopRendering(cause, true, 0);
	}

	/**
	 * Switches to on-demand rendering now when immediately is set or the delay is not positive,
	 * and otherwise from a timer task after delayMs. Either way the switch happens only when idle.
	 */
	@Override
	public final void scheduleStopRendering(final String cause, boolean immediately, int delayMs)
	{
		if (immediately || delayMs <= 0)
		{
			setRenderModeIfIdle(cause, false, RENDERMODE_WHEN_DIRTY);
			return;
		}
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				setRenderModeIfIdle(cause, false, RENDERMODE_WHEN_DIRTY);
			}
		}, delayMs);
	}

	@Override
	public final void onMapUpdated(String cause)
	{
		// Requests a single frame without changing the render mode.
		requestRender();
	}

	@Override
	public void setRenderMode(int mode)
	{
		super.setRenderMode(mode);
	}

	@Override
	public int getRenderModeWhenNoAnimation()
	{
		return getRenderMode();
	}

	public MapRenderer getRenderer()
	{
		return this.renderer;
	}

	/**
	 * Changes the mode when forced, or when no touch, fling or zoom is in progress.
	 */
	@Override
	public final void setRenderModeIfIdle(String cause, boolean forcedUpdate, int mode)
	{
		if (forcedUpdate || (!(touching || flinging || zooming)))
		{
			setRenderMode(mode);
		}
	}

	@Override
	public final void onMapMoved(String cause)
	{
		setRenderModeIfIdle(cause, false, RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Interrupts the fling and zoom animation threads. ZoomMomentumThread is not interrupted here.
	 */
	@Override
	public final void stopAnimations()
	{
		if (flingThread != null)
		{
			flingThread.interrupt();
		}

		if (zoomAnimationThread != null)
		{
			zoomAnimationThread.interrupt();
		}
	}

	public long getDelayAfterPinchInTrackUserMode()
	{
		return this.delayAfterPinchInTrackUserMode;
	}

	public void setDelayAfterPinchInTrackUserMode(long delayAfterPinchInTrackUserMode)
	{
		this.delayAfterPinchInTrackUserMode = delayAfterPinchInTrackUserMode;
	}
}
