package whats.deleted.messages.recovery.deletemsgrecovery;

/**
 * Callback that hands over a package name as pname.
 */
public interface back_refresher_interface {
    public void doback (String pname);
}
