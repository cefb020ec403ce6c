/*
 * Tests ChatFragment's photo flow in a ChatActivity opened on room "photo-room". A local content
 * provider under "media" serves as the device media store, and a listener on
 * start/photo-room/bgimage collects every BgPhoto written there into photos. Most tests give
 * fragment.jpegCallback a generated JPEG as if the camera had taken it, then let Host.until run
 * until the upload reaches the database, or check that nothing arrived. The last test goes the
 * other way: it pushes a stranger's BgPhoto that points at a file already in Firebase Storage and
 * checks the chat's background and progress bar. NATIVE graphics mode makes Bitmap compress and
 * decode produce real pixels and sizes.
 */
package com.weldelin.dodo.fragments;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.weldelin.dodo.ChatActivity;
import com.weldelin.dodo.Host;
import com.weldelin.dodo.Model.BgPhoto;
import com.weldelin.dodo.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Photos taken in the chat go up to storage as BgPhotos; the stranger's become the background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    /**
     * Room key used both for the launch intent and for the database path that bgimage() watches.
     */
    private static final String ROOM = "photo-room";
    private Host host;
    private ChatActivity chat;
    private ChatFragment fragment;
    /**
     * Filled by the child listener in arrival order, so photos.get(0) is the first upload.
     */
    private final List<BgPhoto> photos = new ArrayList<>();

    /**
     * The device's media store: each image is a file whose path is the content Uri's path.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so a test can set it before the fragment inserts. tearDown resets it because
         * static state stays across tests in the same JVM.
         */
        static boolean refused; // as without storage permission

        public boolean onCreate() {
            return true;
        }
        public Uri insert(Uri uri, ContentValues values) {
            // Returning null for the new Uri is how a refused write reaches the fragment.
            if (refused) return null;
            // nanoTime keeps the file names distinct, and the "img" prefix is what the first test
            // counts to see the files removed.
            return Uri.parse("content://media" + new File(getContext().getCacheDir(), "img" + System.nanoTime() + ".jpg"));
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
        }
        /**
         * update reports one row changed, delete none, and query has no cursor; only insert,
         * openFile and getType take part in the flow.
         */
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // The provider is registered before the activity launches, so the fragment resolves the
        // "media" authority from its first call.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        FirebaseAuth.getInstance().signInAnonymously();
        chat = host.launch(ChatActivity.class, Host.roomIntent(ROOM));
        // The chat's first fragment is taken as the ChatFragment whose camera and callbacks the
        // tests drive.
        fragment = (ChatFragment) chat.getSupportFragmentManager().getFragments().get(0);
        // onChildAdded fires for every child under bgimage, both those already there and those
        // pushed later, so photos collects each upload.
        bgimage().addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot snapshot, String previous) {
                photos.add(snapshot.getValue(BgPhoto.class));
            }
            public void onChildChanged(DataSnapshot snapshot, String previous) {
            }
            public void onChildRemoved(DataSnapshot snapshot) {
            }
            public void onChildMoved(DataSnapshot snapshot, String previous) {
            }
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    @After
    public void tearDown() {
        // Reset before stopping the Host, so a refusing provider never carries over into the next
        // test.
        MediaStoreProvider.refused = false;
        host.stop();
    }

    private static DatabaseReference bgimage() {
        return FirebaseDatabase.getInstance().getReference().child("start").child(ROOM).child("bgimage");
    }

    /**
     * A single-colour bitmap of the given size, compressed as JPEG at quality 90; the tests depend
     * only on its dimensions.
     */
    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 30));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // InputStream.read returns -1 at end of stream, and with an 8192-byte buffer it never
            // returns 0, so the loop ends at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void aPictureTakenIsUploadedAsTheUsersBgPhotoAndLeavesTheBackgroundAlone() throws Exception {
        // A 640x480 JPEG goes straight into the fragment's picture callback with its current
        // camera, as a captured picture would.
        fragment.jpegCallback.onPictureTaken(jpeg(640, 480), fragment.camera);
        host.until(() -> !photos.isEmpty());
        BgPhoto photo = photos.get(0);
        // The BgPhoto carries the signed-in user's uid, which marks it as this user's own photo.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), photo.getId());
        byte[] served = read(photo.getBackgroundPhoto());
        Bitmap uploaded = android.graphics.BitmapFactory.decodeByteArray(served, 0, served.length);
        // Whatever size the picture had, the uploaded image is 200x200: here 640x480 becomes
        // 200x200.
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        // No img* files may be left in the cache afterwards, so the file created through the media
        // store is removed after the upload.
        assertEquals(0, chat.getCacheDir().listFiles((dir, name) -> name.startsWith("img")).length);

        // One more turn of the loop lets pending UI work run. The user's own photo must not set
        // the background, and the progress bar stays at 0.
        host.until(() -> true);
        assertNull(((ImageView) chat.findViewById(R.id.bgChat)).getBackground());
        assertEquals(0, ((ProgressBar) chat.findViewById(R.id.pb_takepicture)).getProgress());
    }

    @Test
    public void aPictureTheMediaStoreRefusesIsNotSent() throws Exception {
        // With the provider refusing, insert returns null and the fragment has nowhere to write
        // the picture.
        MediaStoreProvider.refused = true;
        fragment.jpegCallback.onPictureTaken(jpeg(640, 480), fragment.camera);
        host.until(() -> true);
        // After a turn of the loop, nothing may have reached bgimage.
        assertTrue(photos.isEmpty());
    }

    @Test
    public void leavingBeforeTheFirstPictureLeavesTheCameraReleased() throws Exception {
        chat.finish();
        // After the activity is destroyed, two more seconds of waiting give any delayed camera
        // work time to run before camera is checked to be null.
        host.until(chat::isDestroyed);
        host.until(() -> true, Duration.ofSeconds(2));
        assertNull(fragment.camera);
    }

    @Test
    public void cameraDeniedWithStorageGrantedBeforeKeepsTheChat() throws Exception {
        // Reports CAMERA and WRITE_EXTERNAL_STORAGE denied under request code 25; the chat must
        // still not be finishing afterwards.
        fragment.onRequestPermissionsResult(25,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        host.until(() -> true);
        assertFalse(chat.isFinishing());
    }

    @Test
    public void theStrangersPhotoBecomesTheBlurredBackgroundAndMovesTheBar() throws Exception {
        File file = new File(chat.getCacheDir(), "stranger.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(64, 64));
        }
        // The stranger's 64x64 JPEG is written to a cache file and uploaded to the storage root,
        // so a real download URL exists to put in the BgPhoto.
        UploadTask upload = FirebaseStorage.getInstance().getReference().child("stranger.jpg")
                .putFile(Uri.fromFile(file));
        host.until(upload::isComplete);
        // The push uses a uid other than the signed-in user's, which makes it the stranger's
        // photo.
        bgimage().push().setValue(new BgPhoto("stranger-uid",
                upload.getResult().getMetadata().getDownloadUrl().toString()));
        ImageView background = (ImageView) chat.findViewById(R.id.bgChat);
        // The background becomes a BitmapDrawable once the image is fetched and applied, and the
        // progress bar then reads 2.
        host.until(() -> background.getBackground() instanceof BitmapDrawable);
        assertEquals(2, ((ProgressBar) chat.findViewById(R.id.pb_takepicture)).getProgress());
    }
}
