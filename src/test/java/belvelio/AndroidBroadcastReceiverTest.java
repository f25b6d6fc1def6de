/*
 * Checks that broadcasts sent to AndroidBroadcastReceiver reach its managed handler, using the
 * lines that the runtime writes to the monodroid log as evidence of each call. The tests also
 * check that an unactivated subclass fails, and that added references are kept until cleared.
 */
package belvelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Runs the receiver as the app does, with Robolectric as the device and the runtime's stand-in. */
@RunWith (RobolectricTestRunner.class)
public class AndroidBroadcastReceiverTest
{
	// Peer.invoke begins each log line with the managed type name, then ": ", then the connector,
	// so this text matches only calls to this receiver's handler.
	static final String HANDLER = "UniversalDriver.Application.Common.Bluetooth.AndroidBroadcastReceiver, UniversalDriver.Application.Common: "
		+ "GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler";

	final Context context = RuntimeEnvironment.getApplication ();

	// Returns the matching log messages in the order they were logged.
	static List<String> handled ()
	{
		return ShadowLog.getLogsForTag ("monodroid").stream ().map (log -> log.msg).filter (msg -> msg.startsWith (HANDLER)).collect (Collectors.toList ());
	}

	@Test
	public void broadcastsReachTheManagedHandler ()
	{
		context.sendBroadcast (new Intent (context, AndroidBroadcastReceiver.class).setAction ("belvelio.FOUND").putExtra ("device", "meter-1"));
		// The filter is not exported, so the broadcast on the next line must name this package to
		// be delivered to it.
		context.registerReceiver (new AndroidBroadcastReceiver (), new IntentFilter ("belvelio.BONDED"), Context.RECEIVER_NOT_EXPORTED);
		context.sendBroadcast (new Intent ("belvelio.BONDED").setPackage (context.getPackageName ()).putExtra ("state", 12));
		// Both sent broadcasts are only queued until the main looper runs.
		shadowOf (Looper.getMainLooper ()).idle ();

		List<String> handled = handled ();
		assertEquals (handled.toString (), 2, handled.size ());
		assertTrue (handled.get (0), handled.get (0).contains ("Intent belvelio.FOUND Bundle[{device=meter-1}]"));
		assertTrue (handled.get (1), handled.get (1).contains ("Intent belvelio.BONDED Bundle[{state=12}]"));
	}

	@Test
	public void aSubclassHasNoManagedPeer ()
	{
		// Runtime.dispatch finds no peer for this instance, so the call throws and no handler line
		// is logged.
		AndroidBroadcastReceiver subclass = new AndroidBroadcastReceiver () { };
		IllegalStateException error = assertThrows (IllegalStateException.class, () -> subclass.onReceive (context, new Intent ("belvelio.FOUND")));
		assertTrue (error.getMessage (), error.getMessage ().contains ("no managed peer"));
		assertTrue (handled ().isEmpty ());
	}

	@Test
	public void referencesAreHeldUntilCleared () throws InterruptedException
	{
		AndroidBroadcastReceiver receiver = new AndroidBroadcastReceiver ();
		receiver.monodroidClearReferences ();
		WeakReference<Object> held = new WeakReference<> (new Object ());
		// The object is passed straight in, so the receiver holds the only strong reference.
		receiver.monodroidAddReference (held.get ());
		assertFalse (collected (held));
		receiver.monodroidClearReferences ();
		assertTrue (collected (held));
	}

	// Because System.gc is only a request, this retries up to 20 times, 10 ms apart, about 200 ms
	// in all, and stops early once the reference is cleared.
	static boolean collected (WeakReference<Object> reference) throws InterruptedException
	{
		for (int i = 0; i < 20 && reference.get () != null; i++) {
			System.gc ();
			Thread.sleep (10);
		}
		return reference.get () == null;
	}
}
