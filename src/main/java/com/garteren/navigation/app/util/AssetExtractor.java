/*
 * Copies files bundled in the app's assets into writable directories on a background thread,
 * reporting progress and the final outcome through an ExtractorCallback. The constructor decides
 * whether extraction is needed by comparing the build number stored in default shared preferences
 * with the Kernel's current one and by checking for a check file in each given directory. Callers
 * create AssetCopyInstruction objects that name an asset folder and a destination, then pass them
 * to execute. doInBackground lists every file under each folder recursively, counts them for the
 * progress percentage, and copies each one under the destination while keeping its sub-path.
 */
package com.garteren.navigation.app.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import android.os.AsyncTask;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetExtractor extends AsyncTask<AssetExtractor.AssetCopyInstruction, Integer, IOException> {
	/**
	 * Appended to every directory passed to the constructor; if any of these files is missing,
	 * extraction is required and the run counts as a full install.
	 */
	private static final String CHECK_FILE_NAME = "check.txt";
	private List<File> checkFiles;
	
	private Activity context;
	private ExtractorCallback callback;
	private boolean shouldExtractAssetFolder;

	/**
	 * Set in doInBackground and used with noFilesCopied, which rises by one per copied file, to
	 * compute the published percentage.
	 */
	private int totalNoFiles;
	private int noFilesCopied;
	
	/**
	 * Set when the stored build number is empty (in hasBuildNumberChanged) or when any check file
	 * is missing.
	 */
	private boolean fullInstall;
	
	public AssetExtractor(Activity context, File[] checkFilePaths, ExtractorCallback callback) {
		checkFiles = new ArrayList<File>();
		fullInstall = false;
		
		this.context = context;
		
		for (File checkFilePath : checkFilePaths) {
			checkFiles.add(new File(checkFilePath, CHECK_FILE_NAME));
		}
		
		this.callback = callback;
		
		// Must run after context and checkFiles are assigned, because it reads preferences through
		// context and tests every check file.
		initShouldExtractAssetFolder();
	}
	
	private void initShouldExtractAssetFolder() {
		boolean buildNumberChanged = hasBuildNumberChanged();
		boolean checkFileAbsent = false;
		
		for (File checkFile : checkFiles) {
			if(!checkFile.exists()) {
				checkFileAbsent = true;
				break;
			}
		}
		
		// In debug builds a changed build number alone does not trigger extraction; only a missing
		// check file does.
		if(Application.isDebug())
		{
			shouldExtractAssetFolder = checkFileAbsent;
		}
		else
		{
			shouldExtractAssetFolder = buildNumberChanged || checkFileAbsent;
		}
		
		if(checkFileAbsent) {
			fullInstall = true;
		}
		
		// Only reachable in debug builds, since in release a changed number always forces
		// extraction; the new number is then stored at once, because no later successful run would
		// store it.
		if(buildNumberChanged && !shouldExtractAssetFolder) {
			setBuildNumberToSharedPreferences();
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; the caller opens and closes both streams.
	 */
	private static void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
	
	/**
	 * @param fullPathFilename the relative path of an asset to the assets directory, starting with "extract/internal", "extract/external" or "extract/check"
	 * @return the relative path of a asset directory to internal/external root, removes the extract/internal extract/external or extract/check and filename of the asset
	 */
	private static String getRelativeAssetPath(String fullPathFilename) throws FileNotFoundException {
		String relativeAssetPath = "";
		
		// Example: "extract/internal/maps/a.dat" splits into "" and "/maps/a.dat", then the text
		// up to the last separator gives "/maps"; a file directly under the prefix yields "".
		if(fullPathFilename.startsWith("extract/internal"))
		{
			fullPathFilename = fullPathFilename.split("extract/internal")[1];
		}
		else if(fullPathFilename.startsWith("extract/external"))
		{
			fullPathFilename = fullPathFilename.split("extract/external")[1];
		}
		else if(fullPathFilename.startsWith("extract/check"))
		{
			fullPathFilename = fullPathFilename.split("extract/check")[1];
		}
		
		if (fullPathFilename.endsWith(File.separator)) {
			relativeAssetPath = fullPathFilename;
		}
		else if (fullPathFilename.contains(File.separator)) {
			relativeAssetPath = fullPathFilename.substring(0, fullPathFilename.lastIndexOf(File.separator));
		}
		return relativeAssetPath;
	}
	
	public boolean shouldExtractAssetFolder() {
		return shouldExtractAssetFolder;
	}
	
	/**
	 * A changed build number is stored only once no extraction is needed or it has succeeded, so
	 * an update whose extraction did not finish is extracted again. An empty stored number
	 * also marks a full install.
	 */
	private boolean hasBuildNumberChanged() {
		String latestBuildNumber;
		String currentBuildNumber;
		boolean buildNumberChanged = false;
		
		latestBuildNumber = getBuildNumberFromSharedPreferences();
		
		// The preferences read falls back to "", so a missing value means nothing has been
		// extracted before.
		if(latestBuildNumber == null || latestBuildNumber.equalsIgnoreCase(""))
		{
			buildNumberChanged = true;
			fullInstall = true;
		}
		
		currentBuildNumber = Kernel.getInstance().getBuildNumber();
		
		// equalsIgnoreCase returns false for a null argument, so a null stored value also counts
		// as changed.
		if(!currentBuildNumber.equalsIgnoreCase(latestBuildNumber))
		{
			buildNumberChanged = true;
		}
		
		return buildNumberChanged;
	}
	
	public boolean isFullInstall() {
		return fullInstall;
	}

	private String getBuildNumberFromSharedPreferences() {
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    	String buildNumber = sharedPrefs.getString("system_version", "");
    	
    	return buildNumber;
	}
	
	private void setBuildNumberToSharedPreferences() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
		
		prefsEditor.putString("system_version", Kernel.getInstance().getBuildNumber());
		prefsEditor.commit();
	}
	
	@Override
	protected IOException doInBackground(AssetCopyInstruction... params) {
		IOException ie = null;
		
		// All files are counted before copying begins so the progress denominator is known;
		// getSourceFiles may scan the assets here, on the background thread.
		totalNoFiles = 0;
		for (AssetCopyInstruction param : params) {
			totalNoFiles += param.getSourceFiles().size();
		}
        
        // The first IOException stops all remaining instructions and is returned instead of
        // thrown, so onPostExecute receives it; null means every file was copied.
        try {
			for (AssetCopyInstruction param : params) {
				Log.d("AssetExtractor", "extracting " + param.getSource() + " -> " + param.getDestination().getAbsolutePath());
				
				List<String> files = param.getSourceFiles();
				writeFilesToDir(param.getDestination(), files);
			}
			return null;
		} catch (IOException exception) {
			ie = exception;
		}
		
		return ie;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
		if(callback != null) {
			// Progress is published before each file, so with 4 files the values are 0, 25, 50 and
			// 75.
			callback.onUpdate(values[0]);
		}
	}
	
	@Override
	protected void onPostExecute(IOException result) {
		super.onPostExecute(result);
		
		if(callback != null) {
			if(result != null) {
				callback.onError(result);
			} else {
				// The build number is stored only after an error-free run and only inside the
				// callback check.
				setBuildNumberToSharedPreferences();
				callback.onSuccess();
			}
		}
	}
	
	private void writeFilesToDir(File dir, List<String> paths) throws IOException {
		AssetManager assets = context.getAssets();
		
		// The destination must already exist as a writable directory; otherwise the whole task
		// fails with an IOException.
		if (dir.isDirectory() && dir.canWrite()) {
			for (String path : paths) {
				InputStream in = null;
            	FileOutputStream out = null;
				
				// Casting to float avoids integer division: 3 of 8 files gives 0.375 * 100 = 37
				// instead of 0.
				publishProgress((int)((float)noFilesCopied / totalNoFiles * 100));
				
				// Example: dir "/x" and path "extract/internal/maps/a.dat" give newDir "/x/maps"
				// and file "/x/maps/a.dat".
				File newDir = new File(dir, getRelativeAssetPath(path));
	            File file = new File(newDir, new File(path).getName());
	            
				new File(newDir.getAbsolutePath()).mkdirs();
				file.createNewFile();
				
				try {
					in = assets.open(path);
            		out = new FileOutputStream(file);
            		
            		copyFile(in, out);
				} finally {
		            if (in != null) {
		                in.close();
		            }
		            
		            // The output is flushed and synced to the storage device before closing, so
		            // the copied data is on disk once the file counts as copied.
		            if (out != null) {
		                out.flush();
		                out.getFD().sync();
		                out.close();
		            }
		        }
				noFilesCopied += 1;
			}
		} else {
			throw new IOException("Unable to write to " + dir.getAbsolutePath());
		}
	}

	/**
	 * A non-static inner class because getFileNames reads the outer context, so instances must be
	 * created through an AssetExtractor.
	 */
	public class AssetCopyInstruction {
		private String source;
		private File destination;
		private List<String> sourceFiles;
		
		public AssetCopyInstruction(String source, File destination) {
			this.source = source;
			this.destination = destination;
		}
		
		public void scanSource() {
			sourceFiles = getFileNames(source);
		}
		
		public List<String> getSourceFiles() {
			if(sourceFiles == null) {
				scanSource();
			} 
			
			return sourceFiles;
		}
		
		/**
		 * Names containing "." are treated as files and added with their full asset path; other
		 * names are listed recursively and their files added, while a null result from the
		 * recursion adds that path itself.
		 */
		private List<String> getFileNames(String path) {
			AssetManager assets = context.getAssets();
			List<String> fileNames = new ArrayList<String>();
			String newPath;
			
			try {
				for (String file : assets.list(path)) {
					newPath = path + File.separator + file;
					
					List<String> recursiveFileNames = null;
					if (!file.contains(".")) {
						recursiveFileNames = getFileNames(newPath);
					}
					
					if (recursiveFileNames == null) {
						fileNames.add(newPath);
					} else {
						fileNames.addAll(recursiveFileNames);
					}
				}
			} catch (IOException e) {
				Log.i("AssetExtractor", "Path was not a directory " + path);
				// Returning null tells the recursive caller to add this path as a single file.
				return null;
			}
			
			return fileNames;
		}
		
		public File getDestination() {
			return destination;
		}

		public String getSource() {
			return source;
		}
	}

	public void setCallback(ExtractorCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * AsyncTask delivers onProgressUpdate and onPostExecute on the UI thread, so these methods run
	 * there.
	 */
	public interface ExtractorCallback {
		void onUpdate(final int percentage);
		void onError(IOException exception);
		void onSuccess();
	}

}
