/*
 * Streams one slice of a file as an HTTP request body, resuming from the bytes that slice has
 * already sent. The slice is taken by index from the UploadInfo's slice list and is located in the
 * file by its id times standardLength. As writeTo sends data it moves the shared SliceInfo offset
 * forward, pushes the total progress over all slices back to the UploadInfo, and marks the slice
 * finished once the offset reaches its length.
 */
package com.eltevel.upload;

import com.youku.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class SliceFileEntity extends FileEntity {

    private static final int BASE_ARRAY_SIZE = 1024 * 4 ;
    private UploadInfo mInfo;
    private File mFile;
    private SliceInfo mSliceInfo;

    public SliceFileEntity(File file, String contentType, UploadInfo info, int sliceIndex) {
        super(file, contentType);
        mInfo = info;
        mFile = file;
        mSliceInfo = info.mSliceInfos.get(sliceIndex);
    }
    @Override
    public long getContentLength ()
    {
    	// Bytes still to send in this slice, for example length 10000 and offset 4000 give 6000.
    	return this.mSliceInfo.length - this.mSliceInfo.offset;
    }
    @Override
    public void writeTo(OutputStream outputStream)
            throws IOException {
        if (outputStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        final InputStream inputStream = new FileInputStream(mFile);
        try {
            // The buffer never exceeds the remaining bytes, so a 1000-byte remainder gets a
            // 1000-byte buffer.
            byte[] tmp = new byte[(int) Math.min(BASE_ARRAY_SIZE, this.mSliceInfo.length - this.mSliceInfo.offset)];
            // Start position in the file: slice 2 with standardLength 1048576 and offset 4096
            // starts at 2101248.
            long offset = this.mSliceInfo.slice_task_id
                    * this.mSliceInfo.standardLength + this.mSliceInfo.offset;
            inputStream.skip(offset);
            int l;
            while ((l = inputStream.read(tmp)) != -1) {
                // status 5: the upload has been stopped
                if (this.mInfo.getStatus() == 5) {
                    break;
                }
                outputStream.write(tmp, 0, l);
                this.mSliceInfo.offset += l;
                this.mInfo.setUploadedSize(getUploadedSize());
                // Shrinks the buffer so the next read stops at the slice end: length 10000 and
                // offset 8192 give a buffer of 1808.
                if (this.mSliceInfo.offset + BASE_ARRAY_SIZE > this.mSliceInfo.length) {
                    final byte[] tmp2 = new byte[(int) (this.mSliceInfo.length - this.mSliceInfo.offset)];
                    tmp = tmp2;
                }
                // Reading stops here even when the file goes on past this slice.
                if (this.mSliceInfo.offset >= this.mSliceInfo.length) {
                    Logger.d("TAG_TUDOU", "分片" + this.mSliceInfo.slice_task_id + "=====" +
                            "已上传" + "==" + this.mSliceInfo.offset + "===分片长度===="
                            + this.mSliceInfo.length);
                    this.mSliceInfo.offset = this.mSliceInfo.length;
                    this.mSliceInfo.finished = true;
                    break;
                }
            }
        } finally {
            inputStream.close();
            // The output stream is also closed once the slice is sent.
            outputStream.close();
        }
    }
    /**
     * Counts a finished slice by its full length and any other slice by its offset, so slices of
     * 5000 (finished) and 3000 (offset 1200) total 6200.
     */
    private long getUploadedSize() {
        long size = 0;
        for (int i = 0; i < this.mInfo.mSliceInfos.size(); ++i) {
            if (this.mInfo.mSliceInfos.get(i).finished) {
                size += this.mInfo.mSliceInfos.get(i).length;
            } else {
                size += this.mInfo.mSliceInfos.get(i).offset;
            }
        }
        return size;
    }
}
