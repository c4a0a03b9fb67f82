package peldaro.html5.android.SqliteDataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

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
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream is = context.getResources().openRawResource(rawId);
				FileOutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int length;
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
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
