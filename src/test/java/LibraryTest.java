/*
 * Loads the built jar as Logisim does. It reads the library class named by the manifest's
 * Library-Class attribute and loads it through a Loader. It then checks the library's display
 * name, that every tool has a display name and a factory that can create a component, and the tool
 * names in order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cburch.logisim.comp.ComponentFactory;
import com.cburch.logisim.data.Location;
import com.cburch.logisim.file.Loader;
import com.cburch.logisim.tools.AddTool;
import com.cburch.logisim.tools.Library;
import com.cburch.logisim.tools.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

import org.junit.Test;

public class LibraryTest {

	@Test
	public void logisimLoadsTheJarByItsManifestWithTheTwelveTools() throws Exception {
		// The jar's path comes from the library.jar system property.
		File jar = new File(System.getProperty("library.jar"));
		String className;
		try (JarFile file = new JarFile(jar)) {
			className = file.getManifest().getMainAttributes().getValue("Library-Class");
		}
		Library library = new Loader(null).loadJarLibrary(jar, className);

		assertEquals("Game Machine Parts", library.getDisplayName());
		List<String> names = new ArrayList<>();
		for (Tool tool : library.getTools()) {
			names.add(tool.getName());
			assertNotNull(tool.getDisplayName());
			// The cast requires each tool to be an AddTool.
			ComponentFactory factory = ((AddTool) tool).getFactory();
			assertNotNull(factory.createComponent(Location.create(200, 200), factory.createAttributeSet()));
		}
		// The list is compared in order, so reordering the tools fails the test.
		assertEquals(Arrays.asList("Random", "Coder", "Inter", "Keyboard", "Uppercase", "ScreenColor",
				"Collision", "ImageRomScreen", "ImageScreen", "AudioBip", "TransferRam", "BinaireHexaDigit"),
				names);
	}
}
