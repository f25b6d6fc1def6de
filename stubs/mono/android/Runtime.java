/*
 * Stand-in for the Mono runtime, which can't run here. When it starts it loads the assemblies
 * that mono.MonoPackageManager_Resources lists; register binds a Java peer's native methods, through
 * libmonodroid, to dispatch, which hands each call to the managed peer of the instance.
 */
package mono.android;

public class Runtime
{
	static final String TAG = "monodroid";

	private static final java.util.Set<String> assemblies = new java.util.HashSet<String> ();

	/** Connectors of the bound native methods, by class, method name and signature. */
	private static final java.util.Map<String, String> connectors = new java.util.concurrent.ConcurrentHashMap<String, String> ();

	static {
		System.loadLibrary ("monodroid");
		// Names repeat: each distinct name is loaded once, and one already loaded is passed over.
		for (String name : mono.MonoPackageManager_Resources.Assemblies)
			assemblies.add (name.replaceFirst ("\\.dll$", ""));
		android.util.Log.i (TAG, "Loaded " + assemblies.size () + " assemblies");
	}

	private static native void bind (Class<?> target, String name, String signature);

	/**
	 * Binds each native method that methods lists (lines name:signature:connector) to the handler
	 * of managedType ("Type, Assembly"). A type whose assembly was not loaded gets no handler.
	 */
	public static void register (String managedType, Class<?> javaClass, String methods)
	{
		String assembly = managedType.substring (managedType.indexOf (',') + 1).trim ();
		if (!assemblies.contains (assembly)) {
			android.util.Log.e (TAG, "Cannot register " + managedType + ": assembly " + assembly + " is not loaded; the native methods of " + javaClass.getName () + " stay unbound");
			return;
		}
		for (String line : methods.split ("\n")) {
			String[] method = line.split (":");
			bind (javaClass, method [0], method [1]);
			connectors.put (javaClass.getName () + "." + method [0] + method [1], method [2]);
		}
	}

	/** Called back by libmonodroid from a bound native method, whose frame is the caller's. */
	static void dispatch (java.lang.Object self, java.lang.Object p0, java.lang.Object p1)
	{
		StackWalker.StackFrame nativeMethod = StackWalker.getInstance ().walk (frames -> frames.skip (1).findFirst ()).get ();
		TypeManager.Peer peer = TypeManager.peerOf (self);
		if (peer == null)
			throw new IllegalStateException (self.getClass ().getName () + " has no managed peer: it was not activated, so " + nativeMethod.getMethodName () + " has no managed handler to call");
		peer.invoke (connectors.get (nativeMethod.getClassName () + "." + nativeMethod.getMethodName () + nativeMethod.getDescriptor ()), p0, p1);
	}
}
