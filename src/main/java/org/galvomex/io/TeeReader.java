package org.galvomex.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads from a source and writes a copy of every character read to a stream, one byte a
 * character.
 */
public class TeeReader extends Reader {
	protected Reader mSource;
	protected OutputStream mCopy;

	public TeeReader(Reader source, OutputStream copy) {
		mSource = source;
		mCopy = copy;
	}

	/**
	 * Waits until the source gives at least one character, or its end.
	 */
	@Override
	public int read(char[] buffer, int offset, int length) throws IOException {
		int count;

		do {
			count = mSource.read(buffer, offset, length);
		} while (count == 0 && length > 0);

		if (count > 0) {
			mCopy.write(new String(buffer, offset, count).getBytes(StandardCharsets.ISO_8859_1));
			mCopy.flush();
		}

		return count;
	}

	@Override
	public void close() throws IOException {
		mSource.close();
	}
}
