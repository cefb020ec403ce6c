/*
 * Checks template classes as the app module uses them. The tests cover a minimal GITDrawerActivity
 * subclass, a FileUploader subclass posting to a throwaway loopback HttpServer, GITWebViewClient's
 * delegation, PhotoUrlEntity parcelling, and GITApplication's hashing, UUID and logout. For the
 * upload, the test object itself is registered on the default EventBus, so onEvent collects the
 * StatusResponse while the main looper is pumped. The only state shared across methods is the
 * events list.
 */
package com.weldelin.template;

import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelin.template.activities.GITDrawerActivity;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.entities.DrawerEntity;
import com.weldelin.template.entities.PhotoUrlEntity;
import com.weldelin.template.entities.UserEntity;
import com.weldelin.template.items.DrawerItem;
import com.weldelin.template.network.GITResponseHandler;
import com.weldelin.template.network.responses.StatusResponse;
import com.weldelin.template.network.senders.FileUploader;
import com.weldelin.template.webs.GITWebViewClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The template's drawer, uploader, web client, parcel and application facts, as the
 * app's code would use them.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    /**
     * Filled by onEvent only while the test is registered on the EventBus.
     */
    private final List<StatusResponse> events = new ArrayList<>();

    /**
     * Supplies the hooks GITDrawerActivity asks for: the framework list_content layout, whose
     * android.R.id.list serves as the drawer list, no released resources, and two entries, the
     * second flagged true. afterViewsCalls counts how often the base class calls afterViews.
     */
    public static class Drawer extends GITDrawerActivity {
        int afterViewsCalls;

        protected int getLayoutResource() {
            return android.R.layout.list_content;
        }

        protected int[] getReleasedResource() {
            return new int[0];
        }

        protected void afterViews() {
            afterViewsCalls++;
        }

        protected int getDrawerListResource() {
            return android.R.id.list;
        }

        protected List<DrawerEntity> getDrawerEntities() {
            // The entries are wrapped in a mutable ArrayList instead of the fixed-size list that
            // Arrays.asList returns.
            return new ArrayList<>(Arrays.asList(new DrawerEntity("Home", false, 0, null),
                    new DrawerEntity("Shop", true, 0, null)));
        }
    }

    @Test
    public void drawerShowsItsRowsUnderTheUsersHeader() {
        GITApplication app = (GITApplication) RuntimeEnvironment.getApplication();
        // The user entity is set before the activity is built, so the drawer header has a name and
        // description to show.
        app.setUserEntity(new UserEntity(new PhotoUrlEntity(), "Dodo", "Likes chatting"));
        Drawer drawer = Robolectric.buildActivity(Drawer.class).setup().get();
        ListView list = (ListView) drawer.findViewById(android.R.id.list);
        // setup() must call afterViews exactly once.
        assertEquals(1, drawer.afterViewsCalls);
        assertEquals(1, list.getHeaderViewsCount());
        // A ListView with a header counts the header in its adapter: 1 header plus 2 entries gives
        // 3, with Home at position 1 and Shop at 2.
        assertEquals(3, list.getAdapter().getCount());
        DrawerItem shop = (DrawerItem) list.getAdapter().getView(2, null, list);
        TextView text = (TextView) shop.findViewById(R.id.tv_drawer_item);
        assertEquals("Shop", text.getText().toString());
        // Shop, the entry flagged true, is drawn in secondary_color, and Home is not.
        assertEquals(drawer.getResources().getColor(R.color.secondary_color), text.getCurrentTextColor());
        DrawerItem home = (DrawerItem) list.getAdapter().getView(1, null, list);
        assertNotEquals(drawer.getResources().getColor(R.color.secondary_color),
                ((TextView) home.findViewById(R.id.tv_drawer_item)).getCurrentTextColor());
    }

    /**
     * Request code 21 goes to the superclass and comes back on the posted StatusResponse; the URL
     * is fixed, and the media type is PHOTO_USER.
     */
    public static class PhotoUploader extends FileUploader {
        private final String url;

        PhotoUploader(GITApplication app, String url) {
            super(app, 21);
            this.url = url;
        }

        protected String generateFullUrl() {
            return url;
        }

        protected Class getResponseClass() {
            return StatusResponse.class;
        }

        protected String getMediaType() {
            return PHOTO_USER;
        }
    }

    /**
     * EventBus delivers by parameter type to methods named onEvent, so this receives the
     * uploader's StatusResponse.
     */
    public void onEvent(StatusResponse response) {
        events.add(response);
    }

    @Test
    public void fileUploaderPostsTheFileSignedAndPostsTheAnswer() throws Exception {
        GITApplication app = (GITApplication) RuntimeEnvironment.getApplication();
        // An array is used because the handler lambda cannot assign locals. Index 0 holds
        // X-GIT-Time, 1 holds Authorization, and 2 holds the raw body.
        String[] seen = new String[3];
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestHeaders().getFirst("X-GIT-Time");
            seen[1] = exchange.getRequestHeaders().getFirst("Authorization");
            // ISO-8859-1 maps every byte to one char, so the multipart body can be searched as
            // text without decoding errors.
            seen[2] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] bytes = "{\"status\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("photo-bytes".getBytes(StandardCharsets.ISO_8859_1));
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/media";
        EventBus.getDefault().register(this);
        try {
            new PhotoUploader(app, url).upload(photo);
            // At most 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so
            // anything posted to it runs, then sleeps so the upload can progress.
            for (int i = 0; i < 500 && events.isEmpty(); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            // Unregistering and stopping the server in finally keeps them from outliving a failed
            // wait.
            EventBus.getDefault().unregister(this);
            server.stop(0);
        }
        assertEquals(21, events.get(0).getRequestCode());
        assertTrue(events.get(0).isStatus());
        // For the upload, the signed string holds the full URL, whereas GemsLoader in NetworkTest
        // signs only the relative path. The token after the colon is the application's token.
        assertEquals("GIT " + GITResponseHandler.encodeHeader("YOUR_HMAC_SECRET", "POST " + url + " " + seen[0])
                + ":" + app.getToken(), seen[1]);
        // The multipart body must carry both the file's bytes and the text user_photo.
        assertTrue(seen[2].contains("photo-bytes") && seen[2].contains("user_photo"));
    }

    @Test
    public void webViewClientLeavesTheDecisionToItsListener() {
        // The listener accepts only URLs starting with "dodo:", and the client must return the
        // listener's answer unchanged.
        GITWebViewClient client = new GITWebViewClient(url -> url.startsWith("dodo:"));
        assertTrue(client.shouldOverrideUrlLoading(null, "dodo://shop"));
        assertFalse(client.shouldOverrideUrlLoading(null, "https://share.example/dodo"));
    }

    @Test
    public void photoUrlsSurviveAParcel() {
        PhotoUrlEntity photo = new PhotoUrlEntity("s", "m", "l", "r");
        photo.setBpg("b");
        photo.setMp4("v");
        Parcel parcel = Parcel.obtain();
        photo.writeToParcel(parcel, 0);
        // The read position is rewound to 0 so the CREATOR reads from where writeToParcel began.
        parcel.setDataPosition(0);
        PhotoUrlEntity copy = PhotoUrlEntity.CREATOR.createFromParcel(parcel);
        // All six URLs, including the BPG and MP4 ones set after construction, must come back in
        // their own fields.
        assertEquals(Arrays.asList("s", "m", "l", "r", "b", "v"), Arrays.asList(copy.getSmall(), copy.getMedium(),
                copy.getLarge(), copy.getReal(), copy.getBpg(), copy.getMp4()));
    }

    @Test
    public void applicationHashesKeepsItsUuidAndLogsOut() {
        GITApplication app = (GITApplication) RuntimeEnvironment.getApplication();
        // hashingPassword must return this fixed hex string for this input.
        assertEquals("5f933566e6a228758725650790720349", app.hashingPassword("password"));
        String uuid = app.getUUID();
        // getUUID returns the same value on repeated calls. After logout the session's gender is
        // cleared and a new UUID is issued.
        assertEquals(uuid, app.getUUID());
        app.getSessionManager().setGender("male");
        app.logout();
        assertNull(app.getSessionManager().getGender());
        assertNotEquals(uuid, app.getUUID());
    }
}
