/*
 * Builds the "Other" component library for Logisim, where each tool places one component made by
 * its factory. The tool list is built once, when the library is created, and every getTools call
 * returns that same list. getName gives a fixed identifier, while getDisplayName looks up its
 * label in the Strings table.
 */
import com.cburch.logisim.tools.AddTool;
import com.cburch.logisim.tools.Library;
import com.cburch.logisim.tools.Tool;

import fr.miviza.std.io.Inter;
import fr.miviza.std.io.audio.AudioBip;
import fr.miviza.std.io.binaireHexaDigit.BinaireHexaDigit;
import fr.miviza.std.io.image.RomImage;
import fr.miviza.std.io.imageScreen.ImageScreen;
import fr.miviza.std.io.keyboard.Keyboard;
import fr.miviza.std.io.screen.Collision;
import fr.miviza.std.io.screen.ScreenColor;
import fr.miviza.std.io.transferRam.TransferRam;
import fr.miviza.std.io.uppercase.Uppercase;
import fr.miviza.std.memory.RandomCI;
import fr.miviza.std.plexers.Coder;
import fr.miviza.std.stringsManager.Strings;

import java.util.Arrays;
import java.util.List;

public class Other extends Library {

    /**
     * One AddTool per factory, twelve in all, in the order the library shows them; Arrays.asList
     * gives a fixed-size list.
     */
    private final List<Tool> tools = Arrays.asList(
            new AddTool(new RandomCI()),
            new AddTool(new Coder()),
            new AddTool(new Inter()),
            new AddTool(new Keyboard()),
            new AddTool(new Uppercase()),
            new AddTool(new ScreenColor()),
            new AddTool(new Collision()),
            new AddTool(new RomImage()),
            new AddTool(new ImageScreen()),
            new AddTool(new AudioBip()),
            new AddTool(new TransferRam()),
            new AddTool(new BinaireHexaDigit())
    );

    @Override
    public String getName() {
        return "Other";
    }

    @Override
    public String getDisplayName() {
        return Strings.get("OtherLibraryName");
    }

    @Override
    public List<Tool> getTools() {
        return tools;
    }

}
