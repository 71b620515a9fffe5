// Stand-in for the expansion-file zip reader, which no registry serves: reads the zip with
// java.util.zip.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
	/**
	 * Carries only the entry name; the library's ZipEntryRO also records offsets and sizes.
	 */
	public static class ZipEntryRO {
		public final String mFileName;

		ZipEntryRO(String fileName) { mFileName = fileName; }
	}

	private final ZipFile mZip;

	public ZipResourceFile(String zipFileName) throws IOException {
		mZip = new ZipFile(zipFileName);
	}

	public ZipEntryRO[] getAllEntries() {
		List<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();
		for (Enumeration<? extends ZipEntry> e = mZip.entries(); e.hasMoreElements(); )
			entries.add(new ZipEntryRO(e.nextElement().getName()));
		return entries.toArray(new ZipEntryRO[0]);
	}

	// null for a missing entry
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = mZip.getEntry(assetPath);
		return entry == null ? null : mZip.getInputStream(entry);
	}
}
