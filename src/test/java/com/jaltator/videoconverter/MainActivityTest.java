/*
 * Registers a fake media store provider, so that MainActivity's query on a picked URI reaches it.
 * One activity is then walked through the pick button, a cancelled result, a result for a vanished
 * row, a real pick and the folder button. After each step the test checks which intent, if any,
 * was started.
 */
package com.jaltator.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The phone's media store, answering the DATA column of a picked video. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor carries exactly the requested projection, so MainActivity's getString(0)
            // reads its single DATA column.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A last path segment of "deleted" yields an empty cursor, modelling a video removed
            // between pick and query. Any other id gives a path; for example, "7" gives
            // "/sdcard/DCIM/7.mp4".
            if (!uri.getLastPathSegment().equals("deleted"))
                cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".mp4"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedVideoOpensTheConverterAndMyFolderTheList() {
        // This must run before the activity queries. Registering under MediaStore.AUTHORITY routes
        // content resolver queries for the video URIs to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.video_start).performClick();
        // getNextStartedActivity removes the intent it returns, so each later assertNull proves
        // that nothing new was started.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The same pick intent is passed as the request each time, so the shadow routes the result
        // back to this activity's onActivityResult.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "deleted")));
        // The provider returns no row for "deleted", so moveToFirst is false and the converter is
        // not opened.
        assertNull(shadow.getNextStartedActivity());

        Uri picked = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent converter = shadow.getNextStartedActivity();
        assertEquals(Video_Converter.class.getName(), converter.getComponent().getClassName());
        // Id "7" traced through MediaProvider.query gives "/sdcard/DCIM/7.mp4" as the path.
        assertEquals("/sdcard/DCIM/7.mp4", converter.getStringExtra("pathVideo"));

        activity.findViewById(R.id.myfolder).performClick();
        assertEquals(VideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
