/*
 * Callback contract for unzip progress, per-file results and a final status code (0 OK, 1 data
 * error, 2 unknown).
 */
package com.lanbelio.client.util.zip;

public interface UnzipProgressListener {
    int UNZIP_ERROR_DATA = 1;
    int UNZIP_OK = 0;
    int UNZIP_UNKNOWN_ERROR = 2;

    void unzipProgressCallback(double progress);

    void unzipFinishedCallback(int code);

    void unzipFileDecompressedCallback(String fileName,int result);

}
