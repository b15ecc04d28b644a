/*
 * Runs a JavaScript config script that stores key/value pairs in a shared static map through this
 * object, then copies the jar file and main-class entries into public static fields. initialize()
 * loads through the lazily created single instance, trying the classpath copy first and the
 * working-directory copy second.
 */
package com.elsabex.license;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class Config {
	public static String KEY_JAR_FILE = "jar.file";
	public static String KEY_JAR_MAIN = "jar.main";

	private static String CONFIG_FILE = "launch.cfg.js";
	private static Map<String, String> map = new HashMap<String, String>();
	private static Config _instance;
	public static String JAR_FILE = null;
	public static String JAR_MAIN = null;

	private Config() {
	}

	public static void initialize() {
		try {
			getInstance().load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Config getInstance() {
		if (_instance == null) {
			_instance = new Config();
		}
		return _instance;
	}

	public void load() throws Exception {
		try {

			URL path;
			// getResource returns null when the script is not on the classpath, so load(URL) fails
			// at openStream and the catch below retries from the working directory.
			path = Thread.currentThread().getContextClassLoader().getResource(CONFIG_FILE);
			load(path);

		} catch (Exception e) {
			// fall back to the config file in the working directory
			String path = System.getProperty("user.dir") + File.separator + CONFIG_FILE;
			load(new File(path).toURI().toURL());
		}
	}

	public void load(URL path) throws Exception {
		Reader _reader = null;
		try {

			ScriptEngineManager factory = new ScriptEngineManager();
			ScriptEngine engine = factory.getEngineByName("JavaScript");

			// the script fills in values through config.setProperty(key, value)
			engine.put("config", this);

			_reader = new InputStreamReader(path.openStream(), "UTF-8");
			engine.eval(_reader);

			// Reached only after eval succeeds, so a failing script leaves the static fields at
			// their earlier values.
			updateKeyValues();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (_reader != null) {
				_reader.close();
			}
		}
	}

	public void updateKeyValues() {
		JAR_FILE = this.getProperty(KEY_JAR_FILE);
		JAR_MAIN = this.getProperty(KEY_JAR_MAIN);
	}

	public void setProperty(String key, String value) throws FileNotFoundException {
		map.put(key, value);
	}

	public String getProperty(String key) {
		return map.get(key);
	}

}
