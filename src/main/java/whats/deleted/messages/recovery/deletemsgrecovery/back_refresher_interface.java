package whats.deleted.messages.recovery.deletemsgrecovery;

/**
 * Callback that hands over the path of a tapped status file.
 */
public interface back_refresher_interface {
    public void doback (String path);
}
