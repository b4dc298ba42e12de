/*
 * Tracks a position while integers are read one at a time. The first read sets the width, the
 * second sets the height, and each later read computes x and y from the read count, column by
 * column, with height entries per column.
 */
package fr.miviza.std.io.image;

public class CreateXYImg {
	private int width = 0;
	private int height = 0;
	private int cmpt = 0;
	private int x, y;
	private boolean dataColor = false;

	public void read(int mem) {
		switch (cmpt) {
		case 0:
			width = mem;
			cmpt++;
			break;
		case 1:
			height = mem;
			cmpt++;
			dataColor=true;
			break;

		default:
			// Example with height 3: the third read has cmpt 2, giving x = 1 / 3 = 0 and y = 1.
			// Nothing advances if height is 0 or once x reaches width.
			if (height != 0) {
				if (x < width) {
					x = (cmpt - 1) / height;
					y = (cmpt - 1) - x * height;
					dataColor=true;
					cmpt++;
				}
			}
			break;
		}
	}

	public int getCmpt() {
		return cmpt;
	}

	public boolean isDataColor() {
		return dataColor;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("CreateXYImg[");
		sb.append("width=").append(width).append(";");
		sb.append("height=").append(height).append(";");
		sb.append("cmpt=").append(cmpt).append(";");
		sb.append("x=").append(x).append(";");
		sb.append("y=").append(y).append(";");
		sb.append("dataColor=").append((dataColor?"true":"false")).append("]");
		return sb.toString();
	}

}
