// Stands in for Google Play services' maps module, the renderer that play-services-maps loads from the
// services' package by this class name (no such package can be had here); the library's own MapView,
// MapsInitializer, GoogleMap, CameraUpdateFactory and Projection run on it unchanged. Its map draws
// nothing. It keeps what the code sets (markers, polylines, camera, padding, settings, listeners),
// moves the camera at once (no animation), projects from the camera in Web Mercator (256 dp tiles,
// the target in the middle of the padded view) and hands a touch lifted on its view to the map-click
// listener as the position under it. It has no gestures, no marker or info-window taps, no tiles and
// no my-location layer. The library finds it where com.garmin.host.PlayServicesStandIn.install has
// put the services' package.
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.graphics.Point;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzz;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CreatorImpl extends Binder {
    private static final Object NONE = new Object();
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    public CreatorImpl() {
        attachInterface((IInterface) proxy(zze.class, (p, m, a) -> create(m.getReturnType(), a)),
                "com.google.android.gms.maps.internal.ICreator");
    }

    /** The module's factories, told apart by what they return. */
    private static Object create(Class<?> type, Object[] a) {
        if (type == IMapViewDelegate.class) {
            return new Renderer(ObjectWrapper.unwrap((IObjectWrapper) a[0]), (GoogleMapOptions) a[1]).mViewDelegate;
        } else if (type == ICameraUpdateFactoryDelegate.class) {
            // a camera update is the factory call that made it, applied by the map it moves
            return proxy(type, (p, m, b) -> ObjectWrapper.wrap(new Object[] {m.getName(), b}));
        } else if (type == com.google.android.gms.internal.maps.zze.class) {
            // a bitmap descriptor is what it was made from
            return proxy(type, (p, m, b) -> ObjectWrapper.wrap(b));
        }
        return null; // the module's set-up (its resources and version) needs nothing here
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) ->
                m.getDeclaringClass() != Object.class ? handler.invoke(p, m, a == null ? new Object[0] : a)
                : m.getName().equals("equals") ? p == a[0]
                : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getSimpleName());
    }

    private interface Call {
        void run() throws RemoteException;
    }

    /** The map answers on the main thread, after the call that asked. */
    private static void post(Call call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                call.run();
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Keeps what each call with arguments sets (setX(v), or any such call) and answers getX/isX with it. */
    private static class Keeper implements InvocationHandler {
        final Map<String, Object> mValues = new HashMap<>();

        /** What this part answers itself; NONE leaves the call to the keeping. */
        Object answer(Object proxy, Method m, Object[] a) throws RemoteException {
            return NONE;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            Object answer = answer(proxy, m, a);
            if (answer != NONE) {
                return answer;
            }
            String key = m.getName().replaceFirst("^(set|get|is)(?=[A-Z])", "");
            if (a.length > 0) {
                mValues.put(key, a.length == 1 ? a[0] : a);
            }
            Object value = a.length > 0 ? null : mValues.get(key);
            Class<?> type = m.getReturnType();
            return value != null || !type.isPrimitive() || type == void.class ? value
                    : Array.get(Array.newInstance(type, 1), 0);
        }
    }

    /** The map's view: draws nothing; holds the markers and polylines the map shows. */
    public static class MapSurface extends View {
        final List<Object> mMarkers = new ArrayList<>();
        final List<Object> mPolylines = new ArrayList<>();

        MapSurface(Context context) {
            super(context);
        }

        public List<Marker> getMarkers() {
            return mMarkers.stream().map(m -> new Marker((zzt) m)).collect(Collectors.toList());
        }

        public List<Polyline> getPolylines() {
            return mPolylines.stream().map(p -> new Polyline((zzz) p)).collect(Collectors.toList());
        }
    }

    /** One map: its view, camera and projection, and what the code sets on it. */
    private static class Renderer extends Keeper {
        final MapSurface mView;
        final Object mMap = proxy(IGoogleMapDelegate.class, this);
        final Object mViewDelegate = proxy(IMapViewDelegate.class, (p, m, a) -> viewCall(m.getName(), a));
        final Object mProjection = proxy(IProjectionDelegate.class, (p, m, a) -> projection(m.getName(), a));
        final Object mUiSettings = proxy(IUiSettingsDelegate.class, new Keeper() {
            @Override
            Object answer(Object proxy, Method m, Object[] a) {
                if (!m.getName().equals("setAllGesturesEnabled")) {
                    return NONE;
                }
                for (String gesture : new String[] {"Scroll", "Zoom", "Tilt", "Rotate"}) {
                    mValues.put(gesture + "GesturesEnabled", a[0]);
                }
                return null;
            }
        });
        CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
        int mIds;

        Renderer(Context context, GoogleMapOptions options) {
            if (options != null && options.getCamera() != null) {
                mCamera = options.getCamera();
            }
            mView = new MapSurface(context);
            mView.setOnTouchListener((v, e) -> {
                zzaj listener = (zzaj) mValues.get("OnMapClickListener");
                if (e.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    LatLng position = position(e.getX(), e.getY());
                    post(() -> listener.onMapClick(position));
                }
                return true;
            });
        }

        private Object viewCall(String name, Object[] a) {
            switch (name) {
                case "getView":
                    return ObjectWrapper.wrap(mView);
                case "getMapAsync":
                    post(() -> ((zzap) a[0]).zza((IGoogleMapDelegate) mMap));
                    return null;
                default:
                    return null; // its life cycle: nothing to load or draw
            }
        }

        @Override
        Object answer(Object proxy, Method m, Object[] a) {
            switch (m.getName()) {
                case "getCameraPosition":
                    return mCamera;
                case "moveCamera":
                case "animateCamera":
                    move(ObjectWrapper.unwrap((IObjectWrapper) a[0]));
                    return null;
                case "addMarker":
                    return element(zzt.class, a[0], mView.mMarkers, "m");
                case "addPolyline":
                    return element(zzz.class, a[0], mView.mPolylines, "pl");
                case "clear":
                    mView.mMarkers.clear();
                    mView.mPolylines.clear();
                    return null;
                case "getUiSettings":
                    return mUiSettings;
                case "getProjection":
                    return mProjection;
                default:
                    return NONE;
            }
        }

        /** A marker or polyline: starts with what its options hold and keeps what is set on it. */
        private Object element(Class<?> type, Object options, List<Object> shown, String idPrefix) {
            Keeper keeper = new Keeper() {
                @Override
                Object answer(Object proxy, Method m, Object[] a) {
                    if (m.getName().equals("remove")) {
                        shown.remove(proxy);
                        return null;
                    } else if (a.length == 1 && m.getParameterTypes()[0] == type) {
                        return proxy == a[0]; // the delegate's own equals
                    } else if (a.length == 0 && m.getReturnType() == int.class && !m.getName().startsWith("get")) {
                        return System.identityHashCode(proxy); // and its hashCode
                    }
                    return NONE;
                }
            };
            for (Method m : type.getMethods()) {
                if (m.getParameterCount() == 0 && m.getName().matches("(get|is)[A-Z].*")) {
                    try {
                        keeper.mValues.put(m.getName().replaceFirst("^(get|is)", ""),
                                options.getClass().getMethod(m.getName()).invoke(options));
                    } catch (ReflectiveOperationException e) {
                        // the options don't hold it
                    }
                }
            }
            keeper.mValues.put("Id", idPrefix + mIds++);
            Object element = proxy(type, keeper);
            shown.add(element);
            return element;
        }

        /** Applies a camera update, {factory call, its arguments}, and reports the new camera. */
        private void move(Object[] update) {
            Object[] a = (Object[]) update[1];
            switch ((String) update[0]) {
                case "newCameraPosition":
                    mCamera = (CameraPosition) a[0];
                    break;
                case "newLatLng":
                    mCamera = camera((LatLng) a[0], mCamera.zoom);
                    break;
                case "newLatLngZoom":
                    mCamera = camera((LatLng) a[0], (Float) a[1]);
                    break;
                case "zoomTo":
                    mCamera = camera(mCamera.target, (Float) a[0]);
                    break;
                case "newLatLngBounds":
                    mCamera = fit((LatLngBounds) a[0], (Integer) a[1]);
                    break;
                default:
                    throw new UnsupportedOperationException(update[0] + " is not stood in for");
            }
            post(() -> {
                zzl listener = (zzl) mValues.get("OnCameraChangeListener");
                if (listener != null) {
                    listener.onCameraChange(mCamera);
                }
            });
        }

        private CameraPosition camera(LatLng target, float zoom) {
            return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), mCamera.tilt, mCamera.bearing);
        }

        /** The camera that shows the bounds whole in the padded view, less the given padding on each side. */
        private CameraPosition fit(LatLngBounds bounds, int padding) {
            if (mView.getWidth() == 0 || mView.getHeight() == 0) {
                throw new IllegalStateException("Map size can't be 0: the map view has had no layout yet");
            }
            double[] sw = world(bounds.southwest), ne = world(bounds.northeast);
            double width = (ne[0] - sw[0] + 1) % 1, height = sw[1] - ne[1];
            int[] p = padding();
            double fitX = (mView.getWidth() - p[0] - p[2] - 2 * padding) / width;
            double fitY = (mView.getHeight() - p[1] - p[3] - 2 * padding) / height;
            double zoom = Math.log(Math.min(fitX, fitY) / size(0)) / Math.log(2);
            return camera(latLng(sw[0] + width / 2, (sw[1] + ne[1]) / 2), (float) zoom);
        }

        private Object projection(String name, Object[] a) {
            switch (name) {
                case "fromScreenLocation":
                    Point point = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    return position(point.x, point.y);
                case "toScreenLocation":
                    double[] target = world(mCamera.target), at = world((LatLng) a[0]), middle = middle();
                    double scale = size(mCamera.zoom);
                    return ObjectWrapper.wrap(new Point((int) Math.round(middle[0] + (at[0] - target[0]) * scale),
                            (int) Math.round(middle[1] + (at[1] - target[1]) * scale)));
                default: // getVisibleRegion
                    int w = mView.getWidth(), h = mView.getHeight();
                    LatLng nearLeft = position(0, h), farRight = position(w, 0);
                    return new VisibleRegion(nearLeft, position(w, h), position(0, 0), farRight,
                            new LatLngBounds(nearLeft, farRight));
            }
        }

        /** The position under a point of the view. */
        private LatLng position(double x, double y) {
            double[] target = world(mCamera.target), middle = middle();
            double scale = size(mCamera.zoom);
            return latLng(target[0] + (x - middle[0]) / scale, target[1] + (y - middle[1]) / scale);
        }

        /** Where the camera's target is: the middle of the view less its padding. */
        private double[] middle() {
            int[] p = padding();
            return new double[] {p[0] + (mView.getWidth() - p[0] - p[2]) / 2.0, p[1] + (mView.getHeight() - p[1] - p[3]) / 2.0};
        }

        private int[] padding() {
            Object[] p = (Object[]) mValues.get("Padding");
            return p == null ? new int[4] : new int[] {(Integer) p[0], (Integer) p[1], (Integer) p[2], (Integer) p[3]};
        }

        /** Pixels the world spans at a zoom: 256 dp at zoom 0, twice as many each level up. */
        private double size(float zoom) {
            return 256 * mView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
        }
    }

    /** Web Mercator: a position's place in the world square, x east and y south, each 0 to 1. */
    private static double[] world(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        return new double[] {(position.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    private static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
