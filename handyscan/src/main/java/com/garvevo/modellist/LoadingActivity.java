/*
 * Packs a list of files and folders under one root directory into a single zip on a background
 * thread, shows a packing message meanwhile, and hands the zip path back to the caller as an
 * activity result. Callers launch it through startZip, which puts the inputs in the ROOT_DIR,
 * ZIP_PATH and PATHS extras and uses REQUEST_CODE_ZIP_LIST. The worker sets zipFailed, and the
 * UI-thread step that follows reads it to choose RESULT_CANCELED or RESULT_OK. Back presses are
 * swallowed, so the activity ends only when the worker posts its result.
 */
package com.garvevo.modellist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.revoscan.R;
import app.display.FileUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.zip.ZipOutputStream;

public class LoadingActivity extends Activity{
	private final String TAG = this.getClass().getSimpleName();
	public static final int REQUEST_CODE_ZIP_LIST = 0x1 ;
	private String rootDir;
	private String destZip;
	private ArrayList<String> paths;
	TextView texttip;
	ImageView img;
	public static final String ROOT_DIR = "ROOT_DIR";
	public static final String ZIP_PATH = "ZIP_PATH";
	public static final String PATHS = "PATHS";
	public String packpath = "";
	/**
	 * Volatile because the worker thread writes it and the UI-thread runnable reads it after
	 * zipFile returns.
	 */
	private volatile boolean zipFailed = false;
	/**
	 * Each path is appended to rootDir with no separator, so rootDir must end with one: "/data/"
	 * plus "scan1" gives "/data/scan1".
	 */
	public static void startZip(Activity activity, String rootDir, String zipPath, ArrayList<String> paths){
		Intent intent = new Intent(activity, LoadingActivity.class);
		intent.putExtra(ROOT_DIR, rootDir);
		intent.putExtra(ZIP_PATH, zipPath);
		intent.putExtra(PATHS, paths);
		activity.startActivityForResult(intent,REQUEST_CODE_ZIP_LIST);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		texttip=(TextView) findViewById(R.id.texttip);
		img = (ImageView) findViewById(R.id.img_loading);
		img.setVisibility(View.GONE);
		Intent intent = getIntent();
		rootDir = intent.getStringExtra(ROOT_DIR);
		destZip = intent.getStringExtra(ZIP_PATH);
		paths = intent.getStringArrayListExtra(PATHS);
		texttip.setText(getResources().getString(R.string.packing));
		new Thread(new Runnable() {
			@Override
			public void run() {
				zipFile();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent i = new Intent();
						i.putExtra(ZIP_PATH, destZip);
						// destZip is returned even on failure, so the caller must check the result
						// code before using the file.
						setResult(zipFailed ? RESULT_CANCELED : RESULT_OK, i);
						finish();
					}
				});
			}
		}).start();
	}

	
	@Override
	public void onBackPressed() {
		// Back is ignored while packing.
	}
	
	public void zipFile(){
		ZipOutputStream out = null;
		try{
			Logger.i(TAG, "zip path : " + destZip);
			out = new ZipOutputStream(new FileOutputStream(destZip));
			// A plain file becomes one entry named by its relative path. A folder contributes only
			// its direct children that pass the filter, named "relativePath/childName", and
			// subfolders are not descended.
			for (String relativePath : paths) {
				File f = new File(rootDir + relativePath);
				if(f.isFile()){
					Utils.compress(f, out, relativePath);		//单个文件，直接压缩到根目录
				}
				else{
					//单个文件夹，压缩内部目录的文件，不包含本身的文件夹
					FilenameFilter filter = new FilenameFilter() {
						@Override
						public boolean accept(File dir, String name) {
							// A name must start with "fuse" and end in one of five extensions. For
							// example, "fuse_mesh.ply" passes, while "mesh.ply" and "fuse.txt" do
							// not.
							if(!TextUtils.isEmpty(name)){
								return (name.endsWith(".ply") || name.endsWith(".stl")
										|| name.endsWith(".jpg") || name.endsWith(".mtl") || name.endsWith(".obj")) && name.startsWith("fuse");
							}
							return false;
						}
					};
					// listFiles returns null for a path that is not an existing directory, so such
					// a path throws here and fails the whole archive.
					for(File f1 : f.listFiles(filter)){
						Utils.compress(f1, out, relativePath + "/" + f1.getName());
					}
				}
			}
			out.close();
		}catch (Exception e){
			// Any exception, including failing to open destZip, marks the whole zip as failed.
			zipFailed = true;
			Logger.i(TAG,e.getMessage());
		}finally {
			// A second close covers the exception path, where the close inside try was skipped.
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}

	}

	/**
	 * Only the existence of path_file_from decides whether to copy. When it is absent, the fixed
	 * directories are created first and then the asset is written to path_file_to.
	 */
	public void doCopyFile(String path_file_from, String path_file_assets, String path_file_to) {
		if (!new File(path_file_from).exists()) {
			prepareFile();
			FileUtils.copyAssetToFile(this, path_file_assets, path_file_to);

		} else {
			Log.d("doCopyFile", "file exist");
		}
	}

	private void prepareFile() {
		String path = "/sdcard/ailook/";
		makeFile(path);
		makeFile(path + "aimodel/");
	}

	private void makeFile(String path) {
		File f = new File(path);
		if (!f.exists()) {
			// mkdirs also creates missing parent directories, and its result is ignored.
			f.mkdirs();
		}
	}
}
