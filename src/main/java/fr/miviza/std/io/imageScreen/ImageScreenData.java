package fr.miviza.std.io.imageScreen;

/**
 * One flag per factory, shared by every placed instance.
 */
public class ImageScreenData {
    boolean clear;
    
    public ImageScreenData(){
	// Starts set, so the first powered pass sends a clear.
	clear = true;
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
