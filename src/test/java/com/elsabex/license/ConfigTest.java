/*
 * Tests how Config finds and runs a launch.cfg.js script whose config.setProperty calls fill its
 * properties and the static JAR_FILE and JAR_MAIN fields. Each test writes scripts into temporary
 * folders and points the context class loader and user.dir at them before initializing. Both
 * settings are process-wide, so restore puts them back after every test or later tests would
 * search the wrong places.
 */
package com.elsabex.license;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Captured at construction so restore can reinstate the loader that each test replaces.
	 */
	private final ClassLoader loader = Thread.currentThread().getContextClassLoader();
	private final String dir = System.getProperty("user.dir");

	@After
	public void restore() {
		Thread.currentThread().setContextClassLoader(loader);
		System.setProperty("user.dir", dir);
	}

	// a new folder holding launch.cfg.js with the given script
	private File folder(String script) throws Exception {
		File folder = tmp.newFolder();
		Files.writeString(new File(folder, "launch.cfg.js").toPath(), script);
		return folder;
	}

	// initialize with one folder on the classpath and the other as working directory
	private void initialize(File classpath, File workDir) throws Exception {
		// The original loader is the parent, so test classes still resolve while the folder is
		// searched too.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { classpath.toURI().toURL() }, loader));
		System.setProperty("user.dir", workDir.getPath());
		Config.initialize();
	}

	@Test
	public void initializeLoadsClasspathConfig() throws Exception {
		initialize(folder("config.setProperty('jar.file', 'a' + '.jar'); config.setProperty('jar.main', 'p.Main');"
				+ "config.setProperty('x', '1');"), tmp.newFolder());
		assertEquals("a.jar", Config.JAR_FILE);
		assertEquals("p.Main", Config.JAR_MAIN);
		assertEquals("1", Config.getInstance().getProperty("x"));
	}

	@Test
	public void initializeFallsBackToWorkingDirectory() throws Exception {
		File work = folder("config.setProperty('jar.file', 'w.jar');");
		// Cleared first so the assertion proves the working-directory script set the value, not an
		// earlier test.
		Config.JAR_FILE = null;
		initialize(tmp.newFolder(), work);
		assertEquals("w.jar", Config.JAR_FILE);
		Config.JAR_FILE = null;
		// This classpath script sets c.jar and then fails, yet the result is still w.jar, so a
		// failing script leads to the working-directory one.
		initialize(folder("config.setProperty('jar.file', 'c.jar'); fail();"), work);
		assertEquals("w.jar", Config.JAR_FILE);
		// no usable config anywhere: nothing thrown, old values kept
		Config.JAR_FILE = "old.jar";
		initialize(tmp.newFolder(), tmp.newFolder());
		assertEquals("old.jar", Config.JAR_FILE);
	}

	@Test
	public void loadReadsUrlAndThrowsOnBrokenScript() throws Exception {
		Config config = Config.getInstance();
		config.load(new File(folder("config.setProperty('jar.main', 'u.Main');"), "launch.cfg.js").toURI().toURL());
		assertEquals("u.Main", Config.JAR_MAIN);
		URL broken = new File(folder("broken("), "launch.cfg.js").toURI().toURL();
		assertThrows(Exception.class, () -> config.load(broken));
	}

	@Test
	public void updateKeyValuesRefreshesSnapshot() throws Exception {
		Config.JAR_FILE = null;
		Config.getInstance().setProperty("jar.file", "s.jar");
		// setProperty alone leaves the static snapshot unchanged until updateKeyValues copies the
		// value across.
		assertNull(Config.JAR_FILE);
		Config.getInstance().updateKeyValues();
		assertEquals("s.jar", Config.JAR_FILE);
	}
}
