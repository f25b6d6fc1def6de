/*
 * Stand-in for the Mono runtime's IGCUserPeer, which can't be had here: the Java peer of a
 * managed object holds the Java objects that the managed side refers to, until it clears them.
 */
package mono.android;

public interface IGCUserPeer
{
	void monodroidAddReference (java.lang.Object obj);
	void monodroidClearReferences ();
}
