/*
 * Plays a source video passed in the pathVideo extra and re-encodes it with ffmpeg through LoadJNI
 * into the Video_Converter folder, using the container chosen by one of six format buttons. The
 * user can then open the result in PlayActivity. Each format button deletes this screen's previous
 * output; convertVideo then picks a numbered file name, saves the next number in shared
 * preferences and starts ConvertTask. ConvertTask shows a blocking progress dialog, runs
 * video_compressor on a worker thread, and afterwards loads and plays the output in the same
 * VideoView. The file field ties these steps together: it holds the latest output and is null
 * until the first conversion.
 */
package com.jaltator.videoconverter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.InputStream;

public class Video_Converter extends Activity {

    ImageView btn_avi, btn_mov, btn_tgp, btn_mp4, btn_mkv, btn_flv,btn_play;
    VideoView video_viewer;
    ImageView btn_back, btn_correct;
    SharedPreferences pref;
    /**
     * Counter for output names. It is loaded from the videovalue preference in onCreate, so
     * numbering continues across launches.
     */
    int videoNumber = 1;
    Intent intentnext;
    /**
     * file is the latest conversion target; newDir is the output folder, resolved again on each
     * conversion.
     */
    File file, newDir;
    LoadJNI vk;
    String video_name;
    private String path;
    public ProgressDialog progressBar;
    InterstitialAd mInterstitialAd;

    String time = "1.0";
    Intent mintent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_converter);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        pref = PreferenceManager.getDefaultSharedPreferences(Video_Converter.this);
        // The default of 1 applies on first launch, before any videovalue has been stored.
        videoNumber = pref.getInt("videovalue", 1);

        btn_mp4 = findViewById(R.id.mp4_convert);
        btn_mkv = findViewById(R.id.convert_mkv);
        btn_flv = findViewById(R.id.convert_flv);
        btn_mov = findViewById(R.id.convert_mov);
        btn_tgp = findViewById(R.id.convert_gp3);
        btn_avi = findViewById(R.id.convert_avi);
        btn_back = findViewById(R.id.img_back);

        btn_correct = findViewById(R.id.img_done);
        btn_play = findViewById(R.id.img_play);
        video_viewer = findViewById(R.id.video_player);

        mintent = getIntent();
        // Source video path; it is the -i input to ffmpeg and stays in the viewer until a
        // conversion finishes.
        path = mintent.getStringExtra("pathVideo");

        // The replay button stays hidden while a video plays and reappears when playback completes
        // or the done button is pressed.
        btn_play.setVisibility(View.GONE);
        video_viewer.setVideoPath(path);
        video_viewer.start();

        progressBar = new ProgressDialog(Video_Converter.this);
        progressBar.setMessage(getResources().getString(R.string.loading));
        vk = new LoadJNI();

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_play.setVisibility(View.GONE);
                video_viewer.start();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_mp4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the output of this screen's previous conversion before starting a new
                // one; the new output still gets a fresh number.
                if (file != null) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // Pauses the preview before converting; onPostExecute later points the viewer at
                // the new file.
                video_viewer.pause();
                convertVideo(".mp4");
            }
        });
        btn_mkv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (file != null) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                video_viewer.pause();
                convertVideo(".mkv");
            }
        });
        btn_flv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (file != null) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                video_viewer.pause();
                convertVideo(".flv");
            }
        });


        btn_mov.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (file != null) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                video_viewer.pause();
                convertVideo(".mov");
            }
        });
        btn_tgp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (file != null) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                video_viewer.pause();
                convertVideo(".3gp");
            }
        });
        btn_avi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (file != null) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                video_viewer.pause();
                convertVideo(".avi");
            }
        });


        video_viewer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        btn_play.setVisibility(View.VISIBLE);
                    }
                });

        btn_correct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stops the preview and shows the replay button. It then sends the output path
                // with the value 1 to PlayActivity, waiting for an interstitial to close first if
                // one is loaded.
                if (video_viewer.isPlaying()) {
                    video_viewer.pause();
                }
                btn_play.setVisibility(View.VISIBLE);
                intentnext = new Intent(Video_Converter.this,
                        PlayActivity.class);
                // file is null before any conversion and may not exist if ffmpeg wrote nothing;
                // both cases show the same toast.
                if (file != null) {
                    if (file.exists()) {
                        intentnext.putExtra("file_dir", file.getAbsolutePath());
                        intentnext.putExtra("value", 1);
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            startActivity(intentnext);
                        }
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                requestNewInterstitial();
                                startActivity(intentnext);
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Please Convert the Video first!",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Convert the Video first!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Builds the output name from the counter and the given extension, then starts the conversion.
     * For example, videoNumber 3 and .mp4 give video_player3.mp4 and store 4. The counter is
     * committed before ffmpeg runs, so a failed conversion still uses up its number.
     */
    public void convertVideo(String extension) {

        try {
            newDir = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/Video_Converter");
        } catch (Exception e1) {
            Toast.makeText(getApplicationContext(), e1.toString(),
                    Toast.LENGTH_LONG).show();
        }
        // Both branches do the same work, except that the else branch first creates the folder
        // with mkdir.
        if (newDir.exists()) {
            video_name = "video_player" + videoNumber + extension;
            file = new File(newDir, video_name);
            videoNumber++;
            SharedPreferences.Editor ed = pref.edit();
            ed.putInt("videovalue", videoNumber);
            ed.commit();
            // ConvertTask never reads this string argument.
            new ConvertTask().execute("abc");
        } else {
            newDir.mkdir();
            video_name = "video_player" + videoNumber + extension;
            file = new File(newDir, video_name);
            videoNumber++;
            SharedPreferences.Editor ed = pref.edit();
            ed.putInt("videovalue", videoNumber);
            ed.commit();
            new ConvertTask().execute("abc");
        }
    }

    /**
     * Runs on the calling thread, which is ConvertTask's worker thread. Any Throwable from ffmpeg
     * or MediaStore is printed and swallowed, so onPostExecute still runs after a failure.
     */
    public void video_compressor() {

        try {
            // Re-encode the source video into the chosen output file with ffmpeg
            String[] complexCommand = {"ffmpeg", "-i", path, "-s",
                    "640x480", "-vcodec", "libx264", "-acodec", "aac", "-strict", "experimental", "-ac", "2", "-r", "20",
                    "-ab", "44100", "-aspect", "16:9", "-preset", "ultrafast",
                    file.toString()};
            // The command scales to 640x480 and encodes H.264 video and two-channel AAC audio at
            // 20 frames per second, with a 16:9 aspect flag and the ultrafast preset. The app's
            // private files directory path and the application context are passed along to
            // LoadJNI.run.
            vk.run(complexCommand, getApplicationContext().getFilesDir()
                    .getAbsolutePath(), getApplicationContext());
            // Registers the output with MediaStore by its file path, then notifies observers of
            // its file URI so it can show up in media listings.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getPath());

            getApplication().getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            getApplication()
                    .getContentResolver()
                    .notifyChange(Uri.parse("file://" + file.getPath()), null);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground on a worker
     * thread, so the dialog stays up for the whole ffmpeg run.
     */
    class ConvertTask extends AsyncTask<String, String, Void> {
        InputStream inputStream = null;
        String result = "";

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the back button or by touches outside it, so the
            // user waits for video_compressor to return.
            progressBar.show();
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... params) {
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setCancelable(false);
            video_compressor();

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Loads the output path into the viewer even after a failed conversion, because
            // video_compressor swallows errors. An ad is shown if one has loaded, and closing it
            // only requests the next ad.
            video_viewer.setVideoPath(file.getAbsolutePath());
            btn_play.setVisibility(View.GONE);
            progressBar.dismiss();
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });

            // Playback and the success toast follow whether or not ffmpeg produced a file.
            video_viewer.start();
            Toast.makeText(
                    getApplicationContext(),
                    "Video convert SuccessfullyAnd save in video converter folder",
                    Toast.LENGTH_LONG).show();
        }
    }
}
