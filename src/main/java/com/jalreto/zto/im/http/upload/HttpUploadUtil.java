/*
 * Does the arithmetic for a block upload plus URL-safe Base64. A file is split into BLOCK_SIZE
 * blocks of 4,194,304 bytes, each read in chunks of PUT_CHUNK_SIZE (20,480 bytes). hasReadBytes is
 * always an absolute file offset, and the last block (index blockCount - 1) ends at fileLength
 * instead of at a block boundary.
 */
package com.jalreto.zto.im.http.upload;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.RandomAccessFile;

public class HttpUploadUtil {

	public static final String REQEUST_HEADER_AUTHORIZTION = "Authorization";

	private static final String TAG = "HttpUploadUtil";

	public static int BLOCK_SIZE = 4 * 1024 * 1024;

	public static int PUT_CHUNK_SIZE = 2 * 10 * 1024;

	/**
	 * For a 10,485,760-byte file, blockCount is 3: block 0 ends at hasReadBytes 4,194,304, and
	 * block 2 ends only when hasReadBytes equals 10,485,760.
	 */
	public static boolean isBlockEnd(long hasReadBytes, long fileLength, int blockCount, int currentBlockIndex) {
		boolean isEnd = false;
		if (currentBlockIndex + 1 == blockCount) {
			if (fileLength == hasReadBytes) {
				isEnd = true;
			}
		} else {
			if ((hasReadBytes % BLOCK_SIZE) == 0) {
				isEnd = true;
			}
		}
		return isEnd;
	}

	/**
	 * Reads min(bytes left in block, 20,480) starting at hasReadBytes. It returns null when the
	 * block has nothing left and throws when fewer bytes are read than asked.
	 */
	public static byte[] nextChunk(RandomAccessFile fileIO, long hasReadBytes, long fileLength, int blockIndex,
			int blockCount) throws Exception {
		byte[] body = null;
		long checkBlockBytes = getBlockRemain(hasReadBytes, fileLength, blockIndex, blockCount);

		if (checkBlockBytes > 0) {
			fileIO.seek(hasReadBytes);
			long chunkRemain = checkBlockBytes > PUT_CHUNK_SIZE ? PUT_CHUNK_SIZE : checkBlockBytes;
			int curChunkbyteLength = (int) chunkRemain;
			body = new byte[curChunkbyteLength];

			int readByteLength = fileIO.read(body, 0, curChunkbyteLength);
			if (readByteLength != curChunkbyteLength) {
				Log.e(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " nextChunk  读取字节数失败  hasReadBytes:" + hasReadBytes + "  fileLength:" + fileLength + "  blockIndex:" + blockIndex + "  blockCount:" + blockCount);
				throw new Exception("nextChunk  读取字节数失败  hasReadBytes:" + hasReadBytes + "  fileLength:" + fileLength + "  blockIndex:" + blockIndex + "  blockCount:" + blockCount);
			}
		}

		return body;
	}

	/**
	 * For a non-last block the end is BLOCK_SIZE * (index + 1): index 1 at hasReadBytes 5,000,000
	 * leaves 8,388,608 - 5,000,000 = 3,388,608.
	 */
	private static long getBlockRemain(long hasReadBytes, long fileLength, int blockIndex, int blockCount) {
		long blockRemain = 0;
		if (blockIndex + 1 == blockCount) {
			blockRemain = fileLength - hasReadBytes;
		} else {
			blockRemain = (long) BLOCK_SIZE * (blockIndex + 1) - hasReadBytes;
		}

		return blockRemain;
	}

	/**
	 * Gives the position inside the current block. For a 10,485,760-byte file at hasReadBytes
	 * 9,000,000 in last block 2: 10,485,760 - 8,388,608 - 1,485,760 = 611,392.
	 */
	public static long getBlockOffset(long hasReadBytes, long fileLength, int blockIndex, int blockCount) {
		long blockOffset = 0;
		if (blockIndex + 1 == blockCount) {
			blockOffset = fileLength - (long) BLOCK_SIZE * blockIndex - getBlockRemain(hasReadBytes, fileLength, blockIndex, blockCount);
		} else {
			blockOffset = BLOCK_SIZE - getBlockRemain(hasReadBytes, fileLength, blockIndex, blockCount);
		}
		return blockOffset;
	}

	/**
	 * Ceiling division: 10,485,760 bytes gives 2 full blocks plus a remainder, so 3; length 0
	 * gives 0.
	 */
	public static int getBlockCount(long fileLength) {
		int blockCount = (int) (fileLength / BLOCK_SIZE);

		if (fileLength % BLOCK_SIZE > 0) {
			blockCount++;
		}
		return blockCount;
	}

	public static long makeBlockLength(long hasReadBytes, long fileLength, int blockIndex, int blockCount) {
		long blockLength = 0;
		if (blockIndex + 1 == blockCount) {
			// This equals the last block's size only when hasReadBytes is at that block's start.
			blockLength = fileLength - hasReadBytes;
		} else {
			blockLength = BLOCK_SIZE;
		}
		return blockLength;
	}

	/**
	 * Each decoded checksum goes into its own 20-byte slot in order. A shorter value leaves zeros
	 * in the rest of its slot, and a longer one makes arraycopy throw.
	 */
	public static byte[] getCheckSums(String[] checkSumArrary) {

		byte[] body = new byte[20 * checkSumArrary.length];
		for (int i = 0; i < checkSumArrary.length; i++) {
			byte[] buf = HttpUploadUtil.urlsafeDecode(checkSumArrary[i]);

			System.arraycopy(buf, 0, body, i * 20, buf.length);
		}
		return body;
	}

	public static String urlsafeEncodeString(byte[] source) {
		return new String(urlsafeEncodeBytes(source));
	}

	public static String urlsafeEncode(String source) {
		return new String(urlsafeEncodeBytes(source.getBytes()));
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static byte[] urlsafeEncodeBytes(byte[] source) {
		byte[] encoded = null;
		if (source.length % 3 == 0) {
			encoded = Base64.encode(source, Base64.URL_SAFE | Base64.NO_WRAP);
		} else {
			encoded = Base64.encode(source, Base64.URL_SAFE | Base64.NO_WRAP);
			if (encoded.length % 4 != 0) {
				int pad = 4 - encoded.length % 4;
				byte[] obj = new byte[encoded.length + pad];
				System.arraycopy(encoded, 0, obj, 0, encoded.length);
				obj[encoded.length] = '=';
				if (pad > 1) {
					obj[encoded.length + 1] = '=';
				}
				encoded = obj;
			}
		}
		return encoded;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static byte[] urlsafeDecode(String encoded) {
		byte[] buf = Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP);
		return buf;
	}

}
