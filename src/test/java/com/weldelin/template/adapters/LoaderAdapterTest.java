/*
 * Runs the four paged adapter base classes against one loopback HttpServer, whose address replaces
 * the API base URL through NetworkManager.API_URL_PROPERTY. Each subclass installs a PageLoader
 * with request code 40 that asks for items?offset=N, and hands each Page from the EventBus to
 * processData. loadUntil registers the adapter on the bus, starts a load, pumps the main looper
 * until the count matches or time runs out, and unregisters, so no adapter stays subscribed
 * between steps. Screen counts how often loading is shown and dismissed.
 */
package com.weldelin.template.adapters;

import android.content.ContextWrapper;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.entities.BaseEntity;
import com.weldelin.template.interfaces.LoadingBehaviour;
import com.weldelin.template.items.GITRecyclerHolder;
import com.weldelin.template.items.GITViewWrapper;
import com.weldelin.template.network.GITRequestBuilder;
import com.weldelin.template.network.NetworkManager;
import com.weldelin.template.network.loaders.VolleyDataLoader;
import com.weldelin.template.network.responses.StatusResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paged adapters load pages through a VolleyDataLoader from a loopback server (ids 1-3 at
 * offset 0, 4-5 at offset 3, none after) and append them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderAdapterTest {
    private HttpServer server;
    private GITApplication app;
    private final Screen screen = new Screen();

    /**
     * Gson fills id from the JSON "id" field, and getId exposes it to the adapters.
     */
    public static class Item extends BaseEntity {
        int id;

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * Gson fills items from the response's "items" array; status comes from StatusResponse.
     */
    public static class Page extends StatusResponse {
        List<Item> items;
    }

    static class PageLoader extends VolleyDataLoader<Page> {
        PageLoader(GITApplication app) {
            super(app, 40);
        }

        protected int getMethod() {
            return Request.Method.GET;
        }

        /**
         * The request is a relative "items" path with the offset as its only query, which the
         * server's handler matches exactly.
         */
        protected String generateFullUrl(int offset) {
            return new GITRequestBuilder.UrlBuilder().setUrl("items")
                    .appendUrlQuery("offset", String.valueOf(offset)).build();
        }

        protected Class<Page> getResponseClass() {
            return Page.class;
        }
    }

    /**
     * Wraps the application, so the adapters get a context whose getApplicationContext is the
     * GITApplication that PagerAdapter casts. It also implements LoadingBehaviour so the loading
     * calls are counted.
     */
    static class Screen extends ContextWrapper implements LoadingBehaviour {
        int shown, dismissed;

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        public void showLoading() {
            shown++;
        }

        public void dismissLoading() {
            dismissed++;
        }
    }

    public static class ListAdapter extends GITLoaderAdapter<Item> {
        ListAdapter(Screen screen) {
            super(screen);
            // The inherited loader field is replaced after super() returns; load() is only called
            // later, so the PageLoader is in place by then.
            loader = new PageLoader(app);
        }

        /**
         * The loaded Page arrives here through the EventBus while loadUntil has the adapter
         * registered, and its items go to processData.
         */
        public void onEvent(Page page) {
            processData(page.items);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    public static class RecyclerAdapter extends GITRecyclerLoaderAdapter<Item, GITRecyclerHolder> {
        RecyclerAdapter(Screen screen) {
            super(screen, screen);
            loader = new PageLoader(app);
        }

        public void onEvent(Page page) {
            processData(page.items);
        }

        public GITRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        public void onBindViewHolder(GITRecyclerHolder holder, int position) {
        }
    }

    public static class BaseAdapter extends GITBaseRecyclerLoaderAdapter<Item, View> {
        BaseAdapter(Screen screen) {
            super(screen, screen);
            loader = new PageLoader(app);
        }

        public void onEvent(Page page) {
            processData(page.items);
        }

        protected View onCreateItemView(ViewGroup parent, int viewType) {
            return null;
        }

        public void onBindViewHolder(GITViewWrapper<View> holder, int position) {
        }
    }

    public static class PagerAdapter extends ViewPagerAdapter<Item> {
        PagerAdapter(Screen screen) {
            super(screen);
            loader = new PageLoader((GITApplication) screen.getApplicationContext());
        }

        public void onEvent(Page page) {
            processData(page.items);
        }

        public boolean isViewFromObject(View view, Object object) {
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = (GITApplication) RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // "offset=0" answers ids 1-3 and "offset=3" answers ids 4-5. Any other query, such as
            // "offset=5", gets {"status":true,"items":[]}.
            String items = query.equals("offset=0") ? "{\"id\":1},{\"id\":2},{\"id\":3}"
                    : query.equals("offset=3") ? "{\"id\":4},{\"id\":5}" : "";
            byte[] bytes = ("{\"status\":true,\"items\":[" + items + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set before any adapter builds a request, and cleared in tearDown so other test classes
        // use their own base.
        System.setProperty(NetworkManager.API_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(NetworkManager.API_URL_PROPERTY);
        server.stop(0);
    }

    /**
     * adapter is registered only for the duration of one load, so a test can call onEvent by hand
     * between loads without a second subscription.
     */
    private void loadUntil(Object adapter, Runnable load, IntSupplier count, int expected) throws Exception {
        EventBus.getDefault().register(adapter);
        try {
            load.run();
            // At most 500 rounds of 10 ms, about 5 seconds; each round idles the main looper so
            // anything posted to it runs.
            for (int i = 0; i < 500 && count.getAsInt() != expected; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The assert sits after the loop, so a timeout fails with the count actually reached.
            assertEquals(expected, count.getAsInt());
        } finally {
            // Unregistering in finally keeps a failed step from leaving the adapter subscribed.
            EventBus.getDefault().unregister(adapter);
        }
    }

    /**
     * The item counts the adapter reports at each data-set change it announces.
     */
    private static List<Integer> countsAtChanges(final RecyclerView.Adapter<?> adapter) {
        // The observer is registered only after the earlier loads, so counts.get(0) is the first
        // change announced by the following clearAndLoad.
        final List<Integer> counts = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                counts.add(adapter.getItemCount());
            }
        });
        return counts;
    }

    @Test
    public void listAdapterAppendsTheNextPageAndStopsAtAnEmptyOne() throws Exception {
        ListAdapter adapter = new ListAdapter(screen);
        // The first load asks for offset 0 and gets 3 items; the second asks for offset 3 and
        // brings the total to 5.
        loadUntil(adapter, adapter::load, adapter::getCount, 3);
        loadUntil(adapter, adapter::load, adapter::getCount, 5);
        assertEquals(4, adapter.getItem(3).getId());
        // The third load asks for offset 5 and gets an empty page. The supplier maps a cleared
        // needToLoadMore to 5, so waiting for 5 waits until loading has stopped.
        loadUntil(adapter, adapter::load, () -> adapter.needToLoadMore ? 0 : 5, 5);
        // Each of the three loads shows and dismisses loading exactly once.
        assertEquals(3, screen.shown);
        assertEquals(3, screen.dismissed);

        final List<Integer> counts = new ArrayList<>();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                counts.add(adapter.getCount());
            }
        });
        loadUntil(adapter, adapter::clearAndLoad, adapter::getCount, 3);
        // clearAndLoad must announce the cleared list, with 0 items, before the reload brings the
        // count back to 3.
        assertEquals(0, (int) counts.get(0));
    }

    @Test
    public void recyclerAdapterAppendsTheNextPageAndReloadsAfterClearing() throws Exception {
        RecyclerAdapter adapter = new RecyclerAdapter(screen);
        loadUntil(adapter, adapter::load, adapter::getItemCount, 3);
        loadUntil(adapter, adapter::load, adapter::getItemCount, 5);
        assertEquals(5, adapter.getItem(4).getId());
        // JUnit makes a fresh test instance, and so a fresh Screen, per test, so these counts
        // cover only this test's two loads.
        assertEquals(2, screen.dismissed);

        List<Integer> counts = countsAtChanges(adapter);
        loadUntil(adapter, adapter::clearAndLoad, adapter::getItemCount, 3);
        assertEquals(0, (int) counts.get(0));
    }

    @Test
    public void baseRecyclerAdapterSkipsAPageItHasAndEndsOnAnEmptyOne() throws Exception {
        BaseAdapter adapter = new BaseAdapter(screen);
        loadUntil(adapter, adapter::load, adapter::getItemCount, 3);
        // A page with ids 1-3, which the adapter already holds, is delivered by hand; the count
        // stays 3, so it is not appended twice.
        adapter.onEvent(new com.google.gson.Gson().fromJson("{\"items\":[{\"id\":1},{\"id\":2},{\"id\":3}]}", Page.class));
        assertEquals(3, adapter.getItemCount());
        loadUntil(adapter, adapter::load, adapter::getItemCount, 5);
        // The third load gets the empty page, and afterwards needToLoadMore must be false.
        loadUntil(adapter, adapter::load, () -> adapter.needToLoadMore ? 0 : 5, 5);
        assertFalse(adapter.needToLoadMore);

        List<Integer> counts = countsAtChanges(adapter);
        loadUntil(adapter, adapter::clearAndLoad, adapter::getItemCount, 3);
        assertEquals(0, (int) counts.get(0));
    }

    @Test
    public void viewPagerAdapterAppends() throws Exception {
        PagerAdapter adapter = new PagerAdapter(screen);
        loadUntil(adapter, adapter::load, adapter::getCount, 3);
        // The pager adapter must append the second page to the first the same way: 3 then 5.
        loadUntil(adapter, adapter::load, adapter::getCount, 5);
    }
}
