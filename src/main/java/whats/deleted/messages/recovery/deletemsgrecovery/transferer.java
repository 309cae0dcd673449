package whats.deleted.messages.recovery.deletemsgrecovery;

/**
 * Callback that passes the path of a status file toggled in selection, or "stop" when the
 * selection has become empty.
 */
public interface transferer {
    void send(String path);
}
