/*
 * Loads the launch configuration, then prints the jar file, main class and application title.
 */
import com.elsabex.license.Config;

public class Example {
	public static void main(String[] args) {
		Config.initialize();
		System.out.println(Config.JAR_FILE);
		System.out.println(Config.JAR_MAIN);
		System.out.println(Config.getInstance().getProperty("app.title"));
	}
}
