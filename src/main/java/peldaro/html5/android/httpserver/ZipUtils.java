/*
 * Extracts every entry of a zip file under an output directory, streaming each entry's bytes
 * straight from the archive stream.
 */
package peldaro.html5.android.httpserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import peldaro.html5.android.preference.FileHelper;

public class ZipUtils {

	/**
	 * Unpacks the archive into outputDir, folders included. False when the archive can't be read.
	 */
	public boolean unzipArchive(File archive, File outputDir) {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(archive));
			ZipEntry entry;
			// Records whether any entry was read, so an archive that yields no entries returns
			// false even though nothing threw.
			boolean any = false;
			while ((entry = zis.getNextEntry()) != null) {
				any = true;
				File target = new File(outputDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// An archive need not list folders as entries of their own, so each file's parent
				// folder is created here.
				target.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(target);
				// copy reads only up to the end of the current entry, and the archive stream stays
				// open for the next getNextEntry.
				FileHelper.copy(zis, os);
				os.close();
			}
			return any;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
