package fr.miviza.std.io.imageScreen;

import com.cburch.logisim.instance.InstanceData;

/**
 * The clear flag of one placed instance, kept in its circuit state.
 */
public class ImageScreenData implements InstanceData {
    boolean clear;
    
    public ImageScreenData(){
	// Starts set, so the first powered pass sends a clear.
	clear = true;
    }
    
    @Override
    public ImageScreenData clone() {
	ImageScreenData copy = new ImageScreenData();
	copy.clear = clear;
	return copy;
    }

    public void clear() {
	clear = true;
    }

    public boolean isClear() {
	return clear;
    }

    public void setClear(boolean clear) {
	this.clear = clear;
    }
    
    
}
