/*
 * Lists the files in the Video_Converter folder on external storage, opens a tapped one in
 * PlayActivity, and deletes one after a long press and a confirmation. onCreate fills two lists
 * from the same folder listing: full paths in subfolder, which sizes the adapter, and bare names
 * in fileName, which the click and delete handlers index by row position. Row n therefore refers
 * to the nth entry of both. Opening a file may first show an interstitial ad, in which case the
 * launch waits until the ad closes. A delete restarts the activity so the lists are rebuilt from
 * disk.
 */
package com.jaltator.videoconverter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class VideoActivity extends Activity {
	File[] mediaFiles, subFiles;
	String root;
	ListView listView;
	/**
	 * Bare names of the folder's entries, indexed by list row and paired with subfolder by
	 * position.
	 */
	ArrayList<String> fileName = new ArrayList<String>();
	ImageView back;
	File imageDir;
	Context mContext;
	ImageAdapter adapter;
	String name = null;
	/**
	 * Full paths of the same entries in the same order; the adapter uses only the size of this
	 * list, not the paths themselves.
	 */
	ArrayList<String> subfolder = new ArrayList<String>();
	String[] filecheck;
	Intent mintent;
	InterstitialAd mInterstitialAd;

	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albumview);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestNewInterstitial();
		
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		back = findViewById(R.id.back);
		listView = findViewById(R.id.gridView1);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		root = Environment.getExternalStorageDirectory().toString();
		imageDir = new File(root + "/Video_Converter");
		// The toast is shown when the folder's File.length() is 0; the listing below runs either
		// way.
		if (imageDir.length() == 0) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.firstly_create), Toast.LENGTH_SHORT).show();
		}
		// listFiles returns null when the folder is missing or unreadable, so the length check
		// below throws and the catch leaves both lists empty.
		mediaFiles = imageDir.listFiles();
		try {

			if (mediaFiles.length > 0) {

				for (File f : mediaFiles) {

					fileName.add(readFileName(f));

				}
				filecheck = imageDir.list();

				// Each pass re-lists the folder and takes entry k, so the full paths line up with
				// the names gathered above only while the listing order stays the same between
				// calls.
				for (int k = 0; k <= mediaFiles.length - 1; k++) {

					subFiles = imageDir.listFiles();
					subfolder.add(subFiles[k].toString());
				}

			} else {
				Toast.makeText(getBaseContext(),getResources().getString(R.string.firstly_create),
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		adapter = new ImageAdapter(this, subfolder);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {

						// Rebuilds the path from the name at the tapped row and passes it to
						// PlayActivity together with the value 2.
						String file_dir = root + "/Video_Converter/"
								+ fileName.get(position);
						mintent = new Intent(VideoActivity.this,
								PlayActivity.class);
						mintent.putExtra("file_dir", file_dir);
						mintent.putExtra("value", 2);
						// If an ad is ready, it is shown and PlayActivity starts only from
						// onAdClosed below, which also loads the next ad; otherwise PlayActivity
						// starts at once.
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						} else {
							startActivity(mintent);
						}
						mInterstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								requestNewInterstitial();
								startActivity(mintent);
							}
						});

					}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int position, long id) {

				Show_Alert_box(view.getContext(),
						getResources().getString(R.string.deleted), position);

				// Returning true consumes the long press, so it does not also fire the item click.
				return true;
			}
		});
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	public String readFileName(File f) {

		return f.getName();
	}

	public class ImageAdapter extends BaseAdapter {

		ArrayList<String> imagesPathList;
		BitmapFactory.Options options;

		/**
		 * Stores the activity as the outer class's mContext; getView never decodes a bitmap, so
		 * the sample size in options is only kept.
		 */
		public ImageAdapter(VideoActivity activity,
				ArrayList<String> imagesPathList) {

			this.imagesPathList = imagesPathList;
			mContext = activity;

			options = new BitmapFactory.Options();
			options.inSampleSize = 5;

		}

		public int getCount() {
			return imagesPathList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;

		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView; each row shows a play
			// icon and a 1-based label, so position 0 reads Video 1.
			View v = getLayoutInflater().inflate(R.layout.inflate, parent,
					false);

			ImageView imageView = v.findViewById(R.id.slide);
			TextView text = v.findViewById(R.id.textslide);
			text.setText("Video "+(position+1));
			imageView.setImageResource(R.drawable.play);

			return v;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Builds a two-button dialog: the positive button deletes the file at row pos, and the
	 * negative button only dismisses the dialog.
	 */
	public void Show_Alert_box(Context cont, String message, int pos) {
		AlertDialog alertDialog = new AlertDialog.Builder(cont).create();
		alertDialog.setButton(getResources().getString(R.string.ok), new DeleteListener(pos));
		alertDialog.setButton2(getResources().getString(R.string.cancel), new CancelListener(alertDialog));
		alertDialog.setMessage(message);
		alertDialog.show();
	}

	class DeleteListener implements DialogInterface.OnClickListener {
		private final int pos;

		DeleteListener(int i) {
			pos = i;
		}

		/**
		 * Deletes the file named at row pos and swallows any exception from the lookup or the
		 * delete. In every case the activity then relaunches itself and finishes, so the new
		 * instance re-reads the folder.
		 */
		public void onClick(final DialogInterface dialog, final int which) {

			try {
				File videoFile = new File(root + "/Video_Converter/"
						+ fileName.get(pos));
				if (videoFile.exists()) {

					videoFile.delete();
				} else {
					Toast.makeText(getApplicationContext(), "not exist", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ke) {
			}
			// Reload the list so the deleted file disappears
			startActivity(new Intent(VideoActivity.this, VideoActivity.class));
			finish();
		}
	}

	class CancelListener implements DialogInterface.OnClickListener {
		private final AlertDialog alertDialog;

		CancelListener(AlertDialog ad) {
			this.alertDialog = ad;

		}

		public void onClick(final DialogInterface dialog, final int which) {

			alertDialog.dismiss();

		}
	}
}
