/*
 * Checks ZipUtils.unzipArchive on archives built in a JUnit temporary folder. A readable archive
 * gives true and recreates nested paths under the target folder. A file that cannot be read as an
 * archive gives false.
 */
package peldaro.html5.android.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void unpacksFilesInNestedFolders() throws Exception {
		File zip = tmp.newFile("deploy.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// There is a bare directory entry but none for js or js/lib, so unpacking must create the
		// missing parent folders itself.
		out.putNextEntry(new ZipEntry("1/"));
		out.putNextEntry(new ZipEntry("1/android.html"));
		out.write("<h1>动感城市</h1>".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("1/js/lib/app.js"));
		out.write("go();".getBytes("UTF-8"));
		out.close();
		File www = new File(tmp.getRoot(), "www");
		assertTrue(new ZipUtils().unzipArchive(zip, www));
		assertEquals("<h1>动感城市</h1>", read(new File(www, "1/android.html")));
		assertEquals("go();", read(new File(www, "1/js/lib/app.js")));
	}

	@Test
	public void aBrokenArchiveGivesFalse() throws Exception {
		File zip = tmp.newFile("deploy.zip");
		// The bytes begin like an archive header but hold no valid entry, so reading fails
		// partway.
		Files.write(zip.toPath(), "PK\3\4 not a zip".getBytes("UTF-8"));
		assertFalse(new ZipUtils().unzipArchive(zip, new File(tmp.getRoot(), "www")));
	}
}
