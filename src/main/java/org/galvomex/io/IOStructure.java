package org.galvomex.io;

import java.io.OutputStream;
import java.io.Reader;

/**
 * The streams of one interpreter session.
 */
public class IOStructure {
	public final Reader in;
	public final OutputStream out;
	public final OutputStream err;
	/** Echo of the statements read; a console echoes them itself and passes nullOutput. */
	public final OutputStream echo;
	public final OutputStream info;
	/** Told when the session ends; may be null. */
	public final CloseListener onClose;

	public IOStructure(Reader in, OutputStream out, OutputStream err, OutputStream echo, OutputStream info,
			CloseListener onClose) {
		this.in = in;
		this.out = out;
		this.err = err;
		this.echo = echo;
		this.info = info;
		this.onClose = onClose;
	}
}
