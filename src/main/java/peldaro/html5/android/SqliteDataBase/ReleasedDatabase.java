/*
 * Holds a context so that OpenDataBase can turn a raw resource into an on-disk SQLite file once
 * and then open that file on every call.
 */
package peldaro.html5.android.SqliteDataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import peldaro.html5.android.preference.FileHelper;

/**
 * Opens the database shipped as a raw resource, copying it out first when it isn't there yet.
 */
public class ReleasedDatabase {

	private Context context;

	public ReleasedDatabase(Context context) {
		this.context = context;
	}

	public SQLiteDatabase OpenDataBase(int rawId, String dir, String fileName) {
		File file = new File(dir, fileName);
		try {
			// The copy runs only when the file is missing, so an existing database, and whatever
			// was written to it since, is opened as it is rather than replaced.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream is = context.getResources().openRawResource(rawId);
				FileOutputStream os = new FileOutputStream(file);
				FileHelper.copy(is, os);
				os.close();
				is.close();
			}
			return SQLiteDatabase.openOrCreateDatabase(file, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
