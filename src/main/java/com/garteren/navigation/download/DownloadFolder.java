/*
 * Lists downloaded feature versions by scanning the subdirectories of one folder, whose names
 * encode the feature type, version id and feature id. Partially downloaded versions come from the
 * database's unverified feature versions, read once in the constructor. Depending on
 * includePartiallyDownloaded, these are either skipped or reported as Paused. An optional type
 * list filters what the iterator returns, and getFeatureVersionFolder builds a version's path by
 * the same naming rule.
 */
package com.garteren.navigation.download;

import android.annotation.SuppressLint;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.segin.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DownloadFolder implements Iterable<FeatureVersion> {

  private File folder;
  private boolean includePartiallyDownloaded;
  private List<Feature.Type> filterByType;
  /**
   * Ids of unverified versions, read when the object is built; later changes in the database are
   * not seen.
   */
  private Set<Integer> partiallyDownloaded;

  // Reconstructs a feature version from a directory named <type>_<versionId>_<featureId>
  @SuppressLint("DefaultLocale")
  public FeatureVersion fromDirectory(File file) {
    // For a name with parts a, 12 and 7, this gives version id 12, feature id 7 and a type looked
    // up from the lower-cased a. A missing or non-numeric part throws, and the catch turns that
    // into null.
    String[] splitString = file.getName().split("_");
    String typeString = splitString[0].toLowerCase();
    FeatureVersion featureVersion = null;
    try {
      featureVersion = new FeatureVersion(Integer.parseInt(splitString[1]));
      Feature feature = new Feature(Integer.parseInt(splitString[2]));
      feature.setType(Feature.Type.fromName(typeString));
      featureVersion.setFeature(feature);

      // Without partial downloads, every parsed version is marked Installed; the iterator drops
      // the partial ones before this matters there.
      if (!includePartiallyDownloaded)
        featureVersion.setStatus(FeatureVersion.DownloadStatus.Installed);
      else {
        featureVersion.setStatus(partiallyDownloaded.contains(featureVersion.getId())
            ? FeatureVersion.DownloadStatus.Paused
            : FeatureVersion.DownloadStatus.Installed);
      }
    } catch (Exception e) {
      featureVersion = null;
      Log.e("PTV Navigator", "invalid directory name " + file.getName());
    }
    return featureVersion;
  }

  public File getFeatureVersionFolder(FeatureVersion featureVersion) {
    return new File(folder, featureVersion.getFeature().getType().toName() + "_" + featureVersion.getId() + "_"
        + featureVersion.getFeature().getId());
  }

   public static File getFeatureVersionFolder(String folder, FeatureVersion featureVersion) {
    return new File(folder, featureVersion.getFeature().getType().toName() + "_" + featureVersion.getId() + "_"
        + featureVersion.getFeature().getId());
  }

  /**
   * The file list is taken once here, so folders added or removed later are not seen by this
   * iterator.
   */
  public Iterator<FeatureVersion> iterator() {
    final File[] files = folder.listFiles();
    return new Iterator<FeatureVersion>() {
      private int nextFolder = 0;

      // hasNext moves nextFolder past every entry that skip rejects, so it must be called before
      // each next, which does no skipping of its own.
      public boolean hasNext() {
        boolean result = false;
        if (files != null) {
          while (nextFolder < files.length && skip()) {
            nextFolder++;
          }
          result = nextFolder < files.length;
        }
        return result;
      }

      private boolean skip() {
        boolean skip = true;
        // Plain files, the cache directory and empty directories are always skipped.
        if (files[nextFolder].isDirectory() && !"cache".equals(files[nextFolder].getName())
            && files[nextFolder].listFiles().length != 0) {
          String[] splitString = files[nextFolder].getName().split("_");
          // A name with the wrong number of parts is only logged; fromDirectory decides whether it
          // is usable.
          if (splitString.length != 3) {
            Log.e("PTV Navigator", "invalid directory name " + files[nextFolder].getName());
          }

          FeatureVersion fv = fromDirectory(files[nextFolder]);
          if (fv != null) {
            if (filterByType != null) {
              Feature.Type featureType = fv.getFeature().getType();
              if (!filterByType.contains(featureType)) {
                return true;
              }
            }
            if (!includePartiallyDownloaded) {
              skip = partiallyDownloaded.contains(fv.getId());
            } else {
              skip = false;
            }
          }
        }
        return skip;
      }

      public FeatureVersion next() {
        File currentFolder = files[nextFolder];
        nextFolder++;
        // The directory is parsed a second time, so this returns a new object, not the one skip
        // checked.
        return fromDirectory(currentFolder);
      }

      public void remove() {
        throw new RuntimeException("Remove method not implemented");
      }
    };
  }

  public DownloadFolder(File folder, boolean includePartiallyDownloaded) {
    this.folder = folder;
    this.includePartiallyDownloaded = includePartiallyDownloaded;
    this.filterByType = null;
    this.partiallyDownloaded = new HashSet<Integer>();
    FeatureDBAccess db = Application.getFeatureDBAccess();
    List<FeatureVersion> unverified = db.getUnverifiedFeatureVersions();
    for (FeatureVersion v : unverified) {
      partiallyDownloaded.add(v.getId());
    }
  }

  public DownloadFolder(File folder, boolean includePartiallyDownloaded, List<Feature.Type> filterByType) {
    this(folder, includePartiallyDownloaded);
    this.filterByType = filterByType;
  }
}
