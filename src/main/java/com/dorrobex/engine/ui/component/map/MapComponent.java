/*
 * Registers the "map" component: each view is a MapView, and one shared binder moves its centre,
 * zoom and markers from attributes and reads the centre and zoom back. A centre update keeps the
 * current value of any coordinate not given, and a markers update replaces the whole marker set.
 */
package com.dorrobex.engine.ui.component.map;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.third.map.MapView;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewComponent;

import java.util.List;

/**
 * The "map" component: attributes latitude, longitude, scale (zoom level) and markers
 * [{latitude, longitude}]; the same names read them back.
 */
public class MapComponent extends BaseViewComponent<MapView> {
    private final ViewComponent<MapView> binder;

    public MapComponent(ModuleContext context) {
        super(context);
        binder = new ViewComponent<MapView>(context) {
            @Override
            public void setProperty(MapView map, StyleMap attrs) {
                if (attrs.has("latitude") || attrs.has("longitude")) {
                    Double lat = attrs.getDouble("latitude");
                    Double lng = attrs.getDouble("longitude");
                    // A missing coordinate keeps the map's current one: latitude 30 alone, with
                    // the centre at (10, 20), moves the centre to (30, 20).
                    map.setCenter(lat != null ? lat : map.getLatitude(), lng != null ? lng : map.getLongitude());
                }
                if (attrs.has("scale")) {
                    // The current zoom is getFloat's fallback, so a value it cannot read leaves
                    // the zoom as it was.
                    map.setZoom(attrs.getFloat("scale", map.getZoom()));
                }
                if (attrs.has("markers")) {
                    // Clearing happens whenever the key is present, so a null or empty list leaves
                    // the map with no markers.
                    map.clearMarkers();
                    List<Object> markers = attrs.getList("markers");
                    if (markers != null) {
                        for (Object marker : markers) {
                            StyleMap m = StyleMap.from(marker);
                            Double lat = m.getDouble("latitude");
                            Double lng = m.getDouble("longitude");
                            // Entries lacking either coordinate are skipped, and the rest are
                            // still added.
                            if (lat != null && lng != null) {
                                map.addMarker(lat, lng);
                            }
                        }
                    }
                }
            }

            @Override
            public Object getProperty(MapView map, String name) {
                switch (name) {
                    case "latitude":
                        return map.getLatitude();
                    case "longitude":
                        return map.getLongitude();
                    case "scale":
                        return map.getZoom();
                    default:
                        // Markers and every other name are left to the base class.
                        return super.getProperty(map, name);
                }
            }
        };
    }

    @Override
    public String getType() {
        return "map";
    }

    @Override
    protected MapView createView(StyleMap options) {
        return new MapView(getContext());
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return binder;
    }
}
