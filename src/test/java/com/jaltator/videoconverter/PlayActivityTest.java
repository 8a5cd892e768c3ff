/*
 * Starts PlayActivity with a file path in "file_dir" and inspects it through Robolectric's
 * VideoView shadow. It checks that the path plays at once with the play button hidden. It checks
 * that sharing sends a chooser wrapping an ACTION_SEND of that file. It also checks that playback
 * completion reveals the play button and that tapping it restarts playback.
 */
package com.jaltator.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private static final String PATH = "/sdcard/Video_Converter/video_player1.mp4";

    private PlayActivity start() {
        Intent intent = new Intent().putExtra("file_dir", PATH).putExtra("value", 2);
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheFileAndSharesIt() {
        PlayActivity activity = start();
        // The shadow records the path and the start calls made on the real VideoView, and no media
        // is decoded.
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_viewer));
        assertEquals(PATH, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());

        activity.findViewById(R.id.sharevideo).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's title and inner intent are read from its extras, so the send intent is
        // checked without any share app being present.
        assertEquals("Share Video", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream extra must be a file URI built from the same path given in "file_dir".
        assertEquals(Uri.fromFile(new File(PATH)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void completionShowsPlayAndTappingItPlaysAgain() {
        PlayActivity activity = start();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_viewer));
        View play = activity.findViewById(R.id.play);
        // The listener registered by PlayActivity is called directly with a null MediaPlayer, so
        // it passes only if that listener never uses its argument.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        // Both the previous and current states are START, which shows that a second start followed
        // the first with no pause or stop recorded between them.
        assertEquals(ShadowVideoView.START, video.getPrevVideoState());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
