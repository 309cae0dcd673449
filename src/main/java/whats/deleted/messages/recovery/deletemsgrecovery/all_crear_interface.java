/*
 * Declares one callback, clean, that receives a package name string.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

public interface all_crear_interface {
	void clean(String pack);
}
