/*
 * Extracts every entry of a zip file under a destination folder in two passes: the first sums the
 * entries' uncompressed sizes, the second copies each file through one shared buffer and reports
 * the running share of that total. Entries whose resolved path leaves the folder are skipped and
 * make the final code UNZIP_ERROR_DATA, while an IOException stops the run with
 * UNZIP_UNKNOWN_ERROR; in both cases the archive is closed and, with a listener set,
 * unzipFinishedCallback gets the code once.
 */
package com.lanbelio.client.util.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips an archive into a folder, telling the listener the share done (0 to 1), each file
 * written, and the end with an UnzipProgressListener code.
 */
public class UnZipHelper {

    /** How an unzip runs: its buffer size and whom it reports to. */
    public class UnzipHelperArgs {
        final int bufferSize;
        final UnzipProgressListener listener;

        public UnzipHelperArgs(int bufferSize, UnzipProgressListener listener) {
            this.bufferSize = bufferSize;
            this.listener = listener;
        }
    }

    public void unzip(String zipPath, String destDir, UnzipHelperArgs args) {
        UnzipProgressListener listener = args.listener;
        int code = UnzipProgressListener.UNZIP_OK;
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            File dest = new File(destDir);
            // The trailing separator stops a sibling folder whose name merely starts with the same
            // text from passing the prefix check below.
            String destPath = dest.getCanonicalPath() + File.separator;
            long total = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                // getSize gives -1 when the size is unknown, which counts as 0 here.
                total += Math.max(0, e.nextElement().getSize());
            }
            long done = 0;
            // One buffer of bufferSize bytes is reused for every entry.
            byte[] buffer = new byte[args.bufferSize];
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(dest, entry.getName());
                // An entry may not write outside the folder.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    // The run goes on with the next entry; only the final code records the skip.
                    code = UnzipProgressListener.UNZIP_ERROR_DATA;
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry can come before any directory entry for its folder, so parent
                // folders are created here as well.
                out.getParentFile().mkdirs();
                InputStream in = new BufferedInputStream(zip.getInputStream(entry));
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                        done += n;
                        if (listener != null && total > 0) {
                            // Example: with a total of 1000 bytes, after 250 bytes written the
                            // listener gets 0.25.
                            listener.unzipProgressCallback((double) done / total);
                        }
                    }
                } finally {
                    in.close();
                    os.close();
                }
                if (listener != null) {
                    // Called after both streams are closed, so the reported file is complete.
                    listener.unzipFileDecompressedCallback(out.getAbsolutePath(), UnzipProgressListener.UNZIP_OK);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            code = UnzipProgressListener.UNZIP_UNKNOWN_ERROR;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (listener != null) {
            listener.unzipFinishedCallback(code);
        }
    }
}
