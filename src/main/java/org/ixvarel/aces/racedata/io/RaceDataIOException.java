/*
 * Checked exception for race data I/O failures. Besides its message, it can carry the data being
 * processed and the exception that caused the failure, kept in its own fields rather than as the
 * standard cause. The printStackTrace overrides print the data, then the normal trace, then the
 * original exception's trace. All of this happens while holding a lock on the target stream, so
 * the sections stay together when other writers also synchronize on that stream.
 */
package org.ixvarel.aces.racedata.io;

import java.io.PrintStream;
import java.io.PrintWriter;

public class RaceDataIOException extends Exception {

	private static final long serialVersionUID = -543531065167297918L;

	protected Object data;
	protected Throwable originalException;

	public RaceDataIOException(Exception originalException) {
		// The message is read from originalException, so these first two constructors need a
		// non-null exception.
		this(originalException, null, originalException.getMessage());
	}

	public RaceDataIOException(Exception originalException, Object data) {
		this(originalException, data, originalException.getMessage());
	}

	public RaceDataIOException(Exception originalException, Object aData, String message) {
		super(message);
		this.data = aData;
		this.originalException = originalException;
	}

	public RaceDataIOException(Exception originalException, String message) {
		this(originalException, null, message);
	}

	public RaceDataIOException(Object aData, String message) {
		// Constructors without an exception store null, so getOriginalException returns null and
		// no "FROM ORIGINAL EXCEPTION" section is printed.
		this(null, aData, message);
	}

	public RaceDataIOException(String message) {
		this(null, null, message);
	}

	public Object getData() {
		return this.data;
	}

	public Throwable getOriginalException() {
		return this.originalException;
	}

	@Override
	public void printStackTrace() {
		// Goes through the PrintStream overload so default output also gets the data and
		// original-exception sections.
		this.printStackTrace(System.err);
	}

	@Override
	public void printStackTrace(PrintStream ps) {
		synchronized (ps) {
			if (this.data != null)
				ps.println("***I/O ERROR processing race data: " + this.data);

			super.printStackTrace(ps);
			if (this.originalException != null) {
				ps.println("***FROM ORIGINAL EXCEPTION:");
				this.originalException.printStackTrace(ps);
			}

		}
	}

	@Override
	public void printStackTrace(PrintWriter pw) {
		synchronized (pw) {
			if (this.data != null)
				pw.println("***I/O ERROR processing race data: " + this.data);

			super.printStackTrace(pw);
			if (this.originalException != null) {
				pw.println("***FROM ORIGINAL EXCEPTION:");
				this.originalException.printStackTrace(pw);
			}
		}
	}

}
