package fr.miviza.std.stringsManager;

import com.cburch.logisim.util.StringGetter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Texts of the library, read from the properties file in the jar through this class's own loader,
 * since Logisim's loader cannot see a JAR library's files.
 */
public class Strings {
	private static final Properties texts = new Properties();

	static {
		try (InputStream in = Strings.class.getClassLoader()
				.getResourceAsStream("fr/miviza/std/resources/logisim/strings.properties")) {
			texts.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String get(String key) {
		return texts.getProperty(key);
	}

	public static StringGetter getter(String key) {
		return new StringGetterDef(get(key));
	}
}
