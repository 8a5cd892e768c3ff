/*
 * Each test writes small files into a Video_Converter folder under Robolectric's external storage,
 * starts VideoActivity and inspects its ListView. The checks cover row count and labels, and that
 * tapping a row opens PlayActivity with that file's path. A long press brings up a delete dialog,
 * where Cancel keeps the file while OK deletes it and restarts the activity. An empty folder shows
 * a toast.
 */
package com.jaltator.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private File folder;

    @Before
    public void makeFolder() {
        // The folder must exist before startWith writes into it and before the activity reads it
        // during setup.
        folder = new File(Environment.getExternalStorageDirectory(), "Video_Converter");
        folder.mkdirs();
    }

    private VideoActivity startWith(String... names) throws IOException {
        for (String name : names) {
            // Each file holds only the text "video", not real media; the test needs just the files
            // to exist under their names.
            try (FileWriter writer = new FileWriter(new File(folder, name))) {
                writer.write("video");
            }
        }
        // Files are written before the build, because setup runs onCreate, and that is when the
        // list is filled.
        return Robolectric.buildActivity(VideoActivity.class).setup().get();
    }

    @Test
    public void listsTheVideosAndOpensOneInThePlayer() throws IOException {
        VideoActivity activity = startWith("video_player1.mp4", "video_player2.avi");
        ListView list = activity.findViewById(R.id.gridView1);
        assertEquals(2, list.getAdapter().getCount());
        // getView is given a null convertView, so a fresh row is inflated for position 1 and its
        // label can be read.
        TextView label = list.getAdapter().getView(1, null, list).findViewById(R.id.textslide);
        assertEquals("Video 2", label.getText().toString());

        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        // The expected path comes from listFiles()[1] of the same folder, which ties the tapped
        // row to the second entry that File.listFiles returns.
        assertEquals(folder.listFiles()[1].getPath(), intent.getStringExtra("file_dir"));
    }

    private AlertDialog longPressFirst(ListView list) {
        // Consumed, so lifting the finger opens no player beside the dialog
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void cancelKeepsTheVideoAndOkDeletesIt() throws IOException {
        VideoActivity activity = startWith("video_player1.mp4");
        ListView list = activity.findViewById(R.id.gridView1);
        AlertDialog dialog = longPressFirst(list);
        assertEquals("Do you want to delete this video?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the queued dialog button handling, so the dismissal and any
        // deletion have happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(new File(folder, "video_player1.mp4").exists());

        longPressFirst(list).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder, "video_player1.mp4").exists());
        // OK both starts a new VideoActivity and finishes this one, which reloads the list without
        // the deleted file.
        Intent reload = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), reload.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyFolderShowsTheToast() throws IOException {
        VideoActivity activity = startWith();
        assertEquals(0, ((ListView) activity.findViewById(R.id.gridView1)).getAdapter().getCount());
        // With no files, the list is empty and the latest toast is the firstly_create string
        // resource.
        assertEquals(activity.getString(R.string.firstly_create), ShadowToast.getTextOfLatestToast());
    }
}
