/*
 * Stand-in for the Mono runtime's TypeManager, which can't run here: Activate makes the managed
 * peer of a Java instance, and the runtime hands that instance's native calls to its peer.
 */
package mono.android;

public class TypeManager
{
	private static final java.util.Map<java.lang.Object, Peer> peers =
		java.util.Collections.synchronizedMap (new java.util.WeakHashMap<java.lang.Object, Peer> ());

	public static void Activate (String typeName, String signature, java.lang.Object instance, java.lang.Object[] args)
	{
		peers.put (instance, new Peer (typeName));
	}

	static Peer peerOf (java.lang.Object instance)
	{
		return peers.get (instance);
	}

	/**
	 * The managed object behind a Java instance. Managed code can't run here, so each call that
	 * reaches it is written to logcat: the managed type, the handler's connector and the arguments.
	 */
	static class Peer
	{
		final String typeName;

		Peer (String typeName)
		{
			this.typeName = typeName;
		}

		void invoke (String connector, java.lang.Object... args)
		{
			StringBuilder call = new StringBuilder (typeName).append (": ").append (connector).append (" (");
			for (int i = 0; i < args.length; i++) {
				if (i > 0)
					call.append (", ");
				if (args [i] instanceof android.content.Intent) {
					android.content.Intent intent = (android.content.Intent) args [i];
					call.append ("Intent ").append (intent.getAction ()).append (" ").append (intent.getExtras ());
				} else
					call.append (args [i]);
			}
			android.util.Log.i (Runtime.TAG, call.append (")").toString ());
		}
	}
}
