/*
 * Reports its single device only while the "notes" property is set, and builds it as a proxy that
 * answers every Synthesizer and Receiver call. Each note-on with non-zero velocity sent to it adds
 * its key number to that list.
 */
import java.lang.reflect.*;
import java.util.List;
import javax.sound.midi.*;
import javax.sound.midi.spi.MidiDeviceProvider;

// Synthesizer javax.sound.midi.Synthesizer=MidiTap: adds the notes it gets to the list in property "notes".
public class MidiTap extends MidiDeviceProvider implements InvocationHandler {
	static final MidiDevice.Info INFO = new MidiDevice.Info("tap", "", "", "") {};

	public MidiDevice.Info[] getDeviceInfo() {
		return System.getProperties().get("notes") == null ? new MidiDevice.Info[0] : new MidiDevice.Info[] {INFO};
	}

	public MidiDevice getDevice(MidiDevice.Info i) {
		// One handler serves both interfaces, so the device is its own receiver.
		return (MidiDevice) Proxy.newProxyInstance(null, new Class[] {Synthesizer.class, Receiver.class}, this);
	}

	public Object invoke(Object p, Method m, Object[] a) {
		String n = m.getName();
		ShortMessage s = n.equals("send") ? (ShortMessage) a[0] : null;
		if (s != null && s.getCommand() == 0x90 && s.getData2() > 0)
			((List) System.getProperties().get("notes")).add(s.getData1());
		Class r = m.getReturnType();
		// getReceiver returns the proxy itself so sent messages reach invoke; any other call gets
		// true, 0, 0L or null by its return type.
		return n.equals("getReceiver") ? p : r == boolean.class ? (Object) true : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
	}
}
