/*
 * Sends a whole file as a multipart body part and resumes after the byte count that UploadInfo
 * already records as uploaded. As it writes, it updates that count.
 */
package com.eltevel.upload;

import com.youku.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

public class TudouFileBody extends FileBody {

    private UploadInfo mInfo;
    private File mFile;

    public TudouFileBody(File file, UploadInfo info) {
        super(file);
        mInfo = info;
        mFile = file;
    }
    @Override
    public long getContentLength ()
    {
        Logger.d("TAG","FileBody getContentLength " + (mFile.length() - mInfo.getUploadedSize()));
        // Remaining bytes: a 10000-byte file with 4000 already uploaded reports 6000.
        return mFile.length() - mInfo.getUploadedSize();
    }
    @Override
    public void writeTo(OutputStream outputStream)
            throws IOException {
        if (outputStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        InputStream inputStream = new FileInputStream(mFile);
        try {
            final byte[] tmp = new byte[1024 * 4];
            int l;
            // The sum starts from the earlier total, so the progress it reports covers the whole
            // file.
            long sum = mInfo.getUploadedSize();
            inputStream.skip(mInfo.getUploadedSize());
            while ((l = inputStream.read(tmp)) != -1) {
                outputStream.write(tmp, 0, l);
                sum += l;
                mInfo.setUploadedSize(sum);
            }
            // Only the input stream is closed here, and the output stream is left open after the
            // flush.
            outputStream.flush();
        } finally {
            inputStream.close();
        }
    }
}
