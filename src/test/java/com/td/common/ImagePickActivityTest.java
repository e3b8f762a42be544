/*
 * Runs the image picker against a content provider that lists files from the cache directory, and
 * checks the picker's grid and folder list. It also checks what the picker returns from a
 * multi-pick, and from the camera cell when the picker is recreated before the photo arrives.
 * addImage writes a real file plus its media row. The picker skips rows whose file is missing, so
 * every listed image needs both.
 */
package com.td.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.td.common.image.ImagePickActivity;
import com.td.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickActivityTest {

    /** The device's media store: rows go in through insert and come back newest first. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are kept in insert order; query sorts a copy each time, so inserts never need to be
         * ordered.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Returns the base URI with the new row's 1-based count appended, e.g. .../1 for the
            // first insert.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        /**
         * Ignores selection, arguments and sortOrder; every query gets all rows sorted by
         * DATE_ADDED, newest first, in the picker's own column order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<ContentValues> sorted = new ArrayList<>(rows);
            sorted.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.Images.Media.DATE_ADDED), a.getAsLong(MediaStore.Images.Media.DATE_ADDED)));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : sorted) {
                Object[] values = new Object[projection.length];
                // A projected column that a row lacks is filled with null, so rows inserted with
                // fewer columns still come back.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Creates the folder and a three-byte file, then registers it with its path, size, type and
     * add time. The folder name is what the picker groups by.
     */
    private String addImage(File dir, String name, long added) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // The file must exist on disk, because rows whose file is gone are left out of the grid.
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(new byte[]{1, 2, 3}); }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.WIDTH, 10);
        values.put(MediaStore.Images.Media.HEIGHT, 10);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    @Test
    public void listsDeviceImagesByFolderAndReturnsThePickedOnes() throws Exception {
        // Registered under the media store's authority, so the picker's queries on the external
        // images URI reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        addImage(new File(root, "Camera"), "old.jpg", 100);
        // new.jpg is added later (200 against 100), so it is listed before old.jpg.
        String newest = addImage(new File(root, "Pictures"), "new.jpg", 200);
        // a row whose file is gone is not listed
        ContentValues gone = new ContentValues();
        gone.put(MediaStore.Images.Media.DATA, new File(root, "gone.jpg").getAbsolutePath());
        // Newest of all rows (300), so skipping it proves the file check and not the sort.
        gone.put(MediaStore.Images.Media.DATE_ADDED, 300L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gone);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickActivity.class)
                .putExtra(ImagePickActivity.Data_isMulti, true).putExtra(ImagePickActivity.Data_maxChoose, 2);
        ActivityController<ImagePickActivity> controller = Robolectric.buildActivity(ImagePickActivity.class, intent).setup();
        // Loading runs off the main thread; waitFor must report that the grid got an adapter
        // before the activity is recreated.
        assertTrue(TestServer.waitFor(() -> ((RecyclerView) controller.get().findViewById(R.id.recycler)).getAdapter() != null));
        // a rotation redelivers the loader's cursor, already read to its end
        ImagePickActivity activity = controller.recreate().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // camera cell + 2 images, newest first
        assertTrue(TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3
                && grid.findViewHolderForAdapterPosition(1) != null));
        // With no folder chosen, the grid shows all images under this default folder name.
        assertEquals("所有图片", ((TextView) activity.findViewById(R.id.folderName)).getText().toString());

        activity.findViewById(R.id.folder).performClick();
        RecyclerView folders = activity.findViewById(R.id.recyclerFolder);
        assertEquals(3, folders.getAdapter().getItemCount()); // all, Pictures, Camera

        // Position 0 is the camera cell, so position 1 is new.jpg, the newest image.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv).performClick();
        TextView enter = activity.findViewById(R.id.enter);
        // The enter label counts picks against the limit: one of two.
        assertEquals("确定(1/2)", enter.getText().toString());
        enter.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries absolute file paths under Data_selectImages, not content URIs.
        ArrayList<String> picked = shadowOf(activity).getResultIntent().getStringArrayListExtra(ImagePickActivity.Data_selectImages);
        assertEquals(1, picked.size());
        assertEquals(newest, picked.get(0));
    }

    @Test
    public void cameraCellStartsTheCameraWithAContentUriForTheTempFile() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Single-pick mode with request code 7; permissions are granted before the picker is built
        // so the camera cell can start the camera.
        ImagePickActivity.comeIn(host, false, 7);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        ActivityController<ImagePickActivity> controller = Robolectric.buildActivity(ImagePickActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        ImagePickActivity picker = controller.get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        assertTrue(TestServer.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null));
        // Clicking the camera cell at position 0 must start the camera directly.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The output is a content URI under the app's package plus .fileurl, pointing into a
        // tempImage folder.
        assertEquals(picker.getPackageName() + ".fileurl", output.getAuthority());
        assertTrue(output.getPath(), output.getPath().contains("/tempImage/"));

        // the picker is recreated while the camera app is open, then the photo comes back
        ImagePickActivity again = controller.recreate().get();
        // The photo is written to the file that the URI's path maps to, standing for what the
        // camera app saves.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().replace("/camera/", "TDLife/"));
        try (OutputStream out = new FileOutputStream(photo)) { out.write(new byte[]{1, 2, 3}); }
        // The result comes with null data, so the picker must find the photo from the path it kept
        // across recreation.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        // The recreated picker returns the photo's absolute path as its only pick.
        assertEquals(photo.getAbsolutePath(), shadowOf(again).getResultIntent()
                .getStringArrayListExtra(ImagePickActivity.Data_selectImages).get(0));
    }
}
