/*
 * Keeps a local SQLite record of downloadable features, their versions, the files in each version
 * and the blocks of each file, and answers the download code's queries about them. Each public
 * persist method looks a row up by key and then calls a private insert or update, so callers never
 * choose between the two. Reads turn cursor rows into model objects, and the join queries rebuild
 * each FeatureVersion with its Feature attached. Most public methods run inside a synchronized
 * block on one shared lock object, and each database step opens the database, does its work and
 * closes it again. Size totals come from SQL SUM queries over the files and blocks tables.
 */
package com.garteren.navigation.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.FileBlock;
import com.garteren.navigation.download.model.FileDesc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeatureDBAccess extends SQLiteOpenHelper {

	/**
	 * Raising this number makes onUpgrade drop and recreate every table, so all stored download
	 * state is lost on a schema change.
	 */
	private static final int DATABASE_VERSION = 22;
	private static final String DATABASE_NAME = "downloads";

	/**
	 * Features are keyed by an id the caller supplies; the type column holds the id of a
	 * Feature.Type.
	 */
	private static final String TABLE_FEATURES = "features";
	private static final String COL_FEATURE_ID = "id";
	private static final String COL_FEATURE_NAME = "name";
	private static final String COL_FEATURE_DESCRIPTION = "description";
	private static final String COL_FEATURE_TYPE = "type";

	/**
	 * Each version row points at its feature, so with foreign keys on, deleting a feature removes
	 * its versions; status holds a DownloadStatus id and defaults to 0.
	 */
	private static final String TABLE_FEATURE_VERSIONS = "feature_versions";
	private static final String COL_FEATURE_VERSION_ID = "id";
	private static final String COL_FEATURE_VERSION_FEATURE_ID = "feature_id";
	private static final String COL_FEATURE_VERSION_SIZE = "size";
	private static final String COL_FEATURE_VERSION_STATUS = "status";
	private static final String COL_FEATURE_VERSION_VERSION_NUMBER = "version_number";
	private static final String COL_FEATURE_VERSION_VERSION_NAME = "version_name";


	/**
	 * Files belong to one feature version; the hash is stored as text of up to 32 characters.
	 */
	private static final String TABLE_FILES = "files";
	private static final String COL_FILE_ID = "id";
	private static final String COL_FILE_NAME = "name";
	private static final String COL_FILE_SIZE = "size";
	private static final String COL_FILE_HASH = "hash";
	private static final String COL_FILE_FEATURE_VERSION_ID = "feature_version_id";
	private static final String COL_FILE_STATUS = "status";

	/**
	 * Blocks are numbered per file: the primary key is the pair (id, file_id), so block id 0 can
	 * exist once for every file.
	 */
	private static final String TABLE_BLOCKS = "blocks";
	private static final String COL_BLOCK_ID = "id";
	private static final String COL_BLOCK_FILE_ID = "file_id";
	private static final String COL_BLOCK_HASH = "hash";
	private static final String COL_BLOCK_STATUS = "status";
	private static final String COL_BLOCK_SIZE = "size";
	/**
	 * Ordered so that each table comes after the table its foreign key references: features,
	 * versions, files, blocks.
	 */
	private static final String[] CREATE_TABLE_STATEMENTS = {
		"CREATE TABLE " + TABLE_FEATURES + "(" +
				COL_FEATURE_ID + " INTEGER PRIMARY KEY, " +
				COL_FEATURE_NAME + " VARCHAR(50), " +
				COL_FEATURE_DESCRIPTION + " VARCHAR(2048), " +
				COL_FEATURE_TYPE + " INTEGER)",

		"CREATE TABLE " + TABLE_FEATURE_VERSIONS + "(" +
				COL_FEATURE_VERSION_ID + " INTEGER PRIMARY KEY, " +
				COL_FEATURE_VERSION_FEATURE_ID + " INTEGER REFERENCES " + TABLE_FEATURES + "(" + COL_FEATURE_ID +") ON DELETE CASCADE, " +
				COL_FEATURE_VERSION_SIZE + " INTEGER, " +
				COL_FEATURE_VERSION_STATUS + " INTEGER DEFAULT 0, " +
				COL_FEATURE_VERSION_VERSION_NUMBER + " INTEGER DEFAULT 0, " +
				COL_FEATURE_VERSION_VERSION_NAME + " VARCHAR(2048))",

		"CREATE TABLE " + TABLE_FILES + "(" +
				COL_FILE_ID + " INTEGER PRIMARY KEY, " +
				COL_FILE_NAME + " VARCHAR(1024), " +
				COL_FILE_SIZE + " INTEGER, " +
				COL_FILE_HASH + " VARCHAR(32), " +
				COL_FILE_FEATURE_VERSION_ID + " INTEGER REFERENCES " + TABLE_FEATURE_VERSIONS + "(" + COL_FILE_ID + ") ON DELETE CASCADE, " +
				COL_FILE_STATUS + " INTEGER DEFAULT 0)",

		"CREATE TABLE " + TABLE_BLOCKS + "(" +
				COL_BLOCK_ID + " INTEGER, " +
				COL_BLOCK_FILE_ID + " INTEGER REFERENCES " + TABLE_FILES + "(" + COL_FILE_ID + ") ON DELETE CASCADE, " +
				COL_BLOCK_HASH + " VARCHAR(32), " +
				COL_BLOCK_STATUS + " INTEGER DEFAULT 0, " +
				COL_BLOCK_SIZE + " INTEGER, " +
				"PRIMARY KEY(" + COL_BLOCK_ID + ", " + COL_BLOCK_FILE_ID + "))",
	};
	/**
	 * Shared lock for every synchronized block in this class, so that the lookup in persist and
	 * the insert or update that follows it happen as one step with respect to other threads using
	 * this object.
	 */
	private Object mutex = "sqliteMutex";

	/**
	 * SQLiteOpenHelper opens nothing here; it creates or upgrades the database named downloads on
	 * the first getReadableDatabase or getWritableDatabase call.
	 */
	public FeatureDBAccess(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
			db.setLockingEnabled(true);			
		}
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String stmt : CREATE_TABLE_STATEMENTS) {
			db.execSQL(stmt);
		}
	}

	/**
	 * Discards all data instead of migrating: every table is dropped whatever oldVersion and
	 * newVersion are, then the tables are recreated empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String[] TABLES = {TABLE_FEATURE_VERSIONS, TABLE_FILES, TABLE_BLOCKS, TABLE_FEATURES};
		for (String tableName : TABLES) {
			// IF EXISTS keeps the drop from failing when a table was never created.
			String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + tableName;
			db.execSQL(DROP_TABLE_SQL);
		}
		onCreate(db);
	}

	/**
	 * insertOrThrow raises an SQLException when a constraint fails, such as an id that already
	 * exists, instead of returning -1.
	 */
	private void insert(FeatureVersion featureVersion) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FEATURE_VERSION_ID, featureVersion.getId());
		values.put(COL_FEATURE_VERSION_FEATURE_ID, featureVersion.getFeature().getId());
		values.put(COL_FEATURE_VERSION_SIZE, featureVersion.getSize());
		values.put(COL_FEATURE_VERSION_VERSION_NUMBER, featureVersion.getVersionNumber());
		values.put(COL_FEATURE_VERSION_VERSION_NAME, featureVersion.getVersionName());
		// A null status leaves the column out of the values, so the table default of 0 is stored.
		if (featureVersion.getStatus() != null)
			values.put(COL_FEATURE_VERSION_STATUS, featureVersion.getStatus().getId());			
		db.insertOrThrow(TABLE_FEATURE_VERSIONS, null, values);
		db.close();
	}

	/**
	 * getType() must not return null, since its id is read without a check.
	 */
	private void insert(Feature feature) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FEATURE_ID, feature.getId());
		values.put(COL_FEATURE_DESCRIPTION, feature.getDescription());
		values.put(COL_FEATURE_NAME, feature.getName());
		values.put(COL_FEATURE_TYPE, feature.getType().getId());			
		db.insertOrThrow(TABLE_FEATURES, null, values);
		db.close();
	}

	/**
	 * The feature version id is stored as given; a null status again falls back to the default 0.
	 */
	private void insert(FileDesc file) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FILE_ID, file.getId());
		values.put(COL_FILE_NAME, file.getName());
		values.put(COL_FILE_SIZE, file.getSize());
		values.put(COL_FILE_HASH, file.getHash());
		values.put(COL_FILE_FEATURE_VERSION_ID, file.getFeatureVersionId());
		if (file.getStatus() != null)
			values.put(COL_FILE_STATUS, file.getStatus().getId());			
		db.insertOrThrow(TABLE_FILES, null, values);
		db.close();
	}

	/**
	 * The block key is the pair (id, file id), so the same block id can be inserted once per file.
	 */
	private void insert(FileBlock block) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_BLOCK_ID, block.getId());
		values.put(COL_BLOCK_FILE_ID, block.getFileId());
		values.put(COL_BLOCK_HASH, block.getHash());
		values.put(COL_BLOCK_SIZE, block.getSize());
		if (block.getStatus() != null)
			values.put(COL_BLOCK_STATUS, block.getStatus().getId());			
		db.insertOrThrow(TABLE_BLOCKS, null, values);
		db.close();
	}

	/**
	 * Overwrites every column of the row with this id; a null status leaves the stored status
	 * unchanged because the column is absent from the values.
	 */
	private void update(FeatureVersion featureVersion){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FEATURE_VERSION_ID, featureVersion.getId());
		values.put(COL_FEATURE_VERSION_FEATURE_ID, featureVersion.getFeature().getId());
		values.put(COL_FEATURE_VERSION_SIZE, featureVersion.getSize());
		values.put(COL_FEATURE_VERSION_VERSION_NUMBER, featureVersion.getVersionNumber());
		values.put(COL_FEATURE_VERSION_VERSION_NAME, featureVersion.getVersionName());
		if (featureVersion.getStatus() != null)
			values.put(COL_FEATURE_VERSION_STATUS, featureVersion.getStatus().getId());			
		db.update(TABLE_FEATURE_VERSIONS, values, COL_FEATURE_VERSION_ID + " = ?", new String[]{ String.valueOf(featureVersion.getId()) });
		db.close();
	}

	private void update(Feature feature) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FEATURE_ID, feature.getId());
		values.put(COL_FEATURE_DESCRIPTION, feature.getDescription());
		values.put(COL_FEATURE_NAME, feature.getName());
		values.put(COL_FEATURE_TYPE, feature.getType().getId());			
		db.update(TABLE_FEATURES, values, COL_FEATURE_ID + " = ?", new String[]{ String.valueOf(feature.getId())});
		db.close();
	}

	/**
	 * Unlike the feature and version updates, the id is not written; it is only used in the WHERE
	 * clause to find the row.
	 */
	private void update(FileDesc file) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FILE_NAME, file.getName());
		values.put(COL_FILE_SIZE, file.getSize());
		values.put(COL_FILE_HASH, file.getHash());
		values.put(COL_FILE_FEATURE_VERSION_ID, file.getFeatureVersionId());
		if (file.getStatus() != null)
			values.put(COL_FILE_STATUS, file.getStatus().getId());			
		db.update(TABLE_FILES, values, COL_FILE_ID + " = ?", new String[]{ String.valueOf(file.getId()) });
		db.close();
	}

	/**
	 * Matches on both parts of the key; file_id is written back with the same value it is matched
	 * on, so it never changes here.
	 */
	private void update(FileBlock block) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_BLOCK_FILE_ID, block.getFileId());
		values.put(COL_BLOCK_HASH, block.getHash());
		values.put(COL_BLOCK_SIZE, block.getSize());
		if (block.getStatus() != null)
			values.put(COL_BLOCK_STATUS, block.getStatus().getId());			
		db.update(TABLE_BLOCKS, values, COL_BLOCK_ID + " = ? AND " + COL_BLOCK_FILE_ID + " = ?", new String[]{ String.valueOf(block.getId()), String.valueOf(block.getFileId())});
		db.close();
	}

	/**
	 * Upsert: getFeature and the insert or update both run while the lock is held, so two threads
	 * cannot both see no row and both insert. Java monitors are reentrant, so getFeature can take
	 * the same lock again.
	 */
	public void persist(Feature feature) {
		synchronized (mutex) {
			if (getFeature(feature.getId()) == null)
				insert(feature);
			else 
				update(feature);
		}
	}

	public void persist(FeatureVersion featureVersion) { 
		
		// The parent feature is stored first so the version's feature_id points at an existing row
		// when foreign keys are enforced; this step and the version step each hold the lock
		// separately, not together.
		persist(featureVersion.getFeature());
		
		synchronized (mutex) {
			if(getFeatureVersion(featureVersion.getId()) == null)
				insert(featureVersion);
			else 
				update(featureVersion);
		}
	}

	public void persist(FileDesc file) {
		synchronized (mutex) {
			// getFileDesc throws when more than one row matches, so persist fails rather than
			// guessing which row to update.
			if (getFileDesc(file.getId()) == null)
				insert(file);
			else 
				update(file);
		}
	}

	public void persist(FileBlock block) {
		synchronized (mutex) {
			// Existence is checked on the full key pair, matching the key the insert and update
			// use.
			if (getFileBlock(block.getId(), block.getFileId()) == null)
				insert(block);
			else
				update(block);
		}
	}

	/**
	 * Returns the number of rows removed, 0 or 1 since id is the primary key; with foreign keys
	 * on, the feature's versions and through them their files and blocks are removed too.
	 */
	public int delete(Feature feature) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			int res = db.delete(TABLE_FEATURES, COL_FEATURE_ID + "=?", new String[] {String.valueOf(feature.getId())} );
			db.close();
			return res;
		}
	}

	/**
	 * Removes only the version row itself; its files and blocks go only through the cascade,
	 * whereas cascadedDelete removes them explicitly.
	 */
	public int delete(FeatureVersion featureVersion) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			int res =db.delete(TABLE_FEATURE_VERSIONS, COL_FEATURE_VERSION_ID + "=?", new String[] {String.valueOf(featureVersion.getId())} );
			db.close();
			return res;
		}
	}

	/**
	 * Deletes all files and blocks related to the featureVersion-object from the database
	 */
	public int cascadedDelete(FeatureVersion featureVersion){
		// Children are removed before their parents: each file's blocks, then the file, then the
		// version. Every inner call takes the lock again and opens and closes the database on its
		// own; the result is the count from deleting the version row, 0 or 1.
		synchronized (mutex) {
			List<FileDesc> files = getFiles(COL_FILE_FEATURE_VERSION_ID + " = ?", new String[] { String.valueOf(featureVersion.getId() )});
			for (FileDesc file: files) {
				deleteBlocksByFileId(file.getId());
				delete(file);
			}
			return delete(featureVersion);
		}
	}

	/**
	 * Returns how many blocks of the file were removed, 0 when the file had none.
	 */
	public int deleteBlocksByFileId(int id) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			int res = db.delete(TABLE_BLOCKS, COL_BLOCK_FILE_ID + "=?", new String[] {String.valueOf(id)} );
			db.close();
			return res;
		}
	}

	public int delete(FileDesc fileDesc) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			int res =db.delete(TABLE_FILES, COL_FILE_ID + "=?", new String[] {String.valueOf(fileDesc.getId())} );
			db.close();
			return res;
		}
	}

	public int delete(FileBlock block) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			// Both key parts must match, so only one block of one file is removed.
			int res = db.delete(TABLE_BLOCKS, COL_BLOCK_ID + "=? AND " + COL_BLOCK_FILE_ID + "=?", new String[] {String.valueOf(block.getId()), String.valueOf(block.getFileId())} );
			db.close();
			return res;
		}
	}

	// Returns null unless exactly one feature version matches the id
	public FeatureVersion getFeatureVersion(int id) {
		// Goes through the join, so a version whose feature row is missing is not found and null
		// is returned.
		List<FeatureVersion> result = getFeatureVersionsWithFeatures(TABLE_FEATURE_VERSIONS + "." + COL_FEATURE_VERSION_ID + " = ?", new String[] { id + "" });
		if (result.size() == 1)
			return result.get(0);
		else
			return null;
	}
	
	/**
	 * Returns null when no row has the id; only the first row is read, which is enough because id
	 * is the primary key.
	 */
	public Feature getFeature(int id) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_FEATURES, 
					new String[] { COL_FEATURE_ID, COL_FEATURE_NAME, COL_FEATURE_DESCRIPTION, COL_FEATURE_TYPE}, 
					COL_FEATURE_ID + " = ?", new String[] {String.valueOf(id)}, null, null, null);

			Feature result = null;
			if (cursor.moveToFirst()){
				// Columns are read by position in the projection above: 0 id, 1 name, 2
				// description, 3 type.
				result = new Feature(cursor.getInt(0),
						cursor.getString(1),
						cursor.getString(2),
						Feature.Type.fromInt(cursor.getInt(3)));
				cursor.close();
				db.close();
			} else {
				cursor.close();
			}
			return result;
		}
	}

	/**
	 * Returns the single file with this id, null when there is none, and throws a RuntimeException
	 * if the query returns more than one row.
	 */
	public FileDesc getFileDesc(int id) {
		synchronized (mutex) {
			List<FileDesc> result = getFiles(COL_FILE_ID + "=?", new String[] {String.valueOf(id)} );
			if (result.size() == 1)
				return result.get(0);
			else if (result.size() == 0)
				return null;
			else
				throw new RuntimeException("Unable to get filedesc: file id is not unique");
		}
	}

	/**
	 * Looks up one block by the pair (id, fileId); null when the pair is absent.
	 */
	public FileBlock getFileBlock(int id, int fileId) {
		synchronized (mutex) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_BLOCKS, 
					new String[] { COL_BLOCK_ID, COL_BLOCK_FILE_ID, COL_BLOCK_HASH, COL_BLOCK_STATUS, COL_BLOCK_SIZE}, 
					COL_BLOCK_ID + "=? AND " + COL_BLOCK_FILE_ID + "=?", new String[] {String.valueOf(id), String.valueOf(fileId)}, null, null, null);

			FileBlock result = null;
			if (cursor.moveToFirst()){
				// Positions follow the projection: 0 id, 1 file_id, 2 hash, 3 status, 4 size; the
				// constructor takes status before size.
				result = new FileBlock(cursor.getInt(0),
						cursor.getInt(1), 
						cursor.getString(2),
						FileBlock.Status.fromInt(cursor.getInt(3)),
						cursor.getInt(4));
				cursor.close();
				db.close();
			} else {
				cursor.close();
			}
			return result;
		}
	}


	/**
	 * Shared by getFileDesc, getUnverifiedFiles and cascadedDelete; selection is a WHERE clause
	 * whose ? placeholders are filled from args in order. Returns an empty list, never null, when
	 * nothing matches.
	 */
	private List<FileDesc> getFiles(String selection, String[] args) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_FILES,
					new String[] { COL_FILE_ID, 
							COL_FILE_NAME, 
							COL_FILE_SIZE, 
							COL_FILE_HASH, 
							COL_FILE_FEATURE_VERSION_ID,
					COL_FILE_STATUS }, 
					selection, 
					args, 						   
					null, null, null);

			List<FileDesc> res = new ArrayList<FileDesc>();
			while (cursor.moveToNext()){
				FileDesc file = new FileDesc(cursor.getInt(0), 
						cursor.getString(1), 
						cursor.getInt(2), 
						cursor.getString(3), 
						cursor.getInt(4),
						FileDesc.Status.fromInt(cursor.getInt(5)));
				res.add(file);
			}
			cursor.close();
			db.close();
			return res;
		}
	}

	/**
	 * Joins versions to features; SQLiteQueryBuilder ANDs the caller's whereClause with the join
	 * condition added by appendWhere, so versions whose feature_id has no feature row are left
	 * out.
	 */
	private List<FeatureVersion> getFeatureVersionsWithFeatures(String whereClause, String[] args) {

		synchronized (mutex) {

			SQLiteDatabase db = this.getReadableDatabase();

			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables(TABLE_FEATURE_VERSIONS + "," + TABLE_FEATURES);
			// appendWhere takes raw SQL text, which is why the join condition is written as a
			// plain column comparison with no placeholders.
			queryBuilder.appendWhere(TABLE_FEATURE_VERSIONS + "." + COL_FEATURE_VERSION_FEATURE_ID + "=" +  TABLE_FEATURES + "." + COL_FEATURE_ID);

			Cursor cursor = queryBuilder.query(db,
					new String[] { 
							TABLE_FEATURE_VERSIONS + "." + COL_FEATURE_VERSION_ID, 
							TABLE_FEATURE_VERSIONS + "." + COL_FEATURE_VERSION_SIZE,
							TABLE_FEATURE_VERSIONS + "." + COL_FEATURE_VERSION_STATUS,
							TABLE_FEATURE_VERSIONS + "." + COL_FEATURE_VERSION_VERSION_NUMBER,
							TABLE_FEATURE_VERSIONS + "." + COL_FEATURE_VERSION_VERSION_NAME,
							TABLE_FEATURES + "." + COL_FEATURE_ID,
							TABLE_FEATURES + "." + COL_FEATURE_NAME,
							TABLE_FEATURES + "." + COL_FEATURE_DESCRIPTION,
							TABLE_FEATURES + "." + COL_FEATURE_TYPE
					}, 
					whereClause, 
					args, 
					null, null, null);

			List<FeatureVersion> res = new ArrayList<FeatureVersion>();
			while (cursor.moveToNext()){
				// Positions 0 to 4 come from feature_versions and 5 to 8 from features, in
				// projection order. Each row builds its own Feature, so two versions of one
				// feature get separate Feature objects.
				FeatureVersion featureVersion = new FeatureVersion(cursor.getInt(0), cursor.getInt(1), FeatureVersion.DownloadStatus.fromInt(cursor.getInt(2)));
				featureVersion.setVersionNumber(cursor.getInt(3));
				featureVersion.setVersionName(cursor.getString(4));
				Feature feature = new Feature(cursor.getInt(5), cursor.getString(6), cursor.getString(7), Feature.Type.fromInt(cursor.getInt(8)));
				featureVersion.setFeature(feature);
				res.add(featureVersion);
			}
			cursor.close();
			db.close();
			return res;
		}
	}

	public List<FeatureVersion> getVerifiedFeatureVersions() {
		// The status is bound as the string form of DownloadStatus.Installed.
		return getFeatureVersionsWithFeatures(COL_FEATURE_VERSION_STATUS + " = ?", new String[] { FeatureVersion.DownloadStatus.Installed.toString() });
	}
	
	public List<FeatureVersion> getVerifiedFeatureVersionsById(int featureId) {
		// Narrows the same status match to one feature by its id, both bound as arguments.
		return getFeatureVersionsWithFeatures(COL_FEATURE_VERSION_STATUS + " = ? AND " + COL_FEATURE_VERSION_FEATURE_ID + " = ? ",
				new String[] { FeatureVersion.DownloadStatus.Installed.toString(), Integer.toString(featureId) });
	}

	public List<FeatureVersion> getFeatureVersions() {
		// The clause 1=1 with no arguments selects every version that has a feature row.
		return getFeatureVersionsWithFeatures("1=1", new String[0]);
	}

	public List<FeatureVersion> getVerifiedFeatureVersionsByType(Feature.Type type) {
		// The type id is concatenated into the SQL, while the status is passed as a bound
		// argument.
		return getFeatureVersionsWithFeatures(TABLE_FEATURE_VERSIONS + "." + COL_FEATURE_VERSION_STATUS + " = ? AND " 
				+ TABLE_FEATURES + "." + COL_FEATURE_TYPE + " = " + type.getId(),
				new String[] { FeatureVersion.DownloadStatus.Installed.toString() });
	}

	public List<FeatureVersion> getAnyFeatureByType(Feature.Type type) {
		// Null args are allowed because the clause has no placeholders; versions of any status are
		// returned.
		return getFeatureVersionsWithFeatures(TABLE_FEATURES + "." + COL_FEATURE_TYPE + " = " + type.getId(), null);
	}

	public List<FeatureVersion> getUnverifiedFeatureVersions() {
		// Same join as getVerifiedFeatureVersions, but keeps every status other than the Installed
		// argument.
		return getFeatureVersionsWithFeatures(COL_FEATURE_VERSION_STATUS + " != ?", new String[] { FeatureVersion.DownloadStatus.Installed.toString() });
	}

	public List<FeatureVersion> getDisconnectedFeatureVersions() {
		return getFeatureVersionsWithFeatures(COL_FEATURE_VERSION_STATUS + " = ?", new String[] { FeatureVersion.DownloadStatus.Disconnected.toString() });
	}

	public List<FeatureVersion> getLocalExistingFeatureVersions(Feature.Type type) {
		// Excludes three statuses, Missing, Queued and NoMoreLicenses, filled into the three
		// placeholders in that order, and keeps only the given feature type.
		return getFeatureVersionsWithFeatures(
				COL_FEATURE_VERSION_STATUS + " != ? AND " + COL_FEATURE_VERSION_STATUS + " != ? AND " + COL_FEATURE_VERSION_STATUS + " != ? AND " + TABLE_FEATURES + "." + COL_FEATURE_TYPE + " = " + type.getId(), 
				new String[] { FeatureVersion.DownloadStatus.Missing.toString(), FeatureVersion.DownloadStatus.Queued.toString(), FeatureVersion.DownloadStatus.NoMoreLicenses.toString() });
	}

	/**
	 * Reads the versions table alone, with no join, so versions without a feature row are
	 * included; only ids are returned.
	 */
	public List<Integer> getAllFeatureVersionIds(FeatureVersion.DownloadStatus status) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getReadableDatabase(); 
			Cursor cursor = db.query(TABLE_FEATURE_VERSIONS, 
					new String[] { COL_FEATURE_VERSION_ID }, 
					COL_FEATURE_VERSION_STATUS + "= ?", new String[] {status.toString()}, null, null, null);

			List<Integer> res = new ArrayList<Integer>();
			while (cursor.moveToNext()){
				res.add(cursor.getInt(0));
			}
			cursor.close();
			db.close();
			return res;
		}
	}

	public List<FileDesc> getUnverifiedFiles(FeatureVersion fv){
		// Convenience overload that only passes the version id on.
		return getUnverifiedFiles(fv.getId());
	}

	public List<FileDesc> getUnverifiedFiles(int featureVersionId) {
		// Files of the version whose status differs from the Verified argument; an empty list is
		// what isFeatureVersionDownloadComplete treats as done.
		return getFiles(COL_FILE_FEATURE_VERSION_ID + " = ? AND " + COL_FILE_STATUS + " != ?", 
				new String[] { String.valueOf( featureVersionId ), FileDesc.Status.Verified.toString() });
	}

	/**
	 * Returns a set so callers can test block ids for membership; the file id is bound while the
	 * status text comes from FileBlock.Status.Verified through string concatenation.
	 */
	public Set<Integer> getVerifiedBlockIds(FileDesc file) {
		synchronized (mutex) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_BLOCKS, 
					new String[] { COL_BLOCK_ID }, 
					COL_BLOCK_FILE_ID + "=? AND " + COL_BLOCK_STATUS + "=" + FileBlock.Status.Verified,
					new String[]{ String.valueOf(file.getId()) }, null, null, null);

			Set<Integer> res = new HashSet<Integer>();
			while (cursor.moveToNext()){
				res.add(cursor.getInt(0));
			}
			cursor.close();
			db.close();
			return res;
		}
	}

	/**
	 * Returns how many versions were moved from Downloading to Disconnected; both the new value
	 * and the match use the ids from getId().
	 */
	public int resetAllDownloadingFeaturesToDisconnected() {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COL_FEATURE_VERSION_STATUS, FeatureVersion.DownloadStatus.Disconnected.getId());

			int res = db.update(TABLE_FEATURE_VERSIONS, values, COL_FEATURE_VERSION_STATUS + " = ?", new String[] {String.valueOf(FeatureVersion.DownloadStatus.Downloading.getId())});
			db.close();
			return res;
		}
	}	

	/**
	 * Calculates the overall download progress of a featureVersion and returns the sum of all 
	 * downloaded blocks of a featureVersion.
	 * 
	 * @param featureVersionId
	 * @return download progress 
	 */

	public long getBlockProgress(int featureVersionId) {
		// Sums the sizes of every block row stored for files of this version, whatever each
		// block's status. Example: two files of version 7 holding blocks of 100, 100 and 50 give
		// 250. With no blocks the grouped query returns no row and 0 is returned.
		synchronized (mutex) {
			SQLiteDatabase db = this.getReadableDatabase(); 
			String selectQuery = "SELECT SUM(B.size) FROM " + TABLE_BLOCKS + " AS B, " + TABLE_FILES + " AS F "
					+ "WHERE F." + COL_FILE_FEATURE_VERSION_ID + "=? "
					+ "AND F." + COL_FILE_ID + "= B." + COL_BLOCK_FILE_ID + " "
					+ "GROUP BY F." + COL_FILE_FEATURE_VERSION_ID ;
			final String[] args = {String.valueOf(featureVersionId)};
			Cursor cursor = db.rawQuery(selectQuery, args);

			long res = 0;
			if  (cursor.moveToFirst()){
				res = cursor.getLong(0);
				cursor.close();
				db.close();
			} else {
				cursor.close();
			}
			return res;
		}	
	}
	
	/**
	 * Takes the lock once and delegates, so the unlocked helper can also be combined with others
	 * under a single lock, as getTotalSizeToDownload does.
	 */
	public long getTotalBlockProgress() {
		synchronized (mutex) {
			return getTotalBlockProgressUnMutexed();
		}
	}
		
	/**
	 * Callers must hold mutex. Sums the size of every block row across all files and versions.
	 */
	private long getTotalBlockProgressUnMutexed() {
		SQLiteDatabase db = this.getReadableDatabase(); 
		String selectQuery = "SELECT SUM(B.size) FROM " + TABLE_BLOCKS + " AS B ";
		final String[] args = {};
		Cursor cursor = db.rawQuery(selectQuery, args);

		long res = 0;
		if  (cursor.moveToFirst()){
			res = cursor.getLong(0);
			cursor.close();
			db.close();
		} else {
			cursor.close();
		}
		return res;
	}
	
	public long getTotalSize() {
		synchronized (mutex) {
			return getTotalSizeUnMutexed();
		}
	}
		
	/**
	 * Callers must hold mutex. Sums the stored size of every file row, whether downloaded or not.
	 */
	private long getTotalSizeUnMutexed() {
		SQLiteDatabase db = this.getReadableDatabase(); 
		String selectQuery = "SELECT SUM(size) FROM " + TABLE_FILES;
		final String[] args = {};
		Cursor cursor = db.rawQuery(selectQuery, args);

		long res = 0;
		if  (cursor.moveToFirst()){
			res = cursor.getLong(0);
			cursor.close();
			db.close();
		} else {
			cursor.close();
		}
		return res;
	}
	
	public long getTotalSizeToDownload() {
		synchronized (mutex) {
			// Both sums are read under one lock hold so no write from another caller lands between
			// them. Example: files totalling 1000 with 400 in stored blocks give 600.
			return getTotalSizeUnMutexed() - getTotalBlockProgressUnMutexed();
		}
	}	
	

	/**
	 * True when no file of the version has a status other than Verified, which also holds when the
	 * version has no file rows at all.
	 */
	public boolean isFeatureVersionDownloadComplete(int id) {
		List<FileDesc> unverifiedFiles = getUnverifiedFiles(id);
		return (unverifiedFiles.size() == 0);
	}
}
