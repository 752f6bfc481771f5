package org.galvomex.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader that folders and jars are added to while the program runs. Started with
 * -Djava.system.class.loader=org.galvomex.utils.ClassPathHacker it is the system class loader;
 * otherwise one is made on top of the system class loader.
 */
public class ClassPathHacker extends URLClassLoader {

	protected static ClassPathHacker sLoader = null;

	/**
	 * The constructor the JVM calls for a system class loader.
	 */
	public ClassPathHacker(ClassLoader parent) {
		super(new URL[0], parent);
	}

	/**
	 * @return the loader that added folders and jars are searched in
	 */
	public static synchronized ClassPathHacker getLoader() {
		ClassLoader system = ClassLoader.getSystemClassLoader();

		if (system instanceof ClassPathHacker) {
			return (ClassPathHacker) system;
		}

		if (sLoader == null) {
			sLoader = new ClassPathHacker(system);
		}

		return sLoader;
	}

	public static void addFile(String fileName) throws IOException {
		addFile(new File(fileName));
	}

	public static void addFile(File file) throws IOException {
		getLoader().addURL(file.toURI().toURL());
	}
}
