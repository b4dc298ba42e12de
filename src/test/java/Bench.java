import com.cburch.logisim.circuit.Circuit;
import com.cburch.logisim.circuit.CircuitMutation;
import com.cburch.logisim.circuit.CircuitState;
import com.cburch.logisim.comp.Component;
import com.cburch.logisim.comp.ComponentDrawContext;
import com.cburch.logisim.comp.ComponentFactory;
import com.cburch.logisim.comp.ComponentUserEvent;
import com.cburch.logisim.comp.EndData;
import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.AttributeSet;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Location;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.file.Loader;
import com.cburch.logisim.file.LogisimFile;
import com.cburch.logisim.gui.main.Canvas;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.proj.Project;
import com.cburch.logisim.std.wiring.Clock;
import com.cburch.logisim.std.wiring.Pin;
import com.cburch.logisim.std.wiring.Tunnel;
import com.cburch.logisim.tools.AddTool;
import com.cburch.logisim.tools.Caret;
import com.cburch.logisim.tools.Library;
import com.cburch.logisim.tools.Pokable;
import com.cburch.logisim.tools.PokeTool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;

/**
 * A circuit of Logisim's own, holding tools of a fresh Other library, with pins on their ports and
 * a clock, run through Logisim's simulator, in the project's own state, which the canvas shows and
 * the poke tool works on. The tests settle the circuit themselves.
 */
class Bench {
	final Library library = new Other();
	final Circuit circuit;
	final CircuitState state;
	private final Canvas canvas;
	private final PokeTool poke = new PokeTool();
	private Caret caret;
	private final Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
	private int tunnels;

	Bench() {
		LogisimFile file = LogisimFile.createNew(new Loader(null));
		file.addLibrary(library);
		circuit = file.getMainCircuit();
		Project project = new Project(file);
		project.getSimulator().setIsRunning(false);
		project.setCurrentCircuit(circuit);
		state = project.getCircuitState();
		canvas = new Canvas(project);
	}

	/**
	 * Places a component of the given factory at (x, y), with attribute and value pairs. An
	 * attribute may be given by its name, with its value as the text a circuit file holds.
	 */
	@SuppressWarnings("unchecked")
	Component add(ComponentFactory factory, int x, int y, Object... attrs) {
		AttributeSet set = factory.createAttributeSet();
		for (int i = 0; i < attrs.length; i += 2) {
			Attribute<Object> attr = (Attribute<Object>) (attrs[i] instanceof String
					? set.getAttribute((String) attrs[i]) : attrs[i]);
			Object value = attrs[i + 1];
			set.setValue(attr, value instanceof String ? attr.parse((String) value) : value);
		}
		Component comp = factory.createComponent(Location.create(x, y), set);
		CircuitMutation mutation = new CircuitMutation(circuit);
		mutation.add(comp);
		mutation.execute();
		return comp;
	}

	/** Sets an attribute of a placed component, by its name and its text, as the window does. */
	@SuppressWarnings("unchecked")
	void change(Component comp, String name, String value) {
		Attribute<Object> attr = (Attribute<Object>) comp.getAttributeSet().getAttribute(name);
		CircuitMutation mutation = new CircuitMutation(circuit);
		mutation.set(comp, attr, attr.parse(value));
		mutation.execute();
	}

	/** Whether each port of the component lies on the edge of its box. */
	static boolean portsOnEdge(Component comp) {
		Bounds box = comp.getBounds();
		for (EndData end : comp.getEnds()) {
			int x = end.getLocation().getX() - box.getX();
			int y = end.getLocation().getY() - box.getY();
			boolean inside = x >= 0 && x <= box.getWidth() && y >= 0 && y <= box.getHeight();
			if (!inside || x % box.getWidth() != 0 && y % box.getHeight() != 0) {
				return false;
			}
		}
		return true;
	}

	/** Places one of the library's tools, found by its name. */
	Component add(String tool, int x, int y, Object... attrs) {
		return add(((AddTool) library.getTool(tool)).getFactory(), x, y, attrs);
	}

	/** Places a component of the given factory on a port of the component, as wide as the port. */
	private Component onPort(ComponentFactory factory, Component comp, int port, Attribute<?> attr,
			Object value) {
		Location loc = comp.getEnd(port).getLocation();
		return add(factory, loc.getX(), loc.getY(), attr, value, StdAttr.WIDTH, comp.getEnd(port).getWidth());
	}

	/** Places a pin on a port of the component, as wide as the port. */
	Component pin(Component comp, int port, boolean output) {
		return onPort(Pin.FACTORY, comp, port, Pin.ATTR_TYPE, output);
	}

	/** Pins on the given input and output ports of the component, indexed by port. */
	Component[] pins(Component comp, int[] inputs, int[] outputs) {
		Component[] pins = new Component[comp.getEnds().size()];
		for (int port : inputs) {
			pins[port] = pin(comp, port, false);
		}
		for (int port : outputs) {
			pins[port] = pin(comp, port, true);
		}
		return pins;
	}

	/** Sets the pins of the given ports, in order, to the given values: { port, value } pairs. */
	void set(Component[] pins, int[][] values) {
		for (int[] value : values) {
			set(pins[value[0]], value[1]);
		}
	}

	/** Joins two ports through a pair of tunnels with the same label. */
	void link(Component from, int fromPort, Component to, int toPort) {
		String label = "t" + (tunnels++);
		onPort(Tunnel.FACTORY, from, fromPort, StdAttr.LABEL, label);
		onPort(Tunnel.FACTORY, to, toPort, StdAttr.LABEL, label);
	}

	/** Places the clock on a port of the component. It starts low. */
	Component clock(Component comp, int port) {
		Location loc = comp.getEnd(port).getLocation();
		return add(Clock.FACTORY, loc.getX(), loc.getY());
	}

	void set(Component pin, int value) {
		BitWidth width = pin.getAttributeSet().getValue(StdAttr.WIDTH);
		InstanceState pinState = state.getInstanceState(pin);
		Pin.FACTORY.setValue(pinState, Value.createKnown(width, value));
		pinState.fireInvalidated();
		propagate();
	}

	int get(Component pin) {
		return Pin.FACTORY.getValue(state.getInstanceState(pin)).toIntValue();
	}

	void propagate() {
		state.getPropagator().propagate();
	}

	/** One tick of the simulator: the clock turns over and the circuit settles. */
	void tick() {
		state.getPropagator().tick();
		propagate();
	}

	/** One whole clock period from low: a rising edge, then back to low. */
	void cycle() {
		tick();
		tick();
	}

	/** A click at (x, y) with Logisim's poke tool, as the canvas hands it a press and a release. */
	void click(int x, int y) {
		poke.mousePressed(canvas, graphics, mouse(MouseEvent.MOUSE_PRESSED, x, y));
		poke.mouseReleased(canvas, graphics, mouse(MouseEvent.MOUSE_RELEASED, x, y));
		propagate();
	}

	/**
	 * Presses at (x, y) on the component through the caret that the poke tool gets from it. The
	 * poke tool itself also shows the attributes of a component that has some in the window's
	 * frame, which a test has not.
	 */
	void press(Component comp, int x, int y) {
		caret = ((Pokable) comp.getFeature(Pokable.class)).getPokeCaret(new ComponentUserEvent(canvas, x, y));
		caret.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, x, y));
		propagate();
	}

	/** Releases the press, through the same caret. */
	void release(int x, int y) {
		caret.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, x, y));
		propagate();
	}

	private MouseEvent mouse(int id, int x, int y) {
		return new MouseEvent(canvas, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
	}

	/** Draws the circuit with Logisim's own drawing, as the canvas does, moved by (dx, dy). */
	BufferedImage draw(int dx, int dy) {
		BufferedImage image = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.translate(dx, dy);
		ComponentDrawContext context = new ComponentDrawContext(null, circuit, state, g, g);
		circuit.draw(context, Collections.<Component>emptySet());
		g.dispose();
		return image;
	}
}
