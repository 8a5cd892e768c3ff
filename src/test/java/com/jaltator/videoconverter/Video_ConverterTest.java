/*
 * Builds a one-second test clip with the machine's ffmpeg and starts Video_Converter on its path.
 * It converts to MP4 and then to AVI by clicking buttons, polling until the progress dialog
 * closes. It then checks the output files, the path played, the success toast, the stored
 * "videovalue" and the intent from the done button. A second test covers pressing done before any
 * conversion.
 */
package com.jaltator.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Video_ConverterTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Video_Converter start(String path) {
        Intent intent = new Intent().putExtra("pathVideo", path);
        return Robolectric.buildActivity(Video_Converter.class, intent).setup().get();
    }

    private File convert(Video_Converter activity, int button, String name) throws InterruptedException {
        activity.findViewById(button).performClick();
        // progressBar is read straight from the activity, so the test depends on that field
        // staying visible to this package.
        assertTrue(activity.progressBar.isShowing());
        // Allows up to 1200 rounds of 50 ms, about 60 seconds. Each round idles the main looper so
        // that UI work posted by the conversion can run and close the dialog.
        for (int i = 0; i < 1200 && activity.progressBar.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Outputs are expected in the Video_Converter folder under external storage, named
        // video_player1.mp4 for the first conversion and video_player2.avi for the second.
        File output = new File(Environment.getExternalStorageDirectory(), "Video_Converter/" + name);
        assertTrue(output.length() > 0);
        VideoView video = activity.findViewById(R.id.video_player);
        assertEquals(output.getAbsolutePath(), shadowOf(video).getVideoPath());
        assertEquals("Video convert SuccessfullyAnd save in video converter folder", ShadowToast.getTextOfLatestToast());
        return output;
    }

    @Test
    public void convertsTheVideoAndOpensTheResult() throws Exception {
        File clip = temp.newFile("clip.mp4");
        // The lavfi sources testsrc (1 s, 160x120, 10 fps) and sine (1 s) give a clip with both a
        // video and an audio stream. -y overwrites the empty file that newFile created. ffmpeg and
        // ffprobe must be on the PATH.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=duration=1:size=160x120:rate=10", "-f", "lavfi", "-i", "sine=duration=1",
                clip.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        Video_Converter activity = start(clip.getPath());

        File mp4 = convert(activity, R.id.mp4_convert, "video_player1.mp4");
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a",
                "-show_entries", "stream=channels", "-of", "csv=p=0", mp4.getPath()).start();
        // ffprobe prints the channel count of each audio stream, and the MP4 output must have one
        // stream with 2 channels.
        assertEquals("2", new String(probe.getInputStream().readAllBytes()).trim());
        File avi = convert(activity, R.id.convert_avi, "video_player2.avi");
        // After the AVI conversion, the earlier MP4 output no longer exists.
        assertFalse(mp4.exists());
        // The value must be 3 after two conversions; 1 is only the fallback used when the key is
        // absent.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("videovalue", 1));

        activity.findViewById(R.id.img_done).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(avi.getAbsolutePath(), intent.getStringExtra("file_dir"));
        // The done button passes the last output's absolute path and "value" 1 to PlayActivity.
        assertEquals(1, intent.getIntExtra("value", 0));
    }

    @Test
    public void doneBeforeAnyConversionAsksForOne() {
        // This path need not exist, since no conversion runs in this test.
        Video_Converter activity = start("/sdcard/clip.mp4");
        activity.findViewById(R.id.img_done).performClick();
        assertEquals("Please Convert the Video first!", ShadowToast.getTextOfLatestToast());
        // Nothing is started when done is pressed before any conversion; only the toast appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
