// Stand-in for AMap's POI search (the vendor's server, not served by Maven Central): searches the POIs of stubs/data/pois.json by keyword or around a point.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_UNKNOWN_ERROR = 1900;
    private static final int CODE_INVALID_PARAMETER = 1901;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Searches now and delivers the page to the listener on the main looper: with a keyword, the POIs
     * whose title or address holds it (in the query's city unless a bound is set); without one, the
     * POIs within the bound. Nearest first when a bound is set; paged by pageSize/pageNum.
     */
    public void searchPOIAsyn() {
        // The file read and the search run on the caller's thread before the post, unlike AMap's
        // searchPOIAsyn, which searches in the background; only the listener call moves to the
        // main looper.
        ArrayList<PoiItem> page = new ArrayList<>();
        int code;
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        if (keyword.isEmpty() && bound == null) {
            code = CODE_INVALID_PARAMETER;
        } else {
            try {
                page.addAll(search(keyword));
                code = CODE_SUCCESS;
            } catch (Exception e) {
                code = CODE_UNKNOWN_ERROR;
            }
        }
        OnPoiSearchListener target = listener;
        PoiResult result = new PoiResult(page);
        int rCode = code;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onPoiSearched(result, rCode));
        }
    }

    private List<PoiItem> search(String keyword) throws Exception {
        String city = query.city == null ? "" : query.city.trim();
        List<PoiItem> found = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        for (JsonElement element : loadPois()) {
            JsonObject poi = element.getAsJsonObject();
            String title = poi.get("title").getAsString();
            String snippet = poi.get("snippet").getAsString();
            String poiCity = poi.get("city").getAsString();
            LatLonPoint point = new LatLonPoint(poi.get("lat").getAsDouble(), poi.get("lon").getAsDouble());
            if (!keyword.isEmpty() && !title.contains(keyword) && !snippet.contains(keyword)) {
                continue;
            }
            // a bound outranks the city, as in the SDK
            if (bound == null && !city.isEmpty() && !poiCity.contains(city) && !city.contains(poiCity)) {
                continue;
            }
            double distance = 0;
            if (bound != null) {
                distance = distanceMeters(bound.center, point);
                if (distance > bound.radiusInMeters) {
                    continue;
                }
            }
            found.add(new PoiItem(poi.get("id").getAsString(), point, title, snippet));
            distances.add(distance);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        // nearest first within a bound; the data file's order otherwise
        order.sort(Comparator.comparingDouble(distances::get));
        int pageSize = Math.max(query.pageSize, 1);
        int from = (Math.max(query.pageNum, 1) - 1) * pageSize;
        List<PoiItem> page = new ArrayList<>();
        for (int i = from; i < order.size() && i < from + pageSize; i++) {
            page.add(found.get(order.get(i)));
        }
        return page;
    }

    private static JsonArray loadPois() throws Exception {
        // POIs come only from this class-path file, unlike AMap's search, which asks its server.
        InputStream in = PoiSearch.class.getResourceAsStream("/standin/pois.json");
        if (in == null) {
            throw new IllegalStateException("standin/pois.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        }
    }

    private static double distanceMeters(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * This stub never calls this, unlike AMap, which calls it when a search by POI id
         * completes.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        /**
         * The category is stored but never read by the search, unlike AMap's query, where it
         * narrows the results to those POI types.
         */
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.category = ctgr;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 also means the first page. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }
}
