/*
 * Home screen with two buttons. One opens the system picker on the external video media store. The
 * other opens VideoActivity. When the picker returns OK, the chosen content URI is queried for its
 * DATA column, and the resulting file path is passed to Video_Converter as the "pathVideo" extra.
 */
package com.jaltator.videoconverter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        findViewById(R.id.video_start).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onActivityResult never checks request code 1, so any OK result carrying an
                // intent is handled as a picked video.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 1);
            }
        });
        findViewById(R.id.myfolder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VideoActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no intent, starts nothing.
        if (resultCode == RESULT_OK && data != null) {
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                // An empty cursor, such as a row removed after the pick, starts nothing, yet the
                // cursor is still closed below.
                if (cursor.moveToFirst()) {
                    Intent intent = new Intent(MainActivity.this, Video_Converter.class);
                    // Index 0 is DATA, the only column in the projection.
                    intent.putExtra("pathVideo", cursor.getString(0));
                    startActivity(intent);
                }
                cursor.close();
            }
        }
    }
}
