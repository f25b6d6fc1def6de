/*
 * Receives Android broadcasts and hands each one to a native method bound through the Mono
 * runtime. The static block registers that method with the runtime before any instance exists, and
 * the constructor activates the managed peer. A lazily created list holds objects added by the
 * runtime until it clears them.
 */
package belvelio;

public class AndroidBroadcastReceiver
	extends android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each entry gives the native method name, its JNI signature and a handler name, separated
		// by colons and ending in a newline.
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("UniversalDriver.Application.Common.Bluetooth.AndroidBroadcastReceiver, UniversalDriver.Application.Common", AndroidBroadcastReceiver.class, __md_methods);
	}


	public AndroidBroadcastReceiver ()
	{
		super ();
		// Only an exact instance activates the managed type here, so subclasses skip this step.
		if (getClass () == AndroidBroadcastReceiver.class) {
			mono.android.TypeManager.Activate ("UniversalDriver.Application.Common.Bluetooth.AndroidBroadcastReceiver, UniversalDriver.Application.Common", "", this, new java.lang.Object[] {  });
		}
	}


	public void onReceive (android.content.Context context, android.content.Intent intent)
	{
		// All handling of the broadcast happens in native code.
		n_onReceive (context, intent);
	}

	private native void n_onReceive (android.content.Context context, android.content.Intent intent);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add, and clearing it keeps the list for reuse.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
