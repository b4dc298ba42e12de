/*
 * A one-bit switch component. The factory places a 20 by 20 box whose single output port sits at
 * its origin. The poker and propagate share the on/off value through the instance's data. Each
 * mouse release stores the opposite value and invalidates the instance, and propagate then copies
 * the stored value to the port after a delay of 1.
 */
package fr.miviza.std.io;

import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceDataSingleton;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstancePoker;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;

import fr.miviza.std.stringsManager.Strings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Switch: each click with the poke tool turns its 1-bit output on or off.
 */
public class Inter extends InstanceFactory {

	public Inter() {
		super("Inter", Strings.getter("InterComponent"));
		// The box spans x from -20 to 0 and y from -10 to 10, so the port at (0, 0) lies in the
		// middle of the east edge.
		setOffsetBounds(Bounds.create(-20, -10, 20, 20));
		setPorts(new Port[] { new Port(0, 0, Port.OUTPUT, 1) });
		setInstancePoker(Poker.class);
	}

	@Override
	public void propagate(InstanceState state) {
		// 0 until the first click stores a value
		InstanceDataSingleton data = (InstanceDataSingleton) state.getData();
		state.setPort(0, data == null ? Value.FALSE : (Value) data.getValue(), 1);
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		Bounds bds = painter.getBounds();
		Graphics g = painter.getGraphics();
		// The fill takes the colour of the port's current value, so the box shows whether the
		// switch is on.
		g.setColor(painter.getPort(0).getColor());
		g.fillRect(bds.getX(), bds.getY(), bds.getWidth(), bds.getHeight());
		g.setColor(Color.BLACK);
		g.drawRect(bds.getX(), bds.getY(), bds.getWidth(), bds.getHeight());
		painter.drawPorts();
	}

	public static class Poker extends InstancePoker {

		// on release: the poke tool hands a newly poked component its press twice
		@Override
		public void mouseReleased(InstanceState state, MouseEvent e) {
			InstanceDataSingleton data = (InstanceDataSingleton) state.getData();
			// No data, or any value other than TRUE, counts as off, so the first release stores
			// TRUE.
			boolean on = data != null && data.getValue() == Value.TRUE;
			state.setData(new InstanceDataSingleton(on ? Value.FALSE : Value.TRUE));
			// This schedules the instance for propagation, so that propagate reads the new data
			// and drives the output.
			state.getInstance().fireInvalidated();
		}
	}
}
