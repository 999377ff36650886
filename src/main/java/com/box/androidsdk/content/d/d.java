package com.box.androidsdk.content.d;

import com.eclipsesource.json.JsonValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d {

	private static final char[] a = "0123456789abcdef".toCharArray();

	public static String a() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Copies all bytes from an {@code InputStream} to an {@code OutputStream},
	 * flushes the output stream if nothing failed and always closes the input stream.
	 *
	 * @param  inputStream the stream to read from.
	 * @param  outputStream the stream to write to.
	 *
	 * @throws IOException if an I/O error occurs.
	 * @throws InterruptedException if the current thread is interrupted while copying.
	 */
	public static void a(InputStream inputStream , OutputStream outputStream) throws IOException, InterruptedException {
		byte[] buffer = new byte[8192];
		int numRead;
		Exception thrown = null;
		try {
			// Reading stops on -1 and also on a zero-length read. The interrupt check runs after
			// each read, so the last buffer read may never be written.
			while ((numRead = inputStream.read(buffer)) > 0) {
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException();
				}
				outputStream.write(buffer, 0, numRead);
			}
		} catch (Exception ex) {
			// Recording the exception makes the finally block skip the flush.
			thrown = ex;
			if(thrown instanceof IOException) {
				throw (IOException)thrown;
			} else if(thrown instanceof InterruptedException) {
				throw (InterruptedException)thrown;
			} else {
				throw (RuntimeException)thrown;
			}
		} finally {
			if (thrown == null) {
				outputStream.flush();
			}
			// The input stream is closed on every path. The output stream is left open for the
			// caller.
			inputStream.close();
		}
	}

	/**
	 * Checks if a String is null or empty.
	 */
	public static boolean a(String string){
		return string == null || string.length() == 0;
	}

	/**
	 * Checks if a String is null or has only white spaces.
	 */
	public static boolean b(String string){
		return string == null || string.trim().length() == 0;
	}

	/**
	 * Parse the given JSON value as a long, falling back to parsing its
	 * string form with quotes removed.
	 *
	 * @param  value a JSON value containing a long.
	 *
	 * @return the value of {@code value} as a long.
	 */
	public static long a(JsonValue value) {
		long parsedValue;
		try {
			// A quoted value such as "42" becomes 42 once its quotes are removed. Any other
			// non-numeric text throws NumberFormatException.
			parsedValue = value.asLong();
		} catch (UnsupportedOperationException e) {
			parsedValue = Long.parseLong(value.asString().replace("\"", ""));
		}

		return parsedValue;
	}

	/**
	 * Joins all of the elements in an array into a String using a specified delimiter.
	 * @param array the array to join.
	 * @param delimiter the delimiter to use.
	 * @return the joined String.
	 */
	public static String a(String[] array, String delimiter) {
		StringBuilder result = new StringBuilder();
		int arrayLength = array.length;
		// {"a","b","c"} joined with "," gives "a,b,c", and a single element comes back without a
		// delimiter. An empty array throws ArrayIndexOutOfBoundsException at the final append.
		for (int i = 0; i < arrayLength - 1; i++) {
			result.append(array[i]).append(delimiter);
		}

		return result.append(array[arrayLength - 1]).toString();
	}

	/**
	 * Create a thread pool using the given parameters; the keep alive time is always taken in seconds.
	 */
	public static ThreadPoolExecutor a(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit) {
		// The queue is unbounded, so the pool never grows past corePoolSize. The unit argument is
		// not used.
		return new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				keepAliveTime, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						// New threads inherit their daemon status and priority from the thread
						// that creates them.
						return new Thread(r);
					}
				});
	}

	/**
	 * Makes a clone of the specified obj using serialization.
	 * @param obj the object that is to be cloned.
	 * @return a clone of the specified obj, or null if it could not be cloned.
	 */
	public static <T> T a(T obj) {
		ByteArrayOutputStream bytesOut = null;
		ObjectOutputStream objectOut = null;
		ByteArrayInputStream bytesIn = null;
		ObjectInputStream objectIn = null;
		T copy = null;
		try {
			/*
			 * Serializes the object into bytes.
			 */
			bytesOut = new ByteArrayOutputStream();
			objectOut = new ObjectOutputStream(bytesOut);
			// obj and everything it references must be Serializable; otherwise the IOException is
			// swallowed and null is returned.
			objectOut.writeObject(obj);

			/*
			 * Deserializes the object from bytes into a new clone.
			 */
			bytesIn = new ByteArrayInputStream(bytesOut.toByteArray());
			objectIn = new ObjectInputStream(bytesIn);
			copy = (T) objectIn.readObject();
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		} finally {
			// Some of these may still be null here. The NullPointerException from closing them is
			// swallowed by the varargs close.
			a(bytesOut, objectOut, bytesIn, objectIn);
		}

		return copy;
	}

	/**
	 * Close closeables without throwing an exception
	 */
	public static void a(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			try {
				// Any exception is swallowed, including a NullPointerException for a null entry,
				// so the remaining closeables still get closed.
				closeable.close();
			} catch (Exception ignored) {

			}
		}
	}


	/**
	 * Deletes a file, or a directory together with its children
	 *
	 * @param fileOrDirectory
	 *          the file or directory on the device to delete
	 *
	 * @return true if successful
	 */
	public static boolean a(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			// listFiles returns null on an I/O error or when access is denied; the directory is
			// then left untouched and false is returned.
			File[] files = fileOrDirectory.listFiles();
			if (files == null) {
				return false;
			}
			for (File child : files) {
				// Child results are ignored. If any child remains, the directory is not empty, its
				// delete fails and false is returned.
				a(child);
			}
		}

		return fileOrDirectory.delete();
	}

}
